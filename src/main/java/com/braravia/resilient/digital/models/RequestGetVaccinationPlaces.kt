/*
 * Holds a Gson-mapped payload: a list of strings under "data", plus message text and an integer
 * status.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class RequestGetVaccinationPlaces(
    @SerializedName("data")
    val data: ArrayList<String>,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Int
)
