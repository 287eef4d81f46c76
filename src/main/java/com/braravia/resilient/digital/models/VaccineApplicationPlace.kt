/*
 * Gson model of a vaccine application place that nests its vaccine type details; every property is
 * nullable.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class VaccineApplicationPlace(
    @SerializedName("id") val id: Int?,
    @SerializedName("vaccineType") val vaccineType: VaccineTypeDetails?,
    @SerializedName("name") val name: String?
)
