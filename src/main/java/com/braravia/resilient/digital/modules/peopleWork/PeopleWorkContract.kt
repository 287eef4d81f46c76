/*
 * Defines a three-part contract for one module. The View asks the Presenter for an operation. The
 * Presenter passes it to the Model together with an OnFinishedListener. The Model reports back
 * through that listener, and the Presenter relays the result to the View. Six operations work this
 * way: token refresh, fetching the questionnaire, fetching an employee's saved answers, city
 * search, adding questionnaire answers and saving answers. Each operation has its own success
 * callback on both the listener and the View, while the two failure callbacks are shared by all of
 * them.
 */
package com.braravia.resilient.digital.modules.peopleWork

import com.braravia.resilient.digital.models.RequestAddQuestionnaireAnswers
import com.braravia.resilient.digital.models.RequestSavePeopleWork
import com.braravia.resilient.digital.models.RespServiceCities
import com.braravia.resilient.digital.models.RespServiceGetAnswersPeopleWork
import com.braravia.resilient.digital.models.RespServiceGetQuestionnairePeopleWork
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.utilities.storage.AppDatabase

interface PeopleWorkContract {
    /**
     * These are the entry points the View calls. Each matches the Model method of the same name
     * minus the listener, which the Presenter supplies as itself.
     */
    interface Presenter {
        fun refreshToken()
        fun getQuestionnaire(appDatabase: AppDatabase?)
        fun getAnswersPeopleWork(appDatabase: AppDatabase?, idEmployee: Long)
        fun getCities(appDatabase: AppDatabase?, search: String)
        fun addQuestionnaireAnswers(appDatabase: AppDatabase?, body: RequestAddQuestionnaireAnswers)
        fun saveAnswers(appDatabase: AppDatabase?, body: RequestSavePeopleWork)
    }

    /**
     * Each method starts an asynchronous request and returns at once. Its outcome arrives later as
     * a call on the listener passed in.
     */
    interface Model {
        fun refreshToken(onFinishedListener: OnFinishedListener)
        fun getQuestionnaire(appDatabase: AppDatabase?, onFinishedListener: OnFinishedListener)
        fun getAnswersPeopleWork(appDatabase: AppDatabase?, idEmployee: Long, onFinishedListener: OnFinishedListener)
        fun getCities(appDatabase: AppDatabase?, search: String, onFinishedListener: OnFinishedListener)
        fun addQuestionnaireAnswers(appDatabase: AppDatabase?, body: RequestAddQuestionnaireAnswers, onFinishedListener: OnFinishedListener)
        fun saveAnswers(appDatabase: AppDatabase?, body: RequestSavePeopleWork, onFinishedListener: OnFinishedListener)

        /**
         * The success callbacks carry the parsed response body, which may be null; the add and
         * save callbacks carry nothing.
         */
        interface OnFinishedListener {
            fun onFinishedRefreshToken(response: RespServiceGetTokens?)
            fun onFinishedGetQuestionnaire(response: RespServiceGetQuestionnairePeopleWork?)
            fun onFinishedGetAnswersPeopleWork(response: RespServiceGetAnswersPeopleWork?)
            fun onFinishedGetCities(response: RespServiceCities?)
            fun onFinishedAddQuestionnaireAnswers()
            fun onFinishedSaveAnswers()
            // onFailure receives errors where no response came back. onFailureMessage receives the
            // HTTP status code of a response the Model did not accept.
            fun onFailure(t: Throwable?)
            fun onFailureMessage(t: Int?)
        }
    }

    /**
     * These are the callbacks the Presenter drives. showProgress and hideProgress bracket
     * requests, and onResponseFailure and onResponseMessage receive the two kinds of failure from
     * the listener.
     */
    interface View {

        fun initViews()
        fun showProgress()
        fun hideProgress()
        fun onFinishedRefreshToken(response: RespServiceGetTokens?)
        fun onFinishedGetQuestionnaire(response: RespServiceGetQuestionnairePeopleWork?)
        fun onFinishedGetAnswersPeopleWork(response: RespServiceGetAnswersPeopleWork?)
        fun onFinishedGetCities(response: RespServiceCities?)
        fun onFinishedAddQuestionnaireAnswers()
        fun onFinishedSaveAnswers()
        fun onResponseFailure(throwable: Throwable?)
        fun onResponseMessage(t: Int?)
    }
}
