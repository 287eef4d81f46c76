/*
 * Describes a scheduled vaccination period for a module as Gson maps it from JSON. It nests a
 * VaccinationModule and a VaccineType, and keeps the scheduled and confirmed counts as separate
 * integers.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class VaccineModuleSchedule(
    @SerializedName("id")
    val id: Int,
    @SerializedName("vaccineModules")
    val vaccineModules: VaccinationModule,
    @SerializedName("startDate")
    val startDate: String,
    @SerializedName("endDate")
    val endDate: String,
    @SerializedName("scheduledQuantity")
    val scheduledQuantity: Int,
    @SerializedName("confirmedQuantity")
    val confirmedQuantity: Int,
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("vaccineType")
    val vaccineType: VaccineType

)
