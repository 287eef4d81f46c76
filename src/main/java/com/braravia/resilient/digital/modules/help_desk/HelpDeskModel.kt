/*
 * Fetches help center content through the BASE_CMS client for the stored tenant and reports the
 * result to a listener. Both methods build the same request from the same arguments. They differ
 * only in which success callback receives the body, so a caller can send two requests and route
 * each result separately. Errors take the same path in both methods: onFailure for a thrown error
 * and onFailureMessage with the HTTP code otherwise.
 */
package com.braravia.resilient.digital.modules.help_desk

import com.braravia.resilient.digital.models.RespServiceGetContentHelpCenter
import com.braravia.resilient.digital.services.RetrofitClient
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HelpDeskModel : HelpDeskContract.Model {
    override fun getContentHelpCenter(
        _format: String,
        language: String,
        templateKey: String,
        onFinishedListener: HelpDeskContract.Model.OnFinishedListener
    ) {

        // The tenantId is read from profile preferences on every call, so a changed tenant applies
        // from the next request on.
        val apiService = RetrofitClient
            .getInstance(RetrofitClient.ClientType.BASE_CMS)
            .api.getContentHelpCenter(SharedPreferencesUtils.getProfileData("tenantId"), _format, language, templateKey)
        apiService.enqueue(object : Callback<RespServiceGetContentHelpCenter> {
            override fun onFailure(call: Call<RespServiceGetContentHelpCenter>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

            override fun onResponse(
                call: Call<RespServiceGetContentHelpCenter>,
                response: Response<RespServiceGetContentHelpCenter>
            ) {
                if (response.isSuccessful) {
                    // Only exactly 200 passes the body on, and that body may be null. Other 2xx
                    // codes such as 204, and every non-2xx code, go to onFailureMessage.
                    if (response.code() == 200) {
                        onFinishedListener.onFinishedGetContentHelpCenter(response.body())
                    } else onFinishedListener.onFailureMessage(response.code())
                } else onFinishedListener.onFailureMessage(response.code())
            }

        })
    }

    override fun getContentHelpCenterSecondCall(
        _format: String,
        language: String,
        templateKey: String,
        onFinishedListener: HelpDeskContract.Model.OnFinishedListener
    ) {
        // This uses the same endpoint and arguments as getContentHelpCenter. The second call
        // differs only in the callback used below.
        val apiService = RetrofitClient
            .getInstance(RetrofitClient.ClientType.BASE_CMS)
            .api.getContentHelpCenter(SharedPreferencesUtils.getProfileData("tenantId"), _format, language, templateKey)
        apiService.enqueue(object : Callback<RespServiceGetContentHelpCenter> {
            override fun onFailure(call: Call<RespServiceGetContentHelpCenter>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

            override fun onResponse(
                call: Call<RespServiceGetContentHelpCenter>,
                response: Response<RespServiceGetContentHelpCenter>
            ) {
                if (response.isSuccessful) {
                    if (response.code() == 200) {
                        // The body reaches onFinishedGetContentHelpCenterSecondCall, so the view
                        // handles it in onFinishedGetContentHelperSecondCall instead of the
                        // first-call handler.
                        onFinishedListener.onFinishedGetContentHelpCenterSecondCall(response.body())
                    } else onFinishedListener.onFailureMessage(response.code())
                } else onFinishedListener.onFailureMessage(response.code())
            }

        })
    }
}
