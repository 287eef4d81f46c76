/*
 * Gson model for a nullable iOS bundle identifier, read from the JSON key "bundle_id".
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class Ios_info(
        @SerializedName("bundle_id")
        val bundle_id: String?)
