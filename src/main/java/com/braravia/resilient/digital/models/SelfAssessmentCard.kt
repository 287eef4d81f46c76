/*
 * Carries the day count since the last self-assessment, which is null when absent.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class SelfAssessmentCard(
    @SerializedName("daysSinceLastSelfAssessment")
    val daysSinceLastSelfAssessment: Int?
)
