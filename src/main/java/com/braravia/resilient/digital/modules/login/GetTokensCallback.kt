/*
 * Relays the token-exchange response to the login listener: the parsed tokens on HTTP 200, the
 * status code for any other response, and the Throwable when the call itself fails.
 */
package com.braravia.resilient.digital.modules.login

import com.braravia.resilient.digital.models.RespServiceGetTokens
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetTokensCallback (private var onFinishedListener: LoginContract.Model.OnFinishedListener) : Callback<RespServiceGetTokens> {

    override fun onResponse(call: Call<RespServiceGetTokens>, response: Response<RespServiceGetTokens>) {
        if (response.isSuccessful) {
            // Other 2xx codes such as 204 go to onFailureMessage, while a 200 with a null body is
            // still passed on.
            if (response.code() == 200) {
                onFinishedListener.onFinishedGetTokens(response.body())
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
