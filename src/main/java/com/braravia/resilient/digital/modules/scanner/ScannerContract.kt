/*
 * Declares the three roles of the scanner screen's model-view-presenter split. The View shows
 * progress and results, the Presenter takes requests with an AppDatabase and a body or key, and
 * the Model carries out each request and reports through OnFinishedListener. The Presenter and
 * Model request lists match name for name, and the Model versions add a listener argument. The
 * listener's QR and check-in results are nullable while the View's are not, so null must be
 * handled between the two.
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

interface ScannerContract {

    /**
     * The screen implements these callbacks. They mirror the listener's callbacks, except that
     * onFinishedGetQrAccess corresponds to the listener's onFinishedGetQr.
     */
    interface View {
        fun initViews()
        fun showProgress()
        fun hideProgress()
        fun updateMasks(mask: Int)
        fun onFinishedSavedCheckout(response: RespServiceSavedCheckout?)
        fun onFinishedSavedCheckin(response: RespServiceSavedCheckin?)
        fun onFinishedSavedItem()
        fun onFinishedGetVisitorDetails(response: RespServiceGetVisitorDetails?)
        fun onFinishedGetFacilities(response: RespServiceFacilities?)
        fun onFinishedGetFacilitiesAccessHistory(response: RespServiceFacilitiesAccessHistory?)
        /**
         * onResponseFailure reports an exception and onResponseMessage reports an Int code. They
         * match the listener's onFailure and onFailureMessage.
         */
        fun onResponseFailure(throwable: Throwable?)
        fun onResponseMessage(t: Int?)
        /**
         * This response is non-null, unlike the listener's onFinishedGetQr, so a null result must
         * be dealt with before this is called.
         */
        fun onFinishedGetQrAccess(response: RespServiceEmployeeQrAccess)
        fun onFinishedGetCheckin(response: RespGetCheckin)
    }

    /**
     * Each method takes the same arguments, in the same order, as the Model method of the same
     * name, minus the trailing listener.
     */
    interface Presenter {
        fun saveCheckout(appDatabase: AppDatabase?, body: RequestSaveCheckout)
        fun saveCheckin(appDatabase: AppDatabase?, body: RequestSaveCheckin)
        fun saveItem(appDatabase: AppDatabase?, body: RequestSaveItem)
        fun getVisitorDetails(appDatabase: AppDatabase?, id: String)
        fun getFacilities(appDatabase: AppDatabase?)
        fun getFacilitiesAccessHistory(appDatabase: AppDatabase?, checkInDate: String, idHeadquarter: Long, fetch: String?)
        fun getQrAccess(appDatabase: AppDatabase?, employeeNumber: String?)
        fun getCheckin(appDatabase: AppDatabase?, idEmployee: String, date: String)
    }

    interface Model {
        /**
         * One listener type receives the results of every Model request, so a single object such
         * as a presenter can serve all calls. onFinishedSavedItem signals completion only, with no
         * response.
         */
        interface OnFinishedListener {
            fun onFinishedSavedCheckout(response: RespServiceSavedCheckout?)
            fun onFinishedSavedCheckin(response: RespServiceSavedCheckin?)
            fun onFinishedSavedItem()
            fun onFinishedGetVisitorDetails(response: RespServiceGetVisitorDetails?)
            fun onFinishedGetFacilities(response: RespServiceFacilities?)
            fun onFinishedGetFacilitiesAccessHistory(response: RespServiceFacilitiesAccessHistory?)
            fun onFinishedGetQr(response: RespServiceEmployeeQrAccess?)
            fun onFinishedGetCheckin(response: RespGetCheckin?)
            /**
             * These two failure callbacks are shared by all requests, so neither says which call
             * failed.
             */
            fun onFailure(t: Throwable?)
            fun onFailureMessage(t: Int?)

        }

        fun saveCheckout(appDatabase: AppDatabase?, body: RequestSaveCheckout, onFinishedListener: OnFinishedListener)
        fun saveCheckin(appDatabase: AppDatabase?, body: RequestSaveCheckin, onFinishedListener: OnFinishedListener)
        fun saveItem(appDatabase: AppDatabase?, body: RequestSaveItem, onFinishedListener: OnFinishedListener)
        fun getVisitorDetails(appDatabase: AppDatabase?, id: String, onFinishedListener: OnFinishedListener)
        fun getFacilities(appDatabase: AppDatabase?, onFinishedListener: OnFinishedListener)
        fun getFacilitiesAccessHistory(appDatabase: AppDatabase?, checkInDate: String, idHeadquarter: Long, fetch: String?, onFinishedListener: OnFinishedListener)
        /**
         * The fully qualified listener type is the same nested OnFinishedListener used by the
         * other methods.
         */
        fun getQrAccess(appDatabase: AppDatabase?, employeeNumber: String?, onFinishedListener: ScannerContract.Model.OnFinishedListener)
        fun getCheckin(appDatabase: AppDatabase?, idEmployee: String, date: String, onFinishedListener: ScannerContract.Model.OnFinishedListener)
    }

}
