/*
 * Declares the view, presenter and model roles for the reset flow: checking whether a code can be
 * requested and updating a temporary password. The model reports through OnFinishedListener, which
 * has two onFailureMessage overloads, one taking an Int and one taking a ResponseTemporalPassword.
 * The view's two onResponseMessage overloads match them.
 */
package com.braravia.resilient.digital.modules.login.reset

import com.braravia.resilient.digital.models.BodyTemporalPassword
import com.braravia.resilient.digital.models.ResponseCanAskForCode
import com.braravia.resilient.digital.models.ResponseTemporalPassword

interface ResetContract {
    interface View {
        fun initViews()

        fun showProgress()

        fun hideProgress()

        fun onFinishedGetCanAskForCode(response: ResponseCanAskForCode?)

        fun onFinishedUpdateTemporalPassword(response: ResponseTemporalPassword?)

        fun onResponseFailure(throwable: Throwable?)

        fun onResponseMessage(response: ResponseTemporalPassword?)

        /**
         * The overloads differ only by a nullable parameter type, so a bare null argument would be
         * ambiguous in Kotlin; callers must pass a typed value.
         */
        fun onResponseMessage(t: Int?)
    }

    interface Presenter {
        /**
         * cognitoUser may be null and is handed to the model unchanged.
         */
        fun getCanAskForCode(cognitoUser: String?)

        fun updateTemporalPassword(body: BodyTemporalPassword?)
    }

    interface Model {
        interface OnFinishedListener {
            fun onFinishedGetCanAskForCode(response: ResponseCanAskForCode?)
            fun onFinishedUpdateTemporalPassword(response: ResponseTemporalPassword?)
            fun onFailure(t: Throwable?)
            fun onFailureMessage(t: Int?)
            fun onFailureMessage(response: ResponseTemporalPassword?)
        }

        fun getCanAskForCode(cognitoUser:String?, onFinishedListener: OnFinishedListener)

        fun updateTemporalPassword(body: BodyTemporalPassword?, onFinishedListener: OnFinishedListener)
    }
}
