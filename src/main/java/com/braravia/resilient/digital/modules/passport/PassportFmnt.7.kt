package com.braravia.resilient.digital.modules.passport

import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.components.IncidentNotificationDialogComponent
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.IOnBackPressed
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.CrowdsourcingContent
import com.braravia.resilient.digital.models.Incident
import com.braravia.resilient.digital.models.PassportContent
import com.braravia.resilient.digital.models.RequestAddIncident
import com.braravia.resilient.digital.models.RequestCheckBraravia
import com.braravia.resilient.digital.models.RequestConfirmIncident
import com.braravia.resilient.digital.models.RequestGetRecommendations
import com.braravia.resilient.digital.models.RequestSaveCheckout
import com.braravia.resilient.digital.models.RequestSaveRequirementsSpecial
import com.braravia.resilient.digital.models.RespServiceGetIncidents
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.Cognito
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.Utilities

/**
 * Passport screen fragment acting as view for the presenter and as Cognito callback. whoCallMe
 * records the last request sent so failures can reset the matching UI and a renewed session can
 * repeat it.
 */
class PassportFmnt : Fragment(), PassportContract.View, CognitoCallback, IOnBackPressed, ClickListener,
    SwipeRefreshLayout.OnRefreshListener {

    private lateinit var progressUtils: ProgressUtils
    private var crowdSourcigContent: CrowdsourcingContent? = null
    val presenter: PassportContract.Presenter = PassportPresenter(this)
    private lateinit var activityParent: AppCompatActivity
    /**
     * Must be set before every presenter call; recall() and the failure handlers branch on this
     * exact string.
     */
    var whoCallMe: String? = null
    private var passportContent: PassportContent? = null
    /**
     * Read once when the fragment is created, so a later change to AppData.shared.employeeId is
     * not seen here.
     */
    var idEmployee: Long? = AppData.shared.employeeId
    private var idEmployeeCheckout = ""
    private var today = ""
    val requestSaveCheckout: RequestSaveCheckout = RequestSaveCheckout()
    private var requestGetRequirements: RequestGetRecommendations = RequestGetRecommendations()
    private var idHeadquarter: Long = 0
    private var requestAddIncident: RequestAddIncident? = null
    private var listIncidents: MutableList<Incident>? = null
    private var status: Int? = null
    private var dateToSearch: String? = null
    private var favoriteAreas: String? = null
    private var idIncidentToConfirm: String? = null
    private var requestConfirmIncident: RequestConfirmIncident? = null
    private var requestSendRequirementsSpecial: RequestSaveRequirementsSpecial? = null
    private var requestCheckinBraravia: RequestCheckBraravia? = null
    private var ignoresteps: String? = null


    override fun onFinishedGetIncidents(response: RespServiceGetIncidents?) {
        // The list is cleared before refilling, so stale incidents never survive a new response.
        // If listIncidents is still null, nothing is added and the dialog receives null.
        listIncidents?.clear()
        if (response?.data != null && response.data.isNotEmpty()) {
            response.data?.forEach {
                listIncidents?.add(it)
            }
            view?.rootView?.let { root ->
                val notifMsgs = object : IncidentNotificationDialogComponent.MessageButtonsListener {
                    override fun onAcceptButtonPressed(idIncidentSelected: String, requestConfirmIncidentSelected: RequestConfirmIncident) {
                        // The dialog only supplies the note; the rest of the stored request is
                        // reused. This throws if requestConfirmIncident was never created.
                        requestConfirmIncident!!.note = requestConfirmIncidentSelected.note
                        idIncidentToConfirm = idIncidentSelected
                        // Set before the call so a 401 on confirmation is repeated by recall()
                        // with the same id and request.
                        whoCallMe = "confirmIncident"
                        presenter.confirmIncident(BaseApplication.room, idIncidentToConfirm, requestConfirmIncident)
                    }
                }
                IncidentNotificationDialogComponent(activityParent, notifMsgs)
                    .setupNotifications(crowdSourcigContent, listIncidents)
                    .display(root)
            }
        } else {
            // An empty or missing incident list shows the cannot-confirm dialog, whose accept
            // button does nothing.
            view?.rootView?.let { root ->
                val cannotConfirmListener = object : IncidentNotificationDialogComponent.MessageButtonsListener {
                    override fun onAcceptButtonPressed(idIncidentSelected: String, requestConfirmIncidentSelected: RequestConfirmIncident) {
                    }
                }
                IncidentNotificationDialogComponent(activityParent, cannotConfirmListener)
                    .setupYouCannotConfirmIncident()
                    .display(root)
            }

        }
    }

    override fun onFinishedConfirmIncident() {
        val message = getString(R.string.incident_confirmed_successfully)
        PopUpMessage.showMessage(activityParent, message, "green")
    }

    /**
     * Errors are shown only when a throwable is present and the device is online. Cognito
     * exception names are matched as substrings of the localized message, and every error besides
     * a missing user gets the generic retry label.
     */
    override fun onResponseFailure(throwable: Throwable?) {
        hideProgress()
        throwable?.let { exception ->
            val isOnline = Utilities.isOnline(requireContext())
            if (isOnline) {
                (exception.localizedMessage)?.let { errorCode ->
                    if (errorCode.contains("UserNotConfirmedException")) {
                        PopUpMessage.showMessage(
                            activityParent,
                            passportContent?.pTryAgainLabel.toString(),
                            "red"
                        )
                    } else if (errorCode.contains("UserNotFoundException")) {
                        val message = getString(R.string.NotExistsUser)
                        PopUpMessage.showMessage(activityParent, message, "red")
                    } else {
                        PopUpMessage.showMessage(
                            activityParent,
                            passportContent?.pTryAgainLabel.toString(),
                            "red"
                        )
                    }
                }
            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }

        // Clears the QR area so a failed access request leaves no old access text on screen.
        if (whoCallMe.equals("getQrAccess")) {
            requireView().findViewById<LinearLayout>(R.id.qr_area)
                .setBackgroundResource(R.drawable.background_white)
            requireView().findViewById<TextView>(R.id.textView_access).text = ""
        }

        // A failed check-in or check-out closes the web view and loads an empty URL, so the page
        // from the aborted flow does not stay visible.
        if (whoCallMe.equals("checkinApiBraravia") || whoCallMe.equals(
                "checkoutApiBraravia"
            )
        ) {
            requireView().findViewById<WebView>(R.id.webview).visibility = View.GONE
            requireView().findViewById<ImageButton>(R.id.btn_close_webview).visibility = View.GONE
            requireView().findViewById<WebView>(R.id.webview).loadUrl("")
        }
    }

    /**
     * A 401 renews the session and then repeats the request through onOk and recall(). Any other
     * code, including null, shows the retry message.
     */
    override fun onResponseMessage(t: Int?) {
        hideProgress()
        if (Utilities.isOnline(activityParent)) {
            if (t != null && t == 401) {
                // The progress shown here stays up until onOk's repeated request finishes, or
                // until onCancel or a failure hides it.
                progressUtils.showProgress()
                val cognitoUtilities = Cognito(activityParent)
                // Federated users refresh the token through the presenter. Others log in again
                // with the stored username and password, and this fragment receives the result.
                val isFederated = SharedPreferencesUtils.getProfileData("isFederated")?.toBoolean()

                if (isFederated == true) {
                    presenter.refreshToken()
                } else {

                    cognitoUtilities.userLogin(
                        CryptoUtils.getData("username"),
                        CryptoUtils.getData("password"),
                        this
                    )
                }
            } else if (t != null && (t in 300..599)) {
                PopUpMessage.showMessage(
                    activityParent,
                    passportContent?.pTryAgainLabel.toString(),
                    "red"
                )

                if (whoCallMe.equals("checkinApiBraravia") || whoCallMe.equals(
                        "checkoutApiBraravia"
                    )
                ) {
                    requireView().findViewById<WebView>(R.id.webview).visibility = View.GONE
                    requireView().findViewById<ImageButton>(R.id.btn_close_webview).visibility =
                        View.GONE
                    requireView().findViewById<WebView>(R.id.webview).loadUrl("")
                }
            } else {
                PopUpMessage.showMessage(
                    activityParent,
                    passportContent?.pTryAgainLabel.toString(),
                    "red"
                )

                if (whoCallMe.equals("checkinApiBraravia") || whoCallMe.equals(
                        "checkoutApiBraravia"
                    )
                ) {
                    requireView().findViewById<WebView>(R.id.webview).visibility = View.GONE
                    requireView().findViewById<ImageButton>(R.id.btn_close_webview).visibility =
                        View.GONE
                    requireView().findViewById<WebView>(R.id.webview).loadUrl("")
                }
            }
        } else {
            Utilities.showMessageNoInternet(activityParent)
        }

        // Runs whatever the status or connectivity, like the same reset in onResponseFailure.
        if (whoCallMe.equals("getQrAccess")) {
            requireView().findViewById<LinearLayout>(R.id.qr_area)
                .setBackgroundResource(R.drawable.background_white)
            requireView().findViewById<TextView>(R.id.textView_access).text = ""
        }
    }

    /**
     * The vaccinated badge appears only when both counts are non-zero and equal, e.g. 2 of 2. Null
     * counts pass the zero check and show it only if both are null. The badge is never hidden
     * here.
     */
    private fun checkVaccinated(passportContent: PassportContent?, requiredApplications: Int?, applicationNumber: Int?){
        if(passportContent!=null) {
            if(requiredApplications != 0 && applicationNumber != 0) {
                if (requiredApplications == applicationNumber) {
                    requireView().findViewById<LinearLayout>(R.id.layout_vaccinated).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.layout_vaccinated_circle).setBackgroundResource(R.drawable.background_vaccinated)
                    requireView().findViewById<TextView>(R.id.lbl_vaccined).text = passportContent.vaccinatedLabel
                }
            }
        }
    }

    /**
     * Stores the renewed token before repeating the request, so the repeat carries the new token.
     */
    override fun onOk(response: Any, token: String, tenantId: String) {
        TokenManager.tokenAuth = token
        recall()
    }

    // Repeats the last request, named by whoCallMe, once the session is renewed
    private fun recall() {
        // Each branch resends the request using the parameters saved in fields when it was first
        // made, so those fields must be kept current. An unknown or null whoCallMe only shows the
        // retry message.
        when (whoCallMe) {
            "getIncidents" -> presenter.getIncidents(
                BaseApplication.room,
                idHeadquarter,
                status,
                dateToSearch,
                favoriteAreas
            )
            "getIncidentTypes" -> presenter.getIncidentTypes(
                BaseApplication.room,
                idHeadquarter
            )
            "getFavoriteAreas" -> {
                // Without an employee id there is nothing to request, and nothing is shown to the
                // user.
                if(idEmployee==null) return
                presenter.getFavoriteAreas(BaseApplication.room, idEmployee!!)
            }
            "getEmployee" -> presenter.getEmployee(BaseApplication.room, ignoresteps)
            "getQrAccess" -> presenter.getQrAccess(
                BaseApplication.room,
                AppData.shared.employeeNumber
            )
            "saveCheckout" -> presenter.saveCheckout(
                BaseApplication.room,
                requestSaveCheckout
            )
            "confirmIncident" -> presenter.confirmIncident(
                BaseApplication.room,
                idIncidentToConfirm,
                requestConfirmIncident
            )
            "getRequirements" -> {
                presenter.getRequirements(
                    BaseApplication.room,
                    requestGetRequirements
                )
            }
            "saveRequirementsSpecial" -> presenter.saveRequirementsSpecial(
                BaseApplication.room,
                requestSendRequirementsSpecial
            )
            "checkinApiBraravia" -> presenter.getCheckinApiBraravia(
                BaseApplication.room,
                requestCheckinBraravia
            )
            "checkoutApiBraravia" -> presenter.getCheckoutApiBraravia(
                BaseApplication.room,
                requestCheckinBraravia
            )
            "addIncident" -> presenter.addIncident(
                BaseApplication.room,
                requestAddIncident
            )
            "getFacilityAreas" -> presenter.getFacilityAreas(
                BaseApplication.room,
                idHeadquarter
            )
            "getCheckin" -> presenter.getCheckin(
                BaseApplication.room,
                idEmployeeCheckout,
                today
            )
            else -> {
                PopUpMessage.showMessage(
                    activityParent,
                    passportContent?.pTryAgainLabel.toString(),
                    "red"
                )
            }
        }
    }

    /**
     * Not handled here, so a new-password challenge during re-login leaves the progress visible.
     */
    override fun onNewPasswordRequired(response: Any?) {
    }

    /**
     * Renewing the session failed, so the user is asked to log in. The server label is used unless
     * it is null, empty, or the literal text "null", which can come from converting a null value
     * to a string.
     */
    override fun onCancel(response: Any?) {
        hideProgress()
        var message = getString(R.string.please_login_to_continue)
        if (AppData.shared.commonContent?.loginToContinueLabel != null && AppData.shared.commonContent?.loginToContinueLabel != "null" && AppData.shared.commonContent?.loginToContinueLabel != "") {
            message = AppData.shared.commonContent?.loginToContinueLabel.toString()
        }
        PopUpMessage.showMessage(activityParent, message, "red")
    }

    override fun onPasswordChanged(response: Boolean?, token: String?, tenantId: String?) {
    }
}
