package com.braravia.resilient.digital.models

/**
 * Holds only display text for a trip form in one language; it has no serialization annotations, so
 * field names matter only to Kotlin callers.
 */
data class TripContent(
    val specificLanguage: String,
    val titleLabel: String,
    val whereWentQuestionLabel: String,
    val whenTookQuestionLabel: String,
    val destinationLabel: String,
    val departureLabel: String,
    val returnedLabel: String,
    val bodyTemperatureLabel: String,
    val bloodOxygenLevelLabel: String,
    val actualLocationLabel: String,
    val kindOfTransportation: String,
    val car: String,
    val airplane: String,
    val other: String
)
