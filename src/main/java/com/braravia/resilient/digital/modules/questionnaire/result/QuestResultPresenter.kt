/*
 * Links the questionnaire result screen to QuestResultModel. Each request shows the view's
 * progress indicator and passes the presenter to the model as its listener. The callbacks forward
 * results to the view, which is nullable and reached only through ?.. Recommendations and failures
 * hide progress before forwarding, but the employee and token completions leave it showing.
 */
package com.braravia.resilient.digital.modules.questionnaire.result

import com.braravia.resilient.digital.models.RequestGetRecommendations
import com.braravia.resilient.digital.models.RespServiceEmployeeDetails
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.RespServiceRecommendations
import com.braravia.resilient.digital.utilities.storage.AppDatabase

class QuestResultPresenter(val view: QuestResultContract.View?): QuestResultContract.Presenter,
    QuestResultContract.Model.OnFinishedListener {

    /**
     * One model per presenter, shared by all three requests.
     */
    val model = QuestResultModel()

    override fun refreshToken() {
        view?.showProgress()
        model.refreshToken(this)
    }

    override fun getEmployee(appDatabase: AppDatabase?,ignoresteps: String?) {
        view?.showProgress()
        model.getEmployee(appDatabase, ignoresteps, this)
    }

    override fun getRecommendations(appDatabase: AppDatabase?, body: RequestGetRecommendations) {
        view?.showProgress()
        model.getRecommendations(appDatabase, body, this)
    }

    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        view?.onFinishedRefreshToken(response)
    }

    /**
     * Progress stays visible after the employee arrives; only a recommendations result or a
     * failure hides it.
     */
    override fun onFinishedGetEmployee(response: RespServiceEmployeeDetails?) {
        view?.onFinishedGetEmployee(response)
    }

    override fun onFinishedGetRecommendations(response: RespServiceRecommendations?) {
        view?.hideProgress()
        view?.onFinishedGetRecommendations(response)
    }

    override fun onFailure(t: Throwable?) {
        view?.hideProgress()
        view?.onResponseFailure(t)
    }

    /**
     * The integer is the HTTP status code that QuestResultModel passed on.
     */
    override fun onFailureMessage(t: Int?) {
        view?.hideProgress()
        view?.onResponseMessage(t)
    }
}
