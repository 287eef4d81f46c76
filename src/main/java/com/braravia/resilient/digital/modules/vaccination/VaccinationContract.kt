/*
 * Declares the vaccination screen's view, model and presenter roles. Each Presenter request has a
 * Model method of the same name that takes an extra OnFinishedListener. Each listener method
 * mirrors a View method with the same signature, so results pass through the presenter unchanged.
 * Failures use two paths: a throwable or an integer code.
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

interface VaccinationContract {
    /**
     * Implemented by the screen; the presenter calls showProgress before each request and calls
     * the other methods when results arrive.
     */
    interface View {
        fun initViews()
        /**
         * Unlike the other result methods, this one is not preceded by hideProgress in
         * VaccinationPresenter.
         */
        fun onFinishedRefreshToken(response: RespServiceGetTokens?)
        fun onFinishedGetVaccinationPlaces(response: RequestGetVaccinationPlaces?)
        fun onFinishedGetVaccinationTypes(response: RequestGetVaccinationTypes?)
        /**
         * Shares its payload type with onFinishedGetVaccinationApplications; one answers a
         * headquarter query and the other an employee query.
         */
        fun onFinishedGetAllVaccinationApplications(response: RequestGetVaccinationApplications?)
        fun onFinishedGetVaccinationApplications(response: RequestGetVaccinationApplications?)
        /**
         * Shares its payload type with onFinishedGetVaccinationTypes, which answers a
         * place-filtered query.
         */
        fun onFinishedGetAllVaccinationTypes(response: RequestGetVaccinationTypes?)
        /**
         * These three save and update callbacks carry no payload, so the view learns only that the
         * call finished.
         */
        fun onFinishedSavedVaccineApplication()
        fun onFinishedSavedBoosterVaccine()
        fun onFinishedUpdateVaccineEvidence()
        fun onFinishedCheckAuthorization(response: ResponseCheckAuthorization?)
        /**
         * Answers Presenter.getLastReservationByUser; the names differ, so match them by payload
         * type.
         */
        fun onFinishedGetLastReservationScheduleByUser(response: RequestGetLastScheduleReservationByUser?)
        fun onFinishedGetEmployeeBoosterVaccines(response: ResponseGetEmployeeBoosterVaccines?)
        fun onFinishedUpdateBoosterVaccineEvidence(response: RespAdd?)
        fun onResponseFailure(throwable: Throwable?)
        /**
         * Receives the integer that the model passes to onFailureMessage.
         */
        fun onResponseMessage(t: Int?)
        fun showProgress()
        fun hideProgress()
    }

    /**
     * Each method here starts one request and reports exactly one listener method per outcome, as
     * VaccinationPresenter relies on.
     */
    interface Model {
        /**
         * Mirrors View one for one, minus initViews and the progress methods; onFailure and
         * onFailureMessage map to onResponseFailure and onResponseMessage.
         */
        interface OnFinishedListener {
            fun onFinishedRefreshToken(response: RespServiceGetTokens?)
            fun onFinishedGetVaccinationPlaces(response: RequestGetVaccinationPlaces?)
            fun onFinishedGetVaccinationTypes(response: RequestGetVaccinationTypes?)
            fun onFinishedGetAllVaccinationApplications(response: RequestGetVaccinationApplications?)
            fun onFinishedGetVaccinationApplications(response: RequestGetVaccinationApplications?)
            fun onFinishedGetAllVaccinationTypes(response: RequestGetVaccinationTypes?)
            fun onFinishedSavedVaccineApplication()
            fun onFinishedSavedBoosterVaccine()
            fun onFinishedUpdateVaccineEvidence()
            fun onFinishedCheckAuthorization(response: ResponseCheckAuthorization?)
            fun onFinishedGetLastReservationScheduleByUser(response: RequestGetLastScheduleReservationByUser?)
            fun onFinishedGetEmployeeBoosterVaccines(response: ResponseGetEmployeeBoosterVaccines?)
            fun onFinishedUpdateBoosterVaccineEvidence(response: RespAdd?)
            fun onFailure(t: Throwable?)
            fun onFailureMessage(t: Int?)
        }
        fun refreshToken(onFinishedListener: OnFinishedListener)
        fun getVaccinationPlaces(onFinishedListener: OnFinishedListener)
        fun getVaccinationTypes(place: String?, onFinishedListener: OnFinishedListener)
        fun getAllVaccinationApplications(idHeadquarter: String?, onFinishedListener: OnFinishedListener)
        /**
         * Employee ids are String here and in the save and booster methods, but Int in
         * checkAuthorization and getLastReservationByUser.
         */
        fun getVaccinationApplications(idEmployee: String?, onFinishedListener: OnFinishedListener)
        fun getAllVaccinationTypes(onFinishedListener: OnFinishedListener)
        fun saveVaccineApplication(idEmployee: String?, vaccine: RequestSaveVaccine, onFinishedListener: OnFinishedListener)
        fun saveBoosterVaccine(idEmployee: String?, vaccine: RequestSaveBoosterVaccine, onFinishedListener: OnFinishedListener)
        /**
         * Updates evidence on an existing application identified by an Int id, unlike the save
         * methods, which are keyed by employee.
         */
        fun updateVaccineEvidence(idApplicationVaccine: Int?, vaccine: RequestUpdateVaccineEvidence, onFinishedListener: OnFinishedListener)
        fun checkAuthorization(idEmployee: Int?, onFinishedListener: OnFinishedListener)
        fun getLastReservationByUser(idEmployee: Int?, onFinishedListener: OnFinishedListener)
        fun getEmployeeBoosterVaccines(idEmployee: String?, onFinishedListener: OnFinishedListener)
        /**
         * The result comes back as RespAdd through onFinishedUpdateBoosterVaccineEvidence, unlike
         * the payload-less updateVaccineEvidence.
         */
        fun updateBoosterVaccineEvidence(idBoosterVaccine: Int?, evidence: RequestSaveEvidenceBoosterVaccine, onFinishedListener: OnFinishedListener)
    }

    /**
     * Each method takes the same arguments as its Model counterpart, minus the listener, which the
     * presenter supplies as itself.
     */
    interface Presenter {
        fun refreshToken()
        fun getVaccinationPlaces()
        fun getVaccinationTypes(place: String?)
        fun getAllVaccinationApplications(idHeadquarter: String?)
        fun getVaccinationApplications(idEmployee: String?)
        fun getAllVaccinationTypes()
        fun saveVaccineApplication(idEmployee: String?, vaccine: RequestSaveVaccine)
        fun saveBoosterVaccine(idEmployee: String?, vaccine: RequestSaveBoosterVaccine)
        fun updateVaccineEvidence(idApplicationVaccine: Int?, vaccine: RequestUpdateVaccineEvidence)
        fun checkAuthorization(idEmployee: Int?)
        fun getLastReservationByUser(idEmployee: Int?)
        fun getEmployeeBoosterVaccines(idEmployee: String?)
        fun updateBoosterVaccineEvidence(idBoosterVaccine: Int?, evidence: RequestSaveEvidenceBoosterVaccine)
    }
}
