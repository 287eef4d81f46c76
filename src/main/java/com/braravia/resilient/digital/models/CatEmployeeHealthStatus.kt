/*
 * Gson model that maps a JSON object holding a nullable id and a nullable description text.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Both properties are nullable, so a JSON object without either key still parses, and callers must
 * null-check both.
 */
data class CatEmployeeHealthStatus(
    @SerializedName("idCatEmployeeHealthStatus")
    val idCatEmployeeHealthStatus: Int?,
    @SerializedName("desc")
    val desc: String?
)
