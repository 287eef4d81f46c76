/*
 * Performs the FAQ screen's two network calls with Retrofit: a refresh of the OAuth tokens and a
 * fetch of recommendations. Both build a Call from a RetrofitClient instance chosen by client type
 * and enqueue it asynchronously. Each reports to the listener in one of three ways: the parsed
 * body on success, the HTTP status code as a failure message, or the Throwable when the call
 * itself fails. The build flavor decides which client id and which recommendations endpoint are
 * used.
 */
package com.braravia.resilient.digital.modules.faq

import com.braravia.resilient.digital.BuildConfig
import com.braravia.resilient.digital.models.RequestGetRecommendations
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.RespServiceRecommendations
import com.braravia.resilient.digital.services.RetrofitClient
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.storage.AppDatabase

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FaqModel : FaqContract.Model {

    override fun refreshToken(onFinishedListener: FaqContract.Model.OnFinishedListener) {
        // The standard OAuth 2.0 grant type for exchanging a refresh token.
        val grant_type = "refresh_token"
        val clientId: String

        // Flavors other than PROD, STAGE and QA fall back to the dev client id. For example, a
        // SIGMA build takes the dev id here, while getRecommendations sends it to the prod
        // endpoint.
        when (BuildConfig.FLAVOR) {
            "PROD" -> clientId = "<PROD_CLIENT_ID>"
            "STAGE" -> clientId = "<STAGE_CLIENT_ID>"
            "QA" -> clientId = "<QA_CLIENT_ID>"
            else -> clientId = "<DEV_CLIENT_ID>"
        }

        // The stored refresh token is read under the key tokenRefresh and sent together with the
        // client id.
        val refreshToken = CryptoUtils.getData("tokenRefresh").toString()
        val apiService: Call<RespServiceGetTokens> = RetrofitClient
            .getInstance(RetrofitClient.ClientType.BASE_TOKEN)
            .api
            .refreshTokens(grant_type, clientId, refreshToken)

        apiService.enqueue(object : Callback<RespServiceGetTokens> {
            override fun onResponse(
                call: Call<RespServiceGetTokens>,
                response: Response<RespServiceGetTokens>
            ) {
                // isSuccessful is true for any 2xx code, but only 200 passes the body on. A 204,
                // for example, reaches onFailureMessage(204).
                if (response.isSuccessful) {
                    if (response.code() == 200)
                        onFinishedListener.onFinishedRefreshToken(response.body())
                    else
                        onFinishedListener.onFailureMessage(response.code())

                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            // Called when no HTTP response was obtained, for instance on a network error, or when
            // building the request or processing the response threw.
            override fun onFailure(call: Call<RespServiceGetTokens>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    override fun getRecommendations(
        appDatabase: AppDatabase?,
        body: RequestGetRecommendations,
        onFinishedListener: FaqContract.Model.OnFinishedListener
    ) {

        // PROD, SIGMA and UDEM share the prod endpoint, STAGE has its own, and every other flavor
        // uses dev. Each call sends the tenantId from the stored profile along with the request
        // body.
        val apiService: Call<RespServiceRecommendations> = when (BuildConfig.FLAVOR) {
            "PROD" -> RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getRecommendationsProd(SharedPreferencesUtils.getProfileData("tenantId"), body)
            "SIGMA" -> RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getRecommendationsProd(SharedPreferencesUtils.getProfileData("tenantId"), body)
            "UDEM" -> RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getRecommendationsProd(SharedPreferencesUtils.getProfileData("tenantId"), body)
            "STAGE" -> RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getRecommendationsStage(SharedPreferencesUtils.getProfileData("tenantId"), body)
            else -> RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getRecommendationsDev(SharedPreferencesUtils.getProfileData("tenantId"), body)
        }

        apiService.enqueue(object : Callback<RespServiceRecommendations> {
            override fun onResponse(
                call: Call<RespServiceRecommendations>,
                response: Response<RespServiceRecommendations>
            ) {
                if (response.isSuccessful) {
                    // A 200 whose body or recommendations list is null is reported as
                    // onFailureMessage(200) rather than as data.
                    if (response.code() == 200 && response.body()?.recommendations != null)
                        onFinishedListener.onFinishedGetRecommendations(response.body())
                    else
                        onFinishedListener.onFailureMessage(response.code())
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RespServiceRecommendations>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }
}
