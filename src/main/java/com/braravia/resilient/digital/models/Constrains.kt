/*
 * Gson model of numeric limits: a count cap plus a min and max, each possibly absent.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class Constrains(
    @SerializedName("maxCount")
    val maxCount: Int?,
    @SerializedName("max")
    val max: Double?,
    @SerializedName("min")
    val min: Double?
)
