/*
 * Listens for the incident dialog's accept button, which passes in the built RequestAddIncident;
 * the handler's body is empty.
 */
package com.braravia.resilient.digital.modules.passport

import com.braravia.resilient.digital.components.IncidentDialogComponent
import com.braravia.resilient.digital.models.RequestAddIncident

class IncidentDialogListener : IncidentDialogComponent.MessageButtonsListener {
    override fun onAcceptButtonPressed(requestAddIncident: RequestAddIncident) {
    }
}
