/*
 * Mediates between the express visit view and an ExpressVisitModel. Each Presenter method shows
 * progress on the view, then starts the matching model request with itself as listener. When the
 * model calls back, the presenter hides progress and hands the response unchanged to the view
 * method of the same name, or to onResponseFailure and onResponseMessage for failures. Every view
 * call uses ?., so with a null view requests still reach the model but their results are dropped.
 */
package com.braravia.resilient.digital.modules.expressvisit

import com.braravia.resilient.digital.models.RequestAddExpressVisit
import com.braravia.resilient.digital.models.RequestGetAllHeadquarterDescAvailable
import com.braravia.resilient.digital.models.RequestSaveExpressVisit
import com.braravia.resilient.digital.models.RespAdd
import com.braravia.resilient.digital.models.RespServiceAddExpressVisit
import com.braravia.resilient.digital.models.RespServiceGetExpressVisitDetails
import com.braravia.resilient.digital.models.RespServiceGetReasons
import com.braravia.resilient.digital.models.RespServiceGetSchedule
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.utilities.storage.AppDatabase

/**
 * Implementing OnFinishedListener lets every request pass `this` to the model, so all model
 * results return to this object.
 */
class ExpressVisitPresenter(val view: ExpressVisitContract.View?) : ExpressVisitContract.Presenter, ExpressVisitContract.Model.OnFinishedListener {

    /**
     * One model instance is created per presenter and reused for every request.
     */
    val model: ExpressVisitModel = ExpressVisitModel()

    /**
     * The progress call comes before the model call, so a callback that arrives during the model
     * call still finds the indicator shown and can hide it.
     */
    override fun refreshToken() {
        view?.showProgress()
        model.refreshToken(this)
    }

    override fun getExpressVisitReasons(appDatabase: AppDatabase?, idHeadquarter: String?) {
        view?.showProgress()
        model.getExpressVisitReasons(appDatabase, idHeadquarter, this)
    }

    override fun getSchedule(appDatabase: AppDatabase?, idCatExpressVisitReason: Int, date: String) {
        view?.showProgress()
        model.getSchedule(appDatabase, idCatExpressVisitReason, date, this)
    }

    override fun addExpressVisit(appDatabase: AppDatabase?, body: RequestAddExpressVisit) {
        view?.showProgress()
        model.addExpressVisit(appDatabase, body, this)
    }

    override fun getExpressVisitDetails(appDatabase: AppDatabase?, idEmployee: Long) {
        view?.showProgress()
        model.getExpressVisitDetails(appDatabase, idEmployee, this)
    }

    override fun cancelVisit(appDatabase: AppDatabase?, idEmployeeExpressVisit: String) {
        view?.showProgress()
        model.cancelVisit(appDatabase, idEmployeeExpressVisit, this)
    }

    override fun getAllHeadquarterDescAvailable(idEmployee: Long) {
        view?.showProgress()
        model.getAllHeadquarterDescAvailable(idEmployee, this)
    }

    override fun checkTemporaryPass(fromDate: String, toDate: String, idHeadquarter: Long, idCatExpressVisitReason: Long) {
        view?.showProgress()
        model.checkTemporaryPass(fromDate, toDate, idHeadquarter, idCatExpressVisitReason, this)
    }

    override fun saveExpressVisit(expressVisitToSave: RequestSaveExpressVisit) {
        view?.showProgress()
        model.saveExpressVisit(expressVisitToSave, this)
    }

    override fun cancelExpressVisit(idEmployeeExpressVisit: Int, reason: String) {
        view?.showProgress()
        model.cancelExpressVisit(idEmployeeExpressVisit, reason, this)
    }

    /**
     * Unlike every other callback here, this one does not call hideProgress. The indicator shown
     * by refreshToken stays up until the view hides it itself.
     */
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        view?.onFinishedRefreshToken(response)
    }

    /**
     * hideProgress runs before the result is delivered, so a view handler that starts a follow-up
     * request can show progress again without it being hidden straight after.
     */
    override fun onFinishedGetReasons(response: RespServiceGetReasons?) {
        view?.hideProgress()
        view?.onFinishedGetReasons(response)
    }

    override fun onFinishedGetSchedule(response: RespServiceGetSchedule?) {
        view?.hideProgress()
        view?.onFinishedGetSchedule(response)
    }

    override fun onFinishedAddExpressVisit(response: RespServiceAddExpressVisit?) {
        view?.hideProgress()
        view?.onFinishedAddExpressVisit(response)
    }

    override fun onFinishedGetExpressVisitDetails(response: RespServiceGetExpressVisitDetails?) {
        view?.hideProgress()
        view?.onFinishedGetExpressVisitDetails(response)
    }

    override fun onFinishedCancelVisit() {
        view?.hideProgress()
        view?.onFinishedCancelVisit()
    }

    /**
     * A failure from any request, whichever presenter method started it, ends here, since the
     * presenter keeps no record of which request is pending.
     */
    override fun onFailure(t: Throwable?) {
        view?.hideProgress()
        view?.onResponseFailure(t)
    }

    /**
     * The Int is passed to the view exactly as received, null included.
     */
    override fun onFailureMessage(t: Int?) {
        view?.hideProgress()
        view?.onResponseMessage(t)
    }

    override fun onFinishedGetAllHeadquarterDescAvailable(response: RequestGetAllHeadquarterDescAvailable?) {
        view?.hideProgress()
        view?.onFinishedGetAllHeadquarterDescAvailable(response)
    }

    /**
     * Progress is a single on/off state, not a count. If two requests overlap, the first callback
     * to arrive hides the indicator while the other is still pending.
     */
    override fun onFinishedCheckTemporaryPass(response: RespAdd?) {
        view?.hideProgress()
        view?.onFinishedCheckTemporaryPass(response)
    }

    override fun onFinishedSaveExpressVisit(response: RespAdd?) {
        view?.hideProgress()
        view?.onFinishedSaveExpressVisit(response)
    }

    /**
     * The RespAdd is forwarded without checking its content, so the view alone decides whether the
     * cancellation succeeded.
     */
    override fun onFinishedCancelExpressVisit(response: RespAdd?) {
        view?.hideProgress()
        view?.onFinishedCancelExpressVisit(response)
    }
}
