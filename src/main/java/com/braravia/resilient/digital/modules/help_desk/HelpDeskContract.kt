/*
 * Defines the three roles of the help desk screen. The Presenter takes the request arguments, the
 * Model runs the request and answers through OnFinishedListener, and the View receives progress
 * changes and results. Each request kind has its own success callback on both the listener and the
 * view. Two requests with identical arguments can therefore be told apart by which callback fires.
 */
package com.braravia.resilient.digital.modules.help_desk

import com.braravia.resilient.digital.models.RespServiceGetContentHelpCenter

interface HelpDeskContract {
    interface Model {
        fun getContentHelpCenter(
            _format: String,
            language: String,
            templateKey: String,
            onFinishedListener: OnFinishedListener
        )

        fun getContentHelpCenterSecondCall(
            _format: String,
            language: String,
            templateKey: String,
            onFinishedListener: OnFinishedListener
        )

        interface OnFinishedListener {
            fun onFinishedGetContentHelpCenter(response: RespServiceGetContentHelpCenter?)

            fun onFinishedGetContentHelpCenterSecondCall(response: RespServiceGetContentHelpCenter?)

            fun onFailure(t: Throwable?)

            // The model passes the HTTP status code here for any reply that was not exactly 200.
            fun onFailureMessage(t: Int?)
        }
    }

    interface View {

        fun showProgress()
        fun hideProgress()
        fun onFinishedGetContentHelper(response: RespServiceGetContentHelpCenter?)
        fun onFinishedGetContentHelperSecondCall(response: RespServiceGetContentHelpCenter?)
        fun onResponseFailure(throwable: Throwable?)
        fun onResponseMessage(t: Int?)
    }

    interface Presenter {

        fun getContentHelpCenter(
            _format: String,
            language: String,
            templateKey: String
        )

        fun getContentHelpCenterSecondCall(
            _format: String,
            language: String,
            templateKey: String
        )
    }
}
