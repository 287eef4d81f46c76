/*
 * Carries one vaccine type's values, read by Gson from the JSON keys in each SerializedName
 * annotation; every field may be null.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class VaccineTypeDetails (
    @SerializedName("id")
    val id:Int?,
    @SerializedName("name")
    val name:String?,
    @SerializedName("numberDosis")
    val numberDosis:Int?,
    @SerializedName("laboratory")
    val laboratory:String?,
    @SerializedName("applicationPeriod")
    val applicationPeriod:Int?
)
