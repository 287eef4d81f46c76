/*
 * Holds one headquarters record as Gson reads it from JSON, binding each property to the key in
 * its SerializedName annotation, so a property can be renamed without changing that mapping; seat
 * counts, image data and the nested CurrentRotation all arrive in this one object.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Only idHeadquarter is non-null; every other property stays null when its key is absent.
 */
data class DataRespServiceFacilities(
        @SerializedName("idHeadquarter") val idHeadquarter: Long,
        @SerializedName("descHeadquarter") val descHeadquarter: String?,
        @SerializedName("city") val city: String?,
        @SerializedName("site") val site: String?,
        @SerializedName("returnGroup") val returnGroup: Int?,
        @SerializedName("workstations") val workstations: String?,
        @SerializedName("siteResponsible") val siteResponsible: String?,
        @SerializedName("capacity") val capacity: Int?,
        @SerializedName("totalAvailableSeats") val totalAvailableSeats: Int?,
        @SerializedName("totalAllocatedSeats") val totalAllocatedSeats: Int?,
        @SerializedName("currentPolicy") val currentPolicy: Int?,
        @SerializedName("imageBase64") val imageBase64: String?,
        @SerializedName("imageUrl") val imageUrl: String?,
        @SerializedName("currentRotation") val currentRotation: CurrentRotation?
)
