/*
 * Gson maps a response into this: a nullable list of express visit entries, a message and a status
 * code.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RespServiceGetExpressVisitByResponsible(
    @SerializedName("data") val data: List<ExpressVisitDetailsByResponsible>?,
    @SerializedName("message") val message:String?,
    @SerializedName("status") val status: Int?
)
