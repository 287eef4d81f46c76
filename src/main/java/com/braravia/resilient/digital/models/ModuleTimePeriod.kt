/*
 * Gson model of a module time period, with its length stored as whole minutes.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class ModuleTimePeriod(
    @SerializedName("id")
    val id: Int,
    @SerializedName("description")
    val description: String,
    @SerializedName("minutes")
    val minutes: Int
)
