/*
 * Stores one set of text strings for vaccination features as a Room entity, with one row in the
 * content_vaccination table for each language. Each constructor property is a non-null String, and
 * Room maps each one to its own column. Being a data class, it gets value-based equality and copy
 * for free.
 */
package com.braravia.resilient.digital.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The primary key is specificLanguage, stored in the column "language", so each language can have
 * only one row, and a second row with the same language conflicts with the first. No other
 * property has a ColumnInfo, so each of their columns takes the Kotlin property name as written,
 * typos included, and renaming any property changes the table schema.
 */
@Entity(tableName = "content_vaccination")
data class VaccineContent(
    @PrimaryKey @ColumnInfo(name = "language") val specificLanguage: String,
    val addYourVaccines: String,
    val vaccinationPlace: String,
    val vaccineType: String,
    val requiredApplications: String,
    val oneApplication: String,
    val twoApplication: String,
    val firstApplication: String,
    val secondApplication: String,
    val yourVaccine: String,
    val applicationsLabel: String,
    val confirmSecondApplication: String,
    val selectPlace: String,
    val addOther: String,
    val selectButton: String,
    val applicationLabel: String,
    val confirmVaccineRegistrationQuestion: String,
    val numberOfNumber: String,
    val placeLabel: String,
    val editButton: String,
    val editVaccine: String,
    val vaccineReminderTitle: String,
    val vaccineReminderBody: String,
    val scheduledDateLabel: String,
    val hourLabel: String,
    val scheduleAnotherDateLabel: String,
    val timeVaccinatedAlreadyExpired: String,
    val timeFirstVaccinatedAlreadyExpiredLabel: String,
    val cancelMyAppointmentLabel: String,
    val scheduledVaccinationLabel: String,
    val editScheduleLabel: String,
    val firtsApplicationsDateLabel: String,
    val scheduleSecondVaccinationLabel: String,
    val dontForgetScheduleSecondVacciantion: String,
    val scheduledFirstApplicationDateLabel: String,
    val scheduledSecondApplicationDateLabel: String,
    val scheduleAnDateForApplicationLabel: String,
    val selectAnHourLabel: String,
    val registerApplicationLabel: String,
    val scheduleAppoimentLabel: String,
    val notFound: String,
    val noValidFetchParam: String,
    val secondVaccinationDateDetails: String,
    val addVaccinationCertificate: String,
    val addBoosterShot: String,
    val boosterShot: String,
    val lastBoosterShot: String
)
