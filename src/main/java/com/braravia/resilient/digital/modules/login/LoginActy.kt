/*
 * Runs the sign-in screen and routes the user onward once an employee profile is loaded. At
 * startup, initViews either resumes a stored session or shows a two-step form: the username first,
 * then a native password, a browser-based federated sign-in, or both, depending on the provider
 * lookup. Native sign-in results come back through the Cognito callbacks, and federated results
 * come back through onNewIntent. Every successful path ends in presenter.getEmployee, then
 * onFinishedGetEmployee, then a push-token update, content loads and navigation. The shared fields
 * stepNumber, whoCallMe and whereRequestLoginPending record the form step, the pending request
 * that failure handlers react to, and the destination.
 */
package com.braravia.resilient.digital.modules.login

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import android.util.Log
import android.view.View

import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.braravia.resilient.digital.BuildConfig
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.models.AppContent
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.CommonContent
import com.braravia.resilient.digital.models.EmployeeConditions
import com.braravia.resilient.digital.models.FirebaseConfig
import com.braravia.resilient.digital.models.Language
import com.braravia.resilient.digital.models.LoginContent
import com.braravia.resilient.digital.models.RequestUpdateTokenFirebase
import com.braravia.resilient.digital.models.RespGetVersions
import com.braravia.resilient.digital.models.RespServiceEmployeeDetails
import com.braravia.resilient.digital.models.RespServiceGetHotellingConfiguration
import com.braravia.resilient.digital.models.RespServiceGetProviderName
import com.braravia.resilient.digital.models.RespServiceGetStrings
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.ScannerContent
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.models.VaccineContent
import com.braravia.resilient.digital.modules.base.BaseActivity
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.modules.checkoutreminder.CheckOutReminder
import com.braravia.resilient.digital.modules.disclaimer.DisclaimerActy
import com.braravia.resilient.digital.modules.login.reset.ResetActivity
import com.braravia.resilient.digital.modules.main.MainActivity
import com.braravia.resilient.digital.modules.onboarding.OnboardingActy
import com.braravia.resilient.digital.modules.scanner.ScannerActy
import com.braravia.resilient.digital.utilities.ActivityUtils
import com.braravia.resilient.digital.utilities.BaseContextWrapper
import com.braravia.resilient.digital.utilities.Cognito
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.FirebaseMobileUtils
import com.braravia.resilient.digital.utilities.PermissionUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.StringUtils
import com.braravia.resilient.digital.utilities.Utilities
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils
import kotlinx.android.synthetic.main.acty_login.*

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipException

/**
 * Acts as the view for LoginPresenter, whose results arrive in the onFinished* methods and in
 * onResponseFailure/onResponseMessage. It also receives permission results and Cognito sign-in
 * callbacks, so the same fields are written from several asynchronous entry points.
 */
class LoginActy : BaseActivity(), LoginContract.View, PermissionUtils.PermissionCheckCallback, CognitoCallback {

    /**
     * Assigned in initViews. loginUser and addNewPassword go through this instance, while the 401
     * retry in onResponseMessage builds a separate local Cognito.
     */
    private lateinit var authentication: Cognito
    /**
     * Holds the lowercased, trimmed value captured by validateUserForm. It is saved through
     * CryptoUtils in onOk and cleared after the employee profile loads.
     */
    private var username = ""
    /**
     * Set from the password field by validatePasswordForm and validateForm.
     * validateNewPasswordForm also compares it against the new password to reject reuse.
     */
    private var password = ""
    /**
     * Created during field initialization with this view, so it exists before onCreate runs.
     */
    private val presenter : LoginContract.Presenter = LoginPresenter(this)
    /**
     * A single VIEW intent is reused for every federated attempt. Its data is replaced by
     * setOpenURL, but the flags and target package set in openBrowserFederated stay on the
     * instance between attempts.
     */
    private val openURL = Intent(Intent.ACTION_VIEW)
    private var url = ""
    private var newPassword = ""
    /**
     * Null until a provider lookup answers, and reset to null by the back buttons.
     * onFinishedGetProviderName treats null like true when choosing the password-only layout.
     */
    private var showNativeLogin: Boolean? = null
    /**
     * Only overwritten with a non-blank lookup value. The back buttons set it to an empty string
     * rather than null, and the provider branches test only for null. So after going back, a
     * lookup without a provider name still counts as having one, and with showNativeLogin true the
     * password and federated layout is shown.
     */
    private var providerName: String? = null
    private lateinit var activityParent: Activity
    /**
     * Filled only inside the getTokenFirebase completion listener, after the asynchronous request
     * succeeds.
     */
    private lateinit var tokenFirebase: String
    /**
     * The body sent to presenter.updateTokenFirebase. Its token comes from getTokenFirebase or
     * from the stored value read in onFinishedGetEmployee.
     */
    private var requestTokenFirebase = RequestUpdateTokenFirebase()
    val gson = Gson()
    private var jsonFirebase = ""
    /**
     * Derived from the build flavor in initViews and used only to choose the Firebase
     * configuration.
     */
    private var environment = ""
    /**
     * Passed to every getEmployee call. It starts as a fixed value in initViews and is set to null
     * after the first profile is processed, so later calls pass null.
     */
    private var ignoresteps: String? = null
    /**
     * Acts as the cursor of the first-run string download chain, which moves en, es, fr, pt in
     * onFinishedGetStrings. Afterwards it holds the language chosen by setDeviceLanguage.
     */
    private var specificDeviceLanguage = "en"
    /**
     * True until the "firstTime" preference is found, or until the first-run chain finishes and
     * writes it.
     */
    var firstTime = true
    private var pleaseTryAgainLabel = ""
    private var notAuthorizedException = ""
    private var passwordCannotBeEmptyLabel = ""
    private var enterNewPasswordLabel = ""
    private var passwordInvalidLabel = ""
    private var passwordNumberLabel = ""
    private var passwordUpperLabel = ""
    private var passwordLowerLabel = ""
    private var passwordSymbolLabel = ""
    private var passwordsMissMatch = ""
    /**
     * grantType, code, clientId and redirectUri are the arguments of presenter.getTokens in
     * onNewIntent. redirectUri is the same text as the redirect_uri in the setOpenURL links,
     * because OAuth token exchange requires the redirect to match the one used for the
     * authorization request.
     */
    private var grantType = "authorization_code"
    private var code = ""
    private var clientId = ""
    private var redirectUri = "app://com.braravia.resilient.digital"
    private var nextLabel = ""
    private var loginLabel = ""
    /**
     * Either "guard", "collaborator" or null. onFinishedGetStrings and
     * onFinishedUpdateTokenFirebase read it to choose between goToGuardApp and goTo, and null
     * means neither navigates.
     */
    private var whereRequestLoginPending: String? = null
    /**
     * Form step: 1 means the username is being entered, 2 means the provider lookup is requested
     * or the password is shown, and 3 or more means a native sign-in is in progress. Back presses,
     * onCancel and a failed provider lookup move it down by one.
     */
    private var stepNumber = 1
    /**
     * The text after "@" for email usernames, otherwise the whole username. It is the key sent to
     * getProviderName.
     */
    private var domain = ""
    /**
     * True means the next tap on the eye icon masks the password field. showOrHideNewPassword
     * plays the same role for the new-password field.
     */
    private var showOrHidePassword = true
    private var showOrHideNewPassword = true
    /**
     * Records which presenter request is outstanding ("getProviderName", "getTokens",
     * "getEmployee", "updateTokenFirebase"). The failure handlers use it to decide whether to roll
     * back the step or continue the flow.
     */
    private var whoCallMe: String? = null
    private var installWebBrowser = ""
    private var passwordMustHaveLabel = ""
    private lateinit var baseContextWrapper: BaseContextWrapper
    private lateinit var firebaseConfig : FirebaseConfig
    lateinit var progressUtils: ProgressUtils
    var appContent: AppContent? = null
    var loginContent: LoginContent? = null
    var commonContent: CommonContent? = null


    /**
     * The theme is applied before super.onCreate and setContentView so the inflated layout picks
     * it up. activityParent is assigned before initViews because the presenter calls made there
     * receive it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        setTheme(R.style.Login)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acty_login)
        activityParent = this
        setupSplashLogin()


        initViews()

    }

     /**
      * The empty override swallows the system back press, so the only way back is the on-screen
      * arrow.
      */
     override fun onBackPressed() {

    }

    /**
     * Requests permissions, loads default labels, shows the version, picks the environment and
     * initializes Firebase. It then branches on whether an encrypted token is stored: a stored
     * token resumes the session without the form, and no token shows the username step. Finally it
     * wires every button.
     */
    override fun initViews() {


        // The result arrives in onPermissionCheckGranted/Denied, which enable or disable the login
        // button.
        PermissionUtils.checkAllPermissions(this)

        progressUtils = ProgressUtils(this)

        // Setup Cognito User
        try {
            authentication = Cognito(this)
        } catch (zip: ZipException) {
            println("error: $zip")
        }

        // These resource strings are defaults only. The "login" branch of dbUtils overwrites most
        // of them once localized login content loads.
        pleaseTryAgainLabel = this.getString(R.string.please_try_again)
        notAuthorizedException = this.getString(R.string.NotExistsUser)
        passwordCannotBeEmptyLabel = this.getString(R.string.password_cannot_be_empty)
        enterNewPasswordLabel  = this.getString(R.string.please_enter_a_new_password)
        passwordsMissMatch = this.getString(R.string.passwords_miss_match)
        passwordInvalidLabel = this.getString(R.string.passwordMustContain)
        passwordNumberLabel = this.getString(R.string.one_number)
        passwordUpperLabel = this.getString(R.string.one_uppercase)
        passwordLowerLabel = this.getString(R.string.one_lowercase)
        passwordSymbolLabel = this.getString(R.string.one_symbol)
        nextLabel = this.getString(R.string.Profile_next_button)
        loginLabel = this.getString(R.string.login)
        installWebBrowser = this.getString(R.string.install_web_browser)

        // The installed versionName is kept in AppData.shared.version. onFinishedGetVersions
        // compares it with the server value.
        val manager = this.packageManager
        val info = manager.getPackageInfo(
            this.packageName, 0
        )
        AppData.shared.version = info.versionName

        var message = this.getString(R.string.version) + " " + AppData.shared.version
        this.textView_version.text = message


        ignoresteps = "sympthoms"

        // Each flavor shows the same logo and differs only in the environment key. A PROD flavor
        // built as release is refined to PROD_RELEASE, so PROD alone means a non-release PROD
        // build.
        if(BuildConfig.FLAVOR == "PROD"){
            this.img_brand.setImageResource(R.drawable.ic_resilient_logo)
            environment = "PROD"

            if(BuildConfig.BUILD_TYPE == "release"){
                environment = "PROD_RELEASE"
            }
        }else if(BuildConfig.FLAVOR == "STAGE"){
            this.img_brand.setImageResource(R.drawable.ic_resilient_logo)
            environment = "STAGE"
        }else if(BuildConfig.FLAVOR == "QA"){
            this.img_brand.setImageResource(R.drawable.ic_resilient_logo)
            environment = "QA"
        }else{
            this.img_brand.setImageResource(R.drawable.ic_resilient_logo)
            environment = "DEV"
        }

        // Initialize Firebase
        firebaseConfig = FirebaseMobileUtils.getFirebaseConfigurations(this, environment)
        jsonFirebase = gson.toJson(firebaseConfig)


        // Options are built from the first client entry and its first API key. An empty client or
        // api_key list would throw IndexOutOfBoundsException here.
        val builder = FirebaseOptions.Builder()
            .setGcmSenderId(firebaseConfig.project_info.project_number)
            .setDatabaseUrl(firebaseConfig.project_info.firebase_url)
            .setProjectId(firebaseConfig.project_info.project_id)
            .setStorageBucket(firebaseConfig.project_info.storage_bucket)
            .setApplicationId(firebaseConfig.client[0].client_info.mobilesdk_app_id)
            .setApiKey(firebaseConfig.client[0].api_key[0].current_current_key)
        val options = builder.build()

        // FirebaseApp.initializeApp throws IllegalStateException if the default app already
        // exists, so it is only called when no app is registered, for example when the activity is
        // recreated.
        val firebaseApps = FirebaseApp.getApps(this)
        if (firebaseApps.isEmpty()) {
            FirebaseApp.initializeApp(this, options)
        }

        // A missing or empty "firstTime" preference marks a first launch. That seeds a default
        // tenantId and starts the push-token fetch. The preference is written only at the end of
        // the first-run string chain.
        if (SharedPreferencesUtils.getProfileData("firstTime") == null || SharedPreferencesUtils.getProfileData("firstTime") == "") {
            SharedPreferencesUtils.setProfileData("tenantId", "braravia")

            getTokenFirebase()

        } else {
            firstTime = false

        }



        // A stored token means a previous sign-in, so the form is skipped and the session resumes
        // on the guard or collaborator path.
        if (CryptoUtils.getData("token") != null && CryptoUtils.getData("token") != "") {

            SharedPreferencesUtils.setProfileData("isFromLogin", "true")

            // Guard sessions fetch strings with the "3" argument and show progress.
            // onFinishedGetStrings then reads whereRequestLoginPending and calls goToGuardApp. If
            // no language is stored, no request is made and the screen waits.
            if (SharedPreferencesUtils.getProfileData("guard") != null && SharedPreferencesUtils.getProfileData("guard") != "") {
                showProgress()
                whereRequestLoginPending = "guard"
                val specificDeviceLanguage = SharedPreferencesUtils.getProfileData("language")
                if (specificDeviceLanguage != null) {
                    presenter.getStrings(activityParent, BaseApplication.room, "json", specificDeviceLanguage,"3")
                }
            }else{

                // Picks the cached strings bundle for the stored language. Any other language
                // leaves content null, and null is still passed to startInsertContent.
                var content: Language? = null

                when(SharedPreferencesUtils.getProfileData("language")){
                    "en" -> content = SharedPreferencesUtils.getStringsContent("enContent")
                    "es" -> content = SharedPreferencesUtils.getStringsContent("esContent")
                    "pt" -> content = SharedPreferencesUtils.getStringsContent("ptContent")
                    "fr" -> content = SharedPreferencesUtils.getStringsContent("frContent")
                }

                // The insert uses the stored language preference, while the three reads use
                // AppData.shared.language. Their results arrive in the dbUtils listener.
                dbUtils.startInsertContent(content, SharedPreferencesUtils.getProfileData("language"), BaseApplication.room)
                dbUtils.startGetCommonContent(BaseApplication.room, AppData.shared.language)
                dbUtils.startGetAppContent(BaseApplication.room,  AppData.shared.language)
                dbUtils.startGetVaccinationContent(BaseApplication.room,  AppData.shared.language)
                whereRequestLoginPending = "collaborator"

                // Without cached employee details, the stored token is refreshed and the profile
                // re-fetched: onFinishedRefreshToken calls getEmployee. With cached details,
                // navigation happens directly through goTo.
                if (SharedPreferencesUtils.getEmployeeDetails("employeeDetails") == null) {
                    getTokenFirebase()
                    SharedPreferencesUtils.setProfileData("isFromLogin", "false")

                    presenter.refreshToken()
                } else {
                    setEmployeeDetails(SharedPreferencesUtils.getEmployeeDetails("employeeDetails"))
                    firstTime = false
                    goTo()

                }

            }

        } else {

            // Without a token the username step is shown. Strings are requested with the "2"
            // argument, in English on the first launch and otherwise in the device locale
            // language. On a first launch that request starts the four-language chain in
            // onFinishedGetStrings.
            setupLogin()

            specificDeviceLanguage = if (firstTime) "en" else Locale.getDefault().language

            this.layout_splash.visibility = View.GONE

            presenter.getStrings(activityParent, BaseApplication.room,"json", specificDeviceLanguage,"2")

            setUsername()
        }

        // The layout and the arrow image share this logic. Both step back one, forget the provider
        // result and let manageBackButton redraw. For example, with the password shown at step 2,
        // a tap gives step 1 and the username layout.
        this.layout_imageView_arrow_back?.setOnSingleClickListener {
            stepNumber -= 1
            showNativeLogin = null
            providerName = ""

            manageBackButton()
        }

        this.imageView_arrow_back?.setOnSingleClickListener {
            stepNumber -= 1
            showNativeLogin = null
            providerName = ""

            manageBackButton()
        }

        // Skips native password entry and opens the provider's authorize page using the stored
        // providerName. The browser result returns in onNewIntent.
        this.button_login_federated?.setOnSingleClickListener {
            if (Utilities.isOnline(this)) {
                stepNumber += 1
                progressUtils.showProgress()
                setOpenURL()
                openBrowserFederated()
            } else {
                Utilities.showMessageNoInternet(this)
            }
        }

        // Both the layout and the icon toggle masking. Each tap flips the flag and swaps the eye
        // icon, so the two stay in sync whichever view is tapped.
        this.layout_imageView_show_or_hide.setOnSingleClickListener {
            if(showOrHidePassword){
                hidePassword()
                this.imageView_show_or_hide.setImageResource(R.drawable.ic_eye_off)
                showOrHidePassword = false
            }else{
                showPassword()
                this.imageView_show_or_hide.setImageResource(R.drawable.ic_eye)
                showOrHidePassword = true
            }
        }

        this.imageView_show_or_hide.setOnSingleClickListener {
            if(showOrHidePassword){
                hidePassword()
                this.imageView_show_or_hide.setImageResource(R.drawable.ic_eye_off)
                showOrHidePassword = false
            }else{
                showPassword()
                this.imageView_show_or_hide.setImageResource(R.drawable.ic_eye)
                showOrHidePassword = true
            }
        }

        // Same toggle for the new-password field, tracked by its own flag.
        this.layout_imageView_new_show_or_hide.setOnSingleClickListener {
            if(showOrHideNewPassword){
                hidePasswordNew()
                this.imageView_new_show_or_hide.setImageResource(R.drawable.ic_eye_off)
                showOrHideNewPassword = false
            }else{
                showPasswordNew()
                this.imageView_new_show_or_hide.setImageResource(R.drawable.ic_eye)
                showOrHideNewPassword = true
            }
        }

        this.imageView_new_show_or_hide.setOnSingleClickListener {
            if(showOrHideNewPassword){
                hidePasswordNew()
                this.imageView_new_show_or_hide.setImageResource(R.drawable.ic_eye_off)
                showOrHideNewPassword = false
            }else{
                showPasswordNew()
                this.imageView_new_show_or_hide.setImageResource(R.drawable.ic_eye)
                showOrHideNewPassword = true
            }
        }

        // Re-runs the password rules on every keystroke so the rule icons update live.
        this.input_new_password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                validatePassword(s.toString())

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // At step 1 a valid username moves to step 2 and triggers the provider lookup. At any
        // later step a non-empty password advances the step, for example 2 to 3, and manageButton
        // then starts native sign-in. Invalid input leaves stepNumber unchanged.
        this.button_login?.setOnSingleClickListener {

            if (Utilities.isOnline(this)) {
                if (stepNumber == 1) {
                    if (validateUserForm()) {
                        stepNumber += 1

                        manageButton()

                    }
                } else {
                    if (validatePasswordForm()) {
                        stepNumber += 1

                        manageButton()
                    }
                }
            } else {
                Utilities.showMessageNoInternet(this)
            }

        }

        // Passes the current username, which is empty if the user has not completed step 1.
        this.textView_reset_password.setOnSingleClickListener{
            val nextActivity = Intent(this, ResetActivity::class.java)
            nextActivity.putExtra("userCognito",username)
            startActivity(nextActivity)
        }

        // Progress is shown before validation. It is dismissed right away if validation fails,
        // otherwise it stays up until the Cognito change-password callback hides it.
        this.button_submit_new_password?.setOnSingleClickListener {
            if (Utilities.isOnline(this)) {
                progressUtils.showProgress()

                if (validateNewPasswordForm()) {
                    addNewPassword()
                } else {
                    progressUtils.dismissProgress()
                }

            } else {
                Utilities.showMessageNoInternet(this)
            }
        }

    }

    /**
     * Builds the authorize URL for the current flavor with providerName inserted as the identity
     * provider. String concatenation turns a null providerName into the text "null". The redirect
     * target matches redirectUri so the browser returns to this app.
     */
    private fun setOpenURL() {
        when {
            BuildConfig.FLAVOR == "PROD" -> {
                url = "https://auth-prod.example/oauth2/authorize?response_type=code&client_id=YOUR_PROD_CLIENT_ID&identity_provider=" + providerName + "&scope=openid%20aws.cognito.signin.user.admin&redirect_uri=app://com.braravia.resilient.digital"
                openURL.data = Uri.parse(url)
            }
            BuildConfig.FLAVOR == "STAGE" -> {
                url = "https://auth-stage.example/oauth2/authorize?response_type=code&client_id=YOUR_STAGE_CLIENT_ID&identity_provider=" + providerName + "&scope=openid%20aws.cognito.signin.user.admin&redirect_uri=app://com.braravia.resilient.digital"
                openURL.data = Uri.parse(url)
            }
            BuildConfig.FLAVOR == "QA" -> {
                url = "https://auth-qa.example/oauth2/authorize?response_type=code&client_id=YOUR_QA_CLIENT_ID&identity_provider=" + providerName + "&scope=openid%20aws.cognito.signin.user.admin&redirect_uri=app://com.braravia.resilient.digital"
                openURL.data = Uri.parse(url)
            }
            else -> {
                url = "https://auth-dev.example/oauth2/authorize?response_type=code&client_id=YOUR_DEV_CLIENT_ID&identity_provider=" + providerName + "&scope=openid%20aws.cognito.signin.user.admin&redirect_uri=app://com.braravia.resilient.digital"
                openURL.data = Uri.parse(url)
            }
        }
    }

    /**
     * Launches openURL in a new task. For one specific tenant it tries a fixed list of browser
     * packages in order, each ActivityNotFoundException falling through to the next. The last
     * attempt clears the package so the system picks any handler. Other tenants go straight to the
     * system choice.
     */
    private fun openBrowserFederated() {
        openURL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        if (intent.resolveActivity(packageManager) != null) {

            // The tenantId read here may have just been written by onFinishedGetProviderName,
            // which saves it before calling this method.
            if(SharedPreferencesUtils.getProfileData("tenantId") == "benavides"){

                var error = false

                openURL.`package` = "com.microsoft.emmx"

                try {
                    startActivity(openURL)
                } catch (ex: ActivityNotFoundException) {

                    openURL.`package` = "org.mozilla.firefox"
                    try {
                        startActivity(openURL)
                    } catch (ex: ActivityNotFoundException) {

                        openURL.`package` = "com.sec.android.app.sbrowser"
                        try {
                            startActivity(openURL)
                        } catch (ex: ActivityNotFoundException) {

                            openURL.`package` = "com.opera.browser"
                            try {
                                startActivity(openURL)
                            } catch (ex: ActivityNotFoundException) {

                                openURL.`package` = "com.opera.touch"
                                try {
                                    startActivity(openURL)
                                } catch (ex: ActivityNotFoundException) {

                                    // A null package makes the intent implicit, so any installed
                                    // app that handles the URL can open it.
                                    openURL.`package` = null
                                    try {
                                        startActivity(openURL)
                                    } catch (ex: ActivityNotFoundException) {
                                        hideProgress()
                                        error = true
                                    }
                                }
                            }
                        }
                    }
                }

                // Set only when every attempt, including the implicit one, failed. The innermost
                // catch has already hidden the progress.
                if (error) {
                    PopUpMessage.showMessage(this, installWebBrowser, "red")
                }

            }else{

                try {
                    startActivity(openURL)
                } catch (ex: ActivityNotFoundException) {
                    hideProgress()
                    PopUpMessage.showMessage(this, installWebBrowser, "red")
                }

            }

        } else {
            // Reached when resolveActivity finds no handler. Progress is hidden and the
            // install-a-browser message is shown without attempting a launch.
            hideProgress()
            PopUpMessage.showMessage(this, installWebBrowser, "red")
        }
    }

    /**
     * Replacing the transformation method can move the cursor, so the selection start is saved and
     * restored around the change.
     */
    private fun showPassword(){
        val et: TextInputEditText = this.findViewById(R.id.input_password)
        val pos = et.selectionStart
        et.transformationMethod = HideReturnsTransformationMethod.getInstance() as TransformationMethod?
        et.setSelection(pos)
    }

    private fun hidePassword(){
        val et: TextInputEditText = this.findViewById(R.id.input_password)
        val pos = et.selectionStart
        et.transformationMethod = PasswordTransformationMethod.getInstance() as TransformationMethod?
        et.setSelection(pos)
    }

    private fun showPasswordNew(){
        val et: TextInputEditText = this.findViewById(R.id.input_new_password)
        val pos = et.selectionStart
        et.transformationMethod = HideReturnsTransformationMethod.getInstance() as TransformationMethod?
        et.setSelection(pos)
    }

    private fun hidePasswordNew(){
        val et: TextInputEditText = this.findViewById(R.id.input_new_password)
        val pos = et.selectionStart
        et.transformationMethod = PasswordTransformationMethod.getInstance() as TransformationMethod?
        et.setSelection(pos)
    }

    /**
     * Handles the browser redirect back into the app for any intent whose scheme is "app". A
     * "code=" in the URI goes to the authorization-code exchange. Otherwise the fragment is
     * searched for an id_token, which is used directly.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        progressUtils.dismissProgress()

        if (intent?.scheme != null && "app" == intent.scheme) {

            val data = intent.data

            val wrapCode: List<String>? = data?.toString()?.let {
                Regex(pattern = "code=").split(input = it, limit = 0).map { it.trim() }
            }

            // Treats an absent second part, an empty string or the text "null" as no code, and
            // falls through to the fragment parsing.
            if ((wrapCode?.getOrNull(1)) != null && wrapCode[1] != "" && wrapCode[1] != "null") {
                code = wrapCode[1]


                // The client id must be the same one setOpenURL used for this flavor, because the
                // code was issued to it.
                clientId = when {
                    BuildConfig.FLAVOR == "PROD" -> {
                        "YOUR_PROD_CLIENT_ID"
                    }
                    BuildConfig.FLAVOR == "STAGE" -> {
                        "YOUR_STAGE_CLIENT_ID"
                    }
                    BuildConfig.FLAVOR == "QA" -> {
                        "YOUR_QA_CLIENT_ID"
                    }
                    else -> {
                        "YOUR_DEV_CLIENT_ID"
                    }
                }

                // Tags the request so onResponseFailure/onResponseMessage know a token exchange,
                // not a provider lookup, failed.
                whoCallMe = "getTokens"

                presenter.getTokens(
                    BaseApplication.room,
                    grantType,
                    code, clientId, redirectUri
                )

            } else {

                // Splits the fragment on both "=" and "&" into one flat list. For example,
                // "id_token=AAA&access_token=BBB" becomes ["id_token","AAA","access_token","BBB"].
                val tokens: List<String>? = data?.encodedFragment?.let {
                    Regex(pattern = "=|&").split(input = it, limit = 0).map { it.trim() }
                }

                var token: String? = null
                var getToken = false

                if (tokens != null) {
                    for (i in tokens.indices) {
                        // getToken is set after the check, so the element following "id_token" is
                        // the one captured. If several id_token pairs appear, the last wins.
                        if (getToken) {
                            token = tokens[i]

                            TokenManager.setTokenAuth(tokens[i])
                        }

                        getToken = tokens[i] == "id_token"

                        if (tokens[i] == "access_token") {

                        }

                    }
                }

                // Without an id_token nothing further happens. Progress was already dismissed at
                // the top of this method.
                if (token != null) {
                    SharedPreferencesUtils.setProfileData("isFederated", "true")
                    whereRequestLoginPending = "collaborator"
                    whoCallMe = "getEmployee"
                    presenter.getEmployee(BaseApplication.room, ignoresteps)
                }
            }
        }
    }

    /**
     * The result comes back through onOk, onOkGuard, onCancel or onNewPasswordRequired.
     */
    private fun loginUser(username: String, password: String) {
        authentication.userLogin(username, password, this)
    }

    /**
     * Acts on the already-advanced step. Step 1 redraws the username layout, step 2 asks the
     * server for the domain's provider, and any higher step attempts native sign-in.
     */
    private fun manageButton() {

        when (stepNumber) {
            1 -> setUsername()
            2 -> {
                whoCallMe =
                    "getProviderName"
                presenter.getProviderName(BaseApplication.room, domain)
            }
            else -> {
                // Progress stays visible on success until a Cognito callback hides it, and is
                // removed immediately when the form fails validation.
                progressUtils.showProgress()

                if(validateForm()){
                    loginUser(username, password)

                }else{
                    progressUtils.dismissProgress()
                }
            }
        }
    }

    /**
     * Only redraws at step 1. Going back from higher steps changes stepNumber but leaves the
     * current layout as it is.
     */
    private fun manageBackButton() {

        if(stepNumber == 1){
            setUsername()
        }
    }

    /**
     * Shows only the username field, with the button labelled as next, and hides the password,
     * federated and reset-password views.
     */
    private fun setUsername() {
        this.textView_user_name.visibility = View.GONE
        this.imageView_arrow_back.visibility = View.GONE
        this.layout_federated.visibility = View.GONE
        this.layout_username.visibility = View.VISIBLE
        this.layout_password_complete.visibility = View.GONE
        this.button_login.text = nextLabel
        this.textView_reset_password.visibility = View.GONE
    }

    /**
     * Shows the password field without the federated option. The entered username is shown above
     * it with a back arrow.
     */
    private fun setPassword() {
        this.textView_user_name.visibility = View.VISIBLE
        this.imageView_arrow_back.visibility = View.VISIBLE
        this.layout_federated.visibility = View.GONE
        this.layout_username.visibility = View.GONE
        this.layout_password_complete.visibility = View.VISIBLE
        this.button_login.text = loginLabel
        this.textView_reset_password.visibility = View.VISIBLE
    }

    /**
     * Same as setPassword, but the federated sign-in block is also visible.
     */
    private fun setPasswordAndFederated() {
        this.textView_user_name.visibility = View.VISIBLE
        this.imageView_arrow_back.visibility = View.VISIBLE
        this.layout_federated.visibility = View.VISIBLE
        this.layout_username.visibility = View.GONE
        this.layout_password_complete.visibility = View.VISIBLE
        this.button_login.text = loginLabel
        this.textView_reset_password.visibility = View.VISIBLE
    }

    /**
     * Re-reads the password and turns the validateFields code into a popup. Code 1, an empty
     * username or password, shows the fill-all-fields message and returns false. Any code without
     * a branch returns true.
     */
    private fun validateForm() :Boolean {

        password = this.input_password.text.toString().trim()


        when (validateFields()) {
            1 -> {


                val message = AppData.shared.commonContent?.fillAllFieldsLabel ?: getString(R.string.please_fill_in_the_fields)
                PopUpMessage.showMessage(this, message, "red")

                return false
            }
            3 -> {

                val message = loginContent?.checkUserInputLabel ?: getString(R.string.user_incorrect_format)
                PopUpMessage.showMessage(this, message, "red")

                return false
            }
            4 -> {

                val message = loginContent?.incorrectUsernameOrPasswordLabel ?: getString(R.string.messageMailPass)
                PopUpMessage.showMessage(this, message, "red")

                return false
            }
            else -> return true
        }

    }

    /**
     * Returns 1 when either stored credential is an empty string, otherwise 0.
     */
    private fun validateFields() :Int{

        var hasErrors = 0

        if ((username == "") || (password == ""))
        {
            hasErrors = 1
        }

        return hasErrors
    }

    private fun validateUserForm() :Boolean {

        username = this.input_username.text.toString().toLowerCase(Locale.getDefault()).trim()

        if ((username == "")) {

            val fillAllFieldsLabel = AppData.shared.commonContent?.fillAllFieldsLabel
            // The server label is used only if it is not null, the text "null", empty or a single
            // space. Otherwise the bundled resource string is shown.
            val message = if (fillAllFieldsLabel != null && fillAllFieldsLabel != "null" && fillAllFieldsLabel != "" && fillAllFieldsLabel != " ") fillAllFieldsLabel else getString(R.string.please_fill_in_the_fields)

            PopUpMessage.showMessage(this, message, "red")

            return false
        } else {

            if(Utilities.isEmailValid(username)){
                domain = username.split("@")[1]
            }else{
                domain = username
            }

            this.textView_user_name.text = username

            return true
        }
    }

    /**
     * The password is trimmed before the empty check, so a value of only spaces is rejected.
     */
    private fun validatePasswordForm() :Boolean {

        password = this.input_password.text.toString().trim()

        if ((password == "")) {
            val fillAllFieldsLabel = AppData.shared.commonContent?.fillAllFieldsLabel
            val message = if (fillAllFieldsLabel != null && fillAllFieldsLabel != "null" && fillAllFieldsLabel != "" && fillAllFieldsLabel != " ") fillAllFieldsLabel else getString(R.string.please_fill_in_the_fields)

            PopUpMessage.showMessage(this, message, "red")

            return false
        } else {
            return true
        }
    }

    /**
     * Checks run in this order: empty new password, reuse of the old password, confirmation
     * mismatch, then the StringUtils rules. Each failure shows one popup and returns false.
     */
    private fun validateNewPasswordForm():Boolean{

        newPassword = this.input_new_password.text.toString().trim()

        if (newPassword == "") {
            PopUpMessage.showMessage(this, passwordCannotBeEmptyLabel, "red")

            return false
        }
        else {

            // Compares against the password from the sign-in attempt that triggered the
            // new-password request.
            if ((password == newPassword)) {

                PopUpMessage.showMessage(this, enterNewPasswordLabel, "red")

                return false
            } else {
                val confirm = this.input_new_password_confirm_login.text.toString()

                // The confirmation is only checked while its layout is visible. Emptiness is
                // tested before trimming, so a confirmation of only spaces counts as a mismatch
                // rather than as empty.
                if (this.layout_new_password_confirm_login.visibility == View.VISIBLE &&
                    (confirm.isEmpty() || newPassword != confirm.trim())) {

                    if (confirm.isEmpty()) {
                        PopUpMessage.showMessage(this, passwordCannotBeEmptyLabel, "red")
                    } else {
                        PopUpMessage.showMessage(this, passwordsMissMatch, "red")
                    }

                    return false
                }else {
                    // The error codes build one message. The generic invalid header is included
                    // when code 1 is absent or is the only code, and codes 2–5 each append a line.
                    // For example, [2,4] gives the header plus the number and lowercase lines,
                    // while [1,3] gives only the uppercase line.
                    val error = StringUtils.validateNewPassword(password, newPassword)

                    if (error.size > 0) {
                        var message = ""

                        if (!error.contains(1) || error.size == 1) {
                            message = passwordInvalidLabel
                        }
                        if (error.contains(2)) {
                            message += "\n " + passwordNumberLabel
                        }
                        if (error.contains(3)) {
                            message += "\n " + passwordUpperLabel
                        }
                        if (error.contains(4)) {
                            message += "\n " + passwordLowerLabel
                        }
                        if (error.contains(5)) {
                            message += "\n " + passwordSymbolLabel
                        }

                        PopUpMessage.showMessage(this,message,"red")

                        return false
                    } else {
                        return true
                    }
                }
            }
        }
    }

    override fun showProgress() {
        progressUtils.showProgress()
    }

    override fun hideProgress() {
        progressUtils.dismissProgress()
    }

    /**
     * Stores each token only if it is non-empty and not the text "null": the id token in
     * TokenManager, the access and refresh tokens through CryptoUtils, and the expiry and type in
     * preferences. It then marks the session federated and fetches the profile. A null response
     * stops the flow here.
     */
    override fun onFinishedGetTokens(response: RespServiceGetTokens?) {
        if (response != null) {

            if (response.idToken != null && response.idToken != "" && response.idToken != "null") {
                TokenManager.setTokenAuth(response.idToken!!)
            }
            if (response.accessToken != null && response.accessToken != "" && response.accessToken != "null") {
                CryptoUtils.saveData("tokenAccess", response.accessToken!!)
            }

            if (response.refreshToken != null && response.refreshToken != "" && response.refreshToken != "null") {
                CryptoUtils.saveData("tokenRefresh", response.refreshToken!!)

                val refreshToken: String = response.refreshToken
            }
            if (response.expiresIn != null) {
                SharedPreferencesUtils.setProfileData("expiresIn", response.expiresIn.toString())
            }
            if (response.tokenType != null && response.tokenType != "" && response.tokenType != "null") {
                SharedPreferencesUtils.setProfileData("tokenType", response.tokenType!!)
            }

            SharedPreferencesUtils.setProfileData("isFederated", "true")
            whereRequestLoginPending = "collaborator"
            whoCallMe = "getEmployee"

            presenter.getEmployee(BaseApplication.room, ignoresteps)
        }
    }

    /**
     * Same storage as onFinishedGetTokens, but without a refresh token or the federated flag.
     * whereRequestLoginPending was already set to "collaborator" by initViews before the refresh
     * started.
     */
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        if (response != null) {

            if (response.idToken != null && response.idToken != "" && response.idToken != "null") {
                TokenManager.setTokenAuth(response.idToken!!)
            }
            if (response.accessToken != null && response.accessToken != "" && response.accessToken != "null") {
                CryptoUtils.saveData("tokenAccess", response.accessToken!!)
            }


            if (response.expiresIn != null) {
                SharedPreferencesUtils.setProfileData("expiresIn", response.expiresIn.toString())
            }
            if (response.tokenType != null && response.tokenType != "" && response.tokenType != "null") {
                SharedPreferencesUtils.setProfileData("tokenType", response.tokenType!!)
            }

            whoCallMe = "getEmployee"

            presenter.getEmployee(BaseApplication.room, ignoresteps)
        }
    }

    /**
     * Any textual difference from the installed version triggers the message, including a server
     * value older than the app. For example, "2.0.9" against installed "2.1.0" still asks for a
     * download.
     */
    override fun onFinishedGetVersions(response: RespGetVersions?) {

        if (response?.androidVersion != null && AppData.shared.version != response.androidVersion) {

            var pleaseDownloadTheNewVersion = loginContent?.pleaseDownloadTheNewVersionLabel

            pleaseDownloadTheNewVersion = if (pleaseDownloadTheNewVersion != null) {
                pleaseDownloadTheNewVersion + ": " + response.androidVersion
            } else {
                getString(R.string.please_download_the_new_version) + ": " + response.androidVersion
            }

            PopUpMessage.showMessage(this, pleaseDownloadTheNewVersion, "red")
        }
    }

    /**
     * Reads the lookup result and chooses the next screen. The tenantId is saved before
     * openBrowserFederated reads it. stepNumber stays at 2 on every branch, so back arrows return
     * to the username step.
     */
    override fun onFinishedGetProviderName(response: RespServiceGetProviderName?) {

        if (response != null) {

            if (response.data?.providerName != null && response.data.providerName != "null" && response.data.providerName != "" && response.data.providerName != " ") {
                providerName = response.data.providerName
            }

            if (response.data?.showNativeLogin != null) {
                showNativeLogin = response.data.showNativeLogin!!
            }

            if (response.data?.tenantId != null && response.data.tenantId != "null" && response.data.tenantId != "" && response.data.tenantId != " ") {
                SharedPreferencesUtils.setProfileData("tenantId", response.data.tenantId)
            }

            // showNativeLogin false with a provider opens the browser directly, true with a
            // provider shows both options, and every other combination, including a null response,
            // shows the plain password step.
            if (showNativeLogin == false && providerName != null) {
                if (Utilities.isOnline(this)) {
                    setOpenURL()
                    openBrowserFederated()
                } else {
                    Utilities.showMessageNoInternet(this)
                    hideProgress()
                }
            } else if (showNativeLogin == true && providerName != null) {
                setPasswordAndFederated()
                hideProgress()
            } else if (showNativeLogin == true && providerName == null) {
                setPassword()
                hideProgress()
            } else {
                setPassword()
                hideProgress()
            }
        } else {
            setPassword()
            hideProgress()
        }
    }

    /**
     * Clears the cache and starts the CheckOutReminder service even when the response is null. It
     * then persists the raw profile, copies each guarded field into AppData.shared, wipes the form
     * credentials, picks the language, and finally updates the push token or continues directly.
     */
    override fun onFinishedGetEmployee(response: RespServiceEmployeeDetails?) {

        ActivityUtils.clearCache(this)

        val mainIntent = Intent(applicationContext, CheckOutReminder::class.java)
        startService(mainIntent)

        // The whole response is stored as JSON under "employeeDetails", while individual fields
        // are copied below with null and "null" guards.
        if (response != null) {
            val respServiceEmployeeDetails = response
            val respServiceEmployeeDetailsJson = gson.toJson(respServiceEmployeeDetails)
            SharedPreferencesUtils.setProfileData("employeeDetails", respServiceEmployeeDetailsJson)
        }

        val employeeData = response?.employeeDetails?.employeeData
        val employeeDetails = response?.employeeDetails

        if (employeeData?.hqCountry != null) {
            AppData.shared.hqCountry = employeeData.hqCountry!!
            SharedPreferencesUtils.setProfileData("hqcountry", AppData.shared.hqCountry.toString())
        }

        if (employeeData?.questionnaireOnWhatsapp != null) {
            AppData.shared.questionnaireOnWhatsapp = employeeData.questionnaireOnWhatsapp!!
        }

        if (employeeData?.idEmployee != null) {
            SharedPreferencesUtils.setProfileData("employeeId", employeeData.idEmployee.toString())
            AppData.shared.employeeId = employeeData.idEmployee!!
        }

        if (employeeData?.email != null && employeeData.email != "null") {
            AppData.shared.email = employeeData.email
        }

        if (employeeData?.gender != null && employeeData.gender != "null") {
            AppData.shared.gender = employeeData.gender
        }

        if (employeeData?.age != null && employeeData.age != "null") {
            AppData.shared.age = employeeData.age
        }

        if (employeeData?.firstName != null && employeeData.firstName != "null") {
            AppData.shared.firstName = employeeData.firstName
        }

        if (employeeData?.lastName != null && employeeData.lastName != "null") {
            AppData.shared.lastName = employeeData.lastName
        }

        if (employeeData?.secondLastName != null && employeeData.secondLastName != "null") {
            AppData.shared.secondLastName = employeeData.secondLastName
        }

        if (employeeData?.phone != null && employeeData.phone != "null") {
            AppData.shared.phone = employeeData.phone
        }

        // Builds a Date from the raw birth date and formats it as yyyy-MM-dd with the default time
        // zone. Any exception is printed and leaves the previous birthDate in AppData.
        if (employeeData?.birthDate != null) {
            try {
                val netDate = Date(employeeData.birthDate!!)
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                AppData.shared.birthDate = sdf.format(netDate)
            } catch (ex: Exception) {
                print(ex.printStackTrace())
            }
        }

        if (employeeData?.birthYear != null) {
            AppData.shared.birthYear = employeeData.birthYear!!
        }

        if (employeeDetails?.pregnancyStatusFlag != null) {
            AppData.shared.pregnancyStatusFlag = employeeDetails.pregnancyStatusFlag!!
        }

        if (employeeData?.photo != null && employeeData.photo != "" && employeeData.photo != "null") {
            AppData.shared.whereGetImageProfile = "endpoint"
            AppData.shared.photo = employeeData.photo
        }

        if (employeeDetails?.requiresCovidTest != null) {
            AppData.shared.requiresCovidTest = employeeDetails.requiresCovidTest!!
        }

        if (employeeDetails?.publicMobilityFrequency != null && employeeDetails.publicMobilityFrequency != "") {
            AppData.shared.publicMobilityFrequency = employeeDetails.publicMobilityFrequency!!
        }

        // The list is reset only when the server sends a condition list, even an empty one. When
        // the list is absent, conditions from an earlier load remain. Each entry adds an
        // EmployeeConditions, keeping defaults for fields whose condition is null.
        if (employeeDetails?.employeeConditionData != null) AppData.shared.employeeConditions = mutableListOf()
        if (employeeDetails?.employeeConditionData != null && employeeDetails.employeeConditionData!!.size > 0) {
            for (i in employeeDetails.employeeConditionData!!.indices) {
                val employeeDataConditions = EmployeeConditions()
                if (employeeDetails.employeeConditionData!![i]?.condition?.descConditions != null) {
                    employeeDataConditions.descConditions = employeeDetails.employeeConditionData!![i]?.condition?.descConditions!!
                }
                if (employeeDetails.employeeConditionData!![i]?.condition?.idConditions != null) {
                    employeeDataConditions.idConditions = employeeDetails.employeeConditionData!![i]?.condition?.idConditions!!
                }
                AppData.shared.employeeConditions.add(employeeDataConditions)
            }
        }

        if (employeeData?.catAreaCode != null) {
            AppData.shared.catAreaCode = employeeData.catAreaCode!!
            val catAreaCodeJson =  gson.toJson(employeeData.catAreaCode)
            SharedPreferencesUtils.setProfileData("catAreaCode", catAreaCodeJson)
        }

        // Clears the credentials from memory and from the input fields once the profile is loaded.
        // Copies were already saved through CryptoUtils where a sign-in stored them.
        password = ""
        this.input_password.setText("")

        username = ""
        this.input_username.setText("")

        // Later getEmployee calls from this instance pass null instead of the initial value.
        ignoresteps = null

        if (employeeDetails?.questionnaireType != null && employeeDetails.questionnaireType != "" && employeeDetails.questionnaireType != "null") {
            AppData.shared.questionnaireType = employeeDetails.questionnaireType!!
        }
        // A missing needsToAnswerQuiz is treated as false rather than keeping an earlier value.
        AppData.shared.needsToAnswerQuiz = employeeDetails?.needsToAnswerQuiz ?: false

        // Numeric codes map 1 to en, 2 to es, 3 to fr and 4 to pt. Any other number leaves the
        // stored language unchanged. Without a code, the device language is used if supported,
        // falling back to en.
        if (employeeData?.language != null) {
            when (employeeData.language) {
                1 -> {
                    SharedPreferencesUtils.setProfileData("language", "en")
                    AppData.shared.language = "en"
                }
                2 -> {
                    SharedPreferencesUtils.setProfileData("language", "es")
                    AppData.shared.language = "es"
                }
                3 -> {
                    SharedPreferencesUtils.setProfileData("language", "fr")
                    AppData.shared.language = "fr"
                }
                4 -> {
                    SharedPreferencesUtils.setProfileData("language", "pt")
                    AppData.shared.language = "pt"
                }
            }
        } else {
            when (Locale.getDefault().language) {
                "en" -> {
                    SharedPreferencesUtils.setProfileData("language", "en")
                    AppData.shared.language = "en"
                }
                "es" -> {
                    SharedPreferencesUtils.setProfileData("language", "es")
                    AppData.shared.language = "es"
                }
                "pt" -> {
                    SharedPreferencesUtils.setProfileData("language", "pt")
                    AppData.shared.language = "pt"
                }
                "fr" -> {
                    SharedPreferencesUtils.setProfileData("language", "fr")
                    AppData.shared.language = "fr"
                }
                else -> {
                    SharedPreferencesUtils.setProfileData("language", "en")
                    AppData.shared.language = "en"
                }
            }
        }

        if (employeeData?.idHeadquarter != null) {
            AppData.shared.idHeadquarter = employeeData.idHeadquarter!!
        }

        if (employeeData?.hotellingAuthorization?.canRequestHotelling != null) {
            AppData.shared.canRequestHotelling =
                employeeData.hotellingAuthorization!!.canRequestHotelling!!
        }

        // Both reason lists are recreated before filling, so reasons from a previous profile do
        // not carry over.
        AppData.shared.reasonsCanNotRequestHotelling = ArrayList<String>()
        if (employeeData?.hotellingAuthorization?.reasons != null && employeeData.hotellingAuthorization!!.reasons!!.size > 0) {
            for (i in employeeData.hotellingAuthorization!!.reasons!!.indices) {
                AppData.shared.reasonsCanNotRequestHotelling?.add(employeeData.hotellingAuthorization!!.reasons!![i])
            }
        }

        if (employeeData?.expressVisitAuthorization?.canScheduleExpressVisit != null) {
            AppData.shared.canScheduleExpressVisit =
                employeeData.expressVisitAuthorization!!.canScheduleExpressVisit!!
        }

        AppData.shared.reasonsCanNotScheduleExpressVisit = ArrayList<String>()
        if (employeeData?.expressVisitAuthorization?.reasons != null && employeeData.expressVisitAuthorization!!.reasons!!.size > 0) {
            for (i in employeeData.expressVisitAuthorization!!.reasons!!.indices) {
                AppData.shared.reasonsCanNotScheduleExpressVisit?.add(employeeData.expressVisitAuthorization!!.reasons!![i])
            }
        }

        if (employeeData?.employeeNumber != null && employeeData.employeeNumber != "null" && employeeData.employeeNumber != "") {
            AppData.shared.employeeNumber = employeeData.employeeNumber
        }

        if (employeeData?.cmsQuizKey != null) {
            AppData.shared.cmsQuizKey = employeeData.cmsQuizKey
        }

        // Stored only when true. A false from the server leaves any previously stored true flag in
        // place, and goTo reads that stored flag.
        if (employeeData?.quizConfirmationFlag != null && employeeData.quizConfirmationFlag == true) {
            AppData.shared.quizConfirmationFlag = employeeData.quizConfirmationFlag!!
            SharedPreferencesUtils.setProfileData("quizConfirmationFlag", employeeData.quizConfirmationFlag.toString())
        }

        // Unlike the quiz flag, this is stored whether true or false, and goTo reads it to choose
        // onboarding or the disclaimer.
        if (employeeData?.disclaimerFlag != null) {
            AppData.shared.disclaimerFlag = employeeData.disclaimerFlag!!
            SharedPreferencesUtils.setProfileData("disclaimerFlag", employeeData.disclaimerFlag.toString())
        }

        if (employeeData?.isVisitExpressResponsible != null) {
            AppData.shared.isVisitExpressResponsible = employeeData.isVisitExpressResponsible
        }

        if (employeeData?.project != null && employeeData.project != "null" && employeeData.project != "" && employeeData.project != " ") {
            SharedPreferencesUtils.setProfileData("project", employeeData.project!!)
        }

        if(employeeData?.special != null){
            SharedPreferencesUtils.setProfileData("special", employeeData.special.toString())
        }

        // With a stored push token, the server is updated and onFinishedUpdateTokenFirebase
        // continues the flow. If that update fails, the failure handlers see "updateTokenFirebase"
        // and still continue through getStrings. Without a token, the continuation is called
        // directly.
        val storedTokenFirebase = CryptoUtils.getData("tokenFirebase")
        if (storedTokenFirebase != null) {

            whoCallMe = "updateTokenFirebase"
            requestTokenFirebase.token = storedTokenFirebase

            presenter.updateTokenFirebase(BaseApplication.room, AppData.shared.employeeId.toString(), requestTokenFirebase)
        } else {
            onFinishedUpdateTokenFirebase()
        }
    }

    /**
     * Sends requestTokenFirebase as it currently stands whenever a push token is stored. The
     * tagged failure handling is the same as after the profile load.
     */
    override fun onFinishedGetHotellingConfiguration(response: RespServiceGetHotellingConfiguration?) {

        if (CryptoUtils.getData("tokenFirebase") != null) {

            whoCallMe = "updateTokenFirebase"

            presenter.updateTokenFirebase(BaseApplication.room, AppData.shared.employeeId.toString(), requestTokenFirebase)
        }
    }

    /**
     * On a first run each response requests the next language with the "2" argument: en to es, es
     * to fr, fr to pt. After pt it settles the device language, loads content and persists
     * firstTime as false. On later runs it hides progress and navigates according to
     * whereRequestLoginPending.
     */
    override fun onFinishedGetStrings(response: RespServiceGetStrings?) {

        if(firstTime){
            when(specificDeviceLanguage){
                "en" -> {
                    specificDeviceLanguage = "es"
                    presenter.getStrings(activityParent, BaseApplication.room,"json", specificDeviceLanguage,"2")
                }
                "es" -> {
                    specificDeviceLanguage = "fr"
                    presenter.getStrings(activityParent, BaseApplication.room,"json", specificDeviceLanguage,"2")
                }
                "fr" -> {
                    specificDeviceLanguage = "pt"
                    presenter.getStrings(activityParent, BaseApplication.room,"json", specificDeviceLanguage,"2")
                }
                "pt" -> {
                    // setDeviceLanguage starts from "pt" here, so a device whose language name
                    // matches none of its checks ends up with Portuguese content.
                    setDeviceLanguage()

                    dbUtils.startGetLoginContent(BaseApplication.room, specificDeviceLanguage)
                    dbUtils.startGetCommonContent(BaseApplication.room, specificDeviceLanguage)
                    dbUtils.startGetAppContent(BaseApplication.room, specificDeviceLanguage)
                    dbUtils.startGetVaccinationContent(BaseApplication.room, specificDeviceLanguage)

                    firstTime = false

                    SharedPreferencesUtils.setProfileData("firstTime", firstTime.toString())
                }
            }
        }else{

            hideProgress()

            if (whereRequestLoginPending == "guard") {
                goToGuardApp()
            } else if (whereRequestLoginPending == "collaborator") {

                dbUtils.startGetCommonContent(BaseApplication.room, AppData.shared.language)
                dbUtils.startGetAppContent(BaseApplication.room, AppData.shared.language)
                dbUtils.startGetVaccinationContent(BaseApplication.room, AppData.shared.language)

                goTo()
            }
        }
    }

    /**
     * Uppercases the locale's display name and looks for fixed substrings. Checks run in order and
     * a later match overwrites an earlier one. With no match the field keeps its previous value.
     * For example, a display name of ESPAÑOL matches ESP and gives "es".
     */
    private fun setDeviceLanguage(){

        // The local value shadows the field, which is why the assignments below go through this.
        val specificDeviceLanguage = Locale.getDefault().displayLanguage.toUpperCase(
            Locale.getDefault())

        if(specificDeviceLanguage.contains("ENG")){
            this.specificDeviceLanguage = "en"
        }

        if(specificDeviceLanguage.contains("ESP")){
            this.specificDeviceLanguage = "es"
        }

        if(specificDeviceLanguage.contains("FRAN")){
            this.specificDeviceLanguage = "fr"
        }

        if(specificDeviceLanguage.contains("PORT")){
            this.specificDeviceLanguage = "pt"
        }
    }

    /**
     * Asynchronously fetches the push token. On success it is stored through CryptoUtils and
     * copied into requestTokenFirebase. A failed task only logs, leaving both unchanged.
     */
    private fun getTokenFirebase() {

        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.w(ActivityUtils.TAG, "getInstanceId failed", task.exception)
                    return@addOnCompleteListener
                }

                // Without a result, the log call's return value is stored as the token
                val token = task.result ?: Log.d(ActivityUtils.TAG, "Registering push notifications token: ").toString()

                this@LoginActy.tokenFirebase = token
                CryptoUtils.saveData("tokenFirebase", tokenFirebase)

                this@LoginActy.requestTokenFirebase.token = tokenFirebase
            }

    }

    /**
     * Shows progress and loads the four content sets for AppData.shared.language before
     * navigating. With whereRequestLoginPending null, only the loads run and the progress stays
     * visible.
     */
    override fun onFinishedUpdateTokenFirebase() {

        showProgress()
        dbUtils.startGetLoginContent(BaseApplication.room, AppData.shared.language)
        dbUtils.startGetCommonContent(BaseApplication.room, AppData.shared.language)
        dbUtils.startGetAppContent(BaseApplication.room, AppData.shared.language)
        dbUtils.startGetVaccinationContent(BaseApplication.room, AppData.shared.language)

        if (whereRequestLoginPending == "guard") {

            goToGuardApp()

        } else if (whereRequestLoginPending == "collaborator") {

            goTo()
        }

    }

    /**
     * Restores employeeId and language from preferences, applies the locale, then routes by stored
     * flags. A confirmed quiz goes to MainActivity, otherwise an accepted disclaimer goes to
     * OnboardingActy, otherwise DisclaimerActy. A stored employeeId that is not a whole number
     * makes toLong throw.
     */
    private fun goTo(){

        if (SharedPreferencesUtils.getProfileData("employeeId") != null
            && SharedPreferencesUtils.getProfileData("employeeId") != "null"
            && SharedPreferencesUtils.getProfileData("employeeId") != ""
            && SharedPreferencesUtils.getProfileData("employeeId") != " ") {

            AppData.shared.employeeId = SharedPreferencesUtils.getProfileData("employeeId")!!.toLong()
        }

        if (SharedPreferencesUtils.getProfileData("language") != null) {
            AppData.shared.language = SharedPreferencesUtils.getProfileData("language")

            setLocale()

            this.setBaseContextWrapper()

        }

        // Flags are stored as text, so toBoolean is true only for "true" (ignoring case). Any
        // other text counts as false.
        if (SharedPreferencesUtils.getProfileData("quizConfirmationFlag") != null && SharedPreferencesUtils.getProfileData("quizConfirmationFlag")!!.toBoolean()) {
            AppData.shared.quizConfirmationFlag =
                SharedPreferencesUtils.getProfileData("quizConfirmationFlag")!!.toBoolean()

            val mainIntent = Intent(this, MainActivity::class.java)
            startActivity(mainIntent)

        } else if(SharedPreferencesUtils.getProfileData("disclaimerFlag") != null && SharedPreferencesUtils.getProfileData("disclaimerFlag")!!.toBoolean()) {
            AppData.shared.disclaimerFlag =
                SharedPreferencesUtils.getProfileData("disclaimerFlag")!!.toBoolean()

            val intent = Intent(this, OnboardingActy::class.java)
            startActivity(intent)
        }else{
            val intent = Intent(this, DisclaimerActy::class.java)
            startActivity(intent)
        }
    }

    /**
     * Offline failures only show the no-internet message. A failed push-token update is not fatal:
     * the flow continues by requesting strings, which leads to navigation. A failed provider
     * lookup moves stepNumber back to 1. Other errors are matched by substrings of the localized
     * message.
     */
    override fun onResponseFailure(throwable: Throwable?) {

        throwable?.let {

            val error = it
            if (Utilities.isOnline(this)) {

                val errorCode = error.localizedMessage ?: ""

                if (whoCallMe == "updateTokenFirebase") {
                    val specificDeviceLanguage = SharedPreferencesUtils.getProfileData("language")

                    if (specificDeviceLanguage != null) {
                        showProgress()
                        presenter.getStrings(activityParent, BaseApplication.room,"json", specificDeviceLanguage,"2")
                    }
                } else {
                    if (whoCallMe == "getProviderName") {
                        stepNumber -= 1
                    }

                    when {
                        errorCode.contains("UserNotConfirmedException") -> {

                        }
                        errorCode.contains("UserNotFoundException") -> {

                            PopUpMessage.showMessage(this, getString(R.string.NotExistsUser), "red")
                        }
                        else -> PopUpMessage.showMessage(this, pleaseTryAgainLabel, "red")
                    }
                }
            } else {
                Utilities.showMessageNoInternet(this)
            }
        }
    }

    /**
     * Handles a status code from the presenter with the same "updateTokenFirebase" and
     * "getProviderName" handling as onResponseFailure. A 401 signs in again with the stored
     * encrypted credentials, and the outcome arrives through onOk or onCancel. Every other code,
     * including null, shows the try-again message.
     */
    override fun onResponseMessage(t: Int?) {

        if (Utilities.isOnline(this)) {

            if (whoCallMe == "updateTokenFirebase") {
                val specificDeviceLanguage = SharedPreferencesUtils.getProfileData("language")

                if (specificDeviceLanguage != null) {
                    showProgress()
                    presenter.getStrings(activityParent, BaseApplication.room,"json", specificDeviceLanguage,"2")
                }
            } else {
                if (whoCallMe == "getProviderName") {
                    stepNumber -= 1
                }

                //if error is 401, the flow will retry to get a new Token from AWS.
                if (t != null && t == 401) {

                    progressUtils.showProgress()
                    val authentication = Cognito(activityParent)
                    authentication.userLogin(CryptoUtils.getData("username"), CryptoUtils.getData("password"), this)

                } else {

                    if (t != null && t >= 300 && t < 600) {

                        PopUpMessage.showMessage(activityParent, pleaseTryAgainLabel, "red")

                    } else {

                        PopUpMessage.showMessage(activityParent, pleaseTryAgainLabel, "red")
                    }
                }
            }

        } else {
            Utilities.showMessageNoInternet(this)
        }
    }

    /**
     * Grant and deny toggle the same login button, so the most recent permission callback decides
     * whether it can be pressed.
     */
    override fun onPermissionCheckGranted(permissionID: Int) {

        this.button_login?.isClickable = true

        this.button_login?.isEnabled = true
    }

    override fun onPermissionCheckDenied(permissionID: Int) {

        this.button_login?.isClickable = false

        this.button_login?.isEnabled = false
    }

    /**
     * The stored username and password are what the 401 retry in onResponseMessage uses.
     * whereRequestLoginPending is set so the later getStrings or token-update continuation routes
     * to the collaborator screens.
     */
    override fun onOk(response: Any, token: String, tenantId: String) {
        hideProgress()

        CryptoUtils.saveData("username", username)
        CryptoUtils.saveData("password", password)
        TokenManager.setTokenAuth(token)

        SharedPreferencesUtils.setProfileData("tenantId", tenantId)

        whoCallMe = "getEmployee"

        presenter.getEmployee(BaseApplication.room, ignoresteps)

        whereRequestLoginPending = "collaborator"

    }

    /**
     * Calls CryptoUtils.clearPreference and shows the wrong-credentials message. It moves
     * stepNumber back, typically from 3 to 2, so the next button press retries the password step.
     */
    override fun onCancel(response: Any?) {

        hideProgress()
        progressUtils.dismissProgress()

        CryptoUtils.clearPreference()

        val messageResult = loginContent?.incorrectUsernameOrPasswordLabel ?: getString(R.string.messageMailPass)
        PopUpMessage.showMessage(this, messageResult, "red")

        stepNumber -= 1
    }

    /**
     * Replaces every sign-in widget, including the back arrow, with the new-password form. Leaving
     * requires a successful change through button_submit_new_password.
     */
    override fun onNewPasswordRequired(response: Any?) {
        hideProgress()

        this.imageView_arrow_back.visibility = View.GONE
        this.layout_federated.visibility = View.GONE
        this.button_login_federated.visibility = View.GONE
        this.textView_or.visibility = View.GONE
        this.layout_username.visibility = View.GONE
        this.layout_password_complete.visibility = View.GONE
        this.button_login.visibility = View.GONE
        this.textView_reset_password.visibility = View.GONE
        this.textView_user_name.visibility = View.GONE
        this.textView_please_add_new_password.visibility = View.VISIBLE
        this.layout_new_password_complete.visibility = View.VISIBLE
        this.layout_new_password_confirm_login.visibility = View.VISIBLE
        this.layout_properties_password_login.visibility = View.VISIBLE
        this.button_submit_new_password.visibility = View.VISIBLE

    }

    /**
     * The field is cleared before the change request, but newPassword keeps the value for the
     * callback to save. The result arrives in onPasswordChanged or onPasswordChangedGuard.
     */
    private fun addNewPassword() {
        this.input_new_password.setText("")
        authentication.changePassword(newPassword)
        AppData.shared.newPassword = newPassword
    }

    /**
     * Success needs response true and a token. The new password then replaces the stored one and
     * the profile is fetched. Otherwise all credentials are wiped. A missing commonContent label
     * is shown as the text "null".
     */
    override fun onPasswordChanged(response: Boolean?, token: String?, tenantId: String?) {
        hideProgress()

        if (response != null && response == true && token != null) {
            CryptoUtils.saveData("password", newPassword)
            TokenManager.setTokenAuth(token)
            if (tenantId != null) {
                SharedPreferencesUtils.setProfileData("tenantId", tenantId)
            }

            whereRequestLoginPending = "collaborator"
            whoCallMe = "getEmployee"

            presenter.getEmployee(BaseApplication.room, ignoresteps)
        } else {
            newPassword = ""
            username = ""
            password = ""
            CryptoUtils.clearPreference()

            PopUpMessage.showMessage(
                this,
                AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),
                "red"
            )
        }
    }

    /**
     * Guard sign-in stores the credentials and the guard flag. It settles the language by starting
     * from "en" and applying setDeviceLanguage, persists it, then requests strings with "3".
     * onFinishedGetStrings then calls goToGuardApp once firstTime is false.
     */
    override fun onOkGuard(response: Any, token: String, tenantId: String) {
        hideProgress()

        CryptoUtils.saveData("username", username)
        CryptoUtils.saveData("password", password)
        TokenManager.setTokenAuth(token)
        SharedPreferencesUtils.setProfileData("tenantId", tenantId)
        SharedPreferencesUtils.setProfileData("guard", "true")

        specificDeviceLanguage = "en"

        setDeviceLanguage()

        SharedPreferencesUtils.setProfileData("language", specificDeviceLanguage)

        whereRequestLoginPending = "guard"

        // Shadows the field with the value just written, so the request uses the persisted
        // language.
        val specificDeviceLanguage = SharedPreferencesUtils.getProfileData("language")
        if (specificDeviceLanguage != null) {
            showProgress()
            presenter.getStrings(activityParent, BaseApplication.room,"json", specificDeviceLanguage,"3")
        }

    }

    /**
     * Mirrors onOkGuard after a forced password change, storing the new password instead of the
     * old one. A false or null response only hides the progress.
     */
    override fun onPasswordChangedGuard(response: Boolean?, token: String, tenantId: String) {
        hideProgress()

        if (response != null && response == true) {

            AppData.shared.newPassword = newPassword
            CryptoUtils.saveData("username", username)
            CryptoUtils.saveData("password", newPassword)
            TokenManager.setTokenAuth(token)
            SharedPreferencesUtils.setProfileData("tenantId", tenantId)
            SharedPreferencesUtils.setProfileData("guard", "true")

            specificDeviceLanguage = "en"

            setDeviceLanguage()

            SharedPreferencesUtils.setProfileData("language", specificDeviceLanguage)

            whereRequestLoginPending = "guard"

            val specificDeviceLanguage = SharedPreferencesUtils.getProfileData("language")
            if (specificDeviceLanguage != null) {
                showProgress()
                presenter.getStrings(activityParent, BaseApplication.room,"json", specificDeviceLanguage,"3")
            }
        }
    }

    /**
     * Applies the stored locale, requests only the content sets that AppData.shared does not yet
     * hold, and then starts ScannerActy right after issuing those requests.
     */
    private fun goToGuardApp() {

        if (SharedPreferencesUtils.getProfileData("language") != null) {

            setLocale()

            setBaseContextWrapper()
        }

        if(AppData.shared.scannerContent == null){
            dbUtils.startGetScannerContent(BaseApplication.room, SharedPreferencesUtils.getProfileData("language"))
        }

        if(AppData.shared.commonContent == null){
            dbUtils.startGetCommonContent(BaseApplication.room,  SharedPreferencesUtils.getProfileData("language"))
        }

        if(AppData.shared.appContent == null){
            dbUtils.startGetAppContent(BaseApplication.room,  SharedPreferencesUtils.getProfileData("language"))
        }

        if(AppData.shared.questionnaireContent == null){
            dbUtils.startGetQuestionnaireContent(BaseApplication.room, SharedPreferencesUtils.getProfileData("language"))
        }


        val goTo = Intent(this, ScannerActy::class.java)
        startActivity(goTo)
    }

    /**
     * Sets the JVM default locale from the stored language, with anything else falling back to
     * English. Only Spanish passes "es" to wrap; every other language passes "en".
     */
    private fun setBaseContextWrapper() {

        baseContextWrapper = BaseContextWrapper(activityParent)

        val locale: Locale
        when (SharedPreferencesUtils.getProfileData("language")) {
            "es" -> {
                locale = Locale("es", "ES")
                Locale.setDefault(locale)
                baseContextWrapper.wrap(activityParent, "es")
            }
            "pt" -> {
                locale = Locale("pt", "PT")
                Locale.setDefault(locale)
                baseContextWrapper.wrap(activityParent, "en")
            }
            "fr" -> {
                locale = Locale.FRANCE
                Locale.setDefault(locale)
                baseContextWrapper.wrap(activityParent, "en")
            }
            else -> {
                locale = Locale.ENGLISH
                Locale.setDefault(locale)
                baseContextWrapper.wrap(activityParent, "en")
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Passes no old password, so only the composition rules apply. The icon for code 1 shows a
     * check when the code is absent, and the same holds for codes 2–5. An empty error list shows
     * all five checks.
     */
    private fun validatePassword(password: String) {

        val error = StringUtils.validateNewPassword(null , password)

        if (error.size > 0) {
            if (!error.contains(1)) {
                this.iv_property_password1_login.setImageResource(R.drawable.icon_feather_check_circle)
            } else {
                this.iv_property_password1_login.setImageResource(R.drawable.ic_x_circle)
            }

            if (error.contains(2)) {
                this.iv_property_password2_login.setImageResource(R.drawable.ic_x_circle)
            } else {
                this.iv_property_password2_login.setImageResource(R.drawable.icon_feather_check_circle)
            }

            if (error.contains(3)) {
                this.iv_property_password3_login.setImageResource(R.drawable.ic_x_circle)
            } else {
                this.iv_property_password3_login.setImageResource(R.drawable.icon_feather_check_circle)
            }

            if (error.contains(4)) {
                this.iv_property_password4_login.setImageResource(R.drawable.ic_x_circle)
            } else {
                this.iv_property_password4_login.setImageResource(R.drawable.icon_feather_check_circle)
            }

            if (error.contains(5)) {
                this.iv_property_password5_login.setImageResource(R.drawable.ic_x_circle)
            } else {
                this.iv_property_password5_login.setImageResource(R.drawable.icon_feather_check_circle)
            }

        } else {
            this.iv_property_password1_login.setImageResource(R.drawable.icon_feather_check_circle)
            this.iv_property_password2_login.setImageResource(R.drawable.icon_feather_check_circle)
            this.iv_property_password3_login.setImageResource(R.drawable.icon_feather_check_circle)
            this.iv_property_password4_login.setImageResource(R.drawable.icon_feather_check_circle)
            this.iv_property_password5_login.setImageResource(R.drawable.icon_feather_check_circle)
        }
    }

    companion object{

        private const val BIOMETRIC_CODE = 1000

    }

    /**
     * Receives DatabaseUtils content loads, keyed by the finished tag. Each branch caches its
     * content in AppData.shared and/or as JSON in preferences. The "login" branch also relabels
     * the screen, and insert completions are ignored.
     */
    val dbUtils = object : DatabaseUtils.LanguageListener {
        override fun onFinishedinsertContent(flag: Boolean) {}

        override fun onFinishedGetContent(content: Any?, finished: String?) {

            when(finished){
                "common" -> {
                    // nextLabel is later shown by setUsername. A missing nextCommonLabel becomes
                    // the text "null".
                    commonContent = content as CommonContent?

                    if (commonContent != null) {
                        //save in sharedPreferences
                        AppData.shared.commonContent = commonContent
                        val json = gson.toJson(commonContent)
                        SharedPreferencesUtils.setProfileData("commonContent", json)

                        nextLabel = commonContent!!.nextCommonLabel.toString()

                    }

                }

                "app" -> {

                    // The non-null cast means this branch expects non-null content; a null value
                    // would throw at the cast.
                    appContent = content as AppContent

                    if (appContent != null) {

                        AppData.shared.appContent = appContent
                        val json = gson.toJson(appContent)
                        SharedPreferencesUtils.setProfileData("appContent", json)

                        // Prefixes the version with the localized title, replacing the
                        // resource-based text set in initViews.
                        val message = ""+AppData.shared.appContent?.versionTitleLabel +" "+ AppData.shared.version
                        this@LoginActy.textView_version.text = message

                    }
                }

                "login" -> {

                    // Also expects non-null content. The labels read here replace the resource
                    // defaults, and any missing label becomes the text "null" through toString.
                    loginContent = content as LoginContent

                    if (loginContent != null) {

                        this@LoginActy.button_login.text = loginContent!!.loginLabel

                        this@LoginActy.button_login_federated.text = loginContent!!.corporateLoginLabel

                        // Field hints get " *:" appended to mark them as required.
                        this@LoginActy.layout_username.hint = loginContent!!.usernameLabel.toString() + " *:"

                        this@LoginActy.layout_password.hint = loginContent!!.passwordLabel.toString() + " *:"

                        this@LoginActy.textView_or.text = loginContent!!.userOrLabel.toString() + " & " + loginContent!!.passOrLabel.toString()

                        this@LoginActy.textView_please_add_new_password?.text = loginContent!!.newPasswordLabel

                        this@LoginActy.layout_new_password?.hint = loginContent!!.newPasswordLabel.toString() + "*:"

                        this@LoginActy.button_submit_new_password?.text = loginContent!!.submitLabel

                        this@LoginActy.textView_reset_password.text = loginContent!!.forgotPasswordLabel

                        passwordCannotBeEmptyLabel = loginContent?.passwordCannotBeEmptyLabel.toString()

                        enterNewPasswordLabel  = loginContent?.enterNewPasswordLabel.toString()

                        passwordInvalidLabel = loginContent?.passwordInvalidLabel.toString()

                        passwordNumberLabel = loginContent?.passwordNumberLabel.toString()

                        passwordUpperLabel = loginContent?.passwordUpperLabel.toString()

                        passwordLowerLabel = loginContent?.passwordLowerLabel.toString()

                        passwordMustHaveLabel = loginContent?.passwordMustHaveLabel.toString()

                        passwordsMissMatch = loginContent?.passwordsMissmatchLabel.toString()

                        loginLabel = loginContent?.loginLabel.toString()

                        installWebBrowser = loginContent?.installWebBrowser.toString()
                    }
                }

                "vaccination" -> {

                    // Stores the whole vaccine content as JSON and copies the reminder title and
                    // body into AppData.shared.
                    val sortableContent = content as VaccineContent

                    val json = gson.toJson(sortableContent)

                    SharedPreferencesUtils.setProfileData("vaccineContent",json)

                    AppData.shared.vaccineReminderBody = sortableContent.vaccineReminderBody
                    AppData.shared.vaccineReminderTitle = sortableContent.vaccineReminderTitle
                }

                "scanner" -> {

                    // Scanner content is only cached when present, so goToGuardApp can request it
                    // again on a later visit.
                    if(content != null){

                        val scannerContentData = content as ScannerContent
                        AppData.shared.scannerContent = scannerContentData
                        val json = gson.toJson(scannerContentData)
                        SharedPreferencesUtils.setProfileData("scannerContent",json)

                    }

                }
            }

        }

    }

}
