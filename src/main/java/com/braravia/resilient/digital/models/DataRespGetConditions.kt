package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

// ---------- GET LIST CONDITION ----------

data class DataRespGetConditions(
    @SerializedName("idConditions")
    var idConditions:Long? =0,
    @SerializedName("descConditions")
    var descConditions:String? = "",
    @SerializedName("statusConditions")
    var statusConditions:String? = ""
)
