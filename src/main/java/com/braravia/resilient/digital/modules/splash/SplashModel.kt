/*
 * Chooses one versions endpoint on the authenticator Retrofit client from a fixed environment
 * string. It enqueues that call asynchronously and maps the outcome onto the listener's three
 * callbacks. A body arrives only on status 200, any other status arrives as its code, and
 * transport errors arrive as the throwable.
 */
package com.braravia.resilient.digital.modules.splash

import com.braravia.resilient.digital.models.RespGetVersions
import com.braravia.resilient.digital.services.RetrofitClient
import com.braravia.resilient.digital.utilities.storage.AppDatabase
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashModel : SplashContract.Model {
    override fun getVersion(appDatabase: AppDatabase?, onFinishedListener: SplashContract.Model.OnFinishedListener) {
        // Build environment that selects which versions endpoint is queried
        val environmentMode = "PROD"
        // The dev call is the default for any string that matches none of the four names checked
        // below; otherwise it is replaced before enqueue.
        var apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getDevVersion()
        if (environmentMode == "QA") {
            apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getQaVersion()
        } else if (environmentMode == "PROD") {
            apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getProdVersion()
        } else if (environmentMode == "SIGMA") {
            apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getSigmaVersion()
        } else if (environmentMode == "UDEM") {
            apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.getUdemVersion()
        }
        
        apiService.enqueue(object : Callback<RespGetVersions> {
            override fun onResponse(call: Call<RespGetVersions>, response: Response<RespGetVersions>) {
                if (response.isSuccessful) {
                    // Only exactly 200 delivers the body, which may still be null; another 2xx
                    // code, such as 204, is reported through onFailureMessage instead.
                    if (response.code() == 200) {
                        onFinishedListener.onFinishedGetVersions(response.body())
                    } else {
                        onFinishedListener.onFailureMessage(response.code())
                    }
                } else {
                    // Non-2xx responses pass their code; for example, a 404 reaches the view as
                    // onResponseMessage(404).
                    onFinishedListener.onFailureMessage(response.code())
                }
            }
            
            override fun onFailure(call: Call<RespGetVersions>, t: Throwable) {
                // Retrofit calls this when no HTTP response was obtained or processing threw, so
                // no status code exists here.
                onFinishedListener.onFailure(t)
            }
        })
    }
}
