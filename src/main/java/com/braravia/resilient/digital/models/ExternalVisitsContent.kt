/*
 * Defines a Room table row that holds the user-facing strings for the external visits screens, one
 * row per language, so every label and status message for a language can be read from a single row
 * looked up by its key.
 */
package com.braravia.resilient.digital.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The primary key is specificLanguage, stored in the column named language, so no two rows may
 * share a language value; the property named language is stored separately in the column
 * languageLabel. Every field is a non-null String, so each column must hold a value.
 */
@Entity(tableName = "content_externalVisits")
data class ExternalVisitsContent(
    @PrimaryKey @ColumnInfo(name = "language") val specificLanguage: String,
    val host: String,
    val reason: String,
    val guest : String,
    val guests: String,
    val addGuest : String,
    val completeName : String,
    val company : String,
    val email: String,
    val phoneNumber : String,
    @ColumnInfo(name = "languageLabel") val language: String,
    val updateAccess: String,
    val chatBotStatus: String,
    val access: String,
    val noAccess: String,
    val confirmAccessUpdate: String,
    val doYouWantDeleteExternalVisit: String,
    val doYouWantDeleteGuest: String,
    val visitorWithPendingVisit: String,
    val visitorWrongDates: String,
    val visitorNoBodyFound: String,
    val visitorNoSession: String,
    val visitorDeletedOrNoAccessStatus: String,
    val visitorExpiredEndDate: String,
    val visitorDatesBetweenVisit: String,
    val visitorDueDateInPast: String,
    val scheduleNotConfigured: String,
    val visitSuccessfullyUpdated: String,
    val visitSuccessfullySaved: String,
    val scheduleCapacityFull: String,
    val noHeadquartersAvailable: String,
    val accessSuccessfullyUpdated: String,
    val visitSuccessfullyDeleted: String,
    val createVisit: String,
    val registered: String,
    val retaken: String,
)
