/*
 * Declares the contract for the hotelling seat screen, split into three roles. The View shows
 * progress and results, the Presenter accepts the screen's requests, and the Model runs them
 * against the server. The Model reports back through OnFinishedListener, and the presenter turns
 * each callback into the matching View call.
 */
package com.braravia.resilient.digital.modules.hotelling.seat

import com.braravia.resilient.digital.models.RespServiceGetReservationOrSeatsHotelling
import com.braravia.resilient.digital.models.RespServiceGetTimeExtend
import com.braravia.resilient.digital.utilities.storage.AppDatabase

interface SeatContract {
	interface View {
		fun initViews()
		fun showProgress()
		fun hideProgress()
		fun onResponseFailure(throwable: Throwable?)
		/**
		 * Receives a bare HTTP status code, not message text, for responses the model did not
		 * accept.
		 */
		fun onResponseMessage(code: Int?)

		fun onFinishedGetTimeExtend(response: RespServiceGetTimeExtend?)
		fun onFinishedReserveTimeExtend()
		fun onFinishedDeleteReservation()
		fun onFinishedGetReservationHotelling(response: RespServiceGetReservationOrSeatsHotelling?)
	}
	
	interface Presenter {
		fun getTimeExtend(appDatabase: AppDatabase?, currentReservationId: Int?)
		/**
		 * requestTimeExtend is handed through unchanged as a String to the API call.
		 */
		fun reserveTimeExtend(appDatabase: AppDatabase?, currentReservationId: Int?, requestTimeExtend: String)
		fun deleteReservation(appDatabase: AppDatabase?, idEmployee: String)
		fun getReservationHotelling(appDatabase: AppDatabase?, idEmployee: Long?)
	}
	
	interface Model {
		/**
		 * Mirrors the View result callbacks and adds two failure forms. onFailure carries a
		 * Throwable for transport or conversion errors, and onFailureMessage carries only an HTTP
		 * code.
		 */
		interface OnFinishedListener {
			fun onFinishedGetTimeExtend(response: RespServiceGetTimeExtend?)
			fun onFinishedReserveTimeExtend()
			fun onFinishedDeleteReservation()
			fun onFinishedGetReservationHotelling(response: RespServiceGetReservationOrSeatsHotelling?)
			fun onFailure(t: Throwable)
			fun onFailureMessage(code: Int?)
		}
		
		fun getTimeExtend(appDatabase: AppDatabase?, currentReservationId: Int?, onFinishedListener: OnFinishedListener)
		fun reserveTimeExtend(appDatabase: AppDatabase?, currentReservationId: Int?, requestTimeExtend: String, onFinishedListener: OnFinishedListener)
		fun deleteReservation(appDatabase: AppDatabase?, idEmployee: String, onFinishedListener: OnFinishedListener)
		fun getReservationHotelling(appDatabase: AppDatabase?, idEmployee: Long?, onFinishedListener: OnFinishedListener)
	}
}
