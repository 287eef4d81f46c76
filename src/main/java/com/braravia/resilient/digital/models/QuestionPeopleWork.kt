/*
 * Holds one questionnaire question as Gson reads it, together with its list of answers; both ids
 * here are Int, while Question uses Long.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Plain class, so two instances with equal values are not equal; isMandatory arrives as a number,
 * not a Boolean.
 */
class QuestionPeopleWork(@SerializedName("idQuestionnaire")
                         val idQuestionnaire :   Int?  ,
                         @SerializedName("idQuestion")
                         val idQuestion :  Int?  ,
                         @SerializedName("question")
                         val question :  String?  ,
                         @SerializedName("isMandatory")
                         val isMandatory :  Int?  ,
                         @SerializedName("answers")
                         val answers :  List<Answers>?
                         )
