package com.braravia.resilient.digital.models

/**
 * Request body for updating the employee profile. Every field starts null; birthDate and
 * birthYear are both Strings, and usually only one of them is sent.
 */
class RequestEmployeeProfile {
    var idEmployee: Long? = null
    var photo: String? = null
    var gender: String? = null
    var birthDate: String? = null
    var birthYear: String? = null
    var phone: String? = null
    var idCatAreaCode: Int? = null
    /**
     * language is an Int code here, unlike the String language of the recommendations request.
     */
    var language: Int? = null
    var questionnaireOnWhatsapp: Boolean? = null
}
