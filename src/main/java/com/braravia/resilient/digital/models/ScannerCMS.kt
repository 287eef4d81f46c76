/*
 * Holds a flat set of text values read from a JSON object, with one String property per key. Gson
 * fills the single data class by matching each JSON key to the property whose SerializedName
 * carries the same text. No method or shared state is involved, so the object is only created by
 * deserialization or by the constructor and then read field by field.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName value is spelled exactly like its property, so renaming a Kotlin property
 * alone keeps the JSON key it reads, while editing an annotation string changes which key fills
 * that property. Gson builds this class without running the Kotlin constructor, because the class
 * has no no-argument constructor, so a key missing from the JSON leaves its property null despite
 * the non-null String type. The failure then appears only where that property is read.
 */
data class ScannerCMS(

    @SerializedName("selectFacility")
    val selectFacility: String,
    @SerializedName("records")
    val records: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("checkedIn")
    val checkedIn: String,
    @SerializedName("checkedOut")
    val checkedOut: String,
    @SerializedName("typeId")
    val typeId: String,
    @SerializedName("scan")
    val scan: String,
    @SerializedName("checkIn")
    val checkIn: String,
    @SerializedName("checkOut")
    val checkOut: String,
    @SerializedName("lastMedicalKit")
    val lastMedicalKit: String,
    @SerializedName("temperature")
    val temperature: String,
    @SerializedName("newMedicalKit")
    val newMedicalKit: String,
    @SerializedName("facility")
    val facility: String,
    @SerializedName("workstation")
    val workstation: String,
    @SerializedName("suggestedWorkingTime")
    val suggestedWorkingTime: String,
    @SerializedName("pleaseTurnOnThisPermission")
    val pleaseTurnOnThisPermission: String,
    @SerializedName("temperatureWasNotReceived")
    val temperatureWasNotReceived: String,
    @SerializedName("employeeWasNotFound")
    val employeeWasNotFound: String,
    @SerializedName("userNeedsToAnswerQuiz")
    val userNeedsToAnswerQuiz: String,
    @SerializedName("statusHealthyWithSuspectTrue")
    val statusHealthyWithSuspectTrue: String,
    @SerializedName("employeeHasNotSeat")
    val employeeHasNotSeat: String,
    @SerializedName("employeeDoesNotBelongToTheHeadquarter")
    val employeeDoesNotBelongToTheHeadquarter: String,
    @SerializedName("employeeIsNotInHealthyStatus")
    val employeeIsNotInHealthyStatus: String,
    @SerializedName("checkingAlreadyInProgress")
    val checkingAlreadyInProgress: String,
    @SerializedName("employeeNotFound")
    val employeeNotFound: String,
    @SerializedName("employeeTemperatureIsEqualOrHigher")
    val employeeTemperatureIsEqualOrHigher: String,
    @SerializedName("employeeIsRequiredToAnswerTheQuestionnaire")
    val employeeIsRequiredToAnswerTheQuestionnaire: String,
    @SerializedName("visitorNotRegistered")
    val visitorNotRegistered: String,
    @SerializedName("thisPersonHasPresentedSymptom")
    val thisPersonHasPresentedSymptom: String,
    @SerializedName("accessDenied")
    val accessDenied: String,
    @SerializedName("accessAuthorized")
    val accessAuthorized: String,
    @SerializedName("checkoutCompletedSuccessfully")
    val checkoutCompletedSuccessfully: String,
    @SerializedName("errorUserDoesNotHaveAnActiveCheckin")
    val errorUserDoesNotHaveAnActiveCheckin: String,
    @SerializedName("userNeedsDoctorCheck")
    val userNeedsDoctorCheck: String,
    @SerializedName("answerQuestionnaire")
    val answerQuestionnaire: String,
    @SerializedName("project")
    val project: String,
    @SerializedName("responsible")
    val responsible: String,
    @SerializedName("phone")
    val phone: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("outOfMemory")
    val outOfMemory: String,

)
