/*
 * Holds error labels parsed by Gson, one String per JSON key. Four keys are whole English
 * sentences and two are short identifiers, so the JSON must use those exact texts as its property
 * names.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Equality, hashing and copy cover all six labels, since each is a primary-constructor property.
 */
data class Error(
    @SerializedName("Employee already had a visit for that reason today")
    val employeeAlreadyHadAVisitForThatReasonTodayLabel: String,
    @SerializedName("No schedule found with the previous parameters")
    val noScheduleFoundWithThePreviousParametersLabel: String,
    @SerializedName("there is no place available for that schedule")
    val thereIsNoPlaceAvailableForThatScheduleLabel: String,
    @SerializedName("The starting time has already passed")
    val theStartingTimeHasAlreadyPassedLabel: String,
    @SerializedName("reservationConflict")
    val reservationConflictLabel: String,
    @SerializedName("checkoutNotAvailable")
    val checkoutNotAvailableLabel: String
) {
}
