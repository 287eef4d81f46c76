package com.braravia.resilient.digital.models

/**
 * Request body for a facility check-in. Every field starts null; an employee check-in sets the
 * employee number, a visitor check-in the visitor id.
 */
class RequestSaveCheckin {
    var idHeadquarter: Int? = null
    var employeeNumber: String? = null
    var idVisitor: Long? = null
    /**
     * temperature is sent as text, in whatever format the caller gives.
     */
    var temperature: String? = null
}
