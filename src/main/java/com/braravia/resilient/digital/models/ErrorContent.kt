/*
 * Stores the same six error labels as a Room row in table content_error, keyed by language, so
 * each language holds at most one row.
 */
package com.braravia.resilient.digital.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The specificLanguage property maps to column language, and the label columns keep their property
 * names.
 */
@Entity(tableName = "content_error")
data class ErrorContent(
    @PrimaryKey @ColumnInfo(name = "language") val specificLanguage: String,
    val employeeAlreadyHadAVisitForThatReasonTodayLabel: String,
    val noScheduleFoundWithThePreviousParametersLabel: String,
    val thereIsNoPlaceAvailableForThatScheduleLabel: String,
    val theStartingTimeHasAlreadyPassedLabel: String,
    val reservationConflictLabel: String,
    val checkoutNotAvailableLabel: String
) {
}
