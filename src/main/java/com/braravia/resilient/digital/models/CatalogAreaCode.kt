/*
 * Gson model for a country calling-code entry with ISO code, numeric code and allowed phone-number
 * length bounds.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so phone validation must treat an absent minPhoneLength or
 * maxPhoneLength as having no bound; numCode is kept as a String, unchanged from the JSON.
 */
data class CatalogAreaCode(
    @SerializedName("country")
    val country: String?,
    @SerializedName("idCatAreaCode")
    val idCatAreaCode: Int?,
    @SerializedName("isoCode")
    val isoCode: String?,
    @SerializedName("numCode")
    val numCode: String?,
    @SerializedName("maxPhoneLength")
    val maxPhoneLength: Int?,
    @SerializedName("minPhoneLength")
    val minPhoneLength: Int?
)
