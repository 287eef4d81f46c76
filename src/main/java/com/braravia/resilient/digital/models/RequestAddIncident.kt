/*
 * Holds headquarter id, incident type code and area id; the area id is a String.
 */
package com.braravia.resilient.digital.models

class RequestAddIncident {
    var idHeadquarter: Long = 0
    var incidentType: Int = 0
    var idArea: String = ""
}
