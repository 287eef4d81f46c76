/*
 * Connects a requirements screen to SpecialRequirementsModel. Each request method passes its
 * arguments to the model along with this presenter as the completion listener, and each listener
 * callback relays the model's result to the view. Most requests call showProgress first, and the
 * failure callbacks and most success callbacks call hideProgress. Because view is nullable, every
 * view call uses a safe call and is skipped when no view is attached.
 */
package com.braravia.resilient.digital.modules.requirements

import com.braravia.resilient.digital.models.RequestGetRecommendations
import com.braravia.resilient.digital.models.RequestSaveRequirementsSpecial
import com.braravia.resilient.digital.models.RespServiceGetRequirementsSpecial
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.RespServiceRecommendations
import com.braravia.resilient.digital.utilities.storage.AppDatabase

class SpecialRequirementsPresenter(val view: SpecialRequirementsContract.View?) : SpecialRequirementsContract.Presenter, SpecialRequirementsContract.Model.OnFinishedListener {

    /**
     * A new model is created for each presenter instance, and every request hands this presenter
     * to it as the listener.
     */
    val model: SpecialRequirementsModel = SpecialRequirementsModel()

    override fun refreshToken() {
        view?.showProgress()
        model.refreshToken(this)
    }

    override fun getRequirements(appDatabase: AppDatabase?, body: RequestGetRecommendations) {
        view?.showProgress()
        model.getRequirements(appDatabase, body, this)
    }

    /**
     * This request shows no progress indicator, and onFinishedGetRequirementsSpecial hides none.
     * It therefore leaves any spinner started by another request untouched.
     */
    override fun getRequirementsSpecial(appDatabase: AppDatabase?, idContractor: Long?, projectKey: String) {
        model.getRequirementsSpecial(appDatabase, idContractor, projectKey, this)
    }

    override fun saveRequirementsSpecial(appDatabase: AppDatabase?, body: RequestSaveRequirementsSpecial) {
        view?.showProgress()
        model.saveRequirementsSpecial(appDatabase, body, this)
    }

    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        view?.onFinishedRefreshToken(response)
    }

    override fun onFinishedGetRequirements(response: RespServiceRecommendations?) {
        view?.hideProgress()
        view?.onFinishedGetRequirements(response)
    }

    override fun onFinishedGetRequirementsSpecial(response: RespServiceGetRequirementsSpecial?) {
        view?.onFinishedGetRequirementsSpecial(response)
    }

    override fun onFinishedSaveRequirementsSpecial() {
        view?.hideProgress()
        view?.onFinishedSaveRequirementsSpecial()
    }

    /**
     * Progress is hidden before the failure is reported, so the indicator clears whichever request
     * failed.
     */
    override fun onFailure(t: Throwable?) {
        view?.hideProgress()
        view?.onResponseFailure(t)
    }

    /**
     * This is the failure path that carries an Int code instead of an exception, and it is relayed
     * through onResponseMessage.
     */
    override fun onFailureMessage(t: Int?) {
        view?.hideProgress()
        view?.onResponseMessage(t)
    }
}
