package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

// ---------- Datos Generales ----------

data class DataProviderName(
    @SerializedName("providerName")
    val providerName:String?,
    @SerializedName("showNativeLogin")
    val showNativeLogin:Boolean?,
    @SerializedName("tenantId")
    val tenantId:String?
)
