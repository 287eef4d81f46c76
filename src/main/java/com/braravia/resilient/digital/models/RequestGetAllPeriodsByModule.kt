/*
 * Parsed by Gson, this reply lists PeriodModule entries under data and reports message and status
 * alongside them.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RequestGetAllPeriodsByModule (
    @SerializedName("data")
    val data : ArrayList<PeriodModule>,

    @SerializedName("message")
    val message : String,

    @SerializedName("status")
    val status : Int
)
