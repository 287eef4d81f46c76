/*
 * Asks for new tokens asynchronously with the stored refresh token and reports the outcome to a
 * BaseContract listener. getTokens builds the refresh_token grant call on the BASE_TOKEN Retrofit
 * client and enqueues it, and the result arrives later in one of three listener callbacks. Unlike
 * TokenAuthenticator, it does not store the returned tokens; the listener receives the body
 * instead.
 */
package com.braravia.resilient.digital.services

import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.modules.base.BaseContract
import com.braravia.resilient.digital.utilities.CryptoUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TokenRefreshManager {
    fun getTokens(onFinishedListener: BaseContract.Model.OnFinishedListenerToken) {
        val grant_type = "refresh_token"
        // Client id depends on the build environment
        var client_id: String =
            if ("PROD" == "PROD")
                "<PROD_CLIENT_ID>"
            else if ("PROD" == "STAGE" || "PROD" == "QA")
                "<STAGING_CLIENT_ID>"
            else
                "<UAT_CLIENT_ID>"
        // When no refresh token is stored, toString() gives the text "null", so a request is still
        // sent rather than skipped.
        val tokenRefresh: String =
            CryptoUtils.getData("tokenRefresh").toString()
        val apiService: Call<RespServiceGetTokens> =
            RetrofitClient.getInstance(RetrofitClient.ClientType.BASE_TOKEN).api.refreshTokens(
                grant_type,
                client_id,
                tokenRefresh
            )
        apiService.enqueue(object : Callback<RespServiceGetTokens?> {
            override fun onResponse(call: Call<RespServiceGetTokens?>, response: Response<RespServiceGetTokens?>) {
                if (response.isSuccessful) {
                    // Any 2xx status other than 200, such as 204, is reported as a failure with
                    // its code, the same as non-2xx responses.
                    if (response.code() == 200)
                        onFinishedListener.onFinishedRefreshTokens(response.body())
                    else
                        onFinishedListener.onFailureMessage(response.code())
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            // Called on network errors or when the request cannot be built or the response cannot
            // be processed. There is no HTTP code in these cases, so the Throwable is passed on
            // instead.
            override fun onFailure(call: Call<RespServiceGetTokens?>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }
}
