package com.braravia.resilient.digital.models

data class WorkplaceContent(
    val specificLanguage: String,
    val cannotRequest: String,
    val saveSuccess: String,
    val areWorkingFromOffice: String,
    val notWorking: String,
    val conditionsChanged: String,
    val workingWhere: String,
    val location: String,
    val emotionalAndFamilyHealth: String,
    val infrastructure: String
)
