/*
 * Relays the provider-name lookup to the login listener: the body when HTTP is 200 and its status
 * is below 300, otherwise the HTTP code, or the Throwable when the call fails.
 */
package com.braravia.resilient.digital.modules.login

import com.braravia.resilient.digital.models.RespServiceGetProviderName
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProviderNameCallback(private var onFinishedListener: LoginContract.Model.OnFinishedListener) : Callback<RespServiceGetProviderName> {

    override fun onResponse(call: Call<RespServiceGetProviderName>, response: Response<RespServiceGetProviderName>) {
        if (response.isSuccessful) {
            if (response.code() == 200) {
                // Evaluated as (status ?: 0) < 300: a missing body or status counts as success and
                // passes null, and a body status of 404 reports onFailureMessage(200).
                if (response.body()?.status ?: 0 < 300) {
                    onFinishedListener.onFinishedGetProviderName(response.body())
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

    override fun onFailure(call: Call<RespServiceGetProviderName>, t: Throwable) {
        onFinishedListener.onFailure(t)
    }
}
