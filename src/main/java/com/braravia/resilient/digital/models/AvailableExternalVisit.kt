/*
 * Holds one external visit record. Each property is bound by @SerializedName to a JSON key of the
 * same name. The record nests a responsible person, a status, a language and a chatbot status
 * object.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so a record can be built from any subset of fields. startDate
 * and endDate stay raw strings and are not parsed here.
 */
data class  AvailableExternalVisit (
    @SerializedName("idVisitor")
    val idVisitor: Int? = null ,
    @SerializedName("fullName")
    val fullName: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("phone")
    val phone: String? = null,
    @SerializedName("responsiblePerson")
    val responsiblePerson: ResponsiblePerson? = null,
    @SerializedName("accessPlace")
    val accessPlace: String? = null,
    @SerializedName("visitPurpose")
    val visitPurpose: String? = null,
    @SerializedName("organization")
    val organization: String? = null,
    @SerializedName("startDate")
    val startDate: String? = null,
    @SerializedName("endDate")
    val endDate: String? = null,
    @SerializedName("status")
    val status: StatusExternalVisit? = null,
    @SerializedName("language")
    val language: LanguageExternalVisit? = null,
    @SerializedName("catChatbotStatus")
    val catChatbotStatus: ChatBotStatus? = null
)
