package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Data maps to employeeDetails, so the JSON key differs from the property name.
 */
class RespServiceEmployeeDetails(
	@SerializedName("status") val status : Int, // use status code to verify how was the request
	@SerializedName("data") val employeeDetails : EmployeeDetails? // employee details data
)
