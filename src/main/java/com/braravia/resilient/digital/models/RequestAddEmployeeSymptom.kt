/*
 * Holds an employee's symptom list; here idEmployee defaults to null, not 0.
 */
package com.braravia.resilient.digital.models

class RequestAddEmployeeSymptom {
    var idEmployee: Long? = null
    var symptoms: List<EmployeeSymptom>? = ArrayList()
}
