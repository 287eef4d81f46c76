/*
 * Every field is nullable, so a missing key in the JSON leaves null and callers must check before
 * use.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RequestGetCatalogAreaCode(
    @SerializedName("data")
    val data: ArrayList<CatalogAreaCode>?,
    @SerializedName("status")
    val status: Int?,
    @SerializedName("message")
    val message: String?
)
