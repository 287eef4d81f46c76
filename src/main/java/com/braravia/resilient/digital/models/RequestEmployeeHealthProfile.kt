/*
 * Holds the pregnancy flag as a String, a mobility frequency and an employee id, defaulting to
 * empty strings and 0.
 */
package com.braravia.resilient.digital.models

class RequestEmployeeHealthProfile {
    var pregnancyStatusFlag: String? = ""
    var publicMobilityFrequency: String? = ""
    var idEmployee: Long? = 0
}
