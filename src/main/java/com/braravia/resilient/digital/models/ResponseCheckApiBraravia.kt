/*
 * Gson maps this reply into a nullable status and a Data payload.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class ResponseCheckApiBraravia(
    @SerializedName ("status") val status: Int?,
    @SerializedName ("data") val data: Data?
)
