/*
 * Maps one JSON entry with a Long id, a description and the two flags statusSymptom and
 * primarySymptomFlag, all declared non-null. Data class equality compares all four fields.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class DataSymptom(@SerializedName("idSymptom")
                       val idSymptom: Long,
                       @SerializedName("descSymptom")
                       val descSymptom: String,
                       @SerializedName("statusSymptom")
                       val statusSymptom: Boolean,
                       @SerializedName("primarySymptomFlag")
                        val primarySymptomFlag: Boolean)
