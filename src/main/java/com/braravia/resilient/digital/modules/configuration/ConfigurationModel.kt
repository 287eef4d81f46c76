package com.braravia.resilient.digital.modules.configuration

import com.braravia.resilient.digital.models.RespServiceGetFacilityAreas
import com.braravia.resilient.digital.models.RespServiceGetFavoriteAreas
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.RespServiceSaveFavoriteAreas
import com.braravia.resilient.digital.services.RetrofitClient
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.storage.AppDatabase
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Calls the token and area endpoints through Retrofit and turns each asynchronous reply into a
 * single callback on the listener that the caller passes in. Every method builds a call, enqueues
 * it and returns at once, so results arrive later in onResponse or onFailure. Area requests use
 * the AUTHENTICATOR client and carry the tenantId from the stored profile. The token refresh uses
 * the BASE_TOKEN client with the stored refresh token. The class keeps no fields, so one instance
 * can have several requests in flight.
 */
class ConfigurationModel : ConfigurationContract.Model {
    /**
     * Exchanges the stored refresh token for new tokens, and the listener gets the parsed body
     * only when the server answers with exactly 200.
     */
    override fun refreshToken(onFinishedListener: ConfigurationContract.Model.OnFinishedListener) {
        val grantType = "refresh_token"
        // Build environment the client id is chosen for
        val environment = "PROD"
        val clientId = if (environment == "PROD") {
            "CLIENT_ID_PROD_PLACEHOLDER"
        } else if (environment == "STAGE") {
            "CLIENT_ID_STAGE_PLACEHOLDER"
        } else if (environment == "QA") {
            "CLIENT_ID_QA_PLACEHOLDER"
        } else {
            "CLIENT_ID_DEV_PLACEHOLDER"
        }

        // Reads the refresh token through CryptoUtils under the key "tokenRefresh" and embeds it
        // in a string template, so the call always receives a String.
        val refreshToken = "${CryptoUtils.getData("tokenRefresh")}"

        val apiService =
            RetrofitClient.getInstance(RetrofitClient.ClientType.BASE_TOKEN).api.refreshTokens(grantType, clientId,
                refreshToken)
        // enqueue runs the request asynchronously, and exactly one of onResponse or onFailure is
        // invoked for it.
        apiService.enqueue(object : Callback<RespServiceGetTokens> {
            override fun onResponse(
                call: Call<RespServiceGetTokens>,
                response: Response<RespServiceGetTokens>
            ) {
                if (response.isSuccessful) {
                    // isSuccessful covers every 2xx code, so a 2xx reply other than 200, such as
                    // 204, still ends in onFailureMessage(204) rather than a success.
                    when (response.code()) {
                        200 -> {
                            onFinishedListener.onFinishedRefreshToken(response.body())
                        }
                        else -> {
                            onFinishedListener.onFailureMessage(response.code())
                        }
                    }
                } else {
                    // Non-2xx replies, such as 401, pass on only the status code, and the error
                    // body is not read.
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            // Retrofit calls this when no HTTP response is obtained, for example after a network
            // error or when a body cannot be converted.
            override fun onFailure(call: Call<RespServiceGetTokens>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

        })
    }

    /**
     * Loads the areas of one facility for the current tenant, and success needs both HTTP 200 and
     * a body status below 300.
     */
    override fun getFacilityAreas(appDatabase: AppDatabase?, idFacility: Long, onFinishedListener: ConfigurationContract.Model.OnFinishedListener) {
        val apiService =
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getFacilityAreas(
                SharedPreferencesUtils.getProfileData("tenantId"), idFacility)
        apiService.enqueue(object : Callback<RespServiceGetFacilityAreas> {
            override fun onResponse(
                call: Call<RespServiceGetFacilityAreas>,
                response: Response<RespServiceGetFacilityAreas>
            ) {
                if (response.isSuccessful) {
                    when (response.code()) {
                        200 -> {
                            // The body carries its own status; 300 and above counts as a failure
                            if ((response.body()?.status ?: 0) < 300) {
                                onFinishedListener.onFinishedGetFacilityAreas(response.body())
                            }else {
                                // The code passed on is the HTTP code, always 200 on this branch,
                                // not the status carried in the body.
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

            override fun onFailure(call: Call<RespServiceGetFacilityAreas>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    /**
     * Loads the favorite areas of one employee for the current tenant, using the same HTTP-code
     * and body-status checks as getFacilityAreas.
     */
    override fun getFavoriteAreas(appDatabase: AppDatabase?, idEmployee: Long, onFinishedListener: ConfigurationContract.Model.OnFinishedListener) {
        val apiService =
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getFavoriteAreas(
                SharedPreferencesUtils.getProfileData("tenantId"), idEmployee)
        apiService.enqueue(object : Callback<RespServiceGetFavoriteAreas> {
            override fun onResponse(
                call: Call<RespServiceGetFavoriteAreas>,
                response: Response<RespServiceGetFavoriteAreas>
            ) {
                if (response.isSuccessful) {
                    when (response.code()) {
                        200 -> {
                            // A null body or null status counts as 0 here as well and passes the
                            // check.
                            if ((response.body()?.status ?: 0) < 300) {
                                onFinishedListener.onFinishedGetFavoriteAreas(response.body())
                            }else {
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

            override fun onFailure(call: Call<RespServiceGetFavoriteAreas>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    /**
     * Sends the given area list as the employee's favorites, passing body to the API call as
     * given, including null.
     */
    override fun saveFavoriteAreas(appDatabase: AppDatabase?, idEmployee: Long, body: List<String>?, onFinishedListener: ConfigurationContract.Model.OnFinishedListener) {
        val apiService =
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.saveFavoriteAreas(
                SharedPreferencesUtils.getProfileData("tenantId"), idEmployee, body)

        apiService.enqueue(object : Callback<RespServiceSaveFavoriteAreas> {
            override fun onResponse(
                call: Call<RespServiceSaveFavoriteAreas>,
                response: Response<RespServiceSaveFavoriteAreas>
            ) {
                if (response.isSuccessful) {
                    when (response.code()) {
                        200 -> {
                            // A body status below 300 means the save was accepted. For example,
                            // status 500 inside an HTTP 200 reply calls onFailureMessage(200).
                            if ((response.body()?.status ?: 0) < 300) {
                                onFinishedListener.onFinishedSaveFavoriteAreas(response.body())
                            }else {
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

            // Transport and conversion errors arrive here and are passed on unchanged as the
            // Throwable.
            override fun onFailure(call: Call<RespServiceSaveFavoriteAreas>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

}
