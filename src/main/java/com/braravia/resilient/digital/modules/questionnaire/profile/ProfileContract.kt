/*
 * Defines the three roles of the profile questionnaire screen in a view, presenter and model
 * split. The view asks the presenter for data. The presenter passes each request to a model
 * together with a listener. The model reports each outcome through that listener, and the
 * presenter relays it to the view. Each request has a completion callback of the matching name on
 * both the listener and the view. Failures come back as either a throwable or an integer code
 * instead of through an onFinished callback.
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

interface ProfileContract {
    /**
     * Screen side: each onFinished method receives the result of the request with the matching
     * name, and every response parameter is nullable.
     */
    interface View {
        fun showProgress()
        fun hideProgress()
        fun initViews()
        fun onFinishedGetQuestionnaireDynamic(response: RespServiceGetQuestionnaireDynamic?)
        fun onFinishedGetStrings(response: RespServiceGetStrings?)
        fun onFinishedGetCatalogAreaCode(response: RequestGetCatalogAreaCode?)
        fun onFinishedGetEmployee(response: RespServiceEmployeeDetails?)
        fun onFinishedUpdateEmployeeHealthProfile()
        fun onFinishedUpdateEmployeeProfile()
        fun onFinishedRefreshToken(response: RespServiceGetTokens?)

        /**
         * The two failure paths replace the onFinished callback: a throwable, or an integer code.
         */
        fun onResponseFailure(throwable: Throwable?)
        fun onResponseMessage(t: Int?)
    }

    /**
     * Requests the view may start; each takes only what the model needs for its call.
     */
    interface Presenter {
        fun refreshToken()
        fun getQuestionnaireDynamic(context: Context, appDatabase: AppDatabase?, language: String?, id: Int?)
        fun getEmployee(appDatabase: AppDatabase?,username: String)
        fun getCatalogAreaCode()
        fun updateEmployeeProfile(appDatabase: AppDatabase?, body: RequestEmployeeProfile)
        fun updateEmployeeHealthProfile(appDatabase: AppDatabase?, body: RequestEmployeeHealthProfile)
        fun getStrings(context: Context, appDatabase: AppDatabase?, _format: String, language: String, platform: String?)
    }

    /**
     * Does the actual work; every method also takes the listener to report to, so one model can
     * serve any presenter that passes itself in.
     */
    interface Model {
        /**
         * Mirrors the view's callbacks so that a presenter can implement it and forward each call,
         * adding progress handling on the way.
         */
        interface OnFinishedListener {
            fun onFinishedGetQuestionnaireDynamic(response: RespServiceGetQuestionnaireDynamic?)
            fun onFinishedGetStrings(response: RespServiceGetStrings?)
            fun onFinishedGetCatalogAreaCode(response: RequestGetCatalogAreaCode?)
            fun onFinishedGetEmployee(response: RespServiceEmployeeDetails?)
            fun onFinishedUpdateEmployeeHealthProfile()
            fun onFinishedUpdateEmployeeProfile()
            fun onFinishedRefreshToken(response: RespServiceGetTokens?)

            fun onFailure(t: Throwable?)
            fun onFailureMessage(t: Int?)
        }

        fun refreshToken(onFinishedListener: OnFinishedListener)
        fun getQuestionnaireDynamic(context: Context, appDatabase: AppDatabase?, language: String?, id: Int?, onFinishedListener: OnFinishedListener)
        fun getEmployee(appDatabase: AppDatabase?,username: String, onFinishedListener: OnFinishedListener)
        fun getCatalogAreaCode(onFinishedListener: OnFinishedListener)
        fun updateEmployeeProfile(appDatabase: AppDatabase?, body: RequestEmployeeProfile, onFinishedListener: OnFinishedListener)
        fun updateEmployeeHealthProfile(appDatabase: AppDatabase?, body: RequestEmployeeHealthProfile, onFinishedListener: OnFinishedListener)
        fun getStrings(context: Context, appDatabase: AppDatabase?, _format: String, language: String, platform: String?, onFinishedListener: OnFinishedListener)

    }
}
