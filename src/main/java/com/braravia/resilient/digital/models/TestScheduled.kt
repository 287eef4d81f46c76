/*
 * Reports whether a test is scheduled, with its type and date kept as raw strings from JSON.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class TestScheduled(
    @SerializedName("isScheduled")
    val isScheduled: Boolean?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("date")
    val date: String?
)
