/*
 * Gson response wrapping a nullable list of Reason plus status and message; being a data class,
 * instances compare by contents.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RespServiceGetReasons (

	@SerializedName("data") val data : List<Reason>?,
	@SerializedName("message") val message : String?,
	@SerializedName("status") val status : Int?
)
