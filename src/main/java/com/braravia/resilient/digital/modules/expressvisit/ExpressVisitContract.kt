/*
 * Defines the contract for the express visit screen. The View asks the Presenter for work, and the
 * Presenter forwards each request to the Model together with an OnFinishedListener. The Model
 * reports the outcome through that listener, and the Presenter relays it to the View. Each Model
 * request has a matching Presenter method with the same arguments minus the listener, and matching
 * onFinished callbacks on both listener and View. Every response type is nullable, so receivers
 * must cope with a missing body, and failures arrive either as a Throwable or as an Int.
 */
package com.braravia.resilient.digital.modules.expressvisit

import com.braravia.resilient.digital.models.RequestAddExpressVisit
import com.braravia.resilient.digital.models.RequestGetAllHeadquarterDescAvailable
import com.braravia.resilient.digital.models.RequestSaveExpressVisit
import com.braravia.resilient.digital.models.RespAdd
import com.braravia.resilient.digital.models.RespServiceAddExpressVisit
import com.braravia.resilient.digital.models.RespServiceGetExpressVisitDetails
import com.braravia.resilient.digital.models.RespServiceGetReasons
import com.braravia.resilient.digital.models.RespServiceGetSchedule
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.utilities.storage.AppDatabase

/**
 * The outer interface only groups the three roles. One class may implement several of them, as the
 * presenter implements both Presenter and Model.OnFinishedListener.
 */
interface ExpressVisitContract {

    /**
     * Model methods return Unit and deliver results only through the listener passed in, so
     * callers never get a value back directly.
     */
    interface Model {
        /**
         * Each onFinished callback pairs with the Model request of the same name.
         * onFinishedGetReasons answers getExpressVisitReasons, and onFinishedCancelVisit answers
         * cancelVisit with no payload at all.
         */
        interface OnFinishedListener {
            fun onFinishedRefreshToken(response: RespServiceGetTokens?)
            fun onFinishedGetReasons(response: RespServiceGetReasons?)
            fun onFinishedGetSchedule(response: RespServiceGetSchedule?)
            fun onFinishedAddExpressVisit(response: RespServiceAddExpressVisit?)
            fun onFinishedGetExpressVisitDetails(response: RespServiceGetExpressVisitDetails?)
            fun onFinishedCancelVisit()
            /**
             * Neither onFailure nor onFailureMessage says which request failed, so a receiver with
             * several requests in flight cannot tell them apart from the callback alone.
             */
            fun onFailure(t: Throwable?)
            fun onFailureMessage(t: Int?)

            /**
             * The callbacks from here down answer the four requests that take no AppDatabase.
             * Three of them share RespAdd, so which request a RespAdd belongs to is known only
             * from the callback that fires.
             */
            fun onFinishedGetAllHeadquarterDescAvailable(response: RequestGetAllHeadquarterDescAvailable?)
            fun onFinishedCheckTemporaryPass(response: RespAdd?)
            fun onFinishedSaveExpressVisit(response: RespAdd?)
            fun onFinishedCancelExpressVisit(response: RespAdd?)

        }

        fun refreshToken(onFinishedListener: OnFinishedListener)
        /**
         * idHeadquarter is a nullable String here, while checkTemporaryPass takes the headquarter
         * id as a Long.
         */
        fun getExpressVisitReasons(appDatabase: AppDatabase?, idHeadquarter: String?, onFinishedListener: OnFinishedListener)
        fun getSchedule(appDatabase: AppDatabase?, idCatExpressVisitReason: Int, date: String, onFinishedListener: OnFinishedListener)
        fun addExpressVisit(appDatabase: AppDatabase?, body: RequestAddExpressVisit, onFinishedListener: OnFinishedListener)
        fun getExpressVisitDetails(appDatabase: AppDatabase?, idEmployee: Long, onFinishedListener: OnFinishedListener)
        /**
         * cancelVisit takes the visit id as a String and reports back with no payload.
         * cancelExpressVisit below takes the id as an Int plus a reason and returns a RespAdd.
         */
        fun cancelVisit(appDatabase: AppDatabase?, idEmployeeExpressVisit: String, onFinishedListener: OnFinishedListener)

        fun getAllHeadquarterDescAvailable(idEmployee: Long, onFinishedListener: OnFinishedListener)
        fun checkTemporaryPass(fromDate: String, toDate: String, idHeadquarter: Long, idCatExpressVisitReason: Long, onFinishedListener: OnFinishedListener)
        fun saveExpressVisit(expressVisitToSave: RequestSaveExpressVisit, onFinishedListener: OnFinishedListener)
        fun cancelExpressVisit(idEmployeeExpressVisit: Int, reason: String, onFinishedListener: OnFinishedListener)
    }

    /**
     * View methods mirror the listener callbacks one for one, with failures renamed to
     * onResponseFailure and onResponseMessage. It adds showProgress and hideProgress, which the
     * presenter calls around requests, and initViews, which the presenter never calls.
     */
    interface View {
        fun initViews()
        fun showProgress()
        fun hideProgress()
        fun onFinishedRefreshToken(response: RespServiceGetTokens?)
        fun onFinishedGetReasons(response: RespServiceGetReasons?)
        fun onFinishedGetSchedule(response: RespServiceGetSchedule?)
        fun onFinishedAddExpressVisit(response: RespServiceAddExpressVisit?)
        fun onFinishedGetExpressVisitDetails(response: RespServiceGetExpressVisitDetails?)
        fun onFinishedCancelVisit()
        fun onResponseFailure(throwable: Throwable?)
        fun onResponseMessage(t: Int?)
        fun onFinishedGetAllHeadquarterDescAvailable(response: RequestGetAllHeadquarterDescAvailable?)
        fun onFinishedCheckTemporaryPass(response: RespAdd?)
        fun onFinishedSaveExpressVisit(response: RespAdd?)
        fun onFinishedCancelExpressVisit(response: RespAdd?)
    }

    /**
     * Each method takes the Model request's arguments without the listener, since the presenter
     * supplies itself as the listener.
     */
    interface Presenter {
        fun refreshToken()
        fun getExpressVisitReasons(appDatabase: AppDatabase?, idHeadquarter: String?)
        fun getSchedule(appDatabase: AppDatabase?, idCatExpressVisitReason: Int, date: String)
        fun addExpressVisit(appDatabase: AppDatabase?, body: RequestAddExpressVisit)
        fun getExpressVisitDetails(appDatabase: AppDatabase?, idEmployee: Long)
        fun cancelVisit(appDatabase: AppDatabase?, idEmployeeExpressVisit: String)
        fun getAllHeadquarterDescAvailable(idEmployee: Long)
        fun checkTemporaryPass(fromDate: String, toDate: String, idHeadquarter: Long, idCatExpressVisitReason: Long)
        fun saveExpressVisit(expressVisitToSave: RequestSaveExpressVisit)
        fun cancelExpressVisit(idEmployeeExpressVisit: Int, reason: String)
    }

}
