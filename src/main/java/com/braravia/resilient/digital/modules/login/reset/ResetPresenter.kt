/*
 * Relays reset requests from a view to a ResetModel and passes the model's results back,
 * registering itself as the listener. Every request shows progress, and every callback hides it
 * before handing on the result. All calls go through safe calls on a nullable view.
 */
package com.braravia.resilient.digital.modules.login.reset

import com.braravia.resilient.digital.models.BodyTemporalPassword
import com.braravia.resilient.digital.models.ResponseCanAskForCode
import com.braravia.resilient.digital.models.ResponseTemporalPassword

class ResetPresenter(
    val view: ResetContract.View?
) : ResetContract.Presenter, ResetContract.Model.OnFinishedListener {

    /**
     * One model per presenter, with no per-request state kept, so callbacks from overlapping
     * requests are not told apart.
     */
    val model: ResetModel = ResetModel()

    override fun getCanAskForCode(cognitoUser: String?) {
        view?.showProgress()
        model.getCanAskForCode(cognitoUser, this)
    }

    override fun updateTemporalPassword(body:BodyTemporalPassword?) {
        view?.showProgress()
        model.updateTemporalPassword(body, this)
    }

    override fun onFailure(t: Throwable?) {
        view?.hideProgress()
        view?.onResponseFailure(t)
    }

    override fun onFailureMessage(t: Int?) {
        view?.hideProgress()
        view?.onResponseMessage(t)
    }

    /**
     * Receives the body-carrying failure from updateTemporalPassword and routes it to the view's
     * ResponseTemporalPassword overload.
     */
    override fun onFailureMessage(response: ResponseTemporalPassword?) {
        view?.hideProgress()
        view?.onResponseMessage(response)
    }

    override fun onFinishedGetCanAskForCode(response: ResponseCanAskForCode?) {
        view?.hideProgress()
        view?.onFinishedGetCanAskForCode(response)
    }

    override fun onFinishedUpdateTemporalPassword(response: ResponseTemporalPassword?) {
        view?.hideProgress()
        view?.onFinishedUpdateTemporalPassword(response)
    }
}
