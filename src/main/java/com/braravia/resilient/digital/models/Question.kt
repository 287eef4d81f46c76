/*
 * Describes one question parsed by Gson: its id, title, element and value types, constraints and
 * options, each null when its key is missing.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class Question(
    @SerializedName("idQuestion") val idQuestion: Long?,
    @SerializedName("title") val title: String?,
    @SerializedName("elementType") val elementType: String?,
    @SerializedName("allowNoneOption") val allowNoneOption: Boolean?,
    @SerializedName("valueType") val valueType: String?,
    @SerializedName("constrains") val constrains: Constrains?,
    @SerializedName("options") val options: List<Option>?
)
