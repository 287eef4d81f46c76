/*
 * Declares the three-part contract for the external-visits screen: a View that shows progress and
 * results, a Presenter the screen calls for each action, and a Model that performs the same
 * actions. Presenter and Model list the same eight operations. Each Model call carries an
 * OnFinishedListener whose matching onFinished callback, or one of its two failure callbacks,
 * receives the outcome. View declares the same eight result callbacks, so the Presenter can hand
 * each one on.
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

interface ExternalVisitsContract {
    /**
     * Every result callback takes a nullable response, so an implementation must cope with a call
     * that delivers no response object.
     */
    interface View {
        fun initViews()
        fun showProgress()
        fun hideProgress()
        fun onResponseFailure(throwable: Throwable?)
        /**
         * Reports a failure as an Int instead of a Throwable, with the same parameter type as
         * OnFinishedListener.onFailureMessage.
         */
        fun onResponseMessage(t: Int?)

        fun onFinishedRefreshToken(response: RespServiceGetTokens?)
        fun onFinishedGetFacilities(response: RespServiceFacilities?)
        fun onFinishedGetResponsiblePersonsByHeadquarter(response: ResponseGetResponsiblePersons?)
        fun onFinishedGetAvailableExternalVisits(response: ResponseGetAvailableExternalVisits?)
        fun onFinishedDeleteExternalVisit(response: RespAdd?)
        fun onFinishedSaveExternalVisit(response: ResponseSaveExternalVisit?)
        fun onFinishedUpdateExternalVisit(response: ResponseSaveExternalVisit?)
        fun onFinishedUpdateAccess(response: RespAdd?)

    }

    /**
     * No listener is passed here, unlike Model; the matching View callbacks are the declared route
     * for results.
     */
    interface Presenter {
        fun refreshToken()
        /**
         * getFacilities is the only operation in Presenter or Model that receives an AppDatabase.
         */
        fun getFacilities(appDatabase: AppDatabase?)
        fun getResponsiblePersonsByHeadquarter(idHeadquarter: Int?)
        /**
         * The dates are plain Strings and the contract fixes no format, so the caller and the
         * Model must agree on one.
         */
        fun getAvailableExternalVisits(startDate: String?, endtDate: String?, idHeadquarter: Int?)
        fun deleteExternalVisit(idVisitor: Int?)
        fun saveExternalVisit(externalVisitToSave: ExternalVisitToSave?)
        fun updateExternalVisit(externalVisitToUpdate: ExternalVisitToUpdate?)
        fun updateAccess(idVisitor: Int?, idStatus: Int?)

    }

    /**
     * Every method returns Unit and hands its outcome to the listener, so the work may finish
     * after the call has returned.
     */
    interface Model {
        fun refreshToken(onFinishedListener: OnFinishedListener)
        fun getFacilities(appDatabase: AppDatabase?, onFinishedListener: OnFinishedListener)
        fun getResponsiblePersonsByHeadquarter(
            idHeadquarter: Int?,
            onFinishedListener: OnFinishedListener
        )

        fun getAvailableExternalVisits(
            startDate: String?,
            endtDate: String?,
            idHeadquarter: Int?,
            onFinishedListener: OnFinishedListener
        )

        fun deleteExternalVisit(idVisitor: Int?, onFinishedListener: OnFinishedListener)

        fun saveExternalVisit(
            externalVisitToSave: ExternalVisitToSave?,
            onFinishedListener: OnFinishedListener
        )

        fun updateExternalVisit(
            externalVisitToUpdate: ExternalVisitToUpdate?,
            onFinishedListener: OnFinishedListener
        )

        fun updateAccess(idVisitor: Int?, idStatus: Int?, onFinishedListener: OnFinishedListener)


        /**
         * A success callback exists for each of the eight operations. Failures have two paths:
         * onFailure for a Throwable and onFailureMessage for an Int.
         */
        interface OnFinishedListener {
            fun onFinishedRefreshToken(response: RespServiceGetTokens?)
            fun onFinishedGetFacilities(response: RespServiceFacilities?)
            fun onFinishedGetResponsiblePersonsByHeadquarter(response: ResponseGetResponsiblePersons?)
            fun onFinishedGetAvailableExternalVisits(response: ResponseGetAvailableExternalVisits?)
            fun onFinishedDeleteExternalVisit(response: RespAdd?)
            fun onFinishedSaveExternalVisit(response: ResponseSaveExternalVisit?)
            fun onFinishedUpdateExternalVisit(response: ResponseSaveExternalVisit?)
            fun onFinishedUpdateAccess(response: RespAdd?)
            fun onFailure(t: Throwable?)
            fun onFailureMessage(t: Int?)

        }
    }
}
