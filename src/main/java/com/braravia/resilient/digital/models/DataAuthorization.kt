package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

// ---------- Data Authorization -----------

data class DataAuthorization(
    @SerializedName("scheduleVaccineAuth")
    var scheduleVaccineAuth:Authorization?,
    @SerializedName("saveVaccineAuth")
    var saveVaccineAuth: Authorization?,
    @SerializedName("reinforcementAuthorization")
    var reinforcementAuthorization: Authorization?
)
