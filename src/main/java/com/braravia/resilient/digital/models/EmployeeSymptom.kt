/*
 * Mutable symptom record whose fields all default to null, allowing empty construction.
 */
package com.braravia.resilient.digital.models

data class EmployeeSymptom(
    var idSymptom : Long? = null,
    var descSymptom: String? = null,
    var statusSymptom: String? = null
)
