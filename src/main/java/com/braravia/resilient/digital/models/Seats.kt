/*
 * Gson target that pairs a headquarter description with its mutable list of AreaHotelling entries.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class Seats(
    @SerializedName("descHeadquarter")
    val descHeadquarter: String?,
    @SerializedName("areas")
    val areas: MutableList<AreaHotelling>?
)
