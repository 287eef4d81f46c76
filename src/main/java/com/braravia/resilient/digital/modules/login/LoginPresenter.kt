/*
 * Connects a login view to a LoginModel. Each request method may show progress, then forwards its
 * arguments to the model with the presenter itself as listener. Each listener callback is relayed
 * to the matching view method. The view is nullable and every call on it is a safe call, so with a
 * null view requests still run but results are dropped. Only the failure callbacks and the
 * Firebase update callback hide progress here; other success results leave that to the view.
 */
package com.braravia.resilient.digital.modules.login

import android.content.Context
import com.braravia.resilient.digital.models.RequestUpdateTokenFirebase
import com.braravia.resilient.digital.models.RespGetVersions
import com.braravia.resilient.digital.models.RespServiceEmployeeDetails
import com.braravia.resilient.digital.models.RespServiceGetHotellingConfiguration
import com.braravia.resilient.digital.models.RespServiceGetProviderName
import com.braravia.resilient.digital.models.RespServiceGetStrings
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.utilities.storage.AppDatabase

class LoginPresenter(
    val view: LoginContract.View?
) : LoginContract.Presenter, LoginContract.Model.OnFinishedListener {

    /**
     * Created once per presenter and used by every request; no per-request state is kept, so
     * overlapping requests are not told apart.
     */
    val model: LoginModel = LoginModel()

    override fun getTokens(appDatabase: AppDatabase?, grant_type: String, code: String, client_id: String, redirect_uri: String) {
        view?.showProgress()
        model.getTokens(appDatabase, grant_type, code, client_id, redirect_uri, this)
    }

    override fun refreshToken() {
        view?.showProgress()
        model.refreshToken(this)
    }

    /**
     * Unlike most requests, shows no progress indicator before calling the model.
     */
    override fun getVersions(appDatabase: AppDatabase?) {
        model.getVersion(appDatabase, this)
    }

    override fun getProviderName(appDatabase: AppDatabase?, domain: String) {
        view?.showProgress()
        model.getProviderName(appDatabase, domain, this)
    }

    override fun getEmployee(appDatabase: AppDatabase?, ignoresteps: String?) {
        view?.showProgress()
        model.getEmployee(appDatabase, ignoresteps, this)
    }

    override fun getHotellingConfiguration(appDatabase: AppDatabase?, idHeadquarter: Long?) {
        view?.showProgress()
        model.getHotellingConfiguration(appDatabase, idHeadquarter, this)
    }

    override fun updateTokenFirebase(appDatabase: AppDatabase?, idEmployee: String, body: RequestUpdateTokenFirebase) {
        view?.showProgress()
        model.updateTokenFirebase(appDatabase, idEmployee, body, this)
    }

    /**
     * Also shows no progress indicator; the Context goes to the model unchanged.
     */
    override fun getStrings(context: Context, appDatabase: AppDatabase?, _format: String, language: String, platform: String?) {
        model.getStrings(context, appDatabase, _format, language, platform, this)
    }

    /**
     * Relays without hiding progress, so a view that showed progress for getTokens must hide it in
     * its own handler.
     */
    override fun onFinishedGetTokens(response: RespServiceGetTokens?) {
        view?.onFinishedGetTokens(response)
    }

    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        view?.onFinishedRefreshToken(response)
    }

    override fun onFinishedGetVersions(response: RespGetVersions?) {
        view?.onFinishedGetVersions(response)
    }

    override fun onFinishedGetProviderName(response: RespServiceGetProviderName?) {
        view?.onFinishedGetProviderName(response)
    }

    override fun onFinishedGetEmployee(response: RespServiceEmployeeDetails?) {
        view?.onFinishedGetEmployee(response)
    }

    override fun onFinishedGetHotellingConfiguration(response: RespServiceGetHotellingConfiguration?) {
        view?.onFinishedGetHotellingConfiguration(response)
    }

    override fun onFinishedGetStrings(response: RespServiceGetStrings?) {
        view?.onFinishedGetStrings(response)
    }

    /**
     * Hides progress before notifying, so the indicator is already gone when the view's handler
     * runs.
     */
    override fun onFinishedUpdateTokenFirebase() {
        view?.hideProgress()
        view?.onFinishedUpdateTokenFirebase()
    }


    /**
     * Shared by every request: hides progress and forwards the Throwable, which may be null.
     */
    override fun onFailure(t: Throwable?) {
        view?.hideProgress()
        view?.onResponseFailure(t)
    }

    /**
     * Maps the model's onFailureMessage to the view's onResponseMessage, after hiding progress.
     */
    override fun onFailureMessage(t: Int?) {
        view?.hideProgress()
        view?.onResponseMessage(t)
    }

}
