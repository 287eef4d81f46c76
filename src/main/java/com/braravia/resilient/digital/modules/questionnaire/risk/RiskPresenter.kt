/*
 * Sits between a nullable view and a RiskModel it creates itself, acting as the model's listener
 * and forwarding each result to the view. Every view call is null-safe, so with a null view the
 * results are dropped without error.
 */
package com.braravia.resilient.digital.modules.questionnaire.risk

import com.braravia.resilient.digital.models.RequestAddQuestionnaireAnswers
import com.braravia.resilient.digital.models.RespServiceCities
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.utilities.storage.AppDatabase

class RiskPresenter(val view: RiskContract.View?) : RiskContract.Presenter, RiskContract.Model.OnFinishedListener {

    val model: RiskModel = RiskModel()

    /**
     * showProgress is called here, but onFinishedRefreshToken below does not hide it, so the view
     * must hide it on success.
     */
    override fun refreshToken() {
        view?.showProgress()
        model.refreshToken(this)
    }

    /**
     * No progress indicator is shown for city lookups, though a failure still calls hideProgress.
     */
    override fun getCities(appDatabase: AppDatabase?, search: String) {
        model.getCities(appDatabase, search, this)
    }

    override fun addQuestionnaireAnswers(appDatabase: AppDatabase?, body: RequestAddQuestionnaireAnswers) {
        view?.showProgress()
        model.addQuestionnaireAnswers(appDatabase, body, this)
    }

    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        view?.onFinishedRefreshToken(response)
    }

    override fun onFinishedGetCities(response: RespServiceCities?) {
        view?.onFinishedGetCities(response)
    }

    override fun onFinishedAddQuestionnaireAnswers() {
        view?.hideProgress()
        view?.onFinishedAddQuestionnaireAnswers()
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
