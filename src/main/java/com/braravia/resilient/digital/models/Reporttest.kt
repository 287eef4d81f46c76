/*
 * Carries nine text labels read by Gson, each JSON key mapping to the property of the same name
 * plus the Label suffix.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Unlike the other models, every property is a non-nullable String, so each key is expected in the
 * JSON.
 */
data class Reporttest(
    @SerializedName("testScheduled")
    val testScheduledLabel: String,
    @SerializedName("serologicTest")
    val serologicTestLabel : String,
    @SerializedName("pcrTest")
    val pcrTestLabel : String,
    @SerializedName("incidentReport")
    val incidentReportLabel : String,
    @SerializedName("noCheckin")
    val noCheckinLabel : String,
    @SerializedName("addIncident")
    val addIncidentLabel : String,
    @SerializedName("where")
    val whereLabel : String,
    @SerializedName("addSuccess")
    val addSuccessLabel : String,
    @SerializedName("evidenceOfTestResult")
    val evidenceOfTestResultLabel : String
)
