/*
 * All fields default to null, so callers name only the values they set.
 */
package com.braravia.resilient.digital.models

data class RequestSaveExpressVisit(
    var idHeadquarter: Int? = null,
    var idEmployee: Int? = null,
    var idCatExpressVisitReason: Int? = null,
    var fromDate: String? = null,
    var toDate: String? = null,
)
