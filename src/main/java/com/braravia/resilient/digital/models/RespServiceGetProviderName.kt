/*
 * Gson maps a response into this: one nullable provider-name object, a message and a status code.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RespServiceGetProviderName(
    @SerializedName("data") val data:DataProviderName?,
    @SerializedName("message") val message: String?,
    @SerializedName("status") val status: Int?
)
