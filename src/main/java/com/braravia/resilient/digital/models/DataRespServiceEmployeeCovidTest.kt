/*
 * Holds one employee COVID test record read from JSON by Gson, with each property bound by
 * @SerializedName to the JSON key of the same name; every property is nullable, so a missing key
 * leaves it null.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * The PCR and serology evidence values each sit beside an Ext property, but nothing in this class
 * links a pair, so callers must read them together.
 */
data class DataRespServiceEmployeeCovidTest(

    @SerializedName("idEmployeeCovidTest")
    val idEmployeeCovidTest: Int?,

    @SerializedName("idEmployee")
    val idEmployee: Int?,

    @SerializedName("lab")
    val lab: String?,

    @SerializedName("labTypeTest")
    val labTypeTest: String?,

    @SerializedName("testResult")
    val testResult: Boolean?,

    @SerializedName("testDate")
    val testDate: String?,

    @SerializedName("pcr")
    val pcr: Boolean?,

    @SerializedName("pcrEvidenceExt")
    val pcrEvidenceExt: String?,

    @SerializedName("pcrEvidence")
    val pcrEvidence: String?,

    @SerializedName("serologyIGG")
    val serologyIGG: Boolean?,

    @SerializedName("serologyIGM")
    val serologyIGM: Boolean?,

    @SerializedName("serologyType")
    val serologyType: String?,

    @SerializedName("serologyEvidence")
    val serologyEvidence: String?,

    @SerializedName("serologyEvidenceExt")
    val serologyEvidenceExt: String?

) {
}
