/*
 * Gson-mapped time slot: the JSON keys start and end fill startTime and endTime, both kept as
 * strings.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class PeriodTime(
    @SerializedName("idVaccinemoduleSchedule")
    val idVaccinemoduleSchedule: Int,
    @SerializedName("start")
    val startTime: String,
    @SerializedName("end")
    val endTime: String
)
