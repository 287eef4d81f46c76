/*
 * Collects the details of an external visitor's visit before it is saved. Every property is
 * mutable and nullable.
 */
package com.braravia.resilient.digital.models

/**
 * Because every property defaults to null, ExternalVisitToSave() builds an empty instance that can
 * be filled field by field.
 */
data class ExternalVisitToSave constructor(
    var responsiblePerson: Int? = null,
    var visitPurpose: String? = null,
    var startDate: String? = null,
    var endDate: String? = null,
    var accessPlace: String? = null,
    var fullName: String? = null,
    var organization: String? = null,
    var email: String? = null,
    var phone: String? = null,
    var language: Int? = null,
    var headquarter: Int? = null
)
