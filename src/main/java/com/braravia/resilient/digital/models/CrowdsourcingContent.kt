/*
 * Room entity holding the crowdsourcing screen's label text for one language per row in table
 * content_crowdsourcing. Each label property becomes a column under its own property name.
 */
package com.braravia.resilient.digital.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The language column is the key, so the table holds at most one row per language. Every label is
 * a non-null String, so each column rejects null.
 */
@Entity(tableName = "content_crowdsourcing")
data class CrowdsourcingContent(
    @PrimaryKey @ColumnInfo(name = "language") val specificLanguage: String,
    val incidentReportLabel: String,
    val noCheckinLabel: String,
    val addIncidentLabel: String,
    val whereLabel: String,
    val addSuccessLabel: String,
    val confirmLabel: String,
    val confirmSuccessLabel: String,
    val noTypesFoundLabel: String,
    val notificationsNotFoundLabel: String,
    val teamMemberApparentlySickLabel: String,
    val areaWithoutSoapOrHandSanitizerLabel: String,
    val teamMemberWithoutFaceMaskLabel: String,
    val invalidThermometerReadingLabel: String,
    val crowdedSpaceLabel: String,
    val restrictedAreaIncidentTitleLabel: String,
    val areaTextFieldPlaceholderLabel: String
)
