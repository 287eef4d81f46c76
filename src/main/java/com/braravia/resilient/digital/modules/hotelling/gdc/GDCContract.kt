/*
 * Declares how the workstation reservation code is split into a View, a Presenter and a Model that
 * calls back through an OnFinishedListener. Each Presenter request has a Model method with the
 * same arguments plus a listener. Each listener success callback has a View callback with the same
 * name and payload type. Failures come back either as a Throwable or as an Int, matching
 * View.onResponseFailure and View.onResponseMessage. Requests return Unit, so results reach the
 * caller only through these callbacks.
 */
package com.braravia.resilient.digital.modules.hotelling.gdc

import com.braravia.resilient.digital.models.RequestToReserveWorkstation
import com.braravia.resilient.digital.models.RespServiceGetHeadquartersAvailable
import com.braravia.resilient.digital.models.RespServiceGetReservationOrSeatsHotelling
import com.braravia.resilient.digital.models.RespServiceGetTimeExtend
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.RespServiceReserveHotelling
import com.braravia.resilient.digital.utilities.storage.AppDatabase

interface GDCContract {

    /**
     * GDCPresenter calls showProgress before every request, and calls hideProgress before every
     * result except onFinishedRefreshToken.
     */
    interface View {
        fun showProgress()
        fun hideProgress()
        fun initViews()
        /**
         * All payloads are nullable, so each implementation must handle a null response as well as
         * a filled one.
         */
        fun onFinishedGetReservationHotelling(response: RespServiceGetReservationOrSeatsHotelling?)
        fun onFinishedGetHeadquartersAvailable(response: RespServiceGetHeadquartersAvailable?)
        /**
         * The by-hours and by-days lookups use the same response type as the reservation lookup,
         * so one parser can serve all three.
         */
        fun onFinishedGetAvailableWorkstationsByHours(response: RespServiceGetReservationOrSeatsHotelling?)
        fun onFinishedGetAvailableWorkstationsByDays(response: RespServiceGetReservationOrSeatsHotelling?)
        fun onFinishedReserveWorkstationByHoursOrDays(response: RespServiceReserveHotelling?)
        fun onFinishedRefreshToken(response: RespServiceGetTokens?)
        fun onFinishedGetTimeExtend(response: RespServiceGetTimeExtend?)
        /**
         * These two callbacks carry no payload; being called is the only success signal.
         */
        fun onFinishedReserveTimeExtend()
        fun onFinishedDeleteReservation()
        fun onResponseFailure(throwable: Throwable?)
        /**
         * The Int is passed through unchanged from OnFinishedListener.onFailureMessage, and it may
         * be null.
         */
        fun onResponseMessage(t: Int?)
    }

    /**
     * Every request except refreshToken takes an AppDatabase, which may be null and is passed to
     * the Model unchanged.
     */
    interface Presenter {
        fun refreshToken()
        fun getReservationHotelling(appDatabase: AppDatabase?, idEmployee: Long?)
        /**
         * Unlike the other lookups, this one takes a non-null idEmployee, so callers must unwrap
         * it before calling.
         */
        fun getHeadquartersAvailable(appDatabase: AppDatabase?, idEmployee: Long)
        /**
         * Dates and times are plain nullable strings, and no format is enforced at this level.
         */
        fun getAvailableWorkstationsByHours(appDatabase: AppDatabase?, idEmployee: Long?, idHeadquarter: Long?, type: String?, date: String?, startTime: String?, endTime: String?)
        fun getAvailableWorkstationsByDays(appDatabase: AppDatabase?, idEmployee: Long?, idHeadquarter: Long?, type: String?, startDate: String?, endDate: String?)
        fun reserveWorkstationByHoursOrDays(appDatabase: AppDatabase?, idEmployee: Long?, idHeadquarter: Long?, type: String?, idWorkstation: Long?, body: RequestToReserveWorkstation)
        fun getTimeExtend(appDatabase: AppDatabase?, currentReservationId: Int?)
        fun reserveTimeExtend(appDatabase: AppDatabase?, currentReservationId: Int?, requestTimeExtend: String)
        /**
         * The reservation id is a non-null String here but a nullable Int in getTimeExtend and
         * reserveTimeExtend, so callers may need to convert between them.
         */
        fun deleteReservation(appDatabase: AppDatabase?, idHotellingReservation: String)
    }

    interface Model {
        /**
         * This mirrors View's result callbacks one-to-one, plus two failure callbacks, so a single
         * class can receive Model results and relay them to a View.
         */
        interface OnFinishedListener {
            fun onFinishedRefreshToken(response: RespServiceGetTokens?)
            fun onFinishedGetReservationHotelling(response: RespServiceGetReservationOrSeatsHotelling?)
            fun onFinishedGetHeadquartersAvailable(response: RespServiceGetHeadquartersAvailable?)
            fun onFinishedGetAvailableWorkstationsByHours(response: RespServiceGetReservationOrSeatsHotelling?)
            fun onFinishedGetAvailableWorkstationsByDays(response: RespServiceGetReservationOrSeatsHotelling?)
            fun onFinishedReserveWorkstationByHoursOrDays(response: RespServiceReserveHotelling?)
            fun onFinishedGetTimeExtend(response: RespServiceGetTimeExtend?)
            fun onFinishedReserveTimeExtend()
            fun onFinishedDeleteReservation()
            /**
             * A Throwable failure is relayed to View.onResponseFailure.
             */
            fun onFailure(t: Throwable?)
            /**
             * An Int failure is relayed to View.onResponseMessage.
             */
            fun onFailureMessage(t: Int?)
        }

        fun refreshToken(onFinishedListener: OnFinishedListener)
        fun getReservationHotelling(appDatabase: AppDatabase?, idEmployee: Long?, onFinishedListener: OnFinishedListener)
        fun getHeadquartersAvailable(appDatabase: AppDatabase?, idEmployee: Long, onFinishedListener: OnFinishedListener)
        fun getAvailableWorkstationsByHours(appDatabase: AppDatabase?, idEmployee: Long?, idHeadquarter: Long?, type: String?, date: String?, startTime: String?, endTime: String?, onFinishedListener: OnFinishedListener)
        fun getAvailableWorkstationsByDays(appDatabase: AppDatabase?, idEmployee: Long?, idHeadquarter: Long?, type: String?, startDate: String?, endDate: String?, onFinishedListener: OnFinishedListener)
        fun reserveWorkstationByHoursOrDays(appDatabase: AppDatabase?, idEmployee: Long?, idHeadquarter: Long?, type: String?, idWorkstation: Long?, body: RequestToReserveWorkstation, onFinishedListener: OnFinishedListener)
        fun getTimeExtend(appDatabase: AppDatabase?, currentReservationId: Int?, onFinishedListener: OnFinishedListener)
        fun reserveTimeExtend(appDatabase: AppDatabase?, currentReservationId: Int?, requestTimeExtend: String, onFinishedListener: OnFinishedListener)
        fun deleteReservation(appDatabase: AppDatabase?, idHotellingReservation: String, onFinishedListener: OnFinishedListener)
    }
}
