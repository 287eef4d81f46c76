package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Labels of the profile, questionnaire and COVID-19 test report screens.
 * Each property is read from the JSON key in its SerializedName, the property name without a
 * trailing "Label". Gson does not enforce the non-null types, so a missing key leaves null.
 */
data class Questionnaire(
    @SerializedName("pMyProfile")
    val pMyProfileLabel: String,
    @SerializedName("pPersonalInformation")
    val pPersonalInformationLabel: String,
    @SerializedName("pUploadPicture")
    val pUploadPictureLabel: String,
    @SerializedName("pName")
    val pNameLabel: String,
    @SerializedName("pLastName")
    val pLastNameLabel: String,
    @SerializedName("pSecondLastName")
    val pSecondLastNameLabel: String,
    @SerializedName("pGender")
    val pGenderLabel: String,
    @SerializedName("pMaleOption")
    val pMaleOptionLabel: String,
    @SerializedName("pFemaleOption")
    val pFemaleOptionLabel: String,
    @SerializedName("pDateOfBirth")
    val pDateOfBirthLabel: String,
    @SerializedName("birthYear")
    val birthYear: String,
    @SerializedName("pContactNumber")
    val pContactNumberLabel: String,
    @SerializedName("pPreferedLanguage")
    val pPreferedLanguageLabel: String,
    @SerializedName("pEnglishOption")
    val pEnglishOptionLabel: String,
    @SerializedName("pSpanishOption")
    val pSpanishOptionLabel: String,
    @SerializedName("pFrenchOption")
    val pFrenchOptionLabel: String,
    @SerializedName("pPortugueseOption")
    val pPortugueseOptionLabel: String,
    @SerializedName("pIsPregnant")
    val pIsPregnantLabel: String,
    @SerializedName("pPublicTransportation")
    val pPublicTransportationLabel: String,
    @SerializedName("pEveryday")
    val pEverydayLabel: String,
    @SerializedName("pOncePerWeek")
    val pOncePerWeekLabel: String,
    @SerializedName("pOncePerMonth")
    val pOncePerMonthLabel: String,
    @SerializedName("pNever")
    val pNeverLabel: String,
    @SerializedName("pQuestionnaireOnWhatsapp")
    val pQuestionnaireOnWhatsappLabel: String,
    @SerializedName("pDoWeHaveFollowingConditions")
    val pDoWeHaveFollowingConditionsLabel: String,
    @SerializedName("country")
    val countryLabel: String,
    @SerializedName("location")
    val locationLabel: String,
    @SerializedName("requiredFields")
    val requiredFieldsLabnel: String,
    @SerializedName("emptyOptions")
    val emptyOptionsLabel: String,
    @SerializedName("na")
    val naLabel: String,
    @SerializedName("noSymtoms")
    val noSymtoms: String,
    @SerializedName("noneOfTheAbove")
    val noneOfTheAboveLabel: String,
    @SerializedName("udemNotice")
    val udemNotice: String,
    @SerializedName("physicalContactQuestion")
    val physicalContactQuestionLabel: String,
    @SerializedName("last15DaysTraveledQuestion")
    val last15DaysTraveledQuestionLabel: String,
    @SerializedName("addYourTrips")
    val addYourTripsLabel: String,
    @SerializedName("addTrip")
    val addTripLabel: String,
    @SerializedName("evDate")
    val evDateLabel: String,
    @SerializedName("evReason")
    val evReasonLabel: String,
    @SerializedName("requiresCovidTest")
    val requiresCovidTestLabel: String,
    @SerializedName("takePCRTestAndUploadEvidence")
    val takePCRTestAndUploadEvidenceLabel: String,
    @SerializedName("takeTheFollowingRecomendations")
    val takeTheFollowingRecomendationsLabel: String,
    @SerializedName("doYouWantRecordTest")
    val doYouWantRecordTest: String,
    @SerializedName("record")
    val recordLabel: String,
    @SerializedName("selectTypeTestResultTitle")
    val selectTypeTestResultTitleLabel: String,
    @SerializedName("testType")
    val testTypeLabel: String,
    @SerializedName("type")
    val typeLabel: String,
    @SerializedName("resultTest")
    val resultTestLabel: String,
    @SerializedName("antigenTest")
    val antigenTest: String,
    @SerializedName("whatsTheResultAntigenTest")
    val whatsTheResultAntigenTest: String,
    @SerializedName("covid19ReportWhenTookTestQuestion")
    val covid19ReportWhenTookTestQuestionLabel: String,
    @SerializedName("covid19ReportWhereTookTestQuestion")
    val covid19ReportWhereTookTestQuestionLabel: String,
    @SerializedName("covid19ReportCovid19ExamResult")
    val covid19ReportCovid19ExamResultLabel: String,
    @SerializedName("covid19ReportPositive")
    val covid19ReportPositiveLabel: String,
    @SerializedName("covid19ReportNegative")
    val covid19ReportNegativeLabel: String,
    @SerializedName("covid19ReportEvidence")
    val covid19ReportEvidenceLabel: String,
    @SerializedName("covid19ReportSerologyTest")
    val covid19ReportSerologyTestLabel: String,
    @SerializedName("covid19ReportSerologyTests")
    val covid19ReportSerologyTestsLabel: String,
    @SerializedName("covid19ReportSerologyType")
    val covid19ReportSerologyTypeLabel: String,
    @SerializedName("covid19ReportSerologyLab")
    val covid19ReportSerologyLabLabel: String,
    @SerializedName("covid19ReportSerologyCassette")
    val covid19ReportSerologyCassetteLabel: String,
    @SerializedName("covid19ReportSerologyIGG")
    val covid19ReportSerologyIGGLabel: String,
    @SerializedName("covid19ReportSerologyIGM")
    val covid19ReportSerologyIGMLabel: String
)
