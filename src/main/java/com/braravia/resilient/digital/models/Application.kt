/*
 * Gson model of one vaccine application, nesting employee details and a scheduled reservation
 * under their JSON keys.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so JSON with missing keys still parses; the date and evidence stay
 * raw strings.
 */
data class Application(
    @SerializedName("id")
    val id:Int?,
    @SerializedName("applicationDate")
    val applicationDate: String?,
    @SerializedName("applicationNumber")
    val applicationNumber: Int?,
    @SerializedName("vaccineEmployee")
    val vaccineEmployee:VaccineEmployeeDetails?,
    @SerializedName("scheduledVaccineReservation")
    val scheduledVaccineReservation: ScheduledVaccineReservation?,
    @SerializedName("evidence")
    val evidence: String?
)
