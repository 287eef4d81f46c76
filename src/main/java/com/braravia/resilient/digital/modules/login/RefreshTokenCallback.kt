/*
 * Relays the refresh-token response to the login listener through onFinishedRefreshToken on HTTP
 * 200, otherwise the status code or the Throwable from a failed call.
 */
package com.braravia.resilient.digital.modules.login

import com.braravia.resilient.digital.models.RespServiceGetTokens
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RefreshTokenCallback (private var onFinishedListener: LoginContract.Model.OnFinishedListener) : Callback<RespServiceGetTokens> {

    override fun onResponse(call: Call<RespServiceGetTokens>, response: Response<RespServiceGetTokens>) {
        if (response.isSuccessful) {
            // No body status check is made, so a 200 with a null body still reaches
            // onFinishedRefreshToken; a 204 goes to onFailureMessage(204).
            if (response.code() == 200) {
                onFinishedListener.onFinishedRefreshToken(response.body())
            } else {
                onFinishedListener.onFailureMessage(response.code())
            }
        } else {
            onFinishedListener.onFailureMessage(response.code())
        }
    }

    override fun onFailure(call: Call<RespServiceGetTokens>, t: Throwable) {
        onFinishedListener.onFailure(t)
    }
}
