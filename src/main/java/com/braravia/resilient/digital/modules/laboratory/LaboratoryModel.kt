/*
 * Performs the laboratory network calls with Retrofit and turns each outcome into one
 * OnFinishedListener callback. refreshToken uses the token client with a locally stored refresh
 * token. The two employee calls use the authenticator client and the tenant id read from the
 * stored profile. Every call is enqueued asynchronously. onResponse sorts replies into a finished
 * or a message callback by HTTP code and body status, while onFailure hands transport errors on as
 * throwables.
 */
package com.braravia.resilient.digital.modules.laboratory

import com.braravia.resilient.digital.models.RequestAddEmployeeCovidTest
import com.braravia.resilient.digital.models.RespServiceEmployeeCovidTest
import com.braravia.resilient.digital.models.RespServiceEmployeeTestScheduled
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.services.RetrofitClient
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.storage.AppDatabase
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LaboratoryModel :LaboratoryContract.Model{
    override fun refreshToken(onFinishedListener: LaboratoryContract.Model.OnFinishedListener){
        // The standard OAuth 2.0 grant type for trading a refresh token for new tokens.
        val grantType: String = "refresh_token"
        // Client id chosen by build environment
        val clientId: String = if("PROD" == "PROD"){ "YOUR_PROD_CLIENT_ID"
        }else if("PROD" == "STAGE"){"YOUR_STAGE_CLIENT_ID"
        }else if("PROD" == "QA"){"YOUR_QA_CLIENT_ID"
        }else{"YOUR_DEV_CLIENT_ID"}
        // toString() gives the API the String it expects from whatever CryptoUtils returns for the
        // tokenRefresh key.
        val refreshToken: String = CryptoUtils.getData("tokenRefresh").toString()

        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.BASE_TOKEN).api.refreshTokens(grantType,clientId, refreshToken)
        // enqueue runs the request asynchronously and reports through exactly one of onResponse or
        // onFailure.
        apiService.enqueue(object : Callback<RespServiceGetTokens> {
            override fun onResponse(call: Call<RespServiceGetTokens>, response: Response<RespServiceGetTokens>) {
                if(response.isSuccessful){
                    // isSuccessful covers 200 to 299, but only 200 counts as finished; a 204 reply
                    // reaches onFailureMessage(204). The body is not checked here, so the listener
                    // may receive null.
                    if(response.code() == 200){
                        onFinishedListener.onFinishedRefreshToken(response.body())
                    }else{
                        onFinishedListener.onFailureMessage(response.code())
                    }
                }else{
                    // For example, a 401 from the token server arrives as onFailureMessage(401).
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            // Reached when no HTTP reply is produced, such as a network error or a body that fails
            // to convert.
            override fun onFailure(call: Call<RespServiceGetTokens>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

        })
    }

    override fun addEmployeeCovidTest(appDatabase: AppDatabase?,body: RequestAddEmployeeCovidTest, onFinishedListener: LaboratoryContract.Model.OnFinishedListener) {
        // The tenant id comes from the saved profile and is sent with every employee request.
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.addEmployeeCovidTest(
            (SharedPreferencesUtils.getProfileData("tenantId")),body)
        apiService.enqueue(object : Callback<RespServiceEmployeeCovidTest> {
            override fun onResponse(call: Call<RespServiceEmployeeCovidTest>, response: Response<RespServiceEmployeeCovidTest>) {

                if(response.isSuccessful){
                    if(response.code() == 200){
                        val test = response.body()
                        // A missing body or status defaults to 0, so it passes the check below and
                        // the listener gets a null or status-less body as a success.
                        val statusService = test?.status?:0
                        if(statusService < 300) {
                            onFinishedListener.onFinishedAddEmployeeCovidTets(response.body())
                        }else{
                            // On this branch the HTTP code is always 200, so a body status of 400
                            // is reported as onFailureMessage(200), not 400.
                            onFinishedListener.onFailureMessage(response.code())
                        }
                    }else{
                        onFinishedListener.onFailureMessage(response.code())
                    }
                }else{
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RespServiceEmployeeCovidTest>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

        })
    }

    override fun getTestScheduled(appDatabase: AppDatabase?, idEmployee: String, onFinishedListener: LaboratoryContract.Model.OnFinishedListener) {
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getTestScheduled(
            (SharedPreferencesUtils.getProfileData("tenantId")),idEmployee)
        apiService.enqueue(object : Callback<RespServiceEmployeeTestScheduled> {
            override fun onResponse(call: Call<RespServiceEmployeeTestScheduled>, response: Response<RespServiceEmployeeTestScheduled>) {
                if(response.isSuccessful){
                    if(response.code() == 200){
                        val testScheduled = response.body()
                        // Same rule as for adding a test: a null body or status counts as 0 and is
                        // treated as success.
                        val statusCode = testScheduled?.status?:0
                        if(statusCode < 300) {
                            onFinishedListener.onFinishedGetTestScheduled(response.body())
                        }else{
                            // The listener again receives 200 here, not the body's own status.
                            onFinishedListener.onFailureMessage(response.code())
                        }
                    }else{
                        onFinishedListener.onFailureMessage(response.code())
                    }
                }else{
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            // Transport failures go to onFailure as the Throwable, not as a code.
            override fun onFailure(call: Call<RespServiceEmployeeTestScheduled>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

        })
    }


}
