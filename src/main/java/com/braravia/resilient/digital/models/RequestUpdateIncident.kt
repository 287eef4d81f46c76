package com.braravia.resilient.digital.models

/**
 * Request body for updating an incident. Both fields start null until set.
 */
class RequestUpdateIncident {
    /**
     * status is an Int code, the same type the guard adapter matches incidents on.
     */
    var status: Int? = null
    var note: String? = null
}
