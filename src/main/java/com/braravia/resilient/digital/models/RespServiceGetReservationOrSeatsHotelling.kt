/*
 * Gson response wrapping one ReservationOrSeatsHotelling with its status and message, all nullable
 * so absent keys read as null.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RespServiceGetReservationOrSeatsHotelling(
    @SerializedName("data") val data: ReservationOrSeatsHotelling?,
    @SerializedName("message") val message: String?,
    @SerializedName("status") val status: Int?
)
