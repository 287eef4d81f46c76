/*
 * Bridges the checkout confirmation dialog to the passport fragment: accepting it sends the
 * fragment's pending checkout request through its presenter.
 */
package com.braravia.resilient.digital.modules.passport

import com.braravia.resilient.digital.components.CustomDialogComponent
import com.braravia.resilient.digital.models.RequestSaveCheckout
import com.braravia.resilient.digital.modules.base.BaseApplication

class CheckoutDialogListener(private val passport: PassportFmnt): CustomDialogComponent.MessageButtonsListener {

    override fun onAcceptButtonPressed() {
        // A null employee id becomes 0, so the request always carries a number.
        passport.requestSaveCheckout.idEmployee = passport.idEmployee?:0
        passport.whoCallMe = "saveCheckout"
        passport.presenter.saveCheckout(BaseApplication.room,passport.requestSaveCheckout)
    }

}
