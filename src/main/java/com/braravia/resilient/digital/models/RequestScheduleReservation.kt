/*
 * Has no defaults, so each of its six nullable values must be passed on construction.
 */
package com.braravia.resilient.digital.models

data class RequestScheduleReservation(
    var idScheduledVaccineReservation: Int?,
    var idEmployee: Long?,
    var idVaccineModuleSchedule: Int?,
    var startDate: String?,
    var endDate: String?,
    var application: Int?
)
