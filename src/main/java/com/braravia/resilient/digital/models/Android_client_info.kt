/*
 * Gson model holding one package name under the JSON key package_name.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class Android_client_info(
        @SerializedName("package_name")
        val package_name: String)
