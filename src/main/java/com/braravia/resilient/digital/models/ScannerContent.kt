/*
 * Defines a Room-persisted record holding one row of String values per language value. Each
 * instance maps to a single row of the content_scanner table. The language column is the key, and
 * every other property becomes its own non-null text column. No property has a default, so a row
 * can only be built once every value is supplied.
 */
package com.braravia.resilient.digital.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The primary key sits on specificLanguage but is stored under the column name language, so
 * queries must refer to language. The remaining properties carry no ColumnInfo, so their column
 * names match the property names, for example outOfMemory.
 */
@Entity(tableName = "content_scanner")
data class ScannerContent(
    @PrimaryKey @ColumnInfo(name = "language") val specificLanguage: String,
    val selectFacility: String,
    val records: String,
    val name: String,
    val checkedIn: String,
    val checkedOut: String,
    val typeId: String,
    val scan: String,
    val checkIn: String,
    val checkOut: String,
    val lastMedicalKit: String,
    val temperature: String,
    val newMedicalKit: String,
    val facility: String,
    val workstation: String,
    val suggestedWorkingTime: String,
    val pleaseTurnOnThisPermission: String,
    val temperatureWasNotReceived: String,
    val employeeWasNotFound: String,
    val userNeedsToAnswerQuiz: String,
    val statusHealthyWithSuspectTrue: String,
    val employeeHasNotSeat: String,
    val employeeDoesNotBelongToTheHeadquarter: String,
    val employeeIsNotInHealthyStatus: String,
    val checkingAlreadyInProgress: String,
    val employeeNotFound: String,
    val employeeTemperatureIsEqualOrHigher: String,
    val employeeIsRequiredToAnswerTheQuestionnaire: String,
    val visitorNotRegistered: String,
    val thisPersonHasPresentedSymptom: String,
    val accessDenied: String,
    val accessAuthorized: String,
    val checkoutCompletedSuccessfully: String,
    val errorUserDoesNotHaveAnActiveCheckin: String,
    val userNeedsDoctorCheck: String,
    val answerQuestionnaire: String,
    val project: String,
    val responsible: String,
    val phone: String,
    val email: String,
    val outOfMemory: String,
)
