/*
 * Holds a CDS row's identifier and seat count for CDSViewCellAdapter.
 */
package com.braravia.resilient.digital.adapters

class CDS(
    var idCds: String,
    var noSeats: Int
)
