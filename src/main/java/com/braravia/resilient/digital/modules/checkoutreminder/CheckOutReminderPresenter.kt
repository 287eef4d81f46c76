/*
 * Relays check-in requests from the reminder view to CheckOutReminderModel and passes each result
 * or failure back, doing nothing when the view is null.
 */
package com.braravia.resilient.digital.modules.checkoutreminder

import com.braravia.resilient.digital.models.RespGetCheckin
import com.braravia.resilient.digital.utilities.storage.AppDatabase

class CheckOutReminderPresenter(
    val view: CheckOutReminderContract.View?
) : CheckOutReminderContract.Presenter, CheckOutReminderContract.Model.OnFinishedListener {
    val model = CheckOutReminderModel()

    /**
     * Passes this presenter as the model's listener, so replies return through the three overrides
     * below.
     */
    override fun getCheckin(appDatabase: AppDatabase?, idEmployee: String, date: String) {
        model.getCheckin(appDatabase, idEmployee, date, this)
    }

    override fun onFinishedGetCheckin(response: RespGetCheckin?) {
        view?.onFinishedGetCheckin(response)
    }

    override fun onFailure(t: Throwable?) {
        view?.onResponseFailure(t)
    }

    override fun onFailureMessage(t: Int?) {
        view?.onResponseMessage(t)
    }
}
