/*
 * Defines the three roles of a health-conditions screen: the View shows progress and results, the
 * Presenter takes requests from it, and the Model makes the network calls and reports back through
 * OnFinishedListener. Each request goes View to Presenter to Model, and each outcome returns Model
 * to listener to View, with failures split into a Throwable or an integer status code.
 */
package com.braravia.resilient.digital.modules.questionnaire.health

import com.braravia.resilient.digital.models.RequestAddEmployeeHealthCondition
import com.braravia.resilient.digital.models.RespGetConditions
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.utilities.storage.AppDatabase

interface HealthContract {
    interface View {
        fun showProgress()
        fun hideProgress()
        fun initViews()
        fun onFinishedRefreshToken(response: RespServiceGetTokens?)
        fun onFinishedGetConditions(response: RespGetConditions?)
        fun onFinishedAddEmployeHealthConditions()
        fun onResponseFailure(throwable: Throwable?)
        fun onResponseMessage(t: Int?)
    }

    interface Presenter {
        fun refreshToken()
        fun getConditions(appDatabase: AppDatabase?)
        fun addEmployeeConditions(appDatabase: AppDatabase?, body: RequestAddEmployeeHealthCondition)
    }

    interface Model {
        /**
         * In HealthModel each response ends in one of these callbacks: a success method, onFailure
         * for a transport error, or onFailureMessage with an HTTP status code.
         */
        interface OnFinishedListener {
            fun onFinishedRefreshToken(response: RespServiceGetTokens?)
            fun onFinishedGetConditions(response: RespGetConditions?)
            fun onFinishedAddEmployeHealthConditions()
            fun onFailure(t: Throwable?)
            fun onFailureMessage(t: Int?)
        }

        fun refreshToken(onFinishedListener: OnFinishedListener)
        fun getConditions(appDatabase: AppDatabase?, onFinishedListener: OnFinishedListener)
        fun addEmployeeHealthConditions(appDatabase: AppDatabase?, body: RequestAddEmployeeHealthCondition, onFinishedListener: OnFinishedListener)
    }
}
