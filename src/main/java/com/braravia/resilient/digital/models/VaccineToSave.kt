/*
 * Carries vaccine details to be saved. Each constructor value is copied once into a mutable
 * Selected property, so later edits change only that copy.
 */
package com.braravia.resilient.digital.models

data class VaccineToSave(
    val vaccineDate: String?,
    val vaccinePlace: String?,
    val vaccineType: String?,
    val vaccineApplication: String?,
    val vaccineSecondApplicationDate: String?,
    val requiredApplications: Int?,
    val vaccineTypeId: Int?,
    var vaccineEvidence: String?
) {
    /**
     * Body properties are left out of equals, hashCode, toString and copy, and copy() resets them
     * to the constructor values.
     */
    var vaccineDateSelected: String? = vaccineDate
    var vaccinePlaceSelected: String? = vaccinePlace
    var vaccineTypeSelected: String? = vaccineType
    var vaccineApplicationSelected: String? = vaccineApplication
    var vaccineSecondApplicationDateSelected: String? = vaccineSecondApplicationDate
    var vaccineRequiredApplicationsSelected: Int? = requiredApplications
    var vaccineTypeIdSelected: Int? = vaccineTypeId
    var vaccineEvidenceSelected: String? = vaccineEvidence
}
