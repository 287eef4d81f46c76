/*
 * Mirrors a JSON reply whose data array holds Period objects, which Gson reads together with
 * message and status.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RequestGetAllPeriods (
    @SerializedName("message")
    val message : String,

    @SerializedName("status")
    val status : Int,

    @SerializedName("data")
    val data : ArrayList<Period>
)
