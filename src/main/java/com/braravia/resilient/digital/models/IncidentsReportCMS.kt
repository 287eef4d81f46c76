/*
 * Holds a fixed set of text values read from JSON by Gson, one string per key, all grouped for the
 * incident-report feature.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Gson matches each property to the key in its SerializedName annotation, so renaming a property
 * keeps the JSON mapping, while editing an annotation string changes which key is read.
 */
data class IncidentsReportCMS(
    @SerializedName("incident") val incident: String,
    @SerializedName("finish") val finish: String,
    @SerializedName("seeNote") val seeNote: String,
    @SerializedName("canceled") val canceled: String,
    @SerializedName("finishIncident") val finishIncident: String,
    @SerializedName("addANote") val addANote: String,
    @SerializedName("finishedIncident") val finishedIncident: String,
    @SerializedName("noNote") val noNote: String,
    @SerializedName("incidentAttendedSuccessfully") val incidentAttendedSuccessfully: String,
    @SerializedName("teamMemberApparentlySick") val teamMemberApparentlySick: String,
    @SerializedName("areaWithoutSoapOrHandSanitizer") val areaWithoutSoapOrHandSanitizer: String,
    @SerializedName("teamMemberWithoutFaceMask") val teamMemberWithoutFaceMask: String,
    @SerializedName("invalidThermometerReading") val invalidThermometerReading: String,
    @SerializedName("crowdedSpace") val crowdedSpace: String,
    @SerializedName("trespassingRestrictedArea") val trespassingRestrictedArea: String
)
