package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Labels of the digital passport screen and its QR cards.
 * Each property is read from the JSON key in its SerializedName, the property name without a
 * trailing "Label". Gson does not enforce the non-null types, so a missing key leaves null.
 */
data class Passport(
    @SerializedName("digitalPassportTitle")
    val digitalPassportTitleLabel: String,
    @SerializedName("answerSelfAssesment")
    val answerSelfAssesment: String,
    @SerializedName("facilityTitle")
    val facilityTitleLabel: String,
    @SerializedName("areaSubTitle")
    val areaSubTitleLabel: String,
    @SerializedName("location")
    val locationLabel: String,
    @SerializedName("date")
    val dateLabel: String,
    @SerializedName("start")
    val startLabel: String,
    @SerializedName("end")
    val endLabel: String,
    @SerializedName("stayHome")
    val stayHomeLabel: String,
    @SerializedName("vaccinated")
    val vaccinatedLabel: String,
    @SerializedName("medicalReview")
    val medicalReviewLabel: String,
    @SerializedName("symptoms")
    val symptoms: String,
    @SerializedName("pTryAgain")
    val pTryAgainLabel: String,
    @SerializedName("successfulBraraviaCheckin")
    val successfulBraraviaCheckin: String,
    @SerializedName("successfulBraraviaCheckout")
    val successfulBraraviaCheckout: String,
    @SerializedName("assignedTitleQRCard")
    val assignedTitleQRCardLabel: String,
    @SerializedName("workstationNotAssignedQRCard")
    val workstationNotAssignedQRCardLabel: String,
    @SerializedName("hotellingTitleQRCard")
    val hotellingTitleQRCardLabel: String,
    @SerializedName("expressVisitTitleQRCard")
    val expressVisitTitleQRCardLabel: String,
    @SerializedName("rotationTitleQRCard")
    val rotationTitleQRCardLabel: String,
    @SerializedName("requirementsQRCard")
    val requirementsQRCardLabel: String,
    @SerializedName("requirementsButtonTextQRCard")
    val requirementsButtonTextQRCardLabel: String,
    @SerializedName("selfAssessmentReminderTitleQRCard")
    val selfAssessmentReminderTitleQRCardLabel: String,
    @SerializedName("selfAssessmentReminderContentQRCard")
    val selfAssessmentReminderContentQRCardLabel: String,
    @SerializedName("healthStatusSuspectQRCard")
    val healthStatusSuspectQRCardLabel: String,
    @SerializedName("healthStatusSymptomsQRCard")
    val healthStatusSymptomsQRCardLabel: String,
    @SerializedName("healthStatusMedicalReviewQRCard")
    val healthStatusMedicalReviewQRCardLabel: String,
    @SerializedName("healthStatusQuarantineCompletedQRCard")
    val healthStatusQuarantineCompletedQRCardLabel: String,
    @SerializedName("healthStatusQuarantineIncompletedQRCard")
    val healthStatusQuarantineIncompletedQRCardLabel: String,
    @SerializedName("healthStatusQuarantinePCRTestQRCard")
    val healthStatusQuarantinePCRTestQRCardLabel: String,
    @SerializedName("requiredVaccineApplicationTitleQRCard")
    val requiredVaccineApplicationTitleQRCard: String,
    @SerializedName("requiredVaccineApplicationContentQRCard")
    val requiredVaccineApplicationContentQRCard: String,
    @SerializedName("requiredVaccineCertificateTitleQRCard")
    val requiredVaccineCertificateTitleQRCard: String,
    @SerializedName("requiredBoosterVaccineTitleQRCard")
    val requiredBoosterVaccineTitleQRCard: String,
    @SerializedName("requiredBoosterVaccineContentQRCard")
    val requiredBoosterVaccineContentQRCard: String,
    @SerializedName("requiredBoosterVaccineCertificateTitleQRCard")
    val requiredBoosterVaccineCertificateTitleQRCard: String,
    @SerializedName("requiredBoosterVaccineCertificateContentQRCard")
    val requiredBoosterVaccineCertificateContentQRCard: String
)
