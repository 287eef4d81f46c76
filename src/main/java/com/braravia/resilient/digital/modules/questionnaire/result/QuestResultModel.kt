/*
 * Performs the three network calls of the questionnaire result screen through RetrofitClient and
 * reports each outcome to the listener passed in. Every call is enqueued, so the method returns at
 * once and one listener method runs later. The success callback runs only for HTTP 200 with an
 * acceptable body. onFailureMessage receives the HTTP code for any other reply, and onFailure
 * receives the throwable when no usable reply arrives. The token refresh uses the BASE_TOKEN
 * client, while the employee and recommendation calls use the AUTHENTICATOR client and read the
 * tenant id from stored profile data at the moment of the call.
 */
package com.braravia.resilient.digital.modules.questionnaire.result

import com.braravia.resilient.digital.models.RequestGetRecommendations
import com.braravia.resilient.digital.models.RespServiceEmployeeDetails
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.RespServiceRecommendations
import com.braravia.resilient.digital.services.RetrofitClient
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.storage.AppDatabase
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QuestResultModel: QuestResultContract.Model {
    override fun refreshToken(onFinishedListener: QuestResultContract.Model.OnFinishedListener) {
        val grant_type: String = "refresh_token"
        // Assigned once below; each comparison sets two literals against each other, so the outer
        // if always takes its first branch and the nested ones are not reached.
        val client_id: String?

        // Client id depends on the build environment
        client_id = if ("PROD" == "PROD")
            "YOUR_PROD_CLIENT_ID"
        else {
            if ("PROD" == "STAGE") {
                "YOUR_STAGE_CLIENT_ID"
            } else {
                if ("PROD" == "QA") {
                    "YOUR_QA_CLIENT_ID"
                } else {
                    "YOUR_DEV_CLIENT_ID"
                }
            }
        }

        // Read from CryptoUtils storage under the key tokenRefresh and converted with toString()
        // before it is sent.
        val refresh_token = CryptoUtils.getData("tokenRefresh").toString()

        // The three values go to refreshTokens in this order: grant type, client id, refresh
        // token.
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.BASE_TOKEN)
            .api
            .refreshTokens(grant_type, client_id, refresh_token)

        apiService.enqueue(object: Callback<RespServiceGetTokens> {
            override fun onResponse(call: Call<RespServiceGetTokens>, response: Response<RespServiceGetTokens>) {
                // isSuccessful covers every 2xx code, yet only 200 counts as success; a 201 or 204
                // goes to onFailureMessage with that code.
                if (response.isSuccessful) {
                    if (response.code() == 200) {
                        // The body can still be null on a 200 reply and is passed on as it is.
                        onFinishedListener.onFinishedRefreshToken(response.body())
                    } else onFinishedListener.onFailureMessage(response.code())
                } else onFinishedListener.onFailureMessage(response.code())
            }

            override fun onFailure(call: Call<RespServiceGetTokens>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    override fun getEmployee(
        appDatabase: AppDatabase?,
        ignoresteps: String?,
        onFinishedListener: QuestResultContract.Model.OnFinishedListener
    ) {
        // The tenant id is looked up each time this runs, not cached in the model.
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
            .api
            .getEmployee(SharedPreferencesUtils.getProfileData("tenantId"), ignoresteps)

        apiService.enqueue(object: Callback<RespServiceEmployeeDetails> {
            override fun onResponse(
                call: Call<RespServiceEmployeeDetails>,
                response: Response<RespServiceEmployeeDetails>
            ) {
                if (response.isSuccessful) {
                    // Elvis binds tighter than <, so this reads (status ?: 0) < 300, and a missing
                    // body or status counts as 0 and passes. For example, HTTP 200 with status 250
                    // succeeds, while HTTP 200 with status 404 reports onFailureMessage(200), the
                    // HTTP code rather than the body status.
                    if (response.code() == 200 && response.body()?.status ?: 0 < 300) {
                        onFinishedListener.onFinishedGetEmployee(response.body())
                    } else onFinishedListener.onFailureMessage(response.code())
                } else onFinishedListener.onFailureMessage(response.code())
            }

            override fun onFailure(call: Call<RespServiceEmployeeDetails>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    override fun getRecommendations(
        appDatabase: AppDatabase?,
        body: RequestGetRecommendations,
        onFinishedListener: QuestResultContract.Model.OnFinishedListener
    ) {
        // Recommendations endpoint depends on the build environment
        val apiService = when {
            "PROD" == "PROD" -> {
                // PROD, SIGMA and UDEM share the Prod endpoint, STAGE uses the Stage one, and
                // anything else uses the Dev one; as written, the first condition compares equal
                // literals and always wins.
                RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
                    .api
                    .getRecommendationsProd(SharedPreferencesUtils.getProfileData("tenantId"), body)
            }
            "PROD" == "SIGMA" -> {
                RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
                    .api
                    .getRecommendationsProd(SharedPreferencesUtils.getProfileData("tenantId"), body)
            }
            "PROD" == "UDEM" -> {
                RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
                    .api
                    .getRecommendationsProd(SharedPreferencesUtils.getProfileData("tenantId"), body)
            }
            "PROD" == "STAGE" -> {
                RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
                    .api
                    .getRecommendationsStage(SharedPreferencesUtils.getProfileData("tenantId"), body)
            }
            else -> {
                RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
                    .api
                    .getRecommendationsDev(SharedPreferencesUtils.getProfileData("tenantId"), body)
            }
        }

        apiService.enqueue(object: Callback<RespServiceRecommendations> {
            override fun onResponse(
                call: Call<RespServiceRecommendations>,
                response: Response<RespServiceRecommendations>
            ) {
                if (response.isSuccessful) {
                    // A 200 reply also needs a non-null recommendations field, and otherwise
                    // onFailureMessage receives 200.
                    if (response.code() == 200 && response.body()?.recommendations != null) {
                        onFinishedListener.onFinishedGetRecommendations(response.body())
                    } else onFinishedListener.onFailureMessage(response.code())
                } else onFinishedListener.onFailureMessage(response.code())
            }

            // Network errors and failures while building the request or converting the reply
            // arrive here instead of onResponse.
            override fun onFailure(call: Call<RespServiceRecommendations>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }
}
