/*
 * Holds the answer, read from JSON, to whether hotelling can be requested, along with reasons.
 * Both fields may be null.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class HotellingAuthorization(
    @SerializedName("canRequestHotelling")
    val canRequestHotelling: Boolean?,
    @SerializedName("reasons")
    val reasons: List<String>?
)
