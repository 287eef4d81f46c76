/*
 * Pairs an employee id with a list of area names, and Gson maps each property by its serialized
 * key.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class FavoriteAreasSaved (
        @SerializedName("idEmployee")
        val idEmployee: Long?,
        @SerializedName("areas")
        val areas: List<String>?
)
