/*
 * Shows a disclaimer, lets the employee tick agreement, sends that choice and then opens the main
 * or onboarding screen. On creation it fills the request from shared app data and asks the
 * presenter for the disclaimer content in the chosen language. The presenter answers through the
 * View callbacks below. whoCallMe records which request was sent last, so that after a 401 the
 * session is renewed, through presenter.refreshToken or a login with stored credentials, and
 * recall repeats that same request. changeDisclaimer keeps the checkbox choice, disclaimerFlag and
 * the request's flag in step.
 */
package com.braravia.resilient.digital.modules.disclaimer

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Base64
import com.bumptech.glide.Glide
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.RequestAddEmployeeDisclaimer
import com.braravia.resilient.digital.models.RespServiceDisclaimer
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.modules.base.BaseActivity
import com.braravia.resilient.digital.modules.base.BaseApplication.Companion.room
import com.braravia.resilient.digital.modules.main.MainActivity
import com.braravia.resilient.digital.modules.onboarding.OnboardingActy
import com.braravia.resilient.digital.utilities.Cognito
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.PopUpMessage.Companion.showMessage
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.Utilities.Companion.isOnline
import com.braravia.resilient.digital.utilities.Utilities.Companion.showMessageNoInternet
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils
import kotlinx.android.synthetic.main.acty_disclaimer.*

class DisclaimerActy : BaseActivity(), DisclaimerContract.View, CognitoCallback {
    private var isAgree: Boolean = false
    lateinit var progressUtils: ProgressUtils
    private var whoCallMe: String? = null
    private var presenter: DisclaimerContract.Presenter = DisclaimerPresenter(this)
    // A single request object serves both the first send and any repeat after a session renewal,
    // so it always carries the latest checkbox state.
    private var requestAddEmployeeDisclaimer: RequestAddEmployeeDisclaimer = RequestAddEmployeeDisclaimer()
    // Read once when the activity is constructed; later changes to AppData are not seen here.
    private var idEmployee: Long? = AppData.shared.employeeId ?: null
    // Captured at construction and used only to pick the next screen after a successful send.
    private var quizConfirmationFlag: Boolean? = AppData.shared.quizConfirmationFlag
    private var disclaimerFlag: Boolean? = AppData.shared.disclaimerFlag
    private val format: String = "json"
    // Stays "en" unless initViews finds a usable language in AppData.
    private var language: String  = "en"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acty_disclaimer)
        setupScreen()
        initViews()
    }

    override fun initViews() {
        progressUtils = ProgressUtils(this)

        val language = AppData.shared.language

        // A null value, the literal text "null" and an empty string all count as missing. For
        // example, a stored "es" requests the Spanish content, while "null" keeps "en".
        if(language != null && language != "null" && language != ""){

            this.language = language

        }

        requestAddEmployeeDisclaimer.idEmployee = idEmployee
        // An unknown stored flag is sent as false.
        requestAddEmployeeDisclaimer.disclaimerFlag = disclaimerFlag ?: false

        // If the employee accepted before, the button is enabled and the box is ticked at once.
        // Otherwise the button keeps its layout state until the box is ticked.
        if (disclaimerFlag != null && disclaimerFlag == true) {

            changeDisclaimer(true)
            checkbox_agree.isChecked = true

        }

        // isChecked is read after the toggle, so ticking enables the button and unticking disables
        // it.
        checkbox_agree.setOnSingleClickListener {

            if(checkbox_agree.isChecked){

                changeDisclaimer(true)

            }else{

                changeDisclaimer(false)

            }

        }

        button_agree_next?.setOnSingleClickListener {

            if (isOnline(this)) {
         
                // The current choice is copied into shared data before the send, whether or not
                // the send succeeds.
                AppData.shared.disclaimerFlag = disclaimerFlag
                // Set before the call so that a 401 reply repeats this send and not the content
                // fetch.
                whoCallMe = "addEmployeeDisclaimer"
                presenter.addEmployeeDisclaimer(room, requestAddEmployeeDisclaimer)

            } else {

                showMessageNoInternet(this)

            }

        }

        // Set before the fetch so that a 401 during it makes recall fetch the content again.
        whoCallMe = "getDisclaimer"
        presenter.getDisclaimer(room, this.format, this.language)

        // Falls back to the local string when the shared common content has no label.
        button_agree_next.text = if(AppData.shared.commonContent?.nextCommonLabel != null){

            AppData.shared.commonContent?.nextCommonLabel.toString()

        }else{
        
             getString(R.string.disclaimer_agree_button)

        }

    }

    override fun showProgress() {
        progressUtils.showProgress()
    }

    // Each token field is stored only when it is present and not empty or "null", so a missing
    // field keeps its earlier value. A null response stores nothing and repeats no request.
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        if (response != null) {
            if (response.idToken != null && response.idToken != "" && response.idToken != "null") {
                TokenManager.tokenAuth = response.idToken
            }
            if (response.accessToken != null && response.accessToken != "" && response.accessToken != "null") {
                CryptoUtils.saveData("tokenAccess", response.accessToken)
            }

            if (response.expiresIn != null) {
                SharedPreferencesUtils.setProfileData("expiresIn", response.expiresIn.toString())
            }

            if (response.tokenType != null && response.tokenType != "" && response.tokenType != "null") {
                SharedPreferencesUtils.setProfileData("tokenType", response.tokenType)
            }
            recall()
        }
    }

    override fun hideProgress() {
        progressUtils.dismissProgress()
    }

    // Each part of the content is applied on its own, so a missing part leaves that view as the
    // layout defines it.
    override fun onFinishedGetDisclaimer(response: RespServiceDisclaimer?) {

        if(response?.privacyPolicyIcon != null && response?.privacyPolicyIcon != "null" && response?.privacyPolicyIcon != ""){

            Glide.with(this).load(response.privacyPolicyIcon).into(imageView_disclaimer)

        }

        if(response?.privacyPolicyTitle != null && response?.privacyPolicyTitle != "null" && response?.privacyPolicyTitle != ""){

            textView_legals_title.text = response.privacyPolicyTitle

        }

        if(response?.privacyPolicyHTML != null && response?.privacyPolicyHTML != "null" && response?.privacyPolicyHTML != ""){

            // The HTML is Base64-encoded and loaded with the "base64" encoding so that characters
            // such as # or % pass through loadData without being read as URL syntax.
            val encodedHtml = Base64.encodeToString(response.privacyPolicyHTML?.toByteArray(), Base64.NO_PADDING)

            webview_disclaimer.loadData(encodedHtml, "text/html", "base64")
            webview_disclaimer.setBackgroundColor(Color.TRANSPARENT)

        }

        if(response?.privacyPolicyConfirmText != null && response?.privacyPolicyConfirmText != "null" && response?.privacyPolicyConfirmText != ""){

            checkbox_agree.text = response.privacyPolicyConfirmText

        }

    }

    // A true quiz flag opens MainActivity. A false or null flag opens OnboardingActy.
    override fun onFinishedAddEmployeeDisclaimer() {

        if (quizConfirmationFlag != null && quizConfirmationFlag == true) {

            val i = Intent(this, MainActivity::class.java)
            startActivity(i)

        } else {

            val i = Intent(this, OnboardingActy::class.java)
            startActivity(i)
        }
    }

    // A null throwable, or one without a localized message, shows nothing.
    // UserNotConfirmedException and every unmatched error show the same generic label, and only
    // UserNotFoundException gets its own text.
    override fun onResponseFailure(throwable: Throwable?) {
        throwable?.let {
            // Online state is checked again, so a failure while offline shows the no-internet
            // message instead of the error.
            if (isOnline(this)) {
                it.localizedMessage?.let { err ->
                    when {
                        err.contains("UserNotConfirmedException") -> {
                            showMessage(
                                this,
                                AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),
                                "red"
                            )
                        }
                        err.contains("UserNotFoundException") -> {
                            showMessage(this, getString(R.string.NotExistsUser), "red")
                        }
                        else -> {
                            showMessage(
                                this,
                                AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),
                                "red"
                            )
                        }
                    }
                }
            } else {
                showMessageNoInternet(this)

            }
        }
    }

    // When the device is offline, every code, including 401, shows only the no-internet message.
    override fun onResponseMessage(t: Int?) {
        if (isOnline(this)) {
            when {
                t == 401 -> {
                    // Session expired: renew it, then the pending request is repeated
                    progressUtils.showProgress()
                    val cognito = Cognito(this)

                    // The flag is stored as text, so any value other than a case-insensitive
                    // "true", or no value at all, takes the stored username and password login.
                    // That answer returns through onOk or onCancel.
                    val flag = SharedPreferencesUtils.getProfileData("isFederated")?.toBoolean()

                    if (flag != null && flag == true) {

                        presenter.refreshToken()

                    } else {
                        cognito.userLogin(
                            CryptoUtils.getData("username"),
                            CryptoUtils.getData("password"),
                            this
                        )
                    }
                }
                // Codes from 300 to 599 and all other non-401 codes show the same generic label.
                t != null && t >= 300 && t < 600 -> {
                    showMessage(
                        this,
                        AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),
                        "red"
                    )
                }
                else -> {

                    showMessage(
                        this,
                        AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),
                        "red"
                    )

                }

            }
        } else {
            showMessageNoInternet(this)

        }
    }

    // The three copies of the choice must change together, because the request sends its own flag
    // and not the checkbox.
    private fun changeDisclaimer(flag: Boolean){

        this.isAgree = flag
        this.disclaimerFlag = flag
        this.requestAddEmployeeDisclaimer.disclaimerFlag = flag

        button_agree_next.isEnabled = flag
        button_agree_next.isClickable = flag
        // The drawable changes together with the enabled state, so a disabled button also looks
        // disabled.
        button_agree_next.setBackgroundResource(if(flag) R.drawable.btn_burple else R.drawable.btn_burple_disabled)

    }

    // Stores the renewed token and tenant before repeating, so the repeated request uses the new
    // session.
    override fun onOk(response: Any, token: String, tenantId: String) {
        TokenManager.tokenAuth = token
        SharedPreferencesUtils.setProfileData("tenantId", tenantId)
        recall()
    }

    // Repeats the last request made before the session was renewed
    private fun recall() {
        // Any other value, including null, sends the disclaimer choice again.
        if (whoCallMe == "getDisclaimer") {

            presenter.getDisclaimer(room, this.format, this.language)

        } else {

            presenter.addEmployeeDisclaimer(room, requestAddEmployeeDisclaimer)

        }
    }


    // A cancelled login closes the progress indicator and repeats no request.
    override fun onCancel(response: Any?) {
        progressUtils.dismissProgress()
        showMessage(
            this,
            AppData.shared.commonContent?.loginToContinueLabel.toString(),
            "red"
        )
    }

    override fun onNewPasswordRequired(response: Any?) {

    }

    override fun onPasswordChanged(response: Boolean?, token: String?, tenantId: String?) {

    }

    override fun onOkGuard(response: Any, token: String, tenantId: String) {

    }

    override fun onPasswordChangedGuard(response: Boolean?, token: String, tenantId: String) {

    }

    // Both callbacks are empty, so any result delivered through this listener is dropped.
    val dbUtils = object : DatabaseUtils.LanguageListener {

        override fun onFinishedinsertContent(flag: Boolean) {

        }

        override fun onFinishedGetContent(content: Any?, finished: String?) {

        }

    }

}
