/*
 * Fetches an employee's check-in record over Retrofit and reports the outcome to one listener
 * callback.
 */
package com.braravia.resilient.digital.modules.checkoutreminder

import com.braravia.resilient.digital.models.RespGetCheckin
import com.braravia.resilient.digital.services.RetrofitClient
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.storage.AppDatabase
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CheckOutReminderModel : CheckOutReminderContract.Model {

    override fun getCheckin(
        appDatabase: AppDatabase?,
        idEmployee: String,
        date: String,
        onFinishedListener: CheckOutReminderContract.Model.OnFinishedListener
    ) {
        // The request carries only the tenant id from stored profile data and the employee id;
        // appDatabase and date do not enter it.
        val apiService: Call<RespGetCheckin> = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getCheckin(
            tenantId = SharedPreferencesUtils.getProfileData("tenantId"),
            idEmployee = idEmployee
        )
        // Asynchronous: getCheckin returns at once, and the listener fires when a response or
        // failure arrives.
        apiService.enqueue(object : Callback<RespGetCheckin> {
            override fun onResponse(call: Call<RespGetCheckin>, response: Response<RespGetCheckin>) {
                if (response.isSuccessful) {
                    // Success needs HTTP 200 and a body status below 300, and a missing body
                    // counts as 0, so it passes on as a null response. A 200 with body status 500
                    // reports onFailureMessage(200); other codes report themselves.
                    when {
                        response.code() == 200 -> {
                            if ((response.body()?.status ?: 0) < 300) {
                                onFinishedListener.onFinishedGetCheckin(response.body())
                            } else {
                                onFinishedListener.onFailureMessage(response.code())
                            }
                        }
                        else -> onFinishedListener.onFailureMessage(response.code())
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RespGetCheckin>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

}
