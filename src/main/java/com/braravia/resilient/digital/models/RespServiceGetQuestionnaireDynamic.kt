/*
 * Gson reads a questionnaire payload into this class: language, title and question list. Every
 * field is nullable, so a missing JSON key arrives as null.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RespServiceGetQuestionnaireDynamic (
	@SerializedName("lang") val lang : String?,
	@SerializedName("questionnaireTitle") val questionnaireTitle : String?,
	@SerializedName("questions") val questions : List<Question>?
)
