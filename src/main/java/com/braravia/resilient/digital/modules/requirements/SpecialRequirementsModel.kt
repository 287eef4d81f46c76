/*
 * Runs the special-requirements screen's four Retrofit calls. One renews tokens with the stored
 * refresh token; the other three, under the stored profile's tenant id, fetch recommendations,
 * fetch special requirements and save them. Each reply is sorted the same way: only HTTP 200
 * counts as success, any other code goes to onFailureMessage, and a call that throws goes to
 * onFailure. Fetching and saving special requirements also check the status field inside the body
 * before reporting success. The model keeps no state of its own between calls.
 */
package com.braravia.resilient.digital.modules.requirements

import com.braravia.resilient.digital.models.RequestGetRecommendations
import com.braravia.resilient.digital.models.RequestSaveRequirementsSpecial
import com.braravia.resilient.digital.models.RespAdd
import com.braravia.resilient.digital.models.RespServiceGetRequirementsSpecial
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.RespServiceRecommendations
import com.braravia.resilient.digital.services.RetrofitClient
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.storage.AppDatabase
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SpecialRequirementsModel: SpecialRequirementsContract.Model {

    override fun refreshToken(onFinishedListener: SpecialRequirementsContract.Model.OnFinishedListener) {
        // Grant type of the OAuth 2.0 refresh flow, sent with the client id and the saved refresh
        // token.
        val grantType = "refresh_token"
        val clientId = when {
            "PROD" == "PROD" -> "YOUR_PROD_CLIENT_ID"
            "PROD" == "STAGE" -> "YOUR_STAGE_CLIENT_ID"
            "PROD" == "QA" -> "YOUR_QA_CLIENT_ID"
            else -> "YOUR_DEV_CLIENT_ID"
        }
        // Reads the refresh token kept by CryptoUtils under the key tokenRefresh and sends it as
        // text.
        val refreshToken = CryptoUtils.getData("tokenRefresh").toString()
        // Token refresh uses the BASE_TOKEN client, while the other three calls use the
        // AUTHENTICATOR client.
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.BASE_TOKEN).api.refreshTokens(grantType, clientId, refreshToken)
        apiService.enqueue(object : Callback<RespServiceGetTokens> {
            override fun onResponse(call: Call<RespServiceGetTokens>, response: Response<RespServiceGetTokens>) {
                if (response.isSuccessful) {
                    // isSuccessful spans 200 to 299, yet only exactly 200 reaches
                    // onFinishedRefreshToken; a 201 is reported as onFailureMessage(201). The body
                    // is passed on as is and may be null.
                    when (response.code()) {
                        200 -> {
                            onFinishedListener.onFinishedRefreshToken(response.body())
                        }
                        else -> {
                            onFinishedListener.onFailureMessage(response.code())
                        }
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RespServiceGetTokens>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

        })
    }

    override fun getRequirements(
        appDatabase: AppDatabase?,
        body: RequestGetRecommendations,
        onFinishedListener: SpecialRequirementsContract.Model.OnFinishedListener
    ) {
        // Picks the recommendations endpoint by environment name. PROD, SIGMA and UDEM all use
        // getRecommendationsProd, STAGE uses getRecommendationsStage, and any other name falls to
        // getRecommendationsDev. Every branch sends the same tenant id and body.
        val apiService = when {
            "PROD" == "PROD" -> {
                RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getRecommendationsProd(
                    SharedPreferencesUtils.getProfileData("tenantId"),
                    body
                )
            }
            "PROD" == "SIGMA" -> {
                RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getRecommendationsProd(
                    SharedPreferencesUtils.getProfileData("tenantId"),
                    body
                )
            }
            "PROD" == "UDEM" -> {
                RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getRecommendationsProd(
                    SharedPreferencesUtils.getProfileData("tenantId"),
                    body
                )
            }
            "PROD" == "STAGE" -> {
                RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getRecommendationsStage(
                    SharedPreferencesUtils.getProfileData("tenantId"),
                    body
                )
            }
            else -> {
                RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getRecommendationsDev(
                    SharedPreferencesUtils.getProfileData("tenantId"),
                    body
                )
            }
        }
        // All three endpoints return the same result type, so one callback serves whichever call
        // was chosen above.
        apiService.enqueue(object : Callback<RespServiceRecommendations> {
            override fun onResponse(call: Call<RespServiceRecommendations>, response: Response<RespServiceRecommendations>) {
                if (response.isSuccessful) {
                    when (response.code()) {
                        200 -> {
                            onFinishedListener.onFinishedGetRequirements(response.body())
                        }
                        else -> {
                            onFinishedListener.onFailureMessage(response.code())
                        }
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RespServiceRecommendations>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

        })
    }

    override fun getRequirementsSpecial(
        appDatabase: AppDatabase?,
        idContractor: Long?,
        projectKey: String,
        onFinishedListener: SpecialRequirementsContract.Model.OnFinishedListener
    ) {
        // The tenant id, contractor id and project key go to the service in that order.
        val apiService =
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getRequirementsSpecial(
                SharedPreferencesUtils.getProfileData("tenantId"),
                idContractor,
                projectKey
            )
        apiService.enqueue(object : Callback<RespServiceGetRequirementsSpecial> {
            override fun onResponse(call: Call<RespServiceGetRequirementsSpecial>, response: Response<RespServiceGetRequirementsSpecial>) {
                if (response.isSuccessful) {
                    when (response.code()) {
                        200 -> {
                            // Parsed as (status ?: 0) < 300, because elvis binds tighter than <. A
                            // body with status 250 succeeds. A body with status 404 is reported
                            // with the HTTP code 200, not 404. A null body or status counts as
                            // success, and the possibly null body is passed on.
                            if (response.body()?.status ?: 0 < 300) {
                                onFinishedListener.onFinishedGetRequirementsSpecial(response.body())
                            } else {
                                onFinishedListener.onFailureMessage(response.code())
                            }
                        }
                        else -> {
                            onFinishedListener.onFailureMessage(response.code())
                        }
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RespServiceGetRequirementsSpecial>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

        })
    }

    override fun saveRequirementsSpecial(
        appDatabase: AppDatabase?,
        body: RequestSaveRequirementsSpecial,
        onFinishedListener: SpecialRequirementsContract.Model.OnFinishedListener
    ) {
        // Saves through the AUTHENTICATOR client under the stored tenant id; the reply is a
        // RespAdd, the same type the recovery module's add request gets.
        val apiService =
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.saveRequirementsSpecial(
                SharedPreferencesUtils.getProfileData("tenantId"),
                body
            )
        apiService.enqueue(object : Callback<RespAdd> {
            override fun onResponse(call: Call<RespAdd>, response: Response<RespAdd>) {
                if (response.isSuccessful) {
                    when (response.code()) {
                        200 -> {
                            // Same body-status rule as the fetch above: a missing status counts as
                            // saved, and a status of 300 or more reports the HTTP code 200 through
                            // onFailureMessage.
                            if (response.body()?.status ?: 0 < 300) {
                                onFinishedListener.onFinishedSaveRequirementsSpecial()
                            } else {
                                onFinishedListener.onFailureMessage(response.code())
                            }
                        }
                        else -> {
                            onFinishedListener.onFailureMessage(response.code())
                        }
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            // Reached when the call throws instead of producing an HTTP reply, for example on a
            // lost connection; HTTP error codes arrive in onResponse instead.
            override fun onFailure(call: Call<RespAdd>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

        })
    }

}
