/*
 * Three nullable strings that Gson fills from the JSON keys gdc, cds and seat.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class SeatCard(
    @SerializedName("gdc") val gdc: String?,
    @SerializedName("cds") val cds: String?,
    @SerializedName("seat") val seat: String?
)
