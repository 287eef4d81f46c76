/*
 * Performs the module's network calls through Retrofit and turns each result into one listener
 * callback. Every method builds a call on a RetrofitClient instance, enqueues it and returns at
 * once, so results arrive later in an anonymous Callback. Refresh uses the BASE_TOKEN client with
 * the stored refresh token, and the other five use the AUTHENTICATOR client and send the tenantId
 * from the saved profile. A response counts as success only when its HTTP code is exactly 200 and,
 * outside refresh, the body's status is below 300. Any other response reports its HTTP code
 * through onFailureMessage, transport errors go to onFailure, and the class keeps no state between
 * calls.
 */
package com.braravia.resilient.digital.modules.peopleWork

import com.braravia.resilient.digital.models.RequestAddQuestionnaireAnswers
import com.braravia.resilient.digital.models.RequestSavePeopleWork
import com.braravia.resilient.digital.models.RespAdd
import com.braravia.resilient.digital.models.RespServiceCities
import com.braravia.resilient.digital.models.RespServiceGetAnswersPeopleWork
import com.braravia.resilient.digital.models.RespServiceGetQuestionnairePeopleWork
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.services.RetrofitClient
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.storage.AppDatabase

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PeopleWorkModel : PeopleWorkContract.Model {

    /**
     * Asks the token endpoint for new tokens using the refresh_token grant, the chosen client id
     * and the refresh token read through CryptoUtils. On success the response body goes to
     * onFinishedRefreshToken unchanged.
     */
    override fun refreshToken(onFinishedListener: PeopleWorkContract.Model.OnFinishedListener) {
        val grantType = "refresh_token"
        var clientId = "YOUR_DEV_CLIENT_ID"

        // The client id depends on the build environment
        val environment = "PROD"
        // Because environment is fixed to "PROD", this first branch runs, so clientId ends up with
        // the PROD value.
        if (environment == "PROD") {
            clientId = "YOUR_PROD_CLIENT_ID"
        } else if (environment == "STAGE") {
            clientId = "YOUR_STAGE_CLIENT_ID"
        } else if (environment == "QA") {
            clientId = "YOUR_QA_CLIENT_ID"
        }

        // The value is read under the key tokenRefresh, and toString() turns it into the String
        // the request takes.
        val refreshToken = CryptoUtils.getData("tokenRefresh").toString()

        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.BASE_TOKEN).api.refreshTokens(grantType, clientId, refreshToken)

        apiService.enqueue(object : Callback<RespServiceGetTokens>{
            override fun onResponse(call: Call<RespServiceGetTokens>, response: Response<RespServiceGetTokens>) {
                // isSuccessful covers codes 200 to 299, but only 200 is passed on. A 204, for
                // example, reaches onFailureMessage(204).
                if (response.isSuccessful) {
                    if (response.code() == 200) {
                        onFinishedListener.onFinishedRefreshToken(response.body())
                    } else onFinishedListener.onFailureMessage(response.code())
                } else {onFinishedListener.onFailureMessage(response.code())}
            }

            // Retrofit calls this when no usable response arrived, such as on a network or
            // conversion error. The Throwable is passed on as it is.
            override fun onFailure(call: Call<RespServiceGetTokens>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    override fun getQuestionnaire(appDatabase: AppDatabase?, onFinishedListener: PeopleWorkContract.Model.OnFinishedListener) {
        // The tenantId from the saved profile scopes the questionnaire request.
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getQuestionnairePeopleWork(SharedPreferencesUtils.getProfileData("tenantId"))

        apiService.enqueue(object : Callback<RespServiceGetQuestionnairePeopleWork>{
            override fun onResponse(call: Call<RespServiceGetQuestionnairePeopleWork>, response: Response<RespServiceGetQuestionnairePeopleWork>) {
                if (response.isSuccessful){
                    // Both the HTTP code and the body's own status are checked. A null body counts
                    // as status 0, so an empty 200 passes and null is forwarded. A 200 whose body
                    // status is 500 reports 200, not 500, to onFailureMessage.
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
                        onFinishedListener.onFinishedGetQuestionnaire(response.body())
                    } else onFinishedListener.onFailureMessage(response.code())
                } else {onFinishedListener.onFailureMessage(response.code())}
            }

            override fun onFailure(call: Call<RespServiceGetQuestionnairePeopleWork>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    override fun getAnswersPeopleWork(appDatabase: AppDatabase?, idEmployee: Long, onFinishedListener: PeopleWorkContract.Model.OnFinishedListener) {
        // Requests the saved answers of employee idEmployee within the profile's tenant, using the
        // same success checks as getQuestionnaire.
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getAnswersPeopleWork(SharedPreferencesUtils.getProfileData("tenantId"), idEmployee)

        apiService.enqueue(object : Callback<RespServiceGetAnswersPeopleWork>{
            override fun onResponse(call: Call<RespServiceGetAnswersPeopleWork>, response: Response<RespServiceGetAnswersPeopleWork>) {
                if (response.isSuccessful){
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
                        onFinishedListener.onFinishedGetAnswersPeopleWork(response.body())
                    } else onFinishedListener.onFailureMessage(response.code())
                } else {onFinishedListener.onFailureMessage(response.code())}
            }

            override fun onFailure(call: Call<RespServiceGetAnswersPeopleWork>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    override fun getCities(appDatabase: AppDatabase?, search : String, onFinishedListener: PeopleWorkContract.Model.OnFinishedListener) {
        // The search text is sent to the cities endpoint exactly as given, so an empty string is
        // passed through unchanged.
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getCities(SharedPreferencesUtils.getProfileData("tenantId"), search)

        apiService.enqueue(object : Callback<RespServiceCities?>{
            override fun onResponse(call: Call<RespServiceCities?>, response: Response<RespServiceCities?>) {
                if (response.isSuccessful){
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
                        onFinishedListener.onFinishedGetCities(response.body())
                    } else onFinishedListener.onFailureMessage(response.code())
                } else {onFinishedListener.onFailureMessage(response.code())}
            }

            override fun onFailure(call: Call<RespServiceCities?>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    override fun addQuestionnaireAnswers(appDatabase: AppDatabase?, body: RequestAddQuestionnaireAnswers, onFinishedListener: PeopleWorkContract.Model.OnFinishedListener) {
        // Posts the answers body for the tenant. The RespAdd body is read only for its status, and
        // on success only completion is reported, with no data.
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.addQuestionnaireAnswers(SharedPreferencesUtils.getProfileData("tenantId"), body)

        apiService.enqueue(object : Callback<RespAdd?>{
            override fun onResponse(call: Call<RespAdd?>, response: Response<RespAdd?>) {
                if (response.isSuccessful){
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
                        onFinishedListener.onFinishedAddQuestionnaireAnswers()
                    } else onFinishedListener.onFailureMessage(response.code())
                } else {onFinishedListener.onFailureMessage(response.code())}
            }

            override fun onFailure(call: Call<RespAdd?>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    override fun saveAnswers(appDatabase: AppDatabase?, body: RequestSavePeopleWork, onFinishedListener: PeopleWorkContract.Model.OnFinishedListener) {
        // Follows the same flow as addQuestionnaireAnswers but calls the saveAnswersPeopleWork
        // endpoint and ends in onFinishedSaveAnswers.
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.saveAnswersPeopleWork(SharedPreferencesUtils.getProfileData("tenantId"), body)

        apiService.enqueue(object : Callback<RespAdd?>{
            override fun onResponse(call: Call<RespAdd?>, response: Response<RespAdd?>) {
                if (response.isSuccessful){
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
                        onFinishedListener.onFinishedSaveAnswers()
                    } else onFinishedListener.onFailureMessage(response.code())
                } else {onFinishedListener.onFailureMessage(response.code())}
            }

            override fun onFailure(call: Call<RespAdd?>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }
}
