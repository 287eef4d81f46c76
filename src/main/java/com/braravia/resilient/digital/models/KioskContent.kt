/*
 * Stores kiosk labels per language in the Room table content_kiosk.
 */
package com.braravia.resilient.digital.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Each language has exactly one row because the language is the primary key; only eight of the
 * label names in Kiosk are kept here.
 */
@Entity(tableName = "content_kiosk")
data class KioskContent (
    @PrimaryKey @ColumnInfo(name = "language") val specificLanguage: String,
    val answerLabel: String,
    val exitLabel: String,
    val yourStatusLabel: String,
    val headquarterLabel: String,
    val authorizedLabel: String,
    val unauthorizedLabel: String,
    val yourIdLabel: String,
    val typeCredentialsLabel: String
)
