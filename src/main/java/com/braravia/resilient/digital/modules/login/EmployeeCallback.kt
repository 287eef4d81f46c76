/*
 * Turns the employee-details response into one listener call: the body on accepted success, an
 * HTTP code otherwise, or the Throwable when the call fails.
 */
package com.braravia.resilient.digital.modules.login

import com.braravia.resilient.digital.models.RespServiceEmployeeDetails
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EmployeeCallback(private var onFinishedListener: LoginContract.Model.OnFinishedListener) : Callback<RespServiceEmployeeDetails> {

    override fun onResponse(call: Call<RespServiceEmployeeDetails>, response: Response<RespServiceEmployeeDetails>) {
        if (response.isSuccessful) {
            // isSuccessful accepts any 2xx but only 200 continues; a 204, for example, reaches
            // onFailureMessage(204).
            if (response.code() == 200) {
                // Parses as (status ?: 0) < 300, so a missing body or status counts as success and
                // may pass null on; a body status of 500 reports the HTTP code 200, not 500.
                if (response.body()?.status ?: 0 < 300) {
                    onFinishedListener.onFinishedGetEmployee(response.body())
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            } else {
                onFinishedListener.onFailureMessage(response.code())
            }
        } else {
            onFinishedListener.onFailureMessage(response.code())
        }
    }

    override fun onFailure(call: Call<RespServiceEmployeeDetails>, t: Throwable) {
        onFinishedListener.onFailure(t)
    }
}
