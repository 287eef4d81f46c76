/*
 * Pairs a hotelling authorization with a hotelling reservation for Gson; either one may be null.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class ToReserveHotelling (
    @SerializedName("hotellingAuthorization"    ) val    hotellingAuthorization     : HotellingAuthorization?,
    @SerializedName("reservation"               ) val    reservation                : ReservationHotelling?
)
