/*
 * Describes a visitor as a flat JSON record for Gson: related records appear as Int ids, dates
 * stay unparsed strings, and only the chatbot status is a nested object.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so a partial Visitor can be built by naming only the fields to
 * set.
 */
data class Visitor (
    @SerializedName("idVisitor") val idVisitor: Int? = null,
    @SerializedName("responsiblePerson") val responsiblePerson: Int? = null,
    @SerializedName("headquarter") val headquarter: Int? = null,
    @SerializedName("fullName") val fullName: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("visitPurpose") val visitPurpose: String? = null,
    @SerializedName("accessPlace") val accessPlace: String? = null,
    @SerializedName("organization") val organization: String? = null,
    @SerializedName("startDate") val startDate: String? = null,
    @SerializedName("endDate") val endDate: String? = null,
    @SerializedName("language") val language: Int? = null,
    @SerializedName("idStatus") val idStatus: Int? = null,
    @SerializedName("catChatbotStatus") val catChatbotStatus: ChatBotStatus? = null,
    @SerializedName("idCreatedBy") val idCreatedBy: Int? = null
)
