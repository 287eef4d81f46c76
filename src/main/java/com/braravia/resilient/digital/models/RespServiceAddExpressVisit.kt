/*
 * Express visit reply: numeric data, message and status, all nullable for partial JSON.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RespServiceAddExpressVisit (
	@field:SerializedName("data") val data : Int?,
	@field:SerializedName("message") val message : String?,
	@field:SerializedName("status") val status : Int?
)
