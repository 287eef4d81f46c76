/*
 * Performs the three incident report requests asynchronously through the authenticator Retrofit
 * client, each sending the tenantId from the stored profile data along with its own arguments.
 * Every callback sorts the reply the same way: a 200 whose body status is below 300 is delivered
 * as success, any other reply reports its HTTP code through onFailureMessage, and a thrown
 * transport error goes to onFailure.
 */
package com.braravia.resilient.digital.modules.scanner.incidents

import com.braravia.resilient.digital.models.RequestUpdateIncident
import com.braravia.resilient.digital.models.RespAdd
import com.braravia.resilient.digital.models.RespServiceGetFacilityAreas
import com.braravia.resilient.digital.models.RespServiceGetIncidents
import com.braravia.resilient.digital.services.RetrofitClient
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.storage.AppDatabase
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IncidentReportModel: IncidentReportContract.Model {
    override fun getFacilityAreas(
        appDatabase: AppDatabase?,
        idFacility: Long,
        onFinishedListener: IncidentReportContract.Model.OnFinishedListener
    ) {
        // Precondition: the authenticator client and its api must exist, because the !! throws a
        // NullPointerException on the calling thread if either is null, before the request is
        // queued and before any listener call.
        val apiService: Call<RespServiceGetFacilityAreas> =
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR)?.api?.getFacilityAreas(
                SharedPreferencesUtils.getProfileData("tenantId"),
                idFacility
            )!!
        // enqueue returns at once, so this method returns before the listener is called; the
        // outcome arrives later in one of the two callbacks.
        apiService.enqueue(object : Callback<RespServiceGetFacilityAreas> {
            override fun onResponse(
                call: Call<RespServiceGetFacilityAreas>,
                response: Response<RespServiceGetFacilityAreas>
            ) {
                if (response.isSuccessful) {
                    if (response.code() == 200){
                        // Elvis binds tighter than <, so this reads (status ?: 0) < 300: a null
                        // body or null status counts as 0 and passes, handing the listener a null
                        // response. Example: body status 404 with HTTP 200 takes the else branch
                        // and reports 200, the HTTP code, not 404.
                        if (response.body()?.status ?: 0 < 300){
                            onFinishedListener.onFinishedGetFacilityAreas(response.body())
                        } else {
                            onFinishedListener.onFailureMessage(response.code())
                        }
                    } else {
                        // Reached for other 2xx codes, for example 204 reports 204 even though
                        // isSuccessful was true.
                        onFinishedListener.onFailureMessage(response.code())
                    }
                } else {
                    // Non-2xx codes such as 401 or 500 land here and only the code is passed on;
                    // the error body is not read.
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RespServiceGetFacilityAreas>, t: Throwable) {
                // Network, timeout or response conversion errors from Retrofit arrive here instead
                // of onResponse.
                onFinishedListener.onFailure(t)
            }
        })
    }

    override fun getIncidentsReport(
        appDatabase: AppDatabase?,
        idHeadquarter: Long,
        status: Int?,
        from: String,
        areas: String,
        onFinishedListener: IncidentReportContract.Model.OnFinishedListener
    ) {
        val apiService: Call<RespServiceGetIncidents> =
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR)?.api?.getIncidents(
                SharedPreferencesUtils.getProfileData("tenantId"),
                idHeadquarter,
                status,
                from,
                areas
            )!!
        apiService.enqueue(object : Callback<RespServiceGetIncidents> {
            override fun onResponse(
                call: Call<RespServiceGetIncidents>,
                response: Response<RespServiceGetIncidents>
            ) {
                if (response.isSuccessful) {
                    if (response.code() == 200){
                        // Same check as in getFacilityAreas, so a null body still reaches
                        // onFinishedGetIncidentsReport as a success.
                        if (response.body()?.status ?: 0 < 300){
                            onFinishedListener.onFinishedGetIncidentsReport(response.body())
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

            override fun onFailure(call: Call<RespServiceGetIncidents>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    override fun updateIncident(
        appDatabase: AppDatabase?,
        idIncident: String,
        body: RequestUpdateIncident,
        onFinishedListener: IncidentReportContract.Model.OnFinishedListener
    ) {
        val apiService: Call<RespAdd> =
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR)?.api?.updateIncident(
                SharedPreferencesUtils.getProfileData("tenantId"),
                idIncident,
                body
            )!!
        apiService.enqueue(object : Callback<RespAdd> {
            override fun onResponse(
                call: Call<RespAdd>,
                response: Response<RespAdd>
            ) {
                if (response.isSuccessful) {
                    if (response.code() == 200){
                        // The RespAdd body is only checked here, never forwarded; the listener
                        // learns only that the update succeeded.
                        if (response.body()?.status ?: 0 < 300){
                            onFinishedListener.onFinishedUpdateIncident()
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

            override fun onFailure(call: Call<RespAdd>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }
}
