/*
 * Makes the risk questionnaire's network calls through RetrofitClient, queuing each request
 * asynchronously and reporting back through the listener passed in. Each response ends in one of
 * three callbacks: a success callback, onFailureMessage with the HTTP code, or onFailure for
 * transport errors. The token refresh uses the BASE_TOKEN client. Cities and answers use the
 * AUTHENTICATOR client and send the tenantId from the stored profile.
 */
package com.braravia.resilient.digital.modules.questionnaire.risk

import com.braravia.resilient.digital.models.RequestAddQuestionnaireAnswers
import com.braravia.resilient.digital.models.RespAdd
import com.braravia.resilient.digital.models.RespServiceCities
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.services.RetrofitClient
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.storage.AppDatabase
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RiskModel: RiskContract.Model {

    /**
     * Requests new tokens with the refresh_token grant, sending the client id and the refresh
     * token stored under "tokenRefresh".
     */
    override fun refreshToken(onFinishedListener: RiskContract.Model.OnFinishedListener) {
        val grantType = "refresh_token"
        val clientId = if ("PROD" == "PROD") "PROD_CLIENT_ID_PLACEHOLDER"
        else if ("PROD" == "STAGE") "STAGE_CLIENT_ID_PLACEHOLDER"
        else if ("PROD" == "QA") "QA_CLIENT_ID_PLACEHOLDER"
        else "DEVELOP_CLIENT_ID_PLACEHOLDER"
        val refreshToken = CryptoUtils.getData("tokenRefresh").toString()

        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.BASE_TOKEN).api.refreshTokens(grantType,
            clientId, refreshToken)
        apiService.enqueue(object : Callback<RespServiceGetTokens> {
            override fun onResponse(call: Call<RespServiceGetTokens>, response: Response<RespServiceGetTokens>) {
                if (response.isSuccessful){
                    // isSuccessful covers codes 200 to 299, but only 200 is passed on as success;
                    // a 204 goes to onFailureMessage(204).
                    if (response.code() == 200)
                        onFinishedListener.onFinishedRefreshToken(response.body())
                    else onFinishedListener.onFailureMessage(response.code())
                } else onFinishedListener.onFailureMessage(response.code())
            }

            // Retrofit calls this when no HTTP response arrives, such as on a network error, so
            // only the Throwable can be forwarded.
            override fun onFailure(call: Call<RespServiceGetTokens>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    override fun getCities(appDatabase: AppDatabase?, search: String, onFinishedListener: RiskContract.Model.OnFinishedListener) {
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getCities(
            SharedPreferencesUtils.getProfileData("tenantId"), search)
        apiService.enqueue(object : Callback<RespServiceCities> {
            override fun onResponse(call: Call<RespServiceCities>, response: Response<RespServiceCities>) {
                if (response.isSuccessful){
                    // Elvis binds tighter than <, so this reads as (status ?: 0) < 300. A missing
                    // body or status counts as 0 and passes, while a body status of 404 sends
                    // onFailureMessage(200).
                    if (response.code() == 200 && response.body()?.status ?:0 < 300)
                        onFinishedListener.onFinishedGetCities(response.body())
                    else onFinishedListener.onFailureMessage(response.code())
                } else onFinishedListener.onFailureMessage(response.code())
            }

            override fun onFailure(call: Call<RespServiceCities>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    override fun addQuestionnaireAnswers(
        appDatabase: AppDatabase?,
        body: RequestAddQuestionnaireAnswers,
        onFinishedListener: RiskContract.Model.OnFinishedListener
    ) {
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.addQuestionnaireAnswers(
            SharedPreferencesUtils.getProfileData("tenantId"),
            body
        )
        apiService.enqueue(object : Callback<RespAdd?> {
            override fun onResponse(call: Call<RespAdd?>, response: Response<RespAdd?>) {
                if (response.isSuccessful){
                    // Besides the same status rule as getCities, success also requires data to
                    // differ from "guardRequestNoEmail". That case is reported as
                    // onFailureMessage(200), the same code as other body-level rejections.
                    if (response.code() == 200 && response.body()?.status ?:0 < 300
                        && !response.body()?.data.equals("guardRequestNoEmail")) {
                        onFinishedListener.onFinishedAddQuestionnaireAnswers()
                    } else {
                        onFinishedListener.onFailureMessage(response.code())
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RespAdd?>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }
}
