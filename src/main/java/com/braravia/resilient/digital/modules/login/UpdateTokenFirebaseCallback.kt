/*
 * Reports whether the notification-token update was accepted; success carries no data, and the
 * body is read only for its status.
 */
package com.braravia.resilient.digital.modules.login

import com.braravia.resilient.digital.models.RespAdd
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateTokenFirebaseCallback(private var onFinishedListener: LoginContract.Model.OnFinishedListener) : Callback<RespAdd> {

    override fun onResponse(call: Call<RespAdd>, response: Response<RespAdd>) {
        if (response.isSuccessful) {
            if (response.code() == 200) {
                // Evaluated as (status ?: 0) < 300, so a null body counts as success; a body
                // status of 409 reports onFailureMessage(200), the HTTP code.
                if (response.body()?.status ?: 0 < 300) {
                    onFinishedListener.onFinishedUpdateTokenFirebase()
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

    override fun onFailure(call: Call<RespAdd>, t: Throwable) {
        onFinishedListener.onFailure(t)
    }
}
