/*
 * Ties the splash screen's three roles together. The view starts work through
 * Presenter.getVersions. The model reports back through OnFinishedListener. The presenter relays
 * each listener call to the matching View method.
 */
package com.braravia.resilient.digital.modules.splash

import com.braravia.resilient.digital.models.RespGetVersions
import com.braravia.resilient.digital.utilities.storage.AppDatabase

interface SplashContract {
    interface View {
        fun initViews()
        fun onFinishedGetVersions(response: RespGetVersions?)
        fun onResponseFailure(throwable: Throwable?)
        fun onResponseMessage(t: Int?)
    }
    
    interface Model {
        interface OnFinishedListener {
            fun onFinishedGetVersions(response: RespGetVersions?)
            fun onFailure(t: Throwable?)
            /**
             * Receives the HTTP status code of a response that was not accepted as success.
             */
            fun onFailureMessage(t: Int?)
        }
        fun getVersion(appDatabase: AppDatabase?, onFinishedListener: OnFinishedListener)
    }
    
    interface Presenter {
        fun getVersions(appDatabase: AppDatabase?)
    }
}
