package com.braravia.resilient.digital.modules.passport

import com.braravia.resilient.digital.components.RequirementsDialogComponent

/**
 * Listens for the requirements dialog's accept button; its handler body is empty.
 */
class RequirementsDialogListener: RequirementsDialogComponent.MessageButtonsListener {
    override fun onAcceptButtonPressed() {
    }
}
