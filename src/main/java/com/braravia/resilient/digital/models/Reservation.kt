/*
 * Reservation details that Gson reads from JSON by matching keys; all ten properties are nullable,
 * so any absent key simply leaves null.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * The reservation id and floor number are strings here, and seat holds a nested Seat object.
 */
data class Reservation(
        @SerializedName("idHotellingReservation") val idHotellingReservation: String?,
        @SerializedName("descHeadquarter") val descHeadquarter: String?,
        @SerializedName("descArea") val descArea: String?,
        @SerializedName("imgUrl") val imgUrl: String?,
        @SerializedName("seat") val seat: Seat?,
        @SerializedName("completeDay") val completeDay: Boolean?,
        @SerializedName("floorNumber") val floorNumber: String?,
        @SerializedName("lunchTime") val lunchTime: String?,
        @SerializedName("timezone") val timezone: String?,
        @SerializedName("utcOffset") val utcOffset: String?
)
