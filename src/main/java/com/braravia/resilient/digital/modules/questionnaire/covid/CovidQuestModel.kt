/*
 * Runs the covid questionnaire network requests through RetrofitClient and reports each outcome to
 * the OnFinishedListener it is given. Every method builds a Call, enqueues it asynchronously and
 * returns at once, so results arrive later through the listener rather than as return values.
 * Token refresh and the people-work calls report HTTP failures as status codes and transport
 * errors as throwables. When the dynamic questionnaire service call does not give a 200, the
 * request falls back to a questionnaire built locally for the stored tenant. All requests are
 * scoped by the tenantId read from the stored profile data.
 */
package com.braravia.resilient.digital.modules.questionnaire.covid

import android.content.Context
import com.braravia.resilient.digital.models.RespServiceGetAnswersPeopleWork
import com.braravia.resilient.digital.models.RespServiceGetQuestionnaireDynamic
import com.braravia.resilient.digital.models.RespServiceGetQuestionnairePeopleWork
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.services.RetrofitClient
import com.braravia.resilient.digital.utilities.CMSQuestionnaireUtils
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.storage.AppDatabase
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Class that implements the model methods used by the presenter
 */
class CovidQuestModel: CovidQuestContract.Model {
    /**
     * Asks the token endpoint for a new token pair, using the stored refresh token with the
     * refresh_token grant. The new tokens go to the listener and are not stored here.
     */
    override fun refreshToken(onFinishedListener: CovidQuestContract.Model.OnFinishedListener) {
        val grantType  = "refresh_token"
        val client_id:String
        // The client id depends on the environment label, and with the labels as written the first
        // branch is the one taken.
        if("PROD" == "PROD"){
            client_id = "YOUR_CLIENT_ID_PROD"
        }
        else if("PROD" == "STAGE"){
            client_id = "YOUR_CLIENT_ID_STAGE"
        }else if("PROD" == "QA"){
            client_id = "YOUR_CLIENT_ID_QA"
        }
        else{
            client_id = "YOUR_CLIENT_ID_DEV"
        }
        // If CryptoUtils.getData returns null, toString() produces the text "null", which is then
        // sent as the refresh token.
        val refreshToken = CryptoUtils.getData("tokenRefresh").toString()
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.BASE_TOKEN).api.refreshTokens(grantType, client_id, refreshToken);
        apiService.enqueue(object : Callback<RespServiceGetTokens> {
            override fun onResponse(call: Call<RespServiceGetTokens>, response: Response<RespServiceGetTokens>) {
                // Only HTTP 200 counts as success. Another 2xx code such as 204 goes to
                // onFailureMessage with that code, as do 4xx and 5xx responses.
                if (response.isSuccessful) {
                    if (response.code() == 200) {
                        onFinishedListener.onFinishedRefreshToken(response.body())
                    }else{
                        onFinishedListener.onFailureMessage(response.code())
                    }
                }else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RespServiceGetTokens>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    /**
     * Loads the dynamic questionnaire for the stored tenant, the given language and the given id.
     * The listener always receives onFinishedGetQuestionnaireDynamic, never onFailure or
     * onFailureMessage.
     */
    override fun getQuestionnaireDynamic(context: Context, appDatabase: AppDatabase?, language: String?, id: Int?,onFinishedListener: CovidQuestContract.Model.OnFinishedListener) {
        // The environment label picks the endpoint: PROD, SIGMA and UDEM share the production
        // endpoint, STAGE uses the stage endpoint, and any other label uses the dev endpoint. As
        // written, the PROD branch matches.
        val apiService: Call<RespServiceGetQuestionnaireDynamic> = when {
            "PROD" == "PROD" -> {
                RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getQuestionnaireProd(SharedPreferencesUtils.getProfileData("tenantId"), language, id)
            }
            "PROD" == "SIGMA" -> {
                RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getQuestionnaireProd(SharedPreferencesUtils.getProfileData("tenantId"), language, id)
            }
            "PROD" == "UDEM" -> {
                RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getQuestionnaireProd(SharedPreferencesUtils.getProfileData("tenantId"), language, id)
            }
            "PROD" == "STAGE" -> {
                RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getQuestionnaireStage(SharedPreferencesUtils.getProfileData("tenantId"), language, id)
            }
            else -> {
                RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getQuestionnaireDev(SharedPreferencesUtils.getProfileData("tenantId"), language, id)
            }
        }
        // Local questionnaire used when the service does not return one
        lateinit var questionnaireLocale: RespServiceGetQuestionnaireDynamic
        apiService.enqueue(object : Callback<RespServiceGetQuestionnaireDynamic> {
            override fun onResponse(call: Call<RespServiceGetQuestionnaireDynamic>, response: Response<RespServiceGetQuestionnaireDynamic>) {
                if (response.isSuccessful) {
                    // A 200 passes the body through even if it is null. Any other status,
                    // including a non-200 success code, falls back to the local questionnaire for
                    // the tenant.
                    if (response.code() == 200) {
                        onFinishedListener.onFinishedGetQuestionnaireDynamic(response.body())
                    }else{
                        questionnaireLocale = CMSQuestionnaireUtils.getQuestionnaireByTenant(context, SharedPreferencesUtils.getProfileData("tenantId"))
                        onFinishedListener.onFinishedGetQuestionnaireDynamic(questionnaireLocale)
                    }
                }else {
                    questionnaireLocale = CMSQuestionnaireUtils.getQuestionnaireByTenant(context, SharedPreferencesUtils.getProfileData("tenantId"))
                    onFinishedListener.onFinishedGetQuestionnaireDynamic(questionnaireLocale)
                }
            }

            // Network and parsing errors also fall back to the local questionnaire, and the
            // listener gets the same callback it would get for a service result.
            override fun onFailure(call: Call<RespServiceGetQuestionnaireDynamic>, t: Throwable) {
                questionnaireLocale = CMSQuestionnaireUtils.getQuestionnaireByTenant(context, SharedPreferencesUtils.getProfileData("tenantId"))
                onFinishedListener.onFinishedGetQuestionnaireDynamic(questionnaireLocale)
            }
        })
    }

    /**
     * Fetches the stored answers of one employee for the current tenant.
     */
    override fun getAnswersPeopleWork(appDatabase: AppDatabase?,idEmployee: Long,onFinishedListener: CovidQuestContract.Model.OnFinishedListener) {
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getAnswersPeopleWork(SharedPreferencesUtils.getProfileData("tenantId"),idEmployee);
        apiService.enqueue(object : Callback<RespServiceGetAnswersPeopleWork> {
            override fun onResponse(call: Call<RespServiceGetAnswersPeopleWork>, response: Response<RespServiceGetAnswersPeopleWork>) {
                if (response.isSuccessful) {
                    // Success needs both HTTP 200 and a body status below 300, and a missing body
                    // or status counts as 0, so it passes. For example, HTTP 200 with body status
                    // 404 fails the check, and onFailureMessage receives 200, the HTTP code, not
                    // 404.
                    if (response.code() == 200 && (response.body()?.status?:0) < 300) {
                        onFinishedListener.onFinishedGetAnswersPeopleWork(response.body())
                    }else{
                        onFinishedListener.onFailureMessage(response.code())
                    }
                }else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RespServiceGetAnswersPeopleWork>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    /**
     * Fetches the people-work questionnaire for the current tenant, using the same success test as
     * getAnswersPeopleWork.
     */
    override fun getQuestionnairePeopleWork(appDatabase: AppDatabase?,onFinishedListener: CovidQuestContract.Model.OnFinishedListener) {
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getQuestionnairePeopleWork(SharedPreferencesUtils.getProfileData("tenantId"));
        apiService.enqueue(object : Callback<RespServiceGetQuestionnairePeopleWork> {
            override fun onResponse(call: Call<RespServiceGetQuestionnairePeopleWork>, response: Response<RespServiceGetQuestionnairePeopleWork>) {
                if (response.isSuccessful) {
                    if (response.code() == 200 && (response.body()?.status?:0) < 300) {
                        onFinishedListener.onFinishedGetQuestionnairePeopleWork(response.body())
                    }else{
                        onFinishedListener.onFailureMessage(response.code())
                    }
                }else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            // Transport errors reach the listener as the throwable itself.
            override fun onFailure(call: Call<RespServiceGetQuestionnairePeopleWork>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }


}
