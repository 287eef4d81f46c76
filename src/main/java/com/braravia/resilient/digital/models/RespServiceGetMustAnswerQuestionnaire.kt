/*
 * Gson fills the status, the message and one nullable questionnaire object; as a plain class it
 * has no copy or equals.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class RespServiceGetMustAnswerQuestionnaire(
    @SerializedName("status") val status: Int?,
    @SerializedName("data") val data: MustAnswerQuestionnaire?,
    @SerializedName("message") val message: String?
)
