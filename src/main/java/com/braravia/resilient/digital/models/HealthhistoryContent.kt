/*
 * Stores, per language, one Room row of text strings for health history events, test results,
 * alerts, quarantine states, vaccine application and travel. Each text is its own string column,
 * and the language value keys the row.
 */
package com.braravia.resilient.digital.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room names each column after its property, except specificLanguage, which is stored as
 * "language" and is the primary key, so a table holds at most one row per language. All properties
 * are non-null String, so every text must be supplied to build a row.
 */
@Entity(tableName = "content_healthhistory")
data class HealthhistoryContent(
    @PrimaryKey @ColumnInfo(name = "language") val specificLanguage: String,
    val eventTestNotificationLabel: String,
    val eventQuarantineLabel: String,
    val eventSymptomsLabel: String,
    val eventExposedLabel: String,
    val eventTravelsLabel: String,
    val noRecordLabel: String,
    val infectedLabel: String,
    val suspectedLabel: String,
    val testSerologicPositiveLabel: String,
    val testSerologicNegativeLabel: String,
    val testPCRPositiveLabel: String,
    val testPCRNegativeLabel: String,
    val alertQuarantineLabel: String,
    val alertQuarantineOverLabel: String,
    val alertTestScheduledLabel: String,
    val alertResultPositiveLabel: String,
    val alertResultNegativeLabel: String,
    val endQuarantineLabel: String,
    val testResultLabel: String,
    val testDayNotificationLabel: String,
    val quarantineStartedLabel: String,
    val youAreInQuarantineLabel: String,
    val haveCovidContactLabel: String,
    val youFeltOkLabel: String,
    val symptomsDetectedLabel: String,
    val noEventsLabel: String,
    val quarantineSuspectedLabel: String,
    val quarantineInfectedLabel: String,
    val guardGeneratedLabel: String,
    val testAntigensPositiveLabel: String,
    val testAntigensNegativeLabel: String,
    val vaccineApplication: String,
    val travel: String
)
