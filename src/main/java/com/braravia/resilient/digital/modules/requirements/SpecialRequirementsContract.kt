/*
 * Declares the model, view and presenter roles for the special-requirements screen. The presenter
 * exposes four requests: token refresh, loading recommendations, loading special requirements for
 * a contractor and project, and saving them. The model runs each request with an
 * OnFinishedListener. It answers through the matching onFinished callback or one of the two
 * failure callbacks, which the view mirrors one for one.
 */
package com.braravia.resilient.digital.modules.requirements

import com.braravia.resilient.digital.models.RequestGetRecommendations
import com.braravia.resilient.digital.models.RequestSaveRequirementsSpecial
import com.braravia.resilient.digital.models.RespServiceGetRequirementsSpecial
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.RespServiceRecommendations
import com.braravia.resilient.digital.utilities.storage.AppDatabase

interface SpecialRequirementsContract {

    interface Model {

        interface OnFinishedListener {
            fun onFinishedRefreshToken(response: RespServiceGetTokens?)
            fun onFinishedGetRequirements(response: RespServiceRecommendations?)
            fun onFinishedGetRequirementsSpecial(response: RespServiceGetRequirementsSpecial?)
            fun onFinishedSaveRequirementsSpecial()
            /**
             * Carries an HTTP status code rather than text, including when a reply is an HTTP
             * success that the model does not accept.
             */
            fun onFailureMessage(t: Int?)
            /**
             * Takes a nullable Throwable, unlike the recovery listener, so an implementation
             * receives it as Throwable?.
             */
            fun onFailure(t: Throwable?)
        }

        fun refreshToken(onFinishedListener: OnFinishedListener)
        fun getRequirements(appDatabase: AppDatabase?, body: RequestGetRecommendations, onFinishedListener: OnFinishedListener)
        /**
         * idContractor may be null and is passed on unchanged; projectKey is not nullable.
         */
        fun getRequirementsSpecial(appDatabase: AppDatabase?, idContractor: Long?, projectKey: String, onFinishedListener: OnFinishedListener)
        fun saveRequirementsSpecial(appDatabase: AppDatabase?, body: RequestSaveRequirementsSpecial, onFinishedListener: OnFinishedListener)
    }

    interface View {
        fun initViews()
        fun showProgress()
        fun hideProgress()
        fun onResponseMessage(t: Int?)
        fun onResponseFailure(throwable: Throwable?)
        fun onFinishedRefreshToken(response: RespServiceGetTokens?)
        fun onFinishedGetRequirements(response: RespServiceRecommendations?)
        fun onFinishedGetRequirementsSpecial(response: RespServiceGetRequirementsSpecial?)
        fun onFinishedSaveRequirementsSpecial()

    }

    interface Presenter {
        fun refreshToken()
        fun getRequirements(appDatabase: AppDatabase?, body: RequestGetRecommendations)
        fun getRequirementsSpecial(appDatabase: AppDatabase?, idContractor: Long?, projectKey: String)
        fun saveRequirementsSpecial(appDatabase: AppDatabase?, body: RequestSaveRequirementsSpecial)
    }

}
