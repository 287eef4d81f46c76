/*
 * Every field is nullable and starts null, including a required-applications count kept beside the
 * application number.
 */
package com.braravia.resilient.digital.models

class RequestSaveVaccine {
    var applicationDate: String? = null
    var applicationNumber: Int? = null
    var applicationPlaceName: String? = null
    var evidence: String? = null
    var idVaccineType: Int? = null
    var requiredApplications: Int? = null
}
