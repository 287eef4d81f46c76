/*
 * Holds one workstation record decoded by Gson, with nested HeadquarterHotelling and IdPolicy
 * objects read from the headquarter and idPolicy keys.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Unlike WorkstationAvailable, every property is declared non-null, and the record adds
 * availability, hotelling and rotation flags plus statusSeatFlag, which is kept as a string.
 */
data class WorkstationHotelling (
    @SerializedName("idWorkstation") val idWorkstation: Int,
    @SerializedName("headquarter") val headquarter: HeadquarterHotelling,
    @SerializedName("idDepartment") val idDepartment: Int,
    @SerializedName("descWorkstation") val descWorkstation: String,
    @SerializedName("floorNumber") val floorNumber: String,
    @SerializedName("seatName") val seatName: String,
    @SerializedName("statusSeatFlag") val statusSeatFlag: String,
    @SerializedName("availableFlag") val availableFlag: Boolean,
    @SerializedName("allocatedFlag") val allocatedFlag: Boolean,
    @SerializedName("hotellingFlag") val hotellingFlag: Boolean,
    @SerializedName("undefinedRotationFlag") val undefinedRotationFlag: Boolean,
    @SerializedName("rotationFlag") val rotationFlag: Boolean,
    @SerializedName("idPolicy") val idPolicy: IdPolicy
)
