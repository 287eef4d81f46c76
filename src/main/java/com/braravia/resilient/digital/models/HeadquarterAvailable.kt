/*
 * Describes a headquarter read from JSON, with its timezone, UTC offset and hotelling
 * configuration. Every field is nullable. The Kotlin property timeZone is filled from the JSON key
 * "timezone".
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class HeadquarterAvailable(
    @SerializedName("idHeadquarter")
    val idHeadquarter: Long?,
    @SerializedName("descHeadquarter")
    val descHeadquarter: String?,
    @SerializedName("timezone")
    val timeZone: String?,
    @SerializedName("utcOffset")
    val utcOffset: String?,
    @SerializedName("hotellingConfiguration")
    val hotellingConfiguration: HotellingConfiguration?
)
