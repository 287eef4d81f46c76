/*
 * Holds a Gson-parsed list of History records plus status and message, and all three may be null
 * when absent.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RequestGetHealthHistories(
    @SerializedName("data")
    val data: ArrayList<History>?,
    @SerializedName("status")
    val status: Int?,
    @SerializedName("message")
    val message: String?
)
