/*
 * Mutable record of one employee's serology and PCR test results.
 */
package com.braravia.resilient.digital.models

class EmployeeCovidTest {
    /**
     * Defaults mix null, empty text and false, so readers must handle each.
     */
    var idEmployee:Long? = 0
    var serologyIGM:Boolean? = null
    var serologyIGG:Boolean? = null
    var serologyEvidence:String? = null
    var serologyType:String? = null
    var lab:String? = ""
    var labTypeTest:String? = ""
    var testDate:String? = ""
    var serologyEvidenceExt:String? = null
    var pcrEvidenceExt:String? = ""
    var pcr:Boolean? = false
    var pcrEvidence:String? = ""

}
