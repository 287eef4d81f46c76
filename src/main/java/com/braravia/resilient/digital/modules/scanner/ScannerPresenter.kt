/*
 * Connects the scanner screen to ScannerModel. Each request method may show progress, then hands
 * the call to the model with this presenter as the listener. Each onFinished or onFailure callback
 * hides progress and forwards the result to the view. viewScanner is a nullable var, so every view
 * call is a safe call, and once it is null the callbacks finish without doing anything.
 */
package com.braravia.resilient.digital.modules.scanner

import com.braravia.resilient.digital.models.RequestSaveCheckin
import com.braravia.resilient.digital.models.RequestSaveCheckout
import com.braravia.resilient.digital.models.RequestSaveItem
import com.braravia.resilient.digital.models.RespGetCheckin
import com.braravia.resilient.digital.models.RespServiceEmployeeQrAccess
import com.braravia.resilient.digital.models.RespServiceFacilities
import com.braravia.resilient.digital.models.RespServiceFacilitiesAccessHistory
import com.braravia.resilient.digital.models.RespServiceGetVisitorDetails
import com.braravia.resilient.digital.models.RespServiceSavedCheckin
import com.braravia.resilient.digital.models.RespServiceSavedCheckout
import com.braravia.resilient.digital.utilities.storage.AppDatabase

class ScannerPresenter(var viewScanner: ScannerContract.View?) : ScannerContract.Presenter,
    ScannerContract.Model.OnFinishedListener {


    /**
     * One model serves the presenter for its whole lifetime. Every call passes this presenter as
     * the OnFinishedListener, so results come back through the override callbacks below.
     */
    val model = ScannerModel()

    override fun getFacilities(appDatabase: AppDatabase?) {
        viewScanner?.showProgress()
        model.getFacilities(appDatabase, this)
    }

    override fun getFacilitiesAccessHistory(
        appDatabase: AppDatabase?,
        checkInDate: String,
        idHeadquarter: Long,
        fetch: String?
    ) {
        viewScanner?.showProgress()
        model.getFacilitiesAccessHistory(appDatabase, checkInDate, idHeadquarter, fetch, this)
    }

    /**
     * Unlike the other requests, the QR and visitor-detail lookups do not call showProgress.
     */
    override fun getQrAccess(appDatabase: AppDatabase?, employeeNumber: String?) {
        model.getQrAccess(appDatabase, employeeNumber, this)
    }

    override fun getVisitorDetails(appDatabase: AppDatabase?, id: String) {
        model.getVisitorDetails(appDatabase, id, this)
    }

    override fun getCheckin(appDatabase: AppDatabase?, idEmployee: String, date: String) {
        viewScanner?.showProgress()
        model.getCheckin(appDatabase, idEmployee, date, this)
    }

    override fun saveCheckin(appDatabase: AppDatabase?, body: RequestSaveCheckin) {
        viewScanner?.showProgress()
        model.saveCheckin(appDatabase, body, this)
    }

    override fun saveItem(appDatabase: AppDatabase?, body: RequestSaveItem) {
        viewScanner?.showProgress()
        model.saveItem(appDatabase, body, this)
    }

    override fun saveCheckout(appDatabase: AppDatabase?, body: RequestSaveCheckout) {
        viewScanner?.showProgress()
        model.saveCheckout(appDatabase, body, this)
    }

    override fun onFinishedGetFacilities(response: RespServiceFacilities?) {
        viewScanner?.hideProgress()
        viewScanner?.onFinishedGetFacilities(response)
    }

    override fun onFinishedGetFacilitiesAccessHistory(response: RespServiceFacilitiesAccessHistory?) {
        viewScanner?.hideProgress()
        viewScanner?.onFinishedGetFacilitiesAccessHistory(response)
    }

    /**
     * hideProgress runs even when response is null. In that case the view gets no
     * onFinishedGetQrAccess call, only the hidden indicator.
     */
    override fun onFinishedGetQr(response: RespServiceEmployeeQrAccess?) {
        viewScanner?.hideProgress()
        response?.let { viewScanner?.onFinishedGetQrAccess(it) }
    }

    /**
     * Forwards the response even when it is null, and leaves the progress indicator as it is.
     */
    override fun onFinishedGetVisitorDetails(response: RespServiceGetVisitorDetails?) {
        viewScanner?.onFinishedGetVisitorDetails(response)
    }

    /**
     * Same pattern as onFinishedGetQr: a null response only hides progress and is not forwarded.
     */
    override fun onFinishedGetCheckin(response: RespGetCheckin?) {
        viewScanner?.hideProgress()
        response?.let { viewScanner?.onFinishedGetCheckin(it) }
    }

    override fun onFinishedSavedCheckin(response: RespServiceSavedCheckin?) {
        viewScanner?.hideProgress()
        viewScanner?.onFinishedSavedCheckin(response)
    }

    /**
     * Carries no payload, so the view only learns that the item save finished.
     */
    override fun onFinishedSavedItem() {
        viewScanner?.hideProgress()
        viewScanner?.onFinishedSavedItem()
    }

    override fun onFinishedSavedCheckout(response: RespServiceSavedCheckout?) {
        viewScanner?.hideProgress()
        viewScanner?.onFinishedSavedCheckout(response)
    }

    /**
     * Both failure paths hide progress before reporting. The indicator is cleared whether the
     * model fails with a Throwable or with an Int message code.
     */
    override fun onFailure(t: Throwable?) {
        viewScanner?.hideProgress()
        viewScanner?.onResponseFailure(t)
    }

    override fun onFailureMessage(t: Int?) {
        viewScanner?.hideProgress()
        viewScanner?.onResponseMessage(t)
    }

}
