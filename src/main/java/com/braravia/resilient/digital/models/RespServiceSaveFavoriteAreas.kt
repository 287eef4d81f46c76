/*
 * Gson response for saving favorite areas: status, message and a FavoriteAreasSaved payload, all
 * nullable.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class RespServiceSaveFavoriteAreas(
    @SerializedName("status") val status: Int?,
    @SerializedName("data") val data: FavoriteAreasSaved?,
    @SerializedName("message") val message: String?
)
