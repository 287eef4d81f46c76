package com.braravia.resilient.digital.modules.passport

import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.components.RequirementsDialogComponent
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.IOnBackPressed
import com.braravia.resilient.digital.interfaces.RequirementSpecialCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.Comment
import com.braravia.resilient.digital.models.ErrorContent
import com.braravia.resilient.digital.models.PassportContent
import com.braravia.resilient.digital.models.RequestCheckBraravia
import com.braravia.resilient.digital.models.RequestSaveRequirementsSpecial
import com.braravia.resilient.digital.models.Requirement
import com.braravia.resilient.digital.models.ResponseCheckApiBraravia
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.Utilities
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PassportFmnt: Fragment(), PassportContract.View, CognitoCallback, IOnBackPressed, ClickListener,
    SwipeRefreshLayout.OnRefreshListener {

    private lateinit var activityParent: AppCompatActivity
    private var css: String? = null
    private var errorContent: ErrorContent? = null
    private var ignoresteps: String? = null
    private var passportContent: PassportContent? = null
    private var requirements: String? = null
    private var titleRequirements: String? = null
    var whoCallMe: String? = null
    val presenter: PassportContract.Presenter = PassportPresenter(this)
    private var comments: List<Comment>? = null
    private var requirementsList: List<Requirement>? = null
    private var requestSendRequirementsSpecial: RequestSaveRequirementsSpecial? = null
    private var url: String? = null

    override fun onClick(vista: View, posicion: Int) {
        // Only position -1 does anything here; every other position is ignored.
        if (posicion == -1) {
            // Tenant "lala" opens the special requirements screen; all other tenants get the
            // requirements dialog over the root view.
            if (SharedPreferencesUtils.getProfileData("tenantId") == "lala") {
                view?.findNavController()?.navigate(R.id.specialRequirementsFmnt)
            } else {
                // If the fragment has no view, no dialog is shown.
                view?.rootView?.let {
                    RequirementsDialogComponent(
                        activityParent,
                        PassportMessageButtonsListener(),
                        callback = object: RequirementSpecialCallback {
                            override fun onRequirementSpecialSent(requestSaveRequirementsSpecial: RequestSaveRequirementsSpecial?) {
                                // A null request from the dialog is dropped, so no save is started
                                // and the stored request is left unchanged.
                                requestSaveRequirementsSpecial?.let {
                                    // The request is kept on the fragment and `whoCallMe` is set
                                    // before the save begins, so both are in place by the time the
                                    // presenter is called.
                                    requestSendRequirementsSpecial = requestSaveRequirementsSpecial
                                    whoCallMe = "saveRequirementsSpecial"
                                    presenter.saveRequirementsSpecial(room = BaseApplication.room, data = it)
                                }
                            }

                        })
                        .setupRequirements(
                            title = titleRequirements,
                            message = requirements,
                            css = css,
                            employeeComments = comments,
                            requirements = requirementsList
                        )
                        .display(layout = it)
                }
            }
        }
    }

    override fun onRefresh() {
        // When offline, none of the content or employee data is reloaded; only the no-internet
        // message is shown.
        if (Utilities.isOnline(activityParent)) {
            dbUtils.startGetPassportContent(BaseApplication.room, AppData.shared.language)
            dbUtils.startGetCrowdsourcingContent(BaseApplication.room, AppData.shared.language)
            dbUtils.startGetCommonContent(BaseApplication.room, AppData.shared.language)
            dbUtils.startGetAppContent(BaseApplication.room, AppData.shared.language)
            // The employee id is sent as text, so a null id becomes the string "null".
            presenter.getVaccinationApplications(AppData.shared.employeeId.toString())
            // Set before `getEmployee` so it already names that call while the request is running.
            whoCallMe = "getEmployee"
            presenter.getEmployee(BaseApplication.room, ignoresteps)
            // The spinner is cleared and the swipe layout hidden right after the requests start,
            // not when they finish.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
            requireView().findViewById<LinearLayout>(R.id.layout_swipe).visibility = View.GONE
        } else
            Utilities.showMessageNoInternet(activityParent)
    }

    private fun getRequirementsSpecial() {
        if (SharedPreferencesUtils.getProfileData("tenantId") == "lala") {
            // A missing project can arrive as null, the literal text "null", an empty string or a
            // single space; all of these mean no project, and no request is sent.
            val project = SharedPreferencesUtils.getProfileData("project").takeUnless { it == null || it == "null" || it == "" || it == " " } ?: ""
            if (project != "") {
                presenter.getRequirementsSpecial(
                    room = BaseApplication.room,
                    employeeId = AppData.shared.employeeId,
                    project = project
                )
            }
        }
    }

    // Sign-in URL for the current environment
    private fun setUrlLoginCheck() {
        url = when ("PROD") {
            "PROD" -> "https://login.microsoftonline.com/YOUR_TENANT_ID/oauth2/v2.0/authorize?client_id=YOUR_CLIENT_ID&response_type=code&response_mode=query&scope=https://tenant.example/InteractiveHubSvcUAT/user_impersonation&state=12345&redirect_uri=https://prod.portal.example/user/passport"
            "STAGE" -> "https://login.microsoftonline.com/YOUR_TENANT_ID/oauth2/v2.0/authorize?client_id=YOUR_CLIENT_ID&response_type=code&response_mode=query&scope=https://tenant.example/InteractiveHubSvcUAT/user_impersonation&state=12345&redirect_uri=https://stage.portal.example/user/passport"
            "QA" -> "https://login.microsoftonline.com/YOUR_TENANT_ID/oauth2/v2.0/authorize?client_id=YOUR_CLIENT_ID&response_type=code&response_mode=query&scope=https://tenant.example/InteractiveHubSvcUAT/user_impersonation&state=12345&redirect_uri=https://qa.portal.example/user/passport"
            else ->  "https://login.microsoftonline.com/YOUR_TENANT_ID/oauth2/v2.0/authorize?client_id=YOUR_CLIENT_ID&response_type=code&response_mode=query&scope=https://tenant.example/InteractiveHubSvcUAT/user_impersonation&state=12345&redirect_uri=https://dev.portal.example/user/passport"
        }
    }

    private fun getDateForApiSof():String{
        // Gives local time with a numeric zone offset, shaped like 2000-01-31T13:45:00+0100. The
        // default locale also governs the digits used.
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()).format(Date())
    }

    private fun checkBodyNotEmpty(requestCheckinBraravia: RequestCheckBraravia): Boolean {
        // Returns false if any field is null or empty. A field holding only spaces still counts as
        // filled.
        return !(requestCheckinBraravia.sessionCode.isNullOrEmpty() || requestCheckinBraravia.ipAddress.isNullOrEmpty()
                || requestCheckinBraravia.browser.isNullOrEmpty() || requestCheckinBraravia.browserVer.isNullOrEmpty()
                || requestCheckinBraravia.os.isNullOrEmpty() || requestCheckinBraravia.osVer.isNullOrEmpty()
                || requestCheckinBraravia.dateReg.isNullOrEmpty())
    }

    override fun onFinishedGetCheckinApiBraravia(response: ResponseCheckApiBraravia?) {
        // The web view is hidden and blanked before the result is checked, so this happens even
        // when the response or its data is null.
        requireView().findViewById<WebView>(R.id.webview).visibility =  View.GONE
        requireView().findViewById<ImageButton>(R.id.btn_close_webview).visibility =  View.GONE
        requireView().findViewById<WebView>(R.id.webview).loadUrl("")
        // Nothing is shown when the data is null or its text form is empty.
        if(response?.data!= null && response.data.toString().isNotEmpty()){
            // Only an explicit true counts as success. A null or false value falls through to the
            // error check.
            if(response.data.successCheckin != null && response.data.successCheckin==true)
                PopUpMessage.showMessage(requireActivity(), passportContent?.successfulBraraviaCheckin.toString(), "green")
            else{
                // A message is shown only when `error` is explicitly true. Otherwise an
                // unsuccessful check-in stays silent.
                if(response.data.error != null && response.data.error==true)
                    PopUpMessage.showMessage(requireActivity(), errorContent?.checkoutNotAvailableLabel.toString(), "red")
            }
        }
    }
    /**
     * Same flow as check-in, but driven by `successCheckout` and its own success text.
     */
    override fun onFinishedGetCheckoutApiBraravia(response: ResponseCheckApiBraravia?) {
        requireView().findViewById<WebView>(R.id.webview).visibility =  View.GONE
        requireView().findViewById<ImageButton>(R.id.btn_close_webview).visibility =  View.GONE
        requireView().findViewById<WebView>(R.id.webview).loadUrl("")
        if(response?.data!= null && response.data.toString().isNotEmpty()){
            if(response.data.successCheckout != null && response.data.successCheckout==true)
                PopUpMessage.showMessage(requireActivity(), passportContent?.successfulBraraviaCheckout.toString(), "green")
            else{
                if(response.data.error != null && response.data.error==true)
                    PopUpMessage.showMessage(requireActivity(), errorContent?.checkoutNotAvailableLabel.toString(), "red")
            }
        }
    }

    /**
     * Does nothing; the callback is implemented only to satisfy the interface.
     */
    override fun onOkGuard(response: Any, token: String, tenantId: String) {
    }

    override fun onPasswordChangedGuard(response: Boolean?, token: String, tenantId: String) {
    }
}
