/*
 * Describes one language as a numeric id and a text description, both optional and read from JSON
 * by Gson.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class LanguageExternalVisit(
        @SerializedName("idLanguage")
        val idLanguage: Int? = null,
        @SerializedName("descLanguage")
        val descLanguage: String? = null
)
