/*
 * Stores one language's set of trip-form text labels as a row of a Room table.
 */
package com.braravia.resilient.digital.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Property specificLanguage maps to the primary-key column language, so each language has at most
 * one row.
 */
@Entity(tableName = "content_trip")
data class TripContent(
    @PrimaryKey @ColumnInfo(name = "language") val specificLanguage: String,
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
