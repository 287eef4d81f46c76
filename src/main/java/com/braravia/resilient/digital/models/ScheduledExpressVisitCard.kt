package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Gson model; every field is nullable, so an absent JSON key leaves that property null. Start and
 * end times stay raw "date time" strings.
 */
data class ScheduledExpressVisitCard(
    @SerializedName("startTime") val startTime: String?,
    @SerializedName("endTime") val endTime: String?,
    @SerializedName("gdc") val gdc: String?,
    @SerializedName("reason") val reason: String?,
    @SerializedName("priority") val priority: Int?,
    @SerializedName("approvalStatus") val approvalStatus: String?
)
