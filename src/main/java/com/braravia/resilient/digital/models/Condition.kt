/*
 * Gson model of one condition with all fields nullable. Conditions copies it into a mutable form.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class Condition(
    @SerializedName("idConditions")
    val idConditions: Long?,
    @SerializedName("descConditions")
    val descConditions: String?,
    @SerializedName("statusConditions")
    val statusConditions: Int?
)
