/*
 * Holds a visit reason id and from and to dates as strings; every field starts null.
 */
package com.braravia.resilient.digital.models

class RequestAddExpressVisit {
	var idEmployee: Long? = null
	var idCatExpressVisitReason: Int? = null
	var fromDate: String? = null
	var toDate: String? = null
}
