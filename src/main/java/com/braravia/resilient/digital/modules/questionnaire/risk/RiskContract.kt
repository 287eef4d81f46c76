/*
 * Defines the three-layer contract for the risk questionnaire screen. The view calls Presenter
 * methods, and the presenter forwards each one to a Model method, passing itself as the
 * OnFinishedListener. The model's asynchronous results come back through that listener and are
 * relayed to the matching View callbacks.
 */
package com.braravia.resilient.digital.modules.questionnaire.risk

import com.braravia.resilient.digital.models.RequestAddQuestionnaireAnswers
import com.braravia.resilient.digital.models.RespServiceCities
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.utilities.storage.AppDatabase

interface RiskContract {

    /*
     * Call all UI related interactions from Presenter
     * */
    interface View {
        fun initViews()

        fun showProgress()

        fun hideProgress()

        fun onFinishedRefreshToken(response: RespServiceGetTokens?)

        fun onFinishedGetCities(response: RespServiceCities?)

        fun onFinishedAddQuestionnaireAnswers()

        fun onResponseFailure(throwable: Throwable?)

        /**
         * Receives the HTTP status code of a response the model rejected; this can be 200 when
         * only the body check failed.
         */
        fun onResponseMessage(t: Int?)
    }


    /*
     * Communication between @View and @Model
     * */
    interface Presenter {

        fun refreshToken()

        fun getCities(appDatabase: AppDatabase?, search: String)

        fun addQuestionnaireAnswers(appDatabase: AppDatabase?, body: RequestAddQuestionnaireAnswers)
    }


    /*
     * Calling Apis related code
     * */
    interface Model {

        fun refreshToken(onFinishedListener: OnFinishedListener)

        fun getCities(appDatabase: AppDatabase?, search: String, onFinishedListener: OnFinishedListener)

        fun addQuestionnaireAnswers(appDatabase: AppDatabase?, body: RequestAddQuestionnaireAnswers, onFinishedListener: OnFinishedListener)

        /**
         * Implemented by the presenter; one of these methods is called for each model request.
         */
        interface OnFinishedListener {
            fun onFinishedRefreshToken(response: RespServiceGetTokens?)

            fun onFinishedGetCities(response: RespServiceCities?)

            fun onFinishedAddQuestionnaireAnswers()

            fun onFailure(t: Throwable?)

            fun onFailureMessage(t: Int?)
        }
    }
}
