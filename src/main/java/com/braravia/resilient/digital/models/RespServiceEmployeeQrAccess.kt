/*
 * QR access reply with status and message; its data is a nullable var defaulting to null, so it
 * can be replaced after parsing.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RespServiceEmployeeQrAccess  (
	@field:SerializedName("status") val status : Int,
	@field:SerializedName("data") var data : DataRespServiceEmployeeQrAccess?=null,
	@field:SerializedName("message") val message : String?
)
