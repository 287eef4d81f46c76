/*
 * Gson fills this from a check-in reply's JSON keys; a missing data or message arrives as null.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RespServiceSavedCheckin(
    @SerializedName ("status") val status: Int,
    @SerializedName ("data") val data: DataRespServiceSavedCheckIn?,
    @SerializedName ("message") val message: String?
)
