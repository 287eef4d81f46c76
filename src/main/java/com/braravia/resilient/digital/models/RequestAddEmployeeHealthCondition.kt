/*
 * Holds an employee's condition list, empty by default, plus a nullable pregnancy flag and a
 * mobility frequency.
 */
package com.braravia.resilient.digital.models

class RequestAddEmployeeHealthCondition {
    var idEmployee: Long? = 0
    var conditions: List<EmployeeConditions> = ArrayList()
    var pregnancyStatusFlag: Boolean? = null
    var publicMobilityFrequency: String? = ""
}
