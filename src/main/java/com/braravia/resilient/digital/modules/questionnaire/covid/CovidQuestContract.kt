/*
 * Declares how the covid questionnaire screen, its presenter and its model fit together. Requests
 * go from View to Presenter to Model. Each answer comes back through Model.OnFinishedListener,
 * which the presenter implements and passes on to the matching View method. Results arrive
 * asynchronously, so the View must be ready to receive them after the request call has returned.
 */
package com.braravia.resilient.digital.modules.questionnaire.covid

import android.content.Context
import com.braravia.resilient.digital.models.RespServiceGetAnswersPeopleWork
import com.braravia.resilient.digital.models.RespServiceGetQuestionnaireDynamic
import com.braravia.resilient.digital.models.RespServiceGetQuestionnairePeopleWork
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.utilities.storage.AppDatabase

/**
 * Interface to communicate Covid Questionnaire View, Presenter and Model Components
 */
interface CovidQuestContract {
    interface View {
        fun initViews()
        fun showProgress()
        fun hideProgress()
        fun onResponseFailure(throwable: Throwable?)
        /**
         * Receives the HTTP status code of a response that the model rejected.
         */
        fun onResponseMessage(t: Int?)
        fun onFinishedRefreshToken(response: RespServiceGetTokens?)
        fun onFinishedGetQuestionnaireDynamic(response: RespServiceGetQuestionnaireDynamic?)
        fun onFinishedGetAnswersPeopleWork(response: RespServiceGetAnswersPeopleWork?)
        fun onFinishedGetQuestionnairePeopleWork(response: RespServiceGetQuestionnairePeopleWork?)
    }

    interface Presenter {
        fun getQuestionnaireDynamic(context: Context, appDatabase: AppDatabase?, language: String?, id:Int?)
        fun getAnswersPeopleWork(appDatabase: AppDatabase?, idEmployee:Long)
        fun getQuestionnairePeopleWork(appDatabase: AppDatabase?)
        fun refreshToken()
    }

    interface Model {
        /**
         * The presenter implements this listener. Each request ends in exactly one of these
         * callbacks, except that the dynamic questionnaire request never ends in onFailure or
         * onFailureMessage.
         */
        interface OnFinishedListener {
            fun onFinishedRefreshToken(response: RespServiceGetTokens?)
            fun onFinishedGetQuestionnaireDynamic(response: RespServiceGetQuestionnaireDynamic?)
            fun onFinishedGetAnswersPeopleWork(response: RespServiceGetAnswersPeopleWork?)
            fun onFinishedGetQuestionnairePeopleWork(response: RespServiceGetQuestionnairePeopleWork?)
            fun onFailure(t: Throwable?)
            fun onFailureMessage(t:Int?)
        }
        /**
         * In the model shown, context is used only to load the local fallback questionnaire.
         */
        fun getQuestionnaireDynamic(context: Context, appDatabase: AppDatabase?, language: String?, id:Int?, onFinishedListener: OnFinishedListener)
        fun getAnswersPeopleWork(appDatabase: AppDatabase?,idEmployee:Long,onFinishedListener: OnFinishedListener)
        fun getQuestionnairePeopleWork(appDatabase: AppDatabase?,onFinishedListener: OnFinishedListener)
        fun refreshToken(onFinishedListener: OnFinishedListener)
    }
}
