package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Data class model holding the texts used in the external visits feature, read from JSON with Gson.
 */
data class ExternalVisits(
    @SerializedName("host") val host: String,
    @SerializedName("reason") val reason: String,
    @SerializedName("guest") val guest: String,
    @SerializedName("guests") val guests: String,
    @SerializedName("addGuest") val addGuest: String,
    @SerializedName("completeName") val completeName: String,
    @SerializedName("company") val company: String,
    @SerializedName("email") val email: String,
    @SerializedName("phoneNumber") val phoneNumber: String,
    @SerializedName("language") val language: String,
    @SerializedName("updateAccess") val updateAccess: String,
    @SerializedName("chatBotStatus") val chatBotStatus: String,
    @SerializedName("access") val access: String,
    @SerializedName("noAccess") val noAccess: String,
    @SerializedName("confirmAccessUpdate") val confirmAccessUpdate: String,
    @SerializedName("doYouWantDeleteExternalVisit") val doYouWantDeleteExternalVisit: String,
    @SerializedName("doYouWantDeleteGuest") val doYouWantDeleteGuest: String,

    @SerializedName("visitorWithPendingVisit") val visitorWithPendingVisit: String,
    @SerializedName("visitorWrongDates") val visitorWrongDates: String,
    @SerializedName("visitorNoBodyFound") val visitorNoBodyFound: String,
    @SerializedName("visitorNoSession") val visitorNoSession: String,
    @SerializedName("visitorDeletedOrNoAccessStatus") val visitorDeletedOrNoAccessStatus: String,
    @SerializedName("visitorExpiredEndDate") val visitorExpiredEndDate: String,
    @SerializedName("visitorDatesBetweenVisit") val visitorDatesBetweenVisit: String,
    @SerializedName("visitorDueDateInPast") val visitorDueDateInPast: String,
    @SerializedName("scheduleNotConfigured") val scheduleNotConfigured: String,
    @SerializedName("visitSuccessfullyUpdated") val visitSuccessfullyUpdated: String,
    @SerializedName("visitSuccessfullySaved") val visitSuccessfullySaved: String,
    @SerializedName("scheduleCapacityFull") val scheduleCapacityFull: String,
    @SerializedName("noHeadquartersAvailable") val noHeadquartersAvailable: String,
    @SerializedName("accessSuccessfullyUpdated") val accessSuccessfullyUpdated: String,
    @SerializedName("visitSuccessfullyDeleted") val visitSuccessfullyDeleted: String,

    @SerializedName("createVisit") val createVisit: String,
    @SerializedName("registered") val registered: String,
    @SerializedName("retaken") val retaken: String,
)
