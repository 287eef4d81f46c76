/*
 * Room entity storing one set of display labels for employee health statuses per language, keyed
 * by the "language" column.
 */
package com.braravia.resilient.digital.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With language as the primary key, the table holds at most one label set per language value.
 */
@Entity(tableName = "content_employeehealthstatusset")
data class EmployeeHealthStatusSetContent (
    @PrimaryKey @ColumnInfo(name = "language") val specificLanguage: String,
    val quarantineLabel: String,
    val infectedLabel: String,
    val recoveredLabel: String,
    val medicalCheckoutLabel: String,
    val quarantineTestLabel: String,
    val medicalRevisionLabel: String,
    val unkownLabel: String,
    val undefinedLabel: String,
    val medicalReviewLabel: String,
    val quarantineIncompleteLabel: String,
    val quarantineCompleteLabel: String,
    val PCRTestLabel: String,
    val noneLabel: String,
    val symptomsLabel: String
)
