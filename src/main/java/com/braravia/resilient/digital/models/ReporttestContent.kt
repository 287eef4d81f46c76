package com.braravia.resilient.digital.models

/**
 * Label strings for the test and incident report screens, all non-null.
 */
data class ReporttestContent(
    val specificLanguage: String,
    val testScheduledLabel: String,
    val serologicTestLabel: String,
    val pcrTestLabel: String,
    val incidentReportLabel: String,
    val noCheckinLabel: String,
    val addIncidentLabel: String,
    val whereLabel: String,
    val addSuccessLabel: String,
    val evidenceOfTestResultLabel: String
)
