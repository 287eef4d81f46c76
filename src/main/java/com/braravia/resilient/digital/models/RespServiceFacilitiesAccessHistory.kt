/*
 * Gson maps a response into this: one nullable access-history object, a message and a status code.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RespServiceFacilitiesAccessHistory(
    @SerializedName("data") val data: DataRespServiceFacilitiesAccessHistory?,
    @SerializedName("message") val message:String?,
    @SerializedName("status") val status: Int?
)
