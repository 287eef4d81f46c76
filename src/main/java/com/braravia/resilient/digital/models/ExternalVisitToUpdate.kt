/*
 * Carries an external visit's details in mutable properties. Every property is nullable and
 * defaults to null, so an instance can be built empty and filled in field by field.
 */
package com.braravia.resilient.digital.models

data class ExternalVisitToUpdate(
        var responsiblePerson: Int?= null,
        var visitPurpose: String?= null,
        var startDate: String?= null,
        var endDate: String?= null,
        var accessPlace: String?= null,
        var fullName: String? = null,
        var organization: String? = null,
        var email: String? = null,
        var phone: String? = null,
        var language: Int? = null,
        var headquarter: Int? = null,
        var idVisitor: Int? = null
)
