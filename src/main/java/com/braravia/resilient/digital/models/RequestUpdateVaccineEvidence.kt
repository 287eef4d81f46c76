/*
 * Groups an application number, vaccine type, employee and evidence, all nullable and mutable.
 */
package com.braravia.resilient.digital.models

class RequestUpdateVaccineEvidence {
    var applicationNumber: Int? = null
    var idVaccineType: Int? = null
    var idEmployee: Int? = null
    var evidence: String? = null
}
