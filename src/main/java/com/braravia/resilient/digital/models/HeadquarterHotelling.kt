/*
 * Pairs a headquarter with its city, site, return group, current rotation and current policy, all
 * declared non-null. currentPolicy is kept as a bare Int, while currentRotation is a nested
 * CurrentRotation object.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class HeadquarterHotelling(
    @SerializedName("idHeadquarter")
    val idHeadquarter: Int,
    @SerializedName("descHeadquarter")
    val descHeadquarter: String,
    @SerializedName("city")
    val city: String,
    @SerializedName("site")
    val site: String,
    @SerializedName("descReturnGroup")
    val descReturnGroup: String,
    @SerializedName("currentRotation")
    val currentRotation: CurrentRotation,
    @SerializedName("currentPolicy")
    val currentPolicy: Int
)
