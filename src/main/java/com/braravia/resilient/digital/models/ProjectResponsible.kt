/*
 * Carries a project responsible's name, email and phone as nullable strings mapped by Gson.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * The annotations fix the JSON keys, so renaming a property keeps the mapping intact.
 */
data class ProjectResponsible (
    @SerializedName("firstName")
    val firstName:String?,
    @SerializedName("lastName")
    val lastName:String?,
    @SerializedName("secondLastName")
    val secondLastName:String?,
    @SerializedName("email")
    val email:String?,
    @SerializedName("phone")
    val phone:String?
)
