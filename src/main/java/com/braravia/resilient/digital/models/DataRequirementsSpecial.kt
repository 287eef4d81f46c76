package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

// ------ Data requirements ----------------

data class DataRequirementsSpecial(
    @SerializedName("comments")
    val comments:List<Comment>?,
    @SerializedName("requirements")
    val requirements:List<Requirement>?
)
