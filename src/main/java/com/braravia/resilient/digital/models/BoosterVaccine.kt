/*
 * Describes one booster vaccine application, linking its booster, vaccine-employee, employee and
 * vaccine type ids with name, laboratory, place and evidence text.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * No parameter has a default, so callers must pass every argument, even when it is null.
 */
data class BoosterVaccine(
    @SerializedName("idBoosterVaccine")
    val idBoosterVaccine: Int?,

    @SerializedName("applicationDate")
    val applicationDate: String?,

    @SerializedName("idVaccineEmployee")
    val idVaccineEmployee: Int?,

    @SerializedName("idEmployee")
    val idEmployee: Int?,

    @SerializedName("idVaccineType")
    val idVaccineType: Int?,

    @SerializedName("vaccineName")
    val vaccineName: String?,


    @SerializedName("laboratory")
    val laboratory: String?,

    @SerializedName("evidence")
    val evidence: String?,

    @SerializedName("applicationPlaceName")
    val applicationPlaceName: String?
)
