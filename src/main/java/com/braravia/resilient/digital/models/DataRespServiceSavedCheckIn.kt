/*
 * Holds a JSON record mapped by Gson in which each of the 18 fields is nullable, so a key that is
 * missing or null in the payload leaves that property null instead of failing the parse. It
 * combines employee identity text, two Long ids, a nested EmployeeCheckIn object and eight Boolean
 * flags. The date in lunchScheduleDate stays a raw String, so callers must parse it themselves.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName repeats its property name, so a property can be renamed in Kotlin without
 * changing its JSON key. The Boolean flags have three states, and callers must keep null (absent)
 * apart from false, for example by testing == true. As a data class, its equality and copy cover
 * all 18 fields.
 */
data class DataRespServiceSavedCheckIn(@SerializedName("idEmployee")
                                       val idEmployee: Long?,
                                       @SerializedName("idCatLunch")
                                       val idCatLunch: Long?,
                                       @SerializedName("employeeNumber")
                                       val employeeNumber: String?,
                                       @SerializedName("name")
                                       val name: String?,
                                       @SerializedName("firstName")
                                       val firstName: String?,
                                       @SerializedName("lastName")
                                       val lastName: String?,
                                       @SerializedName("email")
                                       val email: String?,
                                       @SerializedName("employee")
                                       val employee: EmployeeCheckIn?,
                                       @SerializedName("suspectStatus")
                                       val suspectStatus: Boolean?,
                                       @SerializedName("riskStatus")
                                       val riskStatus: Boolean?,
                                       @SerializedName("covidConfirmation")
                                       val covidConfirmation: Boolean?,
                                       @SerializedName("officeConfirmationAccess")
                                       val officeConfirmationAccess: Boolean?,
                                       @SerializedName("lunchScheduleDate")
                                       val lunchScheduleDate: String?,
                                       @SerializedName("reason")
                                       val reason: String?,
                                       @SerializedName("error")
                                       val error: Boolean?,
                                       @SerializedName("visitor")
                                       val visitor: Boolean?,
                                       @SerializedName("needSymptomReminder")
                                       val needSymptomReminder: Boolean?,
                                       @SerializedName("needsDoctorCheck")
                                       val needsDoctorCheck: Boolean?)
