/*
 * Holds one employee's vaccination schedule entry as Gson reads it from JSON, each field filled
 * from the key named in its SerializedName annotation.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class VaccineEmployeeSchedule(
    @SerializedName("id")
    val id: Int,
    @SerializedName("vaccineApplicationPlace")
    val vaccineApplicationPlace: VaccineApplicationPlace,
    @SerializedName("idEmployee")
    val idEmployee: Int,
    @SerializedName("otherPlace")
    val otherPlace: String,
    @SerializedName("numberDosis")
    val numberDosis: String
)
