/*
 * Seat entry holding its id, selection, availability flag and availability date.
 */
package com.braravia.resilient.digital.adapters

class Seat(
    var idSeat: String,
    var selected: Boolean,
    var isAvailable: Boolean,
    var dateAvailable: String
)
