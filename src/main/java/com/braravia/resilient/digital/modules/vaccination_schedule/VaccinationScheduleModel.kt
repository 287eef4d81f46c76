/*
 * Wraps the vaccination schedule backend calls behind the contract's Model interface. Each method
 * builds one Retrofit call and enqueues it asynchronously, then reports the outcome through the
 * OnFinishedListener it was given instead of returning a value. Token refresh goes through the
 * BASE_TOKEN client, with a client id picked from the environment constant. Every other request
 * uses the AUTHENTICATOR client and sends the tenant id read from stored profile data. Each
 * callback routes transport errors to onFailure, rejected HTTP codes to onFailureMessage, and
 * accepted responses to a method-specific onFinished callback.
 */
package com.braravia.resilient.digital.modules.vaccination_schedule

import com.braravia.resilient.digital.models.RequestGetAllModulesByHeadquarter
import com.braravia.resilient.digital.models.RequestGetAllPeriods
import com.braravia.resilient.digital.models.RequestGetAllPeriodsByDate
import com.braravia.resilient.digital.models.RequestGetAllPeriodsByModule
import com.braravia.resilient.digital.models.RequestGetLastScheduleApplicationByUser
import com.braravia.resilient.digital.models.RequestGetLastScheduleReservationByUser
import com.braravia.resilient.digital.models.RequestScheduleReservation
import com.braravia.resilient.digital.models.RespAdd
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.services.RetrofitClient
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no fields, so nothing is shared between requests; each result reaches only the listener
 * passed to that particular call, and calls may be issued in any order.
 */
class VaccinationScheduleModel : VaccinationScheduleContract.Model {
    //Get refresh tokens when token is expired
    override fun refreshToken(onFinishedListener: VaccinationScheduleContract.Model.OnFinishedListener) {
        // "refresh_token" is the OAuth 2.0 grant type for exchanging a refresh token for a new
        // access token.
        val grantType = "refresh_token"
        // With ENVIRONMENT fixed to "PROD" in the companion object, this chain resolves to
        // CLIENT_ID_PROD; any value other than "PROD", "STAGE" or "QA" falls through to
        // CLIENT_ID_DEV.
        val clientId = if (ENVIRONMENT == "PROD") {
            CLIENT_ID_PROD
        } else if (ENVIRONMENT == "STAGE") {
            CLIENT_ID_STAGE
        } else if (ENVIRONMENT == "QA") {
            CLIENT_ID_QA
        } else {
            CLIENT_ID_DEV
        }

        // The refresh token is read through CryptoUtils under the key "tokenRefresh" and turned
        // into text with toString before it is sent.
        val refreshToken = CryptoUtils.getData(KEY_TOKEN_REFRESH).toString()
        // Uses the BASE_TOKEN client rather than AUTHENTICATOR, passing grant type, client id and
        // refresh token positionally in that order.
        val apiService =
            RetrofitClient.getInstance(RetrofitClient.ClientType.BASE_TOKEN).api.refreshTokens(
                grantType,
                clientId,
                refreshToken
            )

        // enqueue returns at once; on Android, Retrofit delivers these callbacks on the main
        // thread by default, so the listener may update the UI directly.
        apiService.enqueue(object : Callback<RespServiceGetTokens> {
            override fun onFailure(call: Call<RespServiceGetTokens>, t: Throwable) {
                // Reached when no HTTP response could be used, such as a network error or a body
                // that failed to convert, so there is no status code to report.
                onFinishedListener.onFailure(t)
            }

            override fun onResponse(
                call: Call<RespServiceGetTokens>,
                response: Response<RespServiceGetTokens>
            ) {
                if (response.isSuccessful) {
                    // isSuccessful already holds for any code from 200 to 299, so this second
                    // check sends codes such as 201 or 204 to onFailureMessage rather than to the
                    // success callback.
                    if (response.code() == 200) {
                        // The body is passed as is and may be null, for example on an empty 200
                        // response.
                        onFinishedListener.onFinishedRefreshToken(response.body())
                    } else {
                        onFinishedListener.onFailureMessage(response.code())
                    }
                } else {
                    // Codes outside 200 to 299, such as 401 or 500, reach the listener only as a
                    // number; the error body is not read.
                    onFinishedListener.onFailureMessage(response.code())
                }
            }
        })
    }
    //Get all vaccine periods
    override fun getAllPeriods(
        tenantId: String,
        onFinishedListener: VaccinationScheduleContract.Model.OnFinishedListener
    ) {
        // Like every request after it, this one sends the tenant id taken from profile data stored
        // under "tenantId".
        val apiService =
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getAllVaccinePeriods(
                SharedPreferencesUtils.getProfileData(KEY_TENANT_ID)
            )

        apiService.enqueue(object : Callback<RequestGetAllPeriods> {

            override fun onFailure(call: Call<RequestGetAllPeriods>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

            override fun onResponse(
                call: Call<RequestGetAllPeriods>,
                response: Response<RequestGetAllPeriods>
            ) {
                if (response.isSuccessful) {
                    // Two checks must both pass: the HTTP code must be exactly 200 and the body's
                    // own status field must be below 300. A missing body counts as status 0 and
                    // passes, so onFinishedGetAllPeriods can receive null. For example, an HTTP
                    // 200 whose body carries status 404 ends in onFailureMessage(200).
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
                        onFinishedListener.onFinishedGetAllPeriods(response.body())
                    } else onFinishedListener.onFailureMessage(response.code())
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }
        })
    }
    //Get all vaccine modules by headquarter
    override fun getAllModulesByHeadquarter(
        idHeadquarter: Int?,
        onFinishedListener: VaccinationScheduleContract.Model.OnFinishedListener
    ) {
        // The nullable headquarter id is forwarded unchanged after the tenant id.
        val apiService =
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getAllVaccineModulesByHeadquarter(
                SharedPreferencesUtils.getProfileData(KEY_TENANT_ID),
                idHeadquarter
            )

        apiService.enqueue(object : Callback<RequestGetAllModulesByHeadquarter> {
            override fun onFailure(call: Call<RequestGetAllModulesByHeadquarter>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

            override fun onResponse(
                call: Call<RequestGetAllModulesByHeadquarter>,
                response: Response<RequestGetAllModulesByHeadquarter>
            ) {
                if (response.isSuccessful) {
                    // Only the HTTP code is checked here, so a 200 whose body reports an error
                    // status is still delivered as a success.
                    if (response.code() == 200) {
                        onFinishedListener.onFinishedGetAllModulesByHeadquarter(response.body())
                    } else {
                        onFinishedListener.onFailureMessage(response.code())
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }
        })
    }
    //Get all vaccine periods by module
    override fun getAllPeriodsByModule(
        idModule: Int?,
        onFinishedListener: VaccinationScheduleContract.Model.OnFinishedListener
    ) {
        // The nullable module id is forwarded unchanged after the tenant id.
        val apiService =
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getAllVaccinePeriodsByModule(
                SharedPreferencesUtils.getProfileData(KEY_TENANT_ID),
                idModule
            )

        apiService.enqueue(object : Callback<RequestGetAllPeriodsByModule> {
            override fun onFailure(call: Call<RequestGetAllPeriodsByModule>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

            override fun onResponse(
                call: Call<RequestGetAllPeriodsByModule>,
                response: Response<RequestGetAllPeriodsByModule>
            ) {
                if (response.isSuccessful) {
                    // Same rule as getAllPeriods: exactly HTTP 200 and a body status under 300,
                    // with a missing body counted as status 0.
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
                        onFinishedListener.onFinishedGetAllPeriodsByModule(response.body())
                    } else onFinishedListener.onFailureMessage(response.code())
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }
        })
    }
    //Get last schedule application for a user
    override fun getLastApplicationByUser(
        idEmployee: Int?,
        onFinishedListener: VaccinationScheduleContract.Model.OnFinishedListener
    ) {
        // Looks up the latest application by employee id; getLastReservationByUser follows the
        // same pattern for reservations.
        val apiService =
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getLastScheduleApplicationByUser(
                SharedPreferencesUtils.getProfileData(KEY_TENANT_ID),
                idEmployee
            )

        apiService.enqueue(object : Callback<RequestGetLastScheduleApplicationByUser> {
            override fun onFailure(call: Call<RequestGetLastScheduleApplicationByUser>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

            override fun onResponse(
                call: Call<RequestGetLastScheduleApplicationByUser>,
                response: Response<RequestGetLastScheduleApplicationByUser>
            ) {
                if (response.isSuccessful) {
                    // A failing body status is reported with the HTTP code, 200, since the body's
                    // status is not passed on.
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
                        onFinishedListener.onFinishedGetLastApplicationScheduleByUser(response.body())
                    } else onFinishedListener.onFailureMessage(response.code())
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }
        })
    }
    //Get last schedule reservation for a user
    override fun getLastReservationByUser(
        idEmployee: Int?,
        onFinishedListener: VaccinationScheduleContract.Model.OnFinishedListener
    ) {
        // The nullable employee id is forwarded unchanged after the tenant id.
        val apiService =
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getLastScheduleReservationByUser(
                SharedPreferencesUtils.getProfileData(KEY_TENANT_ID),
                idEmployee
            )

        apiService.enqueue(object : Callback<RequestGetLastScheduleReservationByUser> {
            override fun onFailure(call: Call<RequestGetLastScheduleReservationByUser>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

            override fun onResponse(
                call: Call<RequestGetLastScheduleReservationByUser>,
                response: Response<RequestGetLastScheduleReservationByUser>
            ) {
                if (response.isSuccessful) {
                    // Same two checks as the other status-aware requests; a null body passes and
                    // is delivered as null.
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
                        onFinishedListener.onFinishedGetLastReservationScheduleByUser(response.body())
                    } else onFinishedListener.onFailureMessage(response.code())
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }
        })
    }
    //Get all period by date for reservation
    override fun getAllPeriodsByDate(
        idHeadquarter: Int?,
        idModule: Int?,
        date: String?,
        idVaccineType: Int?,
        idReservation: Int?,
        onFinishedListener: VaccinationScheduleContract.Model.OnFinishedListener
    ) {
        // Arguments are positional after the tenant id, so this order must match the API
        // declaration: headquarter, module, date, vaccine type, reservation. The date string is
        // sent unchanged without any formatting or checking here.
        val apiService =
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getAllPeriodsByDate(
                SharedPreferencesUtils.getProfileData(KEY_TENANT_ID),
                idHeadquarter,
                idModule,
                date,
                idVaccineType,
                idReservation
            )

        apiService.enqueue(object : Callback<RequestGetAllPeriodsByDate> {
            override fun onFailure(call: Call<RequestGetAllPeriodsByDate>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

            override fun onResponse(
                call: Call<RequestGetAllPeriodsByDate>,
                response: Response<RequestGetAllPeriodsByDate>
            ) {
                if (response.isSuccessful) {
                    // Like getAllModulesByHeadquarter, this checks only the HTTP code and not the
                    // body's status field.
                    if (response.code() == 200) {
                        onFinishedListener.onFinishedGetAllPeriodsByDate(response.body())
                    } else {
                        onFinishedListener.onFailureMessage(response.code())
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }
        })
    }
    //Delete schedule reservation
    override fun deleteScheduleReservation(
        idReservation: Int?,
        onFinishedListener: VaccinationScheduleContract.Model.OnFinishedListener
    ) {
        // The reservation id may be null and is forwarded unchanged.
        val apiService =
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.deleteScheduleReservation(
                SharedPreferencesUtils.getProfileData(KEY_TENANT_ID),
                idReservation
            )

        apiService.enqueue(object : Callback<RespAdd> {
            override fun onFailure(call: Call<RespAdd>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

            override fun onResponse(
                call: Call<RespAdd>,
                response: Response<RespAdd>
            ) {
                if (response.isSuccessful) {
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
                        // Only the data field of the response reaches the listener. A 200 with no
                        // body passes the status check and delivers null here.
                        onFinishedListener.onFinishedDeleteScheduleReservation(response.body()?.data)
                    } else onFinishedListener.onFailureMessage(response.code())
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }
        })
    }
    //Save or edit schedule reservation
    override fun saveEditScheduleReservation(
        reservation: RequestScheduleReservation,
        onFinishedListener: VaccinationScheduleContract.Model.OnFinishedListener
    ) {
        // One endpoint serves both saving and editing; the reservation object is passed through
        // unchanged with the tenant id.
        val apiService =
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.saveEditScheduleReservation(
                SharedPreferencesUtils.getProfileData(KEY_TENANT_ID),
                reservation
            )

        apiService.enqueue(object : Callback<RespAdd> {
            override fun onFailure(call: Call<RespAdd>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

            override fun onResponse(
                call: Call<RespAdd>,
                response: Response<RespAdd>
            ) {
                if (response.isSuccessful) {
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
                        // As with deletion, the listener gets only the body's data field, or null
                        // when the body is missing.
                        onFinishedListener.onFinishedSaveEditScheduleReservation(response.body()?.data)
                    } else onFinishedListener.onFailureMessage(response.code())
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }
        })
    }

    /**
     * These constants are private to the class, so changing ENVIRONMENT here is the only way to
     * switch which client id refreshToken sends.
     */
    companion object {
        private const val ENVIRONMENT = "PROD"
        private const val CLIENT_ID_PROD = "YOUR_PROD_CLIENT_ID"
        private const val CLIENT_ID_STAGE = "YOUR_STAGE_CLIENT_ID"
        private const val CLIENT_ID_QA = "YOUR_QA_CLIENT_ID"
        private const val CLIENT_ID_DEV = "YOUR_DEV_CLIENT_ID"
        /**
         * Storage keys: the refresh token is read through CryptoUtils and the tenant id through
         * SharedPreferencesUtils profile data, so both must already be stored before the first
         * request.
         */
        private const val KEY_TOKEN_REFRESH = "tokenRefresh"
        private const val KEY_TENANT_ID = "tenantId"
    }
}
