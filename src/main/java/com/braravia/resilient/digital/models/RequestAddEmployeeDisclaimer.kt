/*
 * Holds an employee id, default 0, and a disclaimer flag, default false.
 */
package com.braravia.resilient.digital.models

class RequestAddEmployeeDisclaimer {
    var idEmployee: Long? = 0
    var disclaimerFlag: Boolean = false
}
