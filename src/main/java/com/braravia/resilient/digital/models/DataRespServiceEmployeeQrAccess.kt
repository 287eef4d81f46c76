/*
 * Holds one JSON response that Gson maps into a single immutable data class, with nested objects
 * and lists bound to their own model types. Every field except scheduledExpressVisitCards is
 * nullable, so a key that is absent from the JSON reads back as null and callers must check before
 * use.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class DataRespServiceEmployeeQrAccess(
    @SerializedName("idEmployee")
    val idEmployee : Long?,
    @SerializedName("firstName")
    val firstName : String?,
    @SerializedName("lastName")
    val lastName: String?,
    @SerializedName("secondLastName")
    val secondLastName : String?,
    @SerializedName("issuedDate")
    val issuedDate : String?,
    @SerializedName("expiredDate")
    val expiredDate : String?,
    @SerializedName("qrCodeBase64")
    val qrCodeBase64 : String?,
    @SerializedName("color")
    val color : String?,
    @SerializedName("allocated")
    val allocated : Boolean?,
    @SerializedName("requirementsCard")
    val requirementsCard : Boolean?,
    @SerializedName("selfAssessmentCard")
    val selfAssessmentCard: SelfAssessmentCard?,
    @SerializedName("healthStatusCard")
    val healthStatusCard : String?,
    @SerializedName("seatCard")
    val seatCard: SeatCard?,
    @SerializedName("scheduledExpressVisitCards")
    val scheduledExpressVisitCards : ArrayList<ScheduledExpressVisitCard>,
    @SerializedName("rotationCard")
    val rotationCard: RotationCard?,
    @SerializedName("hotellingCards")
    val hotellingCards : List<HotellingCard>?,
    @SerializedName("daysInQuarantine")
    val daysInQuarantine : String?,
    @SerializedName("safetyAttachments")
    val safetyAttachments : List<SafetyAttachments>?,
    @SerializedName("employeeNumber")
    val employeeNumber : String?,
    @SerializedName("project")
    val project: Project?,
    @SerializedName("requiredVaccineCertificate")
    val requiredVaccineCertificate : Boolean?,
    @SerializedName("requiredVaccineApplication")
    val requiredVaccineApplication : Boolean?,
    @SerializedName("requiredBoosterVaccine")
    val requiredBoosterVaccine : Boolean?,
    @SerializedName("requiredBoosterVaccineCertificate")
    val requiredBoosterVaccineCertificate : Boolean?
    )
