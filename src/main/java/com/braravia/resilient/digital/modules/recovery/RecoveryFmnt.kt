/*
 * Collects a body temperature and oxygen reading for an employee's recovery questionnaire and
 * submits it through the presenter. initViews wires the wearable switch, two text watchers and two
 * buttons: the watchers and isCompletedTemperatureAndOxygen enable the next button, and
 * validateForm checks again through the numeric codes from validateFields before anything is sent.
 * The request is kept in a field. When the presenter reports status 401, the fragment
 * re-authenticates by a token refresh or a stored-credential login, and recall() resends that same
 * request. Success opens MainActivity, and every failure path ends in a pop-up message.
 */
package com.braravia.resilient.digital.modules.recovery

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.RequestAddEmployeeRecovery
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.modules.main.MainActivity
import com.braravia.resilient.digital.utilities.Cognito
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.Utilities
import com.braravia.resilient.digital.utilities.setOnSingleClickListener

/**
 * Acts as the presenter's view and as the callback for the Cognito login started in
 * onResponseMessage, so both the presenter and the login flow report back into this one instance.
 */
class RecoveryFmnt : Fragment(),
    RecoveryContract.View,
    CognitoCallback {

    private val presenter: RecoveryContract.Presenter = RecoveryPresenter(this)
    /**
     * Read once when the fragment is constructed, so a later change to AppData.shared.employeeId
     * is not seen by this instance.
     */
    private val idEmployee: Long? = AppData.shared.employeeId
    /**
     * Stays null until the switch is first toggled; validateFields treats null the same as false
     * and validates the typed fields.
     */
    private var hasWearable: Boolean? = null
    /**
     * Each toggle of the switch clears this and oxygenLevel. They are filled by validateFields in
     * manual mode and by the next button before submission.
     */
    private var temperature: Double? = null
    private var oxygenLevel: Double? = null
    /**
     * Kept as a field rather than built per click so recall() can resend exactly the same
     * idEmployee, temperature and oxygen after re-authentication.
     */
    private var requestAddEmployeeRecovery:RequestAddEmployeeRecovery = RequestAddEmployeeRecovery()
    /**
     * Created in initViews, so showProgress, hideProgress and the 401 handling depend on initViews
     * having already run.
     */
    lateinit var progressUtils : ProgressUtils
    private lateinit var activityParent: AppCompatActivity

    override fun initViews() {
        // activityParent is assigned in onCreateView, which runs before onViewCreated calls this
        // method, so the lateinit is set by now.
        progressUtils = ProgressUtils(activityParent)

        activityParent.findViewById<TextView>(R.id.toolbar_title)?.text = AppData.shared.appContent?.recoveryQuestionnaireTitleLabel

        val btnBack = activityParent.findViewById<View>(R.id.btn_back)
        btnBack?.visibility = View.VISIBLE
        // The get-info button starts hidden and only becomes visible while the wearable switch is
        // on.
        requireView().findViewById<Button>(R.id.button_get_info).visibility = View.GONE

        btnBack?.setOnSingleClickListener {
            view?.findNavController()?.navigate(R.id.btn_back)
        }

        requireView()
            .findViewById<Switch>(R.id.checkbox_have_wearable).setOnSingleClickListener {
                // Clearing both readings on every toggle means values from the previous mode never
                // count toward validation in the new one.
                temperature = null
                oxygenLevel = null

            // Checked means wearable mode: manual inputs are disabled and cleared, and the
            // get-info button is enabled and shown. Clearing the text fires both watchers, but
            // while the switch is checked they only set the off background and leave the next
            // button as it was.
            if(requireView().findViewById<Switch>(R.id.checkbox_have_wearable).isChecked) {
                requireView().findViewById<TextInputEditText>(R.id.input_temperature).isClickable = false
                requireView().findViewById<TextInputEditText>(R.id.input_temperature).isEnabled = false

                requireView().findViewById<TextInputEditText>(R.id.input_oxygen).isClickable = false
                requireView().findViewById<TextInputEditText>(R.id.input_oxygen).isEnabled = false

                requireView().findViewById<Button>(R.id.button_get_info).isClickable = true
                requireView().findViewById<Button>(R.id.button_get_info).isEnabled = true
                requireView().findViewById<Button>(R.id.button_get_info).visibility = View.VISIBLE

                requireView().findViewById<Switch>(R.id.checkbox_have_wearable).trackDrawable.setTint(
                    Color.parseColor(
                        "#6922E1"
                    )
                )
                requireView().findViewById<TextInputLayout>(R.id.layout_temperature).setBackgroundResource(R.drawable.stk_textfieldoff)
                requireView().findViewById<TextInputLayout>(R.id.layout_oxygen).setBackgroundResource(R.drawable.stk_textfieldoff)
                requireView().findViewById<Button>(R.id.button_get_info).setTextColor(Color.parseColor("#ffffff"))
                requireView().findViewById<Button>(R.id.button_get_info).setBackgroundResource(R.drawable.btn_burple)

                requireView().findViewById<TextInputEditText>(R.id.input_temperature).setText("")
                requireView().findViewById<TextInputEditText>(R.id.input_oxygen).setText("")

                // With hasWearable true, validateFields ignores the text fields and returns 3
                // unless both readings are set.
                hasWearable = true
            } else {
                // Manual mode: the inputs are re-enabled and the get-info button is hidden and
                // disabled.
                requireView().findViewById<Switch>(R.id.checkbox_have_wearable).trackDrawable.setTint(
                    Color.parseColor(
                        "#808080"
                    )
                )
                requireView().findViewById<TextInputEditText>(R.id.input_temperature).isClickable = true
                requireView().findViewById<Button>(R.id.button_get_info).visibility = View.GONE
                requireView().findViewById<TextInputEditText>(R.id.input_temperature).isEnabled = true

                requireView().findViewById<TextInputEditText>(R.id.input_oxygen).isClickable = true
                requireView().findViewById<TextInputEditText>(R.id.input_oxygen).isEnabled = true

                requireView().findViewById<Button>(R.id.button_get_info).isClickable = false
                requireView().findViewById<Button>(R.id.button_get_info).isEnabled = false

                requireView().findViewById<TextInputLayout>(R.id.layout_temperature).setBackgroundResource(R.drawable.stk_textfield)
                requireView().findViewById<TextInputLayout>(R.id.layout_oxygen).setBackgroundResource(R.drawable.stk_textfield)

                requireView().findViewById<Button>(R.id.button_get_info).setTextColor(Color.parseColor("#000000"))
                requireView().findViewById<Button>(R.id.button_get_info).setBackgroundResource(R.drawable.btn_white)

                // Recomputes the next button from whatever text the fields hold now, because the
                // earlier wearable mode cleared them.
                isCompletedTemperatureAndOxygen()

                hasWearable = false
            }


        }

        //Change temperature border (normal or red)
        requireView().findViewById<TextInputEditText>(R.id.input_temperature)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
                override fun afterTextChanged(s: Editable?) {
                    // In wearable mode the border stays off and the next button is not
                    // re-evaluated.
                    if (requireView().findViewById<Switch>(R.id.checkbox_have_wearable).isChecked) {
                        requireView().findViewById<TextInputLayout>(R.id.layout_temperature).setBackgroundResource(R.drawable.stk_textfieldoff)
                    } else {
                        // Blank, non-numeric or 50-and-above text gives the red border. For
                        // example, "37.5" parses to 37.5 < 50 and shows the normal border, "abc"
                        // gives null so the comparison with true fails and it turns red, and ""
                        // fails the blank check.
                        if (requireView().findViewById<TextInputEditText>(R.id.input_temperature).text.toString().trim() != "" && requireView().findViewById<TextInputEditText>(R.id.input_temperature).text.toString().toDoubleOrNull()?.let { it < 50 } == true) {
                            requireView().findViewById<TextInputLayout>(R.id.layout_temperature).setBackgroundResource(R.drawable.stk_textfield)
                        } else {
                            requireView().findViewById<TextInputLayout>(R.id.layout_temperature).setBackgroundResource(R.drawable.stk_textfield_red)
                        }

                        isCompletedTemperatureAndOxygen()
                    }
                }
            })

        //Change oxygen border (normal or red)
        requireView().findViewById<TextInputEditText>(R.id.input_oxygen)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
                override fun afterTextChanged(s: Editable?) {
                    if (requireView().findViewById<Switch>(R.id.checkbox_have_wearable).isChecked) {
                        requireView().findViewById<TextInputLayout>(R.id.layout_oxygen).setBackgroundResource(R.drawable.stk_textfieldoff)
                    } else {
                        // Same rule as temperature with a limit of 150: "98" shows the normal
                        // border, while "150" or "x" shows the red one.
                        if (requireView().findViewById<TextInputEditText>(R.id.input_oxygen).text.toString().trim() != "" && requireView().findViewById<TextInputEditText>(R.id.input_oxygen).text.toString().toDoubleOrNull()?.let { it < 150 } == true) {
                            requireView().findViewById<TextInputLayout>(R.id.layout_oxygen).setBackgroundResource(R.drawable.stk_textfield)
                        } else {
                            requireView().findViewById<TextInputLayout>(R.id.layout_oxygen).setBackgroundResource(R.drawable.stk_textfield_red)
                        }

                        // Re-run after every manual edit so the next button tracks both fields,
                        // not just the one that changed.
                        isCompletedTemperatureAndOxygen()
                    }
                }
            })

        requireView().findViewById<Button>(R.id.button_get_info)?.setOnSingleClickListener {
            // getTemperatureAndOxygenLevel has an empty body, so validateForm runs against
            // whatever readings are already stored.
            getTemperatureAndOxygenLevel()

            // validateForm shows its own pop-up on failure; this branch only sets the next
            // button's state.
            if (validateForm()) {
                requireView().findViewById<Button>(R.id.button_recovery_next).isClickable = true
                requireView().findViewById<Button>(R.id.button_recovery_next).isEnabled = true
                requireView().findViewById<Button>(R.id.button_recovery_next).setBackgroundResource(R.drawable.btn_burple)
            } else {
                requireView().findViewById<Button>(R.id.button_recovery_next).isClickable = false
                requireView().findViewById<Button>(R.id.button_recovery_next).setBackgroundResource(R.drawable.btn_burple_disabled)
            }
        }

        requireView().findViewById<Button>(R.id.button_recovery_next)?.setOnSingleClickListener {
            // Connectivity is checked before validation, so offline users get the no-internet
            // message even when the form is invalid.
            if(Utilities.isOnline(activityParent)){
                if(validateForm()){
                    // The values are parsed again from the text fields and overwrite the readings
                    // stored by validateFields before the request is filled.
                    temperature = requireView().findViewById<TextInputEditText>(R.id.input_temperature).text.toString().toDouble()
                    oxygenLevel = requireView().findViewById<TextInputEditText>(R.id.input_oxygen).text.toString().toDouble()

                    requestAddEmployeeRecovery.idEmployee = idEmployee
                    requestAddEmployeeRecovery.temperature = temperature
                    requestAddEmployeeRecovery.oxygenLevel = oxygenLevel

                    // The presenter answers through onFinishedAddEmployeeRecovery,
                    // onResponseMessage or onResponseFailure.
                    presenter.addEmployeeRecovery(BaseApplication.room, requestAddEmployeeRecovery)
                }
            }else {
                Utilities.showMessageNoInternet(activityParent)
            }

        }

        // Both buttons start disabled, and only the watchers, the switch and validation turn them
        // back on.
        requireView().findViewById<Button>(R.id.button_recovery_next).isClickable = false
        requireView().findViewById<Button>(R.id.button_recovery_next).isEnabled = false

        requireView().findViewById<Button>(R.id.button_get_info).isClickable = false
        requireView().findViewById<Button>(R.id.button_get_info).isEnabled = false
    }

    /**
     * Enables next only when both fields are non-blank and parse below their limits. For example,
     * temperature "36.6" with oxygen "97" enables it, while oxygen "" or "200" disables it and
     * sets the disabled background.
     */
    private fun isCompletedTemperatureAndOxygen() {
        if (requireView().findViewById<TextInputEditText>(R.id.input_temperature).text.toString()
                .trim() != "" && requireView().findViewById<TextInputEditText>(R.id.input_oxygen).text.toString()
                .trim() != "" && requireView().findViewById<TextInputEditText>(R.id.input_temperature).text.toString()
                .toDoubleOrNull()?.let { it < 50 } == true && requireView().findViewById<TextInputEditText>(R.id.input_oxygen).text.toString()
                .toDoubleOrNull()?.let { it < 150 } == true
        ) {
            requireView().findViewById<Button>(R.id.button_recovery_next).isClickable = true
            requireView().findViewById<Button>(R.id.button_recovery_next).isEnabled = true
            requireView().findViewById<Button>(R.id.button_recovery_next).setBackgroundResource(R.drawable.btn_burple)
        } else {
            requireView().findViewById<Button>(R.id.button_recovery_next).isClickable = false
            requireView().findViewById<Button>(R.id.button_recovery_next).isEnabled = false
            requireView().findViewById<Button>(R.id.button_recovery_next).setBackgroundResource(R.drawable.btn_burple_disabled)
        }
    }

    /**
     * Turns the code from validateFields into a pop-up and disables the next button. Code 0, or
     * any code not listed here, returns true.
     */
    private fun validateForm(): Boolean {
        when (validateFields()) {
            2 -> {
                PopUpMessage.showMessage(
                    activityParent,
                    AppData.shared.commonContent?.fillAllFieldsLabel.toString(),
                    "red"
                )
                requireView().findViewById<Button>(R.id.button_recovery_next).isClickable = false
                requireView().findViewById<Button>(R.id.button_recovery_next).setBackgroundResource(R.drawable.btn_burple_disabled)

                return false
            }
            3 -> {
                PopUpMessage.showMessage(
                    activityParent,
                    resources.getString(R.string.please_turn_on_your_wearable),
                    "red"
                )
                requireView().findViewById<Button>(R.id.button_recovery_next).isClickable = false
                requireView().findViewById<Button>(R.id.button_recovery_next).setBackgroundResource(R.drawable.btn_burple_disabled)

                return false
            }
            4 -> {
                PopUpMessage.showMessage(
                    activityParent,
                    AppData.shared.commonContent?.invalidOxygenTemperatureLevelLabel.toString(),
                    "red"
                )
                requireView().findViewById<Button>(R.id.button_recovery_next).isClickable = false
                requireView().findViewById<Button>(R.id.button_recovery_next).setBackgroundResource(R.drawable.btn_burple_disabled)

                return false
            }
        }

        return true
    }

    // 0 = valid, 2 = empty fields, 3 = no wearable readings, 4 = values out of range
    private fun validateFields(): Int {
        when {
            // Wearable mode checks only that both readings are present; the text fields are not
            // read at all.
            hasWearable == true -> {
                if (temperature == null || oxygenLevel == null) return 3
            }
            else -> {
                if (requireView().findViewById<TextInputEditText>(R.id.input_temperature).text.toString().trim() == "" ||
                    requireView().findViewById<TextInputEditText>(R.id.input_oxygen).text.toString().trim() == ""
                ) return 2

                if (requireView().findViewById<TextInputEditText>(R.id.input_temperature).text.toString().toDouble() > 50.0
                    || requireView().findViewById<TextInputEditText>(R.id.input_oxygen).text.toString().toDouble() > 150.0
                ) return 4
                // A successful manual validation stores both parsed values as a side effect, so
                // they are already set when the form is valid.
                temperature = requireView().findViewById<TextInputEditText>(R.id.input_temperature).text.toString()
                    .trim().toDouble()
                oxygenLevel = requireView().findViewById<TextInputEditText>(R.id.input_oxygen).text.toString()
                    .trim().toDouble()
            }
        }

        return 0
    }

    private fun getTemperatureAndOxygenLevel() {
    }

    /**
     * Reached after the stored-credential login in onResponseMessage succeeds. The token and
     * tenantId are stored before recall() so they are in place when the request is resent.
     */
    override fun onOk(response: Any, token: String, tenantId: String) {
        TokenManager.setTokenAuth(token)
        SharedPreferencesUtils.setProfileData("tenantId", tenantId)

        recall()
    }

    override fun onCancel(response: Any?) {
        // Closes the progress dialog opened when the 401 was handled, then asks the user to log
        // in.
        progressUtils.dismissProgress()
        PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.loginToContinueLabel.toString(), "red")
    }

    override fun onNewPasswordRequired(response: Any?) {
    }

    override fun onPasswordChanged(response: Boolean?, token: String?, tenantId: String?) {
    }

    override fun onPasswordChangedGuard(response: Boolean?, token: String, tenantId: String) {
    }

    /**
     * Resends the stored request as it is, without reading the form fields again.
     */
    private fun recall() {
        presenter.addEmployeeRecovery(BaseApplication.room, requestAddEmployeeRecovery)
    }

    override fun onOkGuard(response: Any, token: String, tenantId: String) {
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fmnt_recovery, container, false)
        // Cast once here and kept for the view calls, pop-ups and connectivity checks that follow.
        activityParent = activity as AppCompatActivity

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initViews runs before super.onViewCreated; requireView already works because
        // onCreateView has returned the inflated layout.
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun showProgress() {
        progressUtils.showProgress()
    }

    override fun hideProgress() {
        progressUtils.dismissProgress()
    }

    /**
     * A null response leaves everything unchanged and does not call recall(). Each field is
     * written only when present, and string fields must also be neither empty nor the literal text
     * "null".
     */
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        if (response != null) {
            if(response.idToken != null && response.idToken != "" && response.idToken != "null"){
                TokenManager.setTokenAuth(response.idToken)
            }

            if(response.accessToken != null && response.accessToken != "" && response.accessToken != "null"){
                // The access token goes through CryptoUtils, while expiry and token type go to
                // plain profile preferences.
                CryptoUtils.saveData("tokenAccess", response.accessToken)
            }

            if(response.expiresIn != null){
                SharedPreferencesUtils.setProfileData("expiresIn", response.expiresIn.toString())
            }

            if(response.tokenType != null && response.tokenType != "" && response.tokenType != "null"){
                SharedPreferencesUtils.setProfileData("tokenType", response.tokenType)
            }


            // Called even if none of the fields passed their checks, so the resend may use the
            // earlier token.
            recall()
        }
    }

    override fun onFinishedAddEmployeeRecovery() {
        // Starts MainActivity from the activity's base context; the current activity is not
        // finished here.
        val clickintent = Intent(activity?.baseContext, MainActivity::class.java)
        startActivity(clickintent)
    }

    override fun onResponseFailure(throwable: Throwable?) {
        // A null throwable produces no message at all.
        if (throwable != null) {
            val lException = throwable

            if(Utilities.isOnline(activityParent)){
                val errorCode = lException.localizedMessage
                // The decision is made by searching the localized message text. A message
                // containing UserNotConfirmedException, or no message at all, shows nothing.
                // UserNotFoundException shows the not-exists string, and anything else shows the
                // try-again label.
                if (errorCode != null && !errorCode.contains("UserNotConfirmedException")) {
                    if(errorCode.contains("UserNotFoundException")){
                        val  message =  getString(R.string.NotExistsUser)
                        PopUpMessage.showMessage(activityParent, message, "red" )
                    }else{
                        PopUpMessage.showMessage(
                            activityParent,
                            AppData.shared.commonContent?.pleaseTryAgainLabel.toString(), "red"
                        )
                    }
                }
            }else{
                Utilities.showMessageNoInternet(activityParent)
            }
        }
    }

    override fun onResponseMessage(t: Int?) {
        // When offline, the code is ignored and only the no-internet message is shown.
        if(Utilities.isOnline(activityParent)){
            when {
                // 401 starts re-authentication with the progress dialog showing. The federated
                // path finishes in onFinishedRefreshToken, and the other path finishes in onOk or
                // onCancel through this fragment as the callback; both success paths end in
                // recall().
                t != null && t == 401 -> {
                    progressUtils.showProgress()
                    val authentication = Cognito(activityParent)
                    // The stored flag is compared with toBoolean, so only the text "true" (in any
                    // letter case) selects the refresh path, and a missing value selects the
                    // login.
                    val isFederated = SharedPreferencesUtils.getProfileData("isFederated")

                    if(isFederated != null && isFederated.toBoolean()){
                        presenter.refreshToken()
                    } else {
                        authentication.userLogin(
                            CryptoUtils.getData("username"),
                            CryptoUtils.getData("password"),
                            this
                        )
                    }
                }
                // Other 3xx to 5xx codes and every remaining case, including null, show the same
                // try-again message.
                t != null && t in 300..599 -> {
                    PopUpMessage.showMessage(
                        activityParent,
                        AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),
                        "red"
                    )
                }
                else -> {
                    PopUpMessage.showMessage(
                        activityParent,
                        AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),
                        "red"
                    )
                }
            }
        }else{
            Utilities.showMessageNoInternet(activityParent)
        }
    }
}
