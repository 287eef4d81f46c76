/*
 * Requirement record that Gson builds from JSON, where each property's key matches its name and a
 * missing key leaves that property null.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Only evidence is a var, so it alone can be changed after parsing.
 */
data class Requirement(
    @SerializedName("approved") val approved: Boolean?,
    @SerializedName("createdBy") val createdBy: String?,
    @SerializedName("createdDate") val createdDate: String?,
    @SerializedName("evidence") var evidence: String?,
    @SerializedName("idDepartment") val idDepartment: Int?,
    @SerializedName("idProject") val idProject: Int?,
    @SerializedName("idRequirement") val idRequirement: Long?,
    @SerializedName("requirement") val requirement: String?
)
