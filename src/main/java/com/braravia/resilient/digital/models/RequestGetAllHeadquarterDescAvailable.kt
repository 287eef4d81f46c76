/*
 * Gson maps the JSON keys data, message and status onto these fields, and data becomes a list of
 * HeadquarterDesc items.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RequestGetAllHeadquarterDescAvailable (
    @SerializedName("data")
    val data : ArrayList<HeadquarterDesc>,

    @SerializedName("message")
    val message : String,

    @SerializedName("status")
    val status : Int
)
