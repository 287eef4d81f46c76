/*
 * Holds an employee role as Gson reads it from JSON; each field may be null.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class EmployeeRol(
    @SerializedName("code")
    val code: String?,
    @SerializedName("descEmployeeRol")
    val descEmployeeRol: String?,
    @SerializedName("idEmployeeRol")
    val idEmployeeRol: Int?
)
