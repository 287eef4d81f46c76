/*
 * Gson model of an area with the same JSON keys as AreaAvailable, but holding
 * WorkstationHotelling3 entries in a mutable list.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class AreaHotelling(
    @SerializedName("descArea")
    val descArea: String?,
    @SerializedName("imgUrl")
    val imgUrl: String?,
    @SerializedName("workstations")
    val workstations: MutableList<WorkstationHotelling3>?
)
