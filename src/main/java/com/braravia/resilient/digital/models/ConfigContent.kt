package com.braravia.resilient.digital.models

/**
 * Unlike Config, this also carries the language the labels belong to.
 */
data class ConfigContent(
    val specificLanguage: String,
    val enableNotificationsLabel: String,
    val enableNotificationsCaptionLabel: String,
    val configSaveSuccessLabel: String,
    val areaLabel: String,
)
