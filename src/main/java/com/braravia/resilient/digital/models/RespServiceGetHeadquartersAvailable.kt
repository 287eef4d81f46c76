/*
 * Gson maps a response into this: a nullable list of available headquarters, a message and a
 * status code.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RespServiceGetHeadquartersAvailable(
    @SerializedName("data") val data: List<HeadquarterAvailable>?,
    @SerializedName("message") val message:String?,
    @SerializedName("status") val status: Int?
)
