/*
 * Gson model of a response that pairs headquarter and area descriptions with one seat and the list
 * of available areas.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * The seat and areas are declared non-null, unlike the three text fields.
 */
data class AreasRespService (
    @SerializedName("descHeadquarter")
    val descHeadquarter: String?,

    @SerializedName("descArea")
    val descArea: String?,

    @SerializedName("imgUrl")
    val imgUrl: String?,

    @SerializedName("seat")
    val seat: WorkstationAvailable,

    @SerializedName("areas")
    val areas: ArrayList<AreaAvailable>
)
