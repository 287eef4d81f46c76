/*
 * Holds an employee's temperature and oxygen level, both defaulting to 0.0 rather than null.
 */
package com.braravia.resilient.digital.models

class RequestAddEmployeeRecovery {
    var idEmployee: Long? = 0
    var temperature: Double? = 0.0
    var oxygenLevel: Double? = 0.0
}
