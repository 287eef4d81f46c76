/*
 * A mutable travel record whose city and dates default to empty, source to null.
 */
package com.braravia.resilient.digital.models

data class Travel(
    var travelCity: String? = "",
    var travelDate: String? = "",
    var leaveDate: String? = "",
    var travelSource: String? = null
)
