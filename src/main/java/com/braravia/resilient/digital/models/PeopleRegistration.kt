/*
 * Visitor registration record; every field defaults to null, so an instance can start empty and be
 * filled in later.
 */
package com.braravia.resilient.digital.models

data class PeopleRegistration(
    var firstName: String? = null,
    var lastName: String? = null,
    var temperature: Double? = null,
    var checkInDate: String? = null,
    var checkOutDate: String? = null,
    var fullName: String? = null,
    var idVisitor: Int? = null
)
