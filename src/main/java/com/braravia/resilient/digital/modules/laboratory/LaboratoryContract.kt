/*
 * Declares the MVP contract for the laboratory screen, in which the View shows progress and
 * results, the Presenter takes the View's requests, and the Model performs the network calls.
 * Requests flow from View to Presenter to Model. Results come back through
 * Model.OnFinishedListener, whose callbacks mirror the View's so the presenter can pass each one
 * straight on.
 */
package com.braravia.resilient.digital.modules.laboratory

import com.braravia.resilient.digital.models.RequestAddEmployeeCovidTest
import com.braravia.resilient.digital.models.RespServiceEmployeeCovidTest
import com.braravia.resilient.digital.models.RespServiceEmployeeTestScheduled
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.utilities.storage.AppDatabase

interface LaboratoryContract {

    /**
     * Receives results from the presenter, one finished callback per request type plus two failure
     * paths.
     */
    interface View {
        fun onFinishedRefreshToken(response: RespServiceGetTokens?)
        fun onFinishedAddEmployeeCovidTets(response: RespServiceEmployeeCovidTest?)
        fun onFinishedGetTestScheduled(response: RespServiceEmployeeTestScheduled?)

        fun hideProgress()
        fun showProgress()
        fun onResponseFailure(throwable: Throwable?)
        /**
         * The Int is an HTTP status code: the model passes response.code() into this path.
         */
        fun onResponseMessage(t: Int?)

        fun initViews()
    }

    interface Presenter{
        fun refreshToken()
        fun addEmployeeCovidTest(appDatabase: AppDatabase?, body: RequestAddEmployeeCovidTest)
        fun getTestScheduled(appDatabase: AppDatabase?, idEmployee: String)
    }

    /**
     * Each Model method takes the listener that will receive the outcome of its asynchronous call.
     */
    interface Model {

        interface OnFinishedListener {
            fun onFinishedRefreshToken(response: RespServiceGetTokens?)
            fun onFinishedAddEmployeeCovidTets(response: RespServiceEmployeeCovidTest?)
            fun onFinishedGetTestScheduled(response: RespServiceEmployeeTestScheduled?)

            /**
             * A null or thrown error from the transport, as opposed to an HTTP reply.
             */
            fun onFailure(t: Throwable?)
            fun onFailureMessage(t: Int?)

        }

        fun refreshToken(onFinishedListener: OnFinishedListener)
        fun addEmployeeCovidTest(appDatabase: AppDatabase?, body: RequestAddEmployeeCovidTest,onFinishedListener: OnFinishedListener)
        fun getTestScheduled(appDatabase: AppDatabase?, idEmployee: String,onFinishedListener: OnFinishedListener)

    }
}
