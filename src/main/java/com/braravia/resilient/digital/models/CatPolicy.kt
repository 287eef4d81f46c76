/*
 * Gson model for a policy entry with an integer id, a colour description and a priority.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Priority arrives as a String, so any ordering by it must be parsed by the caller; Gson skips the
 * Kotlin constructor, so non-null types can still hold null.
 */
data class CatPolicy(
    @SerializedName("idPolicy")
    val idPolicy: Int,
    @SerializedName("descColor")
    val descColor: String,
    @SerializedName("priority")
    val priority: String
)
