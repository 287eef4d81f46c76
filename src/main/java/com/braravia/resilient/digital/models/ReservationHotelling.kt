/*
 * Hotelling reservation record decoded by Gson, carrying employee, nested workstation, reserved
 * time range and activity flags.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is non-nullable, but Gson skips Kotlin null checks, so a missing key can still
 * leave null.
 */
data class ReservationHotelling (
    @SerializedName("idHotellingReservation")
    val idHotellingReservation: Int,
    @SerializedName("idEmployee")
    val idEmployee: Int,
    @SerializedName("workstation")
    val workstation: WorkstationHotelling,
    @SerializedName("reservedFrom")
    val reservedFrom: String,
    @SerializedName("reservedUntil")
    val reservedUntil: String,
    @SerializedName("active")
    val active: Boolean,
    @SerializedName("completeDay")
    val completeDay: Boolean,
    @SerializedName("inactiveSource")
    val inactiveSource: String
)
