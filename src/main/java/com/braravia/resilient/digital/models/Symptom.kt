/*
 * Describes one symptom read by Gson: a numeric id, its text, a status flag and a flag marking it
 * primary, all nullable.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class Symptom(
    @SerializedName("idSymptom")
    val idSymptom: Int?,
    @SerializedName("descSymptom")
    val descSymptom: String?,
    @SerializedName("statusSymptom")
    val statusSymptom: Boolean?,
    @SerializedName("primarySymptomFlag")
    val primarySymptomFlag: Boolean?,
)
