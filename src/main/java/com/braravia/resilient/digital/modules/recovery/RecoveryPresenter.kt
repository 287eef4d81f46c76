/*
 * Sits between the recovery view and RecoveryModel. Each request shows progress and calls the
 * model with the presenter itself as listener, and each model callback is forwarded to the view.
 */
package com.braravia.resilient.digital.modules.recovery

import com.braravia.resilient.digital.models.RequestAddEmployeeRecovery
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.utilities.storage.AppDatabase

/**
 * The view is nullable and always reached through ?., so with a null view requests still run but
 * their results are dropped.
 */
class RecoveryPresenter(val view: RecoveryContract.View?): RecoveryContract.Presenter, RecoveryContract.Model.OnFinishedListener {

    val model = RecoveryModel()

    override fun refreshToken() {
        view?.showProgress()
        model.refreshToken(this)
    }

    override fun addEmployeeRecovery(
        appDatabase: AppDatabase?,
        body: RequestAddEmployeeRecovery
    ) {
        view?.showProgress()
        model.addEmployeeRecovery(appDatabase, body, this)
    }

    /**
     * Unlike the other callbacks, this one forwards without calling hideProgress.
     */
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        view?.onFinishedRefreshToken(response)
    }

    override fun onFinishedAddEmployeeRecovery() {
        view?.hideProgress()
        view?.onFinishedAddEmployeeRecovery()
    }

    override fun onFailureMessage(t: Int?) {
        view?.hideProgress()
        view?.onResponseMessage(t)
    }

    override fun onFailure(t: Throwable) {
        view?.hideProgress()
        view?.onResponseFailure(t)
    }

}
