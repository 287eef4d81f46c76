/*
 * Holds one workstation record as Gson reads it from JSON, each property bound to the JSON key
 * named in its annotation.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON reads as null; start and end stay raw
 * strings and are not parsed here.
 */
data class WorkstationHotelling3 (
    @SerializedName("idWorkstation") val idWorkstation: Long?,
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
