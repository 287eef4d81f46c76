/*
 * Holds a single note for confirming an incident, empty by default.
 */
package com.braravia.resilient.digital.models

class RequestConfirmIncident {
    var note: String = ""
}
