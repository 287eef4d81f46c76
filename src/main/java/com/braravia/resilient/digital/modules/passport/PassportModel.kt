/*
 * Implements the passport model by turning each request from its caller into one asynchronous
 * Retrofit call and reporting the outcome through the OnFinishedListener passed in. Every method
 * except refreshToken goes through the AUTHENTICATOR client and sends the tenantId stored in the
 * profile preferences as its first argument. refreshToken instead uses the BASE_TOKEN client with
 * the refresh token read through CryptoUtils. For a response to count as success, the HTTP result
 * must be successful and exactly 200, and most methods also require the body's own status field to
 * be below 300. Anything else goes to onFailureMessage with the HTTP code, while network errors
 * and failures to build or read the call go to onFailure. The class keeps no state of its own, so
 * calls can be issued in any order and their callbacks may arrive in any order.
 */
package com.braravia.resilient.digital.modules.passport

import com.braravia.resilient.digital.models.RequestAddIncident
import com.braravia.resilient.digital.models.RequestCheckBraravia
import com.braravia.resilient.digital.models.RequestConfirmIncident
import com.braravia.resilient.digital.models.RequestGetRecommendations
import com.braravia.resilient.digital.models.RequestGetVaccinationApplications
import com.braravia.resilient.digital.models.RequestSaveCheckout
import com.braravia.resilient.digital.models.RequestSaveRequirementsSpecial
import com.braravia.resilient.digital.models.RespAdd
import com.braravia.resilient.digital.models.RespGetCheckin
import com.braravia.resilient.digital.models.RespServiceAddIncident
import com.braravia.resilient.digital.models.RespServiceEmployeeDetails
import com.braravia.resilient.digital.models.RespServiceEmployeeQrAccess
import com.braravia.resilient.digital.models.RespServiceGetFacilityAreas
import com.braravia.resilient.digital.models.RespServiceGetFavoriteAreas
import com.braravia.resilient.digital.models.RespServiceGetIncidentTypes
import com.braravia.resilient.digital.models.RespServiceGetIncidents
import com.braravia.resilient.digital.models.RespServiceGetRequirementsSpecial
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.RespServiceRecommendations
import com.braravia.resilient.digital.models.RespServiceSavedCheckout
import com.braravia.resilient.digital.models.ResponseCheckApiBraravia
import com.braravia.resilient.digital.services.RetrofitClient
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.storage.AppDatabase
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Each method returns as soon as its call is enqueued, so callers never get data from the return
 * value and must wait for one of the listener callbacks instead.
 */
class PassportModel : PassportContract.Model {

    /**
     * Exchanges the stored refresh token for new tokens. Unlike most methods here it checks only
     * the HTTP code and not a status field in the body, so any 200 response hands its body
     * straight to onFinishedRefreshToken.
     */
    override fun refreshToken(onFinishedListener: PassportContract.Model.OnFinishedListener) {
        // refresh_token is the standard OAuth 2.0 grant type for exchanging a refresh token rather
        // than user credentials; it is sent as the first argument of refreshTokens.
        val grantType = "refresh_token"
        // Starts empty but is always overwritten by one branch below, because the final else
        // catches any label that matches none of the named ones.
        var clientId = ""
        // Each branch compares the environment label with a known name and the first match sets
        // the client id; the last else supplies the value for any other label.
        if ("PROD" == "PROD") {
            clientId = "PROD_CLIENT_ID_PLACEHOLDER"
        }
        else if ("PROD" == "STAGE") {
            clientId = "STAGE_CLIENT_ID_PLACEHOLDER"
        }
        else if ("PROD" == "QA") {
            clientId = "QA_CLIENT_ID_PLACEHOLDER"
        }
        else {
            clientId = "DEV_CLIENT_ID_PLACEHOLDER"
        }
        // The refresh token is read through CryptoUtils under the key tokenRefresh, and toString()
        // turns whatever getData returns into the String that refreshTokens takes.
        val refreshToken = CryptoUtils.getData("tokenRefresh").toString()
        // This is the only request in the class built on the BASE_TOKEN client, and the only one
        // that sends no tenantId.
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.BASE_TOKEN).api.refreshTokens(grantType, clientId ,refreshToken)
        apiService.enqueue(object : Callback<RespServiceGetTokens> {
            override fun onResponse(
                call: Call<RespServiceGetTokens>,
                response: Response<RespServiceGetTokens>
            ) {
                // isSuccessful is true for any code from 200 to 299, but only 200 is accepted
                // below; for example a 204 falls to the else branch and reaches
                // onFailureMessage(204).
                if (response.isSuccessful) {
                    when (response.code()) {
                        200 -> {
                            onFinishedListener.onFinishedRefreshToken(response.body())
                        }
                        else -> {
                            onFinishedListener.onFailureMessage(response.code())
                        }
                    }
                } else {
                    // Codes outside 200 to 299, such as 401 or 500, are reported by number only;
                    // the error body is not read or passed on.
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            // Retrofit calls this when no HTTP response was obtained, for example on a network
            // error, or when the request or response could not be converted; the throwable is
            // forwarded unchanged.
            override fun onFailure(call: Call<RespServiceGetTokens>, throwable: Throwable) {
                onFinishedListener.onFailure(throwable)
            }
        })

    }

    /**
     * Fetches the vaccination applications of one employee; idEmployee is forwarded exactly as
     * given, including null, and the body reaches onFinishedGetVaccinationApplications only after
     * both the HTTP and body-status checks pass.
     */
    override fun getVaccinationApplications(
        idEmployee: String?,
        onFinishedListener: PassportContract.Model.OnFinishedListener
    ) {
        // tenantId is read from SharedPreferencesUtils when the call is built, so a change to the
        // stored profile affects later requests, not ones already enqueued.
        val apiService =
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getVaccinationApplications(
                SharedPreferencesUtils.getProfileData("tenantId"),
                idEmployee
            )
        // enqueue returns at once; Retrofit runs the request asynchronously and then invokes
        // exactly one of onResponse or onFailure on this callback.
        apiService.enqueue(object :
            Callback<RequestGetVaccinationApplications> {
            override fun onResponse(
                call: Call<RequestGetVaccinationApplications>,
                response: Response<RequestGetVaccinationApplications>
            ) {
                if (response.isSuccessful) {   //operation is successful
                    when (response.code()) { //switch case to treat different errors
                        200 -> {
                            // Second gate on the body's own status field. A null body makes the
                            // expression 0, which passes, so a 200 with an empty body still
                            // reaches the success callback with null. A body status of 250 passes;
                            // 300 or higher fails.
                            if ((response.body()?.status ?: 0) < 300) {
                                onFinishedListener.onFinishedGetVaccinationApplications(
                                    response.body()
                                )
                            } else {
                                // The value reported here is the HTTP code, which is always 200 on
                                // this path, so the listener cannot see which body status caused
                                // the rejection.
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

            override fun onFailure(call: Call<RequestGetVaccinationApplications>, throwable: Throwable) {
                onFinishedListener.onFailure(throwable)
            }
        })
    }

    /**
     * Fetches QR access data for employeeNumber under the current tenant and delivers the body to
     * onFinishedGetQr after the same HTTP 200 and body-status checks.
     */
    override fun getQrAccess(
        appDatabase: AppDatabase?,
        employeeNumber: String?,
        onFinishedListener: PassportContract.Model.OnFinishedListener
    ) {
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getQrAccess(
            SharedPreferencesUtils.getProfileData(
                "tenantId"
            ), employeeNumber)
        apiService.enqueue(object : Callback<RespServiceEmployeeQrAccess> {
            override fun onResponse(
                call: Call<RespServiceEmployeeQrAccess>,
                response: Response<RespServiceEmployeeQrAccess>
            ) {
                if (response.isSuccessful) {
                    when (response.code()) {
                        200 -> {
                            // Boundary example: a body status of 299 passes and calls
                            // onFinishedGetQr, while 300 fails and is reported as
                            // onFailureMessage(200).
                            if ((response.body()?.status ?: 0) < 300) {
                                onFinishedListener.onFinishedGetQr(response.body())
                            } else {
                                onFinishedListener.onFailureMessage(response.code())
                            }
                        }
                        else -> {
                            onFinishedListener.onFailureMessage(response.code())
                        }
                    }
                } else {
                    // A rejected HTTP status, for example 403, reaches the listener as
                    // onFailureMessage(403) with no payload.
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RespServiceEmployeeQrAccess>, throwable: Throwable) {
                onFinishedListener.onFailure(throwable)
            }
        })

    }

    /**
     * Fetches the employee details for the current tenant. ignoresteps is forwarded to the API as
     * the second argument without any checking here, and the body goes to onFinishedGetEmployee.
     */
    override fun getEmployee(
        appDatabase: AppDatabase?,
        ignoresteps: String?,
        onFinishedListener: PassportContract.Model.OnFinishedListener
    ) {
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getEmployee(
            SharedPreferencesUtils.getProfileData(
                "tenantId"
            ), ignoresteps)
        apiService.enqueue(object : Callback<RespServiceEmployeeDetails>{
            override fun onResponse(
                call: Call<RespServiceEmployeeDetails>,
                response: Response<RespServiceEmployeeDetails>
            ) {
                if(response.isSuccessful){
                    when(response.code()){
                        200 -> {
                            // Same rule as the other lookups: an HTTP 200 whose body status is 500
                            // is treated as a failure and reported as onFailureMessage(200).
                            if ((response.body()?.status ?: 0) < 300) {
                                onFinishedListener.onFinishedGetEmployee(response.body())
                            } else {
                                onFinishedListener.onFailureMessage(response.code())
                            }
                        }
                        else -> {
                            onFinishedListener.onFailureMessage(response.code())
                        }
                    }
                }else{
                    onFinishedListener.onFailureMessage(response.code())
                }
            }
            override fun onFailure(call: Call<RespServiceEmployeeDetails>, throwable: Throwable) {
                onFinishedListener.onFailure(throwable)
            }
        })
    }

    /**
     * Sends the recommendations request to one of three endpoint variants chosen by the
     * environment label. Like refreshToken, it checks only the HTTP code, so a 200 body with any
     * status value reaches onFinishedGetRequirements.
     */
    override fun getRequirements(
        appDatabase: AppDatabase?,
        body: RequestGetRecommendations,
        onFinishedListener: PassportContract.Model.OnFinishedListener
    ) {
        // The if chain is an expression: every branch builds a Call of the same type and the
        // chosen one becomes apiService. PROD, SIGMA and UDEM all use getRecommendationsProd,
        // STAGE uses getRecommendationsStage, and any other label falls through to
        // getRecommendationsDev.
        val apiService = if ("PROD" == "PROD") {
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getRecommendationsProd(
                SharedPreferencesUtils.getProfileData(
                    "tenantId"
                ), body)
        }
        else if ("PROD" == "SIGMA") {
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getRecommendationsProd(
                SharedPreferencesUtils.getProfileData(
                    "tenantId"
                ), body)
        }
        else if ("PROD" == "UDEM") {
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getRecommendationsProd(
                SharedPreferencesUtils.getProfileData(
                    "tenantId"
                ), body)
        }
        else if ("PROD" == "STAGE") {
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getRecommendationsStage(
                SharedPreferencesUtils.getProfileData(
                    "tenantId"
                ), body)
        } else {
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getRecommendationsDev(
                SharedPreferencesUtils.getProfileData(
                    "tenantId"
                ), body)
        }

        // The same callback handles the response from whichever endpoint variant was chosen above,
        // because all three return RespServiceRecommendations.
        apiService.enqueue(object : Callback<RespServiceRecommendations> {
            override fun onResponse(
                call: Call<RespServiceRecommendations>,
                response: Response<RespServiceRecommendations>
            ) {
                if (response.isSuccessful) {
                    when (response.code()) {
                        200 -> {
                            // No body-status check happens on this path, so a body whose own
                            // status reports an error is still delivered as a success.
                            onFinishedListener.onFinishedGetRequirements(response.body())
                        }
                        else -> {
                            onFinishedListener.onFailureMessage(response.code())
                        }
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RespServiceRecommendations>, throwable: Throwable) {
                onFinishedListener.onFailure(throwable)
            }
        })
    }

    /**
     * Requests the special requirements for a contractor within a project. idContractor may be
     * null and is forwarded as is, while projectKey is non-null by its type and both follow the
     * tenant in the call.
     */
    override fun getRequirementsSpecial(
        appDatabase: AppDatabase?,
        idContractor: Long?,
        projectKey: String,
        onFinishedListener: PassportContract.Model.OnFinishedListener
    ) {
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getRequirementsSpecial(
            SharedPreferencesUtils.getProfileData(
                "tenantId"
            ), idContractor, projectKey)
        apiService.enqueue(object : Callback<RespServiceGetRequirementsSpecial> {
            override fun onResponse(
                call: Call<RespServiceGetRequirementsSpecial>,
                response: Response<RespServiceGetRequirementsSpecial>
            ) {
                if (response.isSuccessful) {   //operation is successful
                    when (response.code()) { //switch case to treat different errors
                        200 -> {
                            // Only a 200 whose body status is below 300 reaches
                            // onFinishedGetRequirementsSpecial; a null body also passes and is
                            // delivered as null.
                            if ((response.body()?.status ?: 0) < 300) {
                                onFinishedListener.onFinishedGetRequirementsSpecial(
                                    response.body()
                                )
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

            // Transport and conversion errors skip every status check and go directly to
            // onFailure.
            override fun onFailure(
                call: Call<RespServiceGetRequirementsSpecial>,
                throwable: Throwable
            ) {
                onFinishedListener.onFailure(throwable)
            }
        })
    }

    /**
     * Saves the special requirements described by body. Success is signalled without data: the
     * RespAdd body is checked for its status but is not handed to the listener.
     */
    override fun saveRequirementsSpecial(
        appDatabase: AppDatabase?,
        body: RequestSaveRequirementsSpecial,
        onFinishedListener: PassportContract.Model.OnFinishedListener
    ) {
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.saveRequirementsSpecial(
            SharedPreferencesUtils.getProfileData(
                "tenantId"
            ), body)
        apiService.enqueue(object : Callback<RespAdd> {
            override fun onResponse(
                call: Call<RespAdd>,
                response: Response<RespAdd>
            ) {
                if (response.isSuccessful) {   //operation is successful
                    when (response.code()) { //switch case to treat different errors
                        200 -> {
                            if ((response.body()?.status ?: 0) < 300) {
                                // Whatever the RespAdd body carries besides its status is dropped
                                // here, because the success callback takes no arguments.
                                onFinishedListener.onFinishedSaveRequirementsSpecial()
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

            override fun onFailure(call: Call<RespAdd>, throwable: Throwable) {
                onFinishedListener.onFailure(throwable)
            }
        })
    }

    /**
     * Fetches the check-in record for idEmployee under the current tenant and forwards the body to
     * onFinishedGetCheckin after the usual HTTP 200 and body-status checks.
     */
    override fun getCheckin(
        appDatabase: AppDatabase?,
        idEmployee: String,
        date: String,
        onFinishedListener: PassportContract.Model.OnFinishedListener
    ) {
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getCheckin(
            SharedPreferencesUtils.getProfileData(
                "tenantId"
            ), idEmployee)
        apiService.enqueue(object : Callback<RespGetCheckin> {
            override fun onResponse(
                call: Call<RespGetCheckin>,
                response: Response<RespGetCheckin>
            ) {
                if (response.isSuccessful) {   //operation is successful
                    when (response.code()) { //switch case to treat different errors
                        200 -> {
                            // A 200 with body status 404 goes to onFailureMessage(200), so the
                            // caller sees a failure even though the HTTP exchange succeeded.
                            if ((response.body()?.status ?: 0) < 300) {
                                onFinishedListener.onFinishedGetCheckin(response.body())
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

            override fun onFailure(call: Call<RespGetCheckin>, throwable: Throwable) {
                onFinishedListener.onFailure(throwable)
            }
        })
    }

    /**
     * Submits a checkout and, unlike the save calls that use RespAdd, returns the saved result
     * body to the caller through onFinishedSavedCheckout.
     */
    override fun saveCheckout(
        appDatabase: AppDatabase?,
        body: RequestSaveCheckout,
        onFinishedListener: PassportContract.Model.OnFinishedListener
    ) {
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.saveCheckout(
            SharedPreferencesUtils.getProfileData(
                "tenantId"
            ), body)
        apiService.enqueue(object : Callback<RespServiceSavedCheckout> {
            override fun onResponse(
                call: Call<RespServiceSavedCheckout>,
                response: Response<RespServiceSavedCheckout>
            ) {
                if (response.isSuccessful) {   //operation is successful
                    when (response.code()) { //switch case to treat different errors
                        200 -> {
                            // The body is checked for its status before it is delivered; a null
                            // body yields 0 and is passed on as null.
                            if ((response.body()?.status ?: 0) < 300) {
                                onFinishedListener.onFinishedSavedCheckout(response.body())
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

            override fun onFailure(call: Call<RespServiceSavedCheckout>, throwable: Throwable) {
                onFinishedListener.onFailure(throwable)
            }
        })
    }

    /**
     * Loads the incident types for one headquarter. The Long id is sent unchanged after the
     * tenant, and the body goes to onFinishedGetIncidentTypes.
     */
    override fun getIncidentTypes(
        appDatabase: AppDatabase?,
        idHeadquarter: Long,
        onFinishedListener: PassportContract.Model.OnFinishedListener
    ) {
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getIncidentTypes(
            SharedPreferencesUtils.getProfileData(
                "tenantId"
            ), idHeadquarter)
        apiService.enqueue(object : Callback<RespServiceGetIncidentTypes> {
            override fun onResponse(
                call: Call<RespServiceGetIncidentTypes>,
                response: Response<RespServiceGetIncidentTypes>
            ) {
                if (response.isSuccessful) {   //operation is successful
                    when (response.code()) { //switch case to treat different errors
                        200 -> {
                            // Status below 300 in the body is required here as well; for example
                            // 200 passes, while 400 becomes onFailureMessage(200).
                            if ((response.body()?.status ?: 0) < 300) {
                                onFinishedListener.onFinishedGetIncidentTypes(
                                    response.body()
                                )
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

            override fun onFailure(
                call: Call<RespServiceGetIncidentTypes>,
                throwable: Throwable
            ) {
                onFinishedListener.onFailure(throwable)
            }
        })
    }

    /**
     * Loads the areas of one facility by its Long id and delivers the body to
     * onFinishedGetFacilityAreas after the HTTP 200 and body-status checks.
     */
    override fun getFacilityAreas(
        appDatabase: AppDatabase?,
        idFacility: Long,
        onFinishedListener: PassportContract.Model.OnFinishedListener
    ) {
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getFacilityAreas(
            SharedPreferencesUtils.getProfileData(
                "tenantId"
            ), idFacility)
        apiService.enqueue(object : Callback<RespServiceGetFacilityAreas> {
            override fun onResponse(
                call: Call<RespServiceGetFacilityAreas>,
                response: Response<RespServiceGetFacilityAreas>
            ) {
                if (response.isSuccessful) {   //operation is successful
                    when (response.code()) { //switch case to treat different errors
                        200 -> {
                            if ((response.body()?.status ?: 0) < 300) {
                                onFinishedListener.onFinishedGetFacilityAreas(
                                    response.body()
                                )
                            } else {
                                onFinishedListener.onFailureMessage(response.code())
                            }
                        }
                        else -> {
                            onFinishedListener.onFailureMessage(response.code())
                        }
                    }
                } else {
                    // Non-2xx responses are reported by HTTP code alone, the same as in every
                    // other method of this class.
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RespServiceGetFacilityAreas>, throwable: Throwable) {
                onFinishedListener.onFailure(throwable)
            }
        })
    }

    /**
     * Creates an incident from the request body. Unlike confirmIncident, it returns the response
     * body to the caller through onFinishedAddIncident.
     */
    override fun addIncident(
        appDatabase: AppDatabase?,
        body: RequestAddIncident,
        onFinishedListener: PassportContract.Model.OnFinishedListener
    ) {
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.addIncident(
            SharedPreferencesUtils.getProfileData(
                "tenantId"
            ), body)
        apiService.enqueue(object : Callback<RespServiceAddIncident> {
            override fun onResponse(
                call: Call<RespServiceAddIncident>,
                response: Response<RespServiceAddIncident>
            ) {
                if (response.isSuccessful) {   //operation is successful
                    when (response.code()) { //switch case to treat different errors
                        200 -> {
                            if ((response.body()?.status ?: 0) < 300) {
                                // The listener receives the RespServiceAddIncident body only when
                                // the HTTP code is 200 and the body status is below 300.
                                onFinishedListener.onFinishedAddIncident(response.body())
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

            override fun onFailure(call: Call<RespServiceAddIncident>, throwable: Throwable) {
                onFinishedListener.onFailure(throwable)
            }
        })
    }

    /**
     * Loads the favourite areas of one employee, identified here by a Long rather than the String
     * id used by getCheckin, and delivers the body to onFinishedGetFavoriteAreas.
     */
    override fun getFavoriteAreas(
        appDatabase: AppDatabase?,
        idEmployee: Long,
        onFinishedListener: PassportContract.Model.OnFinishedListener
    ) {
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getFavoriteAreas(
            SharedPreferencesUtils.getProfileData(
                "tenantId"
            ), idEmployee)
        apiService.enqueue(object : Callback<RespServiceGetFavoriteAreas> {
            override fun onResponse(
                call: Call<RespServiceGetFavoriteAreas>,
                response: Response<RespServiceGetFavoriteAreas>
            ) {
                if (response.isSuccessful) {
                    when (response.code()) {
                        200 -> {
                            if ((response.body()?.status ?: 0) < 300) {
                                onFinishedListener.onFinishedGetFavoriteAreas(
                                    response.body()
                                )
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

            override fun onFailure(
                call: Call<RespServiceGetFavoriteAreas>,
                throwable: Throwable
            ) {
                onFinishedListener.onFailure(throwable)
            }
        })
    }

    /**
     * Queries the incidents of a headquarter with three filters. status may be null, and from and
     * areas are Strings forwarded without any parsing or validation here.
     */
    override fun getIncidents(
        appDatabase: AppDatabase?,
        idHeadquarter: Long,
        status: Int?,
        from: String,
        areas: String,
        onFinishedListener: PassportContract.Model.OnFinishedListener
    ) {
        // Argument order after the tenant is idHeadquarter, status, from, areas, and it has to
        // match the parameter order of getIncidents on the api.
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getIncidents(
            SharedPreferencesUtils.getProfileData(
                "tenantId"
            ), idHeadquarter, status, from, areas)
        apiService.enqueue(object : Callback<RespServiceGetIncidents> {
            override fun onResponse(
                call: Call<RespServiceGetIncidents>,
                response: Response<RespServiceGetIncidents>
            ) {
                if (response.isSuccessful) {   //the operation is successful
                    when (response.code()) { //switch case to treat different errors
                        200 -> {
                            if ((response.body()?.status ?: 0) < 300) {
                                // A 200 with a body status below 300 delivers the incident list;
                                // any other body status is reported as onFailureMessage(200).
                                onFinishedListener.onFinishedGetIncidents(response.body())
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

            override fun onFailure(call: Call<RespServiceGetIncidents>, throwable: Throwable) {
                onFinishedListener.onFailure(throwable)
            }
        })
    }

    /**
     * Confirms the incident identified by idIncident using the given body. Success is signalled by
     * onFinishedConfirmIncident with no data, because the RespAdd body is only checked for its
     * status.
     */
    override fun confirmIncident(
        appDatabase: AppDatabase?,
        idIncident: String,
        body: RequestConfirmIncident,
        onFinishedListener: PassportContract.Model.OnFinishedListener
    ) {
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.confirmIncident(
            SharedPreferencesUtils.getProfileData(
                "tenantId"
            ), idIncident, body)
        // Shares the RespAdd response type with saveRequirementsSpecial, so both apply the same
        // status check and discard the body on success.
        apiService.enqueue(object : Callback<RespAdd> {
            override fun onResponse(
                call: Call<RespAdd>,
                response: Response<RespAdd>
            ) {
                if (response.isSuccessful) {   //operation is successful
                    when (response.code()) { //switch case to treat different errors
                        200 -> {
                            if ((response.body()?.status ?: 0) < 300) {
                                onFinishedListener.onFinishedConfirmIncident()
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

            override fun onFailure(call: Call<RespAdd>, throwable: Throwable) {
                onFinishedListener.onFailure(throwable)
            }
        })
    }

    /**
     * Check-in against the check endpoint. It shares the request and response types with
     * getCheckoutApiBraravia; only the endpoint and the listener callback differ.
     */
    override fun getCheckinApiBraravia(
        appDatabase: AppDatabase?,
        body: RequestCheckBraravia,
        onFinishedListener: PassportContract.Model.OnFinishedListener
    ) {
        // Sends the shared RequestCheckBraravia body to the check-in method of the api under the
        // current tenant.
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getCheckinApiBraravia(
            SharedPreferencesUtils.getProfileData(
                "tenantId"
            ), body)
        apiService.enqueue(object : Callback<ResponseCheckApiBraravia> {
            override fun onResponse(
                call: Call<ResponseCheckApiBraravia>,
                response: Response<ResponseCheckApiBraravia>
            ) {
                if (response.isSuccessful) {   //operation is successful
                    when (response.code()) { //switch case to treat different errors
                        200 -> {
                            // Example: a body status of 201 inside an HTTP 200 passes to
                            // onFinishedGetCheckinApiBraravia, while 400 is reported as
                            // onFailureMessage(200).
                            if ((response.body()?.status ?: 0) < 300) {
                                onFinishedListener.onFinishedGetCheckinApiBraravia(response.body())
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

            override fun onFailure(call: Call<ResponseCheckApiBraravia>, throwable: Throwable) {
                onFinishedListener.onFailure(throwable)
            }
        })
    }

    /**
     * Checkout counterpart of getCheckinApiBraravia. It takes the same request body and applies the
     * same two-step success check.
     */
    override fun getCheckoutApiBraravia(
        appDatabase: AppDatabase?,
        body: RequestCheckBraravia,
        onFinishedListener: PassportContract.Model.OnFinishedListener
    ) {
        // The same body goes to the api's checkout method instead of the check-in one. Because the
        // response type is shared, only the listener method tells the caller which operation
        // finished.
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getCheckoutApiSofftek(
            SharedPreferencesUtils.getProfileData(
                "tenantId"
            ), body)
        apiService.enqueue(object : Callback<ResponseCheckApiBraravia> {
            override fun onResponse(
                call: Call<ResponseCheckApiBraravia>,
                response: Response<ResponseCheckApiBraravia>
            ) {
                if (response.isSuccessful) {   //operation is successful
                    when (response.code()) { //switch case to treat different errors
                        200 -> {
                            if ((response.body()?.status ?: 0) < 300) {
                                // The checkout result is delivered through its own callback, so a
                                // caller that starts both check-in and checkout can tell the two
                                // completions apart.
                                onFinishedListener.onFinishedGetCheckoutApiBraravia(response.body())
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

            override fun onFailure(call: Call<ResponseCheckApiBraravia>, throwable: Throwable) {
                // As in every other method, a transport or conversion failure reaches the listener
                // only as the throwable, with no HTTP code.
                onFinishedListener.onFailure(throwable)
            }
        })
    }
}
