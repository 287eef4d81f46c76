/*
 * Plain checklist row with a description, a selection flag and an id defaulting to 0.
 */
package com.braravia.resilient.digital.adapters

class Row(
    var description: String,
    var selected: Boolean,
    var id: Long? = 0
)
