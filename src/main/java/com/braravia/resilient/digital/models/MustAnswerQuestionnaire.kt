/*
 * Wraps one nullable flag, so a missing or null key leaves it null.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class MustAnswerQuestionnaire(
    @SerializedName("mustAnswerQuestionnaire")
    val  mustAnswerQuestionnaire:Boolean?
)
