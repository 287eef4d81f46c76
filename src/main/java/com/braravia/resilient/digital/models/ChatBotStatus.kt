/*
 * Gson model for a status record with an id, an integer status code and a reason text.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * All three properties are nullable, so an empty JSON object parses to an instance with every
 * property null.
 */
data class ChatBotStatus(
    @SerializedName("idChatBotStatus")
    val idChatBotStatus: Int?,
    @SerializedName("status")
    val status: Int?,
    @SerializedName("reason")
    val reason: String?
)
