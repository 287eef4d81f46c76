/*
 * Pairs a visitor id with a status id, both nullable.
 */
package com.braravia.resilient.digital.models

data class BodyUpdateAccessExternalVisits(

    val idVisitor: Int?,
    val idStatus: Int?,

)
