/*
 * Pairs an answer id with a question id read by Gson; as a plain class, not a data class, it
 * compares by identity.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class QuestionAnswers(
        @SerializedName("idAnswer") val idAnswer: Long?,
        @SerializedName("idQuestion") val idQuestion: Long?

)
