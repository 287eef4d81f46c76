/*
 * Holds one workstation entry decoded by Gson, each property bound to the JSON key named in its
 * SerializedName annotation.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key absent from the JSON stays null; the date and time fields
 * stay unparsed strings.
 */
data class WorkstationAvailable (
    @SerializedName("idWorkstation") val idWorkstation: Int?,
    @SerializedName("idDepartment") val idDepartment: Int?,
    @SerializedName("descWorkstation") val descWorkstation: String?,
    @SerializedName("floorNumber") val floorNumber: String?,
    @SerializedName("seatName") val seatName: String?,
    @SerializedName("allocatedFlag") val allocatedFlag: Boolean?,
    @SerializedName("availableDate") val availableDate: String?,
    @SerializedName("availableFrom") val availableFrom: String?,
    @SerializedName("undefinedRotationFlag") val undefinedRotationFlag: Boolean?
)
