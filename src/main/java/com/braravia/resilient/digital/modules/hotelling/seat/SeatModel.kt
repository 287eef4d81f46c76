/*
 * Calls the hotelling reservation endpoints through the authenticator Retrofit client and turns
 * each outcome into one OnFinishedListener callback. Every request carries the tenant id read from
 * stored profile data and runs asynchronously through enqueue, so results arrive later in Retrofit
 * callbacks. All four methods sort responses the same way. Accepted 200 responses go to a success
 * callback, HTTP 400 error bodies are mined for a message text, other codes are reported as
 * numbers, and network errors go to onFailure.
 */
package com.braravia.resilient.digital.modules.hotelling.seat

import com.braravia.resilient.digital.models.RespAdd
import com.braravia.resilient.digital.models.RespServiceGetReservationOrSeatsHotelling
import com.braravia.resilient.digital.models.RespServiceGetTimeExtend
import com.braravia.resilient.digital.services.RetrofitClient
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.storage.AppDatabase
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SeatModel: SeatContract.Model {
	override fun getTimeExtend(appDatabase: AppDatabase?, currentReservationId: Int?, onFinishedListener: SeatContract.Model.OnFinishedListener) {
		// The tenant id is looked up on every call rather than cached, so it reflects whatever
		// profile data is stored at request time.
		val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getTimeExtend(SharedPreferencesUtils.getProfileData("tenantId"), currentReservationId)
		apiService.enqueue(object : Callback<RespServiceGetTimeExtend> {
			override fun onResponse(call: Call<RespServiceGetTimeExtend>, response: Response<RespServiceGetTimeExtend>) {
				if (response.isSuccessful) {
					// Both the HTTP code and the body's own status must pass. A missing body or
					// status counts as 0 and is therefore accepted. HTTP 200 with a body status of
					// 404 goes to onFailureMessage(200), which reports the HTTP code rather than
					// the body status. A 201 is successful, but because it is not 200 it also goes
					// to onFailureMessage.
					if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
						onFinishedListener.onFinishedGetTimeExtend(response.body())
					} else {
						onFinishedListener.onFailureMessage(response.code())
					}
				}else {
					// Only a 400 gets its error body parsed. Every other unsuccessful code, for
					// example 401 or 500, is passed on as a number.
					if(response.code() == 400){
						// Pull the "message" value out of the raw error body
						val bo = response.errorBody()?.string()
						// Plain string slicing, not a JSON parser. For an error body of
						// {"message":"Too late"}, the text after "message" is ":"Too late"}.
						// Removing the quotes gives :Too late}, the part after the first colon is
						// Too late}, and dropping the brace leaves Too late. Only the text between
						// the first and second colon survives, and any null step makes the result
						// null.
						val d=bo?.split("message")?.getOrNull(1)
						val final = d?.replace("\"","")
						val f = final?.split(":")?.getOrNull(1)
						val f2 = f?.replace("}","")
						// The extracted text is placed in the second constructor slot, with the
						// other two slots null. The view then receives it through its ordinary
						// get-time-extend callback.
						val r = RespServiceGetTimeExtend(null,f2,null)
						onFinishedListener.onFinishedGetTimeExtend(r)
					}else{onFinishedListener.onFailureMessage(response.code())}
				}
			}
			
			// Retrofit calls this when no HTTP response was obtained or the body could not be
			// converted.
			override fun onFailure(call: Call<RespServiceGetTimeExtend>, t: Throwable) {
				onFinishedListener.onFailure(t)
			}
		})
	}
	
	/**
	 * Uses the same response sorting as getTimeExtend, but the success callback carries no body.
	 */
	override fun reserveTimeExtend(appDatabase: AppDatabase?, currentReservationId: Int?, requestTimeExtend: String, onFinishedListener: SeatContract.Model.OnFinishedListener) {
		val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.reserveTimeExtend(SharedPreferencesUtils.getProfileData("tenantId"), currentReservationId, requestTimeExtend)
		apiService.enqueue(object : Callback<RespAdd> {
			override fun onResponse(call: Call<RespAdd>, response: Response<RespAdd>) {
				if (response.isSuccessful) {
					if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
						onFinishedListener.onFinishedReserveTimeExtend()
					} else {
						onFinishedListener.onFailureMessage(response.code())
					}
				}else {
					if(response.code() == 400){
						// Pull the "message" value out of the raw error body
						val bo = response.errorBody()?.string()
						val d=bo?.split("message")?.getOrNull(1)
						val final = d?.replace("\"","")
						val f = final?.split(":")?.getOrNull(1)
						val f2 = f?.replace("}","")
						val r = RespServiceGetTimeExtend(null,f2,null)
						onFinishedListener.onFinishedGetTimeExtend(r)
					}else{onFinishedListener.onFailureMessage(response.code())}
				}
			}
			
			override fun onFailure(call: Call<RespAdd>, t: Throwable) {
				onFinishedListener.onFailure(t)
			}
		})
	}
	
	/**
	 * The reservation is addressed by the idEmployee string, which is passed straight to the API
	 * call.
	 */
	override fun deleteReservation(appDatabase: AppDatabase?, idEmployee: String, onFinishedListener: SeatContract.Model.OnFinishedListener) {
		val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.deleteReservation(SharedPreferencesUtils.getProfileData("tenantId"), idEmployee)
		apiService.enqueue(object : Callback<RespAdd> {
			override fun onResponse(call: Call<RespAdd>, response: Response<RespAdd>) {
				if (response.isSuccessful) {
					if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
						onFinishedListener.onFinishedDeleteReservation()
					} else {
						onFinishedListener.onFailureMessage(response.code())
					}
				}else {
					if(response.code() == 400){
						// Pull the "message" value out of the raw error body
						val bo = response.errorBody()?.string()
						val d=bo?.split("message")?.getOrNull(1)
						val final = d?.replace("\"","")
						val f = final?.split(":")?.getOrNull(1)
						val f2 = f?.replace("}","")
						val r = RespServiceGetTimeExtend(null,f2,null)
						onFinishedListener.onFinishedGetTimeExtend(r)
					}else{onFinishedListener.onFailureMessage(response.code())}
				}
			}
			
			override fun onFailure(call: Call<RespAdd>, t: Throwable) {
				onFinishedListener.onFailure(t)
			}
		})
	}
	
	/**
	 * On acceptance, the whole response body, which may be null, is forwarded to the listener.
	 */
	override fun getReservationHotelling(appDatabase: AppDatabase?, idEmployee: Long?, onFinishedListener: SeatContract.Model.OnFinishedListener) {
		val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getReservationHotelling(SharedPreferencesUtils.getProfileData("tenantId"), idEmployee)
		apiService.enqueue(object : Callback<RespServiceGetReservationOrSeatsHotelling> {
			override fun onResponse(call: Call<RespServiceGetReservationOrSeatsHotelling>, response: Response<RespServiceGetReservationOrSeatsHotelling>) {
				if (response.isSuccessful) {
					if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
						onFinishedListener.onFinishedGetReservationHotelling(response.body())
					} else {
						onFinishedListener.onFailureMessage(response.code())
					}
				}else {
					if(response.code() == 400){
						// Pull the "message" value out of the raw error body
						val bo = response.errorBody()?.string()
						val d=bo?.split("message")?.getOrNull(1)
						val final = d?.replace("\"","")
						val f = final?.split(":")?.getOrNull(1)
						val f2 = f?.replace("}","")
						val r = RespServiceGetTimeExtend(null,f2,null)
						onFinishedListener.onFinishedGetTimeExtend(r)
					}else{onFinishedListener.onFailureMessage(response.code())}
				}
			}
			
			override fun onFailure(call: Call<RespServiceGetReservationOrSeatsHotelling>, t: Throwable) {
				onFinishedListener.onFailure(t)
			}
		})
	}
}
