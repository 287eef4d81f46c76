/*
 * Mutable pass request holding a date range, headquarter id and visit-reason id as strings, all
 * null by default.
 */
package com.braravia.resilient.digital.models

data class TemporaryPass(
    var fromDate:String? = null,
    var toDate:String? = null,
    var idHeadquarter:String? = null,
    var idCatExpressVisitReason:String? = null
)
