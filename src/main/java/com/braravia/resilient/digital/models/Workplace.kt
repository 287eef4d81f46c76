/*
 * Holds one set of workplace text strings read from JSON by Gson, with each property filled from
 * the key named in its SerializedName annotation.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "cannotRequest" fills the property cannotRequestLabel; every other property uses
 * its own name as the key.
 */
data class Workplace(
    @SerializedName("cannotRequest") val cannotRequestLabel: String,
    @SerializedName("saveSuccess") val saveSuccess: String,
    @SerializedName("areWorkingFromOffice") val areWorkingFromOffice: String,
    @SerializedName("notWorking") val notWorking: String,
    @SerializedName("conditionsChanged") val conditionsChanged: String,
    @SerializedName("workingWhere") val workingWhere: String,
    @SerializedName("location") val location: String,
    @SerializedName("emotionalAndFamilyHealth") val emotionalAndFamilyHealth: String,
    @SerializedName("infrastructure") val infrastructure: String
)
