/*
 * Defines the three-way contract for the login screen. The view asks the presenter for work, and
 * the presenter forwards each request to the model along with a listener. The model reports back
 * through that listener, whose callbacks mirror the view's onFinished methods one for one.
 * Failures come back either as a Throwable or as a nullable Int, and each kind has its own view
 * method. Most requests carry an AppDatabase that is passed along unchanged.
 */
package com.braravia.resilient.digital.modules.login

import android.content.Context
import com.braravia.resilient.digital.models.RequestUpdateTokenFirebase
import com.braravia.resilient.digital.models.RespGetVersions
import com.braravia.resilient.digital.models.RespServiceEmployeeDetails
import com.braravia.resilient.digital.models.RespServiceGetHotellingConfiguration
import com.braravia.resilient.digital.models.RespServiceGetProviderName
import com.braravia.resilient.digital.models.RespServiceGetStrings
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.utilities.storage.AppDatabase

interface LoginContract {
    interface View {
        fun initViews()

        fun showProgress()

        fun hideProgress()

        /**
         * Responses arrive as nullable types, so implementations must handle null as well as a
         * filled token set; the same holds for every onFinished method here.
         */
        fun onFinishedGetTokens(response: RespServiceGetTokens?)

        fun onFinishedRefreshToken(response: RespServiceGetTokens?)

        fun onFinishedGetVersions(response: RespGetVersions?)

        fun onFinishedGetProviderName(response: RespServiceGetProviderName?)

        fun onFinishedGetEmployee(response: RespServiceEmployeeDetails?)

        fun onFinishedGetHotellingConfiguration(response: RespServiceGetHotellingConfiguration?)

        fun onFinishedGetStrings(response: RespServiceGetStrings?)

        /**
         * Takes no response, so the view learns only that the update completed.
         */
        fun onFinishedUpdateTokenFirebase()

        /**
         * One of two failure channels: this one receives the Throwable of a call that did not
         * complete, while onResponseMessage receives the nullable Int relayed from the listener's
         * onFailureMessage.
         */
        fun onResponseFailure(throwable: Throwable?)

        fun onResponseMessage(t: Int?)
    }

    /**
     * Each method matches a Model method minus the trailing listener, which the presenter
     * supplies; arguments keep the same order.
     */
    interface Presenter {
        fun getTokens(appDatabase: AppDatabase?, grant_type: String, code: String, client_id: String, redirect_uri: String)

        fun refreshToken()

        fun getVersions(appDatabase: AppDatabase?)

        fun getProviderName(appDatabase: AppDatabase?, domain: String)

        fun getEmployee(appDatabase: AppDatabase?, ignoresteps: String?)

        fun getHotellingConfiguration(appDatabase: AppDatabase?, idHeadquarter: Long?)

        fun updateTokenFirebase(appDatabase: AppDatabase?, idEmployee: String, body: RequestUpdateTokenFirebase)

        /**
         * The only request that needs a Context; platform may be null and is passed on as is.
         */
        fun getStrings(context: Context, appDatabase: AppDatabase?, _format: String, language: String, platform: String?)
    }

    interface Model {
        /**
         * Each success callback matches one Model request, but onFailure and onFailureMessage are
         * shared by all requests, so a receiver cannot tell from them alone which call failed.
         */
        interface OnFinishedListener {
            fun onFinishedGetTokens(response: RespServiceGetTokens?)
            fun onFinishedRefreshToken(response: RespServiceGetTokens?)
            fun onFinishedGetVersions(response: RespGetVersions?)
            fun onFinishedGetProviderName(response: RespServiceGetProviderName?)
            fun onFinishedGetEmployee(response: RespServiceEmployeeDetails?)
            fun onFinishedGetHotellingConfiguration(response: RespServiceGetHotellingConfiguration?)
            fun onFinishedGetStrings(response: RespServiceGetStrings?)
            fun onFinishedUpdateTokenFirebase()
            fun onFailure(t: Throwable?)
            fun onFailureMessage(t: Int?)
        }

        fun getTokens(appDatabase: AppDatabase?, grant_type: String, code: String, client_id: String, redirect_uri: String, onFinishedListener: OnFinishedListener)

        fun refreshToken(onFinishedListener: OnFinishedListener)

        /**
         * Named getVersion here but getVersions on Presenter; the presenter maps one to the other.
         */
        fun getVersion(appDatabase: AppDatabase?, onFinishedListener: OnFinishedListener)

        fun getProviderName(appDatabase: AppDatabase?, domain: String, onFinishedListener: OnFinishedListener)

        fun getEmployee(appDatabase: AppDatabase?, ignoresteps: String?, onFinishedListener: OnFinishedListener)

        fun getHotellingConfiguration(appDatabase: AppDatabase?, idHeadquarter: Long?, onFinishedListener: OnFinishedListener)

        fun updateTokenFirebase(appDatabase: AppDatabase?, idEmployee: String, body: RequestUpdateTokenFirebase, onFinishedListener: OnFinishedListener)

        fun getStrings(context: Context, appDatabase: AppDatabase?, _format: String, language: String, platform: String?, onFinishedListener: OnFinishedListener)
    }
}
