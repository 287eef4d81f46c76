/*
 * Holds one help-center subsection's name and content text, mapped from JSON by Gson.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class MenuSubsectionHelpCenter(
        @SerializedName("name")
        val name: String,

        @SerializedName("content")
        val content: String
)
