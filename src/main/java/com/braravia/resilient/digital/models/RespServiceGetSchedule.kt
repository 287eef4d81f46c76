/*
 * Gson response holding a nullable list of Schedules alongside the service status and message.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RespServiceGetSchedule (
	@SerializedName("data") val data : List<Schedules>?,
	@SerializedName("message") val message : String?,
	@SerializedName("status") val status : Int?
)
