/*
 * Gson model for a rotation entry carrying an id, a description, a frequency and a minimum day
 * count.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Frequency and minimum days are Strings, not numbers, so arithmetic needs parsing first; a
 * missing key can still leave these non-null properties null.
 */
data class CatRotation(
    @SerializedName("idCatRotation")
    val idCatRotation: Int,
    @SerializedName("descRotation")
    val descRotation: String,
    @SerializedName("rotationFrequency")
    val rotationFrequency: String,
    @SerializedName("rotationMinimumDays")
    val rotationMinimumDays: String
)
