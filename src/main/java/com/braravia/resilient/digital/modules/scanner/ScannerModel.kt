/*
 * Sends each scanner request to the remote API and reports the result to a
 * ScannerContract.Model.OnFinishedListener. Every method follows the same path. It gets the shared
 * Retrofit client of type AUTHENTICATOR, builds a call carrying the tenantId read from the stored
 * profile, and enqueues it, so the method returns at once. When Retrofit answers, the callback
 * picks exactly one listener method: a type-specific success callback, onFailureMessage with the
 * HTTP code, or onFailure with the thrown error. No state is kept between calls, so requests can
 * overlap and their callbacks can arrive in any order.
 */
package com.braravia.resilient.digital.modules.scanner

import com.braravia.resilient.digital.models.RequestSaveCheckin
import com.braravia.resilient.digital.models.RequestSaveCheckout
import com.braravia.resilient.digital.models.RequestSaveItem
import com.braravia.resilient.digital.models.RespAdd
import com.braravia.resilient.digital.models.RespGetCheckin
import com.braravia.resilient.digital.models.RespServiceEmployeeQrAccess
import com.braravia.resilient.digital.models.RespServiceFacilities
import com.braravia.resilient.digital.models.RespServiceFacilitiesAccessHistory
import com.braravia.resilient.digital.models.RespServiceGetVisitorDetails
import com.braravia.resilient.digital.models.RespServiceSavedCheckin
import com.braravia.resilient.digital.models.RespServiceSavedCheckout
import com.braravia.resilient.digital.services.RetrofitClient
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.storage.AppDatabase
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A reply counts as success only if the HTTP code is exactly 200 and the body's status field is
 * below 300. A missing body or status is read as 0 and so passes, which means a success callback
 * can receive null. For example, HTTP 201 fails the 200 check and reports 201. HTTP 200 with a
 * body status of 404 also fails but reports 200, because the value passed on is response.code()
 * and never the body status.
 */
class ScannerModel : ScannerContract.Model {

    override fun getFacilities(
        appDatabase: AppDatabase?,
        onFinishedListener: ScannerContract.Model.OnFinishedListener
    ) {
        // The tenantId is read from profile data on every call, so a changed profile takes effect
        // on the next request. It is passed as the first argument of each API method.
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api
            .getFacilities(SharedPreferencesUtils.getProfileData("tenantId"))

        // enqueue runs the request asynchronously, and Retrofit then invokes exactly one of
        // onResponse or onFailure for this call.
        apiService.enqueue(object : Callback<RespServiceFacilities> {
            override fun onResponse(call: Call<RespServiceFacilities>, response: Response<RespServiceFacilities>) {

                // isSuccessful covers HTTP codes 200 to 299. Anything else, such as 401 or 500,
                // falls to the outer else branch, which reports that code.
                if (response.isSuccessful) {
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
                        onFinishedListener.onFinishedGetFacilities(response.body())
                    } else {
                        onFinishedListener.onFailureMessage(response.code())
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            // Reached when no HTTP response was obtained or it could not be processed, for example
            // after a network error or a body that fails to convert. The Throwable is passed on
            // unchanged.
            override fun onFailure(call: Call<RespServiceFacilities>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    override fun getFacilitiesAccessHistory(
      appDatabase: AppDatabase?,
        checkInDate: String,
        idHeadquarter: Long,
        fetch: String?,
        onFinishedListener: ScannerContract.Model.OnFinishedListener
    ) {
        // checkInDate, idHeadquarter and fetch are forwarded as given, after the tenantId, and
        // fetch may be null.
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api
            .getFacilitiesAccessHistory(SharedPreferencesUtils.getProfileData("tenantId"), checkInDate, idHeadquarter, fetch)

        apiService.enqueue(object : Callback<RespServiceFacilitiesAccessHistory> {
            override fun onResponse(call: Call<RespServiceFacilitiesAccessHistory>,
                                    response: Response<RespServiceFacilitiesAccessHistory>) {

                if (response.isSuccessful) {
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
                        // The history body is handed over as received, possibly null when a 200
                        // reply has no body.
                        onFinishedListener.onFinishedGetFacilitiesAccessHistory(response.body())
                    } else {
                        onFinishedListener.onFailureMessage(response.code())
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RespServiceFacilitiesAccessHistory>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    override fun getQrAccess(
      appDatabase: AppDatabase?,
        employeeNumber: String?,
        onFinishedListener: ScannerContract.Model.OnFinishedListener
    ) {

        // employeeNumber is nullable and is passed to the API as is, without any check here.
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api
            .getQrAccess(SharedPreferencesUtils.getProfileData("tenantId"), employeeNumber)

        apiService.enqueue(object : Callback<RespServiceEmployeeQrAccess> {
            override fun onResponse(call: Call<RespServiceEmployeeQrAccess>, response: Response<RespServiceEmployeeQrAccess>) {

                if (response.isSuccessful) {
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
                        // Success for a QR lookup is reported through onFinishedGetQr, with the
                        // same null-body possibility as the other success callbacks.
                        onFinishedListener.onFinishedGetQr(response.body())
                    } else {
                        onFinishedListener.onFailureMessage(response.code())
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RespServiceEmployeeQrAccess>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    override fun getVisitorDetails(
      appDatabase: AppDatabase?,
        id: String,
        onFinishedListener: ScannerContract.Model.OnFinishedListener
    ) {
        // The visitor id is sent alongside the tenantId, and the details body goes to
        // onFinishedGetVisitorDetails under the same 200-and-status rule.
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api
            .getVisitorDetails(SharedPreferencesUtils.getProfileData("tenantId"), id)

        apiService.enqueue(object : Callback<RespServiceGetVisitorDetails> {
            override fun onResponse(call: Call<RespServiceGetVisitorDetails>, response: Response<RespServiceGetVisitorDetails>) {

                if (response.isSuccessful) {
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
                        onFinishedListener.onFinishedGetVisitorDetails(response.body())
                    } else {
                        onFinishedListener.onFailureMessage(response.code())
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RespServiceGetVisitorDetails>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    override fun getCheckin(
      appDatabase: AppDatabase?,
        idEmployee: String, date: String,
        onFinishedListener: ScannerContract.Model.OnFinishedListener
    ) {
        // The check-in lookup is keyed by the tenantId and idEmployee.
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api
            .getCheckin(SharedPreferencesUtils.getProfileData("tenantId"), idEmployee)

        apiService.enqueue(object : Callback<RespGetCheckin> {
            override fun onResponse(call: Call<RespGetCheckin>, response: Response<RespGetCheckin>) {

                if (response.isSuccessful) {
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
                        onFinishedListener.onFinishedGetCheckin(response.body())
                    } else {
                        onFinishedListener.onFailureMessage(response.code())
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RespGetCheckin>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    override fun saveCheckin(
      appDatabase: AppDatabase?,
        body: RequestSaveCheckin, onFinishedListener: ScannerContract.Model.OnFinishedListener
    ) {
        // The RequestSaveCheckin body is sent exactly as the caller built it, since this method
        // neither validates nor changes it.
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api
            .saveCheckin(SharedPreferencesUtils.getProfileData("tenantId"), body)

        apiService.enqueue(object : Callback<RespServiceSavedCheckin> {
            override fun onResponse(call: Call<RespServiceSavedCheckin>, response: Response<RespServiceSavedCheckin>) {

                if (response.isSuccessful) {
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
                        onFinishedListener.onFinishedSavedCheckin(response.body())
                    } else {
                        onFinishedListener.onFailureMessage(response.code())
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RespServiceSavedCheckin>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    override fun saveItem(
      appDatabase: AppDatabase?,
        body: RequestSaveItem, onFinishedListener: ScannerContract.Model.OnFinishedListener
    ) {

        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api
            .saveItem(SharedPreferencesUtils.getProfileData("tenantId"), body)

        // Unlike the other methods, success here carries no data. The RespAdd body is only read
        // for its status, and then onFinishedSavedItem is called without arguments.
        apiService.enqueue(object : Callback<RespAdd> {
            override fun onResponse(call: Call<RespAdd>, response: Response<RespAdd>) {

                if (response.isSuccessful) {
                    // A body whose status is 300 or higher still arrives with HTTP 200, so the
                    // listener receives 200 rather than the body's own status.
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
                        onFinishedListener.onFinishedSavedItem()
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

    override fun saveCheckout(
      appDatabase: AppDatabase?,
        body: RequestSaveCheckout, onFinishedListener: ScannerContract.Model.OnFinishedListener
    ) {
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api
            .saveCheckout(SharedPreferencesUtils.getProfileData("tenantId"), body)

        // The outcome mapping matches saveCheckin. The saved check-out body, possibly null, goes
        // to onFinishedSavedCheckout.
        apiService.enqueue(object : Callback<RespServiceSavedCheckout> {
            override fun onResponse(call: Call<RespServiceSavedCheckout>, response: Response<RespServiceSavedCheckout>) {

                if (response.isSuccessful) {
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
                        onFinishedListener.onFinishedSavedCheckout(response.body())
                    } else {
                        onFinishedListener.onFailureMessage(response.code())
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            // Transport or conversion errors during check-out surface only through onFailure, so
            // the caller cannot tell them apart from other request types except by which call it
            // made.
            override fun onFailure(call: Call<RespServiceSavedCheckout>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }
}
