/*
 * Handles the network side of the external-visits feature. Each method builds one Retrofit call,
 * enqueues it asynchronously and reports the outcome to the supplied listener instead of returning
 * a value. Token refresh uses the BASE_TOKEN client; every other request uses the AUTHENTICATOR
 * client and sends the tenantId read from the stored profile when the call is built. Each response
 * goes one of three ways: a matching onFinished callback for an accepted HTTP 200,
 * onFailureMessage with the HTTP code otherwise, or onFailure with the throwable when the call
 * itself fails. No state is kept between calls, so callers may invoke the methods in any order,
 * and results can arrive in a different order from their requests.
 */
package com.braravia.resilient.digital.modules.externalvisits

import com.braravia.resilient.digital.models.BodyUpdateAccessExternalVisits
import com.braravia.resilient.digital.models.ExternalVisitToSave
import com.braravia.resilient.digital.models.ExternalVisitToUpdate
import com.braravia.resilient.digital.models.RespAdd
import com.braravia.resilient.digital.models.RespServiceFacilities
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.ResponseGetAvailableExternalVisits
import com.braravia.resilient.digital.models.ResponseGetResponsiblePersons
import com.braravia.resilient.digital.models.ResponseSaveExternalVisit
import com.braravia.resilient.digital.services.RetrofitClient
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.storage.AppDatabase
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the Model side of ExternalVisitsContract. Every method is fire-and-forget: it returns
 * before the server answers, so callers must wait for the listener callback.
 */
class ExternalVisitsModel : ExternalVisitsContract.Model {
    override fun refreshToken(onFinishedListener: ExternalVisitsContract.Model.OnFinishedListener) {
        // Sent as the first argument of refreshTokens; the value matches the OAuth 2.0 grant type
        // used to trade a refresh token for new tokens.
        val grant = "refresh_token"

        // The build environment is fixed to PROD
        val clientId = when ("PROD") {
            "PROD" -> "YOUR_PROD_CLIENT_ID"
            "STAGE" -> "YOUR_STAGE_CLIENT_ID"
            "QA" -> "YOUR_QA_CLIENT_ID"
            else -> "YOUR_DEV_CLIENT_ID"
        }

        // Reads the value stored under the tokenRefresh key through CryptoUtils, and toString()
        // turns it into the String that refreshTokens receives.
        val refresh = CryptoUtils.getData("tokenRefresh").toString()

        // Uses the BASE_TOKEN client type, unlike the other requests here, which all go through
        // AUTHENTICATOR.
        val apiService: Call<RespServiceGetTokens> =
            RetrofitClient.getInstance(RetrofitClient.ClientType.BASE_TOKEN)
                .api
                .refreshTokens(grant, clientId, refresh)
        // enqueue returns at once; the result reaches onFinishedListener only through one of the
        // two overrides below.
        apiService.enqueue(object : Callback<RespServiceGetTokens> {
            override fun onResponse(
                    call: Call<RespServiceGetTokens>,
                    response: Response<RespServiceGetTokens>
            ) {
                if (response.isSuccessful) {
                    // isSuccessful already accepts 200 to 299, so this narrower check matters. A
                    // 201 or 204 reaches onFailureMessage with that code, not
                    // onFinishedRefreshToken.
                    if (response.code() == 200) {
                        // The body is passed on as it is and may be null, so the listener must
                        // handle a missing token response.
                        onFinishedListener.onFinishedRefreshToken(response.body())
                    } else {
                        onFinishedListener.onFailureMessage(response.code())
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            // Reached when no HTTP response was obtained, such as a network error or a failure to
            // build the request or convert the response. No status code exists here, so the
            // throwable is forwarded instead.
            override fun onFailure(call: Call<RespServiceGetTokens>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    /**
     * Fetches the facilities of the tenant whose id is currently saved in the profile preferences.
     * The tenant id is read again on every call, so a changed profile takes effect on the next
     * request.
     */
    override fun getFacilities(appDatabase: AppDatabase?, onFinishedListener: ExternalVisitsContract.Model.OnFinishedListener) {
        val apiService: Call<RespServiceFacilities> =
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
                .api
                .getFacilities(SharedPreferencesUtils.getProfileData("tenantId"))
        apiService.enqueue(object : Callback<RespServiceFacilities> {
            override fun onResponse(call: Call<RespServiceFacilities>, response: Response<RespServiceFacilities>) {
                if (response.isSuccessful) {
                    // The body's own status must also be below 300. A missing body or status
                    // counts as 0 and passes, so the callback can get null. With HTTP 200 and a
                    // body status of 400, onFailureMessage receives 200, the HTTP code, not the
                    // body status.
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
                            onFinishedListener.onFinishedGetFacilities(response.body())
                    } else {
                        onFinishedListener.onFailureMessage(response.code())
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RespServiceFacilities>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    /**
     * Asks for the responsible persons of one headquarter in the current tenant. idHeadquarter
     * goes to the API call unchanged.
     */
    override fun getResponsiblePersonsByHeadquarter(idHeadquarter: Int?, onFinishedListener: ExternalVisitsContract.Model.OnFinishedListener) {
        val apiService: Call<ResponseGetResponsiblePersons> =
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
                .api
                .getResponsiblePersonsByHeadquarter(SharedPreferencesUtils.getProfileData("tenantId"), idHeadquarter)
        apiService.enqueue(object : Callback<ResponseGetResponsiblePersons> {
            override fun onResponse(
                call: Call<ResponseGetResponsiblePersons>,
                response: Response<ResponseGetResponsiblePersons>
            ) {
                if (response.isSuccessful) {
                    // Unlike getFacilities, only the HTTP code is checked here; any status field
                    // inside the body is not inspected.
                    if (response.code() == 200) {
                        onFinishedListener.onFinishedGetResponsiblePersonsByHeadquarter(
                            response.body()
                        )
                    } else {
                        onFinishedListener.onFailureMessage(response.code())
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<ResponseGetResponsiblePersons>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    /**
     * Requests the visits available between the two date strings for a headquarter. The dates are
     * forwarded as given, with no parsing or format check, so callers must send the format the API
     * expects.
     */
    override fun getAvailableExternalVisits(
        startDate: String?,
        endtDate: String?,
        idHeadquarter: Int?,
        onFinishedListener: ExternalVisitsContract.Model.OnFinishedListener
    ) {
        val apiService: Call<ResponseGetAvailableExternalVisits> =
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
                .api
                .getAvailableExternalVisits(
                    SharedPreferencesUtils.getProfileData("tenantId"),
                    startDate,
                    endtDate,
                    idHeadquarter
                )
        apiService.enqueue(object : Callback<ResponseGetAvailableExternalVisits> {
            override fun onResponse(
                call: Call<ResponseGetAvailableExternalVisits>,
                response: Response<ResponseGetAvailableExternalVisits>
            ) {
                if (response.isSuccessful) {
                    // A 2xx other than 200 is reported as a failure, with its code passed to
                    // onFailureMessage.
                    if (response.code() == 200) {
                        onFinishedListener.onFinishedGetAvailableExternalVisits(response.body())
                    } else {
                        onFinishedListener.onFailureMessage(response.code())
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<ResponseGetAvailableExternalVisits>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    /**
     * Sends a new external visit for the current tenant. The object is serialized as given, and
     * the server's reply comes back through onFinishedSaveExternalVisit.
     */
    override fun saveExternalVisit(
        externalVisitToSave: ExternalVisitToSave?,
        onFinishedListener: ExternalVisitsContract.Model.OnFinishedListener
    ) {
        val apiService: Call<ResponseSaveExternalVisit> =
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
                .api
                .saveExternalVisit(SharedPreferencesUtils.getProfileData("tenantId"), externalVisitToSave)
        apiService.enqueue(object : Callback<ResponseSaveExternalVisit> {
            override fun onResponse(call: Call<ResponseSaveExternalVisit>, response: Response<ResponseSaveExternalVisit>) {
                if (response.isSuccessful) {
                    // Success is judged only by HTTP 200, so a save the server rejects inside a
                    // 200 body still reaches onFinishedSaveExternalVisit.
                    if (response.code() == 200) {
                        onFinishedListener.onFinishedSaveExternalVisit(response.body())
                    } else {
                        onFinishedListener.onFailureMessage(response.code())
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<ResponseSaveExternalVisit>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    /**
     * Updates an existing external visit. The reply shares the ResponseSaveExternalVisit type with
     * saving but is delivered through onFinishedUpdateExternalVisit, so listeners can tell the two
     * results apart.
     */
    override fun updateExternalVisit(
            externalVisitToUpdate: ExternalVisitToUpdate?,
            onFinishedListener: ExternalVisitsContract.Model.OnFinishedListener
    ) {
        val apiService: Call<ResponseSaveExternalVisit> =
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
                .api
                .updateExternalVisit(SharedPreferencesUtils.getProfileData("tenantId"), externalVisitToUpdate)
        apiService.enqueue(object : Callback<ResponseSaveExternalVisit> {
            override fun onResponse(call: Call<ResponseSaveExternalVisit>, response: Response<ResponseSaveExternalVisit>) {
                if (response.isSuccessful) {
                    // Same rule as saving: only HTTP 200 counts as success, and any other 2xx goes
                    // to onFailureMessage.
                    if (response.code() == 200) {
                        onFinishedListener.onFinishedUpdateExternalVisit(response.body())
                    } else {
                        onFinishedListener.onFailureMessage(response.code())
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<ResponseSaveExternalVisit>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    /**
     * Deletes the visit with the given idVisitor in the current tenant and reports the RespAdd
     * reply.
     */
    override fun deleteExternalVisit(
            idVisitor: Int?,
            onFinishedListener: ExternalVisitsContract.Model.OnFinishedListener
    ) {
        val apiService: Call<RespAdd> =
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
                .api
                .deleteExternalVisit(SharedPreferencesUtils.getProfileData("tenantId"), idVisitor)
        apiService.enqueue(object : Callback<RespAdd> {
            override fun onResponse(call: Call<RespAdd>, response: Response<RespAdd>) {
                if (response.isSuccessful) {
                    // Like getFacilities, this requires both HTTP 200 and a body status below 300.
                    // A null body passes as status 0 and reaches onFinishedDeleteExternalVisit as
                    // null.
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
                        onFinishedListener.onFinishedDeleteExternalVisit(response.body())
                    } else {
                        onFinishedListener.onFailureMessage(response.code())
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

    /**
     * Changes the access status of one visitor. The two ids are wrapped in a request body rather
     * than passed as separate arguments.
     */
    override fun updateAccess(
            idVisitor: Int?,
            idStatus: Int?,
            onFinishedListener: ExternalVisitsContract.Model.OnFinishedListener
    ) {
        // Both ids are nullable and are placed in the body unchanged.
        val body = BodyUpdateAccessExternalVisits(idVisitor, idStatus)
        val apiService: Call<RespAdd> =
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
                .api
                .updateAccessExternalVisit(SharedPreferencesUtils.getProfileData("tenantId"), body)
        apiService.enqueue(object : Callback<RespAdd> {
            override fun onResponse(call: Call<RespAdd>, response: Response<RespAdd>) {
                if (response.isSuccessful) {
                    // Same double check as deletion. For example, HTTP 200 with body status 250
                    // counts as success, while body status 300 sends 200 to onFailureMessage.
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
                        onFinishedListener.onFinishedUpdateAccess(response.body())
                    } else {
                        onFinishedListener.onFailureMessage(response.code())
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            // Transport or conversion failures reach the listener as the raw throwable, just as in
            // every other request in this class.
            override fun onFailure(call: Call<RespAdd>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }
}
