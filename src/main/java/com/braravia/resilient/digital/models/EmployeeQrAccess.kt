/*
 * Employee QR access details; id defaults to null and text fields to empty strings, though every
 * field also accepts null.
 */
package com.braravia.resilient.digital.models

data class EmployeeQrAccess(
    var id: Long? = null,
    var email: String? = "",
    var issuedDate: String? = "",
    var qrCodeBase64: String? = "",
    var color: String? = "",
    var gdc: String? = "",
    var cds: String? = "",
    var seat: String? = "",
    var lunchSchedule: String? = ""
)
