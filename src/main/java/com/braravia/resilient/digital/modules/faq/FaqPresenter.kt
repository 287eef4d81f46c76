/*
 * Connects the FAQ view to a FaqModel. Each request shows progress and passes this presenter as
 * the listener. Each callback forwards the model's result to the view, hiding progress first in
 * every case except a token refresh.
 */
package com.braravia.resilient.digital.modules.faq

import com.braravia.resilient.digital.models.RequestGetRecommendations
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.RespServiceRecommendations
import com.braravia.resilient.digital.utilities.storage.AppDatabase

class FaqPresenter (val view: FaqContract.View?) : FaqContract.Presenter,
    FaqContract.Model.OnFinishedListener {

    val model = FaqModel()

    override fun refreshToken() {
        view?.showProgress()
        model.refreshToken(this)
    }
    override fun getRecommendations(appDatabase: AppDatabase?, body: RequestGetRecommendations) {
        view?.showProgress()
        model.getRecommendations(appDatabase, body,this)
    }
    /**
     * There is no hideProgress call here, so the indicator shown by refreshToken is left as it is.
     */
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        view?.onFinishedRefreshToken(response)
    }
    override fun onFinishedGetRecommendations(response: RespServiceRecommendations?) {
        view?.hideProgress()
        view?.onFinishedGetRecommendations(response)
    }
    override fun onFailure(t: Throwable?) {
        view?.hideProgress()
        view?.onResponseFailure(t)
    }
    /**
     * t is the HTTP status code that FaqModel passes in.
     */
    override fun onFailureMessage(t: Int?) {
        view?.hideProgress()
        view?.onResponseMessage(t)
    }
}
