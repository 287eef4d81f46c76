/*
 * Mutable row model: its text is shown by VaccinationAdapter, and selected drives the row's
 * highlight and checkbox.
 */
package com.braravia.resilient.digital.adapters

class VaccinationPlace constructor(placeDescription: String, selected: Boolean) {
    var placeDescription: String
    var selected: Boolean
    init {
        this.placeDescription = placeDescription
        this.selected = selected
    }
}
