/*
 * Wraps a set of backend calls (token refresh, reservation lookup, headquarters list, workstation
 * availability by hours or by days, booking, time extension and deletion) in asynchronous Retrofit
 * requests and reports each outcome to a GDCContract.Model.OnFinishedListener instead of returning
 * it. Each method builds a Call from a RetrofitClient instance, enqueues it and sorts the reply
 * through nested checks: a successful response with HTTP code exactly 200 goes to that method's
 * own onFinished callback, other codes go to onFailureMessage and transport errors go to
 * onFailure. Every method except refreshToken also requires the body status to be below 300, reads
 * the tenant id from stored profile data on each call and uses the AUTHENTICATOR client. Six
 * methods also treat HTTP 400 as a reportable result by scraping a message out of the raw error
 * body. No state is held between calls, so they can be issued in any order, and the listener may
 * be called after the caller has moved on.
 */
package com.braravia.resilient.digital.modules.hotelling.gdc

import com.braravia.resilient.digital.models.RequestToReserveWorkstation
import com.braravia.resilient.digital.models.RespAdd
import com.braravia.resilient.digital.models.RespServiceGetHeadquartersAvailable
import com.braravia.resilient.digital.models.RespServiceGetReservationOrSeatsHotelling
import com.braravia.resilient.digital.models.RespServiceGetTimeExtend
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.RespServiceReserveHotelling
import com.braravia.resilient.digital.services.RetrofitClient
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.storage.AppDatabase

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GDCModel : GDCContract.Model {

    /**
     * Requests new tokens with the refresh-token grant through the BASE_TOKEN client, which is a
     * different client type from the AUTHENTICATOR one the other methods use. Unlike the other
     * methods, a 200 response is passed to onFinishedRefreshToken without looking at any status
     * field in the body, so a null body also reaches that callback.
     */
    override fun refreshToken(onFinishedListener: GDCContract.Model.OnFinishedListener) {
        val grantType = "refresh_token"

        // The when subject is the literal "PROD", so only the first branch is ever taken. Editing
        // that literal is the only way to select one of the other client ids.
        val clientId:String =
            when ("PROD") {
                "PROD" -> "<PROD_CLIENT_ID>"
                "STAGE" -> "<STAGE_CLIENT_ID>"
                "QA" -> "<QA_CLIENT_ID>"
                else -> "<DEV_CLIENT_ID>"
            }

        // Reads the stored refresh token on every call, so a token saved by an earlier refresh is
        // picked up here. If getData returns null, Kotlin's toString on a null value produces the
        // text "null", and that text is what gets sent.
        val refreshToken = CryptoUtils.getData("tokenRefresh").toString()
        val apiService: Call<RespServiceGetTokens> = RetrofitClient.getInstance(RetrofitClient.ClientType.BASE_TOKEN).api.refreshTokens(grantType,clientId,refreshToken)
        apiService.enqueue(object : Callback<RespServiceGetTokens> {
            override fun onResponse(call: Call<RespServiceGetTokens>, response: Response<RespServiceGetTokens>) {
                // isSuccessful covers codes 200 to 299, but the inner check accepts only 200. A
                // 201 or 204, for example, therefore ends up in onFailureMessage even though the
                // request succeeded.
                if (response.isSuccessful) {
                    if (response.code() == 200) {
                        onFinishedListener.onFinishedRefreshToken(response.body())
                    } else
                        onFinishedListener.onFailureMessage(response.code())
                } else
                    onFinishedListener.onFailureMessage(response.code())
            }

            // Called for network or conversion errors where no HTTP response was produced, so no
            // status code is available and the Throwable is forwarded instead.
            override fun onFailure(call: Call<RespServiceGetTokens>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    /**
     * Fetches the employee's reservations for the current tenant. appDatabase is accepted to match
     * the contract but is not read here. Any non-2xx reply, 400 included, becomes
     * onFailureMessage, because this method has no error-body branch.
     */
    override fun getReservationHotelling(
        appDatabase: AppDatabase?,
        idEmployee: Long?,
        onFinishedListener: GDCContract.Model.OnFinishedListener
    ) {
        // Read fresh on each call rather than cached, so a tenant change in profile data applies
        // to the next request.
        val tenantId = SharedPreferencesUtils.getProfileData("tenantId")
        val apiService: Call<RespServiceGetReservationOrSeatsHotelling> = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getReservationHotelling(tenantId,idEmployee)
        apiService.enqueue(object : Callback<RespServiceGetReservationOrSeatsHotelling> {
            override fun onResponse(
                call: Call<RespServiceGetReservationOrSeatsHotelling>,
                response: Response<RespServiceGetReservationOrSeatsHotelling>
            ) {
                if (response.isSuccessful) {
                    if (response.code() == 200) {
                        // The elvis operator binds tighter than <, so this reads as (status ?: 0)
                        // < 300. A missing body or a missing status counts as 0 and passes. A
                        // status of 299 passes, while 300 or 404 goes to onFailureMessage with the
                        // HTTP code, which is 200 here, not the body status.
                        if (response.body()?.status ?: 0 < 300) {
                            onFinishedListener.onFinishedGetReservationHotelling(response.body())
                        } else
                            onFinishedListener.onFailureMessage(response.code())
                    } else
                        onFinishedListener.onFailureMessage(response.code())
                } else
                    onFinishedListener.onFailureMessage(response.code())
            }

            override fun onFailure(call: Call<RespServiceGetReservationOrSeatsHotelling>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    /**
     * Same flow as getReservationHotelling, but idEmployee is a non-null Long here. It has no 400
     * branch, so every error reply is reported only by its code.
     */
    override fun getHeadquartersAvailable(
        appDatabase: AppDatabase?,
        idEmployee: Long,
        onFinishedListener: GDCContract.Model.OnFinishedListener
    ) {
        val tenantId = SharedPreferencesUtils.getProfileData("tenantId")
        val apiService: Call<RespServiceGetHeadquartersAvailable> = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getHeadquartersAvailable(tenantId,idEmployee)
        apiService.enqueue(object : Callback<RespServiceGetHeadquartersAvailable> {
            override fun onResponse(
                call: Call<RespServiceGetHeadquartersAvailable>,
                response: Response<RespServiceGetHeadquartersAvailable>
            ) {
                if (response.isSuccessful) {
                    if (response.code() == 200) {
                        if (response.body()?.status ?: 0 < 300) {
                            onFinishedListener.onFinishedGetHeadquartersAvailable(response.body())
                        } else
                            onFinishedListener.onFailureMessage(response.code())
                    } else
                        onFinishedListener.onFailureMessage(response.code())
                } else
                    onFinishedListener.onFailureMessage(response.code())
            }

            override fun onFailure(call: Call<RespServiceGetHeadquartersAvailable>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    /**
     * Asks for workstations free in a time window on one date. The parameters are passed straight
     * to the API call without any checking here, so null values are left to the service interface
     * to handle.
     */
    override fun getAvailableWorkstationsByHours(
        appDatabase: AppDatabase?,
        idEmployee: Long?,
        idHeadquarter: Long?,
        type: String?,
        date: String?,
        startTime: String?,
        endTime: String?,
        onFinishedListener: GDCContract.Model.OnFinishedListener
    ) {
        val tenantId = SharedPreferencesUtils.getProfileData("tenantId")
        val apiService: Call<RespServiceGetReservationOrSeatsHotelling> = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
            .api
            .getAvailableWorkstationsByHours(tenantId,idEmployee, idHeadquarter,type, date, startTime, endTime)
        apiService.enqueue(object : Callback<RespServiceGetReservationOrSeatsHotelling> {
            override fun onResponse(
                call: Call<RespServiceGetReservationOrSeatsHotelling>,
                response: Response<RespServiceGetReservationOrSeatsHotelling>
            ) {
                if (response.isSuccessful) {
                    if (response.code() == 200) {
                        if (response.body()?.status ?: 0 < 300) {
                            onFinishedListener.onFinishedGetAvailableWorkstationsByHours(response.body())
                        } else
                            onFinishedListener.onFailureMessage(response.code())
                    } else
                        onFinishedListener.onFailureMessage(response.code())
                } else if(response.code() == 400) {
                    // Pull the text of the "message" field out of the error body
                    val test = response.errorBody()?.string()
                    // Splits the raw error body on the word "message". Index 1 is the text after
                    // the first occurrence. If the word is absent, getOrNull(1) yields null, and
                    // so does finalMessage.
                    val arrayTest = test?.split("message")
                    // Strips all double quotes, splits on colons, takes the second piece and drops
                    // any closing brace. Example: {"status":400,"message":"No seats"} gives the
                    // piece ":"No seats"}", which becomes :No seats}, then No seats. A message
                    // that itself contains a colon keeps only the text before that colon. If more
                    // fields follow, as in ":"x","code":1}, the result is x,code.
                    var finalMessage = arrayTest?.getOrNull(1)?.replace("\"", "")?.split(":")?.getOrNull(1)?.replace("}","")
                    // Builds a response object that carries only the scraped text in its second
                    // constructor argument, with the other two left null. The listener then
                    // receives a 400 through the same callback it uses for a success.
                    val accessTokenResponse = RespServiceGetReservationOrSeatsHotelling(
                        null,
                        finalMessage,
                        null,
                    )
                    // The listener has to tell this error-shaped result apart from real data,
                    // since both arrive through onFinishedGetAvailableWorkstationsByHours.
                    onFinishedListener.onFinishedGetAvailableWorkstationsByHours(accessTokenResponse)
                }else
                    onFinishedListener.onFailureMessage(response.code())
            }

            override fun onFailure(call: Call<RespServiceGetReservationOrSeatsHotelling>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    /**
     * Same request pattern as the by-hours lookup, but with a start and end date instead of a date
     * plus times.
     */
    override fun getAvailableWorkstationsByDays(
        appDatabase: AppDatabase?,
        idEmployee: Long?,
        idHeadquarter: Long?,
        type: String?,
        startDate: String?,
        endDate: String?,
        onFinishedListener: GDCContract.Model.OnFinishedListener
    ) {
        val tenantId = SharedPreferencesUtils.getProfileData("tenantId")
        val apiService: Call<RespServiceGetReservationOrSeatsHotelling> = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
            .api
            .getAvailableWorkstationsByDays(tenantId, idEmployee, idHeadquarter, type, startDate, endDate)
        apiService.enqueue(object : Callback<RespServiceGetReservationOrSeatsHotelling> {
            override fun onResponse(
                call: Call<RespServiceGetReservationOrSeatsHotelling>,
                response: Response<RespServiceGetReservationOrSeatsHotelling>
            ) {
                if (response.isSuccessful) {
                    if (response.code() == 200) {
                        if (response.body()?.status ?: 0 < 300) {
                            onFinishedListener.onFinishedGetAvailableWorkstationsByDays(response.body())
                        } else
                            onFinishedListener.onFailureMessage(response.code())
                    } else
                        onFinishedListener.onFailureMessage(response.code())
                } else if(response.code() == 400) {
                    // Pull the text of the "message" field out of the error body
                    val test = response.errorBody()?.string()
                    val arrayTest = test?.split("message")
                    // Uses the same string scraping as the by-hours lookup, with the same
                    // behaviour for a missing word or extra colons.
                    var finalMessage = arrayTest?.getOrNull(1)?.replace("\"", "")?.split(":")?.getOrNull(1)?.replace("}","")
                    val accessTokenResponse = RespServiceGetReservationOrSeatsHotelling(
                        null,
                        finalMessage,
                        null,
                    )
                    onFinishedListener.onFinishedGetAvailableWorkstationsByHours(accessTokenResponse)
                }else
                    onFinishedListener.onFailureMessage(response.code())
            }

            override fun onFailure(call: Call<RespServiceGetReservationOrSeatsHotelling>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    /**
     * Books one workstation. The RequestToReserveWorkstation body goes in the request alongside
     * the path or query values, and the same call serves both hour-based and day-based bookings,
     * depending on type.
     */
    override fun reserveWorkstationByHoursOrDays(
        appDatabase: AppDatabase?,
        idEmployee: Long?,
        idHeadquarter: Long?,
        type: String?,
        idWorkstation: Long?,
        body: RequestToReserveWorkstation,
        onFinishedListener: GDCContract.Model.OnFinishedListener
    ) {
        val tenantId = SharedPreferencesUtils.getProfileData("tenantId")
        val apiService: Call<RespServiceReserveHotelling> = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
            .api
            .reserveWorkstationByHoursOrDays(tenantId, idEmployee, idHeadquarter, type, idWorkstation,body)
        apiService.enqueue(object : Callback<RespServiceReserveHotelling> {
            override fun onResponse(
                call: Call<RespServiceReserveHotelling>,
                response: Response<RespServiceReserveHotelling>
            ) {
                if (response.isSuccessful) {
                    if (response.code() == 200) {
                        if (response.body()?.status ?: 0 < 300) {
                            onFinishedListener.onFinishedReserveWorkstationByHoursOrDays(response.body())
                        } else
                            onFinishedListener.onFailureMessage(response.code())
                    } else
                        onFinishedListener.onFailureMessage(response.code())
                } else if(response.code() == 400) {
                    // Pull the text of the "message" field out of the error body
                    val test = response.errorBody()?.string()
                    val arrayTest = test?.split("message")
                    var finalMessage = arrayTest?.getOrNull(1)?.replace("\"", "")?.split(":")?.getOrNull(1)?.replace("}","")
                    // On 400 the scraped message is wrapped in a RespServiceReserveHotelling and
                    // delivered through the same success callback, so the caller must check the
                    // message to tell a refusal apart from a confirmed booking.
                    val accessTokenResponse = RespServiceReserveHotelling(
                        null,
                        finalMessage,
                        null,
                    )
                    onFinishedListener.onFinishedReserveWorkstationByHoursOrDays(accessTokenResponse)
                }else
                    onFinishedListener.onFailureMessage(response.code())
            }

            override fun onFailure(call: Call<RespServiceReserveHotelling>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    /**
     * Asks the service what extension is available for the given reservation id.
     * currentReservationId is an Int here, while the other ids in this class are Long or String.
     */
    override fun getTimeExtend(
        appDatabase: AppDatabase?,
        currentReservationId: Int?,
        onFinishedListener: GDCContract.Model.OnFinishedListener) {
        val tenantId = SharedPreferencesUtils.getProfileData("tenantId")
        val apiService: Call<RespServiceGetTimeExtend> = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
            .api
            .getTimeExtend(tenantId, currentReservationId)
        apiService.enqueue(object : Callback<RespServiceGetTimeExtend> {
            override fun onResponse(
                call: Call<RespServiceGetTimeExtend>,
                response: Response<RespServiceGetTimeExtend>
            ) {
                if (response.isSuccessful) {
                    if (response.code() == 200) {
                        // The body status is checked in the same way as elsewhere. A missing body
                        // still passes and reaches onFinishedGetTimeExtend as null.
                        if (response.body()?.status ?: 0 < 300) {
                            onFinishedListener.onFinishedGetTimeExtend(response.body())
                        } else
                            onFinishedListener.onFailureMessage(response.code())
                    } else
                        onFinishedListener.onFailureMessage(response.code())
                } else if(response.code() == 400) {
                    // Pull the text of the "message" field out of the error body
                    val test = response.errorBody()?.string()
                    val arrayTest = test?.split("message")
                    var finalMessage = arrayTest?.getOrNull(1)?.replace("\"", "")?.split(":")?.getOrNull(1)?.replace("}","")
                    val accessTokenResponse = RespServiceGetTimeExtend(
                        null,
                        finalMessage,
                        null,
                    )
                    onFinishedListener.onFinishedGetTimeExtend(accessTokenResponse)
                }else
                    onFinishedListener.onFailureMessage(response.code())
            }

            override fun onFailure(call: Call<RespServiceGetTimeExtend>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    /**
     * Sends the chosen extension, given as a plain String, for the given reservation. A successful
     * reply carries no data to the listener, because onFinishedReserveTimeExtend takes no
     * arguments.
     */
    override fun reserveTimeExtend(
        appDatabase: AppDatabase?,
        currentReservationId: Int?,
        requestTimeExtend: String,
        onFinishedListener: GDCContract.Model.OnFinishedListener) {
        val tenantId = SharedPreferencesUtils.getProfileData("tenantId")
        val apiService: Call<RespAdd> = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
            .api
            .reserveTimeExtend(tenantId, currentReservationId, requestTimeExtend)
        apiService.enqueue(object : Callback<RespAdd> {
            override fun onResponse(
                call: Call<RespAdd>,
                response: Response<RespAdd>
            ) {
                if (response.isSuccessful) {
                    if (response.code() == 200) {
                        if (response.body()?.status ?: 0 < 300) {
                            // Only the fact of success is passed on; the RespAdd body is read only
                            // for its status check.
                            onFinishedListener.onFinishedReserveTimeExtend()
                        } else
                            onFinishedListener.onFailureMessage(response.code())
                    } else
                        onFinishedListener.onFailureMessage(response.code())
                } else if(response.code() == 400) {
                    // Pull the text of the "message" field out of the error body
                    val test = response.errorBody()?.string()
                    val arrayTest = test?.split("message")
                    var finalMessage = arrayTest?.getOrNull(1)?.replace("\"", "")?.split(":")?.getOrNull(1)?.replace("}","")
                    val accessTokenResponse = RespServiceGetTimeExtend(
                        null,
                        finalMessage,
                        null,
                    )
                    onFinishedListener.onFinishedGetTimeExtend(accessTokenResponse)
                }else {
                    // Covers every non-2xx code other than 400, such as 401 or 500, and reports
                    // the bare HTTP code.
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RespAdd>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    /**
     * Deletes a reservation by an id that is a String here, unlike the numeric ids used by the
     * other calls. On success the listener gets no payload, only the onFinishedDeleteReservation
     * signal.
     */
    override fun deleteReservation(
        appDatabase: AppDatabase?,
        idHotellingReservation: String,
        onFinishedListener: GDCContract.Model.OnFinishedListener) {
        val tenantId = SharedPreferencesUtils.getProfileData("tenantId")
        val apiService: Call<RespAdd> = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
            .api
            .deleteReservation(tenantId, idHotellingReservation)
        apiService.enqueue(object : Callback<RespAdd> {
            override fun onResponse(
                call: Call<RespAdd>,
                response: Response<RespAdd>
            ) {
                if (response.isSuccessful) {
                    if (response.code() == 200) {
                        if (response.body()?.status ?: 0 < 300) {
                            // Reached only when the code is exactly 200 and any body status is
                            // below 300. A 204 with no body falls to onFailureMessage at the inner
                            // code check.
                            onFinishedListener.onFinishedDeleteReservation()
                        } else
                            onFinishedListener.onFailureMessage(response.code())
                    } else
                        onFinishedListener.onFailureMessage(response.code())
                } else if(response.code() == 400) {
                    // Pull the text of the "message" field out of the error body
                    val test = response.errorBody()?.string()
                    val arrayTest = test?.split("message")
                    var finalMessage = arrayTest?.getOrNull(1)?.replace("\"", "")?.split(":")?.getOrNull(1)?.replace("}","")
                    val accessTokenResponse = RespServiceGetTimeExtend(
                        null,
                        finalMessage,
                        null,
                    )
                    onFinishedListener.onFinishedGetTimeExtend(accessTokenResponse)
                }else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RespAdd>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }
}
