/*
 * Groups four Language sets under the JSON keys es, en, fr and pt, each parsed by Gson into a
 * complete Language.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class Languages(
    @SerializedName("es")
    val es : Language,
    @SerializedName("en")
    val en : Language,
    @SerializedName("fr")
    val fr : Language,
    @SerializedName("pt")
    val pt : Language
)
