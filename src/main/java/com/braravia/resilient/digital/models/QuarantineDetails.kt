/*
 * Holds quarantine figures parsed from JSON by Gson, each key mapped by its serialized name and
 * left null when absent.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class QuarantineDetails(
        @SerializedName("daysInQuarantine") val daysInQuarantine: Int?,
        @SerializedName("daysWithSymptomsDuringQuarantine")
        val daysWithSymptomsDuringQuarantine: Int?,
        @SerializedName("estimatedDateToExitFromQuarantine")
        val estimatedDateToExitFromQuarantine: List<Int>?
)
