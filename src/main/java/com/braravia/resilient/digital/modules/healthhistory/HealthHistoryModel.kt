/*
 * Sends two asynchronous Retrofit requests and reports each outcome to the listener passed in. One
 * request exchanges the stored refresh token for new tokens. The other fetches health histories
 * for an employee and a date. Each call is queued with enqueue, so the method returns at once and
 * the answer arrives later through the listener. A reply goes to the success callback, to
 * onFailureMessage with the HTTP code, or to onFailure with the thrown error.
 */
package com.braravia.resilient.digital.modules.healthhistory

import com.braravia.resilient.digital.models.RequestGetHealthHistories
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.services.RetrofitClient
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HealthHistoryModel : HealthHistoryContract.Model {

    override fun refreshToken(onFinishedListener: HealthHistoryContract.Model.OnFinishedListener) {
        val grantType = "refresh_token"
        // Client id is chosen by the build environment
        val clientId = if ("PROD" == "PROD") "CLIENT_ID_PROD_PLACEHOLDER"
        else if ("PROD" == "STAGE") "CLIENT_ID_STAGE_PLACEHOLDER"
        else if ("PROD" == "QA") "CLIENT_ID_QA_PLACEHOLDER"
        else "CLIENT_ID_DEV_PLACEHOLDER"
        // The refresh token is read from CryptoUtils under the key tokenRefresh each time this
        // method runs. It is not cached in the model.
        val refreshToken = CryptoUtils.getData("tokenRefresh")

        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.BASE_TOKEN).api.refreshTokens(grantType, clientId, refreshToken.toString())
        apiService.enqueue(object : Callback<RespServiceGetTokens> {
            // Retrofit calls this when no HTTP response is produced, for example on a network
            // error or when the request or response cannot be converted.
            override fun onFailure(call: Call<RespServiceGetTokens>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

            override fun onResponse(
                call: Call<RespServiceGetTokens>,
                response: Response<RespServiceGetTokens>
            ) {
                if (response.isSuccessful) {
                    // isSuccessful accepts any 2xx code, but only exactly 200 passes the body on.
                    // A 201 or 204 reply therefore reaches onFailureMessage with that code. The
                    // body passed on can still be null.
                    if (response.code() == 200) {
                        onFinishedListener.onFinishedRefreshToken(response.body())
                    } else onFinishedListener.onFailureMessage(response.code())
                } else onFinishedListener.onFailureMessage(response.code())
            }

        })
    }

    override fun getHealthHistories(idEmployee: Long?, date: String?, onFinishedListener: HealthHistoryContract.Model.OnFinishedListener) {
        // This request uses the AUTHENTICATOR client, while the token refresh uses BASE_TOKEN. It
        // sends the tenantId read from profile preferences together with the employee id and date,
        // either of which may be null.
        val apiService = RetrofitClient
            .getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
            .api.getHealthHistories(
                SharedPreferencesUtils.getProfileData("tenantId"),
                idEmployee,
                date
            )
        apiService.enqueue(object : Callback<RequestGetHealthHistories> {
            override fun onFailure(call: Call<RequestGetHealthHistories>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

            override fun onResponse(
                call: Call<RequestGetHealthHistories>,
                response: Response<RequestGetHealthHistories>
            ) {
                if (response.isSuccessful) {
                    if (response.code() == 200) {
                        // A second check reads the status field inside the body. A missing body or
                        // status counts as 0 and passes. A status of 500 inside an HTTP 200 reply
                        // calls onFailureMessage(200), passing the HTTP code rather than the
                        // body's status.
                        if ((response.body()?.status ?: 0) < 300) {
                            onFinishedListener.onFinishedGetHealthHistories(response.body())
                        } else onFinishedListener.onFailureMessage(response.code())
                    } else onFinishedListener.onFailureMessage(response.code())
                } else onFinishedListener.onFailureMessage(response.code())
            }
        })
    }


}
