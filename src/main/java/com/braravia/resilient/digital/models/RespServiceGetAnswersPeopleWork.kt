/*
 * Gson fills this from the status, data and message keys; as a plain class it has no value
 * equality.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class RespServiceGetAnswersPeopleWork(
    @SerializedName("status") val status: Int?,
    @SerializedName("data") val data: DataServiceGetAnswersPeopleWork?,
    @SerializedName("message") val message: String?
)
