/*
 * Holds one module as Gson reads it from JSON, with each property bound to the key in its
 * SerializedName annotation.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class ModuleData(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("applicationsPerPeriod")
    val applicationsPerPeriod: String,
    @SerializedName("idHeadquarter")
    val idHeadquarter: String,
    @SerializedName("status")
    val status: Int,
    @SerializedName("moduleTimePeriods")
    val moduleTimePeriods: Period
) {

}
