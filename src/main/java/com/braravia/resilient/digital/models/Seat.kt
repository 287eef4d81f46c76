package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * A reserved seat. Every field is nullable, so Gson leaves a property null when its key is
 * missing; start and end are raw "date time" strings.
 */
data class Seat(
    @SerializedName("idWorkstation") val idWorkstation: Int?,
    @SerializedName("idDepartment") val idDepartment: Int?,
    @SerializedName("descWorkstation") val descWorkstation: String?,
    @SerializedName("floorNumber") val floorNumber: String?,
    @SerializedName("seatName") val seatName: String?,
    @SerializedName("allocatedFlag") val allocatedFlag: Boolean?,
    @SerializedName("undefinedRotationFlag") val undefinedRotationFlag: Boolean?,
    @SerializedName("start") val start: String?,
    @SerializedName("end") val end: String?,
    @SerializedName("idPolicy") val idPolicy: Int?
)
