/*
 * Gson fills serviceName and active from same-named JSON keys; either may be null.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class AppService (
        @SerializedName("serviceName")
        val serviceName: String?,

        @SerializedName("active")
        val active: Boolean?
)
