/*
 * Gson fills the status, the message and a nullable list of incidents; as a plain class it has no
 * generated equals.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class RespServiceGetIncidents(
    @SerializedName("status") val status: Int?,
    @SerializedName("data") val data: List<Incident>?,
    @SerializedName("message") val message: String?
)
