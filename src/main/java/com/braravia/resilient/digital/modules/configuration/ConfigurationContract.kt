/*
 * Defines the three roles of the configuration screen. The presenter takes requests from the view
 * and hands them to the model together with a listener. The model reports each asynchronous result
 * back through that listener, and the presenter then relays it to the view. In ConfigurationModel
 * every request ends in one listener callback: the success method for that request, onFailure with
 * a Throwable, or onFailureMessage with an HTTP status code.
 */
package com.braravia.resilient.digital.modules.configuration

import com.braravia.resilient.digital.models.RespServiceGetFacilityAreas
import com.braravia.resilient.digital.models.RespServiceGetFavoriteAreas
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.RespServiceSaveFavoriteAreas
import com.braravia.resilient.digital.utilities.storage.AppDatabase

interface ConfigurationContract {
    interface View {
        fun initViews()
        fun showProgress()
        fun hideProgress()
        /**
         * Called for a successful token refresh with the parsed tokens body, which may be null.
         */
        fun onFinishedRefreshToken(response: RespServiceGetTokens?)

        fun onFinishedGetFacilityAreas(response: RespServiceGetFacilityAreas?)

        fun onFinishedGetFavoriteAreas(response: RespServiceGetFavoriteAreas?)

        fun onFinishedSaveFavoriteAreas(response: RespServiceSaveFavoriteAreas?)

        fun onResponseFailure(t: Throwable?)
        /**
         * Receives an HTTP status code, not a message text, forwarded from onFailureMessage
         * whenever a reply is not accepted.
         */
        fun onResponseMessage(t: Int?)
    }

    interface Model {
        fun refreshToken(onFinishedListener: OnFinishedListener)

        fun getFacilityAreas(appDatabase: AppDatabase?, idFacility: Long, onFinishedListener: OnFinishedListener)

        fun getFavoriteAreas(appDatabase: AppDatabase?, idEmployee: Long, onFinishedListener: OnFinishedListener)

        fun saveFavoriteAreas(appDatabase: AppDatabase?, idEmployee: Long, body: List<String>?, onFinishedListener: OnFinishedListener)


        interface OnFinishedListener {
            fun onFinishedRefreshToken(response: RespServiceGetTokens?)

            fun onFinishedGetFacilityAreas(response: RespServiceGetFacilityAreas?)

            fun onFinishedGetFavoriteAreas(response: RespServiceGetFavoriteAreas?)

            fun onFinishedSaveFavoriteAreas(response: RespServiceSaveFavoriteAreas?)

            fun onFailure(t: Throwable?)
            // The model passes response.code() here, so the value is the HTTP status of the reply,
            // such as 204 or 401.
            fun onFailureMessage(t: Int?)
        }
    }

    interface Presenter {
        fun refreshToken()

        fun getFacilityAreas(room: AppDatabase?, idHeadquarter: Long)

        fun getFavoriteAreas(room: AppDatabase?, id: Long)

        fun saveFavoriteAreas(room: AppDatabase?, id: Long, area: List<String>?)

    }
}
