/*
 * Relays the hotelling-configuration response to the login listener, accepting it only when the
 * HTTP code is 200 and the body status is below 300; anything else reports a code or the
 * Throwable.
 */
package com.braravia.resilient.digital.modules.login

import com.braravia.resilient.digital.models.RespServiceGetHotellingConfiguration
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HotellingConfigurationCallback(private var onFinishedListener: LoginContract.Model.OnFinishedListener) : Callback<RespServiceGetHotellingConfiguration> {

    override fun onResponse(call: Call<RespServiceGetHotellingConfiguration>, response: Response<RespServiceGetHotellingConfiguration>) {
        if (response.isSuccessful) {
            if (response.code() == 200) {
                // Evaluated as (status ?: 0) < 300: a null body or status passes and delivers
                // null, while a body status of 400 reports onFailureMessage(200), the HTTP code.
                if (response.body()?.status ?: 0 < 300) {
                    onFinishedListener.onFinishedGetHotellingConfiguration(response.body())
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

    override fun onFailure(call: Call<RespServiceGetHotellingConfiguration>, t: Throwable) {
        onFinishedListener.onFailure(t)
    }
}
