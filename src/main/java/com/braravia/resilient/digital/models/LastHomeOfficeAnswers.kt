/*
 * Maps a place and a list of question answers from JSON; both are nullable, and only place can be
 * reassigned.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class LastHomeOfficeAnswers(
        @SerializedName("place")
        var place: String?,

        @SerializedName("questionAnswers")
        val questionAnswers : List<QuestionAnswers>?
)
