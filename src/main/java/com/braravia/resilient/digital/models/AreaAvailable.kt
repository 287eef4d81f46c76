/*
 * Gson model of one area, with its description, image URL and the workstations available in it.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class AreaAvailable (

    @SerializedName("descArea")
    val descArea: String?,

    @SerializedName("imgUrl")
    val imgUrl: String?,

    @SerializedName("workstations")
    val workstations: ArrayList<WorkstationAvailable>?
)
