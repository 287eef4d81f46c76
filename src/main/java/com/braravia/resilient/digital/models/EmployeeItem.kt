/*
 * Mutable holder for an employee id, which defaults to 0 when omitted.
 */
package com.braravia.resilient.digital.models

class EmployeeItem (
        var idEmployee: Long = 0L

)
