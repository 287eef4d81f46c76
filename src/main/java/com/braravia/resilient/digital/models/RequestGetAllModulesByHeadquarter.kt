/*
 * Gson fills this response from JSON, turning the data array into VaccinationModule entries next
 * to message and status.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RequestGetAllModulesByHeadquarter (
    @SerializedName("message")
    val message : String,

    @SerializedName("status")
    val status : Int,

    @SerializedName("data")
    val data : ArrayList<VaccinationModule>
)
