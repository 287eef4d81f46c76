/*
 * Gson maps the JSON key employeeStatus into one nullable flag.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class EmployeeCheckIn (
    @SerializedName("employeeStatus")
    val employeeStatus: Boolean?)
