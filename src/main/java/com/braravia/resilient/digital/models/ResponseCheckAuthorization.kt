/*
 * Gson maps an authorization-check reply; its fields are var, so code can overwrite them after
 * parsing.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class ResponseCheckAuthorization(
    @SerializedName ("data") var data: DataAuthorization?,
    @SerializedName ("message") var message: String?,
    @SerializedName ("status") var status: Int?
)
