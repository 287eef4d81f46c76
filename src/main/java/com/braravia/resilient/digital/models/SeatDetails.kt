/*
 * Holds one workstation seat parsed by Gson; each field is nullable, since an absent JSON key
 * leaves null.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class SeatDetails(
    @SerializedName("idWorkstation")
    val idWorkstation: String?,
    @SerializedName("descWorkstation")
    val descWorkstation: String?,
    @SerializedName("seatName")
    val seatName: String?,
    @SerializedName("hotellingFlag")
    val hotellingFlag: Boolean?
)
