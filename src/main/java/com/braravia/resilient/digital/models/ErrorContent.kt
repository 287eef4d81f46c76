package com.braravia.resilient.digital.models

/**
 * Holds the same six error labels as Error, tagged with the language they are written in.
 */
data class ErrorContent(
    val specificLanguage: String,
    val employeeAlreadyHadAVisitForThatReasonTodayLabel: String,
    val noScheduleFoundWithThePreviousParametersLabel: String,
    val thereIsNoPlaceAvailableForThatScheduleLabel: String,
    val theStartingTimeHasAlreadyPassedLabel: String,
    val reservationConflictLabel: String,
    val checkoutNotAvailableLabel: String
) {
}
