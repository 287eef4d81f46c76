/*
 * Mediates between the seat view and SeatModel. Each request shows the progress indicator and
 * passes the presenter itself as the model's listener. Each listener callback hides the indicator
 * before forwarding the result to the view. The view reference is nullable and every call on it
 * goes through ?., so a presenter built with null still sends requests but discards every result.
 */
package com.braravia.resilient.digital.modules.hotelling.seat

import com.braravia.resilient.digital.models.RespServiceGetReservationOrSeatsHotelling
import com.braravia.resilient.digital.models.RespServiceGetTimeExtend
import com.braravia.resilient.digital.utilities.storage.AppDatabase

class SeatPresenter(val view: SeatContract.View?) :
	SeatContract.Presenter,
	SeatContract.Model.OnFinishedListener {
	/**
	 * SeatModel has no fields, so this instance keeps nothing between requests.
	 */
	val model: SeatModel = SeatModel()
	override fun getTimeExtend(appDatabase: AppDatabase?, currentReservationId: Int?) {
		// Each show here is matched by the hideProgress that opens every listener callback below.
		view?.showProgress()
		model.getTimeExtend(appDatabase, currentReservationId, this)
	}
	
	override fun reserveTimeExtend(appDatabase: AppDatabase?, currentReservationId: Int?, requestTimeExtend: String) {
		view?.showProgress()
		model.reserveTimeExtend(appDatabase, currentReservationId, requestTimeExtend, this)
	}
	
	override fun deleteReservation(appDatabase: AppDatabase?, idEmployee: String) {
		view?.showProgress()
		model.deleteReservation(appDatabase, idEmployee, this)
	}
	
	override fun getReservationHotelling(appDatabase: AppDatabase?, idEmployee: Long?) {
		view?.showProgress()
		model.getReservationHotelling(appDatabase, idEmployee, this)
	}
	
	override fun onFinishedGetTimeExtend(response: RespServiceGetTimeExtend?) {
		view?.hideProgress()
		view?.onFinishedGetTimeExtend(response)
	}
	
	override fun onFinishedReserveTimeExtend() {
		view?.hideProgress()
		view?.onFinishedReserveTimeExtend()
	}
	
	override fun onFinishedDeleteReservation() {
		view?.hideProgress()
		view?.onFinishedDeleteReservation()
	}
	
	override fun onFinishedGetReservationHotelling(response: RespServiceGetReservationOrSeatsHotelling?) {
		view?.hideProgress()
		view?.onFinishedGetReservationHotelling(response)
	}
	
	/**
	 * Receives transport or conversion errors from the model.
	 */
	override fun onFailure(t: Throwable) {
		view?.hideProgress()
		view?.onResponseFailure(t)
	}
	
	/**
	 * Receives unaccepted HTTP responses, reduced to their status code only.
	 */
	override fun onFailureMessage(code: Int?) {
		view?.hideProgress()
		view?.onResponseMessage(code)
	}
}
