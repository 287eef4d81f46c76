/*
 * Gson model for an answer with a nullable id and nullable text.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * This is a plain class, not a data class, so equality compares references.
 */
class Answers(
    @SerializedName("idAnswer")
    val idAnswer: Int?,
    @SerializedName("answer")
    val answer: String?)
