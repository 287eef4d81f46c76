/*
 * Gson fills the status, the message and a read-only nullable list of strings from the response.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class RespServiceGetFavoriteAreas(
    @SerializedName("status") val status: Int?,
    @SerializedName("data") val data: List<String>?,
    @SerializedName("message") val message: String?
)
