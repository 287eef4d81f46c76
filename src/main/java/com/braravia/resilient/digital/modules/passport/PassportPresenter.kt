package com.braravia.resilient.digital.modules.passport

import com.braravia.resilient.digital.models.RequestAddIncident
import com.braravia.resilient.digital.models.RequestCheckBraravia
import com.braravia.resilient.digital.models.RequestConfirmIncident
import com.braravia.resilient.digital.models.RequestGetRecommendations
import com.braravia.resilient.digital.models.RequestGetVaccinationApplications
import com.braravia.resilient.digital.models.RequestSaveCheckout
import com.braravia.resilient.digital.models.RequestSaveRequirementsSpecial
import com.braravia.resilient.digital.models.RespGetCheckin
import com.braravia.resilient.digital.models.RespServiceAddIncident
import com.braravia.resilient.digital.models.RespServiceEmployeeDetails
import com.braravia.resilient.digital.models.RespServiceEmployeeQrAccess
import com.braravia.resilient.digital.models.RespServiceGetFacilityAreas
import com.braravia.resilient.digital.models.RespServiceGetFavoriteAreas
import com.braravia.resilient.digital.models.RespServiceGetIncidentTypes
import com.braravia.resilient.digital.models.RespServiceGetIncidents
import com.braravia.resilient.digital.models.RespServiceGetRequirementsSpecial
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.RespServiceRecommendations
import com.braravia.resilient.digital.models.RespServiceSavedCheckout
import com.braravia.resilient.digital.models.ResponseCheckApiBraravia
import com.braravia.resilient.digital.utilities.storage.AppDatabase

/**
 * Manages the interaction between view and model for passport view
 *
 * @property viewPassport
 * @property model
 */
class PassportPresenter (private val viewPassport: PassportContract.View?) :
                        PassportContract.Presenter,
                        PassportContract.Model.OnFinishedListener {

    /**
     * Each presenter owns its own model instance and passes itself as the listener, so results
     * from this model come back only to this presenter.
     */
    val model = PassportModel()

    /**
     * Calls model to refreshToken
     *
     */
    override fun refreshToken() {
        // The view is nullable. When it is null, every show, hide and result call is skipped, but
        // the model request still runs and its callback is dropped.
        viewPassport?.showProgress()
        model.refreshToken(this)
    }

    /**
     * Calls model to vaccination applications
     *
     * @param idEmployee
     */
    override fun getVaccinationApplications(idEmployee: String?) {
        viewPassport?.showProgress()
        model.getVaccinationApplications(idEmployee, this)
    }

    /**
     * Calls model to get qr access of user
     *
     * @param appDatabase
     * @param employeeNumber
     */
    override fun getQrAccess(appDatabase: AppDatabase?, employeeNumber: String?) {
        viewPassport?.showProgress()
        model.getQrAccess(appDatabase, employeeNumber, this)
    }

    /**
     * Calls model to get employee information
     *
     * @param appDatabase
     * @param ignoresteps
     */
    override fun getEmployee(appDatabase: AppDatabase?, ignoresteps: String?) {
        viewPassport?.showProgress()
        model.getEmployee(appDatabase, ignoresteps, this)
    }

    /**
     * Calls model to get requirements
     *
     * @param appDatabase
     * @param body is the object needed for service
     */
    override fun getRequirements(appDatabase: AppDatabase?, body: RequestGetRecommendations) {
        viewPassport?.showProgress()
        model.getRequirements(appDatabase, body, this)
    }

    /**
     * Calls model to get special requirements of user
     *
     * @param appDatabase
     * @param idContractor
     * @param projectKey
     */
    override fun getRequirementsSpecial(appDatabase: AppDatabase?, idContractor: Long?, projectKey: String) {
        // Unlike the other requests, this one shows no progress, so the view gets no loading state
        // while special requirements are fetched.
        model.getRequirementsSpecial(appDatabase, idContractor, projectKey, this)
    }

    /**
     * Calls model to save special requirements of user
     *
     * @param appDatabase
     * @param body is the object needed for service
     */
    override fun saveRequirementsSpecial(appDatabase: AppDatabase?, body: RequestSaveRequirementsSpecial) {
        viewPassport?.showProgress()
        model.saveRequirementsSpecial(appDatabase, body, this)
    }

    /**
     * Calls model to get checkin of user
     *
     * @param appDatabase
     * @param idEmployee
     * @param date is the current date
     */
    override fun getCheckin(appDatabase: AppDatabase?, idEmployee: String, date : String) {
        viewPassport?.showProgress()
        model.getCheckin(appDatabase, idEmployee, date, this)
    }

    /**
     * Checks the user out through the same service as saveCheckout
     *
     * @param appDatabase
     * @param idEmployee
     * @param date is the current date
     */
    override fun getCheckout(appDatabase: AppDatabase?, idEmployee: String, date : String) {
        viewPassport?.showProgress()
        model.saveCheckout(appDatabase, RequestSaveCheckout().apply { this.idEmployee = idEmployee.toLong() }, this)
    }

    /**
     * Calls model to save checkout of user
     *
     * @param appDatabase
     * @param body is the object needed for service
     */
    override fun saveCheckout(appDatabase: AppDatabase?, body: RequestSaveCheckout) {
        viewPassport?.showProgress()
        model.saveCheckout(appDatabase, body, this)
    }

    /**
     * Calls model for incidente types
     *
     * @param appDatabase
     * @param idHeadquarter
     */
    override fun getIncidentTypes(appDatabase: AppDatabase?, idHeadquarter: Long) {
        viewPassport?.showProgress()
        model.getIncidentTypes(appDatabase, idHeadquarter, this)
    }

    /**
     * Calls model for facility areas
     *
     * @param appDatabase
     * @param idFacility
     */
    override fun getFacilityAreas(appDatabase: AppDatabase?, idFacility: Long) {
        viewPassport?.showProgress()
        model.getFacilityAreas(appDatabase, idFacility, this)
    }

    /**
     * Calls model to add incident
     *
     * @param appDatabase
     * @param body is the object needed for service
     */
    override fun addIncident(appDatabase: AppDatabase?, body: RequestAddIncident) {
        viewPassport?.showProgress()
        model.addIncident(appDatabase, body, this)
    }

    /**
     * Calls model to get favorite areas
     *
     * @param appDatabase
     * @param idEmployee
     */
    override fun getFavoriteAreas(appDatabase: AppDatabase?, idEmployee: Long) {
        viewPassport?.showProgress()
        model.getFavoriteAreas(appDatabase, idEmployee, this)
    }

    /**
     * Calls model to get incidents of user
     *
     * @param appDatabase
     * @param idHeadquarter
     * @param status
     * @param from
     * @param areas
     */
    override fun getIncidents(appDatabase: AppDatabase?, idHeadquarter: Long, status: Int?, from: String, areas: String) {
        viewPassport?.showProgress()
        model.getIncidents(appDatabase, idHeadquarter, status, from, areas, this)
    }

    /**
     * Calls model to confirm
     *
     * @param appDatabase
     * @param idIncident
     * @param body
     */
    override fun confirmIncident(appDatabase: AppDatabase?, idIncident: String, body: RequestConfirmIncident) {
        viewPassport?.showProgress()
        model.confirmIncident(appDatabase, idIncident, body, this)
    }

    /**
     * Calls model to get checkin status from external api
     *
     * @param appDatabase
     * @param body
     */
    override fun getCheckinApiBraravia(appDatabase: AppDatabase?, body: RequestCheckBraravia) {
        viewPassport?.showProgress()
        model.getCheckinApiBraravia(appDatabase, body, this)
    }

    /**
     * Calls model to get checkout status from external api
     *
     * @param appDatabase
     * @param body
     */
    override fun getCheckoutApiBraravia(appDatabase: AppDatabase?, body: RequestCheckBraravia) {
        viewPassport?.showProgress()
        model.getCheckoutApiBraravia(appDatabase, body, this)
    }

    /**
     * Sends response to passport view
     *
     * @param response
     */
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        // Token refresh results reach the view with progress still shown, because refreshToken
        // shows it and nothing here hides it.
        viewPassport?.onFinishedRefreshToken(response)
    }

    /**
     * Sends response to passport view
     *
     * @param response
     */
    override fun onFinishedGetVaccinationApplications(response: RequestGetVaccinationApplications?) {
        // Progress stays shown after this result, and the view must take care of hiding it.
        viewPassport?.onFinishedGetVaccinationApplications(response)
    }

    /**
     * Sends response to passport view
     *
     * @param response
     */
    override fun onFinishedGetQr(response: RespServiceEmployeeQrAccess?) {
        // Like the employee callback, this does not hide progress, so the view or a later hiding
        // callback must end the spinner begun in getQrAccess.
        viewPassport?.onFinishedGetQR(response)
    }

    /**
     * Sends response to passport view
     *
     * @param response
     */
    override fun onFinishedGetEmployee(response: RespServiceEmployeeDetails?) {
        // Progress is not hidden here, so the spinner started by getEmployee stays up until the
        // view hides it or a later callback that calls hideProgress arrives. Adding hideProgress
        // here would close it before any follow-up request the view starts from this result.
        viewPassport?.onFinishedGetEmployee(response)
    }

    /**
     * Sends response to passport view
     *
     * @param response
     */
    override fun onFinishedGetRequirements(response: RespServiceRecommendations?) {
        // Progress is hidden before the result is delivered, so a handler in the view that starts
        // another request and calls showProgress is not undone by a hide that runs after it.
        viewPassport?.hideProgress()
        viewPassport?.onFinishedGetRequirements(response)
    }

    /**
     * Sends response to passport view
     *
     * @param response
     */
    override fun onFinishedGetRequirementsSpecial(response: RespServiceGetRequirementsSpecial?) {
        // Progress is left as it is here, so if the view shows progress again to chain a call,
        // that state is kept. getRequirementsSpecial does not show progress either, so this
        // callback has nothing of its own to hide.
        viewPassport?.onFinishedGetRequirementsSpecial(response)
    }

    /**
     * Sends response to passport view
     *
     */
    override fun onFinishedSaveRequirementsSpecial() {
        viewPassport?.hideProgress()
        viewPassport?.onFinishedSaveRequirementsSpecial()
    }

    /**
     * Sends response to passport view
     *
     * @param response is the body from server
     */
    override fun onFinishedSavedCheckout(response: RespServiceSavedCheckout?) {
        viewPassport?.hideProgress()
        viewPassport?.onFinishedSavedCheckout(response)
    }

    /**
     * Sends response to passport view
     *
     * @param response is the body from server
     */
    override fun onFinishedGetCheckin(response: RespGetCheckin?) {
        viewPassport?.hideProgress()
        viewPassport?.onFinishedGetCheckin(response)
    }

    /**
     * Sends response to passport view
     *
     * @param response is the body from server
     */
    override fun onFinishedGetCheckinApiBraravia(response: ResponseCheckApiBraravia?) {
        viewPassport?.hideProgress()
        viewPassport?.onFinishedGetCheckinApiBraravia(response)
    }

    /**
     * Sends response to passport view
     *
     * @param response is the body from server
     */
    override fun onFinishedGetCheckoutApiBraravia(response: ResponseCheckApiBraravia?) {
        viewPassport?.hideProgress()
        viewPassport?.onFinishedGetCheckoutApiBraravia(response)
    }

    /**
     * Sends the body from server to passportview
     *
     * @param response
     */
    override fun onFinishedGetIncidentTypes(response: RespServiceGetIncidentTypes?) {
        viewPassport?.hideProgress()
        viewPassport?.onFinishedGetIncidentTypes(response)
    }

    /**
     * Sends the body from server to passportview
     *
     * @param response
     */
    override fun onFinishedGetFacilityAreas(response: RespServiceGetFacilityAreas?) {
        viewPassport?.hideProgress()
        viewPassport?.onFinishedGetFacilityAreas(response)
    }

    /**
     * Sends the body from server to passportview
     *
     * @param response
     */
    override fun onFinishedAddIncident(response: RespServiceAddIncident?) {
        viewPassport?.hideProgress()
        viewPassport?.onFinishedAddIncident(response)
    }

    /**
     * Sends the body from server to passportview
     *
     * @param response
     */
    override fun onFinishedGetFavoriteAreas(response: RespServiceGetFavoriteAreas?) {
        viewPassport?.hideProgress()
        viewPassport?.onFinishedGetFavoriteAreas(response)
    }

    /**
     * Sends the body from server to passportview
     *
     * @param response
     */
    override fun onFinishedGetIncidents(response: RespServiceGetIncidents?) {
        viewPassport?.hideProgress()
        viewPassport?.onFinishedGetIncidents(response)
    }

    /**
     * Sends the succesful message to passportview
     *
     */
    override fun onFinishedConfirmIncident() {
        viewPassport?.hideProgress()
        // No response body is passed on. Reaching this callback is itself the sign that
        // confirmation succeeded.
        viewPassport?.onFinishedConfirmIncident()
    }

    /**
     * Sends the error from server to passport view
     *
     * @param t
     */
    override fun onFailure(t: Throwable?) {
        // Every request that fails ends here or in onFailureMessage, so progress is always hidden
        // on failure, even for requests whose success callback leaves it shown.
        viewPassport?.hideProgress()
        viewPassport?.onResponseFailure(t)
    }

    /**
     * Sends the error id from application to passport view
     *
     * @param t
     */
    override fun onFailureMessage(t: Int?) {
        // The argument is an integer message id from the application, not a server error, and it
        // is passed on unchanged, including null.
        viewPassport?.hideProgress()
        viewPassport?.onResponseMessage(t)
    }
}
