/*
 * Holds one project record mapped to and from JSON by Gson, nesting the responsible person's
 * contact details as a ProjectResponsible object.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a missing JSON key leaves null, and start and end dates stay
 * unparsed strings.
 */
data class Project (
    @SerializedName("idProjects")
    val idProjects:Int?,
    @SerializedName("projectName")
    val projectName:String?,
    @SerializedName("projectKey")
    val projectKey:String?,
    @SerializedName("idResponsible")
    val idResponsible:Long?,
    @SerializedName("startDate")
    val startDate:String?,
    @SerializedName("endDate")
    val endDate:String?,
    @SerializedName("idHeadquarter")
    val idHeadquarter:Int?,
    @SerializedName("status")
    val status:Boolean?,
    @SerializedName("projectResponsible")
    val projectResponsible: ProjectResponsible?
)
