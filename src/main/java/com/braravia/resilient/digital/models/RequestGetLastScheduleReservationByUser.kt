/*
 * A data class that wraps a single LastReservationSchedule object under data, with message and
 * status read from the same JSON reply.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RequestGetLastScheduleReservationByUser (
    @SerializedName("data")
    val data: LastReservationSchedule,

    @SerializedName("message")
    val message : String,

    @SerializedName("status")
    val status : Int
)
