/*
 * Gson response carrying one TimeExtend payload with nullable status and message fields.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RespServiceGetTimeExtend(
    @SerializedName("data") val data: TimeExtend?,
    @SerializedName("message") val message: String?,
    @SerializedName("status") val status: Int?
)
