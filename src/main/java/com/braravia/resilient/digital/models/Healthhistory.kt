/*
 * Holds 33 strings that Gson reads from a JSON object, one per key, covering event kinds, test
 * outcomes, quarantine alerts and status messages for a health history.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class Healthhistory(
    @SerializedName("eventTestNotification") val eventTestNotificationLabel: String,
    @SerializedName("eventQuarantine") val eventQuarantineLabel: String,
    @SerializedName("eventSymptoms") val eventSymptomsLabel: String,
    @SerializedName("eventExposed") val eventExposedLabel: String,
    @SerializedName("eventTravels") val eventTravelsLabel: String,
    @SerializedName("noRecord") val noRecordLabel: String,
    @SerializedName("infected") val infectedLabel: String,
    @SerializedName("suspected") val suspectedLabel: String,
    @SerializedName("testSerologicPositive") val testSerologicPositiveLabel: String,
    @SerializedName("testSerologicNegative") val testSerologicNegativeLabel: String,
    @SerializedName("testPCRPositive") val testPCRPositiveLabel: String,
    @SerializedName("testPCRNegative") val testPCRNegativeLabel: String,
    @SerializedName("alertQuarantine") val alertQuarantineLabel: String,
    @SerializedName("alertQuarantineOver") val alertQuarantineOverLabel: String,
    @SerializedName("alertTestScheduled") val alertTestScheduledLabel: String,
    @SerializedName("alertResultPositive") val alertResultPositiveLabel: String,
    @SerializedName("alertResultNegative") val alertResultNegativeLabel: String,
    @SerializedName("endQuarantine") val endQuarantineLabel: String,
    @SerializedName("testResult") val testResultLabel: String,
    @SerializedName("testDayNotification") val testDayNotificationLabel: String,
    @SerializedName("quarantineStarted") val quarantineStartedLabel: String,
    @SerializedName("youAreInQuarantine") val youAreInQuarantineLabel: String,
    @SerializedName("haveCovidContact") val haveCovidContactLabel: String,
    @SerializedName("youFeltOk") val youFeltOkLabel: String,
    @SerializedName("symptomsDetected") val symptomsDetectedLabel: String,
    @SerializedName("noEvents") val noEventsLabel: String,
    @SerializedName("quarantineSuspected") val quarantineSuspectedLabel: String,
    @SerializedName("quarantineInfected") val quarantineInfectedLabel: String,
    @SerializedName("guardGenerated") val guardGeneratedLabel: String,
    @SerializedName("testAntigensPositive") val testAntigensPositiveLabel: String,
    @SerializedName("testAntigensNegative") val testAntigensNegativeLabel: String,
    @SerializedName("vaccineApplication") val vaccineApplication: String,
    @SerializedName("travel") val travel: String
)
