/*
 * Defines the model, view and presenter roles of the recovery screen. The presenter takes requests
 * from the view and hands them to the model, passing itself as the OnFinishedListener. The model
 * answers each asynchronous call through that listener, and the presenter forwards the result to
 * the view.
 */
package com.braravia.resilient.digital.modules.recovery

import com.braravia.resilient.digital.models.RequestAddEmployeeRecovery
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.utilities.storage.AppDatabase

interface RecoveryContract {

    interface Model {

        interface OnFinishedListener {
            fun onFinishedRefreshToken(response: RespServiceGetTokens?)
            fun onFinishedAddEmployeeRecovery()
            /**
             * Receives an HTTP status code, not message text, which the view gets through
             * onResponseMessage.
             */
            fun onFailureMessage(t: Int?)
            fun onFailure(t: Throwable)
        }

        fun refreshToken(onFinishedListener: OnFinishedListener)
        fun addEmployeeRecovery(appDatabase: AppDatabase?, body: RequestAddEmployeeRecovery, onFinishedListener: OnFinishedListener)
    }

    interface View {
        fun initViews()
        fun showProgress()
        fun hideProgress()
        fun onResponseMessage(t: Int?)
        fun onResponseFailure(throwable: Throwable?)
        fun onFinishedRefreshToken(response: RespServiceGetTokens?)
        fun onFinishedAddEmployeeRecovery()
    }

    interface Presenter {
        fun refreshToken()
        fun addEmployeeRecovery(appDatabase: AppDatabase?, body: RequestAddEmployeeRecovery)
    }

}
