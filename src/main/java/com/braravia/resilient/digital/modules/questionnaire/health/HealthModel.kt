/*
 * Implements the Model with asynchronous Retrofit requests: a token refresh through the BASE_TOKEN
 * client, and fetching and submitting employee health conditions through the AUTHENTICATOR client,
 * scoped by the stored tenantId. Each request is enqueued, so the methods return at once and the
 * result arrives later through the OnFinishedListener. Each response is sorted into a success, an
 * integer status code or a Throwable for transport failures. The class keeps no state between
 * calls.
 */
package com.braravia.resilient.digital.modules.questionnaire.health

import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.RequestAddEmployeeHealthCondition
import com.braravia.resilient.digital.models.RespAdd
import com.braravia.resilient.digital.models.RespGetConditions
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.services.RetrofitClient
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.storage.AppDatabase
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback

class HealthModel : HealthContract.Model {
    override fun refreshToken(onFinishedListener: HealthContract.Model.OnFinishedListener) {
        val grant_type = "refresh_token"
        // Build environment; selects the OAuth client id used for the token refresh
        val environment = "PROD"
        // With environment set to PROD, only the first branch is taken; any value other than PROD,
        // STAGE or QA falls through to the last branch.
        val client_id = if (environment == "PROD") {
            "<PROD_CLIENT_ID>"
        } else if (environment == "STAGE") {
            "<STAGE_CLIENT_ID>"
        } else if (environment == "QA") {
            "<QA_CLIENT_ID>"
        } else {
            "<DEV_CLIENT_ID>"
        }
        val refresh_token = CryptoUtils.getData("tokenRefresh").toString()

        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.BASE_TOKEN).api.refreshTokens(grant_type, client_id, refresh_token)
        apiService.enqueue(object : Callback<RespServiceGetTokens> {
            override fun onResponse(call: Call<RespServiceGetTokens>, response: retrofit2.Response<RespServiceGetTokens>) {
                // isSuccessful covers 200..299, but only 200 counts as success; for example, a 204
                // reaches onFailureMessage(204), as does any 4xx or 5xx code.
                if (response.isSuccessful) {
                    if (response.code() == 200) {
                        onFinishedListener.onFinishedRefreshToken(response.body())
                    } else {
                        onFinishedListener.onFailureMessage(response.code())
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

    override fun getConditions(appDatabase: AppDatabase?, onFinishedListener: HealthContract.Model.OnFinishedListener) {
        // The language is upper-cased with the device default locale; a null language is passed on
        // as null.
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getConditions(SharedPreferencesUtils.getProfileData("tenantId"), AppData.shared.language?.uppercase(Locale.getDefault()))
        apiService.enqueue(object : Callback<RespGetConditions> {
            override fun onResponse(call: Call<RespGetConditions>, response: retrofit2.Response<RespGetConditions>) {
                if (response.isSuccessful) {
                    if (response.code() == 200) {
                        // Elvis binds tighter than the comparison, so this reads (status ?: 0) <
                        // 300: a null body or status counts as success, while a body status such
                        // as 400 takes the failure branch, which reports response.code() and so
                        // passes 200 rather than the body status.
                        if (response.body()?.status ?: 0 < 300) {
                            onFinishedListener.onFinishedGetConditions(response.body())
                        } else {
                            onFinishedListener.onFailureMessage(response.code())
                        }
                    } else {
                        onFinishedListener.onFailureMessage(response.code())
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RespGetConditions>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    override fun addEmployeeHealthConditions(appDatabase: AppDatabase?, body: RequestAddEmployeeHealthCondition, onFinishedListener: HealthContract.Model.OnFinishedListener) {
        // Response handling matches getConditions, except that success passes no body to the
        // listener; RespAdd only decides success through its status field.
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.addEmployeeHealthConditions(SharedPreferencesUtils.getProfileData("tenantId"), body)
        apiService.enqueue(object : Callback<RespAdd> {
            override fun onResponse(call: Call<RespAdd>, response: retrofit2.Response<RespAdd>) {
                if (response.isSuccessful) {
                    if (response.code() == 200) {
                        if (response.body()?.status ?: 0 < 300) {
                            onFinishedListener.onFinishedAddEmployeHealthConditions()
                        } else {
                            onFinishedListener.onFailureMessage(response.code())
                        }
                    } else {
                        onFinishedListener.onFailureMessage(response.code())
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            // Transport-level errors, such as no connection or a body that cannot be converted,
            // arrive here instead of in onResponse.
            override fun onFailure(call: Call<RespAdd>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }
}
