package com.braravia.resilient.digital.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room row of content_passport: the [Passport] labels for one language, keyed by specificLanguage in
 * the "language" column.
 */
@Entity(tableName = "content_passport")
data class PassportContent(
    @PrimaryKey @ColumnInfo(name = "language") val specificLanguage: String,
    val digitalPassportTitleLabel: String,
    val answerSelfAssesment: String,
    val facilityTitleLabel: String,
    val areaSubTitleLabel: String,
    val locationLabel: String,
    val dateLabel: String,
    val startLabel: String,
    val endLabel: String,
    val stayHomeLabel: String,
    val vaccinatedLabel: String,
    val medicalReviewLabel: String,
    val symptoms: String,
    val pTryAgainLabel: String,
    val successfulBraraviaCheckin: String,
    val successfulBraraviaCheckout: String,
    val assignedTitleQRCardLabel: String,
    val workstationNotAssignedQRCardLabel: String,
    val hotellingTitleQRCardLabel: String,
    val expressVisitTitleQRCardLabel: String,
    val rotationTitleQRCardLabel: String,
    val requirementsQRCardLabel: String,
    val requirementsButtonTextQRCardLabel: String,
    val selfAssessmentReminderTitleQRCardLabel: String,
    val selfAssessmentReminderContentQRCardLabel: String,
    val healthStatusSuspectQRCardLabel: String,
    val healthStatusSymptomsQRCardLabel: String,
    val healthStatusMedicalReviewQRCardLabel: String,
    val healthStatusQuarantineCompletedQRCardLabel: String,
    val healthStatusQuarantineIncompletedQRCardLabel: String,
    val healthStatusQuarantinePCRTestQRCardLabel: String,
    val requiredVaccineApplicationTitleQRCard: String,
    val requiredVaccineApplicationContentQRCard: String,
    val requiredVaccineCertificateTitleQRCard: String,
    val requiredBoosterVaccineTitleQRCard: String,
    val requiredBoosterVaccineContentQRCard: String,
    val requiredBoosterVaccineCertificateTitleQRCard: String,
    val requiredBoosterVaccineCertificateContentQRCard: String
)
