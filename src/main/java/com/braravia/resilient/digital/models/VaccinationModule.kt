/*
 * Gson model of a vaccination module that maps each JSON key onto a property of the same name.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Despite the plural key, moduleTimePeriods holds one ModuleTimePeriod object, not a list.
 */
data class VaccinationModule(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String,
    @SerializedName("applicationsPerPeriod") val applicationsPerPeriod: Int,
    @SerializedName("idHeadquarter") val idHeadquarter: Int,
    @SerializedName("status") val status: Int,
    @SerializedName("moduleTimePeriods") val moduleTimePeriods: ModuleTimePeriod
)
