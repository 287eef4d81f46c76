/*
 * Relays requests from a nullable view to its own GDCModel and passes results back the other way.
 * Each request method shows progress, then hands its arguments unchanged to the model, with the
 * presenter itself as the listener. Each model callback is forwarded to the view method of the
 * same name, and hideProgress is called first in all of them except the token refresh. The view is
 * reached only through safe calls. With a null view, requests still reach the model and their
 * results are dropped.
 */
package com.braravia.resilient.digital.modules.hotelling.gdc

import com.braravia.resilient.digital.models.RequestToReserveWorkstation
import com.braravia.resilient.digital.models.RespServiceGetHeadquartersAvailable
import com.braravia.resilient.digital.models.RespServiceGetReservationOrSeatsHotelling
import com.braravia.resilient.digital.models.RespServiceGetTimeExtend
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.RespServiceReserveHotelling
import com.braravia.resilient.digital.utilities.storage.AppDatabase

/**
 * The presenter implements both Presenter and OnFinishedListener, so it can pass itself as the
 * callback target for every model call.
 */
class GDCPresenter(val view: GDCContract.View?) : GDCContract.Presenter, GDCContract.Model.OnFinishedListener {

    /**
     * Each presenter creates and keeps one model of its own, and every request goes through that
     * instance.
     */
    val model: GDCModel = GDCModel()

    /**
     * This is the only request that takes no database and no ids.
     */
    override fun refreshToken() {
        view?.showProgress()
        model.refreshToken(this)
    }

    override fun getReservationHotelling(appDatabase: AppDatabase?, idEmployee: Long?) {
        view?.showProgress()
        model.getReservationHotelling(appDatabase, idEmployee, this)
    }

    override fun getHeadquartersAvailable(appDatabase: AppDatabase?, idEmployee: Long) {
        view?.showProgress()
        model.getHeadquartersAvailable(appDatabase, idEmployee, this)
    }

    /**
     * The seven request arguments keep their order and nullability when passed to the model.
     */
    override fun getAvailableWorkstationsByHours(appDatabase: AppDatabase?, idEmployee: Long?, idHeadquarter: Long?, type: String?, date: String?, startTime: String?, endTime: String?) {
        view?.showProgress()
        model.getAvailableWorkstationsByHours(appDatabase, idEmployee, idHeadquarter, type, date, startTime, endTime, this)
    }

    override fun getAvailableWorkstationsByDays(appDatabase: AppDatabase?, idEmployee: Long?, idHeadquarter: Long?, type: String?, startDate: String?, endDate: String?) {
        view?.showProgress()
        model.getAvailableWorkstationsByDays(appDatabase, idEmployee, idHeadquarter, type, startDate, endDate, this)
    }

    /**
     * The request body is non-null and is passed on together with the id arguments.
     */
    override fun reserveWorkstationByHoursOrDays(appDatabase: AppDatabase?, idEmployee: Long?, idHeadquarter: Long?, type: String?, idWorkstation: Long?, body: RequestToReserveWorkstation) {
        view?.showProgress()
        model.reserveWorkstationByHoursOrDays(appDatabase, idEmployee, idHeadquarter, type, idWorkstation, body, this)
    }

    override fun getTimeExtend(appDatabase: AppDatabase?, currentReservationId: Int?) {
        view?.showProgress()
        model.getTimeExtend(appDatabase, currentReservationId, this)
    }

    override fun reserveTimeExtend(appDatabase: AppDatabase?, currentReservationId: Int?, requestTimeExtend: String) {
        view?.showProgress()
        model.reserveTimeExtend(appDatabase, currentReservationId, requestTimeExtend, this)
    }

    override fun deleteReservation(appDatabase: AppDatabase?, idHotellingReservation: String) {
        view?.showProgress()
        model.deleteReservation(appDatabase, idHotellingReservation, this)
    }

    /**
     * The response is forwarded without a hideProgress call, unlike every other callback here.
     */
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        view?.onFinishedRefreshToken(response)
    }

    /**
     * Progress is hidden before the payload is delivered, so view code that reacts to the result
     * sees the indicator already off.
     */
    override fun onFinishedGetReservationHotelling(response: RespServiceGetReservationOrSeatsHotelling?) {
        view?.hideProgress()
        view?.onFinishedGetReservationHotelling(response)
    }

    override fun onFinishedGetHeadquartersAvailable(response: RespServiceGetHeadquartersAvailable?) {
        view?.hideProgress()
        view?.onFinishedGetHeadquartersAvailable(response)
    }

    override fun onFinishedGetAvailableWorkstationsByHours(response: RespServiceGetReservationOrSeatsHotelling?) {
        view?.hideProgress()
        view?.onFinishedGetAvailableWorkstationsByHours(response)
    }

    override fun onFinishedGetAvailableWorkstationsByDays(response: RespServiceGetReservationOrSeatsHotelling?) {
        view?.hideProgress()
        view?.onFinishedGetAvailableWorkstationsByDays(response)
    }

    override fun onFinishedReserveWorkstationByHoursOrDays(response: RespServiceReserveHotelling?) {
        view?.hideProgress()
        view?.onFinishedReserveWorkstationByHoursOrDays(response)
    }

    override fun onFinishedGetTimeExtend(response: RespServiceGetTimeExtend?) {
        view?.hideProgress()
        view?.onFinishedGetTimeExtend(response)
    }

    /**
     * No payload exists, so only the completion signal reaches the view.
     */
    override fun onFinishedReserveTimeExtend() {
        view?.hideProgress()
        view?.onFinishedReserveTimeExtend()
    }

    override fun onFinishedDeleteReservation() {
        view?.hideProgress()
        view?.onFinishedDeleteReservation()
    }

    /**
     * The Throwable is forwarded as-is, including when it is null.
     */
    override fun onFailure(t: Throwable?) {
        view?.hideProgress()
        view?.onResponseFailure(t)
    }

    /**
     * The Int is forwarded unchanged to the view's message callback, and null stays null.
     */
    override fun onFailureMessage(t: Int?) {
        view?.hideProgress()
        view?.onResponseMessage(t)
    }
}
