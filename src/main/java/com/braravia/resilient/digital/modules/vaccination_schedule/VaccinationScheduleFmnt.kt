/*
 * Runs the vaccination booking screen. It loads localized labels from the local database, asks the
 * presenter for the employee's last reservation, and uses that reservation's dose count,
 * application number and confirmation flag to choose which detail panel or booking form to show.
 * Booking goes in steps: a modules request fills the location popup, picking a module or a date
 * triggers a periods request that fills the hour list, and picking an hour completes
 * scheduleReservationSaveEdit, which the schedule button sends to be saved. State is split between
 * the fragment's fields and AppData.shared, whose toScheduleSecondDate flag and stored last
 * reservation choose between two parallel paths. When the server answers 401, the fragment renews
 * the session and replays the pending request named by whoCallMe.
 */
package com.braravia.resilient.digital.modules.vaccination_schedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.VaccinationAdapter
import com.braravia.resilient.digital.adapters.VaccinationPlace
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.ExternalVisitsContent
import com.braravia.resilient.digital.models.PeriodTime
import com.braravia.resilient.digital.models.RequestScheduleReservation
import com.braravia.resilient.digital.models.VaccineContent
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.BaseContextWrapper
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils
import android.content.Context
import android.widget.LinearLayout
import androidx.navigation.findNavController
import com.braravia.resilient.digital.utilities.DateUtils
import com.braravia.resilient.digital.utilities.Utilities.Companion.isOnline
import com.braravia.resilient.digital.utilities.Utilities.Companion.showMessageNoInternet
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import java.util.Locale
import com.braravia.resilient.digital.components.DatePickerComponent
import com.braravia.resilient.digital.components.VaccinationPlacesPopUpComponent
import com.braravia.resilient.digital.utilities.Utilities
import androidx.core.content.ContextCompat
import com.braravia.resilient.digital.models.RequestGetAllModulesByHeadquarter
import com.braravia.resilient.digital.models.RequestGetAllPeriods
import com.braravia.resilient.digital.models.RequestGetAllPeriodsByModule
import com.braravia.resilient.digital.models.RequestGetLastScheduleApplicationByUser
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.utilities.Cognito
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import android.app.Activity
import android.widget.ImageView
import com.braravia.resilient.digital.models.RequestGetLastScheduleReservationByUser
import java.util.Calendar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.annotations.SerializedName
import com.braravia.resilient.digital.models.RequestGetAllPeriodsByDate
import android.annotation.SuppressLint

/**
 * Acts as the presenter's view, the adapters' click listener, the Cognito login callback and the
 * date picker's dialog callback. Every asynchronous result therefore lands on this one object,
 * updates its fields and then touches the layout, so the callbacks must treat the fields as
 * shared, order-independent state.
 */
class VaccinationScheduleFmnt : Fragment(),
    VaccinationScheduleContract.View,
    ClickListener, CognitoCallback,
    DialogCallback {

    /**
     * Application number of the last reservation. The screen's layouts handle 1 and 2.
     * setDefaultValuesLoaded copies it into the save request, and clearReservationData resets it
     * to 0 before each new response is read.
     */
    private var applicationNumber: Int? = 0
    /**
     * Built once per fragment instance with this fragment as its view, so every presenter result
     * comes back through the override methods further down.
     */
    private val presenter: VaccinationScheduleContract.Presenter = VaccinationSchedulePresenter(this)
    /**
     * Rows of the hour list, one per distinct "start - end" text. They are kept index-aligned with
     * listPeriods because both lists gain an entry in the same step of
     * onFinishedGetAllPeriodsByDate.
     */
    private var vaccinationHoursList : MutableList<VaccinationPlace> = mutableListOf()
    /**
     * Rows of the location popup in the order the modules response listed them. onClick indexes
     * this list by the tapped position when a module is chosen.
     */
    private var modulesList : MutableList<VaccinationPlace> = mutableListOf()
    /**
     * Maps a module name to its id. onClick uses membership in this map to tell a module tap from
     * an hour tap, then looks up idModuleSelected by name. The map is never cleared, so names from
     * earlier responses stay, and a repeated name keeps the id written last.
     */
    private val modulesHashMap = HashMap<String, Int>()
    /**
     * Confirmation flag copied from the last reservation, so it can be null. The edit buttons only
     * start editing when it is non-null.
     */
    private var assistanceConfirmed: Boolean? = false
    /**
     * Name of the vaccine type of the last reservation. It is shown as a title in the
     * confirmed-dose layouts.
     */
    private var vaccineMark: String? = ""
    /**
     * Full start timestamp of the last reservation. The reminder checks parse it with the
     * yyyy-MM-dd HH:mm:ss pattern, the next-dose date uses its yyyy-MM-dd part, and it refills the
     * save request.
     */
    private var responseStartDate: String? = ""
    /**
     * Full end timestamp of the last reservation. Its time part gives the right half of
     * timeReservation, and it refills the save request's end.
     */
    private var responseEndDate: String? = ""
    /**
     * Module name of the last reservation. It is shown in the location details and used to mark
     * the matching row of the modules list.
     */
    private var moduleName: String? = ""
    /**
     * Display text built from getHourFormat for both ends, such as "02:05 p.m - 02:35 p.m".
     * setDefaultValuesLoaded marks the hour row whose text equals it exactly.
     */
    private var timeReservation: String? = ""
    /**
     * Time part cut from the module schedule's start so that only the date is left in
     * dateReservation.
     */
    private var timeReplace: String? = ""
    /**
     * Date of the reservation being shown, or the date last picked. It feeds periods requests,
     * recall, the shared schedule date in initEditSchedule and the date labels.
     */
    private var dateReservation: String? = ""
    /**
     * Days between applications, taken from the vaccine type. It is added to the first
     * appointment's date to show when the next one is due.
     */
    private var periodDays: Int? = 0
    /**
     * Number of doses in the vaccine type's scheme. 1 and 2 get layouts, while 0, null or anything
     * above 2 leads back to the vaccination menu with an error message.
     */
    private var requiredDosis: Int? = 0
    /**
     * Progress text such as "1 <separator label> 2", built from applicationNumber and
     * requiredDosis around a localized separator.
     */
    private var statusCounter: String? = ""
    /**
     * One PeriodData per distinct hour row. Each holds the module schedule id and the raw start
     * and end times that an hour tap writes into the save request.
     */
    private var listPeriods: ArrayList<PeriodData> = ArrayList()
    /**
     * Request body shared by creating and editing. The reservation callback either copies the
     * existing reservation's ids and times into it, or clears the id and sets application 1 when
     * there is none. The schedule button sends it only once its five required fields are set.
     */
    private var scheduleReservationSaveEdit = RequestScheduleReservation(null, null, null, null, null, null)
    /**
     * Localized vaccination texts. They stay null until the database load finishes, and the places
     * popup will not open before then.
     */
    private var vaccinationContent: VaccineContent? = null
    /**
     * Localized texts for capacity and configuration messages. They are loaded after the
     * vaccination texts.
     */
    private var externalVisitsContent: ExternalVisitsContent? = null
    /**
     * Name of the last request that may need replaying. recall switches on it after a token
     * refresh or a re-login.
     */
    private var whoCallMe: String? = null
    /**
     * Name of the chosen module. Together with dateSelected and hourSelected it decides whether
     * the schedule button is enabled.
     */
    private var locationSelected: String? = null
    /**
     * Location passed to the places popup as its current choice. A module tap clears it, and a tap
     * reported with position -3 sets it.
     */
    private var currentLocationSelected: String? = null
    /**
     * Id of the chosen module. A date pick only requests periods when this id is set.
     */
    private var idModuleSelected: Int? = null
    /**
     * Chosen date as used by the schedule button check. It is kept equal to datefilterSelected by
     * initViews, onAccept and setDefaultValuesLoaded.
     */
    private var dateSelected: String? = null
    /**
     * Date sent in periods requests from module taps, and also the date prefix of the start and
     * end written into the save request when an hour is tapped.
     */
    private var datefilterSelected: String? = null
    /**
     * Text of the chosen hour row. It is nulled whenever the hour list is rebuilt or the location
     * changes, which disables the schedule button until an hour is chosen again.
     */
    private var hourSelected: String? = null
    /**
     * Title view owned by the activity's toolbar. It is released in onDestroyView because it
     * outlives this fragment's view.
     */
    private var toolBarTitle: TextView? = null
    /**
     * Back button owned by the activity's toolbar. Its listener is removed in onDestroyView.
     */
    private var btnBack : View? = null
    /**
     * Assigned in onAttach and again in onCreateView, before any view work. initViews and every
     * callback use it for messages, connectivity checks, adapters and the progress dialog.
     */
    private lateinit var activityParent: AppCompatActivity
    /**
     * Created on each onResume when a language is set, and used only by setBaseContextWrapper.
     */
    private lateinit var baseContextWrapper: BaseContextWrapper
    /**
     * Id of the last reservation. setDefaultValuesLoaded copies it into the save request.
     */
    private var idCurrentReservation: Int? = null
    /**
     * Adapter of the location popup. It is null until modules arrive and nulled again by
     * clearReservationData, and setDefaultValuesLoaded skips its marking while it is null.
     */
    private var vaccinationModulesAdapter: VaccinationAdapter? = null
    /**
     * Adapter of the hour list. It is null until periods arrive and nulled again on every rebuild,
     * location change and new reservation.
     */
    private var vaccinationScheduleHoursAdapter: VaccinationAdapter? = null

    /**
     * Every period of the last periods response, duplicates included. This differs from
     * vaccinationHoursList, which keeps one row per time range.
     */
    private var vaccinationHoursFullDataList : MutableList<PeriodTime> = mutableListOf()

    /**
     * Two-character case code. "00" means no handled reservation; "11", "12" and "22" mean
     * application 1 of a one-dose scheme, application 1 of a two-dose scheme and application 2 of
     * a two-dose scheme. The edit buttons and setDefaultValuesLoaded only act on the three
     * non-"00" codes.
     */
    private var eventFrom: String? = null
    /**
     * Created in initViews. Because it is lateinit, showProgress or hideProgress arriving before
     * initViews would throw.
     */
    lateinit var progressUtils: ProgressUtils

    // Fills the screen labels once the vaccination texts are loaded, then requests the external visits texts
    val dbUtils: DatabaseUtils.LanguageListener = object : DatabaseUtils.LanguageListener {
        // Left empty because this listener only reads content and never inserts it.
        override fun onFinishedinsertContent(flag: Boolean) {

        }

        // Branches on the event key returned by the database load. "vaccination" fills the labels
        // and starts the second load; "externalVisits" only stores the texts.
        override fun onFinishedGetContent(content: Any?, event: String?) {
            when (event) {
                "vaccination" -> {

                    // The cast throws if the load hands back a different type for this key.
                    vaccinationContent = content as VaccineContent
                    toolBarTitle?.text = AppData.shared.appContent?.vaccinesTitle

                    // The view!! calls throw if the view is gone by the time the load finishes.
                    view!!.findViewById<TextView>(R.id.lbl_main_title_schedule).text =
                        vaccinationContent?.scheduleAnDateForApplicationLabel

                    view!!.findViewById<TextView>(R.id.lbl_location_schedule_title).text =
                        AppData.shared.commonContent?.locationLabel

                    view!!.findViewById<TextView>(R.id.lbl_date_schedule_title).text =
                        AppData.shared.commonContent?.dateLabel

                    view!!.findViewById<Button>(R.id.btn_vaccination_schedule).text =
                        AppData.shared.commonContent?.scheduleLabel

                    view!!.findViewById<TextView>(R.id.lbl_select_hour_title).text =
                       vaccinationContent?.selectAnHourLabel

                    // Started here so that it runs only after the vaccination texts are in place.
                    // The capacity and configuration messages depend on this second load.
                    startGetExternalVisitsContent(BaseApplication.room, AppData.shared.language)

                }
                "externalVisits" -> {
                    // Only stored; it is read later by the periods and save callbacks when they
                    // show messages.
                    externalVisitsContent = content as ExternalVisitsContent
                }
            }
        }
    }

    fun getToolBarTitle(): TextView? {
        return toolBarTitle
    }

    fun setToolBarTitle(toolBarTitle: TextView?) {
        this.toolBarTitle = toolBarTitle
    }

    /**
     * Read by nothing in this class; setWhoCallMe and direct assignments change the same field.
     */
    fun getWhoCallMe():String? {
        return this.whoCallMe
    }

    /**
     * Used by the cancel buttons so that a session renewal during the delete has a name for the
     * pending request.
     */
    fun setWhoCallMe(event:String? ) {
        this.whoCallMe = event
    }

    /**
     * initViews runs before super.onViewCreated. The fragment's view already exists at this point,
     * so requireView inside initViews returns it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Cached before inflation because initViews, run from onViewCreated, needs the activity
        // for the progress dialog and toolbar lookups.
        activityParent = activity as AppCompatActivity
        return inflater.inflate(
            R.layout.fragment_vaccination_schedule_fmnt,
            container,
            false
        )
    }

    /**
     * Sets the screen up one of two ways. When the shared state says a second date is being
     * scheduled and a last reservation is stored, it sets eventFrom from that reservation, starts
     * from the shared schedule date, and either opens the editor at once or refetches the
     * reservation. Otherwise it fetches the last reservation and starts from today. Both paths
     * wire the same buttons; they differ in the places popup helper and in the application number
     * forced on save.
     */
    override fun initViews() {
        // Created first because the showProgress and hideProgress view callbacks use it.
        progressUtils = ProgressUtils(activityParent)
        // Seeds the employee id before any response arrives, so a request built from the form
        // alone still carries it.
        scheduleReservationSaveEdit?.idEmployee = AppData.shared.employeeId
        // Starts as the no-reservation case until a reservation says otherwise.
        eventFrom = "00"
        //FILLING LIST OF VACCINATION CONTENT
        dbUtils.startGetVaccinationContent(BaseApplication.room, AppData.shared.language)
        // The toolbar title lives in the activity, so it is found there rather than in this
        // fragment's view.
        toolBarTitle = activityParent.findViewById(R.id.toolbar_title)
        // Both conditions are needed: the flag alone does not give this path a reservation to read
        // ids and dates from.
        if(AppData.shared.toScheduleSecondDate == true && AppData.shared.requestGetLastScheduleReservationByUser != null) {
            eventFrom = "00"
            //OBTENIENDO VALORES PARA SABER CONDICIÓN
            var aplication = AppData.shared.requestGetLastScheduleReservationByUser?.data?.application
            var dosis = AppData.shared.requestGetLastScheduleReservationByUser?.data?.vaccineModuleSchedule?.vaccineType?.numberDosis
            if (aplication == 1 && dosis == 1) {
                //PRIMERA APLICACION, PRIMERA DOSIS
                eventFrom = "11"
            } else if (aplication == 1 && dosis == 2) {
                //PRIMERA APLICACION, SEGUNDA DOSIS
                eventFrom = "12"
            } else if (aplication == 2 && dosis == 2) {
                //SEGUNDA APLICACION, SEGUNDA DOSIS
                eventFrom = "22"
            }
            // The back arrow lives in the activity's toolbar, so it is looked up on the activity
            // and made visible here. onDestroyView removes its listener.
            btnBack = activityParent.findViewById(R.id.btn_back)
            btnBack?.visibility = View.VISIBLE
            btnBack?.setOnSingleClickListener {
                view?.findNavController()?.navigate(R.id.vaccinationFmnt)
            }

            // A plain click listener here, unlike the single-click helper used on the other
            // buttons.
            requireView().findViewById<LinearLayout>(R.id.location_schedule_layout)?.setOnClickListener {
                showPlacesFromFirstButton(this, it)

            }

            // Both paths open the date picker with the "expressVisit" type.
            requireView().findViewById<LinearLayout>(R.id.btn_date_schedule_layout)?.setOnSingleClickListener {
                selectDateVaccination("expressVisit")
            }

            // Sends the request only when the device is online and application, employee, module
            // schedule, start and end are all set. If any of them is missing, the tap does nothing
            // and shows nothing.
            requireView().findViewById<Button>(R.id.btn_vaccination_schedule)?.setOnSingleClickListener {
                if (isOnline(activityParent)) {
                    if (scheduleReservationSaveEdit != null &&
                        scheduleReservationSaveEdit!!.application != null && scheduleReservationSaveEdit!!.idEmployee != null &&
                        scheduleReservationSaveEdit!!.idVaccineModuleSchedule != null && scheduleReservationSaveEdit!!.startDate != null &&
                        scheduleReservationSaveEdit!!.endDate != null
                    ) {
                        //IF IN SECOND DATE FROM CONTINUES SCHEDULE
                        if (AppData.shared.toScheduleSecondDate == true && AppData.shared.requestGetLastScheduleReservationByUser != null){
                            // On this path every save is marked as the second application,
                            // whatever number the request held before.
                            scheduleReservationSaveEdit!!.application = 2
                            presenter?.saveEditScheduleReservation(scheduleReservationSaveEdit!!)
                        } else {
                            presenter?.saveEditScheduleReservation(scheduleReservationSaveEdit!!)
                        }
                    }
                } else  showMessageNoInternet(activityParent)
            }
            // Edit does nothing for "00". For the handled codes it needs a loaded confirmation
            // flag, and initEditSchedule then replaces the details with the booking form.
            requireView().findViewById<Button>(R.id.btn_edit_schedule)?.setOnSingleClickListener {
                when (eventFrom) {
                    "00" -> { }
                    "11", "12", "22" -> {
                        if (assistanceConfirmed != null) initEditSchedule()
                    }
                }
            }

            // Deletes the reservation whose id the save request holds. whoCallMe is set first so a
            // session renewal during the call has a name for it.
            requireView().findViewById<Button>(R.id.btn_cancel_appoiment)?.setOnSingleClickListener {
                if (isOnline(activityParent)) {
                    setWhoCallMe("deleteScheduleReservation")
                    presenter?.deleteScheduleReservation(scheduleReservationSaveEdit?.idScheduledVaccineReservation)

                } else {
                    showMessageNoInternet(activityParent)
                }
            }

            // On this path the form starts from the shared schedule date instead of today. The
            // three date fields are set equal so that periods requests, the button check and the
            // save request agree. A null shared date becomes the text "null" through toString.
            val vto = AppData.shared.dateVaccinationSchedule
            var today = vto.toString()
            datefilterSelected = today
            dateSelected = today
            dateReservation = today
            //DATE TO DISPLAY
            if(AppData.shared.language == "en"){
                // The label shows the language-specific form; the three fields keep the raw value.
                today = DateUtils.convertDateOtherFormatEN(today)
            }else{
                today = DateUtils.convertDateOtherFormat(today)
            }
            // Dashes become slashes only in the displayed text.
            today = today.replace("-", "/")
            requireView().findViewById<TextView>(R.id.lbl_date_schedule_content).text = today


            //GO GET LAST SCHEDULE RESERVATION
            if(isOnline(activityParent)) {
                // A confirmed stored reservation opens the editor straight away. Otherwise the
                // reservation is fetched again and its callback decides the layout.
                if(AppData.shared.requestGetLastScheduleReservationByUser?.data != null && AppData.shared.requestGetLastScheduleReservationByUser?.data?.confirmStatus == true){
                    initEditSchedule()
                } else {
                    // The employee id is narrowed to Int for the request; a null id is passed on
                    // as null.
                    presenter.getLastReservationByUser(AppData.shared.employeeId?.toInt())
                }
            } else {
                showMessageNoInternet(activityParent)
            }
        } else {
            // Default path: the last reservation is fetched first and its callback chooses the
            // layout. whoCallMe is named before the call so a 401 can replay it.
            eventFrom = "00"
            //GO GET LAST SCHEDULE RESERVATION
            whoCallMe = "getLastReservationByUser"
            if(isOnline(activityParent)) {
                presenter.getLastReservationByUser(AppData.shared.employeeId?.toInt())
            } else {
                showMessageNoInternet(activityParent)
            }
            // Same button wiring as the second-date path, except that places open through
            // showPlacesFromSecondButton and the save keeps whatever application number the
            // request holds.
            btnBack = activityParent.findViewById(R.id.btn_back)
            btnBack?.visibility = View.VISIBLE
            btnBack?.setOnSingleClickListener {
                view?.findNavController()?.navigate(R.id.vaccinationFmnt)
            }

            requireView().findViewById<LinearLayout>(R.id.location_schedule_layout)?.setOnClickListener {
                showPlacesFromSecondButton(this, it)

            }

            requireView().findViewById<LinearLayout>(R.id.btn_date_schedule_layout)?.setOnSingleClickListener {
                selectDateVaccination("expressVisit")
            }

            // Same check before sending as on the second-date path: nothing is sent until all five
            // required fields are set.
            requireView().findViewById<Button>(R.id.btn_vaccination_schedule)?.setOnSingleClickListener {
                if (isOnline(activityParent)) {
                    if (scheduleReservationSaveEdit != null &&
                        scheduleReservationSaveEdit!!.application != null && scheduleReservationSaveEdit!!.idEmployee != null &&
                        scheduleReservationSaveEdit!!.idVaccineModuleSchedule != null && scheduleReservationSaveEdit!!.startDate != null &&
                        scheduleReservationSaveEdit!!.endDate != null
                    ) {
                        presenter?.saveEditScheduleReservation(scheduleReservationSaveEdit!!)
                    }
                } else  showMessageNoInternet(activityParent)
            }
            // Same edit rule as the second-date path. Here eventFrom only becomes a handled code
            // once the reservation callback has run.
            requireView().findViewById<Button>(R.id.btn_edit_schedule)?.setOnSingleClickListener {
                when (eventFrom) {
                    "00" -> { }
                    "11", "12", "22" -> {
                        if (assistanceConfirmed != null) initEditSchedule()
                    }
                }
            }

            requireView().findViewById<Button>(R.id.btn_cancel_appoiment)?.setOnSingleClickListener {
                if (isOnline(activityParent)) {
                    setWhoCallMe("deleteScheduleReservation")
                    presenter?.deleteScheduleReservation(scheduleReservationSaveEdit?.idScheduledVaccineReservation)
                } else {
                    showMessageNoInternet(activityParent)
                }
            }

            // Today as yyyy-MM-dd, in a locale that follows the language. This raw string is what
            // periods requests and the save times use.
            var today = if(AppData.shared.language == "en") { DateUtils.getTodayDateWithFormat("yyyy-MM-dd", Locale.ENGLISH)
            }else{ DateUtils.getTodayDateWithFormat("yyyy-MM-dd", Locale("es", "ES")) }
            // The three date fields start out equal, so the button check and the periods request
            // agree before any pick.
            datefilterSelected = today
            dateSelected = today
            dateReservation = today
            //DATE TO DISPLAY
            if(AppData.shared.language == "en"){
                today = DateUtils.convertDateOtherFormatEN(today)
            }else{
                today = DateUtils.convertDateOtherFormat(today)
            }
            today = today.replace("-", "/")
            requireView().findViewById<TextView>(R.id.lbl_date_schedule_content).text = today
        }
    }
    companion object {
        /**
         * Plain factory; the fragment takes no arguments.
         */
        fun newInstance(): VaccinationScheduleFmnt {
            return VaccinationScheduleFmnt()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an AppCompatActivity, or this cast throws when the fragment is
        // attached.
        activityParent = context as AppCompatActivity
    }

    override fun onStart() {
        super.onStart()
        // Removes the framework action bar's shadow only when the application flag allows it. If
        // the activity has no framework action bar, the safe call skips it.
        if(BaseApplication.validateAndroid)
            activityParent.actionBar?.elevation = 0f
        // Resets the shared toolbar title from a string resource each time the fragment starts.
        toolBarTitle?.text = getString(R.string.lbl_medical_management)
    }


    /**
     * Removes the click listeners from the toolbar back button and from every listed button before
     * super tears the view down, so requireView still returns the view here. The toolbar
     * references are dropped because they belong to the activity.
     */
    override fun onDestroyView() {
        toolBarTitle = null
        btnBack?.setOnClickListener(null)
        btnBack = null
        requireView().findViewById<LinearLayout>(R.id.location_schedule_layout)?.setOnClickListener(null)
        requireView().findViewById<Button>(R.id.btn_vaccination_schedule)?.setOnClickListener(null)
        requireView().findViewById<LinearLayout>(R.id.btn_date_schedule_layout)?.setOnClickListener(null)
        requireView().findViewById<Button>(R.id.btn_edit_schedule)?.setOnClickListener(null)
        requireView().findViewById<Button>(R.id.btn_cancel_appoiment)?.setOnClickListener(null)
        requireView().findViewById<Button>(R.id.continue_vaccination_one)?.setOnClickListener(null)
        requireView().findViewById<Button>(R.id.confirm_vaccination_one)?.setOnClickListener(null)
        requireView().findViewById<Button>(R.id.continue_vaccination_two)?.setOnClickListener(null)
        requireView().findViewById<Button>(R.id.confirm_vaccination_two)?.setOnClickListener(null)
        super.onDestroyView()
    }

    /**
     * Opens the places popup only after the vaccination texts have loaded. It passes this
     * fragment, the modules adapter, the texts and the current location, so the popup can list and
     * mark modules. A tap before the texts arrive does nothing.
     */
    private fun showPlacesFromFirstButton(fragment: VaccinationScheduleFmnt, v : View){
        fragment.vaccinationContent?.let {      // Show pop up of vaccination places
            val popUpVaccinatonPlaces = VaccinationPlacesPopUpComponent(fragment.activityParent, fragment, fragment.vaccinationModulesAdapter,
                fragment.vaccinationContent, fragment.currentLocationSelected, false)
            popUpVaccinatonPlaces.display(v)
        }
    }

    /**
     * Builds the same popup with the same arguments as showPlacesFromFirstButton; only the path
     * that wires it differs.
     */
    private fun showPlacesFromSecondButton(fragment: VaccinationScheduleFmnt, v : View){
        fragment.vaccinationContent?.let {      // Show pop up of vaccination places
            val popUpVaccinatonPlaces = VaccinationPlacesPopUpComponent(fragment.activityParent, fragment, fragment.vaccinationModulesAdapter,
                fragment.vaccinationContent, fragment.currentLocationSelected, false)
            popUpVaccinatonPlaces.display(v)
        }
    }

    // Method for initializing the edit of a schedule: shows the schedule layout, hides the details
    // and requests the modules and the periods of the reservation being edited
    private fun initEditSchedule() {
        // Only online; otherwise the details stay as they are and the no-internet message is
        // shown.
        if(Utilities.isOnline(activityParent)){
            requireView().findViewById<Button>(R.id.btn_vaccination_schedule).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.main_schedule_layout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.second_details_area).visibility = View.GONE
            // whoCallMe "Edit" makes recall replay both the modules request and the periods
            // request.
            whoCallMe = "Edit"
            // The modules callback rebuilds the location list and then calls
            // setDefaultValuesLoaded to mark the reservation's module.
            presenter.getAllModulesByHeadquarter(AppData.shared.idHeadquarter?.toInt())
            if(AppData.shared.requestGetLastScheduleReservationByUser != null){
                // Keeps the shared date and dateReservation in step: a local value wins, otherwise
                // the shared one is taken. clearReservationData leaves dateReservation empty
                // rather than null, so the first branch is the one normally taken.
                if(dateReservation != null){
                    AppData.shared.dateVaccinationSchedule = dateReservation
                }else {
                    dateReservation = AppData.shared.dateVaccinationSchedule
                }
                // Setting the module id here lets a later date pick request periods without
                // choosing a location again.
                idModuleSelected = AppData.shared.requestGetLastScheduleReservationByUser?.data?.vaccineModuleSchedule?.vaccineModules?.id

                // Periods are asked for the stored reservation's module, vaccine type and module
                // schedule, on the shared date that was just synced.
                presenter.getAllPeriodsByDate(AppData.shared.idHeadquarter?.toInt(),
                                            AppData.shared.requestGetLastScheduleReservationByUser?.data?.vaccineModuleSchedule?.vaccineModules?.id,
                                            AppData.shared.dateVaccinationSchedule,
                                            AppData.shared.requestGetLastScheduleReservationByUser?.data?.vaccineModuleSchedule?.vaccineType?.id,
                                            AppData.shared.requestGetLastScheduleReservationByUser?.data?.vaccineModuleSchedule?.id)
            } else {
                // Without a stored reservation, only the current module and date are sent.
                presenter.getAllPeriodsByDate(AppData.shared.idHeadquarter?.toInt(),idModuleSelected,dateReservation,null,null)
            }
        } else {
            Utilities.showMessageNoInternet(activityParent)
        }
    }

    // Method to open Date picker Calendar
    private fun selectDateVaccination (type: String){
        // Initialize model for open the picker and set the current date to the component
        if(AppData.shared.toScheduleSecondDate != null){
            // Any non-null flag, true or false, seeds the picker with the shared date parsed as
            // yyyy-MM-dd. Only a null flag opens the picker on its own default date.
            val dateAux = DateUtils.getDateFromString(AppData.shared.dateVaccinationSchedule, "yyyy-MM-dd")
            val datePicker = DatePickerComponent(type ,dateAux)
            // The fragment is passed as the callback; onAccept below reads the response as the
            // picked date.
            datePicker.show( activityParent, this)
        } else {
            val datePicker = DatePickerComponent(type)
            datePicker.show( activityParent, this)
        }
    }

    // Method for set a default value of view components
    private fun setDefaultValuesLoaded(){
        // Called after the reservation, modules and periods callbacks, which may arrive in any
        // order. Each call applies the reservation to whichever adapters exist at that moment, so
        // the last arrival completes the preselection.
        if (AppData.shared.toScheduleSecondDate == true && AppData.shared.requestGetLastScheduleReservationByUser != null) {     // Condition to check the default values not to be none
            // Only the handled codes copy the reservation into the form; for "00" this path just
            // refreshes the button.
            if (eventFrom != "00") {
                locationSelected = moduleName
                datefilterSelected = dateReservation
                dateSelected = dateReservation
                // Copies the reservation into the save request, so saving without changes resends
                // the same module schedule, times and application number.
                scheduleReservationSaveEdit?.idScheduledVaccineReservation = idCurrentReservation
                scheduleReservationSaveEdit?.idVaccineModuleSchedule = idModuleSelected
                scheduleReservationSaveEdit?.idEmployee =  AppData.shared.employeeId
                scheduleReservationSaveEdit?.startDate =  responseStartDate
                scheduleReservationSaveEdit?.endDate = responseEndDate
                scheduleReservationSaveEdit?.application = applicationNumber
                // The date label uses the language-specific form of dateReservation, with dashes
                // turned into slashes.
                val dateFormat = when (AppData.shared.language) {
                    "en" -> DateUtils.convertDateOtherFormatEN(dateReservation)
                    else -> DateUtils.convertDateOtherFormat(dateReservation)
                }
                requireView().findViewById<TextView>(R.id.lbl_date_schedule_content).text = dateFormat.replace("-", "/")
                // Matching starts only once the modules adapter exists; before that the location
                // label is left as it was.
                vaccinationModulesAdapter?.let {
                    // moduleName is replaced by the stored reservation's module name before
                    // matching, so the location row is picked by exact name equality.
                    moduleName = AppData.shared.requestGetLastScheduleReservationByUser?.data?.vaccineModuleSchedule?.vaccineModules?.name
                    vaccinationModulesAdapter?.items?.forEach {
                        it.selected = (it.placeDescription == moduleName)
                        if (it.selected){
                            requireView().findViewById<TextView>(R.id.lbl_location_schedule_content).text = moduleName
                        }

                    }

                    // Hours are marked only inside the modules check, so they stay unmarked until
                    // the modules adapter exists as well.
                    vaccinationScheduleHoursAdapter?.let {
                        vaccinationScheduleHoursAdapter?.items?.forEach {
                            // A row is marked only when its text equals timeReservation exactly;
                            // otherwise hourSelected stays null and the button stays disabled.
                            it.selected = (it.placeDescription == timeReservation)
                            if (it.selected){
                                hourSelected = it.placeDescription
                            }
                        }
                        vaccinationScheduleHoursAdapter?.notifyDataSetChanged()
                    }
                }

            }
            // Runs on this path even when nothing was copied, so the button always reflects the
            // current selection.
            checkEnableScheduleButton()
        } else if (eventFrom != "00") {
            // Outside the second-date path, the copy waits until both adapters exist, and the
            // button is only refreshed then.
            vaccinationModulesAdapter?.let {
                vaccinationScheduleHoursAdapter?.let {
                    // The same field copy as in the first branch, so a save without changes edits
                    // the existing reservation.
                    locationSelected = moduleName
                    datefilterSelected = dateReservation
                    dateSelected = dateReservation
                    scheduleReservationSaveEdit?.idScheduledVaccineReservation = idCurrentReservation
                    scheduleReservationSaveEdit?.idVaccineModuleSchedule = idModuleSelected
                    scheduleReservationSaveEdit?.idEmployee =  AppData.shared.employeeId
                    scheduleReservationSaveEdit?.startDate =  responseStartDate
                    scheduleReservationSaveEdit?.endDate = responseEndDate
                    scheduleReservationSaveEdit?.application = applicationNumber
                    // Marks the module row whose name equals moduleName and shows that name;
                    // nothing is marked when no row matches.
                    vaccinationModulesAdapter?.items?.forEach {
                        it.selected = (it.placeDescription == moduleName)
                        if (it.selected){
                            requireView().findViewById<TextView>(R.id.lbl_location_schedule_content).text = moduleName
                        }
                    }

                    val dateFormat = when (AppData.shared.language) {
                        "en" -> DateUtils.convertDateOtherFormatEN(dateReservation)
                        else -> DateUtils.convertDateOtherFormat(dateReservation)
                    }
                    requireView().findViewById<TextView>(R.id.lbl_date_schedule_content).text = dateFormat.replace("-", "/")

                    // Marks the hour row whose text equals timeReservation and records it as the
                    // chosen hour.
                    vaccinationScheduleHoursAdapter?.items?.forEach {
                        it.selected = (it.placeDescription == timeReservation)
                        if (it.selected){
                            hourSelected = it.placeDescription
                        }
                    }
                    vaccinationScheduleHoursAdapter?.notifyDataSetChanged()

                    // Re-evaluated only after both lists are marked.
                    checkEnableScheduleButton()
                }

            }
        }
    }


    /**
     * Enables the schedule button only when the location,
     * date and hour have all been selected
     */
    private fun checkEnableScheduleButton() {
        //if any of these values are null then the button cannot be pushed
        if (locationSelected != null && dateSelected != null && hourSelected != null) {
            // The clickable, enabled and activated flags and the background change together, so
            // the button looks and behaves enabled in the same step.
            requireView().findViewById<Button>(R.id.btn_vaccination_schedule).isClickable = true
            requireView().findViewById<Button>(R.id.btn_vaccination_schedule).isEnabled = true
            requireView().findViewById<Button>(R.id.btn_vaccination_schedule).isActivated = true
            requireView().findViewById<Button>(R.id.btn_vaccination_schedule).background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.btn_burple)
        } else {
            // The disabled state mirrors the enabled one, using the disabled drawable.
            requireView().findViewById<Button>(R.id.btn_vaccination_schedule).isClickable = false
            requireView().findViewById<Button>(R.id.btn_vaccination_schedule).isEnabled = false
            requireView().findViewById<Button>(R.id.btn_vaccination_schedule).isActivated = false
            requireView().findViewById<Button>(R.id.btn_vaccination_schedule).background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.btn_burple_disabled)
        }
    }

    /**
     * Called by the presenter around network calls.
     */
    override fun showProgress() {
        progressUtils.showProgress()
    }

    override fun hideProgress() {
        progressUtils.dismissProgress()
    }

    /**
     * Stores each token field only when it is non-null, non-empty and not the text "null", then
     * replays the pending request. A null response stores and replays nothing.
     */
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        if (response != null) {
            if (response.idToken != null && !response.idToken.equals("") && response.idToken != "null") {
                // The id token becomes the auth token for later calls.
                TokenManager.setTokenAuth(response.idToken)
            }

            if (response.accessToken != null && !response.accessToken.equals("") && response.accessToken != "null") {
                // The access token is stored through CryptoUtils rather than the plain profile
                // preferences.
                CryptoUtils.saveData("tokenAccess", response.accessToken)
            }

            if (response.expiresIn != null) {
                // The expiry is kept as text in the profile preferences.
                SharedPreferencesUtils.setProfileData("expiresIn", response.expiresIn.toString())
            }

            if (response.tokenType != null && !response.tokenType.equals("") && response.tokenType != "null") {
                SharedPreferencesUtils.setProfileData("tokenType", response.tokenType)
            }
            // Replay happens only after all fields are stored, so the repeated request sees the
            // new token.
            recall()
        }
    }

    /**
     * A null throwable shows nothing. Otherwise, online failures get the generic retry message and
     * offline ones the no-internet message.
     */
    override fun onResponseFailure(throwable: Throwable?) {
        if (throwable != null) {
            if (Utilities.isOnline(activityParent)) {
                PopUpMessage.showMessage(
                        activityParent,
                        AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),
                        "red"
                )
            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }
    }

    /**
     * Turns a non-success HTTP code either into a session renewal or into a message; offline, only
     * the no-internet message is shown.
     */
    override fun onResponseMessage(t: Int?) {
        if (Utilities.isOnline(activityParent)) {
            // A 401 renews the session: federated users refresh tokens through the presenter, and
            // others log in again with the stored username and password. Both routes end in
            // recall. onCancel closes the progress dialog if the login is cancelled.
            if (t != null && t == 401) {
                progressUtils.showProgress()
                val authentication =
                        Cognito(activityParent)
                // The flag is stored as text, so only a value that toBoolean reads as true takes
                // the refresh route.
                val isFederated = SharedPreferencesUtils.getProfileData("isFederated")
                if (isFederated?.toBoolean() == true) {
                    presenter.refreshToken()
                } else {
                    authentication.userLogin(
                            CryptoUtils.getData("username"),
                            CryptoUtils.getData("password"),
                            this
                    )
                }
            } else if (t != null && t >= 300 && t < 600) {
                // Codes from 300 to 599 other than 401 show the generic retry message.
                PopUpMessage.showMessage(
                        activityParent,
                        AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),
                        "red"
                )
            } else {
                // Any other code, including a null one, shows the same retry message.
                PopUpMessage.showMessage(
                        activityParent,
                        AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),
                        "red"
                )
            }
        } else {
            Utilities.showMessageNoInternet(activityParent)
        }
    }

    override fun onFinishedGetAllPeriods(response: RequestGetAllPeriods?) {
        if (response != null) {
            response.data
        }
    }

    /**
     * Rebuilds the location list from the headquarters' modules and records each name's id. It
     * then shows the booking form and applies the stored reservation.
     */
    override fun onFinishedGetAllModulesByHeadquarter(response: RequestGetAllModulesByHeadquarter?) {
        // The list is emptied and the old adapter dropped before the new data is read, so a failed
        // response leaves no stale rows.
        modulesList.clear()
        vaccinationModulesAdapter = null
        // A null data field takes the branch that disables the location row; an empty list still
        // builds an empty adapter.
        if (response?.data != null) {
            for (i in response.data) {
                // Each module starts unselected; setDefaultValuesLoaded or a tap marks one later.
                modulesList.add(VaccinationPlace(i.name, false))
                // Keys are module names, which is what onClick later reads back from the tapped
                // row.
                modulesHashMap[i.name] = i.id
            }
            //Now we create the adapter for the modules vaccinations
            vaccinationModulesAdapter =
                    VaccinationAdapter(
                            activityParent,
                            modulesList,
                            this,
                            true
                    )
            //here we set all the views and default values for this fragment
            requireView().findViewById<LinearLayout>(R.id.main_schedule_layout).visibility = View.VISIBLE
            // Shown here as well as in the edit and no-reservation paths, so whichever starts the
            // modules request ends with the form visible.
            requireView().findViewById<Button>(R.id.btn_vaccination_schedule).visibility = View.VISIBLE
            // Applies the stored reservation to the new list now that the modules adapter exists.
            setDefaultValuesLoaded()
        } else {
            // With no modules the location row is disabled, so the popup cannot open and no
            // periods request can follow from a module tap.
            requireView().findViewById<LinearLayout>(R.id.location_schedule_layout).isEnabled =
                    false
            requireView().findViewById<LinearLayout>(R.id.location_schedule_layout).isClickable =
                    false
        }
    }

    override fun onFinishedGetAllPeriodsByModule(response: RequestGetAllPeriodsByModule?) {
    }


    override fun onFinishedGetLastApplicationScheduleByUser(response: RequestGetLastScheduleApplicationByUser?) {
    }


    /**
     * Resets the per-reservation state, reads the response into fields and chooses a layout from
     * the dose count, application number and confirmation flag. The second-date and default
     * branches below do the same work. The second-date branch stores the response in the shared
     * state even when it has no data; the default branch stores it only when data is present.
     */
    override fun onFinishedGetLastReservationScheduleByUser(response: RequestGetLastScheduleReservationByUser?) {
        // Also drops both adapters, so setDefaultValuesLoaded stays idle until modules and periods
        // arrive for this reservation.
        clearReservationData()
        // Starts as "00"; only the three handled combinations change it below.
        eventFrom = "00"
        val idVaccineTypeSchedule = AppData.shared.idVaccineTypeSchedule
        val dateVaccinationSchedule = AppData.shared.dateVaccinationSchedule
        // The second-date branch. Its layout blocks match the default branch except for how some
        // dates are displayed.
        if (AppData.shared.toScheduleSecondDate == true){

            // The shared copy is replaced before the data check, so a response without data is
            // also stored.
            AppData.shared.requestGetLastScheduleReservationByUser = response
            // A response with data is read in full; no data leads to the empty booking form when
            // online.
            if (response?.data != null) {

                // Reservation id and module id are kept so that the edit path and the save request
                // can refer to this reservation.
                idCurrentReservation= response.data?.id
                idModuleSelected = response.data?.vaccineModuleSchedule?.vaccineModules?.id

                // Copied as-is, including null, which makes the edit buttons ignore taps.
                assistanceConfirmed = response.data?.confirmStatus
                vaccineMark = response.data?.vaccineModuleSchedule?.vaccineType?.name
                // Both timestamps are kept whole for the reminder check and the save request; the
                // hour text is cut from them below.
                responseStartDate = response.data?.startDate
                responseEndDate = response.data?.endDate
                moduleName = response.data?.vaccineModuleSchedule?.vaccineModules?.name

                // Times come from the last eight characters, cut to HH:mm. For a start ending
                // "14:05:00", this gives "14:05", then hour 14 and minute 5.
                var hourStart = responseStartDate?.takeLast(8)
                var hourEnd = responseEndDate?.takeLast(8)

                hourStart = hourStart?.take(5)
                hourEnd = hourEnd?.take(5)

                // split and toInt expect an HH:mm shape. A shorter timestamp or one shaped
                // differently makes get(1) or toInt throw.
                val hourScheduleStart = hourStart?.split(":")?.get(0)?.toInt()
                val minutesScheduleStart = hourStart?.split(":")?.get(1)?.toInt()

                val hourScheduleEnd = hourEnd?.split(":")?.get(0)?.toInt()
                val minutesScheduleEnd = hourEnd?.split(":")?.get(1)?.toInt()

                // The formatted hour replaces the raw one only when both numbers parsed; otherwise
                // the raw HH:mm stays.
                if (hourScheduleStart != null) {
                    if (minutesScheduleStart != null) {
                        hourStart = getHourFormat(hourScheduleStart, minutesScheduleStart)
                    }
                }

                if (hourScheduleEnd != null) {
                    if (minutesScheduleEnd != null) {
                        hourEnd = getHourFormat(hourScheduleEnd, minutesScheduleEnd)
                    }
                }

                // Joins both ends, such as "02:05 p.m - 02:35 p.m"; setDefaultValuesLoaded matches
                // hour rows against this exact text.
                timeReservation = "$hourStart - $hourEnd"

                // The date is taken from the module schedule's start, not the reservation's. Its
                // last eight characters (the time) are kept in timeReplace for the next step.
                timeReplace = response.data?.vaccineModuleSchedule?.startDate?.replace(" ", "")
                timeReplace = response.data?.vaccineModuleSchedule?.startDate?.takeLast(8).toString()
                // Removing the time text and then all spaces leaves only the date part of the
                // module schedule's start.
                dateReservation = response.data?.vaccineModuleSchedule?.startDate?.replace(timeReplace.toString(), "")
                dateReservation = dateReservation.toString().replace(" ", "")
                // Days to add to the first appointment to get the next due date.
                periodDays = response.data?.vaccineModuleSchedule?.vaccineType?.applicationPeriod

                // Dose count of the scheme; it, together with applicationNumber, picks the layout
                // below.
                requiredDosis = response.data?.vaccineModuleSchedule?.vaccineType?.numberDosis
                applicationNumber = response.data?.application
                // For application 1 of 2 doses this gives "1 <separator label> 2".
                statusCounter = "$applicationNumber ${AppData.shared.commonContent?.radialStepperOfCommonLabel} $requiredDosis"

                // Copies the reservation so the request can edit it; the employee id is widened to
                // Long.
                scheduleReservationSaveEdit?.idScheduledVaccineReservation = response.data?.id
                scheduleReservationSaveEdit?.idEmployee = response.data?.idEmployee?.toLong()
                scheduleReservationSaveEdit?.idVaccineModuleSchedule = response.data?.vaccineModuleSchedule?.id
                scheduleReservationSaveEdit?.startDate = response.data?.startDate
                scheduleReservationSaveEdit?.endDate = response.data?.endDate
                scheduleReservationSaveEdit?.application = response.data?.application

                // A zero or unknown dose count goes to the error path at the end, and so does a
                // count above 2.
                if (requiredDosis != null && requiredDosis != 0){
                    //Primera cita Esquema de 1 o 2 dosis
                    if (requiredDosis!! <= 2){
                        //--------------------------------1--------------------------------
                        if (applicationNumber == 1){
                            //--------------------------------1a--------------------------------
                            //primera cita Esquema de 1 dosis
                            if(requiredDosis == 1){
                                // One dose, first application.
                                eventFrom = "11"

                                // The status icon and subtitle are hidden for the one-dose case;
                                // the subtitle still receives its text.
                                requireView().findViewById<ImageView>(R.id.icon_top_title).visibility = View.GONE

                                requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle).visibility = View.GONE

                                val txtapplications = requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle)
                                txtapplications.text = vaccinationContent?.applicationsLabel

                                // Confirmed attendance for a one-dose scheme replaces the booking
                                // details with the summary area.
                                if(assistanceConfirmed==true){
                                    //--------------------------------1A--------------------------------
                                    //MainArea
                                    requireView().findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.GONE
                                    //SecondArea
                                    requireView().findViewById<LinearLayout>(R.id.second_details_area).visibility = View.VISIBLE


                                    // The main title switches to the vaccine summary heading.
                                    val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                    txt_main_title_schedule.text = vaccinationContent?.yourVaccine

                                    val txt_count_applications_title_schedule = requireView().findViewById<TextView>(R.id.lbl_count_applications_title_schedule)
                                    txt_count_applications_title_schedule.text = vaccinationContent?.applicationsLabel

                                    val txt_vaccionation_date_title_schedule = requireView().findViewById<TextView>(R.id.lbl_vaccionation_date_title_schedule)
                                    txt_vaccionation_date_title_schedule.text = vaccinationContent?.secondApplication

                                    val txt_vaccionation_location_title = requireView().findViewById<TextView>(R.id.lbl_vaccionation_location_title)
                                    txt_vaccionation_location_title.text = AppData.shared.commonContent?.locationLabel

                                    // The summary shows the vaccine name, the progress text and
                                    // the module.
                                    requireView().findViewById<TextView>(R.id.second_vaccination_mark).text = vaccineMark

                                    requireView().findViewById<TextView>(R.id.lbl_count_applications_content_schedule).text = statusCounter

                                    requireView().findViewById<TextView>(R.id.lbl_vaccionation_location_content).text = moduleName

                                    //fecha de la primera cita más los días del periodo de aplicación

                                    val startDateArrive = Calendar.getInstance()

                                    // Only the yyyy-MM-dd part is parsed, and periodDays whole
                                    // days are added; a period of 21 puts the shown date 21 days
                                    // later. periodDays!! throws if the vaccine type had no
                                    // period.
                                    val dateToSecondReservation = DateUtils.getDateFromString(responseStartDate, "yyyy-MM-dd")
                                    startDateArrive.time = dateToSecondReservation
                                    startDateArrive.add(Calendar.DAY_OF_MONTH, periodDays!!)

                                    //formato de fecha según el idioma
                                    val periodSecondDate = if (AppData.shared.language == "en"){
                                        // English shows the month first and other languages the
                                        // day first. Both use the English locale, so the text is
                                        // only digits and dashes before they become slashes.
                                        DateUtils.getDateWithFormat("MM-dd-yyyy", startDateArrive.time, Locale.ENGLISH)
                                    }else{
                                        DateUtils.getDateWithFormat("dd-MM-yyyy", startDateArrive.time, Locale.ENGLISH)
                                    }

                                    requireView().findViewById<TextView>(R.id.lbl_vaccionation_date_content_schedule).text= periodSecondDate.replace("-","/",false)

                                }else{
                                    //--------------------------------1B--------------------------------


                                    val timeValidToShow: Calendar = Calendar.getInstance()
                                    //MainArea
                                    requireView().findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.VISIBLE
                                    //SecondArea
                                    requireView().findViewById<LinearLayout>(R.id.second_details_area).visibility = View.GONE

                                    // Unconfirmed one-dose booking: shows hour, date and location,
                                    // and offers edit and cancel.
                                    val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                    txt_main_title_schedule.text = vaccinationContent?.scheduledDateLabel

                                    // Labels for the details area come from the localized texts;
                                    // the values follow below.
                                    val txt_hour_schedule_title = requireView().findViewById<TextView>(R.id.lbl_hour_schedule_title)
                                    txt_hour_schedule_title.text = vaccinationContent?.hourLabel

                                    val txt_date_schedule_details_title = requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_title)
                                    txt_date_schedule_details_title.text = AppData.shared.commonContent?.dateLabel

                                    val txt_location_detail_title = requireView().findViewById<TextView>(R.id.lbl_location_detail_title)
                                    txt_location_detail_title.text = AppData.shared.commonContent?.locationLabel

                                    val txt_reminder_schedule_title = requireView().findViewById<TextView>(R.id.lbl_reminder_schedule_title)
                                    txt_reminder_schedule_title.text = vaccinationContent?.scheduleAnotherDateLabel

                                    val txt_reminder_schedule_content = requireView().findViewById<TextView>(R.id.lbl_reminder_schedule_content)
                                    txt_reminder_schedule_content.text = vaccinationContent?.timeVaccinatedAlreadyExpired

                                    val btn_cancel_appoiment = requireView().findViewById<Button>(R.id.btn_cancel_appoiment)
                                    btn_cancel_appoiment.text = vaccinationContent?.cancelMyAppointmentLabel

                                    // The hour detail shows the 12-hour text built above.
                                    requireView().findViewById<TextView>(R.id.lbl_hour_schedule_content).text = timeReservation

                                    // In this branch the date detail shows dateReservation as
                                    // stored, without language formatting.
                                    requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_content).text = dateReservation

                                    requireView().findViewById<TextView>(R.id.lbl_location_detail_content).text = moduleName

                                    // The reminder appears once the current time is after the
                                    // reservation start parsed with this pattern. If parsing
                                    // fails, let yields null, the comparison with true fails and
                                    // the reminder stays hidden.
                                    val dateFormat = "yyyy-MM-dd HH:mm:ss"
                                    //mostrar recordatorio si la fecha de la cita ya pasó
                                    if(DateUtils.getDateFromString(responseStartDate,dateFormat)?.let { timeValidToShow.time.after(it) } == true){
                                        // Once the start has passed, the reminder, a new title and
                                        // the edit button's text ask for another date.
                                        requireView().findViewById<LinearLayout>(R.id.reminder_schedule_layout).visibility = View.VISIBLE

                                        val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                        txt_main_title_schedule.text = vaccinationContent?.scheduledVaccinationLabel


                                        val btn_edit_schedule = requireView().findViewById<Button>(R.id.btn_edit_schedule)
                                        btn_edit_schedule.text = vaccinationContent?.scheduleAnotherDateLabel

                                    }else{

                                        //la fecha de la cita aún no pasa

                                        requireView().findViewById<LinearLayout>(R.id.reminder_schedule_layout).visibility = View.GONE

                                        // Before the start, the reminder stays hidden and the edit
                                        // button keeps its usual label.
                                        val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                        txt_main_title_schedule.text = vaccinationContent?.scheduledDateLabel

                                        val btn_edit_schedule = requireView().findViewById<Button>(R.id.btn_edit_schedule)
                                        btn_edit_schedule.text = vaccinationContent?.editScheduleLabel

                                    }
                                    // Both buttons are visible for an unconfirmed booking,
                                    // whatever the reminder state.
                                    requireView().findViewById<Button>(R.id.btn_edit_schedule).visibility = View.VISIBLE

                                    requireView().findViewById<Button>(R.id.btn_cancel_appoiment).visibility = View.VISIBLE
                                }

                            }
                        }
                        //--------------------------------2--------------------------------
                        if (applicationNumber == 1){
                            //--------------------------------2a--------------------------------
                            //primera cita Esquema de 2 dosis
                            if(requiredDosis == 2){

                                // Two doses, first application.
                                eventFrom = "12"
                                //ocultar imagen de estatus y label
                                requireView().findViewById<ImageView>(R.id.icon_top_title).visibility = View.GONE
                                // Hidden by default and shown again below only when attendance was
                                // confirmed.
                                requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle).visibility = View.GONE
                                val txtapplications = requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle)
                                txtapplications.text = vaccinationContent?.applicationsLabel
                                // Confirmed first of two doses: the booking details stay visible
                                // but are reused as a progress summary.
                                if(assistanceConfirmed==true){
                                    //--------------------------------2A--------------------------------
                                    //mostrar imagen de estatus y label
                                    requireView().findViewById<ImageView>(R.id.icon_top_title).visibility = View.VISIBLE
                                    // Icon and subtitle come back for the confirmed case.
                                    requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle).visibility = View.VISIBLE
                                    val txtapplications = requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle)
                                    txtapplications.text = vaccinationContent?.applicationsLabel
                                    //MainArea
                                    requireView().findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.VISIBLE
                                    //SecondArea
                                    requireView().findViewById<LinearLayout>(R.id.second_details_area).visibility = View.GONE


                                    val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                    txt_main_title_schedule.text = vaccinationContent?.yourVaccine


                                    val txt_hour_schedule_title = requireView().findViewById<TextView>(R.id.lbl_hour_schedule_title)
                                    // The hour row is reused to show the vaccine name as its title
                                    // and the progress text as its content.
                                    txt_hour_schedule_title.text = vaccineMark

                                    val txt_hour_schedule_content = requireView().findViewById<TextView>(R.id.lbl_hour_schedule_content)
                                    txt_hour_schedule_content.text = statusCounter

                                    //mostrar imagen de estatus y label
                                    requireView().findViewById<ImageView>(R.id.icon_top_title).visibility = View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle).visibility = View.VISIBLE
                                    val txtapplicationsSubtitle = requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle)
                                    txtapplicationsSubtitle.text = vaccinationContent?.applicationsLabel


                                    val txt_date_schedule_details_title = requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_title)
                                    // The date title changes to the first-application heading
                                    // while the value below is the stored date.
                                    txt_date_schedule_details_title.text = vaccinationContent?.firtsApplicationsDateLabel

                                    val txt_location_detail_title = requireView().findViewById<TextView>(R.id.lbl_location_detail_title)
                                    txt_location_detail_title.text = AppData.shared.commonContent?.locationLabel


                                    val txt_reminder_schedule_title = requireView().findViewById<TextView>(R.id.lbl_reminder_schedule_title)
                                    txt_reminder_schedule_title.text = vaccinationContent?.scheduledVaccinationLabel

                                    val txt_reminder_schedule_content = requireView().findViewById<TextView>(R.id.lbl_reminder_schedule_content)
                                    // The reminder text here asks for the second vaccination to be
                                    // booked.
                                    txt_reminder_schedule_content.text = vaccinationContent?.dontForgetScheduleSecondVacciantion


                                    val btn_cancel_appoiment = requireView().findViewById<Button>(R.id.btn_cancel_appoiment)
                                    btn_cancel_appoiment.text = vaccinationContent?.cancelMyAppointmentLabel


                                    // Shown as stored, without language formatting, in this
                                    // branch.
                                    requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_content).text = dateReservation

                                    requireView().findViewById<TextView>(R.id.lbl_location_detail_content).text = moduleName
                                    // The reminder is set visible unconditionally in this case.
                                    requireView().findViewById<LinearLayout>(R.id.reminder_schedule_layout).visibility = View.VISIBLE

                                    val btn_edit_schedule = requireView().findViewById<Button>(R.id.btn_edit_schedule)
                                    // The edit button becomes the entry point for booking the
                                    // second dose; since eventFrom is "12", a tap runs
                                    // initEditSchedule.
                                    btn_edit_schedule.text = vaccinationContent?.scheduleSecondVaccinationLabel

                                    requireView().findViewById<Button>(R.id.btn_edit_schedule).visibility = View.VISIBLE

                                    // Cancelling is hidden once the first dose is confirmed.
                                    requireView().findViewById<Button>(R.id.btn_cancel_appoiment).visibility = View.GONE

                                }else{
                                    //--------------------------------2B--------------------------------
                                    //MainArea
                                    requireView().findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.VISIBLE
                                    //SecondArea
                                    requireView().findViewById<LinearLayout>(R.id.second_details_area).visibility = View.GONE

                                    // Unconfirmed first of two doses: the same details layout as
                                    // the unconfirmed one-dose case, with its own title.
                                    val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                    txt_main_title_schedule.text = vaccinationContent?.scheduledFirstApplicationDateLabel

                                    val txt_hour_schedule_title = requireView().findViewById<TextView>(R.id.lbl_hour_schedule_title)
                                    txt_hour_schedule_title.text = vaccinationContent?.hourLabel

                                    val txt_date_schedule_details_title = requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_title)
                                    txt_date_schedule_details_title.text = AppData.shared.commonContent?.dateLabel

                                    val txt_location_detail_title = requireView().findViewById<TextView>(R.id.lbl_location_detail_title)
                                    txt_location_detail_title.text = AppData.shared.commonContent?.locationLabel

                                    val txt_reminder_schedule_title = requireView().findViewById<TextView>(R.id.lbl_reminder_schedule_title)
                                    txt_reminder_schedule_title.text = vaccinationContent?.scheduleAnotherDateLabel

                                    val txt_reminder_schedule_content = requireView().findViewById<TextView>(R.id.lbl_reminder_schedule_content)
                                    // The reminder text repeats the first-application heading.
                                    txt_reminder_schedule_content.text = vaccinationContent?.firtsApplicationsDateLabel


                                    val btn_cancel_appoiment = requireView().findViewById<Button>(R.id.btn_cancel_appoiment)
                                    btn_cancel_appoiment.text = vaccinationContent?.cancelMyAppointmentLabel


                                    // The 12-hour text goes into the hour detail.
                                    requireView().findViewById<TextView>(R.id.lbl_hour_schedule_content).text = timeReservation

                                    // Shown as stored, without language formatting, in this
                                    // branch.
                                    requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_content).text = dateReservation

                                    requireView().findViewById<TextView>(R.id.lbl_location_detail_content).text = moduleName


                                    // Taken at this moment for the past-start check that follows.
                                    val timeValidToShow: Calendar = Calendar.getInstance()

                                    val dateFormat = "yyyy-MM-dd HH:mm:ss"

                                    //mostrar recordatorio si la fecha de la cita ya pasó
                                    if(DateUtils.getDateFromString(responseStartDate,dateFormat)?.let { timeValidToShow.time.after(it) } == true){
                                        // A passed start shows the reminder and asks for another
                                        // date.
                                        requireView().findViewById<LinearLayout>(R.id.reminder_schedule_layout).visibility = View.VISIBLE

                                        val btn_edit_schedule = requireView().findViewById<Button>(R.id.btn_edit_schedule)
                                        btn_edit_schedule.text = vaccinationContent?.scheduleAnotherDateLabel


                                    }else{

                                        //la fecha de la cita aún no pasa

                                        requireView().findViewById<LinearLayout>(R.id.reminder_schedule_layout).visibility = View.GONE

                                        // A future start keeps the usual edit label and hides the
                                        // reminder.
                                        val btn_edit_schedule = requireView().findViewById<Button>(R.id.btn_edit_schedule)
                                        btn_edit_schedule.text = vaccinationContent?.editScheduleLabel

                                    }

                                    // Edit and cancel are both offered while the first of two
                                    // doses is unconfirmed.
                                    requireView().findViewById<Button>(R.id.btn_edit_schedule).visibility = View.VISIBLE

                                    requireView().findViewById<Button>(R.id.btn_cancel_appoiment).visibility = View.VISIBLE


                                }
                            }
                        }
                        //--------------------------------3--------------------------------
                        if (applicationNumber == 2){
                            //--------------------------------3a--------------------------------
                            //Segunda cita Esquema de 2 dosis
                            if(requiredDosis == 2){
                                // Two doses, second application; the reminder is hidden in both
                                // sub-cases.
                                eventFrom = "22"
                                //ocultar imagen de estatus y label
                                requireView().findViewById<ImageView>(R.id.icon_top_title).visibility = View.GONE
                                // Icon and subtitle stay hidden for the second application.
                                requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle).visibility = View.GONE
                                val txtapplications = requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle)
                                txtapplications.text = vaccinationContent?.applicationsLabel

                                //reminder
                                requireView().findViewById<LinearLayout>(R.id.reminder_schedule_layout).visibility = View.GONE
                                // Confirmed second dose: the summary area shows the scheme as
                                // complete.
                                if(assistanceConfirmed==true){
                                    //--------------------------------3A--------------------------------
                                    //MainArea
                                    requireView().findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.GONE
                                    //SecondArea
                                    requireView().findViewById<LinearLayout>(R.id.second_details_area).visibility = View.VISIBLE


                                    // Vaccine name shown in the summary area.
                                    requireView().findViewById<TextView>(R.id.second_vaccination_mark).text = vaccineMark

                                    val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                    txt_main_title_schedule.text = vaccinationContent?.yourVaccine

                                    val txt_count_applications_title_schedule = requireView().findViewById<TextView>(R.id.lbl_count_applications_title_schedule)
                                    txt_count_applications_title_schedule.text = vaccinationContent?.applicationsLabel

                                    // Progress text, such as "2 <separator label> 2".
                                    requireView().findViewById<TextView>(R.id.lbl_count_applications_content_schedule).text = statusCounter

                                    val txt_vaccionation_date_title_schedule = requireView().findViewById<TextView>(R.id.lbl_vaccionation_date_title_schedule)
                                    txt_vaccionation_date_title_schedule.text = vaccinationContent?.secondApplication

                                    // The shown date is dateReservation, the date part of the
                                    // module schedule's start.
                                    val dateAssistance = dateReservation
                                    //convertir dia en espa;ol a numero
                                    val dateConfirmViewText = if (AppData.shared.language == "en"){
                                        // The date is formatted by language and then given
                                        // slashes.
                                        DateUtils.convertDateOtherFormatEN(dateAssistance)
                                    }else{
                                        DateUtils.convertDateOtherFormat(dateAssistance)
                                    }

                                    requireView().findViewById<TextView>(R.id.lbl_vaccionation_date_content_schedule).text= dateConfirmViewText.replace("-","/",false)

                                    val txt_vaccionation_location_title = requireView().findViewById<TextView>(R.id.lbl_vaccionation_location_title)
                                    txt_vaccionation_location_title.text = AppData.shared.commonContent?.locationLabel

                                    requireView().findViewById<TextView>(R.id.lbl_vaccionation_location_content).text = moduleName


                                    // Both buttons are hidden, so no edit or cancel starts from
                                    // this layout.
                                    requireView().findViewById<Button>(R.id.btn_cancel_appoiment).visibility = View.GONE

                                    requireView().findViewById<Button>(R.id.btn_edit_schedule).visibility = View.GONE
                                }else{
                                    //--------------------------------3B--------------------------------
                                    //MainArea
                                    requireView().findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.VISIBLE
                                    //SecondArea
                                    requireView().findViewById<LinearLayout>(R.id.second_details_area).visibility = View.GONE


                                    // Unconfirmed second dose: details with the second-application
                                    // title.
                                    val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                    txt_main_title_schedule.text = vaccinationContent?.scheduledSecondApplicationDateLabel

                                    val txt_hour_schedule_title = requireView().findViewById<TextView>(R.id.lbl_hour_schedule_title)
                                    // The hour detail gets its usual label and the 12-hour text.
                                    txt_hour_schedule_title.text = vaccinationContent?.hourLabel

                                    requireView().findViewById<TextView>(R.id.lbl_hour_schedule_content).text = timeReservation

                                    val txt_date_schedule_details_title = requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_title)
                                    txt_date_schedule_details_title.text = AppData.shared.commonContent?.dateLabel

                                    //convertir dia en espa;ol a numero
                                    val dateReservationViewText = if (AppData.shared.language == "en"){
                                        // Unlike the other unconfirmed cases in this branch, the
                                        // date here is formatted by language.
                                        DateUtils.convertDateOtherFormatEN(dateReservation)
                                    }else{
                                        DateUtils.convertDateOtherFormat(dateReservation)
                                    }

                                    // The date label shows the formatted date with slashes.
                                    requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_content).text = dateReservationViewText.replace("-","/",false)

                                    val txt_location_detail_title = requireView().findViewById<TextView>(R.id.lbl_location_detail_title)
                                    txt_location_detail_title.text = AppData.shared.commonContent?.locationLabel

                                    requireView().findViewById<TextView>(R.id.lbl_location_detail_content).text = moduleName


                                    val btn_edit_schedule = requireView().findViewById<Button>(R.id.btn_edit_schedule)
                                    // Only editing is offered; cancel stays hidden below.
                                    btn_edit_schedule.text = vaccinationContent?.editScheduleLabel




                                    val btn_cancel_appoiment = requireView().findViewById<Button>(R.id.btn_cancel_appoiment)
                                    btn_cancel_appoiment.text = vaccinationContent?.cancelMyAppointmentLabel

                                    // Only the edit button stays visible for an unconfirmed second
                                    // dose.
                                    requireView().findViewById<Button>(R.id.btn_edit_schedule).visibility = View.VISIBLE

                                    // Cancel stays hidden for an unconfirmed second dose.
                                    requireView().findViewById<Button>(R.id.btn_cancel_appoiment).visibility = View.GONE
                                }
                            }
                        }
                        // Runs for every one- or two-dose count, including combinations without a
                        // layout block. For those, eventFrom stays "00" and the call only
                        // refreshes the button.
                        setDefaultValuesLoaded()
                    }else{
                        //+2 dosis
                        val view = this.view
                        // More than two doses leaves for the vaccination menu, provided the view
                        // still exists.
                        if (view != null) {
                            view.findNavController().navigate(R.id.vaccinationFmnt)
                        }
                        // The error message is shown even when there was no view to navigate from.
                        PopUpMessage.showMessage(activityParent as Activity,AppData.shared.commonContent?.anUnexpectedErrorOccurredPleaseTryAgainLaterLabel.toString(), "red")

                    }
                }else{
                    //Esquema de 0 dosis (ya no se vacuna)
                    val view = this.view
                    // A zero or missing dose count is handled the same way as more than two.
                    if (view != null) {
                        view.findNavController().navigate(R.id.vaccinationFmnt)
                    }
                    // Same error message as the more-than-two case.
                    PopUpMessage.showMessage(activityParent as Activity,AppData.shared.commonContent?.anUnexpectedErrorOccurredPleaseTryAgainLaterLabel.toString(), "red")
                }





            } else if (Utilities.isOnline(activityParent)) {
                // No reservation: the booking form opens empty and the details areas are hidden.
                requireView().findViewById<LinearLayout>(R.id.main_schedule_layout).visibility=View.VISIBLE
                requireView().findViewById<Button>(R.id.btn_vaccination_schedule).visibility = View.VISIBLE

                requireView().findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.GONE

                requireView().findViewById<LinearLayout>(R.id.second_details_area).visibility = View.GONE

                // Clearing the id means the save request refers to no existing reservation.
                scheduleReservationSaveEdit?.idScheduledVaccineReservation = null
                // Marked as a first application; the second-date save button overrides this with
                // 2.
                scheduleReservationSaveEdit?.application = 1
                // Named before the call so a 401 can replay the modules request.
                whoCallMe = "getAllModulesByHeadquarter"
                // The modules callback then builds the location list and shows the form.
                presenter.getAllModulesByHeadquarter(AppData.shared.idHeadquarter?.toInt())

            } else {
                // Offline with no reservation data, only the no-internet message appears.
                Utilities.showMessageNoInternet(activityParent as Activity)
            }
        }else{

            // Default branch: the shared copy is replaced only when a reservation came back.
            if (response?.data != null) {

                // Storing it here lets initEditSchedule, onAccept and setDefaultValuesLoaded read
                // the reservation later.
                AppData.shared.requestGetLastScheduleReservationByUser = response
                // Same field reads as the second-date branch.
                idCurrentReservation= response.data?.id
                idModuleSelected = response.data?.vaccineModuleSchedule?.vaccineModules?.id

                // Copied as-is, including null, which makes the edit buttons ignore taps.
                assistanceConfirmed = response.data?.confirmStatus
                vaccineMark = response.data?.vaccineModuleSchedule?.vaccineType?.name
                responseStartDate = response.data?.startDate
                responseEndDate = response.data?.endDate
                moduleName = response.data?.vaccineModuleSchedule?.vaccineModules?.name

                // Same time handling as above: HH:mm is cut from the last eight characters and
                // then formatted, so a start ending "09:00:00" becomes "09:00 a.m".
                var hourStart = responseStartDate?.takeLast(8)
                var hourEnd = responseEndDate?.takeLast(8)

                // take(5) keeps hours and minutes and drops the seconds.
                hourStart = hourStart?.take(5)
                hourEnd = hourEnd?.take(5)

                // Throws on a time text that lacks two colon-separated numbers.
                val hourScheduleStart = hourStart?.split(":")?.get(0)?.toInt()
                val minutesScheduleStart = hourStart?.split(":")?.get(1)?.toInt()

                val hourScheduleEnd = hourEnd?.split(":")?.get(0)?.toInt()
                val minutesScheduleEnd = hourEnd?.split(":")?.get(1)?.toInt()

                // The formatted text replaces the raw one only when both parts parsed.
                if (hourScheduleStart != null) {
                    if (minutesScheduleStart != null) {
                        hourStart = getHourFormat(hourScheduleStart, minutesScheduleStart)
                    }
                }

                if (hourScheduleEnd != null) {
                    if (minutesScheduleEnd != null) {
                        hourEnd = getHourFormat(hourScheduleEnd, minutesScheduleEnd)
                    }
                }

                // Joined text matched later against hour rows.
                timeReservation = "$hourStart - $hourEnd"

                // As above, the time text of the module schedule's start is removed to leave its
                // date.
                timeReplace = response.data?.vaccineModuleSchedule?.startDate?.replace(" ", "")
                timeReplace = response.data?.vaccineModuleSchedule?.startDate?.takeLast(8).toString()
                // Then spaces are stripped, leaving only the date.
                dateReservation = response.data?.vaccineModuleSchedule?.startDate?.replace(timeReplace.toString(), "")
                dateReservation = dateReservation.toString().replace(" ", "")
            // Days added to the first appointment for the next due date.
            periodDays = response.data?.vaccineModuleSchedule?.vaccineType?.applicationPeriod

                // Dose count that selects the layout.
                requiredDosis = response.data?.vaccineModuleSchedule?.vaccineType?.numberDosis
                applicationNumber = response.data?.application
                // Progress text with the localized separator.
                statusCounter = "$applicationNumber ${AppData.shared.commonContent?.radialStepperOfCommonLabel} $requiredDosis"

                // The save request now points at this reservation, with the employee id widened to
                // Long.
                scheduleReservationSaveEdit?.idScheduledVaccineReservation = response.data?.id
                scheduleReservationSaveEdit?.idEmployee = response.data?.idEmployee?.toLong()
                scheduleReservationSaveEdit?.idVaccineModuleSchedule = response.data?.vaccineModuleSchedule?.id
                scheduleReservationSaveEdit?.startDate = response.data?.startDate
                scheduleReservationSaveEdit?.endDate = response.data?.endDate
                scheduleReservationSaveEdit?.application = response.data?.application

                // The same dose checks as the second-date branch: zero, null and more than two
                // lead to the error path.
                if (requiredDosis != null && requiredDosis != 0){
                    //Primera cita Esquema de 1 o 2 dosis
                    if (requiredDosis!! <= 2){
                        //--------------------------------1--------------------------------
                        if (applicationNumber == 1){
                            //--------------------------------1a--------------------------------
                            //primera cita Esquema de 1 dosis
                            if(requiredDosis == 1){
                                // One dose, first application.
                                eventFrom = "11"

                                requireView().findViewById<ImageView>(R.id.icon_top_title).visibility = View.GONE

                                requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle).visibility = View.GONE

                                val txtapplications = requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle)
                                txtapplications.text = vaccinationContent?.applicationsLabel

                                // Confirmed one-dose case: the summary area is shown and the next
                                // due date is computed.
                                if(assistanceConfirmed==true){
                                    //--------------------------------1A--------------------------------
                                    //MainArea
                                    requireView().findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.GONE
                                    //SecondArea
                                    requireView().findViewById<LinearLayout>(R.id.second_details_area).visibility = View.VISIBLE


                                    val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                    txt_main_title_schedule.text = vaccinationContent?.yourVaccine

                                    val txt_count_applications_title_schedule = requireView().findViewById<TextView>(R.id.lbl_count_applications_title_schedule)
                                    txt_count_applications_title_schedule.text = vaccinationContent?.applicationsLabel

                                    val txt_vaccionation_date_title_schedule = requireView().findViewById<TextView>(R.id.lbl_vaccionation_date_title_schedule)
                                    txt_vaccionation_date_title_schedule.text = vaccinationContent?.secondApplication

                                    val txt_vaccionation_location_title = requireView().findViewById<TextView>(R.id.lbl_vaccionation_location_title)
                                    txt_vaccionation_location_title.text = AppData.shared.commonContent?.locationLabel

                                    requireView().findViewById<TextView>(R.id.second_vaccination_mark).text = vaccineMark

                                    requireView().findViewById<TextView>(R.id.lbl_count_applications_content_schedule).text = statusCounter

                                    requireView().findViewById<TextView>(R.id.lbl_vaccionation_location_content).text = moduleName

                                    //fecha de la primera cita más los días del periodo de aplicación

                                    val startDateArrive = Calendar.getInstance()

                                    // yyyy-MM-dd part of the start plus periodDays days; throws if
                                    // the period was null.
                                    val dateToSecondReservation = DateUtils.getDateFromString(responseStartDate, "yyyy-MM-dd")
                                    startDateArrive.time = dateToSecondReservation
                                    // Calendar.add rolls months and years as needed, so a period
                                    // crossing a month end still gives a valid date.
                                    startDateArrive.add(Calendar.DAY_OF_MONTH, periodDays!!)

                                    //formato de fecha según el idioma
                                    val periodSecondDate = if (AppData.shared.language == "en"){
                                        // Month first for English, day first otherwise.
                                        DateUtils.getDateWithFormat("MM-dd-yyyy", startDateArrive.time, Locale.ENGLISH)
                                    }else{
                                        DateUtils.getDateWithFormat("dd-MM-yyyy", startDateArrive.time, Locale.ENGLISH)
                                    }

                                    requireView().findViewById<TextView>(R.id.lbl_vaccionation_date_content_schedule).text= periodSecondDate.replace("-","/",false)

                                }else{
                                    //--------------------------------1B--------------------------------


                                    val timeValidToShow: Calendar = Calendar.getInstance()
                                    //MainArea
                                    requireView().findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.VISIBLE
                                    //SecondArea
                                    requireView().findViewById<LinearLayout>(R.id.second_details_area).visibility = View.GONE

                                    // Unconfirmed one-dose booking in the default branch.
                                    val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                    txt_main_title_schedule.text = vaccinationContent?.scheduledDateLabel

                                    val txt_hour_schedule_title = requireView().findViewById<TextView>(R.id.lbl_hour_schedule_title)
                                    txt_hour_schedule_title.text = vaccinationContent?.hourLabel

                                    val txt_date_schedule_details_title = requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_title)
                                    txt_date_schedule_details_title.text = AppData.shared.commonContent?.dateLabel

                                    val txt_location_detail_title = requireView().findViewById<TextView>(R.id.lbl_location_detail_title)
                                    txt_location_detail_title.text = AppData.shared.commonContent?.locationLabel

                                    val txt_reminder_schedule_title = requireView().findViewById<TextView>(R.id.lbl_reminder_schedule_title)
                                    txt_reminder_schedule_title.text = vaccinationContent?.scheduleAnotherDateLabel

                                    val txt_reminder_schedule_content = requireView().findViewById<TextView>(R.id.lbl_reminder_schedule_content)
                                    txt_reminder_schedule_content.text = vaccinationContent?.timeVaccinatedAlreadyExpired

                                    val btn_cancel_appoiment = requireView().findViewById<Button>(R.id.btn_cancel_appoiment)
                                    btn_cancel_appoiment.text = vaccinationContent?.cancelMyAppointmentLabel

                                    // The hour detail shows the 12-hour text.
                                    requireView().findViewById<TextView>(R.id.lbl_hour_schedule_content).text = timeReservation

                                    //convertir dia en espa;ol a numero
                                    val dateReservationViewText = if (AppData.shared.language == "en"){
                                        // Unlike the second-date branch, the date detail here is
                                        // formatted by language and given slashes.
                                        DateUtils.convertDateOtherFormatEN(dateReservation)
                                    }else{
                                        DateUtils.convertDateOtherFormat(dateReservation)
                                    }

                                    // Written with slashes in place of dashes.
                                    requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_content).text = dateReservationViewText.replace("-","/",false)

                                    requireView().findViewById<TextView>(R.id.lbl_location_detail_content).text = moduleName

                                    //mostrar recordatorio si la fecha de la cita ya pasó
                                    if(DateUtils.getDateFromString(responseStartDate,"yyyy-MM-dd HH:mm:ss")?.let { timeValidToShow.time.after(it) } == true){
                                        // A passed start shows the reminder, a new title and the
                                        // "another date" edit label; an unparsable start keeps it
                                        // hidden.
                                        requireView().findViewById<LinearLayout>(R.id.reminder_schedule_layout).visibility = View.VISIBLE

                                        val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                        txt_main_title_schedule.text = vaccinationContent?.scheduledVaccinationLabel



                                        val btn_edit_schedule = requireView().findViewById<Button>(R.id.btn_edit_schedule)
                                        btn_edit_schedule.text = vaccinationContent?.scheduleAnotherDateLabel



                                    }else{
                                        // A future start hides the reminder and keeps the usual
                                        // labels.
                                        requireView().findViewById<LinearLayout>(R.id.reminder_schedule_layout).visibility = View.GONE

                                        val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                        txt_main_title_schedule.text = vaccinationContent?.scheduledDateLabel




                                        val btn_edit_schedule = requireView().findViewById<Button>(R.id.btn_edit_schedule)
                                        btn_edit_schedule.text = vaccinationContent?.editScheduleLabel



                                    }

                                    // Edit and cancel stay visible for an unconfirmed booking.
                                    requireView().findViewById<Button>(R.id.btn_edit_schedule).visibility = View.VISIBLE

                                    // The cancel button sends a delete for the id held in the save
                                    // request.
                                    requireView().findViewById<Button>(R.id.btn_cancel_appoiment).visibility = View.VISIBLE

                                }
                            }
                        }
                        //--------------------------------2--------------------------------
                        if (applicationNumber == 1){
                            //--------------------------------2a--------------------------------
                            //primera cita Esquema de 2 dosis
                            if(requiredDosis == 2){

                                // Two doses, first application.
                                eventFrom = "12"
                                //ocultar imagen de estatus y label
                                requireView().findViewById<ImageView>(R.id.icon_top_title).visibility = View.GONE
                                requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle).visibility = View.GONE
                                val txtapplications = requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle)
                                txtapplications.text = vaccinationContent?.applicationsLabel
                                // Confirmed first of two doses: progress summary plus a prompt to
                                // book the second.
                                if(assistanceConfirmed==true){
                                    //--------------------------------2A--------------------------------
                                    //mostrar imagen de estatus y label
                                    requireView().findViewById<ImageView>(R.id.icon_top_title).visibility = View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle).visibility = View.VISIBLE
                                    val txtapplications = requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle)
                                    txtapplications.text = vaccinationContent?.applicationsLabel
                                    //MainArea
                                    requireView().findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.VISIBLE
                                    //SecondArea
                                    requireView().findViewById<LinearLayout>(R.id.second_details_area).visibility = View.GONE


                                    val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                    txt_main_title_schedule.text = vaccinationContent?.yourVaccine


                                    val txt_hour_schedule_title = requireView().findViewById<TextView>(R.id.lbl_hour_schedule_title)
                                    // Vaccine name as the hour row's title, with the progress text
                                    // as its value.
                                    txt_hour_schedule_title.text = vaccineMark

                                    val txt_hour_schedule_content = requireView().findViewById<TextView>(R.id.lbl_hour_schedule_content)
                                    // Progress text, such as "1 <separator label> 2".
                                    txt_hour_schedule_content.text = statusCounter

                                    //mostrar imagen de estatus y label
                                    requireView().findViewById<ImageView>(R.id.icon_top_title).visibility = View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle).visibility = View.VISIBLE
                                    val txtapplicationsSubtitle = requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle)
                                    txtapplicationsSubtitle.text = vaccinationContent?.applicationsLabel


                                    val txt_date_schedule_details_title = requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_title)
                                    // The first-application heading labels the stored date.
                                    txt_date_schedule_details_title.text = vaccinationContent?.firtsApplicationsDateLabel

                                    val txt_location_detail_title = requireView().findViewById<TextView>(R.id.lbl_location_detail_title)
                                    txt_location_detail_title.text = AppData.shared.commonContent?.locationLabel


                                    val txt_reminder_schedule_title = requireView().findViewById<TextView>(R.id.lbl_reminder_schedule_title)
                                    txt_reminder_schedule_title.text = vaccinationContent?.scheduledVaccinationLabel

                                    val txt_reminder_schedule_content = requireView().findViewById<TextView>(R.id.lbl_reminder_schedule_content)
                                    // The reminder asks for the second vaccination.
                                    txt_reminder_schedule_content.text = vaccinationContent?.dontForgetScheduleSecondVacciantion


                                    val btn_cancel_appoiment = requireView().findViewById<Button>(R.id.btn_cancel_appoiment)
                                    btn_cancel_appoiment.text = vaccinationContent?.cancelMyAppointmentLabel

                                    //convertir dia en espa;ol a numero
                                    val dateReservationViewText = if (AppData.shared.language == "en"){
                                        // Formatted by language in this branch.
                                        DateUtils.convertDateOtherFormatEN(dateReservation)
                                    }else{
                                        DateUtils.convertDateOtherFormat(dateReservation)
                                    }

                                    // Shown with slashes in place of dashes.
                                    requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_content).text = dateReservationViewText.replace("-","/",false)

                                    requireView().findViewById<TextView>(R.id.lbl_location_detail_content).text = moduleName
                                    // The reminder is set visible unconditionally in this case.
                                    requireView().findViewById<LinearLayout>(R.id.reminder_schedule_layout).visibility = View.VISIBLE

                                    val btn_edit_schedule = requireView().findViewById<Button>(R.id.btn_edit_schedule)
                                    // The edit button becomes the second-dose booking entry.
                                    btn_edit_schedule.text = vaccinationContent?.scheduleSecondVaccinationLabel

                                    requireView().findViewById<Button>(R.id.btn_edit_schedule).visibility = View.VISIBLE

                                    // Cancel is hidden once the first dose is confirmed.
                                    requireView().findViewById<Button>(R.id.btn_cancel_appoiment).visibility = View.GONE

                                }else{
                                    //--------------------------------2B--------------------------------
                                    //MainArea
                                    requireView().findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.VISIBLE
                                    //SecondArea
                                    requireView().findViewById<LinearLayout>(R.id.second_details_area).visibility = View.GONE

                                    val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                    // Unconfirmed first of two doses.
                                    txt_main_title_schedule.text = vaccinationContent?.scheduledFirstApplicationDateLabel

                                    val txt_hour_schedule_title = requireView().findViewById<TextView>(R.id.lbl_hour_schedule_title)
                                    txt_hour_schedule_title.text = vaccinationContent?.hourLabel

                                    val txt_date_schedule_details_title = requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_title)
                                    txt_date_schedule_details_title.text = AppData.shared.commonContent?.dateLabel

                                    val txt_location_detail_title = requireView().findViewById<TextView>(R.id.lbl_location_detail_title)
                                    txt_location_detail_title.text = AppData.shared.commonContent?.locationLabel

                                    val txt_reminder_schedule_title = requireView().findViewById<TextView>(R.id.lbl_reminder_schedule_title)
                                    txt_reminder_schedule_title.text = vaccinationContent?.scheduleAnotherDateLabel

                                    val txt_reminder_schedule_content = requireView().findViewById<TextView>(R.id.lbl_reminder_schedule_content)
                                    // Reminder text repeats the first-application heading.
                                    txt_reminder_schedule_content.text = vaccinationContent?.firtsApplicationsDateLabel


                                    val btn_cancel_appoiment = requireView().findViewById<Button>(R.id.btn_cancel_appoiment)
                                    btn_cancel_appoiment.text = vaccinationContent?.cancelMyAppointmentLabel

                                    // The hour detail shows the 12-hour text.
                                    requireView().findViewById<TextView>(R.id.lbl_hour_schedule_content).text = timeReservation

                                    //convertir dia en espa;ol a numero
                                    val dateReservationViewText = if (AppData.shared.language == "en"){
                                        // Formatted by language before the slashes are applied.
                                        DateUtils.convertDateOtherFormatEN(dateReservation)
                                    }else{
                                        DateUtils.convertDateOtherFormat(dateReservation)
                                    }

                                    requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_content).text = dateReservationViewText.replace("-","/",false)

                                    requireView().findViewById<TextView>(R.id.lbl_location_detail_content).text = moduleName

                                    //mostrar recordatorio si la fecha de la cita ya pasó
                                    val timeValidToShow: Calendar = Calendar.getInstance()
                                    // The reminder depends on whether the full start timestamp has
                                    // passed; an unparsable one keeps it hidden.
                                    if(DateUtils.getDateFromString(responseStartDate,"yyyy-MM-dd HH:mm:ss")?.let { timeValidToShow.time.after(it) } == true){
                                        requireView().findViewById<LinearLayout>(R.id.reminder_schedule_layout).visibility = View.VISIBLE



                                        val btn_edit_schedule = requireView().findViewById<Button>(R.id.btn_edit_schedule)
                                        btn_edit_schedule.text = vaccinationContent?.scheduleAnotherDateLabel



                                    }else{
                                        requireView().findViewById<LinearLayout>(R.id.reminder_schedule_layout).visibility = View.GONE




                                        val btn_edit_schedule = requireView().findViewById<Button>(R.id.btn_edit_schedule)
                                        btn_edit_schedule.text = vaccinationContent?.editScheduleLabel



                                    }

                                    // Edit and cancel are both offered.
                                    requireView().findViewById<Button>(R.id.btn_edit_schedule).visibility = View.VISIBLE

                                    // The cancel button deletes by the id copied into the save
                                    // request.
                                    requireView().findViewById<Button>(R.id.btn_cancel_appoiment).visibility = View.VISIBLE


                                }
                            }
                        }
                        //--------------------------------3--------------------------------
                        if (applicationNumber == 2){
                            //--------------------------------3a--------------------------------
                            //Segunda cita Esquema de 2 dosis
                            if(requiredDosis == 2){
                                // Two doses, second application.
                                eventFrom = "22"
                                //ocultar imagen de estatus y label
                                requireView().findViewById<ImageView>(R.id.icon_top_title).visibility = View.GONE
                                requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle).visibility = View.GONE
                                val txtapplications = requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle)
                                txtapplications.text = vaccinationContent?.applicationsLabel

                                // Confirmed second dose: summary only, with no buttons.
                                if(assistanceConfirmed==true){
                                    //--------------------------------3A--------------------------------
                                    //MainArea
                                    requireView().findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.GONE
                                    //SecondArea
                                    requireView().findViewById<LinearLayout>(R.id.second_details_area).visibility = View.VISIBLE


                                    // Vaccine name in the summary.
                                    requireView().findViewById<TextView>(R.id.second_vaccination_mark).text = vaccineMark

                                    val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                    txt_main_title_schedule.text = vaccinationContent?.yourVaccine

                                    val txt_count_applications_title_schedule = requireView().findViewById<TextView>(R.id.lbl_count_applications_title_schedule)
                                    txt_count_applications_title_schedule.text = vaccinationContent?.applicationsLabel

                                    // Progress text in the summary.
                                    requireView().findViewById<TextView>(R.id.lbl_count_applications_content_schedule).text = statusCounter

                                    val txt_vaccionation_date_title_schedule = requireView().findViewById<TextView>(R.id.lbl_vaccionation_date_title_schedule)
                                    txt_vaccionation_date_title_schedule.text = vaccinationContent?.secondApplication

                                    // Date part of the module schedule's start.
                                    val dateAssistance = dateReservation
                                    //convertir dia en espa;ol a numero
                                    val dateConfirmViewText = if (AppData.shared.language == "en"){
                                        // Formatted by language.
                                        DateUtils.convertDateOtherFormatEN(dateAssistance)
                                    }else{
                                        DateUtils.convertDateOtherFormat(dateAssistance)
                                    }

                                    // Shown with slashes.
                                    requireView().findViewById<TextView>(R.id.lbl_vaccionation_date_content_schedule).text= dateConfirmViewText.replace("-","/",false)

                                    val txt_vaccionation_location_title = requireView().findViewById<TextView>(R.id.lbl_vaccionation_location_title)
                                    txt_vaccionation_location_title.text = AppData.shared.commonContent?.locationLabel

                                    requireView().findViewById<TextView>(R.id.lbl_vaccionation_location_content).text = moduleName


                                    // Cancel hidden.
                                    requireView().findViewById<Button>(R.id.btn_cancel_appoiment).visibility = View.GONE

                                    // Edit hidden too, so the screen offers no further action for
                                    // this reservation.
                                    requireView().findViewById<Button>(R.id.btn_edit_schedule).visibility = View.GONE
                                }else{
                                    //--------------------------------3B--------------------------------
                                    //MainArea
                                    requireView().findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.VISIBLE
                                    //SecondArea
                                    requireView().findViewById<LinearLayout>(R.id.second_details_area).visibility = View.GONE


                                    val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                    // Unconfirmed second dose.
                                    txt_main_title_schedule.text = vaccinationContent?.scheduledSecondApplicationDateLabel

                                    val txt_hour_schedule_title = requireView().findViewById<TextView>(R.id.lbl_hour_schedule_title)
                                    txt_hour_schedule_title.text = vaccinationContent?.hourLabel

                                    // The 12-hour text in the hour detail.
                                    requireView().findViewById<TextView>(R.id.lbl_hour_schedule_content).text = timeReservation

                                    val txt_date_schedule_details_title = requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_title)
                                    txt_date_schedule_details_title.text = AppData.shared.commonContent?.dateLabel

                                    //convertir dia en espa;ol a numero
                                    val dateReservationViewText = if (AppData.shared.language == "en"){
                                        // Formatted by language.
                                        DateUtils.convertDateOtherFormatEN(dateReservation)
                                    }else{
                                        DateUtils.convertDateOtherFormat(dateReservation)
                                    }

                                    requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_content).text = dateReservationViewText.replace("-","/",false)

                                    val txt_location_detail_title = requireView().findViewById<TextView>(R.id.lbl_location_detail_title)
                                    txt_location_detail_title.text = AppData.shared.commonContent?.locationLabel

                                    requireView().findViewById<TextView>(R.id.lbl_location_detail_content).text = moduleName


                                    val btn_edit_schedule = requireView().findViewById<Button>(R.id.btn_edit_schedule)
                                    // Only the edit label is offered.
                                    btn_edit_schedule.text = vaccinationContent?.editScheduleLabel




                                    val btn_cancel_appoiment = requireView().findViewById<Button>(R.id.btn_cancel_appoiment)
                                    btn_cancel_appoiment.text = vaccinationContent?.cancelMyAppointmentLabel

                                    // Edit stays visible.
                                    requireView().findViewById<Button>(R.id.btn_edit_schedule).visibility = View.VISIBLE

                                    // Cancel stays hidden for the second application.
                                    requireView().findViewById<Button>(R.id.btn_cancel_appoiment).visibility = View.GONE
                                }
                            }
                        }
                        // Applies the reservation to whatever adapters exist and refreshes the
                        // button.
                        setDefaultValuesLoaded()
                    }else{
                        //+2 dosis
                        val view = this.view
                        if (view != null) {
                            // More than two doses returns to the vaccination menu when the view
                            // exists.
                            view.findNavController().navigate(R.id.vaccinationFmnt)
                        }
                        PopUpMessage.showMessage(activityParent as Activity,AppData.shared.commonContent?.anUnexpectedErrorOccurredPleaseTryAgainLaterLabel.toString(), "red")

                    }
                }else{
                    //Esquema de 0 dosis (ya no se vacuna)
                    val view = this.view
                    if (view != null) {
                        // Zero or unknown dose count returns the same way.
                        view.findNavController().navigate(R.id.vaccinationFmnt)
                    }
                    // Same error message for both error cases.
                    PopUpMessage.showMessage(activityParent as Activity,AppData.shared.commonContent?.anUnexpectedErrorOccurredPleaseTryAgainLaterLabel.toString(), "red")
                }



            } else if (Utilities.isOnline(activityParent)) {
                // No reservation: the empty booking form is shown.
                requireView().findViewById<LinearLayout>(R.id.main_schedule_layout).visibility=View.VISIBLE
                requireView().findViewById<Button>(R.id.btn_vaccination_schedule).visibility = View.VISIBLE

                requireView().findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.GONE

                requireView().findViewById<LinearLayout>(R.id.second_details_area).visibility = View.GONE

                // No existing reservation id in the request.
                scheduleReservationSaveEdit?.idScheduledVaccineReservation = null
                scheduleReservationSaveEdit?.application = 1
                // Named for replay before the call.
                whoCallMe = "getAllModulesByHeadquarter"
                // The modules callback shows the form and builds the location list.
                presenter.getAllModulesByHeadquarter(AppData.shared.idHeadquarter?.toInt())

            } else {
                // Offline: only the no-internet message.
                Utilities.showMessageNoInternet(activityParent as Activity)
            }
        }
    }


    /**
     * Rebuilds the hour list for the chosen module and date. Any earlier hour choice and its times
     * are cleared first, so the schedule button stays disabled until setDefaultValuesLoaded
     * reselects the stored hour or the user taps one.
     */
    override fun onFinishedGetAllPeriodsByDate(response: RequestGetAllPeriodsByDate?) {

        // Both hour lists are emptied together, keeping them index-aligned for onClick.
        vaccinationHoursList.clear()
        vaccinationScheduleHoursAdapter = null
        // The previous hour no longer applies to the new list.
        hourSelected = null
        listPeriods.clear()
        // The save request loses its times until an hour is chosen again.
        scheduleReservationSaveEdit?.startDate = null
        scheduleReservationSaveEdit?.endDate = null

        // The full list is refilled below from this response only.
        vaccinationHoursFullDataList.clear()


        // Both null and empty data go to the no-data branch.
        if (response?.data != null&&response?.data?.size != 0) {
            val data: List<PeriodTime>? = response.data
            if (data!= null) {
                // Detaches the old list from the view while the new one is built; the adapter
                // field is already null here.
                view!!.findViewById<RecyclerView>(R.id.rv_hours)?.adapter = vaccinationScheduleHoursAdapter
                // Holds time texts already seen, so each range becomes one row.
                val hasMapHours = hashMapOf<String, String>()
                var currentHour: String
                if (data.size != 0) {
                    // hours repeated across periods are listed only once
                    for (period in data) {
                        // Every period goes into the full list; only the first period for each
                        // time text becomes a row.
                        vaccinationHoursFullDataList.add(period)
                        // For example, periods 09:00-09:30 in schedule 5, 09:00-09:30 in schedule
                        // 6 and 10:00-10:30 give two rows. The first row's PeriodData keeps
                        // schedule 5.
                        currentHour = "${(period.startTime)} - ${(period.endTime)}"
                        // The row and its PeriodData are added in the same step, which keeps both
                        // lists index-aligned.
                        if (!hasMapHours.containsKey(currentHour)) {
                            vaccinationHoursList.add(
                                VaccinationPlace(
                                    "${(period.startTime)} - ${(period.endTime)}",
                                    false
                                )
                            )
                            // Raw start and end times are kept for building the save timestamps on
                            // tap.
                            this.listPeriods.add(
                                PeriodData(
                                    period.idVaccinemoduleSchedule,
                                    period.startTime,
                                    period.endTime
                                )
                            )
                        }
                        // Recorded after the check, so any later duplicate is skipped.
                        hasMapHours[currentHour] = currentHour
                    }
                }
                // Built over the new rows with this fragment as listener, so a tap on an hour
                // reaches onClick.
                vaccinationScheduleHoursAdapter =
                    VaccinationAdapter(
                        this@VaccinationScheduleFmnt.activityParent,
                        vaccinationHoursList,
                        this@VaccinationScheduleFmnt,
                        true
                    )
                // Attached with a fresh layout manager each time the adapter is replaced.
                view!!.findViewById<RecyclerView>(R.id.rv_hours)?.adapter = vaccinationScheduleHoursAdapter
                view!!.findViewById<RecyclerView>(R.id.rv_hours)?.layoutManager = LinearLayoutManager(this@VaccinationScheduleFmnt.activityParent)
                view!!.findViewById<RecyclerView>(R.id.rv_hours)?.adapter?.notifyDataSetChanged()
                // The hour title and list are shown and the no-data view hidden.
                view!!.findViewById<TextView>(R.id.lbl_select_hour_title).visibility = View.VISIBLE
                view!!.findViewById<RecyclerView>(R.id.rv_hours).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.GONE
            } else {
                // Shown instead of the list when no data list could be read.
                view!!.findViewById<TextView>(R.id.lbl_select_hour_title).visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.rv_hours).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE
            }

            // Reselects the stored reservation's hour now that the hour adapter exists.
            setDefaultValuesLoaded()
            checkEnableScheduleButton()

        }else {
            // Empty result: the list is hidden and the no-data view shown.
            view!!.findViewById<TextView>(R.id.lbl_select_hour_title).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.rv_hours).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE
            // Only two result keys have a message; any other key leaves just the no-data view.
            when (response?.message) {

                "scheduleCapacityFull" -> PopUpMessage.showMessage(
                    this.activityParent,
                    externalVisitsContent?.scheduleCapacityFull.toString(),
                    "red"
                )

                "scheduleNotConfigured" -> PopUpMessage.showMessage(
                    this.activityParent,
                    externalVisitsContent?.scheduleNotConfigured.toString(),
                    "red"
                )
            }

        }

        // Re-evaluated on both paths, so an empty result leaves the button disabled.
        checkEnableScheduleButton()

    }

    override fun onFinishedDeleteScheduleReservation(data: String?) {
        // Leaves the screen only when the delete returned a result and the view still exists; a
        // null result does nothing.
        if ((data != null)&&(view!=null)) {
            view!!.findNavController().navigate(R.id.btn_back)
        }
    }

    /**
     * Known failure keys show a message and leave the form as it is. Any other non-null result
     * hides every section and refetches the last reservation, whose callback redraws the layout. A
     * null result does nothing.
     */
    override fun onFinishedSaveEditScheduleReservation(data: String?) {
        if (data!=null) {
            // The first three keys pick a message; the texts come from the two localized content
            // sets.
            when (data) {
                "fullSchedule" -> {
                    PopUpMessage.showMessage(this.activityParent, externalVisitsContent?.scheduleCapacityFull.toString(),"red")
                }
                "noValidFetchParam" -> {
                    PopUpMessage.showMessage(this.activityParent, vaccinationContent?.noValidFetchParam.toString(),"red")
                }
                "notFound" -> {
                    PopUpMessage.showMessage(this.activityParent, vaccinationContent?.notFound.toString(),"red")
                }
            else->{
                    // Only online; otherwise the form stays in place and the no-internet message
                    // appears.
                    if (Utilities.isOnline(activityParent) ){
                        // Everything is hidden until the reservation callback chooses the new
                        // layout.
                        view!!.findViewById<LinearLayout>(R.id.main_schedule_layout).visibility = View.GONE
                        view!!.findViewById<Button>(R.id.btn_vaccination_schedule).visibility = View.GONE
                        view!!.findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.GONE
                        view!!.findViewById<LinearLayout>(R.id.second_details_area).visibility = View.GONE
                        // Named before the call so a 401 during the fetch can replay it.
                        whoCallMe = "getLastReservationByUser"
                        presenter.getLastReservationByUser(AppData.shared.employeeId?.toInt())
                    }else{
                        Utilities.showMessageNoInternet(activityParent)
                    }
                }
            }
        }
    }

    /**
     * Handles taps from both adapters through one callback. A position of -3 takes the location
     * text from the tapped view. Otherwise, a text found in modulesHashMap marks a module and
     * requests its hours, and any other text is treated as an hour row.
     */
    override fun onClick(vista: View, posicion: Int) {

        if (posicion == -3) {
            // The location comes from the tapped view's text, not from a list index.
            this.locationSelected = vista.findViewById<TextView>(R.id.lbl_place_vaccination_description).text.toString()
            view!!.findViewById<TextView>(R.id.lbl_location_schedule_content).text = this.locationSelected
            // Kept so the popup opens with this location as its current choice.
            currentLocationSelected = locationSelected
            // A new location discards the hour list and the chosen hour, which disables the
            // button.
            vaccinationHoursList.clear()
            vaccinationScheduleHoursAdapter = null
            view!!.findViewById<RecyclerView>(R.id.rv_hours)?.adapter = vaccinationScheduleHoursAdapter
            // The save request still holds its old times; only the hour choice is cleared.
            hourSelected = null

            // The hour title is hidden until a periods response fills the list again.
            view!!.findViewById<TextView>(R.id.lbl_select_hour_title).visibility = View.GONE
        }else{


            // The trimmed row text decides the kind of tap, so an hour text must never equal a
            // module name.
            var itemselected = vista.findViewById<TextView>(R.id.lbl_place_vaccination_description).text.toString().trim()

            // A module name: mark it and request that module's hours.
            if (this.modulesHashMap.containsKey(itemselected)){

                // Assumes the tapped position indexes modulesList, meaning the popup shows the
                // modules in list order.
                val moduleSelected = modulesList[posicion]

                // A module chosen from the list replaces any location set through the -3 path.
                currentLocationSelected = null

                this.vaccinationModulesAdapter?.items?.forEach {

                    // Marks only rows whose name equals the tapped one, clearing every other mark.
                    it.selected  = moduleSelected.placeDescription == it.placeDescription

                    if (it.selected) {
                        locationSelected = moduleSelected.placeDescription
                        view!!.findViewById<TextView>(R.id.lbl_location_schedule_content).text = locationSelected
                    }
                }
                // The id is looked up by the marked name. If no row matched, locationSelected
                // keeps its old value, and so does the lookup.
                idModuleSelected = this.modulesHashMap[locationSelected]

                // Hours are only requested when a date is also set.
                if (idModuleSelected != null&&datefilterSelected != null){


                    if (Utilities.isOnline(activityParent) ){
                        // Named before the call so a 401 can replay it with the module and date
                        // fields.
                        whoCallMe = "getAllPeriodsByDate"
                        // validate schedule exist
                        if (AppData.shared.idVaccineTypeSchedule != null ) {
                            // With a shared vaccine type id, that id and the stored reservation's
                            // module schedule id are sent along.
                            presenter.getAllPeriodsByDate(
                                AppData.shared.idHeadquarter?.toInt(),
                                idModuleSelected,
                                datefilterSelected,
                                AppData.shared.idVaccineTypeSchedule,
                                AppData.shared.requestGetLastScheduleReservationByUser?.data?.vaccineModuleSchedule?.id)
                        }else{
                            // Without one, only the headquarters, module and date are sent.
                            presenter.getAllPeriodsByDate(
                                AppData.shared.idHeadquarter?.toInt(),
                                idModuleSelected,
                                datefilterSelected,
                                null,
                                null)
                        }
                    }else{
                        // Offline: the module stays marked, but no hours are loaded.
                        Utilities.showMessageNoInternet(activityParent)
                    }
                }


            }else{

                // The position indexes vaccinationHoursList and listPeriods alike, since they are
                // built in step.
                val hourDataSelected = vaccinationHoursList[posicion]
                // Marks the tapped row and clears the others; the chosen text and module schedule
                // id come from the marked row.
                this.vaccinationScheduleHoursAdapter?.items?.forEach {
                    it.selected  = hourDataSelected.placeDescription == it.placeDescription
                    if (it.selected){
                        hourSelected = hourDataSelected.placeDescription
                        // listPeriods holds one entry per distinct time range, in the rows' order,
                        // so the index gives the module schedule of the tapped row.
                        scheduleReservationSaveEdit?.idVaccineModuleSchedule = listPeriods[posicion].idVaccineModuleSchedule
                    }
                }

                // The save times join the filter date with the period time and a seconds suffix,
                // so "09:30" becomes "<date> 09:30:00".
                this.scheduleReservationSaveEdit?.startDate = "${this.datefilterSelected} ${this.listPeriods[posicion].startDate}:00"
                // The end time is built the same way from the period's end.
                this.scheduleReservationSaveEdit?.endDate = "${this.datefilterSelected} ${this.listPeriods[posicion].endDate}:00"

                // Reattaching the adapter and notifying it redraws the marks.
                view!!.findViewById<RecyclerView>(R.id.rv_hours)?.adapter = this.vaccinationScheduleHoursAdapter
                view!!.findViewById<RecyclerView>(R.id.rv_hours)?.adapter?.notifyDataSetChanged()

                // Jumps to the tapped row without animation.
                this.setCurrentItem(posicion, false)

            }

        }

        // Every tap path ends by re-evaluating the schedule button.
        checkEnableScheduleButton()
    }

    /**
     * Holds the module schedule id and the raw start and end times of one hour row. The
     * SerializedName keys are the JSON names Gson uses if it is serialized.
     */
    private class PeriodData(idScheduleModule:Int,fromDate:String, toDate:String){

        @SerializedName("idVaccineModuleSchedule")
        var idVaccineModuleSchedule:Int = idScheduleModule

        @SerializedName("startDate")
        var startDate:String = fromDate

        @SerializedName("endDate")
        var endDate:String = toDate
    }


    /**
     * Scrolls the hour list to a position. An absent list is skipped through the safe calls.
     */
    private fun setCurrentItem(position: Int, smooth: Boolean) {
        val headquartersRecycle: RecyclerView? = requireView().findViewById(R.id.rv_hours)
        if (smooth) headquartersRecycle?.smoothScrollToPosition(position) else headquartersRecycle?.scrollToPosition(position)
    }

    /**
     * Turns a 24-hour value into 12-hour text with two-digit minutes. (9, 5) gives "09:05 a.m",
     * (12, 0) gives "12:00 p.m", (14, 5) gives "02:05 p.m", (22, 0) gives "10:00 p.m" and (24, 15)
     * gives "12:15 a.m". Hours below 10 after any subtraction are zero-padded.
     */
    private fun getHourFormat(hour:Int, minutes:Int) : String{
        var hourNew = ""
        // One-digit minutes get a leading zero, so 5 becomes "05".
        val minutesNew:String = if(minutes.toString().count() < 2){
            "0$minutes"
        }else{
            "$minutes"
        }
        when (hour) {
            // Noon keeps 12 and is marked p.m.
            12 -> {
                hourNew = "$hour:${minutesNew} p.m"
            }
            24 -> {
                // 24 is halved to 12 and marked a.m.
                hourNew = "${hour/2}:${minutesNew} a.m"
            }
            else -> {
                // Hours 13 to 23 lose 12 and are marked p.m; 13 becomes "01", while 22 stays two
                // digits as "10".
                hourNew = if(hour > 12) {
                    if((hour-12)<10){
                        "0${(hour-12)}:${minutesNew} p.m"
                    }else{
                        "${(hour-12)}:${minutesNew} p.m"
                    }
                }else{
                    // Hours 0 to 11 keep their value and are marked a.m; 0 becomes "00".
                    if(hour > 9){
                        "${hour}:${minutesNew} a.m"
                    }else{
                        "0${hour}:${minutesNew} a.m"
                    }
                }
            }
        }
        return hourNew.toString()
    }

    /**
     * Successful re-login: stores the new token and tenant, then replays the pending request.
     */
    override fun onOk(response: Any, token: String, tenantId: String) {
        TokenManager.setTokenAuth(token)
        SharedPreferencesUtils.setProfileData("tenantId", tenantId)
        recall()
    }

    override fun onOkGuard(response: Any, token: String, tenantId: String) {
    }

    override fun onNewPasswordRequired(response: Any?) {
    }

    /**
     * A cancelled login only closes the progress dialog opened for the 401; nothing is replayed.
     */
    override fun onCancel(response: Any?) {
        progressUtils.dismissProgress()
    }

    override fun onPasswordChanged(response: Boolean?, token: String?, tenantId: String?) {
    }

    override fun onPasswordChangedGuard(response: Boolean?, token: String, tenantId: String) {
    }

    // Repeats the request that was pending when the session had to be refreshed
    private fun recall() {
        // Replays by name. A null name, or a name without a branch here (such as the one set
        // before a delete), replays nothing.
        whoCallMe?.let {whoCall->
            when(whoCall){
                "getLastReservationByUser" ->{
                    // Repeats the reservation fetch, whose callback redraws the whole layout.
                    presenter.getLastReservationByUser(AppData.shared.employeeId?.toInt())
                }
                "getAllModulesByHeadquarter" -> {
                    // Repeats the modules fetch, which rebuilds the location list.
                    presenter.getAllModulesByHeadquarter(AppData.shared.idHeadquarter?.toInt())
                }
                "getAllPeriodsByDate" -> {
                    // The repeated periods request uses dateReservation, which onAccept and
                    // initEditSchedule keep in step with the chosen date.
                    if(AppData.shared.idVaccineTypeSchedule != null){
                        presenter.getAllPeriodsByDate(AppData.shared.idHeadquarter?.toInt(),this.idModuleSelected,this.dateReservation,AppData.shared.idVaccineTypeSchedule,AppData.shared.requestGetLastScheduleReservationByUser?.data?.vaccineModuleSchedule?.id)
                    }else{
                        presenter.getAllPeriodsByDate(AppData.shared.idHeadquarter?.toInt(),this.idModuleSelected,this.dateReservation, null, null)
                    }
                }
                "Edit" -> {
                    // "Edit" replays both requests of initEditSchedule, but takes the module and
                    // date from the current fields and the type from the shared vaccine type id,
                    // not from the stored reservation.
                    presenter.getAllModulesByHeadquarter(AppData.shared.idHeadquarter?.toInt())
                    if(AppData.shared.idVaccineTypeSchedule != null){
                        presenter.getAllPeriodsByDate(AppData.shared.idHeadquarter?.toInt(),this.idModuleSelected,this.dateReservation,AppData.shared.idVaccineTypeSchedule,AppData.shared.requestGetLastScheduleReservationByUser?.data?.vaccineModuleSchedule?.id)
                    }else{
                        presenter.getAllPeriodsByDate(AppData.shared.idHeadquarter?.toInt(),this.idModuleSelected,this.dateReservation, null, null)
                    }
                }
            }
        }
    }

    /**
     * Receives the picked date as the response's text, shows it in the language's format and, once
     * a module is chosen, requests that day's periods.
     */
    override fun onAccept(response: Any) {
        val date = response.toString()
        // The raw value drives periods requests and the save times.
        datefilterSelected = date
        // Only the label uses the language-specific form.
        val dateView = if(AppData.shared.language == "en"){DateUtils.convertDateOtherFormatEN(date)} else{ DateUtils.convertDateOtherFormat(date)}
        val mDate = DateUtils.getDateFromString(dateView,"yyyy-MM-dd")
        if(AppData.shared.language == "en"){
            DateUtils.getDateWithFormat("MM-dd-yyyy", mDate,Locale.ENGLISH)
        }else{
            DateUtils.getDateWithFormat("dd-MM-yyyy", mDate,Locale.ENGLISH)
        }
        // Kept equal to the filter date for the button check.
        dateSelected = date
        // Shown with slashes in place of dashes.
        requireView().findViewById<TextView>(R.id.lbl_date_schedule_content).text = "$dateView".replace("-","/")
        // Without a module only the date fields change; the hours come with a later module tap.
        if(idModuleSelected != null && datefilterSelected != null) {
            this.dateReservation = date
            this.whoCallMe = "getAllPeriodsByDate"
            // With a stored reservation, its vaccine type and module schedule ids are sent along
            // with the new date.
            if(AppData.shared.requestGetLastScheduleReservationByUser != null){
                presenter.getAllPeriodsByDate(AppData.shared.idHeadquarter?.toInt(),this.idModuleSelected,date,AppData.shared.requestGetLastScheduleReservationByUser?.data?.vaccineModuleSchedule?.vaccineType?.id,AppData.shared.requestGetLastScheduleReservationByUser?.data?.vaccineModuleSchedule?.id)
            }else{
                presenter.getAllPeriodsByDate(AppData.shared.idHeadquarter?.toInt(),this.idModuleSelected,this.dateReservation, null, null)
            }
        }
        // Re-evaluated after every pick. The old hour choice is only cleared once a new periods
        // response arrives.
        checkEnableScheduleButton()
    }

    override fun onAcceptReturned(response: Any) {
    }

    /**
     * Sets the process default locale from the app language and hands the activity context to
     * BaseContextWrapper.wrap with a language tag. Codes other than the four listed fall back to
     * English.
     */
    @SuppressLint("NewApi")
    private fun setBaseContextWrapper() {
        // A new wrapper is created on every call, bound to the current activity.
        baseContextWrapper = BaseContextWrapper(activityParent)
        val context: Context = activityParent
        when (AppData.shared.language) {
            "en" -> {
                // English sets both the default locale and the wrap tag to English.
                Locale.setDefault(Locale.ENGLISH)
                baseContextWrapper.wrap(context, "en")
            }
            "es" -> {
                // Spanish uses the Spain locale and the "es" tag.
                val locale = Locale("es", "ES")
                Locale.setDefault(locale)
                baseContextWrapper.wrap(context, "es")
            }
            "pt" -> {
                val locale = Locale("pt", "PT")
                Locale.setDefault(locale)
                baseContextWrapper.wrap(context, "en")
            }
            "fr" -> {
                Locale.setDefault(Locale.FRANCE)
                baseContextWrapper.wrap(context, "en")
            }
            else -> {
                Locale.setDefault(Locale.ENGLISH)
                baseContextWrapper.wrap(context, "en")
            }
        }
    }

    /**
     * Reapplies the locale on every resume, so a language changed elsewhere takes effect when the
     * screen returns.
     */
    override fun onResume() {
        super.onResume()

        // Skipped while no language is set, leaving the default locale as it was.
        if(AppData.shared.language != null)
            setBaseContextWrapper()
    }

    /**
     * Blanks every field read from a reservation and drops both adapters.
     * onFinishedGetLastReservationScheduleByUser calls it first, so a response without data leaves
     * nothing from the previous one.
     */
    private fun clearReservationData(){
        // Set to an empty code here; the caller immediately sets "00".
        eventFrom = ""
        assistanceConfirmed = false
        vaccineMark = ""
        responseStartDate = ""
        responseEndDate = ""
        moduleName = ""
        timeReservation = ""
        timeReplace = ""
        dateReservation = ""
        periodDays = 0
        requiredDosis =0
        applicationNumber = 0
        statusCounter = ""
        vaccinationScheduleHoursAdapter = null
        vaccinationModulesAdapter = null
    }

}
