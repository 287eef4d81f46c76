/*
 * Relays every external-visit request from the view to an ExternalVisitsModel and sends the
 * model's answers back. Each request method shows progress and passes the presenter itself as the
 * model's OnFinishedListener. Each callback except the token refresh hides progress, then forwards
 * the response, the Throwable or the Int message to the matching view method. The view is nullable
 * and every call on it is safe-called, so with a null view requests still run but their results
 * and progress changes are dropped.
 */
package com.braravia.resilient.digital.modules.externalvisits

import com.braravia.resilient.digital.models.ExternalVisitToSave
import com.braravia.resilient.digital.models.ExternalVisitToUpdate
import com.braravia.resilient.digital.models.RespAdd
import com.braravia.resilient.digital.models.RespServiceFacilities
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.ResponseGetAvailableExternalVisits
import com.braravia.resilient.digital.models.ResponseGetResponsiblePersons
import com.braravia.resilient.digital.models.ResponseSaveExternalVisit
import com.braravia.resilient.digital.utilities.storage.AppDatabase

/**
 * Acts both as the presenter the view calls and as the listener the model reports to, so each
 * request and its reply meet in one object.
 */
class ExternalVisitsPresenter(val view: ExternalVisitsContract.View?) : ExternalVisitsContract.Presenter,
    ExternalVisitsContract.Model.OnFinishedListener {

    val model = ExternalVisitsModel()

    override fun refreshToken() {
        view?.showProgress()
        model.refreshToken(this)
    }

    override fun getFacilities(appDatabase: AppDatabase?) {
        view?.showProgress()
        model.getFacilities(appDatabase, this)
    }

    override fun getResponsiblePersonsByHeadquarter(idHeadquarter: Int?) {
        view?.showProgress()
        model.getResponsiblePersonsByHeadquarter(idHeadquarter, this)
    }

    override fun getAvailableExternalVisits(startDate: String?, endtDate: String?, idHeadquarter: Int?) {
        view?.showProgress()
        model.getAvailableExternalVisits(startDate, endtDate, idHeadquarter, this)
    }

    override fun saveExternalVisit(externalVisitToSave: ExternalVisitToSave?) {
        view?.showProgress()
        model.saveExternalVisit(externalVisitToSave, this)
    }

    override fun updateExternalVisit(externalVisitToUpdate: ExternalVisitToUpdate?) {
        view?.showProgress()
        model.updateExternalVisit(externalVisitToUpdate, this)
    }

    /**
     * The id goes to the model unchanged, null included.
     */
    override fun deleteExternalVisit(idVisitor: Int?) {
        view?.showProgress()
        model.deleteExternalVisit(idVisitor, this)
    }

    override fun updateAccess(idVisitor: Int?, idStatus: Int?) {
        view?.showProgress()
        model.updateAccess(idVisitor, idStatus, this)
    }

    /**
     * Unlike the other callbacks, this one does not call hideProgress, so the indicator shown by
     * refreshToken is not hidden here.
     */
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        view?.onFinishedRefreshToken(response)
    }

    override fun onFinishedGetFacilities(response: RespServiceFacilities?) {
        view?.hideProgress()
        view?.onFinishedGetFacilities(response)
    }

    override fun onFinishedGetResponsiblePersonsByHeadquarter(response: ResponseGetResponsiblePersons?) {
        view?.hideProgress()
        view?.onFinishedGetResponsiblePersonsByHeadquarter(response)
    }

    override fun onFinishedGetAvailableExternalVisits(response: ResponseGetAvailableExternalVisits?) {
        view?.hideProgress()
        view?.onFinishedGetAvailableExternalVisits(response)
    }

    override fun onFinishedSaveExternalVisit(response: ResponseSaveExternalVisit?) {
        view?.hideProgress()
        view?.onFinishedSaveExternalVisit(response)
    }

    override fun onFinishedUpdateExternalVisit(response: ResponseSaveExternalVisit?) {
        view?.hideProgress()
        view?.onFinishedUpdateExternalVisit(response)
    }

    override fun onFinishedDeleteExternalVisit(response: RespAdd?) {
        view?.hideProgress()
        view?.onFinishedDeleteExternalVisit(response)
    }

    override fun onFinishedUpdateAccess(response: RespAdd?) {
        view?.hideProgress()
        view?.onFinishedUpdateAccess(response)
    }

    /**
     * Failures that arrive as a Throwable hide progress first, so the view is not left showing the
     * indicator while it reports the error.
     */
    override fun onFailure(t: Throwable?) {
        view?.hideProgress()
        view?.onResponseFailure(t)
    }

    /**
     * Failures reported as an Int code rather than an exception are forwarded unchanged to
     * onResponseMessage.
     */
    override fun onFailureMessage(t: Int?) {
        view?.hideProgress()
        view?.onResponseMessage(t)
    }
}
