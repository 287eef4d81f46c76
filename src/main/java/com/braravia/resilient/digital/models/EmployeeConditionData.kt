/*
 * Gson fills this record of one employee condition, reading each field from its same-named JSON
 * key.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class EmployeeConditionData(
    @SerializedName("idEmployeeCondition")
    val idEmployeeCondition: Int?,
    @SerializedName("idEmployee")
    val idEmployee: Int?,
    @SerializedName("condition")
    val condition: Condition?,
    @SerializedName("conditionDetectedDate")
    val conditionDetectedDate: String?)
