/*
 * Listens for the incident notification dialog's accept button, which passes an incident id and a
 * RequestConfirmIncident; the handler's body is empty.
 */
package com.braravia.resilient.digital.modules.passport

import com.braravia.resilient.digital.components.IncidentNotificationDialogComponent
import com.braravia.resilient.digital.models.RequestConfirmIncident

class IncidentNotificationDialogListener: IncidentNotificationDialogComponent.MessageButtonsListener {
    override fun onAcceptButtonPressed(idIncident : String,requestConfirmIncident: RequestConfirmIncident) {
    }
}
