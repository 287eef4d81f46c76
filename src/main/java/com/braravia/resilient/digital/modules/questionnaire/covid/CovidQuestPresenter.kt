/*
 * Connects the covid questionnaire view to CovidQuestModel. Each request goes to the model with
 * the presenter as the listener, and each result is relayed to the view. Only the token refresh
 * and dynamic questionnaire requests show the progress indicator. Only the dynamic questionnaire
 * result and the two failure callbacks hide it. The view may be null, and then results are
 * dropped.
 */
package com.braravia.resilient.digital.modules.questionnaire.covid

import android.content.Context
import com.braravia.resilient.digital.models.RespServiceGetAnswersPeopleWork
import com.braravia.resilient.digital.models.RespServiceGetQuestionnaireDynamic
import com.braravia.resilient.digital.models.RespServiceGetQuestionnairePeopleWork
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.utilities.storage.AppDatabase

/**
 * Presenter that requests data from the model and forwards the results to the view
 */
class CovidQuestPresenter(val view: CovidQuestContract.View?) : CovidQuestContract.Presenter, CovidQuestContract.Model.OnFinishedListener {
    /**
     * Each presenter creates its own model, and the model keeps no state between calls.
     */
    val model: CovidQuestModel = CovidQuestModel()

    override fun refreshToken() {
        if (view != null) {
            view.showProgress()
        }
        model.refreshToken(this)
    }

    override fun getQuestionnaireDynamic(context: Context, appDatabase: AppDatabase?, language: String?, id: Int?) {
        if (view != null) {
            view.showProgress()
        }
        model.getQuestionnaireDynamic(context, appDatabase, language, id, this)
    }

    override fun getAnswersPeopleWork(appDatabase: AppDatabase?, idEmployee: Long) {
        model.getAnswersPeopleWork(appDatabase, idEmployee, this)
    }

    override fun getQuestionnairePeopleWork(appDatabase: AppDatabase?) {
        model.getQuestionnairePeopleWork(appDatabase, this)
    }

    /**
     * Progress is not hidden here, so after a successful token refresh the indicator stays until
     * the view hides it or a later callback does.
     */
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        view?.onFinishedRefreshToken(response)
    }
    override fun onFinishedGetQuestionnaireDynamic(response: RespServiceGetQuestionnaireDynamic?) {
        view?.hideProgress()
        view?.onFinishedGetQuestionnaireDynamic(response)
    }

    override fun onFinishedGetQuestionnairePeopleWork(response: RespServiceGetQuestionnairePeopleWork?) {
        view?.onFinishedGetQuestionnairePeopleWork(response)
    }

    override fun onFinishedGetAnswersPeopleWork(response: RespServiceGetAnswersPeopleWork?) {
        view?.onFinishedGetAnswersPeopleWork(response)
    }

    /**
     * Failures hide progress even for requests that never showed it, such as the people-work
     * calls.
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
