package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Labels shared by many screens: buttons, dates, statuses and common messages.
 * Each property is read from the JSON key in its SerializedName, the property name without a
 * trailing "Label". Gson does not enforce the non-null types, so a missing key leaves null.
 */
data class Common(
    @SerializedName("yesCommon")
    val yesCommonLabel: String,
    @SerializedName("noCommon")
    val noCommonLabel: String,
    @SerializedName("okCommon")
    val okCommonLabel: String,
    @SerializedName("nextCommon")
    val nextCommonLabel: String,
    @SerializedName("cancelCommon")
    val cancelCommonLabel: String,
    @SerializedName("saveCommon")
    val saveCommonLabel: String,
    @SerializedName("addCommon")
    val addCommonLabel: String,
    @SerializedName("acceptButton")
    val acceptButtonLabel: String,
    @SerializedName("tryAgainCommon")
    val tryAgainCommonLabel: String,
    @SerializedName("pleaseTryAgain")
    val pleaseTryAgainLabel: String,
    @SerializedName("anUnexpectedErrorOccurredPleaseTryAgainLater")
    val anUnexpectedErrorOccurredPleaseTryAgainLaterLabel: String,
    @SerializedName("fillAllFields")
    val fillAllFieldsLabel: String,
    @SerializedName("pleaseFillInTheFields")
    val pleaseFillInTheFields: String,
    @SerializedName("loginToContinue")
    val loginToContinueLabel: String,
    @SerializedName("turnOnPermission")
    val turnOnPermissionLabel: String,
    @SerializedName("noResultsFoundCommon")
    val noResultsFoundCommonLabel: String,
    @SerializedName("noDataToShow")
    val noDataToShow: String,
    @SerializedName("youCanSelectMoreThanOne")
    val youCanSelectMoreThanOneLabel: String,
    @SerializedName("radialStepperOfCommon")
    val radialStepperOfCommonLabel: String,
    @SerializedName("fromCommon")
    val fromCommonLabel: String,
    @SerializedName("toCommon")
    val toCommonLabel: String,
    @SerializedName("date")
    val dateLabel: String,
    @SerializedName("startDate")
    val startDate: String,
    @SerializedName("endDate")
    val endDate: String,
    @SerializedName("hour")
    val hour: String,
    @SerializedName("selectAnHour")
    val selectAnHour: String,
    @SerializedName("timeZone")
    val timeZoneLabel: String,
    @SerializedName("schedule")
    val scheduleLabel: String,
    @SerializedName("location")
    val locationLabel: String,
    @SerializedName("area")
    val area: String,
    @SerializedName("iDontKnow")
    val iDontKnowLabel: String,
    @SerializedName("inRiskCommon")
    val inRiskCommonLabel: String,
    @SerializedName("notHealthyCommon")
    val notHealthyCommonLabel: String,
    @SerializedName("assesmentResultSuspectCommon")
    val assesmentResultSuspectCommonLabel: String,
    @SerializedName("assesmentResultNotSuspectCommon")
    val assesmentResultNotSuspectCommonLabel: String,
    @SerializedName("invalidOxygenTemperatureLevel")
    val invalidOxygenTemperatureLevelLabel: String,
    @SerializedName("inActiveRotationGroupCommon")
    val inActiveRotationGroupCommonLabel: String,
    @SerializedName("activeHotellingCommon")
    val activeHotellingCommonLabel: String,
    @SerializedName("allocatedSeatCommon")
    val allocatedSeatCommonLabel: String,
    @SerializedName("requestHotellingFalseCommon")
    val requestHotellingFalseCommonLabel: String,
    @SerializedName("checkoutQuestionCommon")
    val checkoutQuestionCommonLabel: String,
    @SerializedName("inCheckOutTitle")
    val inCheckOutTitleLabel: String,
    @SerializedName("inCheckOutBody")
    val inCheckOutBodyLabel: String,
    @SerializedName("userHasAlreadyCheckOut")
    val userHasAlreadyCheckOutLabel: String,
    @SerializedName("swipeToRefresh")
    val swipeToRefresh: String,
    @SerializedName("approval")
    val approval: String,
    @SerializedName("pending")
    val pending: String,
    @SerializedName("accepted")
    val accepted: String,
    @SerializedName("declined")
    val declined: String,
    @SerializedName("nd")
    val nd: String,
    @SerializedName("details")
    val details: String,
    @SerializedName("edit")
    val edit: String,
    @SerializedName("delete")
    val delete: String,
    @SerializedName("apply")
    val apply: String,
    @SerializedName("createNew")
    val createNew: String,
    @SerializedName("evidence")
    val evidence: String,
    @SerializedName("pendingRequirements")
    val pendingRequirements: String,
    @SerializedName("notes")
    val notes: String,
    @SerializedName("comments")
    val comments: String,
    @SerializedName("leaveAComment")
    val leaveAComment: String,
    @SerializedName("send")
    val send: String
)
