/*
 * Wraps one LastApplicationSchedule under data with message and status, and as a plain class it
 * has no generated equals or copy.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class RequestGetLastScheduleApplicationByUser (
    @SerializedName("data")
    val data: LastApplicationSchedule,

    @SerializedName("message")
    val message : String,

    @SerializedName("status")
    val status : Int
)
