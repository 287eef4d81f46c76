/*
 * Gson model of a rotation. Every field is nullable, so callers must handle a null for any key the
 * JSON leaves out.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class CurrentRotation(
    @SerializedName("idCatRotation")
    val idCatRotation: Int?,
    @SerializedName("descRotation")
    val descRotation: String?,
    @SerializedName("rotationFrequency")
    val rotationFrequency: Int?,
    @SerializedName("rotationMinimumDays")
    val rotationMinimumDays: Int?
)
