/*
 * Holds one vaccine application record mapped from JSON by Gson, with each property bound to the
 * key named in its annotation.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class LastApplicationSchedule(
    @SerializedName("id")
    val id: Int,

    @SerializedName("applicationDate")
    val applicationDate: String,

    @SerializedName("vaccineEmployee")
    val vaccineEmployee: VaccineEmployeeSchedule,

    @SerializedName("applicationNumber")
    val applicationNumber: Int,

    @SerializedName("vaccineType")
    val vaccineType: VaccineType,

    @SerializedName("scheduledVaccineReservation")
    val scheduledVaccineReservation: String
)
