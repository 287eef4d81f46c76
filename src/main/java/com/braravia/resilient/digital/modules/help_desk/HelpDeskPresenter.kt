/*
 * Links the help desk view to its model. Each request shows progress and passes this presenter to
 * the model as the listener. Each callback hides progress and forwards the result to the matching
 * view method. The view is non-null here, so every result reaches it.
 */
package com.braravia.resilient.digital.modules.help_desk

import com.braravia.resilient.digital.models.RespServiceGetContentHelpCenter

class HelpDeskPresenter(val view: HelpDeskContract.View) :
    HelpDeskContract.Presenter,
    HelpDeskContract.Model.OnFinishedListener {
    /**
     * The model has no fields, so both request kinds can share this one instance.
     */
    val model: HelpDeskModel = HelpDeskModel()

    override fun getContentHelpCenter(
        _format: String,
        language: String,
        templateKey: String
    ) {
        view.showProgress()
        model.getContentHelpCenter(
            _format,
            language,
            templateKey,
            this
        )
    }

    override fun getContentHelpCenterSecondCall(
        _format: String,
        language: String,
        templateKey: String
    ) {
        view.showProgress()
        model.getContentHelpCenterSecondCall(
            _format,
            language,
            templateKey,
            this
        )
    }

    override fun onFinishedGetContentHelpCenter(response: RespServiceGetContentHelpCenter?) {
        view.hideProgress()
        view.onFinishedGetContentHelper(response)
    }

    override fun onFinishedGetContentHelpCenterSecondCall(response: RespServiceGetContentHelpCenter?) {
        view.hideProgress()
        view.onFinishedGetContentHelperSecondCall(response)
    }

    /**
     * Progress is not counted per request. If both requests are in flight, the first reply of any
     * kind hides progress while the other request is still pending.
     */
    override fun onFailureMessage(t: Int?) {
        view.hideProgress()
        view.onResponseMessage(t)
    }

    override fun onFailure(t: Throwable?) {
        view.hideProgress()
        view.onResponseFailure(t)
    }
}
