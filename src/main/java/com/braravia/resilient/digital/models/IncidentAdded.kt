/*
 * Uses the same JSON keys as Incident but reads notes as plain strings, so one payload shape maps
 * differently depending on which class is decoded.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * As a plain class, instances compare by reference, not by field values.
 */
class IncidentAdded(
    @SerializedName("idIncident")val idIncident: String?,
    @SerializedName("cancellationToken")val cancellationToken: String?,
    @SerializedName("status")val status :Int?,
    @SerializedName("idHeadquarter")val idHeadquarter: Long?,
    @SerializedName("idArea") val idArea: String?,
    @SerializedName("incidentType") val incidentType: Int?,
    @SerializedName("confirmationCount") val confirmationCount: Int?,
    @SerializedName("createdDate") val createdDate: Long?,
    @SerializedName("notes") val notes : List<String>?,
    @SerializedName("incidentName")val incidentName : String?,

)
