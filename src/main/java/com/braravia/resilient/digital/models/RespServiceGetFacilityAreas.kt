/*
 * Gson fills the status, a nullable mutable list of strings, and the message from the response.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class RespServiceGetFacilityAreas(
    @SerializedName("status") val status: Int?,
    @SerializedName("data") val data: MutableList<String>?,
    @SerializedName("message") val message: String?

)
