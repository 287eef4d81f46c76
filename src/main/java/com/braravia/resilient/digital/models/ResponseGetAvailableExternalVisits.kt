/*
 * Every field defaults to null, so this reply model can also be built with no arguments.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class ResponseGetAvailableExternalVisits(
    @SerializedName("data") val data: ArrayList<AvailableExternalVisit>? = null,
    @SerializedName("status") val status: Int? = null,
    @SerializedName("message") val message: String? = null
)
