/*
 * Gson maps this booster list; data is not a nullable type, yet Gson can still leave it null.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class ResponseGetEmployeeBoosterVaccines(
    @SerializedName ("data") val data: ArrayList<BoosterVaccine>,
    @SerializedName("status") val status: Int?,
    @SerializedName("message") val message: String?
)
