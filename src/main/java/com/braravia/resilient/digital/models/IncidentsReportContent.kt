/*
 * Holds one language's set of incident-report display strings as a Room table row. Each row is
 * keyed by its language value, so the table keeps at most one row per language.
 */
package com.braravia.resilient.digital.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The "language" column is the primary key, so a second row for the same language clashes with the
 * first. Every other field becomes a column named after its property.
 */
@Entity(tableName = "content_incidentsReport")
data class IncidentsReportContent (
        @PrimaryKey @ColumnInfo(name = "language") val specificLanguage: String,
        val incident: String,
        val finish: String,
        val seeNote: String,
        val canceled: String,
        val finishIncident: String,
        val addANote: String,
        val finishedIncident: String,
        val noNote: String,
        val incidentAttendedSuccessfully: String,
        val teamMemberApparentlySick: String,
        val areaWithoutSoapOrHandSanitizer: String,
        val teamMemberWithoutFaceMask: String,
        val invalidThermometerReading: String,
        val crowdedSpace: String,
        val trespassingRestrictedArea: String
)
