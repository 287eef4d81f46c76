package com.braravia.resilient.digital.models

/**
 * Request body that records whether an employee had contact with a COVID case.
 */
class RequestAddEmployeeCovidContact{
    var idEmployee: Long? = 0
    /**
    Sent as the string "false" or "true"
     **/
    var contactWithCovidPerson: String = "false"
}
