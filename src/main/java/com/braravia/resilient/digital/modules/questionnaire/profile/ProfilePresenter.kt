/*
 * Connects the profile questionnaire screen to its model. Each request method shows the view's
 * progress indicator and hands the call to ProfileModel, passing the presenter itself as the
 * listener. Each completion callback hides progress and forwards the result to the view. The view
 * is nullable and every call on it goes through ?., so a presenter built with null still runs
 * model requests but reports to nobody.
 */
package com.braravia.resilient.digital.modules.questionnaire.profile

import android.content.Context
import com.braravia.resilient.digital.models.RequestEmployeeHealthProfile
import com.braravia.resilient.digital.models.RequestEmployeeProfile
import com.braravia.resilient.digital.models.RequestGetCatalogAreaCode
import com.braravia.resilient.digital.models.RespServiceEmployeeDetails
import com.braravia.resilient.digital.models.RespServiceGetQuestionnaireDynamic
import com.braravia.resilient.digital.models.RespServiceGetStrings
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.utilities.storage.AppDatabase

class ProfilePresenter(val view: ProfileContract.View?): ProfileContract.Presenter,
    ProfileContract.Model.OnFinishedListener {

    /**
     * Created once per presenter and shared by every request it starts.
     */
    val model = ProfileModel()

    override fun refreshToken() {
        view?.showProgress()
        model.refreshToken(this)
    }

    override fun getQuestionnaireDynamic(context: Context, appDatabase: AppDatabase?, language: String?, id: Int?) {
        view?.showProgress()
        model.getQuestionnaireDynamic(context, appDatabase, language, id, this)
    }

    override fun getEmployee(appDatabase: AppDatabase?,username: String) {
        view?.showProgress()
        model.getEmployee(appDatabase, username, this)
    }

    override fun getCatalogAreaCode() {
        view?.showProgress()
        model.getCatalogAreaCode(this)
    }

    /**
     * Unlike the other requests, this one does not show progress first, yet its completion
     * callback still calls hideProgress.
     */
    override fun updateEmployeeHealthProfile(appDatabase: AppDatabase?, body: RequestEmployeeHealthProfile) {
        model.updateEmployeeHealthProfile(appDatabase, body, this)
    }

    override fun updateEmployeeProfile(appDatabase: AppDatabase?, body: RequestEmployeeProfile) {
        view?.showProgress()
        model.updateEmployeeProfile(appDatabase, body, this)
    }

    /**
     * Unlike the other completions, this one leaves the progress indicator as it is and only
     * forwards the tokens.
     */
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        view?.onFinishedRefreshToken(response)
    }

    override fun onFinishedGetQuestionnaireDynamic(response: RespServiceGetQuestionnaireDynamic?) {
        // Progress is hidden before the result is delivered, so a view handler that starts another
        // request can show progress again without it being cleared right afterwards.
        view?.hideProgress()
        view?.onFinishedGetQuestionnaireDynamic(response)
    }

    override fun getStrings(
        context: Context,
        appDatabase: AppDatabase?,
        _format: String,
        language: String,
        platform: String?
    ) {
        view?.showProgress()
        model.getStrings(context, appDatabase, _format, language, platform, this)
    }

    override fun onFinishedGetEmployee(response: RespServiceEmployeeDetails?) {
        view?.hideProgress()
        view?.onFinishedGetEmployee(response)
    }

    override fun onFinishedUpdateEmployeeHealthProfile() {
        view?.hideProgress()
        view?.onFinishedUpdateEmployeeHealthProfile()
    }

    override fun onFinishedGetStrings(response: RespServiceGetStrings?) {
        view?.hideProgress()
        view?.onFinishedGetStrings(response)
    }

    override fun onFinishedUpdateEmployeeProfile() {
        view?.hideProgress()
        view?.onFinishedUpdateEmployeeProfile()
    }

    override fun onFinishedGetCatalogAreaCode(response: RequestGetCatalogAreaCode?) {
        view?.hideProgress()
        view?.onFinishedGetCatalogAreaCode(response)
    }

    /**
     * Both failure kinds end a request like a success does: progress is hidden first, then the
     * error reaches the view.
     */
    override fun onFailure(t: Throwable?) {
        view?.hideProgress()
        view?.onResponseFailure(t)
    }

    override fun onFailureMessage(t: Int?) {
        view?.hideProgress()
        view?.onResponseMessage(t)
    }
}
