/*
 * Reports mandatory selections as a Long-to-Long map, which may be null.
 */
package com.braravia.resilient.digital.interfaces

interface MandatoryCallback {
    fun onMandatorySelected(optionSelected: MutableMap<Long, Long>?)
}
