/*
 * Holds one Application object under data with message and status, each nullable so absent JSON
 * keys leave null.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RequestGetVaccinationApplications(
    @SerializedName("data")
    val data: Application?,

    @SerializedName("message")
    val message: String?,

    @SerializedName("status")
    val status: Int?
)
