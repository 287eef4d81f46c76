/*
 * Gson maps the JSON key lang onto language, and menu onto a list of help-center menu entries.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RespServiceGetContentHelpCenter (
    @SerializedName("lang") val language: String,
    @SerializedName("menu") val menu:List<MenuContentHelpCenter>
)
