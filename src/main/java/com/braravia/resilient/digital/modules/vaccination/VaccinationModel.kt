/*
 * Wraps each backend call of the vaccination module and reports its outcome to the listener passed
 * in. Each method builds a Retrofit Call through the RetrofitClient singleton, enqueues it, and
 * returns at once. The listener later gets exactly one of three kinds of callback: a
 * method-specific onFinished… on success, onFailureMessage with the HTTP code when the server
 * answers but the result is rejected, or onFailure with the Throwable when no usable response
 * arrives. Token refresh goes through the BASE_TOKEN client. Every other call uses the
 * AUTHENTICATOR client and sends the profile's tenantId as its first argument. The class keeps no
 * state between calls, so calls can be made in any order and may overlap.
 */
package com.braravia.resilient.digital.modules.vaccination

import com.braravia.resilient.digital.models.RequestGetLastScheduleReservationByUser
import com.braravia.resilient.digital.models.RequestGetVaccinationApplications
import com.braravia.resilient.digital.models.RequestGetVaccinationPlaces
import com.braravia.resilient.digital.models.RequestGetVaccinationTypes
import com.braravia.resilient.digital.models.RequestSaveBoosterVaccine
import com.braravia.resilient.digital.models.RequestSaveEvidenceBoosterVaccine
import com.braravia.resilient.digital.models.RequestSaveVaccine
import com.braravia.resilient.digital.models.RequestUpdateVaccineEvidence
import com.braravia.resilient.digital.models.RespAdd
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.ResponseCheckAuthorization
import com.braravia.resilient.digital.models.ResponseGetEmployeeBoosterVaccines
import com.braravia.resilient.digital.services.RetrofitClient
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Stateless implementation of the contract's Model side; everything a call needs comes from its
 * arguments, SharedPreferencesUtils or CryptoUtils at the moment of the call.
 */
class VaccinationModel : VaccinationContract.Model {
    /**
     * Generate a new session token
     * @param onFinishedListener onFinished Listener
     */
    override fun refreshToken(onFinishedListener: VaccinationContract.Model.OnFinishedListener) {
        // "refresh_token" is the OAuth 2.0 grant type for exchanging a stored refresh token for a
        // new token pair.
        val grantType = "refresh_token"
        // Client id depends on the build environment
        val clientId: String = if ("PROD" == "PROD") {
            "YOUR_CLIENT_ID_PROD"
        } else if ("PROD" == "STAGE") {
            "YOUR_CLIENT_ID_STAGE"
        } else if ("PROD" == "QA") {
            "YOUR_CLIENT_ID_QA"
        } else {
            "YOUR_CLIENT_ID_DEV"
        }
        // The refresh token stored under the "tokenRefresh" key is read through CryptoUtils and
        // sent as the third argument of the token request.
        val refreshToken = CryptoUtils.getData("tokenRefresh").toString()

        // The token endpoint uses the BASE_TOKEN client type, not the AUTHENTICATOR client used by
        // every other method here.
        val apiService = RetrofitClient.getInstance(
                RetrofitClient.ClientType.BASE_TOKEN
            )!!.api.refreshTokens(
                grantType,
                clientId,
                refreshToken
        )

        // The request runs asynchronously; refreshToken returns before any listener method is
        // called.
        apiService.enqueue(object : Callback<RespServiceGetTokens?> {
            override fun onResponse(call: Call<RespServiceGetTokens?>, response: Response<RespServiceGetTokens?>) {
                // Success needs both a 2xx status and exactly 200, so a 201 or 204 ends in
                // onFailureMessage(201) or onFailureMessage(204); unlike the other methods, no
                // status field inside the body is checked here.
                if (response.isSuccessful) {
                    if (response.code() == 200)
                        // The body is forwarded as is, so the listener may receive null when a 200
                        // response has no body.
                        onFinishedListener.onFinishedRefreshToken(response.body())
                    else onFinishedListener.onFailureMessage(response.code())
                } else onFinishedListener.onFailureMessage(response.code())
            }

            // Retrofit calls onFailure when no HTTP response could be turned into a result, such
            // as a network error, a timeout or a body that fails to convert; the Throwable goes to
            // the listener unchanged.
            override fun onFailure(call: Call<RespServiceGetTokens?>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    /**
     * Fetches the vaccination places for the current tenant; the only input is the tenantId read
     * from the stored profile.
     */
    override fun getVaccinationPlaces(onFinishedListener: VaccinationContract.Model.OnFinishedListener) {
        // The AUTHENTICATOR client type is used here and in all later methods.
        val apiService = RetrofitClient.getInstance(
                RetrofitClient.ClientType.AUTHENTICATOR
            )!!.api.getVaccinationPlaces(
                SharedPreferencesUtils.getProfileData("tenantId")
        )

        apiService.enqueue(object : Callback<RequestGetVaccinationPlaces> {
            override fun onFailure(call: Call<RequestGetVaccinationPlaces>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

            override fun onResponse(call: Call<RequestGetVaccinationPlaces>, response: Response<RequestGetVaccinationPlaces>) {
                if (response.isSuccessful) {
                    // Two checks must pass: HTTP code 200 and a body status below 300. Example:
                    // HTTP 200 with body status 404 calls onFailureMessage(200), so the listener
                    // sees the HTTP code, not the body status. A null body counts as status 0,
                    // passes, and sends null to the success callback.
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300)
                        onFinishedListener.onFinishedGetVaccinationPlaces(response.body())
                    else onFinishedListener.onFailureMessage(response.code())
                } else onFinishedListener.onFailureMessage(response.code())
            }
        })
    }

    /**
     * Fetches the vaccination types for one place within the tenant; place may be null and is
     * passed through without a check.
     */
    override fun getVaccinationTypes(place: String?, onFinishedListener: VaccinationContract.Model.OnFinishedListener) {
        val apiService = RetrofitClient.getInstance(
                RetrofitClient.ClientType.AUTHENTICATOR
            )!!.api.getVaccinationTypes(
                SharedPreferencesUtils.getProfileData("tenantId"),
                place
        )

        // Same two-step check as getVaccinationPlaces; only the success callback differs.
        apiService.enqueue(object : Callback<RequestGetVaccinationTypes> {
            override fun onResponse(call: Call<RequestGetVaccinationTypes>, response: Response<RequestGetVaccinationTypes>) {
                if (response.isSuccessful) {
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300)
                        onFinishedListener.onFinishedGetVaccinationTypes(response.body())
                    else onFinishedListener.onFailureMessage(response.code())
                } else onFinishedListener.onFailureMessage(response.code())
            }

            override fun onFailure(call: Call<RequestGetVaccinationTypes>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    /**
     * Lists vaccination applications for one headquarter id within the tenant, reported through
     * onFinishedGetAllVaccinationApplications.
     */
    override fun getAllVaccinationApplications(idHeadquarter: String?, onFinishedListener: VaccinationContract.Model.OnFinishedListener) {
        val apiService = RetrofitClient.getInstance(
                RetrofitClient.ClientType.AUTHENTICATOR
            )!!.api.getAllVaccinationApplications(
                SharedPreferencesUtils.getProfileData("tenantId"),
                idHeadquarter
        )

        // Shares the RequestGetVaccinationApplications response type with
        // getVaccinationApplications; only the listener callback tells the two results apart.
        apiService.enqueue(object : Callback<RequestGetVaccinationApplications> {
            override fun onResponse(call: Call<RequestGetVaccinationApplications>, response: Response<RequestGetVaccinationApplications>) {
                if (response.isSuccessful) {
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300)
                        onFinishedListener.onFinishedGetAllVaccinationApplications(response.body())
                    else onFinishedListener.onFailureMessage(response.code())
                } else onFinishedListener.onFailureMessage(response.code())
            }

            override fun onFailure(call: Call<RequestGetVaccinationApplications>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    /**
     * Lists vaccination applications for one employee id within the tenant.
     */
    override fun getVaccinationApplications(idEmployee: String?, onFinishedListener: VaccinationContract.Model.OnFinishedListener) {
        val apiService = RetrofitClient.getInstance(
                RetrofitClient.ClientType.AUTHENTICATOR
            )!!.api.getVaccinationApplications(
                SharedPreferencesUtils.getProfileData("tenantId"),
                idEmployee
        )

        apiService.enqueue(object : Callback<RequestGetVaccinationApplications> {
            override fun onResponse(call: Call<RequestGetVaccinationApplications>, response: Response<RequestGetVaccinationApplications>) {
                if (response.isSuccessful) {
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300)
                        onFinishedListener.onFinishedGetVaccinationApplications(response.body())
                    else onFinishedListener.onFailureMessage(response.code())
                } else onFinishedListener.onFailureMessage(response.code())
            }

            override fun onFailure(call: Call<RequestGetVaccinationApplications>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    /**
     * Fetches every vaccination type for the tenant with no place filter, reported through
     * onFinishedGetAllVaccinationTypes rather than onFinishedGetVaccinationTypes.
     */
    override fun getAllVaccinationTypes(onFinishedListener: VaccinationContract.Model.OnFinishedListener) {
        val apiService = RetrofitClient.getInstance(
                RetrofitClient.ClientType.AUTHENTICATOR
            )!!.api.getAllVaccinationTypes(
                SharedPreferencesUtils.getProfileData("tenantId")
        )

        apiService.enqueue(object : Callback<RequestGetVaccinationTypes> {
            override fun onResponse(call: Call<RequestGetVaccinationTypes>, response: Response<RequestGetVaccinationTypes>) {
                if (response.isSuccessful) {
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300)
                        onFinishedListener.onFinishedGetAllVaccinationTypes(response.body())
                    else onFinishedListener.onFailureMessage(response.code())
                } else onFinishedListener.onFailureMessage(response.code())
            }

            override fun onFailure(call: Call<RequestGetVaccinationTypes>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    /**
     * Sends a new vaccine application for the given employee; the vaccine payload goes to the API
     * call unchanged.
     */
    override fun saveVaccineApplication(idEmployee: String?, vaccine: RequestSaveVaccine, onFinishedListener: VaccinationContract.Model.OnFinishedListener) {
        val apiService = RetrofitClient.getInstance(
                RetrofitClient.ClientType.AUTHENTICATOR
            )!!.api.saveVaccineApplication(
                SharedPreferencesUtils.getProfileData("tenantId"),
                idEmployee,
                vaccine
        )

        apiService.enqueue(object : Callback<RespAdd> {
            override fun onResponse(call: Call<RespAdd>, response: Response<RespAdd>) {
                if (response.isSuccessful) {
                    // The RespAdd body is read only for its status; the success callback takes no
                    // arguments, so nothing from the response reaches the listener.
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300)
                        onFinishedListener.onFinishedSavedVaccineApplication()
                    else onFinishedListener.onFailureMessage(response.code())
                } else onFinishedListener.onFailureMessage(response.code())
            }

            override fun onFailure(call: Call<RespAdd>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    /**
     * Sends a booster vaccine record for the given employee, with the same tenantId, employee id
     * and payload order as saveVaccineApplication.
     */
    override fun saveBoosterVaccine(idEmployee: String?, vaccine: RequestSaveBoosterVaccine, onFinishedListener: VaccinationContract.Model.OnFinishedListener) {
        val apiService = RetrofitClient.getInstance(
                RetrofitClient.ClientType.AUTHENTICATOR
            )!!.api.saveBoosterVaccine(
                SharedPreferencesUtils.getProfileData("tenantId"),
                idEmployee,
                vaccine
        )

        apiService.enqueue(object : Callback<RespAdd> {
            override fun onResponse(call: Call<RespAdd>, response: Response<RespAdd>) {
                if (response.isSuccessful) {
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300)
                        // As in saveVaccineApplication, success carries no data back to the
                        // listener.
                        onFinishedListener.onFinishedSavedBoosterVaccine()
                    else onFinishedListener.onFailureMessage(response.code())
                } else onFinishedListener.onFailureMessage(response.code())
            }

            override fun onFailure(call: Call<RespAdd>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    /**
     * Fetches the booster vaccines recorded for one employee within the tenant.
     */
    override fun getEmployeeBoosterVaccines(idEmployee: String?, onFinishedListener: VaccinationContract.Model.OnFinishedListener) {
        val apiService = RetrofitClient.getInstance(
                RetrofitClient.ClientType.AUTHENTICATOR
            )!!.api.getEmployeeBoosterVaccines(
                SharedPreferencesUtils.getProfileData("tenantId"),
                idEmployee
        )

        apiService.enqueue(object : Callback<ResponseGetEmployeeBoosterVaccines> {
            override fun onResponse(call: Call<ResponseGetEmployeeBoosterVaccines>, response: Response<ResponseGetEmployeeBoosterVaccines>) {
                if (response.isSuccessful) {
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300)
                        // A 200 response whose body status is below 300, or whose body is null,
                        // reaches onFinishedGetEmployeeBoosterVaccines with that body.
                        onFinishedListener.onFinishedGetEmployeeBoosterVaccines(response.body())
                    else onFinishedListener.onFailureMessage(response.code())
                } else onFinishedListener.onFailureMessage(response.code())
            }

            override fun onFailure(call: Call<ResponseGetEmployeeBoosterVaccines>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    /**
     * Replaces the evidence of an existing vaccine application, which is identified by its numeric
     * id.
     */
    override fun updateVaccineEvidence(idApplicationVaccine: Int?, vaccine: RequestUpdateVaccineEvidence, onFinishedListener: VaccinationContract.Model.OnFinishedListener) {
        val apiService = RetrofitClient.getInstance(
            RetrofitClient.ClientType.AUTHENTICATOR
        )!!.api.updateVaccineEvidence(
            SharedPreferencesUtils.getProfileData("tenantId"),
            idApplicationVaccine.toString(),
            vaccine
        )

        apiService.enqueue(object : Callback<RespAdd> {
            override fun onResponse(call: Call<RespAdd>, response: Response<RespAdd>) {
                if (response.isSuccessful) {
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300)
                        // Success is reported without the response body, as in the other save
                        // methods.
                        onFinishedListener.onFinishedUpdateVaccineEvidence()
                    else onFinishedListener.onFailureMessage(response.code())
                } else onFinishedListener.onFailureMessage(response.code())
            }

            override fun onFailure(call: Call<RespAdd>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    /**
     * Fetches the latest schedule reservation for an employee, given here as an Int? rather than
     * the String? id used by the earlier employee lookups.
     */
    override fun getLastReservationByUser(idEmployee: Int?, onFinishedListener: VaccinationContract.Model.OnFinishedListener) {
        val apiService = RetrofitClient.getInstance(
                RetrofitClient.ClientType.AUTHENTICATOR
            )!!.api.getLastScheduleReservationByUser(
                SharedPreferencesUtils.getProfileData("tenantId"),
                idEmployee
        )

        apiService.enqueue(object : Callback<RequestGetLastScheduleReservationByUser> {
            override fun onResponse(call: Call<RequestGetLastScheduleReservationByUser>, response: Response<RequestGetLastScheduleReservationByUser>) {
                if (response.isSuccessful) {
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300)
                        // The listener method's name differs from this method's name; any rename
                        // must update the contract, this call and the API method together.
                        onFinishedListener.onFinishedGetLastReservationScheduleByUser(response.body())
                    else onFinishedListener.onFailureMessage(response.code())
                } else onFinishedListener.onFailureMessage(response.code())
            }

            override fun onFailure(call: Call<RequestGetLastScheduleReservationByUser>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    /**
     * Asks the backend about authorization for one employee within the tenant and passes the
     * ResponseCheckAuthorization body to the listener.
     */
    override fun checkAuthorization(idEmployee: Int?, onFinishedListener: VaccinationContract.Model.OnFinishedListener) {
        val apiService = RetrofitClient.getInstance(
                RetrofitClient.ClientType.AUTHENTICATOR
            )!!.api.checkAuthorization(
                SharedPreferencesUtils.getProfileData("tenantId"),
                idEmployee
        )

        apiService.enqueue(object : Callback<ResponseCheckAuthorization> {
            override fun onResponse(call: Call<ResponseCheckAuthorization>, response: Response<ResponseCheckAuthorization>) {
                if (response.isSuccessful) {
                    // The body status check means an authorization answer is reported as a
                    // failure, with HTTP code 200, whenever its status field is 300 or more.
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300)
                        onFinishedListener.onFinishedCheckAuthorization(response.body())
                    else onFinishedListener.onFailureMessage(response.code())
                } else onFinishedListener.onFailureMessage(response.code())
            }

            override fun onFailure(call: Call<ResponseCheckAuthorization>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    /**
     * Updates the evidence of one booster vaccine, identified by its Int? id, which unlike
     * updateVaccineEvidence is passed as a number rather than a string.
     */
    override fun updateBoosterVaccineEvidence(idBoosterVaccine: Int?, evidence: RequestSaveEvidenceBoosterVaccine, onFinishedListener: VaccinationContract.Model.OnFinishedListener) {
        val apiService = RetrofitClient.getInstance(
            RetrofitClient.ClientType.AUTHENTICATOR
        )!!.api.updateBoosterVaccineEvidence(
            SharedPreferencesUtils.getProfileData("tenantId"),
            idBoosterVaccine,
            evidence
        )

        apiService.enqueue(object : Callback<RespAdd> {
            override fun onResponse(call: Call<RespAdd>, response: Response<RespAdd>) {
                if (response.isSuccessful) {
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300)
                        // This is the only save or update method here that passes the RespAdd body
                        // on to its success callback.
                        onFinishedListener.onFinishedUpdateBoosterVaccineEvidence(response.body())
                    else onFinishedListener.onFailureMessage(response.code())
                } else onFinishedListener.onFailureMessage(response.code())
            }

            // Transport and conversion errors are reported the same way as in every other method,
            // through onFailure with the original Throwable.
            override fun onFailure(call: Call<RespAdd>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }
}
