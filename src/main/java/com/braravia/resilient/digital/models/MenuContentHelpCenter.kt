/*
 * Describes one help-center menu section from JSON, with its text, an icon string and nested
 * subsections that each hold a name and content.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class MenuContentHelpCenter(
        @SerializedName("section")
        val section: String,

        @SerializedName("description")
        val description: String,

        @SerializedName("icon")
        val icon: String,

        @SerializedName("subsection")
        val subsection: List<MenuSubsectionHelpCenter>
)
