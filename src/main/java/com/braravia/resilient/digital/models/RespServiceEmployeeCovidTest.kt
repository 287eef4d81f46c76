/*
 * Covid test reply for an employee: a status code and its test data.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RespServiceEmployeeCovidTest  (

	@SerializedName("status") val status : Int,
	@SerializedName("data") val data : DataRespServiceEmployeeCovidTest
)
