/*
 * Sends the token refresh, disclaimer fetch and employee disclaimer submit requests asynchronously
 * with Retrofit, and turns each outcome into one OnFinishedListener callback. Each method builds a
 * Call from a RetrofitClient instance, enqueues it and returns at once, so the result arrives
 * later in onResponse or onFailure. A request succeeds only on HTTP 200; the submit also needs a
 * body status under 300. Any other response reports a status code through onFailureMessage, and a
 * transport error goes to onFailure. The compile-time ENVIRONMENT constant picks the client ID and
 * the disclaimer endpoint.
 */
package com.braravia.resilient.digital.modules.disclaimer

import com.braravia.resilient.digital.models.RequestAddEmployeeDisclaimer
import com.braravia.resilient.digital.models.RespAdd
import com.braravia.resilient.digital.models.RespServiceDisclaimer
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.services.RetrofitClient
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.storage.AppDatabase

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Build environment the app was compiled for
private const val ENVIRONMENT = "PROD"

class DisclaimerModel: DisclaimerContract.Model
{
    override fun refreshToken(onFinishedListener: DisclaimerContract.Model.OnFinishedListener)
    {
        // This is the standard OAuth grant type for exchanging a refresh token for new tokens.
        val grantType = "refresh_token"
        val clientId: String

        // With ENVIRONMENT set to "PROD", this branch sets clientId to "PROD_CLIENT_ID"; the
        // STAGE, QA and fallback branches apply only if the constant is changed.
        if (ENVIRONMENT == "PROD"){
            clientId = "PROD_CLIENT_ID"
        }else if (ENVIRONMENT == "STAGE"){
            clientId = "STAGE_CLIENT_ID"
        }else if (ENVIRONMENT == "QA"){
            clientId = "QA_CLIENT_ID"
        }else{
            clientId = "DEV_CLIENT_ID"
        }

        // If getData returns null, Kotlin's toString on a nullable value yields the text "null",
        // and that text is then sent as the refresh token.
        val refreshToken= CryptoUtils.getData("tokenRefresh").toString()

        // This request uses the BASE_TOKEN client, while the other two requests use AUTHENTICATOR.
        val apiService: Call<RespServiceGetTokens> =
            RetrofitClient
                .getInstance(RetrofitClient.ClientType.BASE_TOKEN)
                .api.refreshTokens(grantType,clientId,refreshToken)


        apiService.enqueue(object : Callback<RespServiceGetTokens> {

            override fun onResponse(call: Call<RespServiceGetTokens>, response: Response<RespServiceGetTokens>)
            {
                if(response.isSuccessful){
                    // isSuccessful covers codes 200 to 299, so a 204, for example, lands in the
                    // else branch and is reported as a failure code instead of passing a body.
                    if (response.code()==200){
                        onFinishedListener.onFinishedRefreshToken(response.body())
                    } else{
                        onFinishedListener.onFailureMessage(response.code())
                    }
                }else{
                    onFinishedListener.onFailureMessage(response.code())
                }
            }
            override fun onFailure(call: Call<RespServiceGetTokens>, t: Throwable)
            {
                onFinishedListener.onFailure(t)
            }
        })
    }

    override
    fun getDisclaimer(appDatabase: AppDatabase?,
                      _format: String,
                      language: String,
                      onFinishedListener: DisclaimerContract.Model.OnFinishedListener)
    {
        // The SIGMA, UDEM and PROD branches all call getDisclaimerProd; STAGE calls
        // getDisclaimerStage, and any other value calls getDisclaimerDev. The tenant ID is read
        // from the stored profile on every call.
        val apiService : Call<RespServiceDisclaimer> =
            if (ENVIRONMENT == "SIGMA")
                RetrofitClient
                    .getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
                    .api.getDisclaimerProd(SharedPreferencesUtils.getProfileData("tenantId"),_format, language)
            else if (ENVIRONMENT == "UDEM")
                RetrofitClient
                    .getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
                    .api.getDisclaimerProd(SharedPreferencesUtils.getProfileData("tenantId"),_format, language)
            else if (ENVIRONMENT == "PROD")
                RetrofitClient
                    .getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
                    .api.getDisclaimerProd(SharedPreferencesUtils.getProfileData("tenantId"),_format, language)
            else if (ENVIRONMENT == "STAGE")
                RetrofitClient
                .getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
                .api.getDisclaimerStage(SharedPreferencesUtils.getProfileData("tenantId"),_format, language)
            else
    RetrofitClient
                    .getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
                    .api.getDisclaimerDev(SharedPreferencesUtils.getProfileData("tenantId"),_format, language)

        apiService.enqueue(object : Callback<RespServiceDisclaimer>{
            override fun onResponse(call: Call<RespServiceDisclaimer>, response: Response<RespServiceDisclaimer>) {
                if(response.isSuccessful){
                    if (response.code()==200){
                        // Retrofit's body() can be null even on a 200, so the view's handler must
                        // accept a null response.
                        onFinishedListener.onFinishedGetDisclaimer(response.body())
                    } else{
                        onFinishedListener.onFailureMessage(response.code())
                    }
                }else{
                    onFinishedListener.onFailureMessage(response.code())
                }
            }
            override fun onFailure(call: Call<RespServiceDisclaimer>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    override fun addEmployeeDisclaimer(appDatabase: AppDatabase?, body: RequestAddEmployeeDisclaimer, onFinishedListener: DisclaimerContract.Model.OnFinishedListener) {

        val apiService : Call<RespAdd> =
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
                .api.addEmployeeDisclaimer(SharedPreferencesUtils.getProfileData("tenantId"),body)

        apiService.enqueue(object : Callback<RespAdd> {
            override fun onResponse(call: Call<RespAdd>, response: Response<RespAdd>) {
                if(response.isSuccessful) {
                    if (response.code() == 200) {
                        // Elvis binds tighter than <, so this reads as (status ?: 0) < 300. A
                        // missing body or status passes as a success, a status of 250 passes, and
                        // a status of 400 fails.
                        if (response.body()?.status ?: 0 < 300) {
                            onFinishedListener.onFinishedAddEmployeeDisclaimer()
                        } else{
                            // This reports response.code(), which is always 200 on this path, not
                            // the status from the body.
                            onFinishedListener.onFailureMessage(response.code())
                        }
                    } else{
                        onFinishedListener.onFailureMessage(response.code())
                    }
                }else{
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RespAdd>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }
}
