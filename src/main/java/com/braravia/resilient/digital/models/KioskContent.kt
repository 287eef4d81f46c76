package com.braravia.resilient.digital.models

/**
 * Carries only the first eight Kiosk labels, tagged with the language they belong to.
 */
data class KioskContent (
    val specificLanguage: String,
    val answerLabel: String,
    val exitLabel: String,
    val yourStatusLabel: String,
    val headquarterLabel: String,
    val authorizedLabel: String,
    val unauthorizedLabel: String,
    val yourIdLabel: String,
    val typeCredentialsLabel: String
)
