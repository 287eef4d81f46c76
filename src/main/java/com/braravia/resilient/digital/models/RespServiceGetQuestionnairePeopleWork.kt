/*
 * Gson response with status, message and a mutable list of QuestionPeopleWork that callers can
 * edit in place.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class RespServiceGetQuestionnairePeopleWork(
    @SerializedName("status") val status: Int?,
    @SerializedName("data") val data: MutableList<QuestionPeopleWork>?,
    @SerializedName("message") val message: String?
)
