/*
 * Mutable holder for one employee's test details, with serology, PCR and antigen groups that each
 * pair results with evidence and its extension.
 */
package com.braravia.resilient.digital.models

class RequestAddEmployeeCovidTest {
    /**
     * Serology fields start as null, while PCR and antigen fields start as empty strings or false,
     * so an unset serology part stays distinct.
     */
    var serologyEvidence: String? = null
    var serologyEvidenceExt: String? = null
    var serologyIGG: Boolean? = null
    var serologyIGM: Boolean? = null
    var serologyType: String?= null
    var idEmployee: Long? = 0
    var lab: String? = ""
    var labTypeTest: String? = ""
    var testDate: String? = ""
    var pcrEvidenceExt: String? = ""
    var pcr: Boolean? = false
    var pcrEvidence: String? = ""
    var antigenEvidence: String? = ""
    var antigen: Boolean? = false
    var antigenEvidenceExt: String? = ""
}
