package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Labels of the hotelling (seat reservation) screens, including the server error messages.
 * Each property is read from the JSON key in its SerializedName, the property name without a
 * trailing "Label". Gson does not enforce the non-null types, so a missing key leaves null.
 */
data class Hotelling(
    @SerializedName("cannotRequest")
    val cannotRequestLabel: String,
    @SerializedName("newReservation")
    val newReservation: String,
    @SerializedName("noReservationsFound")
    val noReservationsFound: String,
    @SerializedName("location")
    val locationLabel: String,
    @SerializedName("area")
    val areaLabel: String,
    @SerializedName("areaSelect")
    val areaSelectLabel: String,
    @SerializedName("areaMap")
    val areaMapLabel: String,
    @SerializedName("seeMapButton")
    val seeMapButtonLabel: String,
    @SerializedName("mapNotAvailable")
    val mapNotAvailableLabel: String,
    @SerializedName("noAreasAvailable")
    val noAreasAvailableLabel: String,
    @SerializedName("workAreasAvailable")
    val workAreasAvailableLabel: String,
    @SerializedName("workAreasOption")
    val workAreasOptionLabel: String,
    @SerializedName("meetingRoomsOption")
    val meetingRoomsOptionLabel: String,
    @SerializedName("parkingOption")
    val parkingOptionLabel: String,
    @SerializedName("lockersOption")
    val lockersOptionLabel: String,
    @SerializedName("seat")
    val seatLabel: String,
    @SerializedName("seatSelect")
    val seatSelectLabel: String,
    @SerializedName("assignSeat")
    val assignSeatLabel: String,
    @SerializedName("assignedSeat")
    val assignedSeatLabel: String,
    @SerializedName("releaseSeat")
    val releaseSeatLabel: String,
    @SerializedName("releaseSeatQuestion")
    val releaseSeatQuestionLabel: String,
    @SerializedName("releaseSeatSuccess")
    val releaseSeatSuccessLabel: String,
    @SerializedName("date")
    val dateLabel: String,
    @SerializedName("startDate")
    val startDateLabel: String,
    @SerializedName("endDate")
    val endDateLabel: String,
    @SerializedName("start")
    val startLabel: String,
    @SerializedName("end")
    val endLabel: String,
    @SerializedName("startTime")
    val startTimeLabel: String,
    @SerializedName("endTime")
    val endTimeLabel: String,
    @SerializedName("timeSelectTitle")
    val timeSelectTitleLabel: String,
    @SerializedName("timeMatchNote")
    val timeMatchNote: String,
    @SerializedName("forCompleteDays")
    val forCompleteDaysLabel: String,
    @SerializedName("forHours")
    val forHoursLabel: String,
    @SerializedName("hours")
    val hoursLabel: String,
    @SerializedName("minutes")
    val minutesLabel: String,
    @SerializedName("maxDaysSelection")
    val maxDaysSelectionLabel: String,
    @SerializedName("lunchtime")
    val lunchtimeLabel: String,
    @SerializedName("addLunchtime")
    val addLunchtimeLabel: String,
    @SerializedName("extendButton")
    val extendButtonLabel: String,
    @SerializedName("extendReservationButton")
    val extendReservationButtonLabel: String,
    @SerializedName("extendReservationInstructions")
    val extendReservationInstructionsLabel: String,
    @SerializedName("extensionNotPosible")
    val extensionNotPosibleLabel: String,
    @SerializedName("hotellingReservationExtended")
    val hotellingReservationExtendedLabel: String,
    @SerializedName("errorHotellingConfigurationNotActive")
    val errorHotellingConfigurationNotActiveLabel: String,
    @SerializedName("errorHotellingConfigurationNotFound")
    val errorHotellingConfigurationNotFoundLabel: String,
    @SerializedName("errorHotellingEmployeeReservationNotFound")
    val errorHotellingEmployeeReservationNotFoundLabel: String,
    @SerializedName("errorHotellingInvalidReservationType")
    val errorHotellingInvalidReservationType: String,
    @SerializedName("errorHotellingReservationExists")
    val errorHotellingReservationExistsLabel: String,
    @SerializedName("errorHotellingReservationExtendedDays")
    val errorHotellingReservationExtendedDaysLabel: String,
    @SerializedName("errorHotellingReservationExtendedLimitSurpassed")
    val errorHotellingReservationExtendedLimitSurpassedLabel: String,
    @SerializedName("errorHotellingReservationHoursNotSameDay")
    val errorHotellingReservationHoursNotSameDayLabel: String,
    @SerializedName("errorHotellingReservationInvalidStartTime")
    val errorHotellingReservationInvalidStartTimeLabel: String,
    @SerializedName("errorHotellingReservationMaxReservationDays")
    val errorHotellingReservationMaxReservationDaysLabel: String,
    @SerializedName("errorHotellingReservationStartDateBeforeEndDate")
    val errorHotellingReservationStartDateBeforeEndDateLabel: String,
    @SerializedName("errorHotellingReservationStartDateInPast")
    val errorHotellingReservationStartDateInPastLabel: String,
    @SerializedName("errorHotellingReservationStartTimeBeforeEndTime")
    val errorHotellingReservationStartTimeBeforeEndTimeLabel: String,
    @SerializedName("errorHotellingReservationStartTimeInPast")
    val errorHotellingReservationStartTimeInPastLabel: String,
    @SerializedName("errorHotellingWorkstationNotHotel")
    val errorHotellingWorkstationNotHotel: String
)
