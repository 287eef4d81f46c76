/*
 * Gson maps a response into this; data is declared as a non-null ArrayList, unlike the nullable
 * message and status.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RespServiceGetExpressVisitDetails(
    @SerializedName("data") val data: ArrayList<ExpressVisitDetails>,
    @SerializedName("message") val message:String?,
    @SerializedName("status") val status: Int?
)
