/*
 * Gson-mapped id and label pair; both are nullable, and only label can be reassigned.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class Option(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("label")
    var label: String?
)
