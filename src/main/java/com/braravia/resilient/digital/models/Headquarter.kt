/*
 * Maps a JSON headquarter record to an id and description, both nullable, so either may be
 * missing.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class Headquarter(
    @SerializedName("idHeadquarter")
    val idHeadquarter: Long?,

    @SerializedName("descHeadquarter")
    val descHeadquarter: String?
)
