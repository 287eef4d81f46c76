/*
 * Defines the view, presenter and model roles for the questionnaire result screen, which fetches
 * the employee and a list of recommendations and can refresh the token. Requests flow from view to
 * presenter to model. The model reports back through OnFinishedListener, and the presenter relays
 * each callback to the matching view method. Failures arrive as either a throwable or an integer
 * code.
 */
package com.braravia.resilient.digital.modules.questionnaire.result

import com.braravia.resilient.digital.models.RequestGetRecommendations
import com.braravia.resilient.digital.models.RespServiceEmployeeDetails
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.RespServiceRecommendations
import com.braravia.resilient.digital.utilities.storage.AppDatabase

interface QuestResultContract {
    interface View {
        fun showProgress()
        fun hideProgress()
        fun initViews()
        fun onFinishedGetRecommendations(response: RespServiceRecommendations?)
        fun onFinishedGetEmployee(response: RespServiceEmployeeDetails?)
        fun onFinishedRefreshToken(response: RespServiceGetTokens?)

        fun onResponseFailure(throwable: Throwable?)
        fun onResponseMessage(t: Int?)
    }

    interface Presenter {
        fun refreshToken()
        /**
         * ignoresteps is nullable and is sent along with the employee request.
         */
        fun getEmployee(appDatabase: AppDatabase?,ignoresteps: String?)
        fun getRecommendations(appDatabase: AppDatabase?, body: RequestGetRecommendations)
    }

    interface Model {
        /**
         * Exactly the callbacks a presenter relays to the view, plus the two failure forms.
         */
        interface OnFinishedListener {
            fun onFinishedGetEmployee(response: RespServiceEmployeeDetails?)
            fun onFinishedGetRecommendations(response: RespServiceRecommendations?)
            fun onFinishedRefreshToken(response: RespServiceGetTokens?)

            fun onFailure(t: Throwable?)
            fun onFailureMessage(t: Int?)
        }

        fun refreshToken(onFinishedListener: OnFinishedListener)
        fun getEmployee(appDatabase: AppDatabase?,ignoresteps: String?, onFinishedListener: OnFinishedListener)
        fun getRecommendations(appDatabase: AppDatabase?, body: RequestGetRecommendations, onFinishedListener: OnFinishedListener)
    }
}
