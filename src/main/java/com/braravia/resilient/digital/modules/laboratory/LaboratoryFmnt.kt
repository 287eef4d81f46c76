/*
 * Drives a two-stage form for reporting a COVID-19 lab result. In the first stage the user ticks
 * one test type (PCR, serology or antigen), answers its result buttons and may attach an image as
 * evidence; in the second stage they enter the place and date, then confirm. Each answer is stored
 * twice: in nullable fields that build the request, and in the 17-slot repotDetailsList that feeds
 * the confirmation dialog, where "NO_DEFINED" marks an empty slot. performSendButton runs after
 * every change to enable or disable the next button. A 401 response leads to re-authentication and
 * then recall, which repeats whichever call whoCallMe names.
 */
package com.braravia.resilient.digital.modules.laboratory

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.CheckBoxViewCellAdtr
import com.braravia.resilient.digital.adapters.DetailsConfirmationAdapter
import com.braravia.resilient.digital.adapters.Row
import com.braravia.resilient.digital.components.DatePickerComponent
import com.braravia.resilient.digital.components.LaboratoryReportDetailsComponent
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.Detail
import com.braravia.resilient.digital.models.EmployeeCovidTest
import com.braravia.resilient.digital.models.EmployeeHealthStatusSetContent
import com.braravia.resilient.digital.models.Language
import com.braravia.resilient.digital.models.QuestionnaireContent
import com.braravia.resilient.digital.models.ReporttestContent
import com.braravia.resilient.digital.models.RequestAddEmployeeCovidTest
import com.braravia.resilient.digital.models.RespServiceEmployeeCovidTest
import com.braravia.resilient.digital.models.RespServiceEmployeeTestScheduled
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.BaseContextWrapper
import com.braravia.resilient.digital.utilities.Cognito
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.DateUtils
import com.braravia.resilient.digital.utilities.ImageUtils
import com.braravia.resilient.digital.utilities.PermissionUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.Utilities
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import com.braravia.resilient.digital.utilities.storage.AppDatabase
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.wajahatkarim3.easyvalidation.core.view_ktx.nonEmpty
import java.io.IOException
import java.util.Locale

/**
 * Acts as the view for LaboratoryPresenter and also receives four kinds of callback. ClickListener
 * receives taps on the serology test-type rows, DialogCallback receives the picked date,
 * CognitoCallback receives the result of re-login, and the contract methods receive the
 * presenter's responses. Most state is held in mutable fields that the click handlers, the text
 * watcher and the response callbacks all share. Any new handler must therefore keep those fields
 * and repotDetailsList consistent and then call performSendButton.
 */
class LaboratoryFmnt: Fragment(), LaboratoryContract.View, ClickListener, DialogCallback, CognitoCallback {

    companion object {
        /**
         * Request code that onActivityResult accepts for the gallery picker; pickImageFromGallery
         * starts the chooser with a literal equal to it, so both values must change together.
         */
        private const val PICK_IMAGE_REQUEST = 1

        /**
         * Forwards a fixed true to the listener's onAccept; onCancelSave below does the same for
         * onCancel.
         */
        private fun onAcceptSave(listener: MethodsController) {
            listener.onAccept(true)
        }

        private fun onCancelSave(listener: MethodsController) {
            listener.onCancel(true)
        }
    }


    /**
     * Built at field initialisation with this fragment as its view, so the presenter exists before
     * any lifecycle callback runs.
     */
    private val presenter : LaboratoryContract.Presenter = LaboratoryPresenter(this)


    /**
     * Read once when the fragment is constructed. A later change to AppData.shared.employeeId is
     * not reflected in the request, although getTestScheduled and recall read the shared value
     * fresh each time.
     */
    private var idEmployee: Long? = AppData.shared.employeeId



    private var questionnaireContent: QuestionnaireContent? = null

    private var employeehealthstatus: EmployeeHealthStatusSetContent? = null

    /**
     * One request object is reused for every submission. The confirm handler overwrites its
     * fields, and blanks the ones that do not belong to the chosen test type, before each send;
     * recall resends this same object after re-authentication.
     */
    private var requestAddEmployeeCovidTest: RequestAddEmployeeCovidTest? = RequestAddEmployeeCovidTest()


    private var employeeCovidTest: EmployeeCovidTest = EmployeeCovidTest()



    private var reporttestContent: ReporttestContent? = null

    /**
     * False while the test-type answers are shown, true once the place/date area is shown. It
     * changes the next button's label and its enable rule in performSendButton, and it makes the
     * back button return to the first stage instead of leaving the screen.
     */
    private var secondStage :Boolean = false

    /**
     * Holds the label of the selected test-type row (lab or cassette) as displayed. The confirm
     * handler converts it into a fixed key just before sending.
     */
    private var serologyType : String? = null

    /**
     * Null means unanswered, true means positive, false means negative. The same three states
     * apply to serologyIGG, pcr and antigen, and performSendButton treats null as "not yet
     * answered".
     */
    private var serologyIGM: Boolean? = null

    private var serologyIGG :Boolean? = null


    /**
     * Set only by the PCR yes/no buttons. The confirm handler also sets it to false whenever it is
     * not true, so a null becomes false at submission time.
     */
    private var pcr: Boolean? = null

    private var antigen : Boolean? = null

    /**
     * Base64 image text produced in onActivityResult. The same applies to pcrEvidence and
     * antigenEvidence; each is set to null again by its trash icon or its clear function.
     */
    private var serologyEvidence : String? = null

    private var serologyEvidenceExt : String? = null


    private var pcrEvidence : String? = null

    private var antigenEvidence : String? = null



    /**
     * Names the last presenter call ("addEmployeeCovidTest" or "getTestScheduled") so that recall
     * can repeat it after a token refresh or re-login; any other value makes recall do nothing.
     */
    private var whoCallMe: String?= null


    /**
     * Records which answer or upload button was pressed last. performWhatButton uses it to style
     * buttons and set the answer, and onActivityResult uses it to decide which test the picked
     * image belongs to.
     */
    private var whatButton: String? = null


    private lateinit var activityParent : AppCompatActivity

    /**
     * Raw value returned by the date picker, sent unchanged in the request; the formatted version
     * is only displayed.
     */
    private var testDate : String? = null

    private var locationTest : String? = null

    private var adapter: CheckBoxViewCellAdtr? = null


    /**
     * Two rows, lab first and then cassette, so onClick positions 0 and 1 map to those labels; the
     * list is rebuilt or deselected whenever serology is cleared.
     */
    private var testTypeOptions: MutableList<Row> = arrayListOf()

    /**
     * Seventeen fixed slots split by test: 0–4 PCR (type, result, evidence, location, date), 5–11
     * serology (type, IGG, IGM, test type, evidence, location, date), 12–16 antigen (type, result,
     * evidence, location, date). Code throughout indexes these slots directly, so the layout must
     * not be changed in one place only.
     */
    private var repotDetailsList = mutableListOf<Detail>()


    private var repotDetailsAdapter: DetailsConfirmationAdapter? = null

    private lateinit var baseContextWrapper: BaseContextWrapper

    /**
     * Guards the location watcher against its own setText calls. When true, onTextChanged treats
     * the change as typing; when false, it treats the change as the echo of a programmatic edit
     * and just sets the flag back to true.
     */
    private var isNewEntryPlace: Boolean = true


    lateinit var progressUtils: ProgressUtils


    // Handles the laboratory form's confirmation: checks connectivity, validates the form,
    // fills the covid test request from the selected test type and sends it through the presenter.
    private val confirmationListener = object : MethodsController {
        // Runs when the confirmation dialog is accepted. If online, it shows progress, validates
        // the form, copies the answers into requestAddEmployeeCovidTest, stores the recommendation
        // data in AppData, blanks the fields that belong to the other test types, and sends the
        // request. On the failure paths it either dismisses progress and shows a message, or shows
        // the no-internet message.
        override fun onAccept(accept: Boolean) {
            when (accept) {
                true -> {
                    // The connectivity check comes before showProgress, so an offline tap never
                    // leaves a spinner on screen.
                    if(Utilities.isOnline(context = activityParent)){
                        progressUtils.showProgress()
                        // validateForm only checks that the location input is non-empty; the
                        // answers themselves were already enforced by performSendButton keeping
                        // the button disabled.
                        when (validateForm()) {
                            true -> {


                                //region SAVE DATA
                                    requestAddEmployeeCovidTest?.idEmployee = idEmployee
                                    // "PCR" is only the starting type: the checkbox blocks further
                                    // down replace labTypeTest with "SEROLOGY" or "ANTIGEN" when
                                    // those boxes are checked.
                                    requestAddEmployeeCovidTest?.lab = locationTest
                                    requestAddEmployeeCovidTest?.labTypeTest = "PCR"
                                    requestAddEmployeeCovidTest?.testDate = testDate

                                    requestAddEmployeeCovidTest?.pcr = pcr
                                // Picks the recommendation data shown after the report. A positive
                                // PCR gives type "PCR" and key 1. Any other case, including pcr
                                // still null, takes the IGG branch: key 3 when serologyIGG is
                                // true, otherwise key 2. The status word is localized for es, fr
                                // and pt, with English for every other language.
                                if(pcr == true){
                                        AppData.shared.recommendationsQuestionnaireType = "PCR"
                                        AppData.shared.recommendationsContentKey = 1
                                        when (AppData.shared.language) {
                                            "es" -> {
                                                AppData.shared.recommendationsStatus = "positivo"
                                            }
                                            "fr" -> {
                                                AppData.shared.recommendationsStatus = "positif"
                                            }
                                            "pt" -> {
                                                AppData.shared.recommendationsStatus = "positivo"
                                            }
                                            else -> {
                                                AppData.shared.recommendationsStatus = "positive"
                                            }
                                        }
                                }else{
                                    // This assignment changes the shared field as well as the
                                    // request. A null PCR answer therefore becomes false, and is
                                    // sent as false unless the serology or antigen block below
                                    // sets the request's pcr back to null.
                                    pcr = false
                                    AppData.shared.recommendationsQuestionnaireType = "IGG"
                                    if(serologyIGG!= null && serologyIGG==true){
                                        // Example: serologyIGG true with pcr false gives type
                                        // "IGG", key 3 and, when the language is "fr", status
                                        // "positif".
                                        AppData.shared.recommendationsContentKey = 3
                                        when (AppData.shared.language) {
                                            "es" -> {
                                                AppData.shared.recommendationsStatus = "positivo"
                                            }
                                            "fr" -> {
                                                AppData.shared.recommendationsStatus = "positif"
                                            }
                                            "pt" -> {
                                                AppData.shared.recommendationsStatus = "positivo"
                                            }
                                            else -> {
                                                AppData.shared.recommendationsStatus = "positive"
                                            }
                                        }
                                    }else{
                                        // Reached when serologyIGG is false or null, so an
                                        // unanswered serology question is stored as the negative
                                        // key 2.
                                        AppData.shared.recommendationsContentKey = 2
                                        when (AppData.shared.language) {
                                            "es" -> {
                                                AppData.shared.recommendationsStatus = "negativo"
                                            }
                                            "fr" -> {
                                                AppData.shared.recommendationsStatus = "négatif"
                                            }
                                            "pt" -> {
                                                AppData.shared.recommendationsStatus = "negativo"
                                            }
                                            else -> {
                                                AppData.shared.recommendationsStatus = "negative"
                                            }
                                        }
                                    }
                                }
                                // The extension is fixed to "jpg" whenever evidence exists,
                                // because onActivityResult always names the shown file with a .jpg
                                // suffix, whatever the source format.
                                when (pcrEvidence == null) {
                                        true -> {
                                            requestAddEmployeeCovidTest?.pcrEvidenceExt = null
                                        }
                                        else -> {
                                            //IF NOT NULL
                                            requestAddEmployeeCovidTest?.pcrEvidenceExt = "jpg"
                                        }
                                    }
                                    requestAddEmployeeCovidTest?.pcrEvidence = pcrEvidence
                                    requestAddEmployeeCovidTest?.pcr = pcr

                                    requestAddEmployeeCovidTest?.serologyIGG = serologyIGG
                                    requestAddEmployeeCovidTest?.serologyIGM = serologyIGM
                                    requestAddEmployeeCovidTest?.serologyEvidence = serologyEvidence
                                    // serologyEvidenceExt is set to "jpg" only when an IGG answer
                                    // exists, and the serology block below sends it only when
                                    // serologyEvidence is also non-null.
                                    if(serologyIGG!=null){
                                        serologyEvidenceExt = "jpg"
                                        // This converts the displayed label into a key, either
                                        // "covid19ReportSerologyLab" for the lab label or that key
                                        // itself or, for any other value including null,
                                        // "covid19ReportSerologyCassette". It runs
                                        // only when serologyIGG is set, so an unanswered serology
                                        // question keeps the raw serologyType.
                                        serologyType=if(serologyType==questionnaireContent?.covid19ReportSerologyLabLabel || serologyType=="covid19ReportSerologyLab"){
                                            "covid19ReportSerologyLab"
                                        }else{
                                            "covid19ReportSerologyCassette"
                                        }}
                                    // Sends either the converted key or, if serologyIGG is null,
                                    // whatever raw value serologyType holds (often null after a
                                    // clear).
                                    requestAddEmployeeCovidTest?.serologyType=serologyType
                                    requestAddEmployeeCovidTest?.serologyEvidenceExt=serologyEvidenceExt
                            // An unanswered antigen question sends a null result with empty-string
                            // evidence fields rather than nulls; the antigen block below replaces
                            // them when that box is checked.
                            if(antigen==null){
                                requestAddEmployeeCovidTest?.antigen = null
                                requestAddEmployeeCovidTest?.antigenEvidence = ""
                                requestAddEmployeeCovidTest?.antigenEvidenceExt = ""
                            }else{
                                when (antigen!=null && antigen == true) {
                                    true -> {
                                        //Selected yes
                                        requestAddEmployeeCovidTest?.antigen = antigen
                                        requestAddEmployeeCovidTest?.antigenEvidence = antigenEvidence
                                    }
                                    else -> {
                                        //Selected No
                                        requestAddEmployeeCovidTest?.antigen = false
                                        requestAddEmployeeCovidTest?.antigenEvidence = antigenEvidence
                                    }
                                }

                                // The extension follows whether evidence exists: null with no
                                // image, "jpg" when one was attached.
                                when (antigenEvidence == null) {
                                    true -> {
                                        requestAddEmployeeCovidTest?.antigenEvidenceExt = null
                                    }
                                    else -> {
                                        //IF Not NULL
                                        requestAddEmployeeCovidTest?.antigenEvidenceExt = "jpg"
                                    }
                                }
                            }
                                    // Validating Which field is checked. (PCR; SEROLOGY or ANTIGEN)
                                    if (view!!.findViewById<CheckBox>(R.id.check_pcr).isChecked) {
                                        // First Case PCR
                                        requestAddEmployeeCovidTest?.labTypeTest = "PCR"
                                        // The three checkbox blocks run in order and each one
                                        // rewrites labTypeTest and nulls the other tests' fields.
                                        // The click handlers keep only one box checked, so
                                        // normally exactly one block applies and decides what is
                                        // sent.
                                        requestAddEmployeeCovidTest?.pcr = pcr
                                        requestAddEmployeeCovidTest?.pcrEvidence = pcrEvidence
                                        when (pcrEvidence == null) {
                                            true -> {
                                                requestAddEmployeeCovidTest?.pcrEvidenceExt = null
                                            }
                                            else -> {
                                                //IF NOT NULL
                                                requestAddEmployeeCovidTest?.pcrEvidenceExt = "jpg"
                                            }
                                        }

                                        // Clear the fields of the other test types
                                        requestAddEmployeeCovidTest?.serologyIGG = null
                                        requestAddEmployeeCovidTest?.serologyIGM = null
                                        requestAddEmployeeCovidTest?.serologyType=null
                                        requestAddEmployeeCovidTest?.serologyEvidence= null
                                        requestAddEmployeeCovidTest?.serologyEvidenceExt=null
                                        requestAddEmployeeCovidTest?.antigenEvidence = null
                                        requestAddEmployeeCovidTest?.antigen = null
                                        requestAddEmployeeCovidTest?.antigenEvidenceExt = null
                                    }
                            // For serology the PCR and antigen fields are nulled. The extension
                            // comes from serologyEvidenceExt, which was set above only when an IGG
                            // answer exists.
                            if (view!!.findViewById<CheckBox>(R.id.check_serology).isChecked) {
                                        // Second Case SEROLOGY
                                        requestAddEmployeeCovidTest?.labTypeTest = "SEROLOGY"

                                //reset atributes from PCR for not take into account wrong fields into object
                                        requestAddEmployeeCovidTest?.pcr = null
                                        requestAddEmployeeCovidTest?.pcrEvidence = null
                                        requestAddEmployeeCovidTest?.pcrEvidenceExt = null

                                        //Save values in object for Serology section
                                        requestAddEmployeeCovidTest?.serologyIGG = serologyIGG
                                        requestAddEmployeeCovidTest?.serologyIGM = serologyIGM
                                        requestAddEmployeeCovidTest?.serologyType=serologyType
                                        requestAddEmployeeCovidTest?.serologyEvidence= serologyEvidence
                                        when (serologyEvidence == null) {
                                            true -> {
                                                requestAddEmployeeCovidTest?.serologyEvidenceExt = null
                                            }
                                            else -> {
                                                //IF NOT NULL
                                                requestAddEmployeeCovidTest?.serologyEvidenceExt=serologyEvidenceExt
                                            }
                                        }

                                // Clear the fields of the antigen test
                                        requestAddEmployeeCovidTest?.antigenEvidence = null
                                        requestAddEmployeeCovidTest?.antigen = null
                                        requestAddEmployeeCovidTest?.antigenEvidenceExt = null
                                    }
                            // For antigen both the PCR and the serology fields are nulled, and
                            // antigenEvidenceExt is recomputed from whether antigenEvidence is
                            // set.
                            if (view!!.findViewById<CheckBox>(R.id.check_antigen).isChecked) {
                                        // Third Case ANTIGEN
                                        requestAddEmployeeCovidTest?.labTypeTest = "ANTIGEN"

                                //Reset object Atributes to NULL for PCR and SEROLOGY
                                        //reset atributes from PCR for not take into account wrong fields into object
                                        requestAddEmployeeCovidTest?.pcr = null
                                        requestAddEmployeeCovidTest?.pcrEvidence = null
                                        requestAddEmployeeCovidTest?.pcrEvidenceExt = null

                                        //reset atributes from SEROLOGY for not take into account wrong fields into object
                                        requestAddEmployeeCovidTest?.serologyIGG = null
                                        requestAddEmployeeCovidTest?.serologyIGM = null
                                        requestAddEmployeeCovidTest?.serologyType=null
                                        requestAddEmployeeCovidTest?.serologyEvidence= null
                                        requestAddEmployeeCovidTest?.serologyEvidenceExt=null

                                        requestAddEmployeeCovidTest?.antigen = antigen
                                        requestAddEmployeeCovidTest?.antigenEvidence = antigenEvidence
                                when (antigenEvidence == null) {
                                            true -> {
                                                requestAddEmployeeCovidTest?.antigenEvidenceExt = null
                                            }
                                            else -> {
                                                //IF NOT NULL

                                                requestAddEmployeeCovidTest?.antigenEvidenceExt = "jpg"
                                            }
                                        }
                                    }


                            // whoCallMe is set before sending so that a 401 reply can make recall
                            // resend this same request object once the token is renewed.
                            requestAddEmployeeCovidTest?.let {
                                        // Send the request through the presenter
                                whoCallMe="addEmployeeCovidTest"
                                        presenter.addEmployeeCovidTest(BaseApplication.room,
                                            it)
                                    }
                                }
                                // Validation failed. The spinner started above is dismissed so the
                                // user can fix the location and confirm again.
                                false -> {
                                    progressUtils.dismissProgress()
                                    PopUpMessage.showMessage(activity = activityParent, message = AppData.shared.commonContent?.fillAllFieldsLabel.toString(), color = "red")
                                }
                            }
                        }
                    else{
                        // Offline: the request is never built or sent, and the form state stays as
                        // it was.
                        Utilities.showMessageNoInternet(activity = activityParent)
                    }
                }
                else -> {
                    //Canceling Action
                }
            }
        }

        // Declining the dialog does nothing here; every entered value and every slot stays as it
        // was.
        override fun onCancel(cancel: Boolean) {
        }
    }


    /**
     * Accept/cancel contract passed to LaboratoryReportDetailsComponent; confirmationListener is
     * the implementation this screen supplies.
     */
    interface MethodsController {
        fun onAccept(accept: Boolean)
        fun onCancel(cancel: Boolean)
    }


    // Receives loaded localized content and fills the screen's labels, buttons and test-type list.
    private val dbUtils: DatabaseUtils.LanguageListener =
        object : DatabaseUtils.LanguageListener {
            // Insert-completion notifications are ignored; this screen only reads content.
            override fun onFinishedinsertContent(flag: Boolean) {}
            // Receives one content object per load, keyed by finished: "reporttest",
            // "employeehealthstatus" or "questionnaire". Each branch casts content to the matching
            // type, so a key paired with a different type would throw at the cast. Any other key
            // is ignored.
            override fun onFinishedGetContent(content: Any?, finished: String?) {
                when (finished) {
                    "reporttest" -> {
                        // reporttestContent is also read later for evidence titles and the
                        // scheduled-test label, so those stay null until this branch has run.
                        reporttestContent = content as ReporttestContent
                        view!!.findViewById<TextView>(R.id.lbl_result_PCR_title).text = reporttestContent?.testScheduledLabel
                        view!!.findViewById<TextView>(R.id.textView_evidence_of_test_result).text = reporttestContent?.evidenceOfTestResultLabel
                        view!!.findViewById<TextView>(R.id.textView_evidence_of_test_result_antigen).text = reporttestContent?.evidenceOfTestResultLabel
                        view!!.findViewById<TextView>(R.id.textView_evidence_of_test_result_igm).text = reporttestContent?.evidenceOfTestResultLabel
                    }
                    "employeehealthstatus" -> {
                        // Provides the PCR label that the check_pcr handler writes into slot 0.
                        employeehealthstatus = content as EmployeeHealthStatusSetContent
                        view!!.findViewById<TextView>(R.id.pcr_test_checkbox_title).text =
                            employeehealthstatus?.PCRTestLabel
                    }
                    "questionnaire" -> {
                        // questionnaireContent supplies most labels and the report slot titles.
                        // Handlers that run before it arrives write the text "null" into slots
                        // through toString().
                        questionnaireContent = content as QuestionnaireContent
                        view!!.findViewById<TextView>(R.id.antigen_test_checkbox_title).text =
                            questionnaireContent?.antigenTest
                        view!!.findViewById<TextView>(R.id.textView_title_laboratory_antigen).text =
                            questionnaireContent?.whatsTheResultAntigenTest
                        view!!.findViewById<Button>(R.id.button_yes_antigen).text =
                            questionnaireContent?.covid19ReportPositiveLabel
                        view!!.findViewById<Button>(R.id.button_no_antigen).text =
                            questionnaireContent?.covid19ReportNegativeLabel
                        view!!.findViewById<Button>(R.id.button_upload_evidence_antigen).text =
                            questionnaireContent?.covid19ReportEvidenceLabel
                        view!!.findViewById<TextView>(R.id.main_tilte_laboratory).text =
                            questionnaireContent?.selectTypeTestResultTitleLabel
                        // The "(antibody)" text is removed from the checkbox title; the
                        // check_serology handler removes it in the same way for slot 5.
                        view!!.findViewById<TextView>(R.id.serology_test_checkbox_title).text =
                            questionnaireContent?.covid19ReportSerologyTestsLabel
                                ?.replace("(antibody)", "")
                                .toString()
                        view!!.findViewById<Button>(R.id.btn_scheduled_test).text =
                            AppData.shared.commonContent?.okCommonLabel
                        view!!.findViewById<TextView>(R.id.textView_title_laboratory).text =
                            questionnaireContent?.covid19ReportCovid19ExamResultLabel
                        view!!.findViewById<Button>(R.id.button_yes).text =
                            questionnaireContent?.covid19ReportPositiveLabel
                        view!!.findViewById<Button>(R.id.button_no).text =
                            questionnaireContent?.covid19ReportNegativeLabel
                        view!!.findViewById<Button>(R.id.button_upload_evidence).text =
                            questionnaireContent?.covid19ReportEvidenceLabel
                        view!!.findViewById<TextView>(R.id.lbl_serology_test_result_title).text =
                            questionnaireContent?.covid19ReportSerologyTestLabel
                        view!!.findViewById<CheckBox>(R.id.checkbox_serology).text = questionnaireContent?.naLabel
                        view!!.findViewById<TextView>(R.id.textView_igg).text =
                            questionnaireContent?.covid19ReportSerologyIGGLabel
                        view!!.findViewById<Button>(R.id.button_yes_IGG).text =
                            questionnaireContent?.covid19ReportPositiveLabel
                        view!!.findViewById<Button>(R.id.button_no_IGG).text =
                            questionnaireContent?.covid19ReportNegativeLabel
                        view!!.findViewById<TextView>(R.id.textView_igm).text =
                            questionnaireContent?.covid19ReportSerologyIGMLabel
                        view!!.findViewById<Button>(R.id.button_yes_IGM).text =
                            questionnaireContent?.covid19ReportPositiveLabel
                        view!!.findViewById<Button>(R.id.button_no_IGM).text =
                            questionnaireContent?.covid19ReportNegativeLabel
                        view!!.findViewById<Button>(R.id.button_upload_evidence_serology).text =
                            questionnaireContent?.covid19ReportEvidenceLabel
                        view!!.findViewById<TextView>(R.id.testTypeLbl).text =
                            questionnaireContent?.covid19ReportSerologyTypeLabel
                        view!!.findViewById<TextView>(R.id.whereTestLbl).text =
                            questionnaireContent?.covid19ReportWhereTookTestQuestionLabel
                        view!!.findViewById<TextInputLayout>(R.id.layout_location_test).hint =
                            questionnaireContent?.locationLabel
                        view!!.findViewById<TextView>(R.id.whenTestLbl).text =
                            questionnaireContent?.covid19ReportWhenTookTestQuestionLabel
                        view!!.findViewById<TextView>(R.id.lbl_date_laboratory).text =
                            "${questionnaireContent?.evDateLabel} *"

                        // Rows are built from the localized lab and cassette labels. On confirm,
                        // serologyType is compared against the lab label, so this text must stay
                        // identical to what the comparison reads.
                        testTypeOptions = mutableListOf(
                            Row("${questionnaireContent?.covid19ReportSerologyLabLabel}", false),
                            Row("${questionnaireContent?.covid19ReportSerologyCassetteLabel}", false),
                        )

                        // The fragment itself is passed as the ClickListener, so taps on a row
                        // arrive in onClick with the row position.
                        adapter = CheckBoxViewCellAdtr(
                            this@LaboratoryFmnt.activity as Context,
                            testTypeOptions,
                            "checkbox",
                            this@LaboratoryFmnt
                        )

                        view!!.findViewById<RecyclerView>(R.id.testTypeTbl)?.adapter = adapter
                        view!!.findViewById<RecyclerView>(R.id.testTypeTbl)?.layoutManager = LinearLayoutManager(this@LaboratoryFmnt.activity as Context?)
                        view!!.findViewById<RecyclerView>(R.id.testTypeTbl)?.adapter?.notifyDataSetChanged()
                    }
                }
            }

            // All the start* overrides just call the interface's default implementations. Only the
            // loads started in initViews matter here, and their results arrive in
            // onFinishedGetContent.
            override fun startInsertContent(
                languageContent: Language?,
                languageSelected: String?,
                appDatabase: AppDatabase?
            ) {
                super.startInsertContent(languageContent, languageSelected, appDatabase)
            }

            override fun startGetLoginContent(
                database: AppDatabase?,
                specificLanguage: String?
            ) {
                super.startGetLoginContent(database, specificLanguage)
            }

            override fun startGetKiosContent(
                database: AppDatabase?,
                specificLanguage: String?
            ) {
                super.startGetKiosContent(database, specificLanguage)
            }

            override fun startGetVaccinationContent(
                database: AppDatabase?,
                specificLanguage: String?
            ) {
                super.startGetVaccinationContent(database, specificLanguage)
            }

            override fun startGetPassportContent(
                database: AppDatabase?,
                specificLanguage: String?
            ) {
                super.startGetPassportContent(database, specificLanguage)
            }

            override fun startGetEmployeeHealthStatusSetContent(
                database: AppDatabase?,
                specificLanguage: String?
            ) {
                super.startGetEmployeeHealthStatusSetContent(database, specificLanguage)
            }

            override fun startGetExternalVisitsContent(
                database: AppDatabase?,
                specificLanguage: String?
            ) {
                super.startGetExternalVisitsContent(database, specificLanguage)
            }

            override fun startGetTripContent(
                database: AppDatabase?,
                specificLanguage: String?
            ) {
                super.startGetTripContent(database, specificLanguage)
            }

            override fun startGetCommonContent(
                database: AppDatabase?,
                specificLanguage: String?
            ) {
                super.startGetCommonContent(database, specificLanguage)
            }

            override fun startGetErrorContent(
                database: AppDatabase?,
                specificLanguage: String?
            ) {
                super.startGetErrorContent(database, specificLanguage)
            }
            override fun startGetConfigContent(
                database: AppDatabase?,
                specificLanguage: String?
            ) {
                super.startGetConfigContent(database, specificLanguage)
            }

            override fun startGetReportTestContent(
                database: AppDatabase?,
                specificLanguage: String?
            ) {
                super.startGetReportTestContent(database, specificLanguage)
            }

            override fun startGetNotificationsContent(
                database: AppDatabase?,
                specificLanguage: String?
            ) {
                super.startGetNotificationsContent(database, specificLanguage)
            }

            override fun startGetQuestionnaireContent(
                database: AppDatabase?,
                specificLanguage: String?
            ) {
                super.startGetQuestionnaireContent(database, specificLanguage)
            }

            override fun startGetWorkplaceContent(
                database: AppDatabase?,
                specificLanguage: String?
            ) {
                super.startGetWorkplaceContent(database, specificLanguage)
            }

            override fun startGetHotellingContent(
                database: AppDatabase?,
                specificLanguage: String?
            ) {
                super.startGetHotellingContent(database, specificLanguage)
            }

            override fun startGetAppContent(
                database: AppDatabase?,
                specificLanguage: String?
            ) {
                super.startGetAppContent(database, specificLanguage)
            }

            override fun startGetScannerContent(
                database: AppDatabase?,
                specificLanguage: String?
            ) {
                super.startGetScannerContent(database, specificLanguage)
            }

            override fun startGetObservationsContent(
                database: AppDatabase?,
                specificLanguage: String?
            ) {
                super.startGetObservationsContent(database, specificLanguage)
            }

            override fun startGetCrowdsourcingContent(
                database: AppDatabase?,
                specificLanguage: String?
            ) {
                super.startGetCrowdsourcingContent(database, specificLanguage)
            }

            override fun startGetExpressvisitContent(
                database: AppDatabase?,
                specificLanguage: String?
            ) {
                super.startGetExpressvisitContent(database, specificLanguage)
            }

            override fun startGetIncidentsReportContent(
                database: AppDatabase?,
                specificLanguage: String?
            ) {
                super.startGetIncidentsReportContent(database, specificLanguage)
            }

            override fun startGetHealthhistoryContent(
                database: AppDatabase?,
                specificLanguage: String?
            ) {
                super.startGetHealthhistoryContent(database, specificLanguage)
            }
        }


    /**
     * Inflates the layout and hides all three evidence rows, so each one appears only after an
     * image has been picked for that test.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fmnt_laboratory, container, false)

        view.findViewById<LinearLayout>(R.id.result_evidence_pcr_container).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.result_evidence_serology_container).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.result_evidence_antigen_container).visibility = View.GONE

        // activityParent must be set here, before onViewCreated calls initViews, because initViews
        // and later handlers use it for progress, messages and connectivity checks.
        activityParent = activity as AppCompatActivity

        return view
    }


    /**
     * initViews runs before the superclass call and needs the inflated view, which requireView
     * already returns at this point.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Initialize view
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }


    /**
     * Resets the report slots, starts the label loads, wires every listener and finally asks for a
     * scheduled test. Nearly all listeners change shared fields and then call performSendButton,
     * which keeps the next button's state in step with the answers.
     */
    override fun initViews() {

        // Creates 17 placeholder entries so that fixed indexes 0–16 are valid before any handler
        // writes to them; "NO_DEFINED" in both title and content marks an unanswered slot.
        repotDetailsList.clear()
        for(j in 0..16){
            repotDetailsList.add(j, Detail(title = "NO_DEFINED", content = "NO_DEFINED"))
        }

        // Refresh data
        dbUtils.startGetQuestionnaireContent(BaseApplication.room, AppData.shared.language)
        // Three separate loads fill questionnaireContent, reporttestContent and
        // employeehealthstatus; handlers that read those fields see null until the matching result
        // has arrived.
        dbUtils.startGetReportTestContent(BaseApplication.room, AppData.shared.language)
        dbUtils.startGetEmployeeHealthStatusSetContent(BaseApplication.room, AppData.shared.language)
        // Sets the first-stage label now; performSendButton later switches between this label and
        // recordLabel depending on secondStage.
        requireView().findViewById<Button>(R.id.button_laboratory_next).text = AppData.shared.commonContent?.nextCommonLabel.toString()
        progressUtils = ProgressUtils(activityParent)

        // Stored in shared AppData for screens shown after this one; nothing in this fragment
        // reads it back.
        AppData.shared.whoCallResult = "exam"

        val toolbarTitle = activityParent.findViewById<TextView>(R.id.toolbar_title)
        toolbarTitle?.text = AppData.shared.appContent?.reportTitleLabel

        val backButton = activityParent.findViewById<View>(R.id.btn_back)
        backButton?.visibility = View.VISIBLE

        // In the second stage, back returns to the answers: it clears place and date, hides the
        // date/place area and recomputes the button. Clearing the location text also runs its
        // watcher. In the first stage it navigates with the btn_back id.
        backButton?.setOnSingleClickListener{
            if(secondStage){
                requireView().findViewById<LinearLayout>(R.id.main_content_view).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.date_place_area).visibility = View.GONE
                locationTest = null
                testDate = null
                secondStage = false
                requireView().findViewById<EditText>(R.id.date_picker_departure_laboratory).setText("")
                requireView().findViewById<TextInputEditText>(R.id.input_location_test).setText("")
                performSendButton()
            }else{
                this.view?.findNavController()?.navigate(R.id.btn_back)
            }

        }

        // ******* PCR ******
        // First stage button 1
        requireView().findViewById<Button>(R.id.button_yes).setOnSingleClickListener{
            whatButton = "areYouSureBtn_yes"
            // Every answer button follows the same pattern: record which button was pressed, let
            // performWhatButton style it and store the answer, then recompute the next button.
            performWhatButton()
            performSendButton()
        }

        // First stage button 3

        requireView().findViewById<Button>(R.id.button_no).setOnSingleClickListener{
            whatButton = "areYouSureBtn_no"
            performWhatButton()
            performSendButton()
        }


        // First stage upload evidence
        requireView().findViewById<Button>(R.id.button_upload_evidence).setOnSingleClickListener{
            whatButton = "button_upload_evidence"
            // The gallery opens only when the read-storage check returns true; otherwise the tap
            // does nothing here.
            if (PermissionUtils.isReadExternalStorageGranted(activityParent)){
                pickImageFromGallery()
            }
        }
        // ******* PCR ******

        // **** SEROLOGY ***

        // Test Type Serology
        requireView().findViewById<CheckBox>(R.id.checkbox_serology).setOnSingleClickListener{
            // This checkbox (labelled with naLabel) hides the serology questions when checked.
            // Unchecking it shows them again, rebuilds the unselected test-type list, clears the
            // IGG/IGM answers and evidence, and restyles those four buttons as unselected.
            if(requireView().findViewById<CheckBox>(R.id.checkbox_serology).isChecked){
                requireView().findViewById<LinearLayout>(R.id.layout_serology).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.layout_serology).visibility = View.VISIBLE

                // A new adapter is created rather than reused, so no row stays highlighted from an
                // earlier selection.
                adapter = null
                testTypeOptions = mutableListOf(
                    Row(questionnaireContent?.covid19ReportSerologyLabLabel.toString(), false),
                    Row(questionnaireContent?.covid19ReportSerologyCassetteLabel.toString(), false)
                )
                adapter = CheckBoxViewCellAdtr(activity!!, testTypeOptions, "checkbox", this)
                requireView().findViewById<RecyclerView>(R.id.testTypeTbl)?.adapter = adapter
                requireView().findViewById<RecyclerView>(R.id.testTypeTbl)?.layoutManager = LinearLayoutManager(activity)
                requireView().findViewById<RecyclerView>(R.id.testTypeTbl)?.adapter?.notifyDataSetChanged()

                // Once these are null, performSendButton's serology rule fails until both answers
                // and a test type are chosen again.
                serologyIGG = null
                serologyIGM = null
                serologyEvidence = null
                serologyEvidenceExt = null
                requireView().findViewById<TextView>(R.id.textView_url_evidence_serology).text = ""
                requireView().findViewById<LinearLayout>(R.id.result_evidence_serology_container).visibility = View.GONE

                requireView().findViewById<Button>(R.id.button_yes_IGG).setBackgroundResource(R.drawable.btn_white)
                requireView().findViewById<Button>(R.id.button_yes_IGG).setTextColor(Color.parseColor("#000000"))
                requireView().findViewById<Button>(R.id.button_no_IGG).setBackgroundResource(R.drawable.btn_white)
                requireView().findViewById<Button>(R.id.button_no_IGG).setTextColor(Color.parseColor("#000000"))

                requireView().findViewById<Button>(R.id.button_yes_IGM).setBackgroundResource(R.drawable.btn_white)
                requireView().findViewById<Button>(R.id.button_yes_IGM).setTextColor(Color.parseColor("#000000"))
                requireView().findViewById<Button>(R.id.button_no_IGM).setBackgroundResource(R.drawable.btn_white)
                requireView().findViewById<Button>(R.id.button_no_IGM).setTextColor(Color.parseColor("#000000"))

            }

            performSendButton()
        }


        // Serology IGG
        requireView().findViewById<Button>(R.id.button_yes_IGG).setOnSingleClickListener{
            whatButton = "button_yes_IGG"
            performWhatButton()
            performSendButton()

        }


        // Serology IGG
        requireView().findViewById<Button>(R.id.button_no_IGG).setOnSingleClickListener{
            whatButton = "button_no_IGG"

            performWhatButton()
            performSendButton()

        }

        // Serology IGM
        requireView().findViewById<Button>(R.id.button_yes_IGM).setOnSingleClickListener{
            whatButton = "button_yes_IGM"
            performWhatButton()
            performSendButton()

        }

        // Serology IGM
        requireView().findViewById<Button>(R.id.button_no_IGM).setOnSingleClickListener{
            whatButton = "button_no_IGM"

            performWhatButton()
            performSendButton()

        }
        // Serology upload evidence
        requireView().findViewById<Button>(R.id.button_upload_evidence_serology).setOnSingleClickListener{
            whatButton = "button_upload_evidence_serology"
            if (PermissionUtils.isReadExternalStorageGranted(activityParent)){
                pickImageFromGallery()
            }
        }


        // ******* SEROLOGY ******

        // Test location input
        requireView().findViewById<TextInputEditText>(R.id.input_location_test).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                           after: Int) {
            }

            // Cleans up and records the test location as the user types. Text that is empty,
            // starts with a space, ends with two spaces or contains a double space goes to the
            // cleanup path. Other text is trimmed into locationTest and copied into slots 3, 10
            // and 15. Programmatic setText calls re-enter this method with isNewEntryPlace false.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                       count: Int) {
                if (isNewEntryPlace){

                    // takeLast(2) and take(1) give the last two characters and the first
                    // character. The condition below compares them against empty and space-only
                    // strings to find leading or trailing blanks.
                    val typedTwoLast = requireView().findViewById<TextInputEditText>(R.id.input_location_test)?.text?.takeLast(2).toString()
                    val typedTwoFirst = requireView().findViewById<TextInputEditText>(R.id.input_location_test)?.text?.take(1).toString()
                    var clearText = requireView().findViewById<TextInputEditText>(R.id.input_location_test)?.text?.toString()?.replace("  ", " ")

                    var noQuotesText = requireView().findViewById<TextInputEditText>(R.id.input_location_test)?.text?.toString()

                    // Example: "Lab  A" contains a double space and takes the cleanup path; "Lab
                    // A" does not and goes straight to the normal path.
                    if (typedTwoLast == null || typedTwoLast == ""|| typedTwoLast == " "|| typedTwoLast == "  "||
                            typedTwoFirst == null || typedTwoFirst == ""|| typedTwoFirst == " "|| typedTwoFirst == "  "||
                            (noQuotesText == null || noQuotesText.contains("  "))){
                        // Cleared before the setText calls below, so the nested onTextChanged they
                        // cause takes the reset path instead of cleaning again.
                        isNewEntryPlace = false

                        // Blank text marks the field red and clears locationTest. The flag stays
                        // false, so the next change only resets it.
                        if (requireView().findViewById<TextInputEditText>(R.id.input_location_test)?.text?.toString()?.isEmpty() == true ||
                                requireView().findViewById<TextInputEditText>(R.id.input_location_test)?.text?.trim()?.toString() == ""){
                            requireView().findViewById<TextInputLayout>(R.id.layout_location_test)?.setBackgroundResource(R.drawable.stk_textfield_red)
                            locationTest = null


                        }else{
                            if (requireView().findViewById<TextInputEditText>(R.id.input_location_test)?.text?.trim()?.toString() != ""){
                                requireView().findViewById<TextInputLayout>(R.id.layout_location_test)?.setBackgroundResource(R.drawable.stk_textfield)

                                // Collapse double spaces and keep a single trailing space
                                requireView().findViewById<TextInputEditText>(R.id.input_location_test)?.setText(clearText?.trim() + " ")
                                // setText above collapses double spaces and leaves one trailing
                                // space; "Lab  A" becomes "Lab A ". That nested call did not
                                // update locationTest, so it keeps its earlier value. The cursor
                                // is then moved to the end.
                                if (requireView().findViewById<TextInputEditText>(R.id.input_location_test)?.text?.toString()?.length != 0)
                                    requireView().findViewById<TextInputEditText>(R.id.input_location_test)?.setSelection(requireView().findViewById<TextInputEditText>(R.id.input_location_test)?.text?.toString()?.length!!)

                                performSendButton()
                                // The return skips the performSendButton call at the end, since
                                // one has just run.
                                return

                            }

                        }

                    }else {
                        // Normal typing: the trimmed text becomes the location and is copied into
                        // the location slot of all three tests, so the confirmation shows it
                        // whichever test is chosen.
                        var clearText = requireView().findViewById<TextInputEditText>(R.id.input_location_test)?.text?.trim().toString()

                        if (clearText != ""){
                            locationTest = clearText

                            repotDetailsList[3].title = questionnaireContent?.locationLabel.toString()
                            repotDetailsList[3].content = locationTest.toString()

                            repotDetailsList[10].title = questionnaireContent?.locationLabel.toString()
                            repotDetailsList[10].content = locationTest.toString()

                            repotDetailsList[15].title = questionnaireContent?.locationLabel.toString()
                            repotDetailsList[15].content = locationTest.toString()

                            requireView().findViewById<TextInputLayout>(R.id.layout_location_test)?.setBackgroundResource(R.drawable.stk_textfield)
                        }else{
                            locationTest = null

                            repotDetailsList[3].title = "NO_DEFINED"
                            repotDetailsList[3].content = "NO_DEFINED"

                            repotDetailsList[10].title = "NO_DEFINED"
                            repotDetailsList[10].content = "NO_DEFINED"

                            repotDetailsList[15].title = "NO_DEFINED"
                            repotDetailsList[15].content = "NO_DEFINED"

                            requireView().findViewById<TextInputLayout>(R.id.layout_location_test)?.setBackgroundResource(R.drawable.stk_textfield_red)

                            isNewEntryPlace = false
                            requireView().findViewById<TextInputEditText>(R.id.input_location_test)?.setText("")

                        }

                    }

                }else{
                    // Reached on the echo of a programmatic setText: it re-arms the flag for real
                    // typing and empties a field that holds only blanks.
                    isNewEntryPlace = true
                    val text = requireView().findViewById<TextInputEditText>(R.id.input_location_test)?.text?.trim().toString()

                    if (text == "") requireView().findViewById<TextInputEditText>(R.id.input_location_test)?.setText("")
                }

                // Recomputed on every keystroke so that, in the second stage, the button enables
                // as soon as both place and date exist.
                performSendButton()

            }
        })


        // Opens the date picker; the chosen value arrives later in onAccept, which calls
        // performSendButton again.
        requireView().findViewById<LinearLayout>(R.id.button_add_departure_laboratory).setOnSingleClickListener {
            selectDateTravel("departure")

            performSendButton()

        }

        // Starts disabled; only performSendButton enables it once the required answers exist.
        requireView().findViewById<Button>(R.id.button_laboratory_next).isClickable = false
        requireView().findViewById<Button>(R.id.button_laboratory_next).isEnabled = false

        // Handles both stages. With no place and no date yet, the first tap switches to the
        // place/date stage. With both set, the next tap removes every test whose slots are
        // incomplete and opens the confirmation dialog. With only one of them set, the tap does
        // nothing.
        requireView().findViewById<Button>(R.id.button_laboratory_next).setOnSingleClickListener {

            // Moving to the second stage disables the button straight away; performSendButton then
            // keeps it disabled until both date and place are entered.
            if (locationTest == null && testDate == null){
                requireView().findViewById<LinearLayout>(R.id.main_content_view)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.date_place_area).visibility = View.VISIBLE
                secondStage = true
                requireView().findViewById<Button>(R.id.button_laboratory_next).setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.btn_burple_disabled
                    )
                )
                requireView().findViewById<Button>(R.id.button_laboratory_next).isClickable = false
                requireView().findViewById<Button>(R.id.button_laboratory_next).isEnabled = false

                performSendButton()
            }else {
                // Each slice is checked separately. A single "NO_DEFINED" slot resets the whole
                // slice together with that test's answers and UI. Example: with only PCR answered,
                // slots 5–11 and 12–16 still hold placeholders, so serology and antigen are
                // cleared and only the PCR slots stay filled.
                if (locationTest != null && testDate != null){

                    // Slot 2 gets its evidence title when PCR is checked, so missing evidence
                    // alone does not mark the PCR slice incomplete.
                    for (i in 0..4) {
                        if (repotDetailsList[i].title == "NO_DEFINED"){

                            for (j in 0..4) {
                                repotDetailsList[j].title = "NO_DEFINED"
                                repotDetailsList[j].content = "NO_DEFINED"
                            }


                            requireView().findViewById<Button>(R.id.button_yes).setBackground(
                                ContextCompat.getDrawable(
                                    requireContext(),
                                    R.drawable.btn_white
                                )
                            )
                            requireView().findViewById<Button>(R.id.button_yes).setTextColor(context?.getColor(R.color.qr_letters)!!)

                            requireView().findViewById<Button>(R.id.button_no).setBackground(
                                ContextCompat.getDrawable(
                                    requireContext(),
                                    R.drawable.btn_white
                                )
                            )
                            requireView().findViewById<Button>(R.id.button_no).setTextColor(context?.getColor(R.color.qr_letters)!!)

                            requireView().findViewById<TextView>(R.id.textView_url_evidence).text = ""
                            requireView().findViewById<LinearLayout>(R.id.result_evidence_pcr_container).visibility = View.GONE
                            pcr= null
                            pcrEvidence = null

                            requireView().findViewById<LinearLayout>(R.id.pcr_test_content).visibility = View.GONE

                            requireView().findViewById<GridLayout>(R.id.pcr_test_checkbox).background =
                                ContextCompat.getDrawable(
                                    requireContext(),
                                    R.color.transparent_color
                                )

                            requireView().findViewById<CheckBox>(R.id.check_pcr).isChecked = false
                        }
                    }

                    // The serology slice covers slots 5–11. A missing IGG, IGM or test-type answer
                    // clears the whole slice, deselects the rows and unchecks the serology box.
                    for (i in 5..11) {
                        if (repotDetailsList[i].title == "NO_DEFINED"){
                            for (j in 5..11) {
                                repotDetailsList[j].title = "NO_DEFINED"
                                repotDetailsList[j].content = "NO_DEFINED"
                            }
                            serologyType = null
                            serologyIGG = null
                            serologyIGM = null
                            serologyEvidence = null

                            for (option in testTypeOptions){
                                option.selected = false
                            }

                            adapter = CheckBoxViewCellAdtr(activity!!, testTypeOptions, "checkbox", this)
                            requireView().findViewById<RecyclerView>(R.id.testTypeTbl)?.adapter = adapter
                            requireView().findViewById<RecyclerView>(R.id.testTypeTbl)?.layoutManager = LinearLayoutManager(activity)
                            requireView().findViewById<RecyclerView>(R.id.testTypeTbl)?.adapter?.notifyDataSetChanged()

                            requireView().findViewById<TextView>(R.id.textView_url_evidence_serology).text = ""

                            requireView().findViewById<LinearLayout>(R.id.result_evidence_serology_container).visibility = View.GONE

                            requireView().findViewById<Button>(R.id.button_yes_IGG).setBackground(
                                ContextCompat.getDrawable(
                                    requireContext(),
                                    R.drawable.btn_white
                                )
                            )
                            requireView().findViewById<Button>(R.id.button_yes_IGG).setTextColor(context?.getColor(R.color.qr_letters)!!)

                            requireView().findViewById<Button>(R.id.button_no_IGM).setBackground(
                                ContextCompat.getDrawable(
                                    requireContext(),
                                    R.drawable.btn_white
                                )
                            )
                            requireView().findViewById<Button>(R.id.button_no_IGM).setTextColor(context?.getColor(R.color.qr_letters)!!)
                            requireView().findViewById<LinearLayout>(R.id.serology_test_content).visibility = View.GONE

                            requireView().findViewById<GridLayout>(R.id.serology_test_checkbox).background =
                                ContextCompat.getDrawable(
                                    requireContext(),
                                    R.color.transparent_color
                                )

                            requireView().findViewById<CheckBox>(R.id.check_serology).isChecked = false
                        }
                    }

                    // The antigen slice covers slots 12–16 and is checked in the same way as the
                    // two before it.
                    for (i in 12..16) {
                        if (repotDetailsList[i].title == "NO_DEFINED"){
                            for (j in 12..16) {
                                repotDetailsList[j].title = "NO_DEFINED"
                                repotDetailsList[j].content = "NO_DEFINED"
                            }

                            requireView().findViewById<Button>(R.id.button_yes_antigen).setBackground(
                                ContextCompat.getDrawable(
                                    requireContext(),
                                    R.drawable.btn_white
                                )
                            )
                            requireView().findViewById<Button>(R.id.button_yes_antigen).setTextColor(context?.getColor(R.color.qr_letters)!!)

                            requireView().findViewById<Button>(R.id.button_no_antigen).setBackground(
                                ContextCompat.getDrawable(
                                    requireContext(),
                                    R.drawable.btn_white
                                )
                            )
                            requireView().findViewById<Button>(R.id.button_no_antigen).setTextColor(context?.getColor(R.color.qr_letters)!!)

                            requireView().findViewById<TextView>(R.id.textView_url_evidence_antigen).text = ""
                            requireView().findViewById<LinearLayout>(R.id.result_evidence_antigen_container).visibility = View.GONE

                            antigen= null
                            antigenEvidence = null

                            requireView().findViewById<LinearLayout>(R.id.antigen_test_content).visibility = View.GONE

                            requireView().findViewById<GridLayout>(R.id.antigen_test_checkbox).background =
                                ContextCompat.getDrawable(
                                    requireContext(),
                                    R.color.transparent_color
                                )

                            requireView().findViewById<CheckBox>(R.id.check_antigen).isChecked = false

                        }
                    }

                    // The confirmation component receives confirmationListener, so accepting it
                    // runs the submission in onAccept above.
                    view?.rootView?.let {
                        repotDetailsAdapter = DetailsConfirmationAdapter(context, repotDetailsList)
                        LaboratoryReportDetailsComponent(context, repotDetailsAdapter, confirmationListener,
                            questionnaireContent?.doYouWantRecordTest.toString()).display(it)
                    }
                }
            }

        }

        /*  ****   PCR   ****  */
        /* Delete evidence button */
        requireView().findViewById<ImageView>(R.id.trash_icon_pcr).setOnSingleClickListener {
            // Removing the evidence clears only slot 2's content and keeps its title, so the PCR
            // slice is still treated as complete.
            requireView().findViewById<TextView>(R.id.textView_url_evidence).text = ""
            requireView().findViewById<LinearLayout>(R.id.result_evidence_pcr_container).visibility = View.GONE
            pcrEvidence = null
            repotDetailsList[2].content = ""

            performSendButton()
        }

        /*  ****   SEROLOGY   ****  */
        /* Delete evidence button */
        requireView().findViewById<ImageView>(R.id.trash_icon_serology).setOnSingleClickListener {
            requireView().findViewById<TextView>(R.id.textView_url_evidence_serology).text = ""
            requireView().findViewById<LinearLayout>(R.id.result_evidence_serology_container).visibility = View.GONE
            serologyEvidence = null
            repotDetailsList[9].content = ""

            performSendButton()
        }

        // Acknowledging the scheduled-test notice only hides it; nothing is sent.
        requireView().findViewById<Button>(R.id.btn_scheduled_test).setOnSingleClickListener {
            requireView().findViewById<LinearLayout>(R.id.scheduled_area).visibility = View.GONE
        }

        // Checking PCR fills slots 0 and 2, shows its answers and unchecks, hides and clears
        // serology and antigen, so at most one test type is selected at a time. Unchecking it
        // clears only the PCR data.
        requireView().findViewById<CheckBox>(R.id.check_pcr).setOnSingleClickListener{
            if(requireView().findViewById<CheckBox>(R.id.check_pcr).isChecked){
                repotDetailsList[2].title = reporttestContent?.evidenceOfTestResultLabel.toString()
                repotDetailsList[2].content = ""

                repotDetailsList[0].title = questionnaireContent?.typeLabel.toString()
                repotDetailsList[0].content = employeehealthstatus?.PCRTestLabel.toString()

                requireView().findViewById<LinearLayout>(R.id.pcr_test_content).visibility = View.VISIBLE

                requireView().findViewById<GridLayout>(R.id.pcr_test_checkbox).background =
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.round_shape_item_quest
                    )
                // The other two tests are cleared through their clear functions, which also reset
                // their slots to placeholders.
                requireView().findViewById<CheckBox>(R.id.check_serology).isChecked = false
                requireView().findViewById<LinearLayout>(R.id.serology_test_content).visibility = View.GONE

                requireView().findViewById<GridLayout>(R.id.serology_test_checkbox).background =
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.color.transparent_color
                    )
                clearSerologyTestContent()
                requireView().findViewById<CheckBox>(R.id.check_antigen).isChecked = false
                requireView().findViewById<LinearLayout>(R.id.antigen_test_content).visibility = View.GONE

                requireView().findViewById<GridLayout>(R.id.antigen_test_checkbox).background =
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.color.transparent_color
                    )
                clearAntigenTestContent()

                performSendButton()
            } else {
                clearPCRTestContent()
                performSendButton()
            }
        }

        // Same exclusive pattern for serology, writing slots 5 and 9 and clearing PCR and antigen.
        requireView().findViewById<CheckBox>(R.id.check_serology).setOnSingleClickListener{
            if(requireView().findViewById<CheckBox>(R.id.check_serology).isChecked){
                repotDetailsList[9].title = reporttestContent?.evidenceOfTestResultLabel.toString()
                repotDetailsList[9].content = ""

                repotDetailsList[5].title = questionnaireContent?.typeLabel.toString()
                repotDetailsList[5].content = questionnaireContent?.covid19ReportSerologyTestsLabel?.replace("(antibody)","").toString()

                requireView().findViewById<LinearLayout>(R.id.serology_test_content).visibility = View.VISIBLE

                requireView().findViewById<GridLayout>(R.id.serology_test_checkbox).background =
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.round_shape_item_quest
                    )
                requireView().findViewById<CheckBox>(R.id.check_pcr).isChecked = false
                requireView().findViewById<LinearLayout>(R.id.pcr_test_content).visibility = View.GONE

                requireView().findViewById<GridLayout>(R.id.pcr_test_checkbox).background =
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.color.transparent_color
                    )
                clearPCRTestContent()
                requireView().findViewById<CheckBox>(R.id.check_antigen).isChecked = false
                requireView().findViewById<LinearLayout>(R.id.antigen_test_content).visibility = View.GONE

                requireView().findViewById<GridLayout>(R.id.antigen_test_checkbox).background =
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.color.transparent_color
                    )
                clearAntigenTestContent()

                performSendButton()

            } else {
                clearSerologyTestContent()
                performSendButton()
            }

        }


        // Same exclusive pattern for antigen, writing slots 12 and 14 and clearing PCR and
        // serology.
        requireView().findViewById<CheckBox>(R.id.check_antigen).setOnSingleClickListener{
            if(requireView().findViewById<CheckBox>(R.id.check_antigen).isChecked){
                repotDetailsList[14].title = reporttestContent?.evidenceOfTestResultLabel.toString()
                repotDetailsList[14].content = ""

                repotDetailsList[12].title = questionnaireContent?.typeLabel.toString()
                repotDetailsList[12].content = questionnaireContent?.antigenTest.toString()

                requireView().findViewById<LinearLayout>(R.id.antigen_test_content).visibility = View.VISIBLE

                requireView().findViewById<GridLayout>(R.id.antigen_test_checkbox).background =
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.round_shape_item_quest
                    )

                requireView().findViewById<CheckBox>(R.id.check_pcr).isChecked = false
                requireView().findViewById<LinearLayout>(R.id.pcr_test_content).visibility = View.GONE

                requireView().findViewById<GridLayout>(R.id.pcr_test_checkbox).background =
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.color.transparent_color
                    )
                clearPCRTestContent()

                requireView().findViewById<CheckBox>(R.id.check_serology).isChecked = false
                requireView().findViewById<LinearLayout>(R.id.serology_test_content).visibility = View.GONE

                requireView().findViewById<GridLayout>(R.id.serology_test_checkbox).background =
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.color.transparent_color
                    )
                clearSerologyTestContent()

                performSendButton()

            } else {
                clearAntigenTestContent()
                performSendButton()
            }

        }

        // ******* ANTIGEN ******

        // First stage button 1
        requireView().findViewById<Button>(R.id.button_yes_antigen).setOnSingleClickListener{
            whatButton = "areYouSureBtn_yes_antigen"
            performWhatButton()
            performSendButton()
        }

        // First stage button 3

        requireView().findViewById<Button>(R.id.button_no_antigen).setOnSingleClickListener{
            whatButton = "areYouSureBtn_no_antigen"
            performWhatButton()
            performSendButton()
        }

        // First stage upload evidence
        requireView().findViewById<Button>(R.id.button_upload_evidence_antigen).setOnSingleClickListener{
            whatButton = "button_upload_evidence_antigen"
            if (PermissionUtils.isReadExternalStorageGranted(activityParent)){
                pickImageFromGallery()
            }
        }

        requireView().findViewById<ImageView>(R.id.trash_icon_antigen).setOnSingleClickListener {
            requireView().findViewById<TextView>(R.id.textView_url_evidence_antigen).text = ""
            requireView().findViewById<LinearLayout>(R.id.result_evidence_antigen_container).visibility = View.GONE
            antigenEvidence = null
            repotDetailsList[14].content = ""

            performSendButton()
        }

        // Get scheduled test
        whoCallMe = "getTestScheduled"
        // whoCallMe is set first so that a 401 reply can make recall repeat this lookup once the
        // token is renewed.
        presenter.getTestScheduled(BaseApplication.room, AppData.shared.employeeId.toString())
    }


    /**
     * Returns PCR to unanswered: both result buttons are restyled, the answer and evidence are
     * dropped, the content is hidden and slots 0–4 go back to placeholders. Because slots 3 and 4
     * are included, the PCR copies of location and date are lost too.
     */
    private fun clearPCRTestContent () {
        // ----------------------------------Set PCR options --------------------------------
        repotDetailsList[0].title = "NO_DEFINED"
        repotDetailsList[0].content = "NO_DEFINED"
        requireView().findViewById<Button>(R.id.button_yes).background = ContextCompat.getDrawable(requireContext(), R.drawable.btn_white)
        requireView().findViewById<Button>(R.id.button_yes).setTextColor(context!!.getColor(R.color.qr_letters))
        requireView().findViewById<Button>(R.id.button_no).background = ContextCompat.getDrawable(requireContext(), R.drawable.btn_white)
        requireView().findViewById<Button>(R.id.button_no).setTextColor(context!!.getColor(R.color.qr_letters))
        requireView().findViewById<TextView>(R.id.textView_url_evidence).text = ""
        requireView().findViewById<LinearLayout>(R.id.result_evidence_pcr_container).visibility = View.GONE
        pcr = null
        pcrEvidence = null
        //-------------------------------------Set title ---------------------------------------
        requireView().findViewById<LinearLayout>(R.id.pcr_test_content).visibility = View.GONE

        for (x in 0..4) {
            repotDetailsList[x].title = "NO_DEFINED"
            repotDetailsList[x].content = "NO_DEFINED"
        }

        requireView().findViewById<GridLayout>(R.id.pcr_test_checkbox).background = ContextCompat.getDrawable(requireContext(), R.color.transparent_color)
    }



    /**
     * Returns serology to unanswered: the answers, evidence and type are dropped, the rows are
     * deselected and slots 5–11 are reset.
     */
    private fun clearSerologyTestContent () {
        // ----------------------------------Set Serology options --------------------------------
        repotDetailsList[5].title = "NO_DEFINED"
        repotDetailsList[5].content = "NO_DEFINED"

        serologyIGG = null
        serologyIGM = null
        serologyEvidence = null
        serologyType = null


        testTypeOptions.forEach {
            it.selected = false
        }

        // A new adapter over the same deselected rows makes the RecyclerView redraw with no row
        // highlighted.
        adapter = CheckBoxViewCellAdtr(activity as Context, testTypeOptions, "checkbox", this)
        view?.findViewById<RecyclerView>(R.id.testTypeTbl)?.setAdapter(adapter)
        view?.findViewById<RecyclerView>(R.id.testTypeTbl)?.setLayoutManager(
            LinearLayoutManager(
            activity
        ))

        view?.findViewById<RecyclerView>(R.id.testTypeTbl)?.adapter?.notifyDataSetChanged()

        requireView().findViewById<TextView>(R.id.textView_url_evidence_serology).text = ""
        requireView().findViewById<LinearLayout>(R.id.result_evidence_serology_container).visibility = View.GONE
        requireView().findViewById<Button>(R.id.button_yes_IGG).background = ContextCompat.getDrawable(requireContext(), R.drawable.btn_white)
        requireView().findViewById<Button>(R.id.button_yes_IGG).setTextColor(context!!.getColor(R.color.qr_letters))
        requireView().findViewById<Button>(R.id.button_no_IGM).background = ContextCompat.getDrawable(requireContext(), R.drawable.btn_white)
        requireView().findViewById<Button>(R.id.button_no_IGM).setTextColor(context?.getColor(R.color.qr_letters)!!)
        requireView().findViewById<LinearLayout>(R.id.serology_test_content).visibility = View.GONE
        requireView().findViewById<GridLayout>(R.id.serology_test_checkbox).background = ContextCompat.getDrawable(requireContext(), R.color.transparent_color)


        for (x in 5..11) {
            repotDetailsList[x].title = "NO_DEFINED"
            repotDetailsList[x].content = "NO_DEFINED"
        }
    }



    /**
     * Returns antigen to unanswered: the buttons are restyled, the answer and evidence are dropped
     * and slots 12–16 are reset.
     */
    private fun clearAntigenTestContent () {
        // ----------------------------------Set Antigen options --------------------------------

        repotDetailsList[12].title = "NO_DEFINED"
        repotDetailsList[12].content = "NO_DEFINED"
        requireView().findViewById<Button>(R.id.button_yes_antigen).background = ContextCompat.getDrawable(requireContext(), R.drawable.btn_white)
        requireView().findViewById<Button>(R.id.button_yes_antigen).setTextColor(context!!.getColor(R.color.qr_letters))
        requireView().findViewById<Button>(R.id.button_no_antigen).background = ContextCompat.getDrawable(requireContext(), R.drawable.btn_white)
        requireView().findViewById<Button>(R.id.button_no_antigen).setTextColor(context!!.getColor(R.color.qr_letters))
        requireView().findViewById<TextView>(R.id.textView_url_evidence_antigen).text = ""
        requireView().findViewById<LinearLayout>(R.id.result_evidence_antigen_container).visibility = View.GONE
        antigen = null
        antigenEvidence = null
        //-------------------------------------Set title ---------------------------------------
        requireView().findViewById<LinearLayout>(R.id.antigen_test_content).visibility = View.GONE

        for (x in 12..16) {
            repotDetailsList[x].title = "NO_DEFINED"
            repotDetailsList[x].content = "NO_DEFINED"
        }

        requireView().findViewById<GridLayout>(R.id.antigen_test_checkbox).background = ContextCompat.getDrawable(requireContext(), R.color.transparent_color)

    }


    /**
     * Exposes the content listener, so code outside this fragment can deliver content results to
     * it.
     */
    fun getDbUtils(): DatabaseUtils.LanguageListener {
        return dbUtils
    }


    /**
     * Single-selection for the test-type rows: every row is deselected first, so the toggle always
     * ends with the tapped row selected.
     */
    override fun onClick(vista: View, posicion: Int) {
        adapter?.items?.forEach {
            it.selected = false
        }

        // After the loop above the tapped row is false, so negating it always gives true.
        adapter?.items?.get(posicion)?.selected = !adapter?.items?.get(posicion)!!.selected
        adapter?.notifyDataSetChanged()
        //--------------------------------- Set Serology information -------------------------------
        serologyType = testTypeOptions[posicion].description
        // Slot 8 shows the label the user saw; the request later converts it to a fixed key.
        repotDetailsList[8].title = questionnaireContent?.testTypeLabel.toString()
        repotDetailsList[8].content = testTypeOptions[posicion].description
        performSendButton()
    }


    /**
     * Contract methods let the presenter show and hide the shared progress dialog.
     */
    override fun showProgress() {
        progressUtils.showProgress()
    }


    override fun hideProgress() {
        progressUtils.dismissProgress()
    }


    /**
     * Handles a renewed federated token. Each value is stored only when it is present and is
     * neither empty nor the text "null"; expiresIn is stored as text. After that the interrupted
     * call is repeated. A null response stores nothing and repeats nothing.
     */
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        if (response != null) {
            // The text "null" is rejected as well as a real null, so a value that was already
            // turned into text is not stored as a token.
            if (response.idToken != null && response.idToken != "" && response.idToken != "null")
            {    TokenManager.setTokenAuth(response.idToken) }

            if (response.accessToken != null && response.accessToken != "" && response.accessToken != "null")
            { CryptoUtils.saveData("tokenAccess", response.accessToken) }

            if (response.expiresIn != null) {
                SharedPreferencesUtils.setProfileData("expiresIn", response.expiresIn.toString())
            }

            if (response.tokenType != null && response.tokenType != "" && response.tokenType != "null")
            {  SharedPreferencesUtils.setProfileData("tokenType",  response.tokenType) }


            // recall reads whoCallMe, so whichever call last got a 401 is the one repeated.
            recall()
        }
    }


    /**
     * Runs after a successful save. It clears the answer fields and the inputs, disables the
     * button and deselects the rows, then leaves the screen through the navigation action.
     */
    override fun onFinishedAddEmployeeCovidTets(response: RespServiceEmployeeCovidTest?) {
        employeeCovidTest = EmployeeCovidTest()

        whatButton = null
        testDate = null
        locationTest = null
        serologyType = null


        pcr = null
        pcrEvidence = null

        serologyIGG = null
        serologyIGM = null
        serologyEvidence = null

        serologyEvidenceExt = null

        requireView().findViewById<Button>(R.id.button_yes).setBackgroundResource(R.drawable.btn_white)
        requireView().findViewById<Button>(R.id.button_yes).setTextColor(Color.parseColor("#000000"))
        requireView().findViewById<Button>(R.id.button_no).setBackgroundResource(R.drawable.btn_white)
        requireView().findViewById<Button>(R.id.button_no).setTextColor(Color.parseColor("#000000"))

        requireView().findViewById<Button>(R.id.button_laboratory_next).isClickable = false
        requireView().findViewById<Button>(R.id.button_laboratory_next).isEnabled = false
        requireView().findViewById<TextInputEditText>(R.id.input_location_test).setText("")
        requireView().findViewById<EditText>(R.id.date_picker_departure_laboratory).setText("")
        requireView().findViewById<TextView>(R.id.textView_url_evidence).text = ""
        performSendButton()

        adapter?.items?.forEach {
            it.selected = false
        }

        adapter?.notifyDataSetChanged()

        // Navigates with the next button's id as the destination or action, using the nav
        // controller found from this view.
        view?.findNavController()?.navigate(R.id.button_laboratory_next)

    }



    /**
     * Shows the scheduled-test notice only when the response says a test is scheduled and both
     * type and date are real values (not null, the text "null" or empty); otherwise the notice is
     * hidden. A null isScheduled leaves the notice unchanged.
     */
    override fun onFinishedGetTestScheduled(response: RespServiceEmployeeTestScheduled?) {
        if  (response?.data?.isScheduled != null)
        {
            if ((response?.data?.isScheduled == true) && (response?.data?.type != null) && (response?.data?.type != "null") && (response?.data?.type != "") && (response?.data?.date != null) && (response?.data?.date != "null") && (response?.data?.date != "")) {
                requireView().findViewById<LinearLayout>(R.id.scheduled_area)!!.visibility = View.VISIBLE

                // A type of "PCR" shows the PCR label; any other type shows the serologic label.
                requireView().findViewById<TextView>(R.id.scheduled_test_type).text = if (response!!.data!!.type == "PCR") reporttestContent?.pcrTestLabel else reporttestContent?.serologicTestLabel
                // Scheduled date arrives as year/month/day and is shown as day-month-year
                requireView().findViewById<TextView>(R.id.scheduled_date).text = "${response!!.data!!.date!!.split("/")[2]}-${response!!.data!!.date!!.split("/")[1]}-${response!!.data!!.date!!.split("/")[0]}"

            } else {
                requireView().findViewById<LinearLayout>(R.id.scheduled_area)!!.visibility = View.GONE
            }
        }
    }





    /**
     * While online, every error text leads to the same retry message. Offline, the no-internet
     * message is shown. A null throwable or a null message shows nothing.
     */
    override fun onResponseFailure(throwable: Throwable?) {
        if (throwable != null) {
            if (Utilities.isOnline(activityParent)) {
                val errorCode = throwable.localizedMessage
                if (errorCode != null) {
                    when {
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
     * A 401 starts re-authentication. Federated users refresh their token through the presenter,
     * which ends in onFinishedRefreshToken. Other users log in again with the stored credentials,
     * which ends in onOk or onCancel. Every other code shows the retry message.
     */
    override fun onResponseMessage(t: Int?) {
        if (Utilities.isOnline(activityParent)) {
            when {
                t == 401 -> {
                    progressUtils.showProgress()
                    val authentication = Cognito(activityParent)
                    // The stored flag is text, so only text that toBoolean reads as true selects
                    // the federated path.
                    if (SharedPreferencesUtils.getProfileData("isFederated")?.toBoolean() == true){
                        presenter.refreshToken()
                    }else{
                        authentication.userLogin(
                            CryptoUtils.getData("username"), CryptoUtils.getData("password"),
                            this
                        )
                    }

                }
                // Codes from 300 to 599 and every other code show the same message, so this branch
                // only marks that range.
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
     * Recomputes the next button from the current state. In the second stage it requires both date
     * and place. In the first stage it requires all five answers, or else the answers of whichever
     * single box is checked, tried in the order PCR, serology, antigen. Evidence images are never
     * required.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun performSendButton(){
        // Example: in the second stage, with a date picked and no location yet, the button shows
        // recordLabel but stays disabled.
        if (secondStage){
            view!!.findViewById<Button>(R.id.button_laboratory_next)
                ?.text = questionnaireContent?.recordLabel.toString()
            if (testDate != null && locationTest != null) {
                view!!.findViewById<Button>(R.id.button_laboratory_next)
                    .setBackgroundResource(R.drawable.btn_burple)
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


            // All five answers together only happen if several tests were answered. Normally the
            // cascade below decides, based on the checked box.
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

                // Example: with serology checked, IGG yes and IGM no but no test type, the button
                // stays disabled; tapping a row sets serologyType and enables it.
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

        // Runs only when all three boxes are checked in the first stage. It then requires every
        // test's type, result and evidence slots (0–2, 5–9, 12–14) to differ from the placeholder;
        // location and date slots are not checked.
        if (view!!.findViewById<CheckBox>(R.id.check_pcr).isChecked && view!!.findViewById<CheckBox>(R.id.check_serology).isChecked && view!!.findViewById<CheckBox>(R.id.check_antigen).isChecked && !secondStage){
            var pcrValFlag = true
            var serologyValFlag = true
            var antigenValFlag = true

            // Each test type owns a fixed slice of the report details; an undefined entry marks it incomplete
            var index = 0
            // A slot fails only when both its title and its content are "NO_DEFINED". An evidence
            // slot with a title and empty content therefore passes.
            while (index < 3  ){
                if (repotDetailsList[index].title == "NO_DEFINED" && repotDetailsList[index].content == "NO_DEFINED"){
                    pcrValFlag = false
                }
                index += 1
            }

            index = 5
            while (index < 10  ){
                if (repotDetailsList[index].title == "NO_DEFINED" && repotDetailsList[index].content == "NO_DEFINED"){
                    serologyValFlag = false
                }
                index += 1
            }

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



    /**
     * Maps whatButton to one answer. The chosen button is highlighted, its partner is reset, the
     * answer field is set and the matching slot (1, 6, 7 or 13) is filled. Upload button names and
     * null match no branch and change nothing.
     */
    private fun performWhatButton(){
        when (whatButton) {
            "button_yes_IGG" -> {
                requireView().findViewById<Button>(R.id.button_yes_IGG).setBackgroundResource(R.drawable.btn_burple)
                requireView().findViewById<Button>(R.id.button_yes_IGG).setTextColor(Color.parseColor("#ffffff"))

                requireView().findViewById<Button>(R.id.button_no_IGG).setBackgroundResource(R.drawable.btn_white)
                requireView().findViewById<Button>(R.id.button_no_IGG).setTextColor(Color.parseColor("#000000"))
                serologyIGG = true

                repotDetailsList[6].title = questionnaireContent?.covid19ReportSerologyIGGLabel.toString()
                repotDetailsList[6].content = questionnaireContent?.covid19ReportPositiveLabel.toString()

            }
            "button_no_IGG" -> {
                requireView().findViewById<Button>(R.id.button_no_IGG).setBackgroundResource(R.drawable.btn_burple)
                requireView().findViewById<Button>(R.id.button_no_IGG).setTextColor(Color.parseColor("#ffffff"))

                requireView().findViewById<Button>(R.id.button_yes_IGG).setBackgroundResource(R.drawable.btn_white)
                requireView().findViewById<Button>(R.id.button_yes_IGG).setTextColor(Color.parseColor("#000000"))
                serologyIGG = false

                repotDetailsList[6].title = questionnaireContent?.covid19ReportSerologyIGGLabel.toString()
                repotDetailsList[6].content = questionnaireContent?.covid19ReportNegativeLabel.toString()

            }
            "button_yes_IGM" -> {
                requireView().findViewById<Button>(R.id.button_yes_IGM).setBackgroundResource(R.drawable.btn_burple)
                requireView().findViewById<Button>(R.id.button_yes_IGM).setTextColor(Color.parseColor("#ffffff"))

                requireView().findViewById<Button>(R.id.button_no_IGM).setBackgroundResource(R.drawable.btn_white)
                requireView().findViewById<Button>(R.id.button_no_IGM).setTextColor(Color.parseColor("#000000"))
                serologyIGM = true

                repotDetailsList[7].title = questionnaireContent?.covid19ReportSerologyIGMLabel.toString()
                repotDetailsList[7].content = questionnaireContent?.covid19ReportPositiveLabel.toString()

            }
            "button_no_IGM" -> {
                requireView().findViewById<Button>(R.id.button_no_IGM).setBackgroundResource(R.drawable.btn_burple)
                requireView().findViewById<Button>(R.id.button_no_IGM).setTextColor(Color.parseColor("#ffffff"))

                requireView().findViewById<Button>(R.id.button_yes_IGM).setBackgroundResource(R.drawable.btn_white)
                requireView().findViewById<Button>(R.id.button_yes_IGM).setTextColor(Color.parseColor("#000000"))
                serologyIGM = false

                repotDetailsList[7].title = questionnaireContent?.covid19ReportSerologyIGMLabel.toString()
                repotDetailsList[7].content = questionnaireContent?.covid19ReportNegativeLabel.toString()

            }
            "areYouSureBtn_yes_antigen" -> {
                requireView().findViewById<Button>(R.id.button_yes_antigen).setBackgroundResource(R.drawable.btn_burple)
                requireView().findViewById<Button>(R.id.button_yes_antigen).setTextColor(Color.parseColor("#ffffff"))

                requireView().findViewById<Button>(R.id.button_no_antigen).setBackgroundResource(R.drawable.btn_white)
                requireView().findViewById<Button>(R.id.button_no_antigen).setTextColor(Color.parseColor("#000000"))
                antigen = true

                repotDetailsList[13].title = questionnaireContent?.resultTestLabel.toString()
                repotDetailsList[13].content =questionnaireContent?.covid19ReportPositiveLabel.toString()
            }
            "areYouSureBtn_no_antigen" -> {
                requireView().findViewById<Button>(R.id.button_no_antigen).setBackgroundResource(R.drawable.btn_burple)
                requireView().findViewById<Button>(R.id.button_no_antigen).setTextColor(Color.parseColor("#ffffff"))

                requireView().findViewById<Button>(R.id.button_yes_antigen).setBackgroundResource(R.drawable.btn_white)
                requireView().findViewById<Button>(R.id.button_yes_antigen).setTextColor(Color.parseColor("#000000"))
                antigen = false

                repotDetailsList[13].title = questionnaireContent?.resultTestLabel.toString()
                repotDetailsList[13].content = questionnaireContent?.covid19ReportNegativeLabel.toString()
            }
            "areYouSureBtn_yes" -> {
                requireView().findViewById<Button>(R.id.button_yes).setBackgroundResource(R.drawable.btn_burple)
                requireView().findViewById<Button>(R.id.button_yes).setTextColor(Color.parseColor("#ffffff"))

                requireView().findViewById<Button>(R.id.button_no).setBackgroundResource(R.drawable.btn_white)
                requireView().findViewById<Button>(R.id.button_no).setTextColor(Color.parseColor("#000000"))
                pcr = true

                repotDetailsList[1].title = questionnaireContent?.resultTestLabel.toString()
                repotDetailsList[1].content = questionnaireContent?.covid19ReportPositiveLabel.toString()
            }
            "areYouSureBtn_no" -> {
                requireView().findViewById<Button>(R.id.button_no).setBackgroundResource(R.drawable.btn_burple)
                requireView().findViewById<Button>(R.id.button_no).setTextColor(Color.parseColor("#ffffff"))

                requireView().findViewById<Button>(R.id.button_yes).setBackgroundResource(R.drawable.btn_white)
                requireView().findViewById<Button>(R.id.button_yes).setTextColor(Color.parseColor("#000000"))
                pcr = false

                repotDetailsList[1].title = questionnaireContent?.resultTestLabel.toString()
                repotDetailsList[1].content = questionnaireContent?.covid19ReportNegativeLabel.toString()
            }
        }
    }


    /**
     * Turns validateFields' code into a boolean: 2 means the location input is empty, shows the
     * fill-all-fields message and returns false.
     */
    private fun validateForm(): Boolean {
        if (validateFields() == 2) {
            PopUpMessage.showMessage(this.activityParent as Activity, AppData.shared.commonContent?.fillAllFieldsLabel.toString(), "red")
            return false
        }
        return true
    }


    /**
     * Returns 0 when the location input passes the library's nonEmpty check, otherwise 2.
     */
    private fun validateFields(): Int {
        var i = 0
        (requireView().findViewById(R.id.input_location_test) as TextInputEditText).apply {
            if (!nonEmpty()) i = 2
        }
        return i
    }


    /**
     * The type string is passed to the picker component, and the fragment is passed as the
     * DialogCallback that receives the chosen date.
     */
    private fun selectDateTravel(type: String) {
        val mDatePicker = DatePickerComponent(type)
        mDatePicker.show(this.activityParent as Activity, this)
    }


    /**
     * Receives the picked date. The raw value goes into testDate for the request; the
     * DateUtils-formatted value fills the date slot of all three tests (4, 11, 16) and the date
     * field.
     */
    override fun onAccept(response: Any) {
        testDate = response.toString()
        val date_response = DateUtils.convertDateOtherFormat(response.toString())
        repotDetailsList[4].title = AppData.shared.commonContent?.dateLabel.toString()
        repotDetailsList[4].content = date_response

        repotDetailsList[11].title = AppData.shared.commonContent?.dateLabel.toString()
        repotDetailsList[11].content = date_response

        repotDetailsList[16].title = AppData.shared.commonContent?.dateLabel.toString()
        repotDetailsList[16].content = date_response

        requireView().findViewById<EditText>(R.id.date_picker_departure_laboratory).setText(date_response)
        performSendButton()
    }


    override fun onAcceptReturned(response: Any) {
    }


    /**
     * Opens a chooser for any image type. The request code equals PICK_IMAGE_REQUEST, so the
     * result is routed to onActivityResult.
     */
    private fun pickImageFromGallery() {
        val pickImage = 1
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_an_image)), pickImage)
    }


    /**
     * Handles the picked image only for a successful result with the gallery request code. It
     * decodes the image, encodes it as base64, shrinks it through ImageUtils, strips line breaks,
     * and stores it as evidence for the test that whatButton names.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == AppCompatActivity.RESULT_OK && requestCode == PICK_IMAGE_REQUEST) {
            val selectedImageUri: Uri? = data?.data
            var selectedImage: Bitmap? = null
            try {
                // A read failure is only logged; selectedImage stays null and no evidence is
                // stored.
                selectedImage = MediaStore.Images.Media.getBitmap(context?.contentResolver, selectedImageUri)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (selectedImage != null) {
                val imgBase64 = ImageUtils.encoder(selectedImage)
                // Line breaks are removed so the base64 text goes into the request as a single
                // line.
                val imgBase64Compress = ImageUtils.getSizedURL(imgBase64, 5)?.trim()?.toString()
                    ?.replace("\n", "")
                    ?.replace("\r", "")
                // The shown name is the URI's last path segment plus ".jpg", used only as a label;
                // a null URI shows "null.jpg".
                val urlImage = "${selectedImageUri?.lastPathSegment}.jpg"
                // The serology upload name and any other whatButton value fall into the else
                // branch and store serology evidence.
                when (whatButton) {
                    "button_upload_evidence" -> {
                        pcrEvidence = imgBase64Compress
                        requireView().findViewById<TextView>(R.id.textView_url_evidence).text = urlImage
                        requireView().findViewById<LinearLayout>(R.id.result_evidence_pcr_container).visibility = View.VISIBLE
                        repotDetailsList[2].title = reporttestContent?.evidenceOfTestResultLabel.toString()
                        repotDetailsList[2].content = urlImage
                    }
                    "button_upload_evidence_antigen" -> {
                        antigenEvidence = imgBase64Compress
                        requireView().findViewById<TextView>(R.id.textView_url_evidence_antigen).text = urlImage
                        requireView().findViewById<LinearLayout>(R.id.result_evidence_antigen_container).visibility = View.VISIBLE
                        repotDetailsList[14].title = reporttestContent?.evidenceOfTestResultLabel.toString()
                        repotDetailsList[14].content = urlImage
                    }
                    else -> {
                        serologyEvidence = imgBase64Compress
                        requireView().findViewById<TextView>(R.id.textView_url_evidence_serology).text = urlImage
                        requireView().findViewById<LinearLayout>(R.id.result_evidence_serology_container).visibility = View.VISIBLE
                        repotDetailsList[9].title = reporttestContent?.evidenceOfTestResultLabel.toString()
                        repotDetailsList[9].content = urlImage
                    }
                }
            }
            // Called even when decoding failed, so the button state always reflects the current
            // fields.
            performSendButton()
        }
    }


    // start -- CognitoCallback override functions -- start
    override fun onOk(response: Any, token: String, tenantId: String) {
        // Successful re-login: the new token and tenant are stored, then the interrupted call is
        // repeated through recall.
        TokenManager.setTokenAuth(token)
        SharedPreferencesUtils.setProfileData("tenantId", tenantId)
        recall()
    }


    /**
     * Repeats the call recorded in whoCallMe. The add request resends the same
     * requestAddEmployeeCovidTest object as it was before the 401.
     */
    private fun recall(){
        when (whoCallMe) {
            "addEmployeeCovidTest" -> {
                requestAddEmployeeCovidTest?.let { presenter.addEmployeeCovidTest(BaseApplication.room, it) }
            }
            "getTestScheduled" -> presenter.getTestScheduled(BaseApplication.room, AppData.shared.employeeId.toString())
        }
    }


    override fun onPasswordChanged(response: Boolean?, token: String?, tenantId: String?) {

    }


    /**
     * Re-login failed: the spinner started for the 401 is dismissed and the user is asked to log
     * in.
     */
    override fun onCancel(response: Any?) {
        progressUtils.dismissProgress()
        PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.loginToContinueLabel.toString(), "red")
    }


    override fun onNewPasswordRequired(response: Any?) {

    }


    override fun onOkGuard(response: Any, token: String, tenantId: String) {

    }


    override fun onPasswordChangedGuard(response: Boolean?, token: String, tenantId: String) {

    }

    // end -- CognitoCallback override functions -- end

    private fun setBaseContextWrapper(){
        // Sets the JVM default Locale from AppData.shared.language and wraps the activity context
        // through BaseContextWrapper. Any language other than en, es, pt or fr falls back to
        // English.
        baseContextWrapper = BaseContextWrapper(activityParent)
        when(AppData.shared.language ){
            "en" -> {
                Locale.setDefault(Locale.ENGLISH)
                baseContextWrapper.wrap(activityParent, "en" )
            }
            "es" -> {
                val locProcess = Locale("es", "ES")
                Locale.setDefault(locProcess)
                baseContextWrapper.wrap(activityParent, "es" )
            }
            "pt" -> {
                val locProcess = Locale("pt", "PT")
                Locale.setDefault(locProcess)
                baseContextWrapper.wrap(activityParent, "en" )
            }
            "fr" -> {
                Locale.setDefault(Locale.FRANCE)
                baseContextWrapper.wrap(activityParent, "en" )
            }
            else ->{
                Locale.setDefault(Locale.ENGLISH)
                baseContextWrapper.wrap(activityParent, "en" )
            }
        }
    }


    /**
     * Reapplied on every resume so the locale follows a language chosen while away; nothing
     * changes while the language is null.
     */
    override fun onResume() {
        super.onResume()
        if(AppData.shared.language != null) setBaseContextWrapper()
    }

}
