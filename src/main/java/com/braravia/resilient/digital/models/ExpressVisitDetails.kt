/*
 * Holds one express visit record as Gson reads it from JSON. Each field maps through
 * @SerializedName to a key of the same name, except timeZone, which reads the lowercase key
 * timezone.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a missing key leaves it null. The dates and the UTC offset stay as
 * unparsed strings.
 */
data class ExpressVisitDetails(
    @SerializedName("idEmployeeExpressVisit")
    val idEmployeeExpressVisit: Int?,
    @SerializedName("idEmployee")
    val idEmployee: Int?,
    @SerializedName("reason")
    val reason: String?,
    @SerializedName("descHeadquarter")
    val descHeadquarter: String?,
    @SerializedName("endDate")
    val endDate: String?,
    @SerializedName("idScheduleExpressVisit")
    val idScheduleExpressVisit: Int?,
    @SerializedName("idTemporaryPassVisit")
    val idTemporaryPassVisit: Int?,
    @SerializedName("startDate")
    val startDate: String?,
    @SerializedName("approvalStatus")
    val approvalStatus: String?,
    @SerializedName("timezone")
    val timeZone: String?,
    @SerializedName("utcOffset")
    val utcOffset: String?
)
