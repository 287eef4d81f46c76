package com.braravia.resilient.digital.modules.laboratory

import android.graphics.Color
import android.os.Bundle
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

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.CheckBoxViewCellAdtr
import com.braravia.resilient.digital.adapters.DetailsConfirmationAdapter
import com.braravia.resilient.digital.adapters.Row
import com.braravia.resilient.digital.components.LaboratoryReportDetailsComponent
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.Detail
import com.braravia.resilient.digital.models.EmployeeHealthStatusSetContent
import com.braravia.resilient.digital.models.QuestionnaireContent
import com.braravia.resilient.digital.models.ReporttestContent
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.PermissionUtils
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.setOnSingleClickListener

class LaboratoryFmnt : Fragment(), LaboratoryContract.View, ClickListener, DialogCallback, CognitoCallback {
    private val presenter: LaboratoryContract.Presenter = LaboratoryPresenter(this)


    private var reporttestContent: ReporttestContent? = null
    private var questionnaireContent: QuestionnaireContent? = null
    private var employeehealthstatus: EmployeeHealthStatusSetContent? = null
    private var pcr : Boolean? = null
    private var antigen : Boolean? = null
    private var serologyIGG : Boolean? = null
    private var serologyIGM : Boolean? = null

    private var pcrEvidence : String? = null
    private var antigenEvidence : String? = null
    private var serologyEvidence : String? = null
    private var serologyType : String? = null
    private var serologyEvidenceExt : String? = null
    private var locationTest : String? = null
    private var testDate : String? = null
    private var isNewEntryPlace : Boolean = true

    private var repotDetailsAdapter: DetailsConfirmationAdapter? = null
    private var repotDetailsList: MutableList<Detail> = mutableListOf<Detail>()


    private var secondStage: Boolean = false

    private var whatButton: String? = null
    private var whoCallMe: String? = null

    companion object{
        private const val PICK_IMAGE_REQUEST = 1

        private fun onCancelSave(listener: MethodsController){
            listener.onCancel(true)
        }

        private fun onAcceptSave(listener: MethodsController){
            listener.onAccept(true)
        }
    }

    private lateinit var activityParent: AppCompatActivity

    interface MethodsController {
        fun onCancel(cancel: Boolean)
        fun onAccept(accept: Boolean)
    }

    private var testTypeOptions: MutableList<Row> = mutableListOf()
    private var adapter : CheckBoxViewCellAdtr? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fmnt_laboratory, container, false)

        view.findViewById<LinearLayout>(R.id.result_evidence_pcr_container).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.result_evidence_serology_container).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.result_evidence_antigen_container).visibility = View.GONE

        activityParent = activity as AppCompatActivity

        return view
    }

    lateinit var progressUtils: ProgressUtils

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Initialize view
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initViews() {

        // Fills 17 placeholder rows, indices 0 to 16, for the confirmation summary. Rows 0 to 4
        // belong to PCR, 5 to 11 to serology and 12 to 16 to antigen; every later indexed write
        // relies on this size and split, so adding a row means shifting all of those indices.
        for(j in 0..16){
            repotDetailsList.add(j, Detail(title = "NO_DEFINED", content = "NO_DEFINED"))
        }

        // Refresh data
        dbUtils.startGetQuestionnaireContent(BaseApplication.room, AppData.shared.language)
        dbUtils.startGetReportTestContent(BaseApplication.room, AppData.shared.language)
        dbUtils.startGetEmployeeHealthStatusSetContent(BaseApplication.room, AppData.shared.language)
        requireView().findViewById<Button>(R.id.button_laboratory_next).text = AppData.shared.commonContent?.nextCommonLabel.toString()
        progressUtils = ProgressUtils(activityParent)

        // Marks this screen as the source for the result flow that follows.
        AppData.shared.whoCallResult = "exam"

        val toolbarTitle = activityParent.findViewById<TextView>(com.braravia.resilient.digital.debug.R.id.toolbar_title)
        toolbarTitle?.text = AppData.shared.appContent?.reportTitleLabel

        val backButton = activityParent.findViewById<View>(com.braravia.resilient.digital.debug.R.id.btn_back)
        backButton?.visibility = View.VISIBLE

        backButton?.setOnSingleClickListener{
            // In the second stage, back returns to the first stage rather than leaving the screen.
            // It drops the date and location and empties both fields. Emptying the location field
            // also fires its text watcher.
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
                // Only reached in the first stage, where back leaves the fragment through the nav
                // controller.
                this.view?.findNavController()?.navigate(com.braravia.resilient.digital.debug.R.id.btn_back)
            }

        }

        // ******* PCR ******
        // First stage button 1
        requireView().findViewById<Button>(R.id.button_yes).setOnSingleClickListener{
            // whatButton records which control fired, so the shared handlers performWhatButton and
            // the image-picker result can tell the sources apart.
            whatButton = "areYouSureBtn_yes"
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
            // The gallery opens only when read-storage permission is already granted; otherwise
            // the tap does nothing here. whatButton tells the picker result which test's evidence
            // to fill.
            whatButton = "button_upload_evidence"
            if (PermissionUtils.isReadExternalStorageGranted(activityParent)){
                pickImageFromGallery()
            }
        }
        // ******* PCR ******

        // **** SEROLOGY ***

        // Test Type Serology
        requireView().findViewById<CheckBox>(R.id.checkbox_serology).setOnSingleClickListener{
            // This listener hides the serology layout when the box is checked. When it is
            // unchecked, it shows the layout and rebuilds a fresh two-option test-type list, lab
            // and cassette, with both options unselected. It also clears the IgG, IgM and evidence
            // state and resets the four answer buttons to white.
            if(requireView().findViewById<CheckBox>(R.id.checkbox_serology).isChecked){
                requireView().findViewById<LinearLayout>(R.id.layout_serology).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.layout_serology).visibility = View.VISIBLE

                adapter = null
                testTypeOptions = mutableListOf(
                    Row(questionnaireContent?.covid19ReportSerologyLabLabel.toString(), false),
                    Row(questionnaireContent?.covid19ReportSerologyCassetteLabel.toString(), false)
                )
                adapter = CheckBoxViewCellAdtr(activity!!, testTypeOptions, "checkbox", this)
                requireView().findViewById<RecyclerView>(R.id.testTypeTbl)?.adapter = adapter
                requireView().findViewById<RecyclerView>(R.id.testTypeTbl)?.layoutManager = LinearLayoutManager(activity)
                requireView().findViewById<RecyclerView>(R.id.testTypeTbl)?.adapter?.notifyDataSetChanged()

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

            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                       count: Int) {
                // isNewEntryPlace stops this watcher from re-running its own edits. Each setText
                // below calls onTextChanged again; clearing the flag first makes that nested call
                // take the else branch, which only sets the flag back to true. Example: when "a
                // b" is rewritten to "a b ", the nested call sets the flag back to true and
                // returns early.
                if (isNewEntryPlace){

                    val typedTwoLast = requireView().findViewById<TextInputEditText>(R.id.input_location_test)?.text?.takeLast(2).toString()
                    val typedTwoFirst = requireView().findViewById<TextInputEditText>(R.id.input_location_test)?.text?.take(1).toString()
                    var clearText = requireView().findViewById<TextInputEditText>(R.id.input_location_test)?.text?.toString()?.replace("  ", " ")

                    var noQuotesText = requireView().findViewById<TextInputEditText>(R.id.input_location_test)?.text?.toString()

                    // Takes the normalising path when the text starts with a blank, ends in a
                    // blank, is empty, or holds a double space. Example: "Lab  " has a blank
                    // last-two pair, so it is rewritten to "Lab " with the cursor at the end.
                    if (typedTwoLast == null || typedTwoLast == ""|| typedTwoLast == " "|| typedTwoLast == "  "||
                            typedTwoFirst == null || typedTwoFirst == ""|| typedTwoFirst == " "|| typedTwoFirst == "  "||
                            (noQuotesText == null || noQuotesText.contains("  "))){
                        isNewEntryPlace = false

                        // If the text is empty or all spaces, the field is marked red and the
                        // location is cleared. In that case nothing calls setText, so the flag
                        // stays false until the next keystroke.
                        if (requireView().findViewById<TextInputEditText>(R.id.input_location_test)?.text?.toString()?.isEmpty() == true ||
                                requireView().findViewById<TextInputEditText>(R.id.input_location_test)?.text?.trim()?.toString() == ""){
                            requireView().findViewById<TextInputLayout>(R.id.layout_location_test)?.setBackgroundResource(R.drawable.stk_textfield_red)
                            locationTest = null


                        }else{
                            if (requireView().findViewById<TextInputEditText>(R.id.input_location_test)?.text?.trim()?.toString() != ""){
                                requireView().findViewById<TextInputLayout>(R.id.layout_location_test)?.setBackgroundResource(R.drawable.stk_textfield)

                                // Collapse double spaces and keep a single trailing space
                                requireView().findViewById<TextInputEditText>(R.id.input_location_test)?.setText(clearText?.trim() + " ")
                                if (requireView().findViewById<TextInputEditText>(R.id.input_location_test)?.text?.toString()?.length != 0)
                                    requireView().findViewById<TextInputEditText>(R.id.input_location_test)?.setSelection(requireView().findViewById<TextInputEditText>(R.id.input_location_test)?.text?.toString()?.length!!)

                                performSendButton()
                                // Returns early because the nested onTextChanged from setText has
                                // already run performSendButton. Note that locationTest is not
                                // updated on this path; only the else branch below stores it.
                                return

                            }

                        }

                    }else {
                        // The text is already well formed here. Its trimmed value becomes the
                        // location and is copied into the location row of each of the three test
                        // groups, 3, 10 and 15, so it appears whichever test is chosen.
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

                            // The flag is cleared before setText(""), so the nested callback only
                            // sets the flag back to true instead of handling the empty text again.
                            isNewEntryPlace = false
                            requireView().findViewById<TextInputEditText>(R.id.input_location_test)?.setText("")

                        }

                    }

                }else{
                    isNewEntryPlace = true
                    val text = requireView().findViewById<TextInputEditText>(R.id.input_location_test)?.text?.trim().toString()

                    if (text == "") requireView().findViewById<TextInputEditText>(R.id.input_location_test)?.setText("")
                }

                performSendButton()

            }
        })


        requireView().findViewById<LinearLayout>(R.id.button_add_departure_laboratory).setOnSingleClickListener {
            selectDateTravel("departure")

            performSendButton()

        }

        // The next button starts disabled. performSendButton is called after every edit to decide
        // when to enable it.
        requireView().findViewById<Button>(R.id.button_laboratory_next).isClickable = false
        requireView().findViewById<Button>(R.id.button_laboratory_next).isEnabled = false

        requireView().findViewById<Button>(R.id.button_laboratory_next).setOnSingleClickListener {

            // The same button serves both stages. While neither location nor date is set, it moves
            // to the second stage (date and place) and disables itself until performSendButton
            // re-enables it. Once both are set, it builds the summary. If only one of them is set,
            // a press does nothing.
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
                if (locationTest != null && testDate != null){

                    // A group with any row still titled "NO_DEFINED" counts as not filled in. All
                    // five PCR rows are wiped and the PCR controls are reset, so the summary never
                    // shows a partial test. Row 3 is written by the location watcher, so an
                    // unselected PCR group still has placeholders in rows 0, 1, 2 and 4 and gets
                    // reset here.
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

                    // Same rule for the serology rows 5 to 11. Row 10 carries the location, so it
                    // alone never marks the group as filled. The selected flags in testTypeOptions
                    // are cleared in place and then handed to a fresh adapter, so the list shows
                    // no selection.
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

                    // Same rule for the antigen rows 12 to 16. Row 15 carries the location.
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

                    // The summary dialog is built from the whole 17-row list, including rows that
                    // are still "NO_DEFINED" after the resets above. Any filtering of placeholder
                    // rows is left to DetailsConfirmationAdapter.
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
            requireView().findViewById<TextView>(R.id.textView_url_evidence).text = ""
            requireView().findViewById<LinearLayout>(R.id.result_evidence_pcr_container).visibility = View.GONE
            pcrEvidence = null
            // Only the content is emptied; the title stays set, so the PCR group is still treated
            // as filled in at submit time.
            repotDetailsList[2].content = ""

            performSendButton()
        }

        /*  ****   SEROLOGY   ****  */
        /* Delete evidence button */
        requireView().findViewById<ImageView>(R.id.trash_icon_serology).setOnSingleClickListener {
            requireView().findViewById<TextView>(R.id.textView_url_evidence_serology).text = ""
            requireView().findViewById<LinearLayout>(R.id.result_evidence_serology_container).visibility = View.GONE
            serologyEvidence = null
            // Same as for PCR: row 9 keeps its title.
            repotDetailsList[9].content = ""

            performSendButton()
        }

        requireView().findViewById<Button>(R.id.btn_scheduled_test).setOnSingleClickListener {
            requireView().findViewById<LinearLayout>(R.id.scheduled_area).visibility = View.GONE
        }

        // The three test checkboxes are mutually exclusive. Checking PCR unchecks serology and
        // antigen and clears their content, so only one group's rows can survive the "NO_DEFINED"
        // check at submit time.
        requireView().findViewById<CheckBox>(R.id.check_pcr).setOnSingleClickListener{
            if(requireView().findViewById<CheckBox>(R.id.check_pcr).isChecked){
                // Row 2 holds the PCR evidence. Its content starts empty, not "NO_DEFINED", so a
                // missing upload does not by itself wipe the group.
                repotDetailsList[2].title = reporttestContent?.evidenceOfTestResultLabel.toString()
                repotDetailsList[2].content = ""

                repotDetailsList[0].title = questionnaireContent?.typeLabel.toString()
                repotDetailsList[0].content = employeehealthstatus?.pCRTestLabel.toString()

                requireView().findViewById<LinearLayout>(R.id.pcr_test_content).visibility = View.VISIBLE

                requireView().findViewById<GridLayout>(R.id.pcr_test_checkbox).background =
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.round_shape_item_quest
                    )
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

        requireView().findViewById<CheckBox>(R.id.check_serology).setOnSingleClickListener{
            if(requireView().findViewById<CheckBox>(R.id.check_serology).isChecked){
                // Row 9 holds the serology evidence and row 5 holds its type. The "(antibody)"
                // text is removed from the type label before it is shown.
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


        requireView().findViewById<CheckBox>(R.id.check_antigen).setOnSingleClickListener{
            if(requireView().findViewById<CheckBox>(R.id.check_antigen).isChecked){
                // Row 14 holds the antigen evidence and row 12 holds its type.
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
            // Same as for PCR: row 14 keeps its title.
            repotDetailsList[14].content = ""

            performSendButton()
        }

        // Get scheduled test
        whoCallMe = "getTestScheduled"
        presenter.getTestScheduled(BaseApplication.room, AppData.shared.employeeId.toString())
    }

}
