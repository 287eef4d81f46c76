/*
 * Gson model linking an employee id to a nested Symptom; all fields are nullable and the detected
 * date stays an unparsed string.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class EmployeeSymptomData(
    @SerializedName("idEmployeeSymptom")
    val idEmployeeSymptom: Int?,
    @SerializedName("idEmployee")
    val idEmployee: Int?,
    @SerializedName("symptom")
    val symptom: Symptom?,
    @SerializedName("symptomDetectedDate")
    val symptomDetectedDate: String?
)
