/*
 * Declares the view, presenter and model roles for fetching health histories and refreshing a
 * token; each model call takes an OnFinishedListener whose four callbacks match the view's result
 * methods one to one.
 */
package com.braravia.resilient.digital.modules.healthhistory

import com.braravia.resilient.digital.models.RequestGetHealthHistories
import com.braravia.resilient.digital.models.RespServiceGetTokens

interface HealthHistoryContract {
    interface View {
        fun initViews()
        fun showProgress()
        fun hideProgress()
        fun onFinishedGetHealthHistories(response: RequestGetHealthHistories?)
        fun onResponseFailure(throwable: Throwable?)
        /**
         * Takes an error code, unlike onResponseFailure, which takes a Throwable.
         */
        fun onResponseMessage(errorCode: Int?)
        fun onFinishedRefreshToken(response: RespServiceGetTokens?)
    }

    interface Presenter {
        fun getHealthHistories(idEmployee: Long?, date: String?)
        fun refreshToken()
    }

    interface Model {
        interface OnFinishedListener {
            fun onFinishedGetHealthHistories(response: RequestGetHealthHistories?)
            fun onFailure(t: Throwable?)
            fun onFailureMessage(codeMessage: Int?)
            fun onFinishedRefreshToken(response: RespServiceGetTokens?)
        }
        /**
         * The outcome arrives through onFinishedListener rather than a return value.
         */
        fun getHealthHistories(idEmployee: Long?, date: String?, onFinishedListener: OnFinishedListener)
        fun refreshToken(onFinishedListener: OnFinishedListener)
    }
}
