/*
 * Holds only an employee id, which defaults to 0 rather than null.
 */
package com.braravia.resilient.digital.models

class RequestEmployeeQrAccess {
    var idEmployee: Long? = 0
}
