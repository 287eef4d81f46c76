/*
 * Defines a Room table, content_app, that stores one row of user-facing text labels for each
 * language. Room maps every constructor property to a column named after that property, except the
 * key, which is stored in a column named language.
 */
package com.braravia.resilient.digital.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Because the language string is the primary key, at most one row exists per language. Each
 * property is a non-null String, so every label column is NOT NULL and must be filled on insert.
 * Renaming a property renames its column, which changes the table schema.
 */
@Entity(tableName = "content_app")
data class AppContent(
    @PrimaryKey @ColumnInfo(name = "language") val specificLanguage: String,
    val profileTitleLabel: String,
    val digitalPassportTitleLabel: String,
    val questionnaireTitleLabel: String,
    val recoveryQuestionnaireTitleLabel: String,
    val reportTitleLabel: String,
    val guidelinesTitleLabel: String,
    val preferenceTitleLabel: String,
    val closeSessionTitleLabel: String,
    val privacyNoteTitleLabel: String,
    val versionTitleLabel: String,
    val actionSuccessMessageLabel: String,
    val checkoutLabel: String,
    val hotellingTitleLabel: String,
    val healthHistoryTitleLabel: String,
    val expressVilsitTitleLabel: String,
    val configurationTitleLabel: String,
    val notificationsLabel: String,
    val observationsTitleLabel: String,
    val requirementsTitleLabel: String,
    val expressVisitReportTitleLabel: String,
    val selfAssesmentLabel: String,
    val byBraraviaLabel: String,
    val seeYouLaterLabel: String,
    val workplaceTitleLabel: String,
    val vaccinesTitle: String,
    val incidentsReport: String,
    val faq: String,
    val recommendations: String,
    val externalVisits: String,
    val qrReader: String,
    val helpDeskTitleLabel: String,
)
