/*
 * Holds one reservation mapped from JSON by Gson, tying an employee id and a confirmation flag to
 * a vaccine module schedule, with the start and end dates kept as raw strings.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class LastReservationSchedule(
    @SerializedName("id")
    val id: Int,

    @SerializedName("vaccineModuleSchedule")
    val vaccineModuleSchedule: VaccineModuleSchedule,

    @SerializedName("idEmployee")
    val idEmployee: Int,

    @SerializedName("confirmStatus")
    val confirmStatus: Boolean,

    @SerializedName("application")
    val application: Int,

    @SerializedName("startDate")
    val startDate: String,

    @SerializedName("endDate")
    val endDate: String
)
