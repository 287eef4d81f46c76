/*
 * Pairs an idCds string with a mutable seat count, noSeats.
 */
package com.braravia.resilient.digital.adapters

class GDC(var idCds: String, var noSeats : Int) {
}
