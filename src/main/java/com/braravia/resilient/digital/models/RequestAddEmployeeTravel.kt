/*
 * Holds an employee id, default 0, and a travel list that starts empty.
 */
package com.braravia.resilient.digital.models

class RequestAddEmployeeTravel {
    var idEmployee: Long? = 0
    var travels: List<Travel> = ArrayList()
}
