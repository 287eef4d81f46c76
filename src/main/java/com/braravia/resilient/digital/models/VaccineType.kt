/*
 * Describes a vaccine kind as Gson maps it from JSON, with its name, laboratory, dose count and
 * application period.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class VaccineType(
    
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("laboratory")
    val laboratory: String,
    @SerializedName("numberDosis")
    val numberDosis: Int,
    @SerializedName("applicationPeriod")
    val applicationPeriod: Int
)
