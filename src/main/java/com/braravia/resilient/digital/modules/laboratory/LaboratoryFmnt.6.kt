package com.braravia.resilient.digital.modules.laboratory

import android.annotation.SuppressLint
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.Detail
import com.braravia.resilient.digital.models.QuestionnaireContent
import com.braravia.resilient.digital.utilities.Cognito
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.Utilities

class LaboratoryFmnt : Fragment(), LaboratoryContract.View, ClickListener, DialogCallback,
    CognitoCallback {

    private val presenter: LaboratoryContract.Presenter = LaboratoryPresenter(this)
    private var questionnaireContent: QuestionnaireContent ? = null
    private var locationTest :String? = null
    private var testDate :String? = null
    /**
     * Null means not answered yet. The enabling rules test these answers for null only, never for
     * their values.
     */
    private var serologyIGG :Boolean? = null
    private var serologyIGM :Boolean? = null
    private var serologyType :String? = null
    private var pcr :Boolean? = null
    private var antigen :Boolean? = null
    /**
     * False means the test-selection stage and true means the date/location stage;
     * performSendButton switches its enabling rules on this flag.
     */
    private var secondStage :Boolean = false
    /**
     * Positions in this list follow a fixed layout per test type, which performSendButton reads by
     * index.
     */
    private var repotDetailsList : MutableList<Detail> = arrayListOf()
    private lateinit var activityParent:AppCompatActivity




    /**
     * A null throwable, or one with no localized message, shows nothing at all.
     */
    override fun onResponseFailure(throwable: Throwable?) {
        if (throwable != null) {
            // Connectivity is checked first, so that offline failures show the no-internet notice
            // rather than the retry message.
            if (Utilities.isOnline(activityParent)) {
                val errorCode = throwable.localizedMessage
                if (errorCode != null) {
                    when {
                        // The exception name is matched as a substring of the localized message.
                        // Every branch currently shows the same retry text in red.
                        errorCode.contains("UserNotConfirmedException") -> {
                            PopUpMessage.showMessage(
                                activityParent,
                                AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),
                                "red"
                            )
                        }
                        errorCode.contains("UserNotFoundException") -> {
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
                }
            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }
    }

    /**
     * A 401 re-authenticates instead of showing an error. Any other status, including null, only
     * shows the retry message.
     */
    override fun onResponseMessage(t: Int?) {
        if (Utilities.isOnline(activityParent)) {
            when {
                t == 401 -> {
                    // The progress indicator is shown before either re-authentication path starts.
                    progressUtils.showProgress()
                    val authentication = Cognito(activityParent)
                    // Federated accounts refresh their token through the presenter. All other
                    // accounts log in again with the stored username and password, and this
                    // fragment receives the result as the CognitoCallback.
                    if (SharedPreferencesUtils.getProfileData("isFederated")?.toBoolean() == true){
                        presenter.refreshToken()
                    }else{
                        authentication.userLogin(
                            CryptoUtils.getData("username"), CryptoUtils.getData("password"),
                            this
                        )
                    }

                }
                // Codes from 300 to 599 show the same message as the else branch. The split only
                // marks which responses count as HTTP errors.
                t != null && t >= 300 && t < 600 -> {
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
        } else {
            Utilities.showMessageNoInternet(activityParent)
        }
    }

    /**
     * Recomputes the label, look and enabled state of the next/record button from the current
     * answers. It must run only while the fragment's view exists, because every lookup
     * dereferences view!!.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun performSendButton(){
        // The second stage relabels the button with the questionnaire's record label. It enables
        // the button only when both a test date and a test location are set; the test answers from
        // the first stage are ignored.
        if (secondStage){
            view!!.findViewById<Button>(R.id.button_laboratory_next)
                ?.text = questionnaireContent?.recordLabel.toString()
            if (testDate != null && locationTest != null) {
                view!!.findViewById<Button>(R.id.button_laboratory_next)
                    .setBackgroundResource(R.drawable.btn_burple)
                // isClickable and isEnabled are always set together with the background, so the
                // look and the behaviour never disagree.
                view!!.findViewById<Button>(R.id.button_laboratory_next).isClickable = true
                view!!.findViewById<Button>(R.id.button_laboratory_next).isEnabled = true
            } else {
                view!!.findViewById<Button>(R.id.button_laboratory_next)
                    .setBackgroundResource(R.drawable.btn_burple_disabled)
                view!!.findViewById<Button>(R.id.button_laboratory_next).isClickable = false
                view!!.findViewById<Button>(R.id.button_laboratory_next).isEnabled = false
            }
        }else{

            view!!.findViewById<Button>(R.id.button_laboratory_next)
                ?.text = AppData.shared.commonContent?.nextCommonLabel.toString()


            // All five answers set enables the button no matter which checkboxes are ticked.
            // Otherwise the checkboxes are tried in the order PCR, then serology, then antigen,
            // and only the first ticked one decides.
            if (serologyIGG != null && serologyIGM != null && serologyType != null && pcr != null && antigen != null){
                    view!!.findViewById<Button>(R.id.button_laboratory_next)
                        .setBackgroundResource(R.drawable.btn_burple)
                    view!!.findViewById<Button>(R.id.button_laboratory_next).isClickable =
                        true
                    view!!.findViewById<Button>(R.id.button_laboratory_next).isEnabled = true

            }else{
                view!!.findViewById<Button>(R.id.button_laboratory_next)
                    .setBackgroundResource(R.drawable.btn_burple_disabled)
                view!!.findViewById<Button>(R.id.button_laboratory_next).isClickable = false
                view!!.findViewById<Button>(R.id.button_laboratory_next).isEnabled = false

                // A ticked PCR box stops the serology and antigen checks. Only a non-null pcr can
                // enable the button, even if serology or antigen answers are still missing.
                if (view!!.findViewById<CheckBox>(R.id.check_pcr).isChecked){
                    if (pcr != null){
                        view!!.findViewById<Button>(R.id.button_laboratory_next).setBackgroundResource(R.drawable.btn_burple)
                        view!!.findViewById<Button>(R.id.button_laboratory_next).isClickable = true
                        view!!.findViewById<Button>(R.id.button_laboratory_next).isEnabled = true
                    }else{
                        view!!.findViewById<Button>(R.id.button_laboratory_next).setBackgroundResource(R.drawable.btn_burple_disabled)
                        view!!.findViewById<Button>(R.id.button_laboratory_next).isClickable = false
                        view!!.findViewById<Button>(R.id.button_laboratory_next).isEnabled = false
                    }
                }else{
                    view!!.findViewById<Button>(R.id.button_laboratory_next).setBackgroundResource(R.drawable.btn_burple_disabled)
                    view!!.findViewById<Button>(R.id.button_laboratory_next).isClickable = false
                    view!!.findViewById<Button>(R.id.button_laboratory_next).isEnabled = false
                    // Serology is consulted only when PCR is unticked. It needs IgG, IgM and the
                    // serology type all set before the button is enabled.
                    if (view!!.findViewById<CheckBox>(R.id.check_serology).isChecked){
                        if (serologyIGG != null && serologyIGM != null && serologyType != null){
                            view!!.findViewById<Button>(R.id.button_laboratory_next).setBackgroundResource(R.drawable.btn_burple)
                            view!!.findViewById<Button>(R.id.button_laboratory_next).isClickable = true
                            view!!.findViewById<Button>(R.id.button_laboratory_next).isEnabled = true
                        }else{
                            view!!.findViewById<Button>(R.id.button_laboratory_next).setBackgroundResource(R.drawable.btn_burple_disabled)
                            view!!.findViewById<Button>(R.id.button_laboratory_next).isClickable = false
                            view!!.findViewById<Button>(R.id.button_laboratory_next).isEnabled = false
                        }
                    }else{
                        view!!.findViewById<Button>(R.id.button_laboratory_next).setBackgroundResource(R.drawable.btn_burple_disabled)
                        view!!.findViewById<Button>(R.id.button_laboratory_next).isClickable = false
                        view!!.findViewById<Button>(R.id.button_laboratory_next).isEnabled = false
                        // Antigen is consulted only when PCR and serology are both unticked. With
                        // no box ticked at all the button stays disabled.
                        if (view!!.findViewById<CheckBox>(R.id.check_antigen).isChecked) {
                            if (antigen != null){
                                view!!.findViewById<Button>(R.id.button_laboratory_next).setBackgroundResource(R.drawable.btn_burple)
                                view!!.findViewById<Button>(R.id.button_laboratory_next).isClickable = true
                                view!!.findViewById<Button>(R.id.button_laboratory_next).isEnabled = true
                            }else{
                                view!!.findViewById<Button>(R.id.button_laboratory_next).setBackgroundResource(R.drawable.btn_burple_disabled)
                                view!!.findViewById<Button>(R.id.button_laboratory_next).isClickable = false
                                view!!.findViewById<Button>(R.id.button_laboratory_next).isEnabled = false
                            }
                        }else{
                            view!!.findViewById<Button>(R.id.button_laboratory_next).setBackgroundResource(R.drawable.btn_burple_disabled)
                            view!!.findViewById<Button>(R.id.button_laboratory_next).isClickable = false
                            view!!.findViewById<Button>(R.id.button_laboratory_next).isEnabled = false
                        }
                    }
                }
            }
        }

        // When all three checkboxes are ticked on the first stage, this block runs after the
        // branches above and overrides whatever button state they chose. Only the report details
        // decide here, not the individual answer fields.
        if (view!!.findViewById<CheckBox>(R.id.check_pcr).isChecked && view!!.findViewById<CheckBox>(R.id.check_serology).isChecked && view!!.findViewById<CheckBox>(R.id.check_antigen).isChecked && !secondStage){
            var pcrValFlag = true
            var serologyValFlag = true
            var antigenValFlag = true

            // Each test type owns a fixed slice of the report details; an undefined entry marks it incomplete
            var index = 0
            // PCR completeness is judged on indices 0 to 2. An entry counts as missing only when
            // both its title and content equal "NO_DEFINED"; an entry with just one of them set
            // still counts as filled.
            while (index < 3  ){
                if (repotDetailsList[index].title == "NO_DEFINED" && repotDetailsList[index].content == "NO_DEFINED"){
                    pcrValFlag = false
                }
                index += 1
            }

            // Serology completeness is judged on indices 5 to 9. Indices 3, 4, 10 and 11 are not
            // examined by any of the three loops.
            index = 5
            while (index < 10  ){
                if (repotDetailsList[index].title == "NO_DEFINED" && repotDetailsList[index].content == "NO_DEFINED"){
                    serologyValFlag = false
                }
                index += 1
            }

            // Antigen completeness is judged on indices 12 to 14; a list shorter than 15 entries
            // throws IndexOutOfBounds here.
            index = 12
            while (index < 15  ){
                if (repotDetailsList[index].title == "NO_DEFINED" && repotDetailsList[index].content == "NO_DEFINED"){
                    antigenValFlag = false
                }
                index += 1
            }

            if (pcrValFlag && serologyValFlag && antigenValFlag){
                view!!.findViewById<Button>(R.id.button_laboratory_next)
                    .setBackgroundResource(R.drawable.btn_burple)
                view!!.findViewById<Button>(R.id.button_laboratory_next).isClickable = true
                view!!.findViewById<Button>(R.id.button_laboratory_next).isEnabled = true
            }else{
                view!!.findViewById<Button>(R.id.button_laboratory_next)
                    .setBackgroundResource(R.drawable.btn_burple_disabled)
                view!!.findViewById<Button>(R.id.button_laboratory_next).isClickable = false
                view!!.findViewById<Button>(R.id.button_laboratory_next).isEnabled = false
            }
        }
    }

}
