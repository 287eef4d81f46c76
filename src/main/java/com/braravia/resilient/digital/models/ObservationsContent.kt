/*
 * Stores the same fourteen observation labels as a Room table row, adding the language they belong
 * to.
 */
package com.braravia.resilient.digital.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The language string is the primary key, stored in the column "language", so the table holds at
 * most one label set per language.
 */
@Entity(tableName = "content_observations")
data class ObservationsContent(
    @PrimaryKey @ColumnInfo(name = "language") val specificLanguage: String,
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
