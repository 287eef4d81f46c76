/*
 * City list reply: a status code and a mutable list of cities.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class RespServiceCities(
	@field:SerializedName("status") val status : Int,
	@field:SerializedName("data") val data: MutableList<City>
)
