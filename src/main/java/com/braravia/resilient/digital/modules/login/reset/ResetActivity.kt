/*
 * Runs a password-reset screen. The user requests a reset code by username and then enters that
 * code with a new password. When the account cannot ask for a code, the user instead requests a
 * temporary password by username and email. onCreate reads the username extra and calls initViews,
 * which sets built-in labels, starts loading localized login content through dbUtils and asks the
 * presenter whether a code may be requested. whoCallMe records which request is pending, and the
 * Cognito and presenter callbacks read it to choose their reaction.
 */
package com.braravia.resilient.digital.modules.login.reset

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.SendCognitoCodeCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.BodyTemporalPassword
import com.braravia.resilient.digital.models.LoginContent
import com.braravia.resilient.digital.models.ResponseCanAskForCode
import com.braravia.resilient.digital.models.ResponseTemporalPassword
import com.braravia.resilient.digital.modules.base.BaseActivity
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.Cognito
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.StringUtils
import com.braravia.resilient.digital.utilities.Utilities
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils
import java.util.Locale

class ResetActivity : BaseActivity(), ResetContract.View, SendCognitoCodeCallback {

    /**
     * Created in initViews and given this activity as context. Both resetPass overloads report
     * back through this activity's callback methods.
     */
    private lateinit var authentication: Cognito
    /**
     * Built when the activity object is constructed, before onCreate. The presenter reports back
     * through the ResetContract.View methods below, such as onFinishedGetCanAskForCode.
     */
    private val presenter: ResetContract.Presenter = ResetPresenter(this)
    /**
     * Tag of the request in flight: "userName" for sending a code, "code" for submitting the new
     * password and "updateTemporalPassword" for the temporary-password request. onOk, onError and
     * both onResponseMessage overloads branch on it.
     */
    private var whoCallMe: String? = null
    /**
     * Created in initViews. Any progress call before initViews would throw, because the property
     * is lateinit.
     */
    lateinit var progressUtils: ProgressUtils
    private lateinit var activityParent: Activity

    private var userName: String? = null
    /**
     * These message fields start empty. initViews fills most of them from string resources, and
     * the dbUtils listener then replaces them with localized content when the "login" content
     * arrives.
     */
    private var userNotFoundException = ""
    private var newPassword: String = ""
    private var confirmPassword: String = ""
    private var passwordsMissMatch = ""
    private var passwordCannotBeEmpty = ""
    /**
     * code, newPassword and confirmPassword are captured by validateCode and
     * validateNewPasswordForm, read by addNewPassword and cleared in onOk after a successful
     * reset.
     */
    private var code: String = ""
    private var codeMismatchException = ""
    private var passwordResetSuccess = ""
    private var passwordInvalidLabel = ""
    private var passwordNumberLabel = ""
    private var passwordUpperLabel = ""
    private var passwordLowerLabel = ""
    private var passwordSymbolLabel = ""
    private var passwordMustHaveLabel = ""
    private var emailLabel = ""
    private var temporalPasswordLabel = ""
    private var cognitoUser: String=""
    private var emailCognito = ""
    /**
     * True means the send button requests a reset code; false means it requests a temporary
     * password. onFinishedGetCanAskForCode sets it, and until that answer arrives the button sends
     * a code.
     */
    private var sendCodeOperation = true

    /**
     * Each flag tracks the masked state for one of the two click targets that toggle the
     * new-password field. true means the text is currently shown in plain form.
     */
    private var showOrHidePassword: Boolean = true
    private var showOrHideNewPassword: Boolean = true

    var loginContent: LoginContent? = null
    /**
     * Receives the localized content requested in initViews. Only results tagged "login" are used.
     */
    val dbUtils = object : DatabaseUtils.LanguageListener {
        override fun onFinishedinsertContent(flag: Boolean) {}

        override fun onFinishedGetContent(content: Any?, finished: String?) {
            if(finished?.equals("login") == true){
                // The safe cast leaves loginContent null when the content has another type, so the
                // texts and messages keep their built-in values.
                loginContent = content as? LoginContent
                if(loginContent!=null){
                    findViewById<TextView>(R.id.textView_title_reset).text = loginContent?.resetPasswordLabel
                    findViewById<TextView>(R.id.textView_please_enter_user_name).text = loginContent?.enterCodeTextLabel
                    findViewById<TextInputLayout>(R.id.layout_username).hint = loginContent?.usernameLabel
                    findViewById<Button>(R.id.button_send_code).text = loginContent?.sendCodeLabel
                    findViewById<TextView>(R.id.textView_please_review_inbox).text = loginContent?.codeSentLabel
                    findViewById<TextInputLayout>(R.id.layout_new_password).hint = loginContent?.newPasswordLabel
                    findViewById<TextInputLayout>(R.id.layout_new_password_confirm).hint = loginContent?.passwordConfirmLabel
                    findViewById<Button>(R.id.button_submit_new_password).text = loginContent?.submitLabel
                    findViewById<Button>(R.id.button_back_login).text = loginContent?.back2loginLabel

                    userNotFoundException = loginContent?.userNotFoundExceptionLabel.toString()
                    passwordsMissMatch = loginContent?.passwordsMissmatchLabel.toString()
                    passwordCannotBeEmpty = loginContent?.passwordCannotBeEmptyLabel.toString()
                    codeMismatchException = loginContent?.codeMismatchExceptionLabel.toString()
                    passwordResetSuccess = loginContent?.passwordResetSuccessLabel.toString()
                    passwordInvalidLabel = loginContent?.passwordInvalidLabel.toString()
                    passwordNumberLabel = loginContent?.passwordNumberLabel.toString()
                    passwordUpperLabel = loginContent?.passwordUpperLabel.toString()
                    passwordLowerLabel = loginContent?.passwordLowerLabel.toString()
                    passwordMustHaveLabel = loginContent?.passwordMustHaveLabel.toString()
                    emailLabel = loginContent?.emailLabel.toString()
                    temporalPasswordLabel = loginContent?.temporalPasswordLabel.toString()
                }

                // The cancel button label comes from the shared common content, separately from
                // the login content, and is set only when that content exists.
                if(AppData.shared.commonContent != null){
                    val comCont = AppData.shared.commonContent
                    findViewById<Button>(R.id.button_cancel_code).text = comCont?.cancelCommonLabel
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView, so the inflated views use
        // the Login style.
        setTheme(R.style.Login)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acty_reset)

        // Kept so that callbacks can show popups with an Activity reference.
        activityParent = this

        val extras = intent.extras
        if (extras != null) {
            // The username passed by the calling screen; initViews prefills the field with it and
            // sends it to the presenter.
            val cognitoUserStr: String? = extras.getString("userCognito")
            cognitoUser = cognitoUserStr.toString()
        }

        // initViews must run after setContentView, because it looks up views from acty_reset.
        initViews()
    }

    override fun initViews() {
        progressUtils = ProgressUtils(this)

        authentication = Cognito(this)
        // These built-in strings make messages available before the localized content arrives. The
        // dbUtils listener overwrites them when it runs.
        userNotFoundException = getString(R.string.user_not_found)
        passwordsMissMatch = getString(R.string.passwords_miss_match)
        passwordCannotBeEmpty = getString(R.string.password_cannot_be_empty)
        codeMismatchException = getString(R.string.code_miss_match_exception)
        passwordResetSuccess = getString(R.string.password_reset_success)
        passwordInvalidLabel = getString(R.string.passwordMustContain)
        passwordNumberLabel = getString(R.string.one_number)
        passwordUpperLabel = getString(R.string.one_uppercase)
        passwordLowerLabel = getString(R.string.one_lowercase)
        passwordSymbolLabel = getString(R.string.one_symbol)
        emailLabel = getString(R.string.email_label)

        // The device language is reduced to one of four stored codes. For example, "pt" is kept,
        // while "de" or "ja" falls back to "en". The stored code selects which content dbUtils
        // loads.
        val lang = Locale.getDefault().language
        when (lang) {
            "es" -> SharedPreferencesUtils.setProfileData("language","es")
            "pt" -> SharedPreferencesUtils.setProfileData("language","pt")
            "fr" -> SharedPreferencesUtils.setProfileData("language","fr")
            else -> {
                SharedPreferencesUtils.setProfileData("language","en")
            }
        }

        // Reads the language back from preferences, so it uses the code stored just above.
        dbUtils.startGetLoginContent(BaseApplication.room, SharedPreferencesUtils.getProfileData("language"))

        // Prefills the username so the user need not retype it. The presenter receives cognitoUser
        // whether or not it is empty.
        if(cognitoUser.isNotEmpty()){
            findViewById<TextInputEditText>(R.id.input_username).setText(cognitoUser)
        }
        // The answer arrives in onFinishedGetCanAskForCode, which picks between sending a code and
        // requesting a temporary password.
        presenter.getCanAskForCode(cognitoUser)

        findViewById<TextInputLayout>(R.id.layout_email).hint = emailLabel

        // The screen starts on the send-code step with the new-password step hidden. onOk swaps
        // the two after a code is sent.
        val mLayoutSendCode = findViewById<LinearLayout>(R.id.layout_code_send)
        mLayoutSendCode.visibility = View.VISIBLE

        val mLayoutNewPass = findViewById<LinearLayout>(R.id.layout_area_new_password)
        mLayoutNewPass.visibility = View.GONE

        // Handles both request kinds, selected by sendCodeOperation. The online check runs first,
        // so an offline tap only shows the no-internet message.
        findViewById<Button>(R.id.button_send_code).setOnSingleClickListener {
            if (Utilities.isOnline(this)) {
                if(sendCodeOperation){
                    progressUtils.showProgress()
                    userName = findViewById<TextInputEditText>(R.id.input_username).text.toString().trim()
                    // Because of trim(), a username of only spaces counts as empty and gets the
                    // user-not-found popup. userName cannot be null here because toString() always
                    // returns a string.
                    if (userName != null && userName != "") {
                        whoCallMe = "userName"
                        // Tagging whoCallMe before the call makes onOk switch to the new-password
                        // step, or makes onError show the user-not-found message.
                        authentication.resetPass(userName, this)
                    } else {
                        // The progress indicator was shown before this check, so it is dismissed
                        // on this path.
                        progressUtils.dismissProgress()
                        PopUpMessage.showMessage(this, userNotFoundException, "red")
                    }
                }else{
                    userName = findViewById<TextInputEditText>(R.id.input_username).text.toString().trim()
                    emailCognito = findViewById<TextInputEditText>(R.id.input_email).text.toString().trim()
                    // The temporary-password request needs both username and email. No progress
                    // indicator is shown on this path.
                    if(!userName.isNullOrEmpty() && !emailCognito.isNullOrEmpty()){
                        whoCallMe = "updateTemporalPassword"
                        // The presenter's answer is handled in onFinishedUpdateTemporalPassword or
                        // in the onResponseMessage overloads. Both overloads act only while
                        // whoCallMe is "updateTemporalPassword".
                        presenter.updateTemporalPassword(BodyTemporalPassword(userName, emailCognito))
                    }else{
                        PopUpMessage.showMessage(this, getString(R.string.please_fill_in_the_fields), "red")
                    }
                }
            } else {
                Utilities.showMessageNoInternet(this)
            }
        }

        // Cancel leaves the screen through the parent class's back handling.
        findViewById<Button>(R.id.button_cancel_code).setOnSingleClickListener {
            super.onBackPressed()
        }

        // The progress indicator is shown before validation and dismissed on each failed check.
        // When both checks pass it stays up until onOk or onError dismisses it. Offline taps never
        // show it.
        findViewById<Button>(R.id.button_submit_new_password).setOnSingleClickListener {
            if (Utilities.isOnline(this)) {
                progressUtils.showProgress()
                // The order matters: validateCode stores code and validateNewPasswordForm stores
                // newPassword, and addNewPassword sends both.
                if (validateCode()) {
                    if (validateNewPasswordForm()) {
                        addNewPassword()
                    } else {
                        progressUtils.dismissProgress()
                    }
                } else {
                    progressUtils.dismissProgress()
                }
            } else {
                Utilities.showMessageNoInternet(this)
            }
        }

        val mPassword = findViewById<TextInputEditText>(R.id.input_new_password_reset)
        // On every edit the rule icons are refreshed from the current text, so the checklist
        // follows each keystroke.
        mPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                validatePassword(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        // showOrHidePassword starts true, so the first tap masks the field and shows the eye-off
        // icon, and the next tap reveals the text again.
        findViewById<ImageView>(R.id.imageView_show_or_hide_reset).setOnSingleClickListener {
            if (showOrHidePassword) {
                hidePassword()
                findViewById<ImageView>(R.id.imageView_show_or_hide_reset).setImageResource(R.drawable.ic_eye_off)
                showOrHidePassword = false
            } else {
                showPassword()
                findViewById<ImageView>(R.id.imageView_show_or_hide_reset).setImageResource(R.drawable.ic_eye)
                showOrHidePassword = true
            }
        }

        // The surrounding layout switches the same field and icon, but keeps its state in
        // showOrHideNewPassword rather than showOrHidePassword.
        findViewById<LinearLayout>(R.id.layout_imageView_show_or_hide_reset).setOnSingleClickListener {
            if (showOrHideNewPassword) {
                hidePassword()
                findViewById<ImageView>(R.id.imageView_show_or_hide_reset).setImageResource(R.drawable.ic_eye_off)
                showOrHideNewPassword = false
            } else {
                showPassword()
                findViewById<ImageView>(R.id.imageView_show_or_hide_reset).setImageResource(R.drawable.ic_eye)
                showOrHideNewPassword = true
            }
        }

        // Returns to login the same way as the cancel button.
        findViewById<Button>(R.id.button_back_login).setOnSingleClickListener {
            super.onBackPressed()
        }
    }

    /**
     * The cursor position is saved and restored because replacing the transformation method can
     * move the selection.
     */
    private fun showPassword() {
        findViewById<TextInputEditText>(R.id.input_new_password_reset).run {
            val pos = selectionStart
            transformationMethod = HideReturnsTransformationMethod.getInstance()
            setSelection(pos)
        }
    }

    /**
     * Masks the text the same way showPassword reveals it, keeping the cursor where it was.
     */
    private fun hidePassword() {
        findViewById<TextInputEditText>(R.id.input_new_password_reset).run {
            val pos = selectionStart
            transformationMethod = PasswordTransformationMethod.getInstance()
            setSelection(pos)
        }
    }

    /**
     * These two methods let the presenter drive the same progress indicator used by the click
     * handlers.
     */
    override fun showProgress() {
        progressUtils.showProgress()
    }

    override fun hideProgress() {
        progressUtils.dismissProgress()
    }

    /**
     * The progress indicator is always dismissed. The follow-up depends on whoCallMe, and any
     * value other than "userName" or "code" does nothing more.
     */
    override fun onOk(response: Any) {
        progressUtils.dismissProgress()
        if (whoCallMe == "userName") {
            findViewById<LinearLayout>(R.id.layout_code_send).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_area_new_password).visibility = View.VISIBLE
        } else if (whoCallMe == "code") {
            PopUpMessage.showMessage(activityParent, getString(R.string.password_reset_success), "green")
            // The form is cleared and the submit button is hidden, so a second reset cannot be
            // sent during the delay before leaving.
            findViewById<TextInputEditText>(R.id.input_code).setText("")
            findViewById<Button>(R.id.button_submit_new_password).visibility = View.INVISIBLE
            findViewById<TextInputEditText>(R.id.input_new_password_confirm_reset).setText("")
            code = ""
            newPassword = ""
            confirmPassword = ""
            // The 2500 ms delay keeps the success popup visible before the screen closes.
            Handler(Looper.getMainLooper()).postDelayed({
                super.onBackPressed()
            }, 2500)
        }
    }

    /**
     * This method does nothing when data is null. A map answer chooses between the two request
     * modes, and any non-map answer is treated as an unknown user.
     */
    override fun onFinishedGetCanAskForCode(response: ResponseCanAskForCode?) {
        if(Utilities.isOnline(this)){
            if(response?.data != null){
                val canAsk = response.data
                if(canAsk is Map<*,*>){
                    // The map must hold "canAskForCode" as a Boolean: getValue throws when the key
                    // is absent, and the cast fails for any other type.
                    val value1 = (canAsk as Map<Any?, Any?>).getValue("canAskForCode") as Boolean
                    if(value1==true){
                        findViewById<TextView>(R.id.textView_please_enter_user_name).text =  getString(R.string.please_enter_user_name)
                        findViewById<TextInputLayout>(R.id.layout_email).visibility = View.GONE
                        sendCodeOperation = true
                    }else{
                        // In temporary-password mode the email field is shown and the send button
                        // is relabeled. The next tap of that button then goes to the presenter's
                        // updateTemporalPassword path.
                        sendCodeOperation = false
                        findViewById<TextView>(R.id.textView_please_enter_user_name).text = getString(R.string.user_invalid_status)
                        findViewById<TextInputLayout>(R.id.layout_email).hint = emailLabel
                        findViewById<TextInputLayout>(R.id.layout_email).visibility = View.VISIBLE
                        findViewById<Button>(R.id.button_send_code).text = temporalPasswordLabel
                    }
                }else{
                    // An unknown user leaves no request to make, so the send button is hidden and
                    // cancel is relabeled as back to login.
                    findViewById<Button>(R.id.button_cancel_code).text = getString(R.string.back_to_login)
                    findViewById<Button>(R.id.button_send_code).visibility = View.GONE
                    PopUpMessage.showMessage(this, userNotFoundException, "red")
                }
            }
        }else{
            Utilities.showMessageNoInternet(this)
        }
    }

    /**
     * Success requires data to equal "OK" exactly. Any other value, including null, asks the user
     * to try again.
     */
    override fun onFinishedUpdateTemporalPassword(response: ResponseTemporalPassword?) {
        if(Utilities.isOnline(this)){
            if(response?.data != null && response.data == "OK"){
                PopUpMessage.showMessage(this, getString(R.string.successful_temporal_pass_send), "green")
                // Hiding the send button after success stops the temporary password from being
                // requested twice.
                findViewById<Button>(R.id.button_send_code).visibility = View.GONE
                findViewById<Button>(R.id.button_cancel_code).text = getString(R.string.back_to_login)
            }else{
                PopUpMessage.showMessage(this, getString(R.string.please_try_again), "red")
            }
        }else{
            Utilities.showMessageNoInternet(this)
        }
    }

    /**
     * A null throwable is ignored. When offline, the no-internet message is shown whatever the
     * failure was.
     */
    override fun onResponseFailure(throwable: Throwable?) {
        if(throwable!=null){
            if (Utilities.isOnline(this)) {
                val errorCode = throwable.localizedMessage
                // localizedMessage may be null, which counts as no match. Only "userNotFound"
                // gets a message; other failures are silent.
                if(errorCode?.contains("userNotFound") == true){
                    PopUpMessage.showMessage(this, getString(R.string.NotExistsUser), "red")
                }
            } else {
                Utilities.showMessageNoInternet(this)
            }
        }
    }

    /**
     * This overload acts only for the temporary-password request. Status 404 means the user was
     * not found, and any other code, including null, gives the try-again message.
     */
    override fun onResponseMessage(t: Int?) {
        if(Utilities.isOnline(this)){
            if (whoCallMe == "updateTemporalPassword") {
                if(t != null && t == 404){
                    PopUpMessage.showMessage(this.activityParent, getString(R.string.user_not_found), "red")
                }else{
                    PopUpMessage.showMessage(this.activityParent, getString(R.string.please_try_again), "red")
                }
            }
        }else{
            Utilities.showMessageNoInternet(this)
        }
    }

    /**
     * Status 404 is checked only when data is non-null. For example, data null with status 404 and
     * message "x" falls through to the try-again popup. Data null with message "notValidEmail"
     * reports an invalid email.
     */
    override fun onResponseMessage(response: ResponseTemporalPassword?) {
        if (Utilities.isOnline(this)) {
            if (whoCallMe == "updateTemporalPassword") {
                if(response?.data != null) {
                    val status = response.status
                    if(status != null && status == 404){
                        PopUpMessage.showMessage(this.activityParent, getString(R.string.user_not_found), "red")
                        return
                    }
                }
                if(response?.data == null && response?.message == "notValidEmail"){
                    PopUpMessage.showMessage(this.activityParent, getString(R.string.email_invalid), "red")
                }else{
                    PopUpMessage.showMessage(this.activityParent, getString(R.string.please_try_again), "red")
                }
            }
        }else{
            Utilities.showMessageNoInternet(this)
        }
    }

    /**
     * The message is chosen by whoCallMe: user-not-found after sending a code and code-mismatch
     * after submitting one. The red popup is shown for every value.
     */
    override fun onError(response: Any, errorMessage: String) {
        progressUtils.dismissProgress()
        var message = ""
        if (whoCallMe == "userName") {
            message = userNotFoundException
        } else if (whoCallMe == "code") {
            message = codeMismatchException
        }
        PopUpMessage.showMessage(this, message , "red")

    }

    /**
     * This method must run after validateCode and validateNewPasswordForm, which fill code and
     * newPassword. userName is the value captured when the code was sent.
     */
    private fun addNewPassword() {
        whoCallMe = "code"
        authentication.resetPass(userName, code, newPassword, this)
    }

    /**
     * The only check is that the trimmed code is not empty. The Cognito call judges whether the
     * code is correct, and a wrong code ends in onError.
     */
    private fun validateCode(): Boolean {
        code = findViewById<TextInputEditText>(R.id.input_code).text.toString().trim()
        if (code == "") {
            val message = codeMismatchException
            PopUpMessage.showMessage(this, message, "red")
            return false
        }
        return true
    }

    /**
     * Both fields are trimmed before comparison, so "abc " and "abc" match. The checks run in
     * order: both non-empty, then equal, then the password rules. Each failure shows its own popup
     * and returns false.
     */
    private fun validateNewPasswordForm(): Boolean {
        newPassword =
            findViewById<TextInputEditText>(R.id.input_new_password_reset).text.toString().trim()
        confirmPassword =
            findViewById<TextInputEditText>(R.id.input_new_password_confirm_reset).text.toString()
                .trim()

        if (newPassword != "" && confirmPassword != "") {
            if (confirmPassword != newPassword) {
                PopUpMessage.showMessage(this, passwordsMissMatch, "red")
                return false
            }
            // Each returned code (1..5) marks one unmet password rule
            val invalidParameters = StringUtils.validateNewPassword(null,newPassword)
            if (invalidParameters.count()>0) {
                var message = ""
                // The general "invalid" heading is used when rule 1 is not among the
                // failures, or when it is the only failure. Before content loads it uses the
                // built-in label.
                if(!invalidParameters.contains(1) || invalidParameters.count() == 1){
                    message = passwordInvalidLabel
                }
                // Each failed rule from 2 to 5 adds its own line. For example, [1, 3] gives no
                // heading and one uppercase line, while [2] gives the heading plus the number
                // line. Rule 1 never adds a line of its own.
                if(invalidParameters.contains(2)){
                    message += "\n " + passwordNumberLabel
                }
                if(invalidParameters.contains(3)){
                    message += "\n " + passwordUpperLabel
                }
                if(invalidParameters.contains(4)){
                    message += "\n " + passwordLowerLabel
                }
                if(invalidParameters.contains(5)){
                    message += "\n " + passwordSymbolLabel
                }
                PopUpMessage.showMessage(this, message, "red")
                return false
            }
            return true
        } else {
            PopUpMessage.showMessage(this, passwordCannotBeEmpty, "red")
        }
        return false
    }

    /**
     * Rule codes 1 to 5 map to icons iv_property_password1 to iv_property_password5. A rule in the
     * returned list gets the red cross icon and every other rule gets the check icon. An empty
     * list marks all five as met.
     */
    private fun validatePassword(
        password: String
    ) {
        val invalidParameters = StringUtils.validateNewPassword(null, password)
        if (invalidParameters.count() > 0) {
            if (invalidParameters.contains(1)) {
                findViewById<ImageView>(R.id.iv_property_password1).setImageResource(R.drawable.ic_x_circle)
            } else {
                findViewById<ImageView>(R.id.iv_property_password1).setImageResource(R.drawable.icon_feather_check_circle)
            }
            if (invalidParameters.contains(2)) {
                findViewById<ImageView>(R.id.iv_property_password2).setImageResource(R.drawable.ic_x_circle)
            } else {
                findViewById<ImageView>(R.id.iv_property_password2).setImageResource(R.drawable.icon_feather_check_circle)
            }
            if (invalidParameters.contains(3)) {
                findViewById<ImageView>(R.id.iv_property_password3).setImageResource(R.drawable.ic_x_circle)
            } else {
                findViewById<ImageView>(R.id.iv_property_password3).setImageResource(R.drawable.icon_feather_check_circle)
            }
            if (invalidParameters.contains(4)) {
                findViewById<ImageView>(R.id.iv_property_password4).setImageResource(R.drawable.ic_x_circle)
            } else {
                findViewById<ImageView>(R.id.iv_property_password4).setImageResource(R.drawable.icon_feather_check_circle)
            }
            if (invalidParameters.contains(5)) {
                findViewById<ImageView>(R.id.iv_property_password5).setImageResource(R.drawable.ic_x_circle)
            } else {
                findViewById<ImageView>(R.id.iv_property_password5).setImageResource(R.drawable.icon_feather_check_circle)
            }
        }else{
            findViewById<ImageView>(R.id.iv_property_password1).setImageResource(R.drawable.icon_feather_check_circle)
            findViewById<ImageView>(R.id.iv_property_password2).setImageResource(R.drawable.icon_feather_check_circle)
            findViewById<ImageView>(R.id.iv_property_password3).setImageResource(R.drawable.icon_feather_check_circle)
            findViewById<ImageView>(R.id.iv_property_password4).setImageResource(R.drawable.icon_feather_check_circle)
            findViewById<ImageView>(R.id.iv_property_password5).setImageResource(R.drawable.icon_feather_check_circle)
        }

    }
}
