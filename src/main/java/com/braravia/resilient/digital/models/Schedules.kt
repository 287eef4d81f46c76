package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * One express-visit time slot. Every field is nullable; from and to are raw time strings.
 */
data class Schedules (
	@SerializedName("idScheduleExpressVisit") val idScheduleExpressVisit : Long?,
	@SerializedName("from") val from : String?,
	@SerializedName("to") val to : String?,
	@SerializedName("capacity") val capacity : Int?
)
