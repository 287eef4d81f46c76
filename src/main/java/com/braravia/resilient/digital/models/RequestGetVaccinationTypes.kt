/*
 * Same data, message and status shape as the places payload, except that data holds VaccineType
 * entries.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class RequestGetVaccinationTypes(
    @SerializedName("data")
    val data: ArrayList<VaccineType>,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Int
)
