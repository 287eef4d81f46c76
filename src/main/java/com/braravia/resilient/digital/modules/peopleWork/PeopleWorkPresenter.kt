/*
 * Connects the View to PeopleWorkModel. Each request method may show progress, then hands the work
 * to the model with itself as the listener, and each listener callback forwards the result to the
 * View. The View is nullable and every call goes through view?, so with a null View requests still
 * run but their results are dropped. Progress is hidden on questionnaire, answers and save success
 * and on both failure paths. Refresh shows it but its success handler leaves it visible, add
 * success leaves it too, and city search never touches it.
 */
package com.braravia.resilient.digital.modules.peopleWork

import com.braravia.resilient.digital.models.RequestAddQuestionnaireAnswers
import com.braravia.resilient.digital.models.RequestSavePeopleWork
import com.braravia.resilient.digital.models.RespServiceCities
import com.braravia.resilient.digital.models.RespServiceGetAnswersPeopleWork
import com.braravia.resilient.digital.models.RespServiceGetQuestionnairePeopleWork
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.utilities.storage.AppDatabase

class PeopleWorkPresenter (val view: PeopleWorkContract.View?): PeopleWorkContract.Presenter, PeopleWorkContract.Model.OnFinishedListener {

    /**
     * Each presenter has one model. The model has no fields, so overlapping requests share nothing
     * through it.
     */
    val model: PeopleWorkModel = PeopleWorkModel()

    override fun refreshToken() {
        view?.showProgress()
        model.refreshToken(this)
    }

    override fun getQuestionnaire(appDatabase: AppDatabase?) {
        view?.showProgress()
        model.getQuestionnaire(appDatabase, this)
    }

    override fun getAnswersPeopleWork(appDatabase: AppDatabase?, idEmployee: Long) {
        view?.showProgress()
        model.getAnswersPeopleWork(appDatabase, idEmployee, this)
    }

    /**
     * No showProgress is called here, and onFinishedGetCities does not hide it, so searches run
     * without the indicator. A failure still calls hideProgress.
     */
    override fun getCities(appDatabase: AppDatabase?, search : String) {
        model.getCities(appDatabase, search, this)
    }

    override fun addQuestionnaireAnswers(appDatabase: AppDatabase?, body: RequestAddQuestionnaireAnswers) {
        view?.showProgress()
        model.addQuestionnaireAnswers(appDatabase, body, this)
    }

    override fun saveAnswers(appDatabase: AppDatabase?, body: RequestSavePeopleWork) {
        view?.showProgress()
        model.saveAnswers(appDatabase, body, this)
    }

    /**
     * Passes the tokens to the View without calling hideProgress, so the indicator shown in
     * refreshToken stays until the View or a later callback hides it.
     */
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        view?.onFinishedRefreshToken(response)
    }

    override fun onFinishedGetQuestionnaire(response: RespServiceGetQuestionnairePeopleWork?) {
        view?.hideProgress()
        view?.onFinishedGetQuestionnaire(response)
    }

    override fun onFinishedGetAnswersPeopleWork(response: RespServiceGetAnswersPeopleWork?) {
        view?.hideProgress()
        view?.onFinishedGetAnswersPeopleWork(response)
    }

    override fun onFinishedGetCities(response: RespServiceCities?) {
        view?.onFinishedGetCities(response)
    }

    override fun onFinishedAddQuestionnaireAnswers() {
        view?.onFinishedAddQuestionnaireAnswers()
    }

    override fun onFinishedSaveAnswers() {
        view?.hideProgress()
        view?.onFinishedSaveAnswers()
    }

    /**
     * Both failure paths first hide progress, whichever request failed, and then hand the error or
     * the HTTP code to the View.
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
