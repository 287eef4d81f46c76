/*
 * Scheduled test reply carrying a nullable status code and the scheduled test.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RespServiceEmployeeTestScheduled (

	@SerializedName("status") val status : Int?,
	@SerializedName("data") val data : TestScheduled?
)
