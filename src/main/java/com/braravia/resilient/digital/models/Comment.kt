/*
 * Holds one comment record read by Gson. All fields are nullable, so a JSON key that is absent
 * leaves its property null. createdDate stays a raw string.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class Comment(
    @SerializedName("comment")
    val comment: String?,
    @SerializedName("createdDate")
    val createdDate: String?,
    @SerializedName("idChecklistComments")
    val idChecklistComments: Int?,
    @SerializedName("idContractor")
    val idContractor: Int?,
    @SerializedName("idDepartment")
    val idDepartment: Int?,
    @SerializedName("idProject")
    val idProject: Int?,
    @SerializedName("idResponsible")
    val idResponsible: Int?,
    @SerializedName("responsibleName")
    val responsibleName: String?
)
