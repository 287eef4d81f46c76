/*
 * Declares the presenter, view and model roles for sending an employee's Firebase token: the
 * presenter forwards to the model, the model reports through OnFinishedListener, and the presenter
 * relays that to the view. Failures come back either as a Throwable for transport errors or as an
 * Int status code.
 */
package com.braravia.resilient.digital.modules.base

import com.braravia.resilient.digital.models.RequestUpdateTokenFirebase
import com.braravia.resilient.digital.models.RespServiceGetTokens

interface BaseContract {
    interface Presenter {
        fun updateTokenFirebase(idEmployee:String, body:RequestUpdateTokenFirebase)
    }

    interface View {
        fun onFinishedUpdateTokenFirebase()
        fun onResponseFailure(throwable: Throwable?)
        fun onResponseMessage(t:Int?)
    }

    interface Model {
        interface OnFinishedListenerToken{
            fun onFinishedRefreshTokens(response: RespServiceGetTokens?)
            fun onFailure(t: Throwable?)
            fun onFailureMessage(t:Int?)
        }
        interface OnFinishedListener {
            fun onFinishedGetTokens(response: RespServiceGetTokens?)
            fun onFinishedUpdateTokenFirebase()
            fun onFailure(t: Throwable?)
            fun onFailureMessage(t:Int?)
        }
        fun updateTokenFirebase(idEmployee:String, body:RequestUpdateTokenFirebase, onFinishedListener: OnFinishedListener)
    }
}
