/*
 * Carries hotelling settings decoded from the JSON keys named in each annotation. Every field is
 * nullable, so a partial payload still decodes.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Numeric settings stay raw Int values, and entryTime is kept as text.
 */
data class HotellingConfiguration (
    @SerializedName("active") val active : Boolean?,
    @SerializedName("maxReserveDays") val maxReserveDays: Int?,
    @SerializedName("timeToCleaning") val timeToCleaning: Int?,
    @SerializedName("automaticRelease") val automaticRelease: Boolean?,
    @SerializedName("toleranceTime") val toleranceTime: Int?,
    @SerializedName("entryTime") val entryTime: String?,
    @SerializedName("hotellingSpan") val hotellingSpan: Int?
)
