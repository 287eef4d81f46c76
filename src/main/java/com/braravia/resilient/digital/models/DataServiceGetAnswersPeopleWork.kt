/*
 * Maps two optional JSON keys: lastAnsweredInOffice as an unparsed String and a nested
 * LastHomeOfficeAnswers object.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class DataServiceGetAnswersPeopleWork(
    @SerializedName("lastAnsweredInOffice") val lastAnsweredInOffice: String?,
    @SerializedName("lastHomeOfficeAnswers") val lastHomeOfficeAnswers: LastHomeOfficeAnswers?
)
