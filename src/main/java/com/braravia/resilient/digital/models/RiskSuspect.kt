/*
 * Carries COVID risk flags parsed by Gson.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * The Booleans and employeePrimarySymptoms are non-null types, but Gson skips the constructor
 * here. A missing key therefore leaves false or 0, and only daysSinceTraveled can be null.
 */
data class RiskSuspect(
        @SerializedName("requiresCovidTest") val requiresCovidTest: Boolean,
        @SerializedName("isInCovidRisk") val isInCovidRisk: Boolean,
        @SerializedName("employeePrimarySymptoms") val employeePrimarySymptoms: Int,
        @SerializedName("covidContact") val covidContact: Boolean,
        @SerializedName("isCovidSuspected") val isCovidSuspected: Boolean,
        @SerializedName("covidConfirmation") val covidConfirmation: Boolean,
        @SerializedName("daysSinceTraveled") val daysSinceTraveled: Int?
)
