/*
 * Gson model bundling a hotelling authorization, reservations and seats, any of which may be null.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class ReservationOrSeatsHotelling(
	@field:SerializedName("hotellingAuthorization") val hotellingAuthorization: HotellingAuthorization?,
	@field:SerializedName("reservations") val reservations: List<Reservation>?,
	@field:SerializedName("seats") val seats: Seats?
){
	/**
	 * Matches the generated data class text, listing all three properties in order.
	 */
	override fun toString(): String {
		return "ReservationOrSeatsHotelling(hotellingAuthorization=$hotellingAuthorization, reservations=$reservations, seats=$seats)"
	}
}
