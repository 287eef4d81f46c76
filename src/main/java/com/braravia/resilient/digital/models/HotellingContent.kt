package com.braravia.resilient.digital.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room row of content_hotelling: the [Hotelling] labels for one language, keyed by specificLanguage
 * in the "language" column.
 */
@Entity(tableName = "content_hotelling")
data class HotellingContent(
    @PrimaryKey @ColumnInfo(name = "language") val specificLanguage: String,
    val cannotRequestLabel: String,
    val newReservation: String,
    val noReservationsFound: String,
    val locationLabel: String,
    val areaLabel: String,
    val areaSelectLabel: String,
    val areaMapLabel: String,
    val seeMapButtonLabel: String,
    val mapNotAvailableLabel: String,
    val noAreasAvailableLabel: String,
    val workAreasAvailableLabel: String,
    val workAreasOptionLabel: String,
    val meetingRoomsOptionLabel: String,
    val parkingOptionLabel: String,
    val lockersOptionLabel: String,
    val seatLabel: String,
    val seatSelectLabel: String,
    val assignSeatLabel: String,
    val assignedSeatLabel: String,
    val releaseSeatLabel: String,
    val releaseSeatQuestionLabel: String,
    val releaseSeatSuccessLabel: String,
    val dateLabel: String,
    val startDateLabel: String,
    val endDateLabel: String,
    val startLabel: String,
    val endLabel: String,
    val startTimeLabel: String,
    val endTimeLabel: String,
    val timeSelectTitleLabel: String,
    val timeMatchNote: String,
    val forCompleteDaysLabel: String,
    val forHoursLabel: String,
    val hoursLabel: String,
    val minutesLabel: String,
    val maxDaysSelectionLabel: String,
    val lunchtimeLabel: String,
    val addLunchtimeLabel: String,
    val extendButtonLabel: String,
    val extendReservationButtonLabel: String,
    val extendReservationInstructionsLabel: String,
    val extensionNotPosibleLabel: String,
    val hotellingReservationExtendedLabel: String,
    val errorHotellingConfigurationNotActiveLabel: String,
    val errorHotellingConfigurationNotFoundLabel: String,
    val errorHotellingEmployeeReservationNotFoundLabel: String,
    val errorHotellingInvalidReservationType: String,
    val errorHotellingReservationExistsLabel: String,
    val errorHotellingReservationExtendedDaysLabel: String,
    val errorHotellingReservationExtendedLimitSurpassedLabel: String,
    val errorHotellingReservationHoursNotSameDayLabel: String,
    val errorHotellingReservationInvalidStartTimeLabel: String,
    val errorHotellingReservationMaxReservationDaysLabel: String,
    val errorHotellingReservationStartDateBeforeEndDateLabel: String,
    val errorHotellingReservationStartDateInPastLabel: String,
    val errorHotellingReservationStartTimeBeforeEndTimeLabel: String,
    val errorHotellingReservationStartTimeInPastLabel: String,
    val errorHotellingWorkstationNotHotel: String
)
