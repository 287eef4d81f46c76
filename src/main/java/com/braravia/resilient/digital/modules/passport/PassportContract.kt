/*
 * Defines the model-view-presenter contract for the passport screen: the View calls Presenter
 * methods, the Model carries out each operation and reports through an OnFinishedListener, and the
 * View receives matching onFinished handlers. Most operations take an optional AppDatabase with
 * their inputs; refreshToken and getVaccinationApplications do not. No method returns a value, so
 * results arrive only through callbacks, and every callback payload is nullable, so each handler
 * must cope with a null response.
 */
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

interface PassportContract {

    /**
     * Each method gets its inputs and a listener, and its outcome goes to that listener rather
     * than being returned, since every method here returns Unit.
     */
    interface Model{

        /**
         * One success callback per Model operation plus two failure paths; saveRequirementsSpecial
         * and confirmIncident signal success with no payload. The View spells the QR handler
         * onFinishedGetQR and names its failure handlers onResponseFailure and onResponseMessage.
         */
        interface OnFinishedListener {
            fun onFinishedGetQr(response: RespServiceEmployeeQrAccess?)
            fun onFinishedGetEmployee(response: RespServiceEmployeeDetails?)
            fun onFinishedGetFacilityAreas(response: RespServiceGetFacilityAreas?)
            fun onFinishedGetFavoriteAreas(response: RespServiceGetFavoriteAreas?)
            fun onFinishedSavedCheckout(response: RespServiceSavedCheckout?)
            fun onFinishedGetCheckinApiBraravia(response: ResponseCheckApiBraravia?)
            fun onFinishedGetCheckoutApiBraravia(response: ResponseCheckApiBraravia?)
            fun onFinishedRefreshToken(response: RespServiceGetTokens?)
            fun onFinishedGetRequirements(response: RespServiceRecommendations?)
            fun onFinishedGetVaccinationApplications(response: RequestGetVaccinationApplications?)
            fun onFinishedGetCheckin(response: RespGetCheckin?)
            fun onFinishedGetRequirementsSpecial(response: RespServiceGetRequirementsSpecial?)
            fun onFinishedSaveRequirementsSpecial()
            fun onFinishedGetIncidentTypes(response: RespServiceGetIncidentTypes?)
            fun onFinishedAddIncident(response: RespServiceAddIncident?)
            fun onFinishedGetIncidents(response: RespServiceGetIncidents?)
            fun onFinishedConfirmIncident()
            /**
             * Failure given as a nullable Int rather than text; onFailure carries the Throwable
             * instead.
             */
            fun onFailureMessage(message : Int?)
            fun onFailure(throwable : Throwable?)

        }

        /**
         * The employee is identified by a nullable String number here, while getFavoriteAreas
         * takes a non-null Long id.
         */
        fun getQrAccess(room : AppDatabase?,employeeNumber : String?, onFinishedListener : OnFinishedListener)
        fun getEmployee(room : AppDatabase?,ignoresteps : String?, onFinishedListener : OnFinishedListener)
        /**
         * Facility and employee ids here and in the next method are non-null Long, so a caller
         * holding a nullable id must resolve it first.
         */
        fun getFacilityAreas(room : AppDatabase?, idFacility : Long, onFinishedListener : OnFinishedListener)
        fun getFavoriteAreas(room : AppDatabase?, idEmployee : Long, onFinishedListener : OnFinishedListener)
        fun saveCheckout(room : AppDatabase?, body: RequestSaveCheckout, onFinishedListener : OnFinishedListener)
        /**
         * Check-in and check-out share RequestCheckBraravia and ResponseCheckApiBraravia and are
         * told apart by which callback they report to.
         */
        fun getCheckinApiBraravia(room : AppDatabase?, body: RequestCheckBraravia, onFinishedListener : OnFinishedListener)
        fun getCheckoutApiBraravia(room : AppDatabase?, body: RequestCheckBraravia, onFinishedListener : OnFinishedListener)
        /**
         * Needs neither database nor arguments; the new tokens come back through
         * onFinishedRefreshToken.
         */
        fun refreshToken(onFinishedListener : OnFinishedListener)
        fun getRequirements(room : AppDatabase?, body : RequestGetRecommendations, onFinishedListener: OnFinishedListener)
        /**
         * Employee id and date are passed as non-null Strings, not typed values.
         */
        fun getCheckin(room : AppDatabase?, idEmployee : String, date: String, onFinishedListener: OnFinishedListener)
        fun getVaccinationApplications(idEmployee : String?,onFinishedListener: OnFinishedListener)
        /**
         * idContractor may be null while projectKey may not.
         */
        fun getRequirementsSpecial(room : AppDatabase?,idContractor : Long?,projectKey : String, onFinishedListener: OnFinishedListener)
        /**
         * Completion is reported by onFinishedSaveRequirementsSpecial, which carries no payload.
         */
        fun saveRequirementsSpecial(room : AppDatabase?,body : RequestSaveRequirementsSpecial, onFinishedListener: OnFinishedListener)
        fun getIncidentTypes(room : AppDatabase?,idHeadquarter : Long, onFinishedListener: OnFinishedListener)
        fun addIncident(room : AppDatabase?,body : RequestAddIncident, onFinishedListener: OnFinishedListener)
        /**
         * status is an optional Int filter; from and areas are plain Strings, so their encoding is
         * agreed between caller and implementation.
         */
        fun getIncidents(room : AppDatabase?,idHeadquarter : Long, status : Int?,from : String, areas : String, onFinishedListener: OnFinishedListener)
        /**
         * The incident id travels separately from the confirmation body; success comes back
         * through the payload-free onFinishedConfirmIncident.
         */
        fun confirmIncident(room : AppDatabase?, idIncident : String,body : RequestConfirmIncident, onFinishedListener: OnFinishedListener)
    }

    /**
     * Progress show/hide plus one handler per Model callback, with onResponseFailure and
     * onResponseMessage matching onFailure and onFailureMessage.
     */
    interface View{
        fun initViews()
        fun showProgress()
        fun hideProgress()
        fun onFinishedGetQR(response: RespServiceEmployeeQrAccess?)
        fun onFinishedGetEmployee(response: RespServiceEmployeeDetails?)
        fun onFinishedGetFacilityAreas(response: RespServiceGetFacilityAreas?)
        fun onFinishedGetFavoriteAreas(response: RespServiceGetFavoriteAreas?)
        fun onFinishedSavedCheckout(response: RespServiceSavedCheckout?)
        fun onFinishedGetCheckinApiBraravia(response: ResponseCheckApiBraravia?)
        fun onFinishedGetCheckoutApiBraravia(response: ResponseCheckApiBraravia?)
        fun onFinishedRefreshToken(response: RespServiceGetTokens?)
        fun onFinishedGetRequirements(response: RespServiceRecommendations?)
        fun onFinishedGetVaccinationApplications(response: RequestGetVaccinationApplications?)
        fun onFinishedGetCheckin(response: RespGetCheckin?)
        fun onFinishedGetRequirementsSpecial(response: RespServiceGetRequirementsSpecial?)
        fun onFinishedSaveRequirementsSpecial()
        fun onFinishedGetIncidentTypes(response: RespServiceGetIncidentTypes?)
        fun onFinishedAddIncident(response: RespServiceAddIncident?)
        fun onFinishedGetIncidents(response: RespServiceGetIncidents?)
        fun onFinishedConfirmIncident()
        fun onResponseFailure(throwable: Throwable?)
        fun onResponseMessage(message: Int?)
    }

    /**
     * Entry points the view calls; most mirror a Model method of the same name with the listener
     * dropped.
     */
    interface Presenter{
        fun getQrAccess(room : AppDatabase?,employeeNumber : String?)
        fun getEmployee(room : AppDatabase?,ignoresteps : String?)
        fun getFacilityAreas(room : AppDatabase?,idFacility : Long)
        fun getFavoriteAreas(room : AppDatabase?,idEmployee : Long)
        /**
         * CheckoutDialogListener calls this when the checkout dialog is accepted, passing the
         * fragment's pending request once its employee id is set.
         */
        fun saveCheckout(room : AppDatabase?,body: RequestSaveCheckout)
        fun getCheckinApiBraravia(room : AppDatabase?,body: RequestCheckBraravia)
        fun getCheckoutApiBraravia(room : AppDatabase?,body: RequestCheckBraravia)
        fun refreshToken()
        fun getRequirements(room : AppDatabase?, body : RequestGetRecommendations)
        fun getCheckin(room : AppDatabase?, idEmployee : String, date: String)
        fun getCheckout(room : AppDatabase?, idEmployee : String, date: String)
        fun getVaccinationApplications(idEmployee : String?)
        fun getRequirementsSpecial(room : AppDatabase?,employeeId : Long?, project : String)
        fun saveRequirementsSpecial(room : AppDatabase?,data : RequestSaveRequirementsSpecial)
        fun getIncidentTypes(room : AppDatabase?,idHeadquarter : Long)
        fun addIncident(room : AppDatabase?,body : RequestAddIncident)
        fun getIncidents(room : AppDatabase?,idHeadquarter : Long, status : Int?, from : String, areas : String)
        fun confirmIncident(room : AppDatabase?, idIncident : String, body : RequestConfirmIncident)
    }
}
