/*
 * Sends the Firebase token update over Retrofit and maps each outcome to exactly one listener
 * callback.
 */
package com.braravia.resilient.digital.modules.base

import com.braravia.resilient.digital.models.RequestUpdateTokenFirebase
import com.braravia.resilient.digital.models.RespAdd
import com.braravia.resilient.digital.services.RetrofitClient
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BaseModel : BaseContract.Model {
    override fun updateTokenFirebase(
        idEmployee: String,
        body: RequestUpdateTokenFirebase,
        onFinishedListener: BaseContract.Model.OnFinishedListener
    ) {
        // The tenant id is read from stored profile data on each call.
        val apiService: Call<RespAdd> = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.updateTokenNotifications(
            tenantId = SharedPreferencesUtils.getProfileData("tenantId"),
            idEmployee = idEmployee,
            body = body
        )
        // The request runs asynchronously, so this method returns before any listener call.
        apiService.enqueue(object : Callback<RespAdd> {
            override fun onResponse(call: Call<RespAdd>, response: Response<RespAdd>) {
                if (response.isSuccessful) {
                    // Only HTTP 200 with a body status below 300 succeeds, and a missing body
                    // counts as status 0 and so succeeds too. A 200 whose body status is 300 or
                    // more reports the HTTP code, so a 200 carrying status 404 yields
                    // onFailureMessage(200); other 2xx codes report themselves.
                    when {
                        response.code() == 200 -> {
                            if ((response.body()?.status ?: 0) < 300) {
                                onFinishedListener.onFinishedUpdateTokenFirebase()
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

            override fun onFailure(call: Call<RespAdd>, t: Throwable) {
                // Errors where no HTTP response arrived, such as a lost connection, come here
                // rather than as a code.
                onFinishedListener.onFailure(t)
            }
        })
    }

}
