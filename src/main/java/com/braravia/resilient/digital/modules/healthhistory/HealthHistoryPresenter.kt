/*
 * Links the health history view to its model. Each request shows progress and passes this
 * presenter to the model as the listener. Each of the four listener callbacks hides progress and
 * forwards the result to the matching view method. Because view is nullable and every call uses
 * ?., a null view still lets requests run, but their results are dropped.
 */
package com.braravia.resilient.digital.modules.healthhistory

import com.braravia.resilient.digital.models.RequestGetHealthHistories
import com.braravia.resilient.digital.models.RespServiceGetTokens

class HealthHistoryPresenter(val view: HealthHistoryContract.View?) : HealthHistoryContract.Presenter, HealthHistoryContract.Model.OnFinishedListener {

    val model: HealthHistoryModel = HealthHistoryModel()

    override fun refreshToken() {
        view?.showProgress()
        model.refreshToken(this)
    }

    override fun getHealthHistories(idEmployee: Long?, date: String?) {
        view?.showProgress()
        model.getHealthHistories(idEmployee, date, this)
    }

    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        view?.hideProgress()
        view?.onFinishedRefreshToken(response)
    }

    override fun onFinishedGetHealthHistories(response: RequestGetHealthHistories?) {
        view?.hideProgress()
        view?.onFinishedGetHealthHistories(response)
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
