/*
 * Describes one incident type with a numeric id, name, owning headquarter id and image path, all
 * nullable.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class IncidentTypes(
    @SerializedName("idType")val idType : Int?,
    @SerializedName("name")val name : String?,
    @SerializedName("idHeadquarter")val idHeadquarter : Int?,
    @SerializedName("imagePath") val imagePath : String?
)
