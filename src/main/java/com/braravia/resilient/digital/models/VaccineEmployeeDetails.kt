/*
 * Gson model of an employee's vaccine record, with employee id, dose number, a nested application
 * place and a free-text otherPlace; every property is nullable.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class VaccineEmployeeDetails(
    @SerializedName("id") val id: Int?,
    @SerializedName("vaccineApplicationPlace") val vaccineApplicationPlace: VaccineApplicationPlace?,
    @SerializedName("idEmployee") val idEmployee: Int?,
    @SerializedName("otherPlace") val otherPlace: String?,
    @SerializedName("numberDosis") val numberDosis: Int?
)
