/*
 * Runs a two-phase workplace check-in screen. In the first phase the user says whether they work
 * from the office (yes, no or not working). For "no" they also pick a location through a city
 * search and say whether their conditions changed. In the second phase the user answers a
 * questionnaire, which shows only when conditions changed. Data comes from the AppData.shared
 * caches or from presenter requests, which report back through the onFinished callbacks into the
 * fragment's fields. performButton and performSaveButton rebuild button, layout and progress state
 * from those fields after each change. A save always calls addQuestionnaireAnswers first, and its
 * completion triggers saveAnswers. Before most presenter calls the request name is stored in
 * whoCallMe, so recall can repeat the request after a 401 has been handled by token refresh or
 * re-login.
 */
package com.braravia.resilient.digital.modules.peopleWork

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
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
import com.braravia.resilient.digital.adapters.CitiesAdapter
import com.braravia.resilient.digital.adapters.MandatoryWorkplaceAdapter
import com.braravia.resilient.digital.adapters.Row
import com.braravia.resilient.digital.adapters.WorkplaceAdapter
import com.braravia.resilient.digital.components.ProgressStepsCircular
import com.braravia.resilient.digital.components.UniqueOptionComponent
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.MandatoryCallback
import com.braravia.resilient.digital.interfaces.WorkplaceCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.City
import com.braravia.resilient.digital.models.QuestionPeopleWork
import com.braravia.resilient.digital.models.RequestSavePeopleWork
import com.braravia.resilient.digital.models.RespServiceCities
import com.braravia.resilient.digital.models.RespServiceGetAnswersPeopleWork
import com.braravia.resilient.digital.models.RespServiceGetQuestionnairePeopleWork
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.models.WorkplaceContent
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.Cognito
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.Utilities
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils

/**
 * Acts as the presenter's view and as the Cognito callback used for re-login. It also receives
 * answer picks from MandatoryWorkplaceAdapter and WorkplaceAdapter through MandatoryCallback and
 * WorkplaceCallback, with this fragment passed as both listeners.
 */
class PeopleWorkFmnt : Fragment(), PeopleWorkContract.View, CognitoCallback, ClickListener,
    MandatoryCallback, WorkplaceCallback {

    /**
     * Built when the fragment is constructed, with this fragment as its view, so each presenter
     * result arrives on one of the overriding callbacks below.
     */
    private val presenter: PeopleWorkContract.Presenter = PeopleWorkPresenter(this)

    /**
     * Fixed at 1 and copied into requestSavePeopleWork by initViews.
     */
    private var idQuestionnaire = 1
    private var idEmployee: Long? = null
    /**
     * Fills up over several clicks: place, workInOffice and haveChanges are set on Next, and
     * answersIds on Next or Save. onFinishedAddQuestionnaireAnswers and recall send it as it
     * stands at that moment.
     */
    private var requestSavePeopleWork = RequestSavePeopleWork()
    private lateinit var activityParent: AppCompatActivity
    /**
     * answersIds is built by the Next path from current picks plus previously saved answers. ids
     * is rebuilt by the Save path from the picks lists only.
     */
    private var answersIds: MutableList<Long> = mutableListOf()
    private var ids: MutableList<Long> = mutableListOf()

    /**
     * The city-suggestion list, its adapter and the backing names list. The adapter keeps a
     * reference to cities, so the list is changed in place and never replaced.
     */
    private var recyclerView: RecyclerView? = null
    private var adapter: CitiesAdapter? = null // Creating a adapter object
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var cities: MutableList<String> = mutableListOf()
    private var progressStepsCircular: ProgressStepsCircular? = null
    /**
     * The default 2 is overwritten in onCreateView with AppData.shared.numberOfQuestions.
     * finalProgressStep is one more, the extra step shown when the questionnaire phase will
     * follow.
     */
    private var lastProgressStep = 2
    private var finalProgressStep = 0
    private var uniqueOptionComponent0: UniqueOptionComponent? = null
    /**
     * Name of the last presenter request, read by recall to repeat it once authentication
     * succeeds. The value stays after the request finishes.
     */
    private var whoCallMe: String? = null
    private var optionsWorkingFromOffice: MutableList<Row> = mutableListOf()
    /**
     * Holds "YES", "NO", "NOTWORKING" or null, as mapped from option row ids 1, 2 and 3 in
     * setAnswers. performButton branches on it.
     */
    private var workInOffice: String? = null
    private var workplaceContent: WorkplaceContent? = null
    /**
     * Last trimmed query sent to getCities, kept so recall can resend the same search.
     */
    private var search = ""
    /**
     * location is the place sent on Next. null means no confirmed place, and "" is set for YES and
     * NOTWORKING. newLocation is the last confirmed place, and performButton copies it back into
     * location unless hasUpdate is true.
     */
    private var location: String? = null
    /**
     * haveChanges is null until the user taps yes or no on "conditions changed". setAnswers sets
     * it to true when no saved place exists. hasUpdate becomes true when the location text is
     * edited or cleared, and false when a city is picked.
     */
    private var haveChanges: Boolean? = null
    private var hasUpdate: Boolean? = null
    /**
     * Stops the first change seen by the text watcher from starting a city search.
     */
    private var isFirstTime = true
    private var newLocation: String? = null

    /**
     * Mapped from AppData.shared.language in initViews: en 1, es 2, fr 3, pt 4. Any other code
     * keeps the current value.
     */
    private var language = 1

    /**
     * Questions with isMandatory == 0 and at least one answer, shown by MandatoryWorkplaceAdapter.
     */
    private var questionnaireMandatory: MutableList<QuestionPeopleWork> = mutableListOf()
    /**
     * Each element is a map from question id to answer id. optionsMandatorySelected is handed by
     * reference to MandatoryWorkplaceAdapter and can be preloaded from saved answers.
     * newOptionsSelected receives only picks from onMandatorySelected, and its size decides
     * whether Save is enabled.
     */
    private var optionsMandatorySelected: MutableList<MutableMap<Long, Long>> = mutableListOf()
    private var newOptionsSelected: MutableList<MutableMap<Long, Long>> = mutableListOf()
    /**
     * Snapshots taken by performSaveButton each time it runs.
     */
    private var sizeAnswersMandatorySelected: Int? = null
    private var sizeQuestionsMandatory: Int? = null
    /**
     * Both values are passed to MandatoryWorkplaceAdapter and reset to 0 whenever
     * setViewQuestionnaire rebuilds the list.
     */
    private var sizeQuestionnaireMandatory = 0

    private var recyclerViewMandatoryWorkplace: RecyclerView? = null
    private var adapterMandatoryWorkplace: MandatoryWorkplaceAdapter? = null
    private var layoutManagerMandatoryWorkplace: RecyclerView.LayoutManager? = null

    /**
     * True after performBackButton returns from the questionnaire page to the first page. While
     * true, Next skips reloading saved answers into optionsMandatorySelected. Editing the location
     * text sets it back to false.
     */
    private var isFromThisQuestionnairePeopleWork: Boolean? = null

    /**
     * List given to WorkplaceAdapter, plus the picks reported for it through
     * onQuestionnaireSelected.
     */
    private var questionnaireWorkplace: MutableList<QuestionPeopleWork> = mutableListOf()
    private var optionsSelected: MutableList<MutableMap<Long, Long>> = mutableListOf()
    private var sizeAnswersSelected: Int? = null
    private var sizeQuestions: Int? = null
    private var sizeQuestionnairePeopleWork = 0

    private var recyclerViewWorkplace: RecyclerView? = null
    private var adapterWorkplace: WorkplaceAdapter? = null
    private var layoutManagerWorkplace: RecyclerView.LayoutManager? = null

    /**
     * Set to true or false by performSaveButton, and Save acts only when it is true.
     * performBackButton treats any non-null value as being on the questionnaire page and sets it
     * back to null when leaving that page.
     */
    private var canSaveAnswers: Boolean? = null

    /**
     * Assigned in initViews. showProgress and hideProgress must not run before then.
     */
    lateinit var progressUtils: ProgressUtils

    /**
     * Receives localized screen content read from Room. Only the "workplace" result is handled,
     * and onFinishedinsertContent does nothing.
     */
    val dbUtils = object : DatabaseUtils.LanguageListener {
        override fun onFinishedinsertContent(flag: Boolean) {
        }

        override fun onFinishedGetContent(content: Any?, finished: String?) {
            // The labels can arrive after initViews has built the screen. So setAnswers and
            // performButton run again here so that option rows, the question title and the "not
            // working" label use the loaded texts.
            if (finished == "workplace") {
                workplaceContent = (content as WorkplaceContent)
                setAnswers()
                performButton()
                val textView_has_changed =
                    requireView().findViewById<TextView>(R.id.textView_has_changed)
                textView_has_changed.text = workplaceContent?.conditionsChanged.toString()

                val textView_where_are_you_working =
                    requireView().findViewById<TextView>(R.id.textView_where_are_you_working)
                textView_where_are_you_working.text = workplaceContent?.workingWhere.toString()

                val layout_input_location =
                    requireView().findViewById<TextInputLayout>(R.id.layout_input_location)
                layout_input_location.hint = workplaceContent?.location.toString()
            }
        }

    }

    /**
     * Needs AppData.shared to be non-null. The progress indicator starts at its last step, with
     * lastProgressStep as both step and maximum.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? { // Inflate the layout for this fragment
        val view: View? = inflater.inflate(R.layout.fmnt_people_work, container, false)
        activityParent = activity as AppCompatActivity
        // For example, numberOfQuestions 5 gives lastProgressStep 5 and finalProgressStep 6.
        lastProgressStep = AppData.shared!!.numberOfQuestions
        finalProgressStep = lastProgressStep + 1

        progressStepsCircular = view?.findViewById(R.id.progressStepsCircular)

        progressStepsCircular?.setup(activityParent, lastProgressStep, AppData.shared!!.numberOfQuestions)

        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before super.onViewCreated. requireView already works here because onCreateView has
        // returned the inflated view.
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Setup order: content loading starts first, and its result arrives later in dbUtils. Saved
     * answers are then applied or requested, listeners are attached, and the three lists get
     * adapters. setAnswers may run here and again later from the content or answers callbacks.
     */
    override fun initViews() {
        progressUtils = ProgressUtils(activityParent)
        // The loaded content arrives later in dbUtils.onFinishedGetContent.
        dbUtils.startGetWorkplaceContent(BaseApplication.room, AppData.shared!!.language)

        val title = activityParent.findViewById<TextView>(R.id.toolbar_title)
        title?.text = AppData.shared!!.appContent?.selfAssesmentLabel

        val back = activityParent.findViewById<View>(R.id.btn_back)
        back?.visibility = View.VISIBLE

        idEmployee = AppData.shared!!.employeeId
        requestSavePeopleWork.idEmployee = idEmployee
        requestSavePeopleWork.idQuestionnaire = idQuestionnaire

        val button_people_work_next = requireView().findViewById<Button>(R.id.button_people_work_next)
        button_people_work_next.text = AppData.shared!!.commonContent?.nextCommonLabel

        val button_people_work_save = requireView().findViewById<Button>(R.id.button_people_work_save)
        button_people_work_save.text = AppData.shared!!.commonContent?.saveCommonLabel

        uniqueOptionComponent0 = view?.findViewById(R.id.unique_option_working_from_office)

        // Cached answers are applied at once. Otherwise they are requested, and
        // onFinishedGetAnswersPeopleWork caches them and calls setAnswers.
        if(AppData.shared!!.dataServiceGetAnswersPeopleWork!=null){
            setAnswers()
        }else {
            whoCallMe = "getAnswersPeopleWork"
            idEmployee?.let { presenter.getAnswersPeopleWork(BaseApplication.room, it) }
        }

        when (AppData.shared!!.language) {
            "en" -> {
                language = 1
            }
            "es" -> {
                language = 2
            }
            "fr" -> {
                language = 3
            }
            "pt" -> {
                language = 4
            }
        }

        // "Conditions changed: yes" highlights this button and resets the other. If the location
        // text was edited since the last city pick, both location and newLocation are cleared, so
        // a city has to be picked again. Progress runs to finalProgressStep because the
        // questionnaire will follow.
        requireView().findViewById<Button>(R.id.button_changed_yes).setOnSingleClickListener {
            requireView().findViewById<Button>(R.id.button_changed_yes).setBackgroundResource(R.drawable.btn_burple)
            requireView().findViewById<Button>(R.id.button_changed_yes).setTextColor(Color.parseColor("#ffffff"))
            requireView().findViewById<Button>(R.id.button_changed_no).setBackgroundResource(R.drawable.btn_white)
            requireView().findViewById<Button>(R.id.button_changed_no).setTextColor(Color.parseColor("#000000"))
            haveChanges = true
            if (hasUpdate == true) {
                location = null
                newLocation = null
            }
            performButton()
            setProgressSteps(lastProgressStep, finalProgressStep)
            enableLayoutLocation(true)
        }

        // "Conditions changed: no" means Next saves straight away, so progress ends at
        // lastProgressStep. location is left as it is.
        requireView().findViewById<Button>(R.id.button_changed_no).setOnSingleClickListener {
            requireView().findViewById<Button>(R.id.button_changed_yes).setBackgroundResource(R.drawable.btn_white)
            requireView().findViewById<Button>(R.id.button_changed_yes).setTextColor(Color.parseColor("#000000"))
            requireView().findViewById<Button>(R.id.button_changed_no).setBackgroundResource(R.drawable.btn_burple)
            requireView().findViewById<Button>(R.id.button_changed_no).setTextColor(Color.parseColor("#ffffff"))
            haveChanges = false
            performButton()
            setProgressSteps(lastProgressStep, lastProgressStep)
            enableLayoutLocation(true)
        }

        requireView().findViewById<TextInputEditText>(R.id.input_comment).addTextChangedListener(object : TextWatcher {
            // Reads the text from the field itself rather than from s. A text that differs from
            // the confirmed location clears location on every keystroke. A blank text hides the
            // suggestion list and marks the location as edited.
            override fun afterTextChanged(s: Editable?) {
                var text = requireView().findViewById<TextInputEditText>(R.id.input_comment).text
                if (text != null && text.toString().trim() != "" && text.toString().trim() != " ") {
                    val textinput = text.length
                    if (text.toString().trim() != location) {
                        // Search only on every second character typed
                        if (textinput % 2 == 0 && !isFirstTime) {
                            onChangeSearch(text.toString().trim())
                            val scrollview_location_people_work = requireView().findViewById<ScrollView>(R.id.scrollview_location_people_work)
                            scrollview_location_people_work.visibility = View.VISIBLE
                            // Editing the place after returning from the questionnaire makes the
                            // next Next reload the saved answers again.
                            if (isFromThisQuestionnairePeopleWork == true) {
                                isFromThisQuestionnairePeopleWork = false
                            }
                            hasUpdate = true
                        }
                        location = null
                    }
                } else {
                    val scrollview_location_people_work = requireView().findViewById<ScrollView>(R.id.scrollview_location_people_work)
                    scrollview_location_people_work.visibility = View.GONE
                    location = null
                    hasUpdate = true
                }
                // Runs on every branch, because location may have just become null and Next must
                // be disabled again.
                isFirstTime = false
                performButton()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })

        // The toolbar back button and the title both go through performBackButton, which either
        // returns to the first page or leaves the screen.
        back?.setOnSingleClickListener {
            performBackButton()
        }

        title?.setOnSingleClickListener {
            performBackButton()
        }

        // Nothing is sent while offline. The first two branches save right away. The last branch,
        // "NO" with changed conditions, switches to the questionnaire page instead.
        requireView().findViewById<Button>(R.id.button_people_work_next).setOnSingleClickListener{
            if (Utilities.isOnline(activityParent)) {
                requestSavePeopleWork.place = location
                requestSavePeopleWork.workInOffice = workInOffice
                requestSavePeopleWork.haveChanges = haveChanges
                // "YES", "NOTWORKING" and any other value except "NO" go here. Current picks are
                // collected first, then setQuestionAnswers merges the saved answers. The chain
                // starts only if AppData.shared.requestAddQuestionnaireAnswers is non-null; if it
                // is null, nothing is sent.
                if (workInOffice != "NO") {
                    addOptionsMandatorySelected()
                    addOptionsSelected()
                    setQuestionAnswers()
                    requestSavePeopleWork.answersIds = answersIds
                    whoCallMe = "addQuestionnaireAnswers"
                    AppData.shared!!.requestAddQuestionnaireAnswers?.let { it1 ->
                        presenter.addQuestionnaireAnswers(BaseApplication.room,
                            it1
                        )
                    }
                }else if (haveChanges == false) {
                    addOptionsMandatorySelected()
                    addOptionsSelected()
                    setQuestionAnswers()
                    requestSavePeopleWork.answersIds = answersIds
                    whoCallMe = "addQuestionnaireAnswers"
                    AppData.shared!!.requestAddQuestionnaireAnswers?.let { it1 ->
                        presenter.addQuestionnaireAnswers(BaseApplication.room,
                            it1
                        )
                    }
                }else{
                    // Hides the first page, shows the questionnaire page and moves progress to its
                    // final step.
                    requireView().findViewById<ScrollView>(R.id.layout_working_changed_location).visibility = View.GONE
                    requireView().findViewById<ScrollView>(R.id.scrollview_people_work).visibility = View.VISIBLE
                    setProgressSteps(finalProgressStep, finalProgressStep)
                    // Skipped when coming back from the questionnaire. setQuestionAnswers runs
                    // before the reload, so it compares saved answers with the picks made before
                    // the reload. The saved answers then replace optionsMandatorySelected. The
                    // adapter shares that list, so notifyDataSetChanged is enough to show them.
                    if (isFromThisQuestionnairePeopleWork != true) {
                        setQuestionAnswers()
                        if(AppData.shared!!.dataServiceGetAnswersPeopleWork?.lastHomeOfficeAnswers?.questionAnswers!=null) {
                            if (!AppData.shared!!.dataServiceGetAnswersPeopleWork?.lastHomeOfficeAnswers?.questionAnswers.isNullOrEmpty()) {
                                optionsMandatorySelected.clear()
                                for (option in AppData.shared!!.dataServiceGetAnswersPeopleWork?.lastHomeOfficeAnswers?.questionAnswers!!) {
                                    if(option.idQuestion!=null && option.idAnswer!=null) {
                                        optionsMandatorySelected.add(mutableMapOf(option.idQuestion to option.idAnswer))
                                    }
                                }
                                recyclerViewMandatoryWorkplace?.adapter?.notifyDataSetChanged()
                            }
                        }
                    }
                    // Save enablement is worked out for the current picks. Next is hidden until
                    // performBackButton shows it again.
                    performSaveButton()
                    requireView().findViewById<Button>(R.id.button_people_work_next).visibility = View.GONE
                    isFromThisQuestionnairePeopleWork = false
                }
            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }

        // Acts only when performSaveButton last allowed it. ids is rebuilt from newOptionsSelected
        // and optionsSelected only, so saved answers the user did not pick again in this session
        // are not included. The send then goes through addQuestionnaireAnswers and saveAnswers, as
        // on Next.
        requireView().findViewById<Button>(R.id.button_people_work_save).setOnSingleClickListener{
            if (Utilities.isOnline(activityParent)) {
                if (canSaveAnswers == true) {
                    ids = mutableListOf()
                    addOptionsMandatorySelectedNews()
                    addOptionsSelectedNews()
                    requestSavePeopleWork.answersIds = ids
                    whoCallMe = "addQuestionnaireAnswers"
                    AppData.shared!!.requestAddQuestionnaireAnswers?.let { it1 ->
                        presenter.addQuestionnaireAnswers(BaseApplication.room,
                            it1
                        )
                    }
                }

            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }

        performButton()

        // The list view is found through the activity, not through this fragment's view.
        recyclerView = activityParent.findViewById(R.id.recycler_view_location)
        adapter = CitiesAdapter(activityParent, cities, object : ClickListener {
            // Sets location before setText. When the watcher then sees text equal to location, it
            // keeps location and starts no search. The pick is also written into the cached saved
            // answers, and the suggestions are cleared and hidden.
            override fun onClick(vista: View, posicion: Int) {
                AppData.shared!!.dataServiceGetAnswersPeopleWork?.lastHomeOfficeAnswers?.place = cities!![posicion]
                location = cities!![posicion]
                requireView().findViewById<TextInputEditText>(R.id.input_comment).setText(cities!![posicion])
                newLocation = location
                hasUpdate = false
                cities!!.clear()
                adapter?.notifyDataSetChanged()
                performButton()
                val scrollview_location_people_work = requireView().findViewById<ScrollView>(R.id.scrollview_location_people_work)
                scrollview_location_people_work.visibility = View.GONE
            }
        })

        recyclerView?.adapter = adapter
        layoutManager = LinearLayoutManager(context)
        recyclerView?.layoutManager = layoutManager
        // Binds the adapter to cities while the list is still empty. onFinishedGetCities fills it
        // later.
        adapter!!.notifyDataSetChanged()

        recyclerViewMandatoryWorkplace = view?.findViewById(R.id.recyclerView_mandatory_workplace)
        recyclerViewWorkplace = view?.findViewById(R.id.recyclerView_workplace)

        // workplaceContent is passed as it is at this moment, and this fragment serves as both
        // callbacks.
        adapterWorkplace = WorkplaceAdapter(requireActivity(), activityParent, workplaceContent, questionnaireWorkplace, this, this)
        recyclerViewWorkplace?.adapter = adapterWorkplace
        layoutManagerWorkplace = LinearLayoutManager(activity)
        recyclerViewWorkplace?.layoutManager = layoutManagerWorkplace
        recyclerViewWorkplace?.adapter?.notifyDataSetChanged()

    }

    /**
     * Shows step out of maxValue. The first page passes finalProgressStep as maximum when the
     * questionnaire will follow.
     */
    private fun setProgressSteps(step: Int, maxValue: Int) {
        progressStepsCircular?.setup(activityParent, step, maxValue)
    }

    override fun showProgress() {
        progressUtils.showProgress()
    }

    override fun hideProgress() {
        progressUtils.dismissProgress()
    }

    /**
     * Each token field is stored only when it is non-empty, and the literal text "null" counts as
     * missing. The stored request is then repeated through recall. A null response does nothing.
     */
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        if (response != null) {
            if (response.idToken != null && response.idToken != "" && response.idToken != "null") {
                TokenManager.setTokenAuth(response.idToken)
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

    /**
     * Builds the three office options with ids 1, 2 and 3, and preselects the row matching the
     * saved lastAnsweredInOffice. It also shows "conditions changed" only when a saved place
     * exists, and then loads or fetches the questionnaire. The rows are cleared first, so repeated
     * calls never add extra options.
     */
    private fun setAnswers(){
        val yesRow = Row(AppData.shared!!.commonContent?.yesCommonLabel.toString(), false, 1)
        val noRow = Row(AppData.shared!!.commonContent?.noCommonLabel.toString(), false, 2)
        val notWorkingRow = Row(workplaceContent?.notWorking.toString(), false, 3)
        if (AppData.shared!!.dataServiceGetAnswersPeopleWork?.lastAnsweredInOffice != null){
            workInOffice = AppData.shared!!.dataServiceGetAnswersPeopleWork?.lastAnsweredInOffice
            when(workInOffice) {
                "YES"->{
                    yesRow.selected = true
                }
                "NO"-> {
                    noRow.selected = true
                }
                "NOTWORKING"-> {
                    notWorkingRow.selected = true
                }
            }
        }
        optionsWorkingFromOffice.clear()
        optionsWorkingFromOffice.add(yesRow)
        optionsWorkingFromOffice.add(noRow)
        optionsWorkingFromOffice.add(notWorkingRow)
        uniqueOptionComponent0?.setup(activityParent as AppCompatActivity,0,workplaceContent?.areWorkingFromOffice.toString(),
            optionsWorkingFromOffice,object : UniqueOptionComponent.UniqueOptionListener {
                // Goes through each entry of the picked option, and the last entry decides
                // workInOffice. A value that is not an integer makes Integer.parseInt throw
                // NumberFormatException. Integers other than 1, 2 or 3 set workInOffice to null.
                override fun onOptionSelected(optionSelected: Map<Long,Any>?, ) {
                    if (optionSelected != null) {
                        for (op in optionSelected) {
                            when(Integer.parseInt(op.value.toString())){
                                1->{
                                    workInOffice = "YES"
                                }
                                2-> {
                                    workInOffice = "NO"
                                }
                                3-> {
                                    workInOffice = "NOTWORKING"
                                }
                                else -> {
                                    workInOffice = null
                                }
                            }
                        }
                        performButton()
                    }
                }

                override fun onOptionUnselected(){
                    workInOffice = null
                    performButton()
                }
            }
        )
        // With a saved place, that place becomes the confirmed location and is written into the
        // field, which may fire the text watcher. Without one, haveChanges is set to true, so
        // choosing "NO" on a first visit leads to the questionnaire.
        requireView().findViewById<LinearLayout>(R.id.layout_has_changed).visibility = if (AppData.shared!!.dataServiceGetAnswersPeopleWork?.lastHomeOfficeAnswers?.place == null)View.GONE else View.VISIBLE
        if (AppData.shared!!.dataServiceGetAnswersPeopleWork?.lastHomeOfficeAnswers?.place != null){
            location = AppData.shared!!.dataServiceGetAnswersPeopleWork?.lastHomeOfficeAnswers?.place.toString()
            newLocation = location
            requireView().findViewById<TextInputEditText>(R.id.input_comment).setText(location)
            enableLayoutLocation(true)
        }else {
            haveChanges = true
        }
        getOrSetQuestionnaire()
    }

    /**
     * Adds previously saved answer ids for questions the user has not answered again in this
     * session, keeping the new choice when both exist and dropping a saved id that was replaced.
     * Ids already present are skipped, so repeated calls do not add duplicates.
     */
    private fun setQuestionAnswers() {
        // For example, saved answers are q10→a100 and q11→a110, and the current picks hold
        // q10→a101. Then a110 is added, and a100 is removed unless some pick still holds it. A
        // null or empty saved list replaces answersIds with a new empty list, dropping whatever it
        // held.
        if(AppData.shared!!.dataServiceGetAnswersPeopleWork?.lastHomeOfficeAnswers?.questionAnswers!=null){
            if(!AppData.shared!!.dataServiceGetAnswersPeopleWork?.lastHomeOfficeAnswers?.questionAnswers.isNullOrEmpty()){
                for (pw in AppData.shared!!.dataServiceGetAnswersPeopleWork?.lastHomeOfficeAnswers?.questionAnswers!!){
                    var bool = false
                    for (op in optionsMandatorySelected){
                        if(op.containsKey(pw.idQuestion)){
                            bool = true
                        }
                    }
                    for (mc in optionsSelected){
                        if(mc.containsKey(pw.idQuestion)){
                            bool = true
                        }
                    }
                    if(!bool){
                        if(!answersIds.contains(pw.idAnswer)){
                            pw.idAnswer?.let { answersIds.add(it) }
                        }
                    } else {
                        pw.idAnswer?.let { id ->
                            if ((optionsMandatorySelected + optionsSelected).none { it.containsValue(id) }) {
                                answersIds.remove(id)
                            }
                        }
                    }
                }
            } else {
                answersIds = mutableListOf()
            }
        } else {
            answersIds = mutableListOf()
        }
    }

    /**
     * Only non-null data is cached and applied. Otherwise the screen stays as it is.
     */
    override fun onFinishedGetAnswersPeopleWork(response: RespServiceGetAnswersPeopleWork?) {
        if (response?.data != null) {
            AppData.shared!!.dataServiceGetAnswersPeopleWork = response.data
            setAnswers()
        }
    }

    /**
     * A non-empty questionnaire is cached, shown, merged with the saved answers and checked for
     * Save. A null or empty one leaves nothing to answer, so the save chain starts at once with
     * answersIds set to null.
     */
    override fun onFinishedGetQuestionnaire(response: RespServiceGetQuestionnairePeopleWork?) {
        if (response?.data != null && response.data!!.isNotEmpty()) {
            AppData.shared!!.questionnairePeopleWork = response.data
            setViewQuestionnaire(response.data!!)
            setQuestionAnswers()
            performSaveButton()
        } else {
            requestSavePeopleWork.answersIds = null
            whoCallMe = "addQuestionnaireAnswers"
            AppData.shared!!.requestAddQuestionnaireAnswers?.let { it1 ->
                presenter.addQuestionnaireAnswers(BaseApplication.room,
                    it1
                )
            }
        }
    }

    /**
     * Uses the cached questionnaire when it has entries, and otherwise asks the presenter. The
     * result then arrives in onFinishedGetQuestionnaire. whoCallMe is not updated before this
     * request.
     */
    private fun getOrSetQuestionnaire() {
        if (AppData.shared!!.questionnairePeopleWork == null || AppData.shared!!.questionnairePeopleWork!!.isNullOrEmpty()) {
            presenter.getQuestionnaire(BaseApplication.room)
        } else {
            setViewQuestionnaire(AppData.shared!!.questionnairePeopleWork)
        }
    }

    /**
     * For example, three questions with isMandatory 0 (two with answers, one with an empty answer
     * list) and one with isMandatory 1 give questionnaireMandatory size 2 and
     * sizeQuestionnairePeopleWork 3. A null or empty list leaves the current adapter untouched.
     */
    private fun setViewQuestionnaire(list: MutableList<QuestionPeopleWork>?) {
        if (!list.isNullOrEmpty()) {
            questionnaireMandatory.clear()
            questionnaireWorkplace.clear()
            sizeQuestionnaireMandatory = 0
            sizeQuestionnairePeopleWork = 0
            for (i in list) {
                if (i.answers != null) {
                    if (i.answers!!.isNotEmpty()) {
                        i.isMandatory?.let {
                            if (it == 0) {
                                questionnaireMandatory.add(i)
                            }
                        }
                    }
                }
                i.isMandatory?.let {
                    if (it == 0) {
                        sizeQuestionnairePeopleWork++
                    }
                }
            }

            // A new adapter is built on each call. It shares optionsMandatorySelected, so picks
            // survive the rebuild.
            adapterMandatoryWorkplace = MandatoryWorkplaceAdapter(
                requireActivity(),
                questionnaireMandatory,
                optionsMandatorySelected,
                workplaceContent?.emotionalAndFamilyHealth.toString(),
                workplaceContent?.infrastructure.toString(),
                sizeQuestionnaireMandatory,
                sizeQuestionnairePeopleWork,
                this,
                this)
            recyclerViewMandatoryWorkplace?.adapter = adapterMandatoryWorkplace
            layoutManagerMandatoryWorkplace = LinearLayoutManager(activity)
            recyclerViewMandatoryWorkplace?.layoutManager = layoutManagerMandatoryWorkplace
            recyclerViewMandatoryWorkplace?.adapter?.notifyDataSetChanged()

        }
    }

    /**
     * Stores the query for recall before asking the presenter for matching cities.
     */
    private fun onChangeSearch(s: String) {
        whoCallMe = "getCities"
        search = s
        presenter.getCities(BaseApplication.room, s)
    }

    /**
     * Clears the suggestions before checking the response, so a null response leaves an empty
     * list. In that case notifyDataSetChanged is not called and any rows already shown stay on
     * screen until the next update.
     */
    override fun onFinishedGetCities(response: RespServiceCities?) {
        val cities: MutableList<City>? = response?.data
        this.cities.clear()
        if (cities != null) {
            for (i in cities) {
                this.cities.add(i.name)
            }

            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Second step of every save: after the answers request completes, the people-work request is
     * sent with whatever requestSavePeopleWork holds now.
     */
    override fun onFinishedAddQuestionnaireAnswers() {
        whoCallMe = "saveAnswers"
        presenter.saveAnswers(BaseApplication.room, requestSavePeopleWork)
    }

    /**
     * Switches the location box between its active and greyed-out drawable and text colours, and
     * enables or disables both the input and its layout.
     */
    private fun enableLayoutLocation(bool: Boolean) {
        if (bool) {
            requireView().findViewById<TextInputLayout>(R.id.layout_input_location).setBackgroundResource(R.drawable.stk_textfield)
            requireView().findViewById<TextView>(R.id.textView_where_are_you_working).setTextColor(ContextCompat.getColor(activityParent, R.color.text_color))
            requireView().findViewById<TextInputEditText>(R.id.input_comment).setTextColor(ContextCompat.getColor(activityParent, R.color.text_color))
        } else {
            requireView().findViewById<TextInputLayout>(R.id.layout_input_location).setBackgroundResource(R.drawable.stk_textfieldoff)
            requireView().findViewById<TextView>(R.id.textView_where_are_you_working).setTextColor(ContextCompat.getColor(activityParent, R.color.qr_letters))
            requireView().findViewById<TextInputEditText>(R.id.input_comment).setTextColor(ContextCompat.getColor(activityParent, R.color.qr_letters))
        }
        requireView().findViewById<TextInputEditText>(R.id.input_comment).isEnabled = bool
        requireView().findViewById<TextInputLayout>(R.id.layout_input_location).isEnabled = bool
    }

    /**
     * Works out the first page from workInOffice, location and haveChanges. For example, a
     * returning user who picks "NO" with saved place "Lima" keeps Next disabled until yes or no is
     * tapped on "conditions changed".
     */
    private fun performButton(){
        when(workInOffice) {
            "YES" -> {
                requireView().findViewById<Button>(R.id.button_people_work_next).setBackgroundResource(R.drawable.btn_burple)
                requireView().findViewById<Button>(R.id.button_people_work_next).isEnabled = true
                requireView().findViewById<Button>(R.id.button_people_work_next).isClickable = true
                requireView().findViewById<LinearLayout>(R.id.layout_has_changed).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layout_location).visibility = View.GONE
                // An empty place is sent for office and not-working users, and Next is always
                // enabled for them.
                location = ""
                setProgressSteps(lastProgressStep, lastProgressStep)
            }
            "NO" -> {
                // A place kept from a pick or saved answer is restored unless the text was edited
                // since then.
                if (hasUpdate != true) {
                    location = newLocation
                }
                // A user with no saved answers only needs a non-blank location. A returning user
                // also has to answer "conditions changed".
                if(AppData.shared!!.dataServiceGetAnswersPeopleWork?.lastHomeOfficeAnswers == null) {
                    requireView().findViewById<LinearLayout>(R.id.layout_has_changed).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.layout_location).visibility = View.VISIBLE
                    if (location != null && location != "" && location != " ") {
                        requireView().findViewById<Button>(R.id.button_people_work_next).setBackgroundResource(R.drawable.btn_burple)
                        requireView().findViewById<Button>(R.id.button_people_work_next).isEnabled = true
                        requireView().findViewById<Button>(R.id.button_people_work_next).isClickable = true
                    } else {
                        requireView().findViewById<Button>(R.id.button_people_work_next).setBackgroundResource(R.drawable.btn_burple_disabled)
                        requireView().findViewById<Button>(R.id.button_people_work_next).isEnabled = false
                        requireView().findViewById<Button>(R.id.button_people_work_next).isClickable = false
                    }
                } else {
                    requireView().findViewById<LinearLayout>(R.id.layout_has_changed).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.layout_location).visibility = View.VISIBLE
                    if (location != null && location != "" && location != " " && haveChanges != null) {
                        requireView().findViewById<Button>(R.id.button_people_work_next).setBackgroundResource(R.drawable.btn_burple)
                        requireView().findViewById<Button>(R.id.button_people_work_next).isEnabled = true
                        requireView().findViewById<Button>(R.id.button_people_work_next).isClickable = true
                    } else {
                        requireView().findViewById<Button>(R.id.button_people_work_next).setBackgroundResource(R.drawable.btn_burple_disabled)
                        requireView().findViewById<Button>(R.id.button_people_work_next).isEnabled = false
                        requireView().findViewById<Button>(R.id.button_people_work_next).isClickable = false
                    }
                }
                // Progress shows the extra questionnaire step only when haveChanges is true.
                if(haveChanges != null && haveChanges != false) {
                    setProgressSteps(lastProgressStep, finalProgressStep)
                } else {
                    setProgressSteps(lastProgressStep, lastProgressStep)
                }
            }
            "NOTWORKING" -> {
                requireView().findViewById<LinearLayout>(R.id.layout_has_changed).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layout_location).visibility = View.GONE
                requireView().findViewById<Button>(R.id.button_people_work_next).setBackgroundResource(R.drawable.btn_burple)
                requireView().findViewById<Button>(R.id.button_people_work_next).isEnabled = true
                requireView().findViewById<Button>(R.id.button_people_work_next).isClickable = true
                location = ""
                setProgressSteps(lastProgressStep, lastProgressStep)
            }
            else -> {
                requireView().findViewById<LinearLayout>(R.id.layout_has_changed).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layout_location).visibility = View.GONE
                requireView().findViewById<Button>(R.id.button_people_work_next).setBackgroundResource(R.drawable.btn_burple_disabled)
                requireView().findViewById<Button>(R.id.button_people_work_next).isEnabled = false
                requireView().findViewById<Button>(R.id.button_people_work_next).isClickable = false
                setProgressSteps(lastProgressStep, lastProgressStep)
            }
        }
    }

    /**
     * Enables Save only when the number of mandatory picks made in this session equals the number
     * of mandatory questions. For example, 4 questions with 3 picks keeps Save disabled. Saved
     * answers loaded into optionsMandatorySelected do not count. The optionsSelected and
     * questionnaireWorkplace sizes are only recorded.
     */
    private fun performSaveButton() {
        sizeAnswersMandatorySelected = newOptionsSelected!!.size
        sizeQuestionsMandatory = questionnaireMandatory!!.size
        sizeAnswersSelected = optionsSelected!!.size
        sizeQuestions = questionnaireWorkplace!!.size
        if(sizeQuestionsMandatory != sizeAnswersMandatorySelected) {
            requireView().findViewById<Button>(R.id.button_people_work_save).setBackgroundResource(R.drawable.btn_burple_disabled)
            requireView().findViewById<Button>(R.id.button_people_work_save).isEnabled = false
            requireView().findViewById<Button>(R.id.button_people_work_save).isClickable = false
            canSaveAnswers = false
        } else {
            requireView().findViewById<Button>(R.id.button_people_work_save).setBackgroundResource(R.drawable.btn_burple)
            requireView().findViewById<Button>(R.id.button_people_work_save).isEnabled = true
            requireView().findViewById<Button>(R.id.button_people_work_save).isClickable = true
            canSaveAnswers = true
        }
    }

    /**
     * When canSaveAnswers is non-null, this goes back from the questionnaire page to the first
     * page and shows Next again. Otherwise it sets AppData.shared.isBackFromPeopleWork and
     * navigates with the R.id.btn_back destination or action id.
     */
    private fun performBackButton() {
        if (canSaveAnswers != null) {
            isFromThisQuestionnairePeopleWork = true
            performButton()
            canSaveAnswers = null
            requireView().findViewById<ScrollView>(R.id.layout_working_changed_location).visibility = View.VISIBLE
            requireView().findViewById<ScrollView>(R.id.scrollview_people_work).visibility = View.GONE
            setProgressSteps(lastProgressStep, finalProgressStep)
            requireView().findViewById<Button>(R.id.button_people_work_next).visibility = View.VISIBLE
        } else {
            AppData.shared!!.isBackFromPeopleWork = true
            view?.findNavController()?.navigate(R.id.btn_back)
        }
    }

    /**
     * Clears the cached answers request so it cannot be sent again, then navigates with the
     * R.id.button_people_work_next id.
     */
    override fun onFinishedSaveAnswers() {
        val messageSaved = workplaceContent?.saveSuccess.toString()
        PopUpMessage.showMessage(activityParent, messageSaved, "green")
        AppData.shared!!.requestAddQuestionnaireAnswers = null
        view?.findNavController()?.navigate(R.id.button_people_work_next)
    }

    /**
     * Every known message shows the same "please try again" text. A null throwable, or a null
     * localized message while online, shows nothing. Offline, the no-internet message is shown
     * instead.
     */
    override fun onResponseFailure(throwable: Throwable?) {
        if(throwable != null) {
            if (Utilities.isOnline(activityParent)) {
                if (null != throwable.localizedMessage) {
                    if (throwable.localizedMessage!!.contains("UserNotConfirmedException")) {
                        PopUpMessage.showMessage(
                            activityParent,
                            AppData.shared!!.commonContent?.pleaseTryAgainLabel.toString(),
                            "red"
                        )
                    } else if (throwable.localizedMessage!!.contains("UserNotFoundException")) {
                        PopUpMessage.showMessage(
                            activityParent,
                            AppData.shared!!.commonContent?.pleaseTryAgainLabel.toString(),
                            "red"
                        )
                    } else {
                        PopUpMessage.showMessage(
                            activityParent,
                            AppData.shared!!.commonContent?.pleaseTryAgainLabel.toString(),
                            "red"
                        )
                    }
                }
            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }
    }

    /**
     * A 401 starts re-authentication with the progress dialog shown. Federated users refresh their
     * token, with the result in onFinishedRefreshToken. Other users log in again with their stored
     * credentials, with the result in onOk or onCancel. Every other code, including null, shows
     * the retry message.
     */
    override fun onResponseMessage(t: Int?) {
        if (Utilities.isOnline(activityParent)) {
            when {
                t == 401 -> {
                    progressUtils.showProgress()
                    val authentication = Cognito(activityParent)
                    val isFederated =
                        SharedPreferencesUtils.getProfileData("isFederated")?.toBoolean()
                    if (isFederated != null && isFederated) {
                        presenter.refreshToken()
                    } else {
                        authentication.userLogin(CryptoUtils.getData("username"), CryptoUtils.getData("password"), this)
                    }
                }
                t != null && t in 300..599 -> {
                    PopUpMessage.showMessage(
                        activityParent,
                        AppData.shared!!.commonContent?.pleaseTryAgainLabel.toString(),
                        "red"
                    )
                }
                else -> {
                    PopUpMessage.showMessage(
                        activityParent,
                        AppData.shared!!.commonContent?.pleaseTryAgainLabel.toString(),
                        "red"
                    )
                }
            }
        } else {
            Utilities.showMessageNoInternet(activityParent)
        }
    }

    /**
     * Stores the new token and tenant, then repeats the interrupted request.
     */
    override fun onOk(response: Any, token: String, tenantId: String) {
        TokenManager.setTokenAuth(token)
        SharedPreferencesUtils.setProfileData("tenantId", tenantId)
        recall()
    }

    /**
     * Sends again the request named by whoCallMe, using the stored search text and
     * requestSavePeopleWork. A null or unknown name does nothing.
     */
    private fun recall() {
        whoCallMe?.let {
            when (it) {
                "getQuestionnaire" -> {
                    presenter.getQuestionnaire(BaseApplication.room)
                }
                "saveAnswers" -> {
                    presenter.saveAnswers(BaseApplication.room, requestSavePeopleWork)
                }
                "getCities" -> {
                    presenter.getCities(BaseApplication.room, search)
                }
                "addQuestionnaireAnswers" -> {
                    AppData.shared!!.requestAddQuestionnaireAnswers?.let { it1 ->
                        presenter.addQuestionnaireAnswers(BaseApplication.room,
                            it1
                        )
                    }
                }
                "getAnswersPeopleWork" -> {
                    idEmployee?.let { presenter.getAnswersPeopleWork(BaseApplication.room, it) }
                }
                else -> {}
            }
        }
    }

    /**
     * Hides the progress dialog that was shown on the 401 and asks the user to log in to continue.
     */
    override fun onCancel(response: Any?) {
        hideProgress()
        PopUpMessage.showMessage(activityParent, AppData.shared!!.commonContent?.loginToContinueLabel.toString(), "red")
    }

    override fun onNewPasswordRequired(response: Any?) {

    }

    override fun onPasswordChanged(response: Boolean?, token: String?, tenantId: String?) {

    }

    override fun onOkGuard(response: Any, token: String, tenantId: String) {

    }

    override fun onPasswordChangedGuard(response: Boolean?, token: String, tenantId: String) {

    }

    /**
     * Toggles the soft keyboard through InputMethodManager.
     */
    private fun closeKeyboard() {
        val imm: InputMethodManager = activityParent.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
    }

    override fun onClick(vista: View, posicion: Int) {
    }

    /**
     * Merges one pick into optionsMandatorySelected and then into newOptionsSelected. For example,
     * with [{5→50}], a callback {5→51} updates the entry in place and {5→0} removes it. {6→60}
     * appends the callback's own map. A 0 for a question not yet listed is ignored. Save
     * enablement is then checked again.
     */
    override fun onMandatorySelected(optionSelected: MutableMap<Long, Long>?) {
        if(optionSelected!=null) {
            var samePos = false
            var toRemove: MutableMap<Long, Long>? = null
            var needRemove = false
            for (a in optionSelected){
                for(op in optionsMandatorySelected) {
                    if (op.containsKey(a.key)) {
                        if (a.value == 0L) {
                            toRemove = op
                            needRemove = true
                        } else {
                            op[a.key] = a.value
                        }
                        samePos = true
                    }
                }
            }
            if(needRemove){
                optionsMandatorySelected.remove(toRemove!!)
            }
            if(!samePos){
                for(o in optionSelected) {
                    if (o.value != 0L) {
                        optionsMandatorySelected.add(optionSelected)
                    }
                }
            }
            samePos = false
            toRemove = null
            needRemove = false
            for (a in optionSelected){
                for(op in newOptionsSelected) {
                    if (op.containsKey(a.key)) {
                        if (a.value == 0L) {
                            toRemove = op
                            needRemove = true
                        } else {
                            op[a.key] = a.value
                        }
                        samePos = true
                    }
                }
            }
            if(needRemove){
                newOptionsSelected.remove(toRemove!!)
            }
            if(!samePos){
                for(o in optionSelected) {
                    if (o.value != 0L) {
                        newOptionsSelected.add(optionSelected)
                    }
                }
            }
            performSaveButton()
        }
    }

    /**
     * Applies the same merge rule as onMandatorySelected, but to optionsSelected only.
     * newOptionsSelected is left unchanged.
     */
    override fun onQuestionnaireSelected(optionSelected: MutableMap<Long, Long>?) {
        if(optionSelected!=null) {
            var samePos = false
            var toRemove: MutableMap<Long, Long>? = null
            var needRemove = false
            for (a in optionSelected){
                for(op in optionsSelected) {
                    if (op.containsKey(a.key)) {
                        if (a.value == 0L) {
                            toRemove = op
                            needRemove = true
                        } else {
                            op[a.key] = a.value
                        }
                        samePos = true
                    }
                }
            }
            if(needRemove){
                optionsSelected.remove(toRemove!!)
            }
            if(!samePos){
                for(o in optionSelected) {
                    if (o.value != 0L) {
                        optionsSelected.add(optionSelected)
                    }
                }
            }
            performSaveButton()
        }
    }

    /**
     * Adds each picked answer id to answersIds in list order and skips ids already present, so
     * repeated Next clicks never duplicate entries.
     */
    private fun addOptionsMandatorySelected() {
        if (optionsMandatorySelected.isNotEmpty()) {
            for(op in optionsMandatorySelected){
                for (i in op.values) {
                    if (!answersIds.contains(i)) {
                        answersIds.add(i)
                    }
                }
            }
        }
    }

    /**
     * Adds the non-mandatory picks to answersIds in the same way, after the mandatory ones when
     * called from Next.
     */
    private fun addOptionsSelected() {
        if (optionsSelected.isNotEmpty()) {
            for(op in optionsSelected){
                for (i in op.values) {
                    if (!answersIds.contains(i)) {
                        answersIds.add(i)
                    }
                }
            }
        }
    }

    /**
     * Fills ids from the session's mandatory picks, skipping duplicates. Save rebuilds ids as a
     * new empty list before calling this.
     */
    private fun addOptionsMandatorySelectedNews() {
        if (!newOptionsSelected.isNullOrEmpty()) {
            for(op in newOptionsSelected){
                for (i in op.values) {
                    if (!ids.contains(i)) {
                        ids.add(i)
                    }
                }
            }
        }
    }

    /**
     * Adds the non-mandatory picks to ids after the mandatory ones, skipping ids already present.
     */
    private fun addOptionsSelectedNews() {
        if (!optionsSelected.isNullOrEmpty()) {
            for(op in optionsSelected){
                for (i in op.values) {
                    if (!ids.contains(i)) {
                        ids.add(i)
                    }
                }
            }
        }
    }

}
