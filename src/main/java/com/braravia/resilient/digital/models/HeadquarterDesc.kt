/*
 * Holds the same headquarter details as HeadquarterAvailable, but without hotelling settings. All
 * fields are non-null, and the id is an Int instead of a Long.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class HeadquarterDesc(
    @SerializedName("idHeadquarter")
    val idHeadquarter: Int,
    @SerializedName("descHeadquarter")
    val descHeadquarter: String,
    @SerializedName("timezone")
    val timeZone: String,
    @SerializedName("utcOffset")
    val utcOffset: String
)
