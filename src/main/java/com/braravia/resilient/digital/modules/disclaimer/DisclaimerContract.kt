/*
 * Defines the three roles of the disclaimer screen: a View that shows progress and results, a
 * Presenter that the view calls to start requests, and a Model that runs those requests and
 * reports back through OnFinishedListener. The presenter sits between the model and the view and
 * forwards each listener callback to the matching View method.
 */
package com.braravia.resilient.digital.modules.disclaimer

import com.braravia.resilient.digital.models.RequestAddEmployeeDisclaimer
import com.braravia.resilient.digital.models.RespServiceDisclaimer
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.utilities.storage.AppDatabase

interface DisclaimerContract {

    interface View{

        fun showProgress()

        fun hideProgress()

        fun initViews()

        fun onFinishedRefreshToken(response: RespServiceGetTokens?)

        fun onFinishedGetDisclaimer(response: RespServiceDisclaimer?)

        fun onFinishedAddEmployeeDisclaimer()

        fun onResponseFailure(throwable: Throwable?)

        /**
         * Receives the HTTP status code of a response that the model did not accept as a success.
         */
        fun onResponseMessage(t: Int?)
    }

    interface Presenter{

        fun refreshToken()

        fun getDisclaimer(appDatabase: AppDatabase?, _format: String, language: String)

        fun addEmployeeDisclaimer(appDatabase: AppDatabase?, body: RequestAddEmployeeDisclaimer)
    }

    interface Model{

        interface OnFinishedListener {

            fun onFinishedRefreshToken(response: RespServiceGetTokens?)

            fun onFinishedGetDisclaimer(response: RespServiceDisclaimer?)

            fun onFinishedAddEmployeeDisclaimer()

            /**
             * Called when a request fails without any HTTP response, for example on a network
             * error.
             */
            fun onFailure(t: Throwable)

            fun onFailureMessage(t: Int?)
        }

        fun refreshToken(onFinishedListener: OnFinishedListener)

        fun getDisclaimer(appDatabase: AppDatabase?, _format: String, language: String, onFinishedListener: OnFinishedListener)

        fun addEmployeeDisclaimer(appDatabase: AppDatabase?, body: RequestAddEmployeeDisclaimer, onFinishedListener: OnFinishedListener)
    }
}
