/*
 * Gson reply to an add call: a required status code plus optional data text and message.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RespAdd (
	@field:SerializedName("status") val status : Int,
	@field:SerializedName("data") val data : String? = null,
	@field:SerializedName("message") val message : String? = null
)
