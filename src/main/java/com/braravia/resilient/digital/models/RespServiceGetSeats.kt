/*
 * Gson response pairing a status code with an AreasRespService payload; neither field is declared
 * nullable.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RespServiceGetSeats (
	@SerializedName("status") val status : Int,
	@SerializedName("data") val data : AreasRespService
)
