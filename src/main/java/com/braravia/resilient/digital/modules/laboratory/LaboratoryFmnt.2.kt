package com.braravia.resilient.digital.modules.laboratory

import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.QuestionnaireContent
import com.braravia.resilient.digital.models.RequestAddEmployeeCovidTest
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.Utilities

class LaboratoryFmnt : Fragment(), LaboratoryContract.View, ClickListener, DialogCallback, CognitoCallback {
    private var serologyIGM: Boolean? = null
    private var serologyIGG: Boolean? = null
    private var pcr: Boolean? = null
    private var antigen: Boolean? = null
    private var testDate: String? = null
    private var locationTest: String? = null
    private var pcrEvidence: String? = null
    private var serologyEvidence: String? = null
    private var antigenEvidence: String? = null
    private var serologyType: String? = null
    private var serologyEvidenceExt: String? = null


    private var whoCallMe: String?= null
    private lateinit var activityParent: AppCompatActivity
    /**
     * The employee id is read once, when the fragment is constructed. A later change in AppData is
     * not picked up by this instance.
     */
    private var idEmployee: Long? = AppData.shared.employeeId
    /**
     * A single request object is reused across confirmations, so each path must reset the fields
     * it does not want sent.
     */
    private var requestAddEmployeeCovidTest: RequestAddEmployeeCovidTest? = RequestAddEmployeeCovidTest()
    private var questionnaireContent: QuestionnaireContent? = null

    /**
     * The presenter receives this fragment as its view during construction, before any view
     * exists.
     */
    private val presenter: LaboratoryContract.Presenter = LaboratoryPresenter(this)

    // Handles the laboratory form's confirmation: checks connectivity, validates the form,
    // fills the covid test request from the selected test type and sends it through the presenter.
    private val confirmationListener = object : MethodsController {
        // Only true triggers submission; false does nothing.
        override fun onAccept(accept: Boolean) =
            when (accept) {
                true -> {
                    // When offline, nothing is validated or sent and no progress is shown; only
                    // the no-internet message appears.
                    if(Utilities.isOnline(context = activityParent)){
                        // The progress indicator is shown before validation, so the invalid branch
                        // must dismiss it.
                        progressUtils.showProgress()
                        when (validateForm()) {
                            true -> {


                                //region SAVE DATA
                                    requestAddEmployeeCovidTest?.idEmployee = idEmployee
                                    requestAddEmployeeCovidTest?.lab = locationTest
                                    // This is only a default. The checkbox blocks below replace it
                                    // whenever one of the test type boxes is checked.
                                    requestAddEmployeeCovidTest?.labTypeTest = "PCR"
                                    requestAddEmployeeCovidTest?.testDate = testDate

                                    requestAddEmployeeCovidTest?.pcr = pcr
                                if(pcr == true){
                                        AppData.shared.recommendationsQuestionnaireType = "PCR"
                                        // Recommendation content keys used here: 1 is PCR
                                        // positive, 3 is IGG positive, and 2 is every other case.
                                        AppData.shared.recommendationsContentKey = 1
                                        // Spanish and Portuguese share the same status word. Any
                                        // language other than "es", "fr" or "pt" falls back to
                                        // English.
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
                                    // A null answer is stored as false, so line 123 sends pcr =
                                    // false rather than null whenever PCR was not positive.
                                    pcr = false
                                    AppData.shared.recommendationsQuestionnaireType = "IGG"
                                    // A null serologyIGG is treated the same as negative and gets
                                    // content key 2.
                                    if(serologyIGG!= null && serologyIGG==true){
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
                                    if(serologyIGG!=null){
                                        // When serologyIGG is set, the extension becomes "jpg"
                                        // even with no serology evidence. The serology block below
                                        // sends null in that case instead.
                                        serologyEvidenceExt = "jpg"
                                        // This converts the displayed label into a key, either
                                        // "covid19ReportSerologyLab" or, for any other value
                                        // including null, "covid19ReportSerologyCassette". It runs
                                        // only when serologyIGG is set, so an unanswered serology
                                        // question keeps the raw serologyType.
                                        serologyType=if(serologyType==questionnaireContent?.covid19ReportSerologyLabLabel){
                                            "covid19ReportSerologyLab"
                                        }else{
                                            "covid19ReportSerologyCassette"
                                        }}
                                    requestAddEmployeeCovidTest?.serologyType=serologyType
                                    requestAddEmployeeCovidTest?.serologyEvidenceExt=serologyEvidenceExt
                            if(antigen==null){
                                requestAddEmployeeCovidTest?.antigen = null
                                // With no antigen answer, evidence and extension are sent as empty
                                // strings rather than null. The antigen block below replaces them
                                // with null if its box is checked.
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

                                // The extension is "jpg" only when an evidence string exists, and
                                // null when it does not.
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
                                        requestAddEmployeeCovidTest?.pcr = pcr
                                        // This repeats the PCR evidence assignment from above so
                                        // this block is correct on its own, after any earlier
                                        // changes.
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
                            // PCR values are cleared here so that answers given before switching
                            // to serology are not sent with a serology request.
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
                                        // The extension is sent only when evidence exists.
                                        // serologyEvidenceExt was set above only when serologyIGG
                                        // was non-null.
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
                            // Both PCR and serology fields are cleared so that only the antigen
                            // answers reach the request.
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
                                // The extension is null when there is no antigen evidence, and
                                // "jpg" otherwise.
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


                            // The request is sent only while the holder is non-null. It is created
                            // at construction and never cleared in this file.
                            requestAddEmployeeCovidTest?.let {
                                        // Send the request through the presenter
                                whoCallMe="addEmployeeCovidTest"
                                        presenter.addEmployeeCovidTest(BaseApplication.room,
                                            it)
                                    }
                                }
                                false -> {
                                    // This closes the progress shown above before the form error
                                    // is displayed.
                                    progressUtils.dismissProgress()
                                    PopUpMessage.showMessage(context = activityParent, message = AppData.shared.commonContent?.fillAllFieldsLabel.toString(), color = "red")
                                }
                            }
                        }
                    else{
                        Utilities.showMessageNoInternet(context = activityParent)
                    }
                }
                else -> {
                    //Canceling Action
                }
            }

        // Cancelling needs no cleanup here because nothing is started until accept.
        override fun onCancel(cancel: Boolean) {
        }
    }

    /**
     * This is the callback contract for the confirmation dialog: accept submits the form and
     * cancel is ignored.
     */
    interface MethodsController {
        fun onAccept(accept: Boolean)
        fun onCancel(cancel: Boolean)
    }

    companion object {
        /**
         * The accept helper always passes true, so it always takes the submit path.
         */
        private fun onAcceptSave(listener: MethodsController) {
            listener.onAccept(true)
        }
        /**
         * The cancel helper always passes true to onCancel, which does nothing in the listener
         * above.
         */
        private fun onCancelSave(listener: MethodsController) {
            listener.onCancel(true)
        }
    }
}
