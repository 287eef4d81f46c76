/*
 * Pairs a checkout temperature with an employee id, both defaulting to zero.
 */
package com.braravia.resilient.digital.models

class RequestSaveCheckout {
    var checkoutTemperature: Double = 0.0
    var idEmployee: Long = 0
}
