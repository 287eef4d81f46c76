/*
 * Conditions reply mapped by Gson: a status code and a list of conditions.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class RespGetConditions (

	@field:SerializedName("status") val status : Int,
	@field:SerializedName("data") val data : List<Condition>
)
