package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/*
* Modelo de las apis keys
* */
data class Api_key(
        @SerializedName("current_key")
        val current_current_key: String)
