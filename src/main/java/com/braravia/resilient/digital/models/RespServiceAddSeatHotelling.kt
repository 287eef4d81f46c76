/*
 * Seat hotelling add reply with nullable status, text data and message from Gson.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class RespServiceAddSeatHotelling (
	@field:SerializedName("status") val status : Int?,
	@field:SerializedName("data") val data : String?,
	@field:SerializedName("message") val message : String?
)
