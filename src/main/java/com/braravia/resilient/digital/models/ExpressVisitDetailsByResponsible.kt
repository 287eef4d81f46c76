/*
 * Holds one express visit as Gson reads it from JSON, pairing the employee's name with the visit's
 * ids, reason and dates.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Its ids are Long, while ExpressVisitDetails uses Int ids.
 */
data class ExpressVisitDetailsByResponsible(
    @SerializedName("idEmployeeExpressVisit")
    val idEmployeeExpressVisit: Long?,
    @SerializedName("idEmployee")
    val idEmployee: Long?,
    @SerializedName("employeeName")
    val employeeName: String?,
    @SerializedName("reason")
    val reason: String?,
    @SerializedName("startDate")
    val startDate: String?,
    @SerializedName("endDate")
    val endDate: String?
)
