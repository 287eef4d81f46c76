/*
 * Gson response wrapping one ToReserveHotelling payload plus status and message, each nullable.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RespServiceReserveHotelling (
	@SerializedName("data") val data : ToReserveHotelling?,
	@SerializedName("message") val message : String?,
	@SerializedName("status") val status : Int?
)
