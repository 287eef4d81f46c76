/*
 * Relays the app-version response to the login listener: the body on HTTP 200, the status code for
 * any other response, and the Throwable when the call fails.
 */
package com.braravia.resilient.digital.modules.login

import com.braravia.resilient.digital.models.RespGetVersions
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VersionCallback(private var onFinishedListener: LoginContract.Model.OnFinishedListener) : Callback<RespGetVersions> {

    override fun onResponse(call: Call<RespGetVersions>, response: Response<RespGetVersions>) {
        if (response.isSuccessful) {
            // Other 2xx codes such as 204 go to onFailureMessage, and a 200 with a null body is
            // still passed on.
            if (response.code() == 200) {
                onFinishedListener.onFinishedGetVersions(response.body())
            } else {
                onFinishedListener.onFailureMessage(response.code())
            }
        } else {
            onFinishedListener.onFailureMessage(response.code())
        }
    }

    override fun onFailure(call: Call<RespGetVersions>, t: Throwable) {
        onFinishedListener.onFailure(t)
    }
}
