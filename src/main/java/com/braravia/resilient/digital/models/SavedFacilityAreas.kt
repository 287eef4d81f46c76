/*
 * Pairs an employee id with a nullable list of area strings for Gson.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class SavedFacilityAreas (
        @SerializedName("idEmployee") val idEmployee : Int?,
        @SerializedName("areas") val areas : List<String>?
)
