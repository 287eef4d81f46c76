/*
 * Pairs a visitor status id with its description; both default to null, so it can be built with no
 * arguments.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class StatusExternalVisit(
    @SerializedName("idStatusVisitor")
    val idStatusVisitor: Int? = null,
    @SerializedName("descStatus")
    val descStatus: String? = null,
)
