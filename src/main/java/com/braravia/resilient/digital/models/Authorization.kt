/*
 * Gson model of an eligibility answer: a yes/no flag, the reasons given, and a day count for
 * booster application.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class Authorization(
    @SerializedName("canDo")
    var canDo: Boolean?,
    @SerializedName("reasons")
    var reasons: ArrayList<String>?,
    @SerializedName("daysForBoosterApplication")
    var daysForBoosterApplication: Int?
)
