/*
 * Mutable holder for a vaccine application whose defaults preset application number 1, place
 * "Unknown" and the booster flag to true.
 */
package com.braravia.resilient.digital.models

class RequestSaveBoosterVaccine {
    var applicationDate: String? = null
    var applicationNumber: Int = 1
    var applicationPlaceName: String = "Unknown"
    var evidence: String? = null
    var evidenceFileName: String? = null
    var idVaccineType: Int? = null
    var isBoosterVaccine: Boolean = true
}
