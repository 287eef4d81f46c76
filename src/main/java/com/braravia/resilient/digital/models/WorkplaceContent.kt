/*
 * Stores the workplace text strings as a Room table with one row per language.
 */
package com.braravia.resilient.digital.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "content_workplace")
data class WorkplaceContent(
    @PrimaryKey @ColumnInfo(name = "language") val specificLanguage: String,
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
