package com.braravia.resilient.digital.modules.configuration

import com.braravia.resilient.digital.models.RespServiceGetFacilityAreas
import com.braravia.resilient.digital.models.RespServiceGetFavoriteAreas
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.RespServiceSaveFavoriteAreas
import com.braravia.resilient.digital.utilities.storage.AppDatabase

/**
 * Sits between the configuration view and ConfigurationModel. Each request first shows the
 * progress indicator, then calls the model with the presenter itself as listener. When the model
 * reports back, the presenter forwards the result, the Throwable or the HTTP status code to the
 * matching view method. It keeps one model instance and the view for its whole lifetime.
 */
class ConfigurationPresenter(view: ConfigurationContract.View) : ConfigurationContract.Presenter, ConfigurationContract.Model.OnFinishedListener {

    /**
     * Created along with the presenter, so each presenter drives its own model.
     */
    val model: ConfigurationModel = ConfigurationModel()
    val view: ConfigurationContract.View = view

    override fun refreshToken() {
        view.showProgress()
        // Passing this makes the presenter the receiver of whichever callback the model issues for
        // this request.
        model.refreshToken(this)
    }

    override fun getFacilityAreas(appDatabase: AppDatabase?, idFacility: Long) {
        view.showProgress()
        model.getFacilityAreas(appDatabase, idFacility, this)
    }

    override fun getFavoriteAreas(appDatabase: AppDatabase?, idEmployee: Long) {
        view.showProgress()
        model.getFavoriteAreas(appDatabase, idEmployee, this)
    }

    override fun saveFavoriteAreas(appDatabase: AppDatabase?, idEmployee: Long, body: List<String>?) {
        view.showProgress()
        model.saveFavoriteAreas(appDatabase, idEmployee, body, this)
    }

    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        view.onFinishedRefreshToken(response)
    }

    override fun onFinishedGetFacilityAreas(response: RespServiceGetFacilityAreas?) {
        // Progress is hidden before the view gets the data, so the view handles the result with
        // the indicator already gone.
        view.hideProgress()
        view.onFinishedGetFacilityAreas(response)
    }

    override fun onFinishedGetFavoriteAreas(response: RespServiceGetFavoriteAreas?) {
        view.hideProgress()
        view.onFinishedGetFavoriteAreas(response)
    }

    override fun onFinishedSaveFavoriteAreas(response: RespServiceSaveFavoriteAreas?) {
        view.hideProgress()
        view.onFinishedSaveFavoriteAreas(response)
    }

    /**
     * Receives transport or conversion errors from the model, hides progress and then hands the
     * Throwable to the view.
     */
    override fun onFailure(t: Throwable?) {
        view.hideProgress()
        view.onResponseFailure(t)
    }

    /**
     * t is the HTTP status code the model read from the reply, for example 401 for an unauthorized
     * request.
     */
    override fun onFailureMessage(t: Int?) {
        view.hideProgress()
        view.onResponseMessage(t)
    }
}
