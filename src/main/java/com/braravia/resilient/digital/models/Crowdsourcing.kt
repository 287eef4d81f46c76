package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * [Crowdsourcing] contains the crowdsourcing labels, each one read from the key given in its [SerializedName].
 */

data class Crowdsourcing(
    @SerializedName("incidentReport")
    val incidentReportLabel: String,
    @SerializedName("noCheckin")
    val noCheckinLabel: String,
    @SerializedName("addIncident")
    val addIncidentLabel: String,
    @SerializedName("where")
    val whereLabel: String,
    @SerializedName(("addSuccess"))
    val addSuccessLabel: String,
    @SerializedName("confirm")
    val confirmLabel: String,
    @SerializedName("confirmSuccess")
    val confirmSuccessLabel: String,
    @SerializedName("noTypesFound")
    val noTypesFoundLabel: String,
    @SerializedName("notificationsNotFound")
    val notificationsNotFoundLabel: String,
    @SerializedName("Team member apparently sick.")
    val teamMemberApparentlySickLabel: String,
    @SerializedName("Area without soap or hand sanitizer.")
    val areaWithoutSoapOrHandSanitizerLabel: String,
    @SerializedName("Team member without face mask.")
    val teamMemberWithoutFaceMaskLabel: String,
    @SerializedName("Invalid thermometer reading.")
    val invalidThermometerReadingLabel: String,
    @SerializedName("Crowded space")
    val crowdedSpaceLabel: String,
    @SerializedName("restrictedAreaIncidentTitle")
    val restrictedAreaIncidentTitleLabel: String,
    @SerializedName("areaTextFieldPlaceholder")
    val areaTextFieldPlaceholderLabel: String
)
