/*
 * Lets OkHttp recover from a 401 response by refreshing the access token with the stored refresh
 * token and retrying the original request with a new Authorization header. OkHttp calls
 * authenticate after an unauthorized response, and a null return gives up so the 401 reaches the
 * caller. The refresh runs synchronously through the BASE_TOKEN Retrofit client, and the new
 * access token is also saved to TokenManager for later requests.
 */
package com.braravia.resilient.digital.services

import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.utilities.CryptoUtils
import java.net.HttpURLConnection
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import retrofit2.Call

class TokenAuthenticator : Authenticator {

    /**
     * Returns null for any status other than 401, when no refresh token is stored, and when the
     * refresh call gets an HTTP error.
     */
    override fun authenticate(route: Route, response: Response): Request? {
        var newRequest: Request? = null
        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // Client id depends on the build environment
            var client_id: String =
                if ("PROD" == "PROD") {
                    "<PROD_CLIENT_ID>"
                } else if ("PROD" == "STAGE" || "PROD" == "QA") {
                    "<STAGING_CLIENT_ID>"
                } else {
                    "<UAT_CLIENT_ID>"
                }

            val tokenRefresh: String? = CryptoUtils.getData("tokenRefresh")

            val call: Call<RespServiceGetTokens>? = tokenRefresh?.let {
                RetrofitClient.getInstance(RetrofitClient.ClientType.BASE_TOKEN).api.refreshTokens(
                    "refresh_token", client_id, it
                )
            }

            if (call != null) { // Responses from api
                // execute() blocks the current thread and can throw IOException, which is not
                // caught here and leaves authenticate.
                val tokenResponse = call.execute()
                newRequest = if (tokenResponse.isSuccessful) { // Successful
                    TokenManager.setTokenAuth(tokenResponse.body()?.accessToken)
                    // The value is tokenType, a space, then accessToken, as in "Bearer abc".
                    // header() replaces any existing Authorization header instead of adding a
                    // second one.
                    response.request().newBuilder()
                        .header(
                            AUTH_TAG,
                            tokenResponse.body()?.tokenType + " " + tokenResponse.body()?.accessToken
                        ).build()
                } else {
                    null
                }
            }
        }
        return newRequest
    }

    companion object {
        val AUTH_TAG = "Authorization"
    }
}
