package com.braravia.resilient.digital.models

/**
 * Every label is a non-null String with no default, so each one must be supplied at construction;
 * the set of labels is tied to the single language named in specificLanguage.
 */
data class CrowdsourcingContent(
    val specificLanguage: String,
    val incidentReportLabel: String,
    val noCheckinLabel: String,
    val addIncidentLabel: String,
    val whereLabel: String,
    val addSuccessLabel: String,
    val confirmLabel: String,
    val confirmSuccessLabel: String,
    val noTypesFoundLabel: String,
    val notificationsNotFoundLabel: String,
    val teamMemberApparentlySickLabel: String,
    val areaWithoutSoapOrHandSanitizerLabel: String,
    val teamMemberWithoutFaceMaskLabel: String,
    val invalidThermometerReadingLabel: String,
    val crowdedSpaceLabel: String,
    val restrictedAreaIncidentTitleLabel: String,
    val areaTextFieldPlaceholderLabel: String
)
