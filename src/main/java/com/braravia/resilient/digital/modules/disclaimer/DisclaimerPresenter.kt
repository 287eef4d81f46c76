/*
 * Connects the disclaimer View to DisclaimerModel. Each request method shows progress and starts
 * the model call with the presenter itself as the listener, and each listener callback hides
 * progress and forwards the result to the view. The view is nullable and is only reached through
 * safe calls, so with a null view the requests still run but their results are dropped.
 */
package com.braravia.resilient.digital.modules.disclaimer

import com.braravia.resilient.digital.models.RequestAddEmployeeDisclaimer
import com.braravia.resilient.digital.models.RespServiceDisclaimer
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.utilities.storage.AppDatabase

class DisclaimerPresenter(val view: DisclaimerContract.View?): DisclaimerContract.Presenter,
    DisclaimerContract.Model.OnFinishedListener
{
    val model=DisclaimerModel()

    override fun refreshToken()
    {
        view?.showProgress()
        model.refreshToken(this)
    }

    override fun getDisclaimer(appDatabase: AppDatabase?, _format: String, language: String) {
        view?.showProgress()
        model.getDisclaimer(appDatabase, _format, language,this)
    }

    override fun addEmployeeDisclaimer(appDatabase: AppDatabase?, body: RequestAddEmployeeDisclaimer) {
        view?.showProgress()
        model.addEmployeeDisclaimer(appDatabase, body, this)
    }


    // Unlike the other callbacks, this one does not hide the progress indicator, so it stays shown
    // when the view receives the tokens.
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        view?.onFinishedRefreshToken(response)
    }

    override fun onFinishedGetDisclaimer(response: RespServiceDisclaimer?) {
        view?.hideProgress()
        view?.onFinishedGetDisclaimer(response)
    }

    override fun onFinishedAddEmployeeDisclaimer() {
        view?.hideProgress()
        view?.onFinishedAddEmployeeDisclaimer()
    }

    override fun onFailure(t: Throwable){
        view?.hideProgress()
        view?.onResponseFailure(t)
    }

    override fun onFailureMessage(t: Int?) {
        view?.hideProgress()
        view?.onResponseMessage(t)
    }
}
