/*
 * Makes the two reset network calls through the AUTHENTICATOR Retrofit client, each sending the
 * tenantId from stored profile data together with the caller's argument. Calls are enqueued
 * asynchronously. Every outcome reaches exactly one listener method: a success callback, an
 * onFailureMessage overload, or onFailure when the call itself fails.
 */
package com.braravia.resilient.digital.modules.login.reset

import com.braravia.resilient.digital.models.BodyTemporalPassword
import com.braravia.resilient.digital.models.ResponseCanAskForCode
import com.braravia.resilient.digital.models.ResponseTemporalPassword
import com.braravia.resilient.digital.services.RetrofitClient
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResetModel: ResetContract.Model {

    override fun getCanAskForCode(cognitoUser:String?, onFinishedListener: ResetContract.Model.OnFinishedListener) {
        // tenantId is read on each call, so a changed profile value is used by the next request.
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getCanAskForCode(SharedPreferencesUtils.getProfileData("tenantId"), cognitoUser)

        apiService.enqueue(object : Callback<ResponseCanAskForCode> {
            override fun onResponse(call: Call<ResponseCanAskForCode>, response: Response<ResponseCanAskForCode>) {
                // isSuccessful accepts any 2xx, but only 200 reaches the success path; a 204, for
                // example, falls to the inner else and reports 204.
                if (response.isSuccessful) {
                    // A missing status counts as valid; any status of 300 or above is treated as a failure
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
                        onFinishedListener.onFinishedGetCanAskForCode(response.body())
                    } else {
                        // Reports the HTTP code, not the body status: a 200 reply whose body
                        // status is 409 reports 200.
                        onFinishedListener.onFailureMessage(response.code())
                    }
                } else {
                    // Non-2xx replies, such as 404, report their HTTP code.
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            // Reached when no usable HTTP reply was obtained, such as on a network error; the
            // Throwable is passed on unchanged.
            override fun onFailure(call: Call<ResponseCanAskForCode>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

        })
    }

    override fun updateTemporalPassword(body:BodyTemporalPassword?, onFinishedListener: ResetContract.Model.OnFinishedListener) {
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.
        updateTemporalPassword(SharedPreferencesUtils.getProfileData("tenantId"), body)

        apiService.enqueue(object : Callback<ResponseTemporalPassword> {
            override fun onResponse(call: Call<ResponseTemporalPassword>, response: Response<ResponseTemporalPassword>) {
                if (response.isSuccessful) {
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
                        onFinishedListener.onFinishedUpdateTemporalPassword(response.body())
                    } else {
                        // Unlike getCanAskForCode, passes the body itself so the view can read its
                        // status; the body may be null, for example on a 204.
                        onFinishedListener.onFailureMessage(response.body())
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<ResponseTemporalPassword>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

        })
    }
}
