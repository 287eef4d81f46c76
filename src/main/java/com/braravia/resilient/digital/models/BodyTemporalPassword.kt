/*
 * Pairs a user name and an email, both nullable.
 */
package com.braravia.resilient.digital.models

data class BodyTemporalPassword (
    val cognitoUser: String?,
    val email: String?
)
