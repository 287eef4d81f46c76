/*
 * Gson maps a checkout reply; besides message it reads an errorMessage key, and every field except
 * status can be null.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RespServiceSavedCheckout(
    @SerializedName ("status") val status: Int,
    @SerializedName ("errorMessage") val errorMessage: String?,
    @SerializedName ("message") val message: String?,
    @SerializedName ("data") val data: DataRespServiceSavedCheckout?
)
