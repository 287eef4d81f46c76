/*
 * Holds the JSON payload for one employee's health screening and workplace status, which Gson
 * fills field by field from the serialized names. Flat status codes and flags sit beside nested
 * models for employee data, symptoms, conditions, quarantine, seat and app services.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Each property reads the JSON key named in its annotation, so renaming a property keeps parsing
 * intact but editing a key string does not; most properties are nullable, while symptom data,
 * condition status and condition data are declared non-null.
 */
data class EmployeeDetails(
    @SerializedName("employeeStatus")
    val employeeStatus: Int?,

    @SerializedName("employeeData")
    val employeeData: EmployeeData?,

    @SerializedName("pregnancyStatusFlag")
    val pregnancyStatusFlag: Boolean?,

    @SerializedName("publicMobilityFrequency")
    val publicMobilityFrequency: String?,

    @SerializedName("employeeSymptomStatus")
    val employeeSymptomStatus: Int?,

    @SerializedName("employeeSymptomData")
    val employeeSymptomData: List<EmployeeSymptomData>,

    @SerializedName("employeeConditionStatus")
    val employeeConditionStatus: Int,

    @SerializedName("employeeConditionData")
    val employeeConditionData: List<EmployeeConditionData>,

    @SerializedName("requiresCovidTest")
    val requiresCovidTest: Boolean?,

    @SerializedName("needsToAnswerQuiz")
    val needsToAnswerQuiz: Boolean?,

    @SerializedName("questionnaireType")
    val questionnaireType: String?,

    @SerializedName("quarantineDetails")
    val quarantineDetails: QuarantineDetails?,

    @SerializedName("errorMsg")
    val errorMsg: String?,

    @SerializedName("seatDetails")
    val seatDetails: SeatDetails?,

    @SerializedName("appServices")
    val appServices: List<AppService>?
)
