/*
 * Mediates between a HealthContract.View and a HealthModel: each request shows progress and passes
 * this presenter to the model as the listener, and each model callback forwards its result to the
 * view. The view may be null, in which case every view call is skipped while requests still run.
 */
package com.braravia.resilient.digital.modules.questionnaire.health

import com.braravia.resilient.digital.models.RequestAddEmployeeHealthCondition
import com.braravia.resilient.digital.models.RespGetConditions
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.utilities.storage.AppDatabase

class HealthPresenter(val view: HealthContract.View?) : HealthContract.Presenter,
    HealthContract.Model.OnFinishedListener {
    val model: HealthModel = HealthModel()

    override fun refreshToken() {
        view?.showProgress()
        model.refreshToken(this)
    }

    override fun getConditions(appDatabase: AppDatabase?) {
        view?.showProgress()
        model.getConditions(appDatabase, this)
    }

    override fun addEmployeeConditions(appDatabase: AppDatabase?, body: RequestAddEmployeeHealthCondition) {
        view?.showProgress()
        model.addEmployeeHealthConditions(appDatabase, body, this)
    }

    /**
     * Unlike the other callbacks, this one does not call hideProgress, so progress shown by
     * refreshToken is not hidden here.
     */
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        view?.onFinishedRefreshToken(response)
    }

    override fun onFinishedGetConditions(response: RespGetConditions?) {
        view?.hideProgress()
        view?.onFinishedGetConditions(response)
    }

    override fun onFinishedAddEmployeHealthConditions() {
        view?.hideProgress()
        view?.onFinishedAddEmployeHealthConditions()
    }

    override fun onFailure(t: Throwable?) {
        view?.hideProgress()
        view?.onResponseFailure(t)
    }

    override fun onFailureMessage(t: Int?) {
        view?.hideProgress()
        view?.onResponseMessage(t)
    }
}
