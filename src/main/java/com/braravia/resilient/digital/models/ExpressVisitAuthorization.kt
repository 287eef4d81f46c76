/*
 * Gson model giving whether an express visit can be scheduled, plus reasons; both may be null.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class ExpressVisitAuthorization(
    @SerializedName("canScheduleExpressVisit")
    val canScheduleExpressVisit: Boolean?,
    @SerializedName("reasons")
    val reasons: List<String>?
)
