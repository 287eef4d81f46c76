/*
 * Relays the splash model's results to the view and renames the two failure callbacks to
 * onResponseFailure and onResponseMessage. Because the view is nullable, every callback is dropped
 * silently when it is null.
 */
package com.braravia.resilient.digital.modules.splash

import com.braravia.resilient.digital.models.RespGetVersions
import com.braravia.resilient.digital.utilities.storage.AppDatabase

class SplashPresenter(val view: SplashContract.View?) : 
    SplashContract.Presenter, SplashContract.Model.OnFinishedListener {
    
    /**
     * Each presenter creates its own model, typed as the concrete class.
     */
    val model: SplashModel = SplashModel()

    override fun getVersions(appDatabase: AppDatabase?) {
        model.getVersion(appDatabase, this)
    }

    override fun onFinishedGetVersions(response: RespGetVersions?) {
        view?.onFinishedGetVersions(response)
    }

    override fun onFailure(t: Throwable?) {
        view?.onResponseFailure(t)
    }

    override fun onFailureMessage(t: Int?) {
        view?.onResponseMessage(t)
    }
}
