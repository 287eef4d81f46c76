/*
 * Declares the three roles of the FAQ screen: the view that the presenter drives, the presenter
 * that the view calls, and the model that runs the requests and reports back through
 * OnFinishedListener.
 */
package com.braravia.resilient.digital.modules.faq

import com.braravia.resilient.digital.models.RequestGetRecommendations
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.RespServiceRecommendations
import com.braravia.resilient.digital.utilities.storage.AppDatabase

interface FaqContract {

    interface View {

        fun initViews()
        fun showProgress()
        fun hideProgress()
        fun onResponseFailure(throwable: Throwable?)
        /**
         * Receives the Int from onFailureMessage, which FaqModel fills with the HTTP status code.
         */
        fun onResponseMessage(t: Int?)
        fun onFinishedRefreshToken(response: RespServiceGetTokens?)
        fun onFinishedGetRecommendations(response: RespServiceRecommendations?)

    }

    interface Presenter {
        fun refreshToken()
        fun getRecommendations(appDatabase: AppDatabase?, body: RequestGetRecommendations)
    }

    interface Model {

        interface OnFinishedListener {
            fun onFinishedRefreshToken(response: RespServiceGetTokens?)
            fun onFinishedGetRecommendations(response: RespServiceRecommendations?)
            fun onFailure(t: Throwable?)
            /**
             * In FaqModel this carries the HTTP status code, including 200 when a successful reply
             * has no recommendations.
             */
            fun onFailureMessage(t: Int?)
        }

        fun refreshToken(onFinishedListener: OnFinishedListener)
        fun getRecommendations(appDatabase: AppDatabase?, body: RequestGetRecommendations,
                               onFinishedListener: OnFinishedListener)
    }

}
