/*
 * Gson reads this reply: its data key carries PeriodTime entries, while message and status
 * describe the outcome.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RequestGetAllPeriodsByDate (
    @SerializedName("data")
    val data : ArrayList<PeriodTime>,

    @SerializedName("message")
    val message : String,

    @SerializedName("status")
    val status : Int
)
