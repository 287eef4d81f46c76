/*
 * Check-in reply read by Gson: a status code, check-in data that may be absent, and a message.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RespGetCheckin (

	@SerializedName("status") val status : Int,
	@SerializedName("data") val data : DataCheckIn? = null,
	@SerializedName("message") val message : String?
)
