/*
 * Bridges the BaseContract view and BaseModel: updateTokenFirebase passes this presenter as the
 * model's listener, and each callback is relayed to the view, or dropped when the view is null.
 */
package com.braravia.resilient.digital.modules.base

import com.braravia.resilient.digital.models.RequestUpdateTokenFirebase
import com.braravia.resilient.digital.models.RespServiceGetTokens

class BasePresenter(
    val view: BaseContract.View?
) : BaseContract.Presenter, BaseContract.Model.OnFinishedListener {
    val model = BaseModel()

    override fun updateTokenFirebase(idEmployee: String, body: RequestUpdateTokenFirebase) {
        model.updateTokenFirebase(idEmployee, body, this)
    }

    override fun onFinishedUpdateTokenFirebase() {
        view?.onFinishedUpdateTokenFirebase()
    }

    override fun onFailure(t: Throwable?) {
        view?.onResponseFailure(t)
    }

    override fun onFailureMessage(t: Int?) {
        view?.onResponseMessage(t)
    }

    /**
     * Left empty, so a token result delivered here reaches no view.
     */
    override fun onFinishedGetTokens(response: RespServiceGetTokens?) {

    }
}
