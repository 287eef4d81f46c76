/*
 * Gson maps a response into this: a nullable list of facilities, a message and a status code.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RespServiceFacilities(
    @SerializedName("data") val data: List<DataRespServiceFacilities>?,
    @SerializedName("message") val message:String?,
    @SerializedName("status") val status: Int?
)
