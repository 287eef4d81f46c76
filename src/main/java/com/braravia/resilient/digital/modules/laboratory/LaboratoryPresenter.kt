/*
 * Mediates between the laboratory View and LaboratoryModel. Each request shows progress and hands
 * the presenter itself to the model as the listener. Each model callback is then forwarded to the
 * View. Every call on the nullable view uses ?., so callbacks that arrive with no view are
 * silently dropped.
 */
package com.braravia.resilient.digital.modules.laboratory

import com.braravia.resilient.digital.models.RequestAddEmployeeCovidTest
import com.braravia.resilient.digital.models.RespServiceEmployeeCovidTest
import com.braravia.resilient.digital.models.RespServiceEmployeeTestScheduled
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.utilities.storage.AppDatabase

class LaboratoryPresenter (val view: LaboratoryContract.View?) : LaboratoryContract.Presenter, LaboratoryContract.Model.OnFinishedListener{

    /**
     * One model per presenter; it keeps no state between calls.
     */
    val model: LaboratoryModel = LaboratoryModel()

    override fun refreshToken() {
        view?.showProgress()
        model.refreshToken(this)
    }

    override fun addEmployeeCovidTest(appDatabase: AppDatabase?, body: RequestAddEmployeeCovidTest) {
        view?.showProgress()
        model.addEmployeeCovidTest(appDatabase,body,this)
    }

    /**
     * Unlike the other callbacks, this one does not call hideProgress, so the progress shown in
     * refreshToken is left for the View to handle.
     */
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        view?.onFinishedRefreshToken(response)
    }

    override fun onFinishedAddEmployeeCovidTets(response: RespServiceEmployeeCovidTest?) {
        view?.hideProgress()
        view?.onFinishedAddEmployeeCovidTets(response)
    }

    override fun getTestScheduled(appDatabase: AppDatabase?, idEmployee: String) {
        view?.showProgress()
        model.getTestScheduled(appDatabase,idEmployee,this)
    }

    override fun onFinishedGetTestScheduled(response: RespServiceEmployeeTestScheduled?) {
        view?.hideProgress()
        view?.onFinishedGetTestScheduled(response)
    }

    /**
     * Progress is hidden before the error is shown, so the View never shows both at once.
     */
    override fun onFailure(t: Throwable?) {
        view?.hideProgress()
        view?.onResponseFailure(t)
    }

    /**
     * t is the HTTP status code from the model, for example 401 or 200.
     */
    override fun onFailureMessage(t: Int?) {
        view?.hideProgress()
        view?.onResponseMessage(t)
    }

}
