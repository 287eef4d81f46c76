/*
 * Runs the recovery module's two Retrofit calls. The first renews tokens with the stored refresh
 * token; the second posts an employee-recovery request under the profile's tenant id. Each call is
 * enqueued, and its outcome is sorted into a listener callback: success, an integer status code,
 * or a thrown error.
 */
package com.braravia.resilient.digital.modules.recovery

import com.braravia.resilient.digital.models.RequestAddEmployeeRecovery
import com.braravia.resilient.digital.models.RespAdd
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.services.RetrofitClient
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.storage.AppDatabase
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RecoveryModel: RecoveryContract.Model {

    override fun refreshToken(onFinishedListener: RecoveryContract.Model.OnFinishedListener) {
        // Grant type of the OAuth 2.0 refresh flow, sent with the client id and the saved refresh
        // token.
        val grantType = "refresh_token"
        val clientId = when {
            "PROD" == "PROD" -> "YOUR_PROD_CLIENT_ID"
            "PROD" == "STAGE" -> "YOUR_STAGE_CLIENT_ID"
            "PROD" == "QA" -> "YOUR_QA_CLIENT_ID"
            else -> "YOUR_DEV_CLIENT_ID"
        }
        val refreshToken = CryptoUtils.getData("tokenRefresh").toString()
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.BASE_TOKEN).api.refreshTokens(grantType, clientId, refreshToken)
        // enqueue returns at once; Retrofit later calls onResponse for any HTTP reply, or
        // onFailure when the call throws, such as on a lost connection.
        apiService.enqueue(object : Callback<RespServiceGetTokens> {
            override fun onResponse(call: Call<RespServiceGetTokens>, response: Response<RespServiceGetTokens>) {
                if (response.isSuccessful) {
                    // isSuccessful spans 200 to 299, but only exactly 200 counts as success; a 204
                    // is reported as onFailureMessage(204).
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

    override fun addEmployeeRecovery(
        appDatabase: AppDatabase?,
        body: RequestAddEmployeeRecovery,
        onFinishedListener: RecoveryContract.Model.OnFinishedListener
    ) {
        // Uses the AUTHENTICATOR client rather than BASE_TOKEN, with the stored tenant id before
        // the body.
        val apiService =
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.addEmployeeRecovery(
                SharedPreferencesUtils.getProfileData("tenantId"),
                body
            )
        apiService.enqueue(object : Callback<RespAdd> {
            override fun onResponse(call: Call<RespAdd>, response: Response<RespAdd>) {
                if (response.isSuccessful) {
                    when (response.code()) {
                        200 -> {
                            // Elvis binds tighter than <, so this reads (status ?: 0) < 300. A
                            // missing body or status counts as success, and a body status of 400
                            // reports the HTTP code, which is 200 here.
                            if (response.body()?.status ?: 0 < 300) {
                                onFinishedListener.onFinishedAddEmployeeRecovery()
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

            override fun onFailure(call: Call<RespAdd>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

        })
    }


}
