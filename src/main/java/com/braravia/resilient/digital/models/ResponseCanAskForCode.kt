/*
 * Gson maps this reply; its untyped data becomes generic maps, lists or primitives.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class ResponseCanAskForCode(
    @SerializedName("data") val data: Any?,
    @SerializedName("status") val status: Int?,
    @SerializedName("message") val message: String?
)
