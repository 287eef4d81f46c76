/*
 * Starts each login-flow request asynchronously through the shared RetrofitClient and hands the
 * result to a matching Retrofit callback, which reports back through the caller's
 * OnFinishedListener. Token requests use the BASE_TOKEN client; version, provider-name and strings
 * requests use BASE; employee, hotelling and notification-token requests use AUTHENTICATOR. Each
 * method returns right after enqueueing, so results arrive later on the listener. Several methods
 * read the tenantId profile value when the request is built. Only the strings request reaches the
 * listener through the local database, via StringsCallback and ContentInsertListener.
 */
package com.braravia.resilient.digital.modules.login

import android.content.Context
import com.braravia.resilient.digital.models.RequestUpdateTokenFirebase
import com.braravia.resilient.digital.services.RetrofitClient
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.storage.AppDatabase

class LoginModel : LoginContract.Model {

    /**
     * Exchanges an authorization code for tokens; the four form values are sent unchanged and
     * GetTokensCallback delivers onFinishedGetTokens or a failure.
     */
    override fun getTokens(appDatabase: AppDatabase?, grant_type: String, code: String, client_id: String, redirect_uri: String, onFinishedListener: LoginContract.Model.OnFinishedListener) {
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.BASE_TOKEN).getApi().getTokens(
                grant_type = grant_type,
                code = code,
                client_id = client_id,
                redirect_uri = redirect_uri)
        apiService.enqueue(GetTokensCallback(onFinishedListener))
    }

    override fun refreshToken(onFinishedListener: LoginContract.Model.OnFinishedListener) {
        val grantType = "refresh_token"
        // Both sides of each comparison are the same literal, so the first branch is always taken
        // and the other client ids are never selected.
        val clientId = if ("PROD" == "PROD") {
            "<CLIENT_ID_PROD>"
        } else if ("PROD" == "STAGE") {
            "<CLIENT_ID_STAGE>"
        } else if ("PROD" == "QA") {
            "<CLIENT_ID_QA>"
        } else {
            "<CLIENT_ID_DEV>"
        }
        // The stored refresh token is read at call time; toString() turns whatever getData returns
        // into the value sent as refresh_token.
        val refreshToken = CryptoUtils.getData("tokenRefresh").toString()
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.BASE_TOKEN).getApi().refreshTokens(
                grant_type = grantType,
                client_id = clientId,
                refresh_token = refreshToken
        )
        apiService.enqueue(RefreshTokenCallback(onFinishedListener))
    }

    override fun getVersion(appDatabase: AppDatabase?, onFinishedListener: LoginContract.Model.OnFinishedListener) {
        // As in refreshToken, the literal comparison always selects getProdVersion;
        // VersionCallback reports the result.
        val apiService = if ("PROD" == "PROD") {
            RetrofitClient.getInstance(RetrofitClient.ClientType.BASE).getApi().getProdVersion()
        } else if ("PROD" == "SIGMA") {
            RetrofitClient.getInstance(RetrofitClient.ClientType.BASE).getApi().getSigmaVersion()
        } else if ("PROD" == "UDEM") {
            RetrofitClient.getInstance(RetrofitClient.ClientType.BASE).getApi().getUdemVersion()
        } else if ("PROD" == "STAGE") {
            RetrofitClient.getInstance(RetrofitClient.ClientType.BASE).getApi().getStageVersion()
        } else if ("PROD" == "QA") {
            RetrofitClient.getInstance(RetrofitClient.ClientType.BASE).getApi().getQaVersion()
        } else {
            RetrofitClient.getInstance(RetrofitClient.ClientType.BASE).getApi().getDevVersion()
        }
        apiService.enqueue(VersionCallback(onFinishedListener))
    }

    /**
     * Looks up the provider for the given domain; ProviderNameCallback accepts it only on HTTP 200
     * with a body status below 300.
     */
    override fun getProviderName(appDatabase: AppDatabase?, domain: String, onFinishedListener: LoginContract.Model.OnFinishedListener) {
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.BASE).getApi().getProviderName(domain)
        apiService.enqueue(ProviderNameCallback(onFinishedListener))
    }

    override fun getEmployee(appDatabase: AppDatabase?, ignoresteps: String?, onFinishedListener: LoginContract.Model.OnFinishedListener) {
        // tenantId is read from profile data when the request is built, so a value saved after
        // this call is not used by it.
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).getApi().getEmployee(SharedPreferencesUtils.getProfileData("tenantId"), ignoresteps)
        apiService.enqueue(EmployeeCallback(onFinishedListener))
    }

    override fun getHotellingConfiguration(appDatabase: AppDatabase?, idHeadquarter: Long?, onFinishedListener: LoginContract.Model.OnFinishedListener) {
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).getApi().getHotellingConfiguration(tenantId = SharedPreferencesUtils.getProfileData("tenantId"), idHeadquarter = idHeadquarter)
        apiService.enqueue(HotellingConfigurationCallback(onFinishedListener))
    }

    override fun getStrings(context: Context, appDatabase: AppDatabase?, _format: String, language: String, platform: String?, onFinishedListener: LoginContract.Model.OnFinishedListener) {
        // The literal comparison always picks getStringsProd; the QA and final branches would both
        // use getStringsDev. platform.toString() sends the text null when platform is null.
        val apiService = if ("PROD" == "PROD") {
            RetrofitClient.getInstance(RetrofitClient.ClientType.BASE).getApi().getStringsProd(SharedPreferencesUtils.getProfileData("tenantId"), _format = _format, lang = language, platform = platform.toString())
        } else if ("PROD" == "STAGE") {
            RetrofitClient.getInstance(RetrofitClient.ClientType.BASE).getApi().getStringsStage(SharedPreferencesUtils.getProfileData("tenantId"), _format = _format, lang = language, platform = platform.toString())
        } else if ("PROD" == "QA") {
            RetrofitClient.getInstance(RetrofitClient.ClientType.BASE).getApi().getStringsDev(SharedPreferencesUtils.getProfileData("tenantId"), _format = _format, lang = language, platform = platform.toString())
        } else {
            RetrofitClient.getInstance(RetrofitClient.ClientType.BASE).getApi().getStringsDev(SharedPreferencesUtils.getProfileData("tenantId"), _format = _format, lang = language, platform = platform.toString())
        }
        // A fresh listener per request starts its insert counter at zero, so counts from an
        // earlier download do not carry over.
        val dbUtils = ContentInsertListener(onFinishedListener)
        apiService.enqueue(StringsCallback(language, dbUtils, context ,platform))
    }

    override fun updateTokenFirebase(appDatabase: AppDatabase?, idEmployee: String, body: RequestUpdateTokenFirebase, onFinishedListener: LoginContract.Model.OnFinishedListener) {
        // Sends the notification token for idEmployee; UpdateTokenFirebaseCallback reports
        // onFinishedUpdateTokenFirebase with no payload.
        val apiService = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).getApi().updateTokenNotifications(SharedPreferencesUtils.getProfileData("tenantId"), idEmployee, body)
        apiService.enqueue(UpdateTokenFirebaseCallback(onFinishedListener))
    }
}
