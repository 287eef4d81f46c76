/*
 * Defines the view, presenter and model roles for the incident report screen. The view asks the
 * presenter for facility areas, an incident list or an incident update. The presenter forwards
 * each call to the model with itself as the OnFinishedListener. The model's callback for that call
 * is then passed back to the matching View method.
 */
package com.braravia.resilient.digital.modules.scanner.incidents

import com.braravia.resilient.digital.models.RequestUpdateIncident
import com.braravia.resilient.digital.models.RespServiceGetFacilityAreas
import com.braravia.resilient.digital.models.RespServiceGetIncidents
import com.braravia.resilient.digital.utilities.storage.AppDatabase

interface IncidentReportContract {
    interface View {
        fun initViews()
        fun showProgress()
        fun hideProgress()
        fun onResponseFailure(throwable: Throwable?)
        /**
         * Receives the HTTP status code of a response the model did not accept, not a message
         * text.
         */
        fun onResponseMessage(t: Int?)

        fun onFinishedGetFacilityAreas(response: RespServiceGetFacilityAreas?)
        fun onFinishedGetIncidentsReport(response: RespServiceGetIncidents?)
        fun onFinishedUpdateIncident()
    }
    interface Presenter {
        fun getFacilityAreas(appDatabase: AppDatabase?, idFacility: Long)
        fun getIncidentsReport(appDatabase: AppDatabase?, idHeadquarter: Long, status: Int?, from: String, areas: String)
        fun updateIncident(appDatabase: AppDatabase?, idIncident: String, body: RequestUpdateIncident)

    }
    interface Model {
        fun getFacilityAreas(appDatabase: AppDatabase?, idFacility: Long, onFinishedListener: OnFinishedListener)
        fun getIncidentsReport(appDatabase: AppDatabase?, idHeadquarter: Long, status: Int?, from: String, areas: String, onFinishedListener: OnFinishedListener)
        fun updateIncident(appDatabase: AppDatabase?, idIncident: String, body: RequestUpdateIncident, onFinishedListener: OnFinishedListener)

        /**
         * The model shown calls exactly one of these per request: a success method,
         * onFailureMessage for an unaccepted HTTP reply, or onFailure for a transport error.
         */
        interface OnFinishedListener {
            fun onFinishedGetFacilityAreas(response: RespServiceGetFacilityAreas?)
            fun onFinishedGetIncidentsReport(response: RespServiceGetIncidents?)
            fun onFinishedUpdateIncident()
            fun onFailure(t: Throwable)
            fun onFailureMessage(t: Int?)
        }
    }
}
