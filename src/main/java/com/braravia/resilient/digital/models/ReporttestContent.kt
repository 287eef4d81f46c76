/*
 * Room entity holding one row of label strings per language, keyed by the language column.
 */
package com.braravia.resilient.digital.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room names the key column "language" while Kotlin uses specificLanguage; the other columns take
 * their property names and, being non-null, cannot store null.
 */
@Entity(tableName = "content_reporttest")
data class ReporttestContent(
    @PrimaryKey @ColumnInfo(name = "language") val specificLanguage: String,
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
