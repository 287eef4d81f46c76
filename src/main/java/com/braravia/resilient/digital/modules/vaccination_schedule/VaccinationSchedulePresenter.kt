/*
 * Connects a vaccination-schedule view to a VaccinationScheduleModel. Each request method first
 * shows the view's progress indicator, then passes the call to the model with the presenter itself
 * as the completion listener. The model reports back through the OnFinishedListener methods, which
 * hide progress and pass the response unchanged to the matching view method. Errors arrive through
 * onFailure or onFailureMessage, which also hide progress. The only state is the view reference
 * and one model created with the presenter, so all requests share that model.
 */
package com.braravia.resilient.digital.modules.vaccination_schedule

import com.braravia.resilient.digital.models.RequestGetAllModulesByHeadquarter
import com.braravia.resilient.digital.models.RequestGetAllPeriods
import com.braravia.resilient.digital.models.RequestGetAllPeriodsByDate
import com.braravia.resilient.digital.models.RequestGetAllPeriodsByModule
import com.braravia.resilient.digital.models.RequestGetLastScheduleApplicationByUser
import com.braravia.resilient.digital.models.RequestGetLastScheduleReservationByUser
import com.braravia.resilient.digital.models.RequestScheduleReservation
import com.braravia.resilient.digital.models.RespServiceGetTokens

class VaccinationSchedulePresenter(view: VaccinationScheduleContract.View):
        VaccinationScheduleContract.Presenter,
        VaccinationScheduleContract.Model.OnFinishedListener {

    /**
     * Kept as the View interface, so any screen that implements the contract can be driven by this
     * presenter.
     */
    private val viewVaccinationSchedule: VaccinationScheduleContract.View = view
    /**
     * Built directly here rather than injected, so each presenter owns a separate model instance
     * for its whole life.
     */
    private val modelVaccinationSchedule: VaccinationScheduleModel = VaccinationScheduleModel()

    /**
     * Every request follows the same order: show progress, then delegate with this as the
     * listener. Progress is shown before the call, so a model that calls back at once still finds
     * the indicator there to hide.
     */
    override fun refreshToken() {
        viewVaccinationSchedule.showProgress()
        modelVaccinationSchedule.refreshToken(this)
    }

    override fun getAllPeriods(tenantId: String) {
        viewVaccinationSchedule.showProgress()
        modelVaccinationSchedule.getAllPeriods(tenantId, this)
    }

    /**
     * Nullable ids are passed to the model as they are; handling null is left to the model.
     */
    override fun getAllModulesByHeadquarter(idHeadquarter: Int?) {
        viewVaccinationSchedule.showProgress()
        modelVaccinationSchedule.getAllModulesByHeadquarter(idHeadquarter, this)
    }

    override fun getAllPeriodsByModule(idModule: Int?) {
        viewVaccinationSchedule.showProgress()
        modelVaccinationSchedule.getAllPeriodsByModule(idModule, this)
    }

    override fun getLastApplicationByUser(idEmployee: Int?) {
        viewVaccinationSchedule.showProgress()
        modelVaccinationSchedule.getLastApplicationByUser(idEmployee, this)
    }

    override fun getLastReservationByUser(idEmployee: Int?) {
        viewVaccinationSchedule.showProgress()
        modelVaccinationSchedule.getLastReservationByUser(idEmployee, this)
    }

    override fun deleteScheduleReservation(idReservation: Int?) {
        viewVaccinationSchedule.showProgress()
        modelVaccinationSchedule.deleteScheduleReservation(idReservation, this)
    }

    override fun saveEditScheduleReservation(reservation: RequestScheduleReservation) {
        viewVaccinationSchedule.showProgress()
        modelVaccinationSchedule.saveEditScheduleReservation(reservation, this)
    }

    /**
     * All five filters are nullable and reach the model in the same order. The view gets the
     * result through onFinishedGetAllPeriodsByDate.
     */
    override fun getAllPeriodsByDate(idHeadquarter: Int?, idModule: Int?, date: String?, idVaccineType: Int?, idReservation: Int?) {
        viewVaccinationSchedule.showProgress()
        modelVaccinationSchedule.getAllPeriodsByDate(idHeadquarter, idModule, date, idVaccineType, idReservation, this)
    }

    /**
     * Both failure paths hide progress before notifying the view, so the screen does not stay
     * stuck in a loading state after an error.
     */
    override fun onFailure(t: Throwable?) {
        viewVaccinationSchedule.hideProgress()
        viewVaccinationSchedule.onResponseFailure(t)
    }

    /**
     * The error arrives as a nullable Int, not a Throwable, and is passed on to onResponseMessage
     * unchanged.
     */
    override fun onFailureMessage(t: Int?) {
        viewVaccinationSchedule.hideProgress()
        viewVaccinationSchedule.onResponseMessage(t)
    }

    /**
     * Unlike the other completion callbacks, this one does not hide the progress indicator shown
     * by refreshToken. It only forwards the token response.
     */
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        viewVaccinationSchedule.onFinishedRefreshToken(response)
    }

    override fun onFinishedGetAllPeriods(response: RequestGetAllPeriods?) {
        viewVaccinationSchedule.hideProgress()
        viewVaccinationSchedule.onFinishedGetAllPeriods(response)
    }

    override fun onFinishedGetAllModulesByHeadquarter(response: RequestGetAllModulesByHeadquarter?) {
        viewVaccinationSchedule.hideProgress()
        viewVaccinationSchedule.onFinishedGetAllModulesByHeadquarter(response)
    }

    override fun onFinishedGetAllPeriodsByModule(response: RequestGetAllPeriodsByModule?) {
        viewVaccinationSchedule.hideProgress()
        viewVaccinationSchedule.onFinishedGetAllPeriodsByModule(response)
    }

    override fun onFinishedGetLastApplicationScheduleByUser(response: RequestGetLastScheduleApplicationByUser?) {
        viewVaccinationSchedule.hideProgress()
        viewVaccinationSchedule.onFinishedGetLastApplicationScheduleByUser(response)
    }

    override fun onFinishedGetLastReservationScheduleByUser(response: RequestGetLastScheduleReservationByUser?) {
        viewVaccinationSchedule.hideProgress()
        viewVaccinationSchedule.onFinishedGetLastReservationScheduleByUser(response)
    }

    override fun onFinishedGetAllPeriodsByDate(response: RequestGetAllPeriodsByDate?) {
        viewVaccinationSchedule.hideProgress()
        viewVaccinationSchedule.onFinishedGetAllPeriodsByDate(response)
    }

    /**
     * Delete and save-edit report a nullable String rather than a model object, and it is
     * forwarded as is.
     */
    override fun onFinishedDeleteScheduleReservation(data: String?) {
        viewVaccinationSchedule.hideProgress()
        viewVaccinationSchedule.onFinishedDeleteScheduleReservation(data)
    }

    override fun onFinishedSaveEditScheduleReservation(data: String?) {
        viewVaccinationSchedule.hideProgress()
        viewVaccinationSchedule.onFinishedSaveEditScheduleReservation(data)
    }
}
