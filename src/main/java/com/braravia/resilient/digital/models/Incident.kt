/*
 * Holds one incident decoded from JSON, with its nested notes parsed into Note objects rather than
 * plain strings.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * As a plain class rather than a data class, two instances with equal field values are not equal,
 * and it has no copy.
 */
class Incident(
    @SerializedName("idIncident")val idIncident: String?,
    @SerializedName("cancellationToken")val cancellationToken: String?,
    @SerializedName("status")val status :Int?,
    @SerializedName("idHeadquarter")val idHeadquarter: Long?,
    @SerializedName("idArea") val idArea: String?,
    @SerializedName("incidentType") val incidentType: Int?,
    @SerializedName("confirmationCount") val confirmationCount: Int?,
    @SerializedName("createdDate") val createdDate: Long?,
    @SerializedName("notes") val notes: List<Note>?,
    @SerializedName("incidentName") val incidentName: String?
)
