/*
 * Reports questionnaire selections as a nullable, mutable Long-to-Long map.
 */
package com.braravia.resilient.digital.interfaces

interface WorkplaceCallback {
    fun onQuestionnaireSelected(optionSelected: MutableMap<Long, Long>?)
}
