package com.braravia.resilient.digital.models

/**
 * Holds the same labels as Observations plus specificLanguage. It has no serialization
 * annotations, so any JSON mapping uses the property names directly.
 */
data class ObservationsContent(
    val specificLanguage: String,
    val addNewLabel: String,
    val observationsTitleLabel: String,
    val summaryTitleLabel: String,
    val summaryTotalLabelLabel: String,
    val yesHeaderLabel: String,
    val noHeaderLabel: String,
    val naHeaderLabel: String,
    val commentLabel: String,
    val saveLabel: String,
    val editLabel: String,
    val checkLabel: String,
    val goBackLabel: String,
    val successCreateLabel: String,
    val successUpdateLabel: String,
)
