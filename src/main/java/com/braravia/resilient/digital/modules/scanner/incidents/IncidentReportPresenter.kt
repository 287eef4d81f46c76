/*
 * Connects the incident report view to IncidentReportModel. Every request shows progress and
 * starts the model call with this presenter as listener. Every model outcome hides progress before
 * passing the result or error on to the view.
 */
package com.braravia.resilient.digital.modules.scanner.incidents

import com.braravia.resilient.digital.models.RequestUpdateIncident
import com.braravia.resilient.digital.models.RespServiceGetFacilityAreas
import com.braravia.resilient.digital.models.RespServiceGetIncidents
import com.braravia.resilient.digital.utilities.storage.AppDatabase

class IncidentReportPresenter(view: IncidentReportContract.View?) : IncidentReportContract.Presenter, IncidentReportContract.Model.OnFinishedListener {
    override fun getFacilityAreas(appDatabase: AppDatabase?, idFacility: Long) {
        view?.showProgress()
        model.getFacilityAreas(appDatabase, idFacility, this)
    }

    override fun getIncidentsReport(appDatabase: AppDatabase?, idHeadquarter: Long, status: Int?, from: String, areas: String) {
        view?.showProgress()
        model.getIncidentsReport(appDatabase, idHeadquarter, status, from, areas, this)
    }

    override fun updateIncident(appDatabase: AppDatabase?, idIncident: String, body: RequestUpdateIncident) {
        view?.showProgress()
        model.updateIncident(appDatabase, idIncident, body, this)
    }

    /**
     * Created once per presenter, so all of its requests share one model instance.
     */
    val model: IncidentReportModel = IncidentReportModel()
    /**
     * Mutable and nullable: setting it to null lets pending callbacks finish without touching any
     * view, since every use goes through ?.
     */
    var view: IncidentReportContract.View? = view

    override fun onFinishedGetFacilityAreas(response: RespServiceGetFacilityAreas?) {
        view?.hideProgress()
        view?.onFinishedGetFacilityAreas(response)
    }

    override fun onFinishedGetIncidentsReport(response: RespServiceGetIncidents?) {
        view?.hideProgress()
        view?.onFinishedGetIncidentsReport(response)
    }

    override fun onFinishedUpdateIncident() {
        view?.hideProgress()
        view?.onFinishedUpdateIncident()
    }

    /**
     * Only thrown transport errors reach this; HTTP replies the model rejects come through
     * onFailureMessage instead.
     */
    override fun onFailure(t: Throwable) {
        view?.hideProgress()
        view?.onResponseFailure(t)
    }

    override fun onFailureMessage(t: Int?) {
        view?.hideProgress()
        view?.onResponseMessage(t)
    }

}
