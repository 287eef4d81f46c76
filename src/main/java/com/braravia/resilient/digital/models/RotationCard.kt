/*
 * Gson-parsed rotation card in which every field is nullable. Start and end arrive as raw strings,
 * and no date parsing happens here.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RotationCard(
    @SerializedName("gdc") val gdc: String?,
    @SerializedName("cds") val cds: String?,
    @SerializedName("seat") val seat: String?,
    @SerializedName("groupNumber") val groupNumber: Int?,
    @SerializedName("start") val start: String?,
    @SerializedName("end") val end: String?
)
