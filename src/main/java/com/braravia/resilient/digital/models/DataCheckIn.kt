/*
 * Carries check-in status deserialized by Gson, each field read from the JSON key in its
 * annotation.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so callers must handle null values.
 */
data class DataCheckIn(
    @SerializedName("hasCheckIn")
    val hasCheckIn:Boolean?,
    @SerializedName("needsToAnswerQuiz")
    val needsToAnswerQuiz:Boolean?,
    @SerializedName("email")
    val email: String?,
    @SerializedName("cmsQuizKey")
    val cmsQuizKey: Int?,
)
