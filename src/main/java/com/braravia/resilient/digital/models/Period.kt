/*
 * Gson-mapped period with id, description and a minutes count; all three fields are declared
 * non-null.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class Period(
    @SerializedName("id")
    val id: Int,
    @SerializedName("description")
    val description: String,
    @SerializedName("minutes")
    val minutes: Int
)
