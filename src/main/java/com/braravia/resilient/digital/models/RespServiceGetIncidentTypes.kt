/*
 * Gson fills the status, the message and a nullable list of incident types from the response JSON.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class RespServiceGetIncidentTypes(
    @SerializedName("status") val status: Int?,
    @SerializedName("data") val data: List<IncidentTypes>?,
    @SerializedName("message") val message: String?
)
