package com.braravia.resilient.digital.modules.laboratory

import android.content.Context
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.CheckBoxViewCellAdtr
import com.braravia.resilient.digital.adapters.Row
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.EmployeeHealthStatusSetContent
import com.braravia.resilient.digital.models.Language
import com.braravia.resilient.digital.models.QuestionnaireContent
import com.braravia.resilient.digital.models.ReporttestContent
import com.braravia.resilient.digital.utilities.storage.AppDatabase
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils

/**
 * Test-result screen for the laboratory module. Its labels stay unset until the language listener
 * below delivers each localized content block.
 */
class LaboratoryFmnt : Fragment(), LaboratoryContract.View, ClickListener, DialogCallback, CognitoCallback {
    private var reporttestContent: ReporttestContent? = null
    private var questionnaireContent: QuestionnaireContent? = null
    private var employeehealthstatus: EmployeeHealthStatusSetContent? = null
    /**
     * Replaced with a new instance on every questionnaire callback. It is null until the first one
     * arrives.
     */
    private var adapter: CheckBoxViewCellAdtr? = null

    /**
     * Backing rows for the test-type list. It stays empty until questionnaire content is
     * delivered.
     */
    private var testTypeOptions: MutableList<Row> = arrayListOf()

    // Receives loaded localized content and fills the screen's labels, buttons and test-type list.
    private val dbUtils: DatabaseUtils.LanguageListener =
        object : DatabaseUtils.LanguageListener {
            // The insert result is ignored; this screen only reads content.
            override fun onFinishedinsertContent(flag: Boolean) {}
            // Dispatches on the content key. Any key other than these three is ignored. Each
            // branch calls view!!, so a callback that arrives before the view exists or after it
            // is destroyed throws a NullPointerException.
            override fun onFinishedGetContent(content: Any?, finished: String?) {
                when (finished) {
                    "reporttest" -> {
                        // The unsafe cast requires the content for this key to be a non-null
                        // ReporttestContent. A null or a different type throws instead of leaving
                        // the labels blank.
                        reporttestContent = content as ReporttestContent
                        view!!.findViewById<TextView>(R.id.lbl_result_PCR_title).text = reporttestContent?.testScheduledLabel
                        view!!.findViewById<TextView>(R.id.textView_evidence_of_test_result).text = reporttestContent?.evidenceOfTestResultLabel
                        // All three evidence sections share the same report-test label.
                        view!!.findViewById<TextView>(R.id.textView_evidence_of_test_result_antigen).text = reporttestContent?.evidenceOfTestResultLabel
                        view!!.findViewById<TextView>(R.id.textView_evidence_of_test_result_igm).text = reporttestContent?.evidenceOfTestResultLabel
                    }
                    "employeehealthstatus" -> {
                        // Same contract as the other branches: the content must be a non-null
                        // EmployeeHealthStatusSetContent or the cast throws.
                        employeehealthstatus = content as EmployeeHealthStatusSetContent
                        view!!.findViewById<TextView>(R.id.pcr_test_checkbox_title).text =
                            employeehealthstatus?.pCRTestLabel
                    }
                    "questionnaire" -> {
                        // The content must be a non-null QuestionnaireContent. This branch sets
                        // most of the screen's text, so the screen stays mostly unlabeled until it
                        // runs.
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
                        // If the label is null, the safe-call chain yields null and toString()
                        // turns it into the literal text "null". Only the exact substring
                        // "(antibody)" is removed, with surrounding spaces kept, so "Serology test
                        // (antibody)" becomes "Serology test ".
                        view!!.findViewById<TextView>(R.id.serology_test_checkbox_title).text =
                            questionnaireContent?.covid19ReportSerologyTestsLabel
                                ?.replace("(antibody)", "")
                                .toString()
                        // This text comes from the shared common content, not from the
                        // questionnaire block. If common content has not been loaded yet, the
                        // button gets null text.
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
                        // The string template renders a missing label as "null *". The asterisk is
                        // appended whatever the label holds.
                        view!!.findViewById<TextView>(R.id.lbl_date_laboratory).text =
                            "${questionnaireContent?.evDateLabel} *"

                        // The templates also turn a missing label into the text "null". This list
                        // is rebuilt each time questionnaire content arrives, so earlier checkbox
                        // selections are lost. Both rows always start unchecked, lab first and
                        // cassette second.
                        testTypeOptions = mutableListOf(
                            Row("${questionnaireContent?.covid19ReportSerologyLabLabel}", false),
                            Row("${questionnaireContent?.covid19ReportSerologyCassetteLabel}", false),
                        )

                        // "activity as Context" is a non-null cast, so it throws if the fragment
                        // is detached when content arrives. This fragment is passed as the
                        // ClickListener for row taps.
                        adapter = CheckBoxViewCellAdtr(
                            this@LaboratoryFmnt.activity as Context,
                            testTypeOptions,
                            "checkbox",
                            this@LaboratoryFmnt
                        )

                        // The safe calls skip a missing RecyclerView silently. The view!! before
                        // them still throws when the view itself is gone.
                        view!!.findViewById<RecyclerView>(R.id.testTypeTbl)?.adapter = adapter
                        view!!.findViewById<RecyclerView>(R.id.testTypeTbl)?.layoutManager = LinearLayoutManager(this@LaboratoryFmnt.activity as Context?)
                        // Refreshes the list after the new adapter and layout manager are
                        // attached. Each of the three lines looks the RecyclerView up again.
                        view!!.findViewById<RecyclerView>(R.id.testTypeTbl)?.adapter?.notifyDataSetChanged()
                    }
                }
            }

            // This override and all the start* overrides below only forward to the interface's
            // default implementations. The behavior is the same as not overriding them.
            override fun startInsertContent(
                languageContent: Language,
                languageSelected: String,
                appDatabase: AppDatabase
            ) {
                super.startInsertContent(languageContent, languageSelected, appDatabase)
            }

            override fun startGetLoginContent(
                database: AppDatabase,
                specificLanguage: String
            ) {
                super.startGetLoginContent(database, specificLanguage)
            }

            override fun startGetKiosContent(
                database: AppDatabase,
                specificLanguage: String
            ) {
                super.startGetKiosContent(database, specificLanguage)
            }

            override fun startGetVaccinationContent(
                database: AppDatabase,
                specificLanguage: String
            ) {
                super.startGetVaccinationContent(database, specificLanguage)
            }

            override fun startGetPassportContent(
                database: AppDatabase,
                specificLanguage: String
            ) {
                super.startGetPassportContent(database, specificLanguage)
            }

            override fun startGetEmployeeHealthStatusSetContent(
                database: AppDatabase,
                specificLanguage: String
            ) {
                super.startGetEmployeeHealthStatusSetContent(database, specificLanguage)
            }

            override fun startGetExternalVisitsContent(
                database: AppDatabase,
                specificLanguage: String
            ) {
                super.startGetExternalVisitsContent(database, specificLanguage)
            }

            override fun startGetTripContent(
                database: AppDatabase,
                specificLanguage: String
            ) {
                super.startGetTripContent(database, specificLanguage)
            }

            override fun startGetCommonContent(
                database: AppDatabase,
                specificLanguage: String
            ) {
                super.startGetCommonContent(database, specificLanguage)
            }

            override fun startGetErrorContent(
                database: AppDatabase,
                specificLanguage: String
            ) {
                super.startGetErrorContent(database, specificLanguage)
            }
            override fun startGetConfigContent(
                database: AppDatabase,
                specificLanguage: String
            ) {
                super.startGetConfigContent(database, specificLanguage)
            }

            override fun startGetReportTestContent(
                database: AppDatabase,
                specificLanguage: String
            ) {
                super.startGetReportTestContent(database, specificLanguage)
            }

            override fun startGetNotificationsContent(
                database: AppDatabase,
                specificLanguage: String
            ) {
                super.startGetNotificationsContent(database, specificLanguage)
            }

            override fun startGetQuestionnaireContent(
                database: AppDatabase,
                specificLanguage: String
            ) {
                super.startGetQuestionnaireContent(database, specificLanguage)
            }

            override fun startGetWorkplaceContent(
                database: AppDatabase,
                specificLanguage: String
            ) {
                super.startGetWorkplaceContent(database, specificLanguage)
            }

            override fun startGetHotellingContent(
                database: AppDatabase,
                specificLanguage: String
            ) {
                super.startGetHotellingContent(database, specificLanguage)
            }

            override fun startGetAppContent(
                database: AppDatabase,
                specificLanguage: String
            ) {
                super.startGetAppContent(database, specificLanguage)
            }

            override fun startGetScannerContent(
                database: AppDatabase,
                specificLanguage: String
            ) {
                super.startGetScannerContent(database, specificLanguage)
            }

            override fun startGetObservationsContent(
                database: AppDatabase,
                specificLanguage: String
            ) {
                super.startGetObservationsContent(database, specificLanguage)
            }

            override fun startGetCrowdsourcingContent(
                database: AppDatabase,
                specificLanguage: String
            ) {
                super.startGetCrowdsourcingContent(database, specificLanguage)
            }

            override fun startGetExpressvisitContent(
                database: AppDatabase,
                specificLanguage: String
            ) {
                super.startGetExpressvisitContent(database, specificLanguage)
            }

            override fun startGetIncidentsReportContent(
                database: AppDatabase,
                specificLanguage: String
            ) {
                super.startGetIncidentsReportContent(database, specificLanguage)
            }

            override fun startGetHealthhistoryContent(
                database: AppDatabase,
                specificLanguage: String
            ) {
                super.startGetHealthhistoryContent(database, specificLanguage)
            }
        }
}
