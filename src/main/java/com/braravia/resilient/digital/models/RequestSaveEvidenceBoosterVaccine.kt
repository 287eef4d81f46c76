/*
 * Holds evidence and an employee id as nullable strings, both starting null.
 */
package com.braravia.resilient.digital.models

class RequestSaveEvidenceBoosterVaccine {
    var evidence: String? = null
    var idEmployee: String? = null
}
