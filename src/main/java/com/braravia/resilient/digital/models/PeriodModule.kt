/*
 * Gson-mapped period record that nests a ModuleData under the vaccineModules key and a
 * VaccineType. It keeps start and end dates as strings, scheduled and confirmed counts, and a
 * boolean status, all declared non-null.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class PeriodModule(
    @SerializedName("id")
    val id: Int,
    @SerializedName("vaccineModules")
    val vaccineModules: ModuleData,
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
