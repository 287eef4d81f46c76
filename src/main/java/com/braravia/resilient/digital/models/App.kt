/*
 * Holds a fixed set of text values read from JSON, where Gson fills each String property from the
 * JSON key named in its @SerializedName annotation rather than from the Kotlin property name. All
 * 31 properties are read-only Strings, so the object carries text only and nothing in it changes
 * after it is built.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * The annotation strings, not the property names, decide which JSON keys are read. A Kotlin
 * property such as hotellingTitleLabel can be renamed freely, but editing a string such as
 * "hotelingTitle" or "expressVilsitTitle" changes which key Gson looks up. As a data class,
 * equals, hashCode, toString and copy all cover every one of the 31 strings.
 */
data class App(
        @SerializedName("profileTitle") val profileTitleLabel: String,
        @SerializedName("digitalPassportTitle") val digitalPassportTitleLabel: String,
        @SerializedName("questionnaireTitle") val questionnaireTitleLabel: String,
        @SerializedName("recoveryQuestionnaireTitle") val recoveryQuestionnaireTitleLabel: String,
        @SerializedName("reportTitle") val reportTitleLabel: String,
        @SerializedName("guidelinesTitle") val guidelinesTitleLabel: String,
        @SerializedName("preferenceTitle") val preferenceTitleLabel: String,
        @SerializedName("closeSessionTitle") val closeSessionTitleLabel: String,
        @SerializedName("privacyNoteTitle") val privacyNoteTitleLabel: String,
        @SerializedName("versionTitle") val versionTitleLabel: String,
        @SerializedName("actionSuccessMessage") val actionSuccessMessageLabel: String,
        @SerializedName("checkout") val checkoutLabel: String,
        @SerializedName("hotelingTitle") val hotellingTitleLabel: String,
        @SerializedName("healthHistoryTitle") val healthHistoryTitleLabel: String,
        @SerializedName("expressVilsitTitle") val expressVilsitTitleLabel: String,
        @SerializedName("configurationTitle") val configurationTitleLabel: String,
        @SerializedName("notifications") val notificationsLabel: String,
        @SerializedName("observationsTitle") val observationsTitleLabel: String,
        @SerializedName("requirementsTitle") val requirementsTitleLabel: String,
        @SerializedName("expressVisitReportTitle") val expressVisitReportTitleLabel: String,
        @SerializedName("selfAssesment") val selfAssesmentLabel: String,
        @SerializedName("byBraravia") val byBraraviaLabel: String,
        @SerializedName("seeYouLater") val seeYouLaterLabel: String,
        @SerializedName("workplaceTitle") val workplaceTitleLabel:String,
        @SerializedName("vaccinesTitle") val vaccinesTitle: String,
        @SerializedName("incidentsReport") val incidentsReport: String,
        @SerializedName("faq") val faq: String,
        @SerializedName("recommendations") val recommendations: String,
        @SerializedName("externalVisits") val externalVisits: String,
        @SerializedName("qrReader") val qrReader: String,
        @SerializedName("helpDeskTitle") val helpDeskTitleLabel: String

)
