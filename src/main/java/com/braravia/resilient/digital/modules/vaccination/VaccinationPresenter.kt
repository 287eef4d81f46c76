/*
 * Connects the vaccination screen to VaccinationModel. Each request method shows progress, then
 * calls the matching model method with this presenter as listener. Each result callback hides
 * progress before forwarding the result to the view. Progress is not counted, so with overlapping
 * requests the first one to finish calls hideProgress while others are still running. The
 * refresh-token result is the one callback that forwards without hiding progress.
 */
package com.braravia.resilient.digital.modules.vaccination

import com.braravia.resilient.digital.models.RequestGetLastScheduleReservationByUser
import com.braravia.resilient.digital.models.RequestGetVaccinationApplications
import com.braravia.resilient.digital.models.RequestGetVaccinationPlaces
import com.braravia.resilient.digital.models.RequestGetVaccinationTypes
import com.braravia.resilient.digital.models.RequestSaveBoosterVaccine
import com.braravia.resilient.digital.models.RequestSaveEvidenceBoosterVaccine
import com.braravia.resilient.digital.models.RequestSaveVaccine
import com.braravia.resilient.digital.models.RequestUpdateVaccineEvidence
import com.braravia.resilient.digital.models.RespAdd
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.ResponseCheckAuthorization
import com.braravia.resilient.digital.models.ResponseGetEmployeeBoosterVaccines

/**
 * One object serves both roles, so the model calls back into the same instance that started the
 * request.
 */
class VaccinationPresenter(view: VaccinationContract.View) : 
    VaccinationContract.Presenter, VaccinationContract.Model.OnFinishedListener {
    /**
     * Non-nullable, unlike SplashPresenter's view, so every callback reaches the screen without a
     * null check.
     */
    private val viewVaccination: VaccinationContract.View = view
    /**
     * Created with the presenter and kept for its lifetime; every request goes through this single
     * instance.
     */
    private val modelVaccination: VaccinationModel = VaccinationModel()

    /**
     * The progress shown here is not hidden by onFinishedRefreshToken, only by a failure callback
     * or another request's result.
     */
    override fun refreshToken() {
        viewVaccination.showProgress()
        modelVaccination.refreshToken(this)
    }

    override fun getVaccinationPlaces() {
        viewVaccination.showProgress()
        modelVaccination.getVaccinationPlaces(this)
    }

    override fun getVaccinationTypes(place: String?) {
        viewVaccination.showProgress()
        modelVaccination.getVaccinationTypes(place, this)
    }

    override fun getAllVaccinationApplications(idHeadquarter: String?) {
        viewVaccination.showProgress()
        modelVaccination.getAllVaccinationApplications(idHeadquarter, this)
    }

    override fun getVaccinationApplications(idEmployee: String?) {
        viewVaccination.showProgress()
        modelVaccination.getVaccinationApplications(idEmployee, this)
    }

    override fun getAllVaccinationTypes() {
        viewVaccination.showProgress()
        modelVaccination.getAllVaccinationTypes(this)
    }

    /**
     * Progress is shown before the model call, so the indicator is visible even if the model
     * reports back at once.
     */
    override fun saveVaccineApplication(idEmployee: String?, vaccine: RequestSaveVaccine) {
        viewVaccination.showProgress()
        modelVaccination.saveVaccineApplication(idEmployee, vaccine, this)
    }

    override fun saveBoosterVaccine(idEmployee: String?, vaccine: RequestSaveBoosterVaccine) {
        viewVaccination.showProgress()
        modelVaccination.saveBoosterVaccine(idEmployee, vaccine, this)
    }

    override fun updateVaccineEvidence(idApplicationVaccine: Int?, vaccine: RequestUpdateVaccineEvidence) {
        viewVaccination.showProgress()
        modelVaccination.updateVaccineEvidence(idApplicationVaccine, vaccine, this)
    }

    override fun checkAuthorization(idEmployee: Int?) {
        viewVaccination.showProgress()
        modelVaccination.checkAuthorization(idEmployee, this)
    }

    override fun getLastReservationByUser(idEmployee: Int?) {
        viewVaccination.showProgress()
        modelVaccination.getLastReservationByUser(idEmployee, this)
    }

    override fun getEmployeeBoosterVaccines(idEmployee: String?) {
        viewVaccination.showProgress()
        modelVaccination.getEmployeeBoosterVaccines(idEmployee, this)
    }

    override fun updateBoosterVaccineEvidence(idBoosterVaccine: Int?, evidence: RequestSaveEvidenceBoosterVaccine) {
        viewVaccination.showProgress()
        modelVaccination.updateBoosterVaccineEvidence(idBoosterVaccine, evidence, this)
    }

    /**
     * No hideProgress here; the indicator from refreshToken stays until the view or a later
     * callback hides it.
     */
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        viewVaccination.onFinishedRefreshToken(response)
    }

    /**
     * Progress is hidden before the result is forwarded, so any dialog the view opens in response
     * is not covered by the indicator.
     */
    override fun onFinishedGetVaccinationPlaces(response: RequestGetVaccinationPlaces?) {
        viewVaccination.hideProgress()
        viewVaccination.onFinishedGetVaccinationPlaces(response)
    }

    override fun onFinishedGetVaccinationTypes(response: RequestGetVaccinationTypes?) {
        viewVaccination.hideProgress()
        viewVaccination.onFinishedGetVaccinationTypes(response)
    }

    override fun onFinishedGetAllVaccinationApplications(response: RequestGetVaccinationApplications?) {
        viewVaccination.hideProgress()
        viewVaccination.onFinishedGetAllVaccinationApplications(response)
    }

    override fun onFinishedGetVaccinationApplications(response: RequestGetVaccinationApplications?) {
        viewVaccination.hideProgress()
        viewVaccination.onFinishedGetVaccinationApplications(response)
    }

    override fun onFinishedGetAllVaccinationTypes(response: RequestGetVaccinationTypes?) {
        viewVaccination.hideProgress()
        viewVaccination.onFinishedGetAllVaccinationTypes(response)
    }

    override fun onFinishedSavedVaccineApplication() {
        viewVaccination.hideProgress()
        viewVaccination.onFinishedSavedVaccineApplication()
    }

    override fun onFinishedSavedBoosterVaccine() {
        viewVaccination.hideProgress()
        viewVaccination.onFinishedSavedBoosterVaccine()
    }

    override fun onFinishedUpdateVaccineEvidence() {
        viewVaccination.hideProgress()
        viewVaccination.onFinishedUpdateVaccineEvidence()
    }

    override fun onFinishedCheckAuthorization(response: ResponseCheckAuthorization?) {
        viewVaccination.hideProgress()
        viewVaccination.onFinishedCheckAuthorization(response)
    }

    override fun onFinishedGetLastReservationScheduleByUser(response: RequestGetLastScheduleReservationByUser?) {
        viewVaccination.hideProgress()
        viewVaccination.onFinishedGetLastReservationScheduleByUser(response)
    }

    override fun onFinishedGetEmployeeBoosterVaccines(response: ResponseGetEmployeeBoosterVaccines?) {
        viewVaccination.hideProgress()
        viewVaccination.onFinishedGetEmployeeBoosterVaccines(response)
    }

    override fun onFinishedUpdateBoosterVaccineEvidence(response: RespAdd?) {
        viewVaccination.hideProgress()
        viewVaccination.onFinishedUpdateBoosterVaccineEvidence(response)
    }

    /**
     * Both failure paths hide progress first, so a failed request never leaves the indicator
     * running, including a failed refreshToken.
     */
    override fun onFailure(t: Throwable?) {
        viewVaccination.hideProgress()
        viewVaccination.onResponseFailure(t)
    }

    /**
     * Forwards the model's integer code unchanged; interpreting it is left to the view.
     */
    override fun onFailureMessage(t: Int?) {
        viewVaccination.hideProgress()
        viewVaccination.onResponseMessage(t)
    }
}
