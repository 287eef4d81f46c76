/*
 * Runs a multi-step seat reservation flow on one screen: it first lists the employee's current
 * reservations, then lets the user pick a headquarters, a time range (by hours on one day or by
 * whole days), an area and a workstation, and then submits the reservation. Requests are started
 * on the presenter and their results come back through the onFinished callbacks, which update
 * views and may start the next request. The integer stepToShow decides which panel is visible: the
 * Next and back controls change it and then call manageButton or manageBackButton to redraw.
 * Before each request whoCallMe records its name, so recall can repeat that request once a 401 has
 * led to a token refresh or a new login. Labels arrive later from the database listener, so texts
 * read from hotellingContent stay empty or null until it has fired.
 */
package com.braravia.resilient.digital.modules.hotelling.gdc

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.AreasAdapter
import com.braravia.resilient.digital.adapters.ReservationsAdapter
import com.braravia.resilient.digital.adapters.Row
import com.braravia.resilient.digital.adapters.WorkstationsAdapter
import com.braravia.resilient.digital.components.AreasComponent
import com.braravia.resilient.digital.components.DatePickerComponent
import com.braravia.resilient.digital.components.ExtendComponent
import com.braravia.resilient.digital.components.ProgressStepsCircular
import com.braravia.resilient.digital.components.SeatsMapComponent
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DelegateClickListener
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.AreaHotelling
import com.braravia.resilient.digital.models.CommonContent
import com.braravia.resilient.digital.models.HeadquarterAvailable
import com.braravia.resilient.digital.models.HotellingContent
import com.braravia.resilient.digital.models.RequestToReserveWorkstation
import com.braravia.resilient.digital.models.Reservation
import com.braravia.resilient.digital.models.RespServiceGetHeadquartersAvailable
import com.braravia.resilient.digital.models.RespServiceGetReservationOrSeatsHotelling
import com.braravia.resilient.digital.models.RespServiceGetTimeExtend
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.RespServiceReserveHotelling
import com.braravia.resilient.digital.models.Seat
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.models.WorkstationHotelling3
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.BaseContextWrapper
import com.braravia.resilient.digital.utilities.Cognito
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.DateUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.Utilities
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The fragment serves as the presenter's view and as the listener for every component it opens:
 * reservation and area rows (onClick), workstation rows (delegateOnClick), spinners
 * (onItemSelected), the date picker (onAccept), the areas dialog, the extend dialog and the login
 * callback. Because one object receives all of these, the shared fields below (stepToShow, type,
 * whoCallMe, idWorkstation) are the only link between the steps.
 */
class GDCFmnt : Fragment(), GDCContract.View, ClickListener, CognitoCallback,
    AdapterView.OnItemSelectedListener, DialogCallback, AreasComponent.MessageButtonsListener,
    DelegateClickListener, ExtendComponent.ExtendListener {

    /**
     * The presenter is built when the fragment is constructed and receives this fragment as its
     * view, so each request it runs reports back to one of the overridden callbacks in this class.
     */
    private val presenter: GDCContract.Presenter = GDCPresenter(this)
    private var recyclerViewReservations: RecyclerView? = null
    private var layoutManagerReservations: RecyclerView.LayoutManager? = null
    private var adapterReservations: ReservationsAdapter? = null
    private var recyclerViewAreas: RecyclerView? = null
    private var layoutManagerAreas: RecyclerView.LayoutManager? = null
    private var adapterAreas: AreasAdapter? = null
    private var recyclerViewWorkstations: RecyclerView? = null
    private var layoutManagerWorkstations: RecyclerView.LayoutManager? = null
    private var adapterWorkstations: WorkstationsAdapter? = null
    private var spinnerStartTime: Spinner? = null
    private var spinnerEndTime: Spinner? = null
    private var spinnerFacilities: Spinner? = null
    private var spinnerStartTimeLunch: Spinner? = null
    private var spinnerEndTimeLunch: Spinner? = null
    /**
     * Assigned in initViews; showProgress or hideProgress called before then throws, because
     * Kotlin lateinit properties fail when read before they are set.
     */
    lateinit var progressUtils: ProgressUtils
    private var progressStepsCircular: ProgressStepsCircular? = null
    private lateinit var baseContextWrapper: BaseContextWrapper

    private var extendReservationInstructionsLabel: String? = null
    /**
     * Entries currently offered by the two lunch spinners; onItemSelected for the end time and
     * setRangetimes replace it whenever the allowed lunch window changes.
     */
    var rangeTimesMeal: Array<String> = arrayOf("", "")
    /**
     * Index in times of the chosen start time; the end-time branch of onItemSelected uses it as
     * the lower bound when it slices the lunch window.
     */
    private var startTimeRangeMeal: Int = 0

    /**
     * Display strings such as 8:30 am, built by setInitialTime in 5-minute steps. Positions from
     * the start and end spinners index straight into this array, and returnHour reads it, so it
     * must not change between a selection and its conversion.
     */
    private var times = emptyArray<String>()
    /**
     * Rows handed to AreasComponent; the database listener fills it with four options numbered 0
     * to 3 once the labels arrive, so opening the dialog earlier shows an empty list.
     */
    private var areas: MutableList<Row> = mutableListOf()
    /**
     * Workstations of the area last tapped; the same list object is taken from areaSelected, so
     * clearing it after a reservation also empties that area's workstation list.
     */
    private var listWorkstations: MutableList<WorkstationHotelling3>? = ArrayList()
    /**
     * One Row per workstation of the selected area, in the same order as listWorkstations;
     * delegateOnClick relies on a position meaning the same item in both lists.
     */
    var itemsWorkstations: MutableList<Row> = mutableListOf()
    /**
     * lunchFrom and lunchUntil hold the lunch bounds in 24-hour HH:mm form, or null when the
     * chosen spinner entry is blank.
     */
    private var lunchFrom: String? = null
    private var lunchUntil: String? = null
    /**
     * startTime and endTime are the HH:mm values sent when searching by hours; they are derived
     * from the time spinners in onItemSelected.
     */
    private var startTime: String? = null
    private var endTime: String? = null
    /**
     * date, startDate and endDate are yyyy-MM-dd strings: date is the single day for hour
     * bookings, startDate and endDate bound a booking by days.
     */
    private var date: String? = null
    private var startDate: String? = null
    private var endDate: String? = null
    /**
     * Entry time of the chosen headquarters in H:mm form; setInitialTime splits it on the colon to
     * seed the time list.
     */
    private var initialTime: String? = null
    /**
     * Limit from the headquarters configuration; null is stored as 0, and selectDate turns 0 into
     * 10000 before opening the picker, so 0 behaves as no practical limit.
     */
    private var maxReserveDays: Int? = null
    /**
     * Span from the headquarters configuration, passed to every date picker; 0 is treated the same
     * way as for maxReserveDays.
     */
    private var maxPostDays: Int? = null
    /**
     * Working cursors for setInitialTime: both are advanced inside its loops, so after it runs
     * they no longer hold the entry time.
     */
    private var initialHuour: Int? = null
    private var initialMinute: Int? = null
    /**
     * Largest extension offered by the service, filled in onFinishedGetTimeExtend and passed to
     * the extend dialog.
     */
    private var maxHours: Int? = null
    private var maxMinutues: Int? = null
    /**
     * Map image of the selected area; null disables the map link in setupStep3.
     */
    private var imgUrlMap: String? = null
    private var idEmployee: Long? = null
    private var idHeadquarter: Long? = null
    /**
     * Reservation chosen for an extension; set when its extend button is tapped and reused by
     * reserveTimeExtend and by recall.
     */
    private var currentReservationId: Int? = null
    private var workstationSelected: WorkstationHotelling3? = null
    /**
     * Request body filled at step 4; it is replaced by a new instance after a successful
     * reservation so lunch values do not carry into the next booking.
     */
    private var bodyRequestToReserveWorkstation = RequestToReserveWorkstation()
    private var hotellingContent: HotellingContent? = null

    private var startTimeLabel: String? = ""
    private var endTimeLabel: String? = ""
    private var startDateLabel: String? = ""
    private var endDateLabel: String? = ""
    private var facility: String = ""
    private var descArea: String = ""
    private var titleSeatMap: String = ""
    private var messageGeneral: String = ""
    private var notExistsUser: String = ""
    private var pleaseLoginToContinue: String = ""
    private var reservations: List<Reservation>? = ArrayList()
    private var headquartersAvailable: List<HeadquarterAvailable> = ArrayList()
    var listHeadquarters: MutableList<String> = mutableListOf()
    var headquarters = emptyArray<String>()
    var areaSelected: AreaHotelling? = null
    private var hotellingReservationExtendedLabel: String = ""
    private var releaseSeatSuccessLabel: String = ""
    private var title: String = ""
    private var instructions: String = ""
    private var hoursLabel: String = ""
    private var minutesLabel: String = ""
    private var extendLabel: String = ""
    private var requestTimeExtend = ""
    /**
     * The reference is read once when the fragment is created; other parts of the class read
     * AppData.shared.commonContent directly and so see any later replacement, while this field
     * does not.
     */
    private val commonContent = AppData.shared.commonContent

    private var listAreas: MutableList<AreaHotelling>? = ArrayList()
    private lateinit var activityParent: AppCompatActivity

    /**
     * Error labels copied from the hotelling content; getErrorMessage returns one of them for each
     * service error code.
     */
    private var errorHotellingConfigurationNotActiveLabel: String? = null
    private var errorHotellingEmployeeReservationNotFoundLabel: String? = null
    private var errorHotellingConfigurationNotFoundLabel: String? = null
    private var errorHotellingReservationMaxReservationDaysLabel: String? = null
    private var errorHotellingReservationExistsLabel: String? = null
    private var errorHotellingWorkstationNotHotel: String? = null

    private var mapNotAvailableLabel: String? = null

    private var errorHotellingReservationStartDateInPastLabel: String? = null
    private var errorHotellingReservationStartTimeInPastLabel: String? = null
    private var errorHotellingReservationStartDateBeforeEndDateLabel: String? = null
    private var errorHotellingReservationInvalidStartTimeLabel: String? = null
    private var errorHotellingReservationHoursNotSameDayLabel: String? = null
    private var errorHotellingReservationStartTimeBeforeEndTimeLabel: String? = null
    private var errorHotellingReservationExtendedDaysLabel: String? = null
    private var errorHotellingReservationExtendedLimitSurpassedLabel: String? = null

    private var seeMapButtonLabel: String? = null
    private var nextLabel: String? = null
    private var assignSeatLabel: String? = null
    /**
     * Chosen workstation id; enableButton allows Next at step 3 only while this is non-null, and
     * onClick resets it whenever another area is opened.
     */
    private var idWorkstation: Long? = null
    /*progress bar*/
    private var steps: Int = 0
    /**
     * Current step: 0 lists reservations, 1 picks headquarters and time, 2 lists areas, 3 lists
     * workstations and 4 submits. The back control can drive it to -1, which leaves the screen.
     */
    private var stepToShow: Int = 0
    private var idHotellingReservation: String? = null
    /**
     * Positions inside the lunch spinners' current lists, not inside times; manageButton compares
     * them before it searches.
     */
    private var lunchfromPos = 0
    private var lunchUntilPos = 0
    /**
     * HH:mm times cut from the chosen workstation's start and end; step 4 builds the hour booking
     * from these rather than from startTime and endTime.
     */
    private var startTimeSelected: String? = null
    private var endTimeSelected: String? = null
    /**
     * Name of the last request started; recall matches on it, so it must be set before each
     * presenter call that may need repeating after re-authentication.
     */
    private var whoCallMe: String? = null
    private lateinit var extendComponent: ExtendComponent

    /* Areas Tab*/
    private var titleButtonAreas: String? = ""
    /**
     * Which date field the open picker belongs to; onAccept writes the picked date into date,
     * startDate or endDate according to this value.
     */
    private var whoCallDatePicker: String? = null
    /**
     * Booking mode, hours or days, set by the two option rows; it stays null until one is tapped
     * and is cleared again after a successful reservation.
     */
    private var type: String? = null

    private var workAreasAvailableLabel: String? = null

    private var seatSelectLabel: String? = ""
    private var areaSelectLabel: String? = ""
    private var timeSelectTitleLabel: String? = ""
    /**
     * True when the employee already holds reservations; setupStep0 shows the list or the empty
     * state from it.
     */
    private var hasSeatHotelling: Boolean = false

    /**
     * Texts shown to the user for the chosen dates and times; the matching unformatted fields are
     * what the requests send.
     */
    private var dateViewFormat: String? = null
    private var startDateViewFormat: String? = null
    private var startTimeViewFormat: String? = null
    private var endDateViewFormat: String? = null
    private var endTimeViewFormat: String? = null
    private var lunchFromViewFormat: String? = null
    private var lunchUntilViewFormat: String? = null


    // Receives the hotelling texts and fills the screen labels with them
    private val dbUtils = object : DatabaseUtils.LanguageListener {
        // Casts the content to HotellingContent, so any other type throws a ClassCastException.
        // Each label is written through view!!, so this has to run while the fragment's view
        // exists; besides setting texts it caches labels that later steps read, such as the error
        // labels and the extend dialog texts.
        override fun onFinishedGetContent(content: Any?, finished: String?) {
            content?.let {
                hotellingContent = it as HotellingContent

                view!!
                    .findViewById<TextView>(R.id.textView_title_select).setText(hotellingContent?.timeSelectTitleLabel)
                timeSelectTitleLabel = hotellingContent?.timeSelectTitleLabel
                areaSelectLabel = hotellingContent?.areaSelectLabel
                seatSelectLabel = hotellingContent?.seatSelectLabel
                view!!
                    .findViewById<TextView>(R.id.textView_areas).setText(hotellingContent?.workAreasOptionLabel)
                // The third Row argument numbers the options 0 to 3 in this order: work areas,
                // meeting rooms, parking and lockers.
                areas = mutableListOf(
                    Row("${hotellingContent?.workAreasOptionLabel}", false, 0),
                    Row("${hotellingContent?.meetingRoomsOptionLabel}", false, 1),
                    Row("${hotellingContent?.parkingOptionLabel}", false, 2),
                    Row("${hotellingContent?.lockersOptionLabel}", false, 3)
                )
                titleButtonAreas = AppData.shared.commonContent?.okCommonLabel
                view!!
                    .findViewById<TextView>(R.id.textView_for_hours).setText(hotellingContent?.forHoursLabel)
                view!!
                    .findViewById<TextView>(R.id.textView_date_label).setText(hotellingContent?.dateLabel)
                view!!
                    .findViewById<TextView>(R.id.textView_star_time).setText(hotellingContent?.startTimeLabel)
                view!!
                    .findViewById<TextView>(R.id.textView_end_time).setText(hotellingContent?.endTimeLabel)
                view!!
                    .findViewById<TextView>(R.id.textView_start_lunchtime).setText(hotellingContent?.startTimeLabel)
                view!!
                    .findViewById<TextView>(R.id.textView_end_lunchtime).setText(hotellingContent?.endTimeLabel)
                view!!
                    .findViewById<TextView>(R.id.textview_time_matchnote).setText(hotellingContent?.timeMatchNote)
                view!!
                    .findViewById<TextView>(R.id.textView_for_days).setText(hotellingContent?.forCompleteDaysLabel)
                view!!
                    .findViewById<TextView>(R.id.textView_max_of_days).setText(hotellingContent?.maxDaysSelectionLabel?.replace("{N}", "$maxReserveDays"))
                view!!
                    .findViewById<TextView>(R.id.lbl_choose_start_date).setText(hotellingContent?.startDateLabel)
                view!!
                    .findViewById<TextView>(R.id.lbl_choose_end_date).setText(hotellingContent?.endDateLabel)
                // These copies are used by setupStep2 and setupStep3 as column titles, one pair
                // for times and one for dates.
                startDateLabel = "${hotellingContent?.startDateLabel}"
                endDateLabel = "${hotellingContent?.endDateLabel}"
                startTimeLabel = "${hotellingContent?.startTimeLabel}"
                endTimeLabel = "${hotellingContent?.endTimeLabel}"
                view!!
                    .findViewById<TextView>(R.id.textView_date_title).setText(hotellingContent?.dateLabel)
                view!!
                    .findViewById<TextView>(R.id.textView_date_title_seat).setText(hotellingContent?.dateLabel)
                view!!
                    .findViewById<TextView>(R.id.textView_lunchtime).setText(hotellingContent?.addLunchtimeLabel)
                errorHotellingConfigurationNotFoundLabel = hotellingContent?.errorHotellingConfigurationNotFoundLabel
                errorHotellingConfigurationNotActiveLabel = hotellingContent?.errorHotellingConfigurationNotActiveLabel
                errorHotellingReservationExistsLabel = hotellingContent?.errorHotellingReservationExistsLabel
                errorHotellingWorkstationNotHotel = hotellingContent?.errorHotellingWorkstationNotHotel
                errorHotellingReservationHoursNotSameDayLabel = hotellingContent?.errorHotellingReservationHoursNotSameDayLabel
                errorHotellingEmployeeReservationNotFoundLabel = hotellingContent?.errorHotellingEmployeeReservationNotFoundLabel
                errorHotellingReservationExtendedDaysLabel = hotellingContent?.errorHotellingReservationExtendedDaysLabel
                errorHotellingReservationExtendedLimitSurpassedLabel = hotellingContent?.errorHotellingReservationExtendedLimitSurpassedLabel
                errorHotellingReservationStartDateBeforeEndDateLabel = hotellingContent?.errorHotellingReservationStartDateBeforeEndDateLabel
                errorHotellingReservationStartDateInPastLabel = hotellingContent?.errorHotellingReservationStartDateInPastLabel
                errorHotellingReservationMaxReservationDaysLabel = hotellingContent?.errorHotellingReservationMaxReservationDaysLabel
                errorHotellingReservationStartTimeBeforeEndTimeLabel = hotellingContent?.errorHotellingReservationStartTimeBeforeEndTimeLabel
                errorHotellingReservationStartTimeInPastLabel = hotellingContent?.errorHotellingReservationStartTimeInPastLabel
                errorHotellingReservationInvalidStartTimeLabel = hotellingContent?.errorHotellingReservationInvalidStartTimeLabel
                view!!
                    .findViewById<TextView>(R.id.textView_no_seats).setText(hotellingContent?.noAreasAvailableLabel)
                view!!
                    .findViewById<TextView>(R.id.textView_no_seats_selected).setText(hotellingContent?.noReservationsFound)
                nextLabel = AppData.shared.commonContent?.nextCommonLabel
                view!!
                    .findViewById<Button>(R.id.button_hotelling_next).setText(AppData.shared.commonContent?.nextCommonLabel)
                assignSeatLabel = hotellingContent?.assignSeatLabel
                workAreasAvailableLabel = hotellingContent?.workAreasAvailableLabel
                seeMapButtonLabel = hotellingContent?.seeMapButtonLabel
                mapNotAvailableLabel = hotellingContent?.mapNotAvailableLabel
                titleSeatMap = "${hotellingContent?.areaMapLabel}"
                pleaseLoginToContinue = "${AppData.shared.commonContent?.loginToContinueLabel}"
                // Success and extend texts are kept as plain strings because the popups and
                // ExtendComponent take them after this callback has returned.
                hotellingReservationExtendedLabel= "${hotellingContent?.hotellingReservationExtendedLabel}"
                releaseSeatSuccessLabel = "${hotellingContent?.releaseSeatSuccessLabel}"
                extendReservationInstructionsLabel = hotellingContent?.extendReservationInstructionsLabel
                title = "${hotellingContent?.extendReservationButtonLabel}"
                instructions = "${hotellingContent?.extendReservationInstructionsLabel}"
                hoursLabel= "${hotellingContent?.hoursLabel}"
                minutesLabel= "${hotellingContent?.minutesLabel}"
                extendLabel= "${hotellingContent?.extendButtonLabel}"

            }
        }

        override fun onFinishedinsertContent(flag: Boolean) {}
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The view is inflated first and the content request started right after; its labels land
        // in dbUtils, which may fire after initViews has already run.
        val rootView = inflater.inflate(R.layout.fmnt_gdc, container, false)
        dbUtils.startGetHotellingContent(BaseApplication.room, AppData.shared.language)

        // The host must be an AppCompatActivity; the cast throws otherwise, and every later
        // toolbar, popup and dialog call uses this reference.
        activityParent = activity as AppCompatActivity

        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Reapply the localized context whenever a language is set
        AppData.shared.language?.let{ setBaseContextWrapper()}
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initViews runs before the superclass call, which works because onCreateView has already
        // returned the view that requireView and view give back.
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Initialize the view
     */
    override fun initViews() {
        // Toolbar title and back button belong to the activity, not to this layout, so they are
        // looked up through activityParent.
        progressUtils = ProgressUtils(activityParent)
        val toolbarTitle = activityParent.findViewById<TextView>((R.id.toolbar_title))
        toolbarTitle?.text = AppData.shared.appContent?.hotellingTitleLabel.toString()
        val btnBack = activityParent.findViewById<View>(R.id.btn_back)

        btnBack?.visibility = View.VISIBLE

        // steps is the total the circular progress indicator shows; stepToShow is the position
        // drawn within it.
        steps = 3
        idEmployee = AppData.shared.employeeId
        // whoCallMe is set before the first request so a 401 on it can be replayed through recall.
        whoCallMe = "getReservationHotelling"
        presenter.getReservationHotelling(
            BaseApplication.room,
            idEmployee
        )

        progressStepsCircular = view?.findViewById(R.id.progressStepsCircular)
        progressStepsCircular?.setup(activityParent, stepToShow, steps)

        // setInitialDate fills today's date into all three date fields; setInitialTime then builds
        // the time list, which is built again after a headquarters supplies its entry time.
        setInitialDate()
        setInitialTime()

        // The lunch row stays hidden until the user picks hours or days, since both modes reset
        // the lunch spinners when shown.
        requireView().findViewById<LinearLayout>(R.id.layout_lunch_time).visibility = View.GONE


        //Para el tenant "sigma" se deshabilita el campo de comida
        if(SharedPreferencesUtils.getProfileData("tenantId") == "sigma") {
            requireView().findViewById<LinearLayout>(R.id.layout_lunch_time).alpha = 0.5f
            requireView().findViewById<LinearLayout>(R.id.layout_lunch_time).isClickable = false
            requireView().findViewById<LinearLayout>(R.id.layout_lunch_time).isEnabled = false
        }


        // Only the lookup happens here; the adapter and listener are attached once headquarters
        // arrive in onFinishedGetHeadquartersAvailable.
        spinnerFacilities = requireView().findViewById(R.id.spinner_facilities)

        btnBack?.setOnSingleClickListener {
            // Decrement first, then redraw: from step 0 this gives -1, which manageBackButton
            // turns into navigation away from the screen.
            stepToShow--
            manageBackButton()
        }

        // The toolbar title acts as a second back control with the same effect as the back button.
        toolbarTitle?.setOnSingleClickListener {
            stepToShow--
            manageBackButton()
        }

        (requireView().findViewById(R.id.layout_areas) as LinearLayout)?.setOnSingleClickListener {

            // The area row, its label and its arrow each open the same AreasComponent with the
            // areas rows; choosing there only calls onAcceptButtonPressed, which re-evaluates
            // Next.
            this.view?.rootView?.let { it1 ->
                AreasComponent(activityParent).apply {
                    setup(
                        activityParent, areas, null, titleButtonAreas, this@GDCFmnt
                    ).display(it1)
                }
            }
        }

        (requireView().findViewById(R.id.textView_areas) as TextView)?.setOnSingleClickListener {

            this.view?.rootView?.let { it1 ->
                AreasComponent(activityParent).apply {
                    setup(
                        activityParent, areas, null, titleButtonAreas, this@GDCFmnt
                    ).display(it1)
                }
            }
        }

        (requireView().findViewById(R.id.imageView_arrow_down) as ImageView)?.setOnSingleClickListener {

            this.view?.rootView?.let { it1 ->
                AreasComponent(activityParent).apply {
                    setup(
                        activityParent, areas, null, titleButtonAreas, this@GDCFmnt
                    ).display(it1)
                }
            }
        }


        (requireView().findViewById(R.id.layout_for_hours) as LinearLayout)?.setOnSingleClickListener {

            // Hours mode: shows the single-date and time panel, hides the days panel and enables
            // Next when on step 1. setRangetimes leaves the lunch spinners blank until an end time
            // narrows the window.
            type = "hours"
            requireView().findViewById<CheckBox>(R.id.checkbox_for_hours).isChecked = true
            requireView().findViewById<LinearLayout>(R.id.layout_for_hours).setBackgroundResource(
                R.drawable.round_shape_item_quest
            )
            requireView().findViewById<LinearLayout>(R.id.layout_hours).visibility = View.VISIBLE

            requireView().findViewById<CheckBox>(R.id.checkbox_for_days).isChecked = false
            requireView().findViewById<LinearLayout>(R.id.layout_for_days).setBackgroundResource(
                R.color.transparent_color
            )
            requireView().findViewById<LinearLayout>(R.id.layout_days).visibility = View.GONE

            enableButton()

            requireView().findViewById<LinearLayout>(R.id.layout_lunch_time).visibility = View.VISIBLE
            setRangetimes()

        }

        (requireView().findViewById(R.id.button_add_date) as LinearLayout)?.setOnSingleClickListener {
            // The caller tag is set before the picker opens because onAccept decides by it which
            // field to fill.
            whoCallDatePicker = "button_add_date"
            selectDate("hotelling")
        }

        (requireView().findViewById(R.id.layout_lunch_time) as LinearLayout)?.setOnSingleClickListener {

            requireView().findViewById<CheckBox>(R.id.checkbox_lunchtime).apply {
                // The whole row toggles the checkbox, and the hour pickers for lunch appear only
                // while it is checked.
                isChecked = !isChecked
            }

            if(requireView().findViewById<CheckBox>(R.id.checkbox_lunchtime).isChecked){
                requireView().findViewById<LinearLayout>(R.id.layout_lunchtime_hour).apply {
                    visibility = View.VISIBLE
                }
            }else{
                requireView().findViewById<LinearLayout>(R.id.layout_lunchtime_hour).apply {
                    visibility = View.GONE
                }
            }

        }

        (requireView().findViewById(R.id.imageView_add_date) as ImageView)?.setOnSingleClickListener {
            whoCallDatePicker = "button_add_date"
            selectDate("hotelling")
        }

        (requireView().findViewById(R.id.layout_for_days) as LinearLayout)?.setOnSingleClickListener {

            // Days mode mirrors the hours branch; initSpinnerLunch gives both lunch spinners the
            // full times list, since there is no start and end time to narrow it.
            type = "days"
            requireView().findViewById<CheckBox>(R.id.checkbox_for_hours).isChecked = false
            requireView().findViewById<LinearLayout>(R.id.layout_for_hours)
                .setBackgroundResource(R.color.transparent_color)
            requireView().findViewById<LinearLayout>(R.id.layout_hours).visibility = View.GONE

            requireView().findViewById<CheckBox>(R.id.checkbox_for_days).isChecked = true
            requireView().findViewById<LinearLayout>(R.id.layout_for_days)
                .setBackgroundResource(R.drawable.round_shape_item_quest)
            requireView().findViewById<LinearLayout>(R.id.layout_days).visibility = View.VISIBLE

            enableButton()

            requireView().findViewById<LinearLayout>(R.id.layout_lunch_time).visibility = View.VISIBLE
            initSpinnerLunch()

        }

        (requireView().findViewById(R.id.button_add_from) as LinearLayout)?.setOnSingleClickListener {
            // The start date picker uses the plain hotelling type, which only receives the current
            // start date and maxPostDays.
            whoCallDatePicker = "button_add_from"
            selectDate("hotelling")
        }

        (requireView().findViewById(R.id.imageView_add_from) as ImageView)?.setOnSingleClickListener {
            whoCallDatePicker = "button_add_from"
            selectDate("hotelling")
        }

        (requireView().findViewById(R.id.button_add_until) as LinearLayout)?.setOnSingleClickListener {
            // The end date picker uses the hotelling3.0 type, which also receives the start date
            // and maxReserveDays, so its range can depend on the chosen start.
            whoCallDatePicker = "button_add_until"
            selectDate("hotelling3.0")
        }

        (requireView().findViewById(R.id.imageView_add_until) as ImageView)?.setOnSingleClickListener {
            whoCallDatePicker = "button_add_until"
            selectDate("hotelling3.0")
        }

        (requireView().findViewById(R.id.layout_see_map_area) as LinearLayout)?.setOnSingleClickListener {
            // The dialog gets the headquarters name, area description, image URL and title
            // gathered when the area was tapped; with imgUrlMap null the let returns null and the
            // !! below throws.
            val dialog = imgUrlMap?.let { it1 ->
                SeatsMapComponent(
                    activity as Context,
                    this@GDCFmnt,
                    facility,
                    descArea,
                    it1,
                    titleSeatMap
                )
            }
            // Shown through the activity's fragment manager under the tag SeatMapArea.
            dialog!!.show(activityParent.supportFragmentManager, "SeatMapArea")
        }

        (requireView().findViewById(R.id.textView_see_map) as TextView)?.setOnSingleClickListener {
            val dialog = imgUrlMap?.let { it1 ->
                SeatsMapComponent(
                    activity as Context,
                    this@GDCFmnt,
                    facility,
                    descArea,
                    it1,
                    titleSeatMap
                )
            }
            dialog!!.show(activityParent.supportFragmentManager, "SeatMapArea")
        }

        (requireView().findViewById(R.id.button_hotelling_next) as Button)?.setOnSingleClickListener {
            // The step only advances while online; when offline stepToShow is left unchanged and a
            // notice is shown.
            if (Utilities.isOnline(activityParent)) {
                stepToShow++
                manageButton()
            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }
    }

    /**
     * Lets other code reach the content listener that fills this screen's labels.
     */
    fun getDbUtils(): DatabaseUtils.LanguageListener = dbUtils

    /**
     * Decides whether Next is usable for the current step: always at step 0, at step 1 only after
     * hours or days is picked, at step 3 only after a workstation is chosen. At any other step the
     * button is left as it was.
     */
    private fun enableButton() {
        // ENABLED/DISABLED BUTTON
        when (stepToShow) {
            0 -> {
                view!!.findViewById<Button>(R.id.button_hotelling_next).setBackgroundResource(R.drawable.btn_burple)
                view!!.findViewById<Button>(R.id.button_hotelling_next).isEnabled = true
                view!!.findViewById<Button>(R.id.button_hotelling_next).isClickable = true
            }
            1 -> {
                if (type == "hours" || type == "days") {
                    view!!.findViewById<Button>(R.id.button_hotelling_next).setBackgroundResource(R.drawable.btn_burple)
                    view!!.findViewById<Button>(R.id.button_hotelling_next).isEnabled = true
                    view!!.findViewById<Button>(R.id.button_hotelling_next).isClickable = true
                } else {
                    view!!.findViewById<Button>(R.id.button_hotelling_next).setBackgroundResource(R.drawable.btn_burple_disabled)
                    view!!.findViewById<Button>(R.id.button_hotelling_next).isEnabled = false
                    view!!.findViewById<Button>(R.id.button_hotelling_next).isClickable = false
                }
            }
            3 -> {
                if (idWorkstation != null) {
                    view!!.findViewById<Button>(R.id.button_hotelling_next).setBackgroundResource(R.drawable.btn_burple)
                    view!!.findViewById<Button>(R.id.button_hotelling_next).isEnabled = true
                    view!!.findViewById<Button>(R.id.button_hotelling_next).isClickable = true
                } else {
                    view!!.findViewById<Button>(R.id.button_hotelling_next).setBackgroundResource(R.drawable.btn_burple_disabled)
                    view!!.findViewById<Button>(R.id.button_hotelling_next).isEnabled = false
                    view!!.findViewById<Button>(R.id.button_hotelling_next).isClickable = false
                }
            }
        }
    }

    /**
     * Redraws the progress indicator for the current step; called after every step change that
     * keeps the indicator visible.
     */
    private fun setupProgressStep() {
        progressStepsCircular?.setup(activityParent, stepToShow, steps)
    }

    /**
     * Step 0: shows the reservation list or the empty state depending on hasSeatHotelling, hides
     * every booking panel and labels Next as a new reservation. It also puts the headquarters
     * spinner back on its blank first entry, unchecks lunch and hides the time zone row.
     */
    private fun setupStep0() {

        view!!.findViewById<ScrollView>(R.id.layout_seats_selected).visibility = if (hasSeatHotelling) View.VISIBLE else View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_no_seats_selected).visibility = if (hasSeatHotelling) View.GONE else View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.layout_title_and_step).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.layout_select_facility).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_select_the_time).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_select_area).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_select_workstation).visibility = View.GONE

        view!!.findViewById<Button>(R.id.button_hotelling_next).visibility = View.VISIBLE
        view!!.findViewById<Button>(R.id.button_hotelling_next).text = hotellingContent?.newReservation.toString()

        view!!.findViewById<TextView>(R.id.textView_no_seats).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.icon_empty_hotelling).visibility = View.GONE

        spinnerFacilities?.setSelection(0)

        view!!.findViewById<CheckBox>(R.id.checkbox_lunchtime).isChecked = false
        view!!.findViewById<LinearLayout>(R.id.layout_lunchtime_hour).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.layout_timezone).visibility = View.INVISIBLE
    }

    /**
     * First screen of step 1: only the headquarters picker is shown; the time panel appears once a
     * headquarters is chosen, through setupStep1 in onItemSelected.
     */
    private fun setupSelectFacility() {

        view!!.findViewById<ScrollView>(R.id.layout_seats_selected).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_no_seats_selected).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.layout_title_and_step).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.layout_select_facility).visibility = View.VISIBLE
        view!!.findViewById<ScrollView>(R.id.layout_select_the_time).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_select_area).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_select_workstation).visibility = View.GONE

        view!!.findViewById<Button>(R.id.button_hotelling_next).visibility = View.VISIBLE
        view!!.findViewById<Button>(R.id.button_hotelling_next).text = AppData.shared.commonContent?.nextCommonLabel

        view!!.findViewById<TextView>(R.id.textView_no_seats).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.icon_empty_hotelling).visibility = View.GONE
    }

    /**
     * Step 1 with a headquarters chosen: the headquarters picker and the time panel are both
     * visible and the title switches to the time prompt.
     */
    private fun setupStep1() {

        view!!.findViewById<ScrollView>(R.id.layout_seats_selected).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_no_seats_selected).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.layout_title_and_step).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.layout_select_facility).visibility = View.VISIBLE
        view!!.findViewById<ScrollView>(R.id.layout_select_the_time).visibility = View.VISIBLE
        view!!.findViewById<ScrollView>(R.id.layout_select_area).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_select_workstation).visibility = View.GONE

        view!!.findViewById<TextView>(R.id.textView_no_seats).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.icon_empty_hotelling).visibility = View.GONE

        view!!.findViewById<TextView>(R.id.textView_title_select).text = timeSelectTitleLabel

        view!!.findViewById<Button>(R.id.button_hotelling_next).visibility = View.VISIBLE
        view!!.findViewById<Button>(R.id.button_hotelling_next).text = AppData.shared.commonContent?.nextCommonLabel
    }

    /**
     * Step 2: shows the area list and hides Next, because this step advances when an area row is
     * tapped. The summary shows one date with start and end times in hours mode, or start and end
     * dates otherwise.
     */
    private fun setupStep2() {

        view!!.findViewById<ScrollView>(R.id.layout_seats_selected).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_no_seats_selected).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.layout_title_and_step).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.layout_select_facility).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_select_the_time).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_select_area).visibility = View.VISIBLE
        view!!.findViewById<ScrollView>(R.id.layout_select_workstation).visibility = View.GONE

        view!!.findViewById<TextView>(R.id.textView_no_seats).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.icon_empty_hotelling).visibility = View.GONE

        view!!.findViewById<TextView>(R.id.textView_title_select).text = areaSelectLabel

        view!!.findViewById<Button>(R.id.button_hotelling_next).visibility = View.GONE

        if (type == "hours") {
            view!!.findViewById<LinearLayout>(R.id.layout_date_selected).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.textView_date_title).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.textView_date).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.textView_date).text = dateViewFormat
            view!!.findViewById<TextView>(R.id.textView_start).text = startTimeViewFormat
            view!!.findViewById<TextView>(R.id.textView_end).text = endTimeViewFormat

            view!!.findViewById<TextView>(R.id.textView_start_lunchtime).text = startTimeLabel
            view!!.findViewById<TextView>(R.id.textView_end_lunchtime).text = endTimeLabel

            view!!.findViewById<TextView>(R.id.textView_start_title).text = startTimeLabel
            view!!.findViewById<TextView>(R.id.textView_end_title).text = endTimeLabel

            view!!.findViewById<TextView>(R.id.textView_start_seat).text = startTimeViewFormat
            view!!.findViewById<TextView>(R.id.textView_end_seat).text = endTimeViewFormat

            view!!.findViewById<LinearLayout>(R.id.layout_time_matchnote).visibility = View.VISIBLE
        } else {
            view!!.findViewById<LinearLayout>(R.id.layout_date_selected).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.textView_date_title).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.textView_date).visibility = View.GONE

            view!!.findViewById<TextView>(R.id.textView_start).text = startDateViewFormat
            view!!.findViewById<TextView>(R.id.textView_end).text = endDateViewFormat

            view!!.findViewById<TextView>(R.id.textView_start_title).text = startDateLabel
            view!!.findViewById<TextView>(R.id.textView_end_title).text = endDateLabel

            view!!.findViewById<TextView>(R.id.textView_start_seat).text = startDateViewFormat
            view!!.findViewById<TextView>(R.id.textView_end_seat).text = endDateViewFormat

            view!!.findViewById<LinearLayout>(R.id.layout_time_matchnote).visibility = View.GONE
        }
    }

    /**
     * Step 3: shows the workstation list with a summary like step 2, and Next becomes the
     * assign-seat action that submits at step 4.
     */
    private fun setupStep3() {
        view!!.findViewById<ScrollView>(R.id.layout_seats_selected).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_no_seats_selected).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.layout_title_and_step).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.layout_select_facility).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_select_the_time).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_select_area).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_select_workstation).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.textView_no_seats).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.icon_empty_hotelling).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.textView_title_select).text = seatSelectLabel
        view!!.findViewById<Button>(R.id.button_hotelling_next).visibility = View.VISIBLE
        view!!.findViewById<Button>(R.id.button_hotelling_next).text = assignSeatLabel

        // The map link is enabled and coloured only when the tapped area carries an image URL;
        // otherwise it shows the not-available text in the muted colour.
        if (imgUrlMap != null) {
            view!!.findViewById<LinearLayout>(R.id.layout_see_map_area).isClickable = true
            view!!.findViewById<LinearLayout>(R.id.layout_see_map_area).isEnabled = true
            view!!.findViewById<TextView>(R.id.textView_see_map).isClickable = true
            view!!.findViewById<TextView>(R.id.textView_see_map).isEnabled = true
            view!!.findViewById<TextView>(R.id.textView_see_map).text = seeMapButtonLabel
            view!!.findViewById<TextView>(R.id.textView_see_map).setTextColor(
                ContextCompat.getColor(
                    activityParent,
                    R.color.burple
                )
            )
            view!!.findViewById<ImageView>(R.id.imageView_map).setColorFilter(
                ContextCompat.getColor(
                    activityParent,
                    R.color.burple
                )
            )
        } else {
            view!!.findViewById<LinearLayout>(R.id.layout_see_map_area).isClickable = false
            view!!.findViewById<LinearLayout>(R.id.layout_see_map_area).isEnabled = false
            view!!.findViewById<TextView>(R.id.textView_see_map).isClickable = false
            view!!.findViewById<TextView>(R.id.textView_see_map).isEnabled = false
            view!!.findViewById<TextView>(R.id.textView_see_map).text = mapNotAvailableLabel
            view!!.findViewById<TextView>(R.id.textView_see_map).setTextColor(
                ContextCompat.getColor(
                    activityParent,
                    R.color.qr_letters
                )
            )
            view!!.findViewById<ImageView>(R.id.imageView_map).setColorFilter(
                ContextCompat.getColor(
                    activityParent,
                    R.color.qr_letters
                )
            )
        }

        if (this.type == "hours") {
            view!!.findViewById<LinearLayout>(R.id.layout_date_selected_seat).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.textView_date_title_seat).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.textView_date_seat).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.textView_date_seat).text = dateViewFormat
            view!!.findViewById<TextView>(R.id.textView_start_seat).text = startTimeViewFormat
            view!!.findViewById<TextView>(R.id.textView_end_seat).text = endTimeViewFormat
            view!!.findViewById<TextView>(R.id.textView_start_title_seat).text = startTimeLabel
            view!!.findViewById<TextView>(R.id.textView_end_title_seat).text = endTimeLabel
            view!!.findViewById<TextView>(R.id.textView_start_lunchtime).text = startTimeLabel
            view!!.findViewById<TextView>(R.id.textView_end_lunchtime).text = endTimeLabel
        } else {
            view!!.findViewById<LinearLayout>(R.id.layout_date_selected_seat).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.textView_date_title_seat).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.textView_date_seat).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.textView_start_seat).text = startDateViewFormat
            view!!.findViewById<TextView>(R.id.textView_end_seat).text = endDateViewFormat
            view!!.findViewById<TextView>(R.id.textView_start_title_seat).text = startDateLabel
            view!!.findViewById<TextView>(R.id.textView_end_title_seat).text = endDateLabel
        }

    }

    /**
     * Acts on the step just reached by Next or by an area tap. Step 1 opens the headquarters
     * picker, step 2 checks the lunch range and searches for areas, step 3 shows workstations and
     * step 4 submits the reservation.
     */
    private fun manageButton() {
        when (this.stepToShow) {
            1 -> {
                setupSelectFacility()
                enableButton()
                setupProgressStep()
            }
            2 -> {
                // The lunch break must end after it starts
                if (view!!.findViewById<CheckBox>(R.id.checkbox_lunchtime).isChecked && lunchfromPos >= lunchUntilPos) {
                    PopUpMessage.showMessage(
                        activityParent,
                        "Seleccione una hora válida", "red"
                    )
                    stepToShow--
                } else {
                    setupStep2()
                    setupProgressStep()

                    // The request matches the booking mode: hours sends date with startTime and
                    // endTime, days sends startDate and endDate. The fields are read at call time,
                    // and recall reads them again if the call must be repeated.
                    if (this.type == "hours") {
                        whoCallMe = "getAvailableWorkstationsByHours"
                        presenter.getAvailableWorkstationsByHours(
                            BaseApplication.room,
                            idEmployee,
                            idHeadquarter,
                            type,
                            date,
                            startTime,
                            endTime
                        )
                    } else {
                        whoCallMe = "getAvailableWorkstationsByDays"
                        presenter.getAvailableWorkstationsByDays(
                            BaseApplication.room,
                            idEmployee,
                            idHeadquarter,
                            type,
                            startDate,
                            endDate
                        )
                    }
                }
            }
            // Reached from onClick when an area is tapped; Next stays disabled because onClick has
            // just cleared idWorkstation.
            3 -> {
                setupStep3()
                enableButton()
                setupProgressStep()
            }
            4 -> {
                // For hours the bounds are date plus a space plus the workstation's HH:mm times,
                // for example the chosen date followed by 09:30. Lunch bounds are copied only when
                // the box is checked and both values are present, so a blank lunch entry sends no
                // lunch.
                if (type == "hours") {
                    bodyRequestToReserveWorkstation.from = date + " " + startTimeSelected
                    bodyRequestToReserveWorkstation.until = date + " " + endTimeSelected
                    if (view!!.findViewById<CheckBox>(R.id.checkbox_lunchtime).isChecked) {
                        if (!lunchFrom.isNullOrEmpty() && !lunchUntil.isNullOrEmpty()) {
                            bodyRequestToReserveWorkstation.lunchFrom = lunchFrom
                            bodyRequestToReserveWorkstation.lunchUntil = lunchUntil
                        }
                    }
                } else {
                    bodyRequestToReserveWorkstation.from = startDate.toString()
                    bodyRequestToReserveWorkstation.until = endDate.toString()
                    if (view!!.findViewById<CheckBox>(R.id.checkbox_lunchtime).isChecked) {
                        if (!lunchFrom.isNullOrEmpty() && !lunchUntil.isNullOrEmpty()) {
                            bodyRequestToReserveWorkstation.lunchFrom = lunchFrom.toString()
                            bodyRequestToReserveWorkstation.lunchUntil = lunchUntil.toString()
                        }
                    }
                }

                // stepToShow stays at 4 while the request runs; the success handler sets it to 0
                // and the failure handler takes it back to 3.
                whoCallMe = "reserveWorkstationByHoursOrDays"
                presenter.reserveWorkstationByHoursOrDays(
                    BaseApplication.room,
                    idEmployee,
                    idHeadquarter,
                    type,
                    idWorkstation,
                    bodyRequestToReserveWorkstation
                )

            }

        }
    }

    /**
     * Redraws for the step reached by the back control; going back does not repeat any search, so
     * the areas or workstations already loaded are shown again.
     */
    private fun manageBackButton() {
        when (this.stepToShow) {
            -1 -> {
                // At -1 the screen is left by navigating with the back button's id.
                view?.findNavController()?.navigate(R.id.btn_back)
            }
            0 -> {
                setupStep0()
                enableButton()
            }
            1 -> {
                setupStep1()
                enableButton()
                setupProgressStep()
            }
            2 -> {
                setupStep2()
                setupProgressStep()
            }
            3 -> {
                setupStep3()
                setupProgressStep()
            }
        }
    }

    /**
     * Opens the date picker for the field named by whoCallDatePicker. The start date is parsed
     * from startDate; a limit of 0 is written back to the field as 10000, so later pickers see
     * 10000 too.
     */
    private fun selectDate(type: String) {
        val dateOfStartDate = DateUtils.getDateFromString(startDate, "yyyy-MM-dd")
        var mStartDate: Date? = null

        // A limit of 0 days means no limit
        if (type == "hotelling3.0") {
            if (this.maxReserveDays != null) {
                if (this.maxReserveDays == 0) {
                    this.maxReserveDays = 10000
                }
            }

            if (this.maxPostDays != null) {
                if (this.maxPostDays == 0) {
                    this.maxPostDays = 10000
                }
            }

            // The hotelling3.0 picker gets the start date and both limits, for example start,
            // 10000 and 30 when maxReserveDays was 0 and maxPostDays was 30.
            mStartDate = dateOfStartDate
            val datePickerComponent =
                DatePickerComponent(type, mStartDate, this.maxReserveDays, this.maxPostDays)
            datePickerComponent.show((activityParent), this)
        } else {
            if (this.maxPostDays != null) {
                if (this.maxPostDays == 0) {
                    this.maxPostDays = 10000
                }
            }

            val datePickerComponent =
                DatePickerComponent(type, dateOfStartDate, this.maxPostDays)
            datePickerComponent.show((activityParent), this)
        }
    }

    /**
     * Sets date, startDate and endDate to today in yyyy-MM-dd form; the display strings use the
     * English converter only when the language is en.
     */
    private fun setInitialDate() {
        val _date = Calendar.getInstance().time
        val locale = Locale.forLanguageTag("es-ES")
        //hours
        date = DateUtils.getDateWithFormat("yyyy-MM-dd", _date, locale)
        dateViewFormat =
            if (AppData.shared.language == "en") DateUtils.convertDateOtherFormatEN(date) else DateUtils.convertDateOtherFormat(
                date
            )
        view!!.findViewById<TextView>(R.id.date_hours).text = dateViewFormat
        //pickerFrom
        startDate = DateUtils.getDateWithFormat("yyyy-MM-dd", _date, locale)
        startDateViewFormat =
            if (AppData.shared.language == "en") DateUtils.convertDateOtherFormatEN(startDate) else DateUtils.convertDateOtherFormat(
                startDate
            )
        view!!.findViewById<TextView>(R.id.date_picker_from).text = startDateViewFormat
        //pickerUntil
        endDate = DateUtils.getDateWithFormat("yyyy-MM-dd", _date, locale)
        endDateViewFormat =
            if (AppData.shared.language == "en") DateUtils.convertDateOtherFormatEN(endDate) else DateUtils.convertDateOtherFormat(
                endDate
            )
        view!!.findViewById<TextView>(R.id.date_picker_until).text = endDateViewFormat
    }

    /**
     * Builds the selectable times from the entry time, fills the start and end spinners, and
     * resets both lunch spinners to the full list. When maxReserveDays is 0 the limit text and its
     * icon are hidden.
     */
    private fun setInitialTime() {
        if (maxReserveDays != null && maxReserveDays == 0) {
            requireView().findViewById<TextView>(R.id.textView_max_of_days).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imgview_max_of_days).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.textView_max_of_days).text = hotellingContent?.maxDaysSelectionLabel?.replace("{N}", maxReserveDays.toString())
        // An entry time of 8:30 gives hour 8 and minute 30.
        initialHuour = initialTime?.split(":")?.get(0)?.toInt()
        initialMinute = initialTime?.split(":")?.get(1)?.toInt()
        val calendar = Calendar.getInstance()
        val date = calendar.time
        val locale = Locale.forLanguageTag("es-ES")
        var aM_PM = "am"
        val list = ArrayList<String>()
        var isValid = true
        // Builds the selectable times in 5-minute steps, starting at the initial time
        for (i in 1..23) {
            if (initialHuour != null) {
                if (initialHuour!! > 11) {
                    aM_PM = "pm"
                }
                if (initialHuour!! >= 13) {
                    isValid = false
                    initialHuour = convertFrom24To12(initialHuour!!)
                }
            }
            for (j in 1..12) {
                // Minutes below 10 are zero-padded, so 9 and 5 give 9:05 am, while hours are not
                // padded.
                val time =
                    if (initialMinute.toString().length == 1) "$initialHuour:0$initialMinute $aM_PM"
                    else "$initialHuour:$initialMinute $aM_PM"
                list.add(time)
                initialMinute = if (initialMinute == null) null else initialMinute!!.plus(5)
                if (initialMinute == 60) {
                    initialMinute = 0
                    break
                }
            }
            initialHuour = if (initialHuour == null)null else initialHuour!!.plus(1)
            if (initialHuour == 12 && aM_PM == "pm" && !isValid){
                break
            }
        }
        val simpleDateFormat = DateUtils.getDateWithFormat("HH:mm", date, locale)
        // Every pair compares as equal under TimeFormatComparator and sortWith is stable, so the
        // entries keep their build order, which is clock order from the entry time.
        list.sortWith(TimeFormatComparator(simpleDateFormat.toString()))
        times = list.toTypedArray()
        spinnerStartTime = view?.findViewById<View>(R.id.spinner_start_time) as Spinner?
        spinnerStartTime?.onItemSelectedListener = this
        val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
            activityParent,
            android.R.layout.simple_spinner_item, times
        )
        spinnerStartTime?.adapter = adapter
        // Start defaults to the first entry and end to the second, so the default range is one
        // 5-minute step; onItemSelected turns these selections into startTime and endTime.
        spinnerStartTime?.setSelection(0)
        spinnerEndTime = view?.findViewById<View>(R.id.spinner_end_time) as Spinner?
        spinnerEndTime?.onItemSelectedListener = this
        val adapter1: ArrayAdapter<String> = ArrayAdapter<String>(
            activityParent,
            android.R.layout.simple_spinner_item, times
        )
        spinnerEndTime?.adapter = adapter1
        spinnerEndTime?.setSelection(1)

        spinnerStartTimeLunch = view?.findViewById<View>(R.id.spinner_start_lunchtime) as Spinner?
        spinnerStartTimeLunch?.onItemSelectedListener = this
        spinnerEndTimeLunch = view?.findViewById<View>(R.id.spinner_end_lunchtime) as Spinner?
        spinnerEndTimeLunch?.onItemSelectedListener = this
        // The lunch spinners receive the full list here; choosing an end time later narrows them
        // to the chosen range.
        initSpinnerLunch()
    }

    /**
     * Gives both lunch spinners the full times list, with start on the first entry and end on the
     * second.
     */
    private fun initSpinnerLunch() {
        val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
            activityParent,
            android.R.layout.simple_spinner_item, times
        )
        spinnerStartTimeLunch?.adapter = adapter
        spinnerStartTimeLunch?.setSelection(0)
        val adapter1: ArrayAdapter<String> = ArrayAdapter<String>(
            activityParent,
            android.R.layout.simple_spinner_item, times
        )
        spinnerEndTimeLunch?.adapter = adapter1
        spinnerEndTimeLunch?.setSelection(1)
    }

    /**
     * Both progress methods go through progressUtils, which exists only after initViews.
     */
    override fun showProgress() {
        progressUtils.showProgress()
    }

    override fun hideProgress() {
        progressUtils.dismissProgress()
    }

    /**
     * Stores each token only when it is non-empty and not the text null, then repeats the request
     * named by whoCallMe. A null response stores nothing and repeats nothing.
     */
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        if (response != null){
            response.idToken?.let {
                if (it.isNotEmpty()&&!it.equals("null")) {
                    TokenManager.setTokenAuth(it)
                }
            }

            response.accessToken?.let {
                if (it.isNotEmpty()&&!it.equals("null")) {
                    CryptoUtils.saveData("tokenAccess", it)
                }
            }

            response.expiresIn?.let{ SharedPreferencesUtils.setProfileData("expiresIn", it.toString())  }

            response.tokenType?.let{
                if (it.isNotEmpty()&&!it.equals("null")) {
                    SharedPreferencesUtils.setProfileData("tokenType", it)
                }
            }
            recall()
        }
    }

    /**
     * With reservations, shows the list and its adapter; without them, checks whether the employee
     * may book. Both paths that stay on the screen request the headquarters, while a refusal shows
     * the reasons and leaves the screen.
     */
    override fun onFinishedGetReservationHotelling(response: RespServiceGetReservationOrSeatsHotelling?) {
        val reservationsResp = response?.data?.reservations
        if (reservationsResp?.isNotEmpty() == true){
            hasSeatHotelling = true

            // Clear Steps
            setupStep0()

            // The adapter is given this same list, and onClick later reads reservations by the
            // position the adapter reports.
            reservations = reservationsResp

            recyclerViewReservations = view?.findViewById(R.id.recyclerView_seats_selected)
            adapterReservations = ReservationsAdapter(activityParent,
                reservations,
                "${hotellingContent?.seatLabel}",
                "${hotellingContent?.startLabel}",
                "${hotellingContent?.endLabel}",
                "${hotellingContent?.locationLabel}",
                "${hotellingContent?.areaLabel}",
                "${hotellingContent?.extendButtonLabel}",
                "${hotellingContent?.releaseSeatLabel}",
                "${hotellingContent?.lunchtimeLabel}",
                "${commonContent?.timeZoneLabel}",
                this)
            recyclerViewReservations?.adapter = adapterReservations

            layoutManagerReservations = LinearLayoutManager(activityParent)
            recyclerViewReservations?.layoutManager = layoutManagerReservations

            adapterReservations?.notifyDataSetChanged()

            whoCallMe = "getHeadquartersAvailable"
            idEmployee?.let { presenter.getHeadquartersAvailable(BaseApplication.room, it) }

            requireView().findViewById<ScrollView>(R.id.layout_seats_selected).visibility = View.VISIBLE
            requireView().findViewById<ScrollView>(R.id.layout_no_seats_selected).visibility = View.GONE

        } else {
            // A missing authorization block counts as not allowed, because only an explicit true
            // passes this comparison.
            val canRequestHotelling = response?.data?.hotellingAuthorization?.canRequestHotelling == true
            if(canRequestHotelling){
                hasSeatHotelling = false

                // Clear Steps
                setupStep0()

                whoCallMe = "getHeadquartersAvailable"
                idEmployee?.let { presenter.getHeadquartersAvailable(BaseApplication.room, it) }
            }else{
                var canNotRequestTextFromContentful = ""

                // The packaged string is used when the content labels have not loaded yet.
                if(hotellingContent == null){canNotRequestTextFromContentful = getString(R.string.you_cannot_request_hotelling_right_now)}
                else{canNotRequestTextFromContentful = "${hotellingContent?.cannotRequestLabel}"}

                val reasons = arrayListOf<String>()
                // Each known reason appends a line, for example inRisk and notHealthy give the
                // base text followed by the two matching labels, each on its own line. Unknown
                // reasons add nothing, and noHeadquartersAvailable appends the fixed code text.
                response?.data?.hotellingAuthorization?.reasons?.let {
                    for (item in it){
                        reasons.add(item)
                    }
                    if(reasons.size > 0){
                        for (item in reasons){
                            when(item){
                                "noHeadquartersAvailable"-> canNotRequestTextFromContentful += "\n" + "NO_HEADQUARTERS_AVAILABLE"

                                // Common Labels Reasons Cannot Create Reservation
                                "allocatedSeat"-> {canNotRequestTextFromContentful += "\n" + AppData.shared.commonContent?.allocatedSeatCommonLabel}
                                "inRisk"-> {canNotRequestTextFromContentful += "\n" + AppData.shared.commonContent?.inRiskCommonLabel}
                                "inActiveRotationGroup"-> {canNotRequestTextFromContentful += "\n" + AppData.shared.commonContent?.inActiveRotationGroupCommonLabel}
                                "notHealthy"-> {canNotRequestTextFromContentful += "\n" + AppData.shared.commonContent?.notHealthyCommonLabel}
                                "activeHotelling"-> {canNotRequestTextFromContentful += "\n" + AppData.shared.commonContent?.activeHotellingCommonLabel}
                                "requestHotellingFalse"-> {canNotRequestTextFromContentful += "\n" + AppData.shared.commonContent?.requestHotellingFalseCommonLabel}
                            }
                        }
                    }
                }

                PopUpMessage.showMessage(activityParent,
                    canNotRequestTextFromContentful,
                    "red"
                )

                // Leaves the screen right after the popup, since no booking can be started.
                view?.findNavController()?.navigate(R.id.btn_back)
            }
        }
    }

    /**
     * Fills the headquarters spinner with a blank first entry so that position 0 means nothing
     * chosen. Headquarters without a description get no entry.
     */
    override fun onFinishedGetHeadquartersAvailable(response: RespServiceGetHeadquartersAvailable?) {
        // Verify if isEmpty
        if(response?.data?.isNotEmpty() == true){
            headquartersAvailable = response.data

            // Clear List
            listHeadquarters.clear()

            // Add an empty first item to the List
            listHeadquarters.add("")

            // With three described headquarters the spinner holds four entries, and onItemSelected
            // maps position 2 back to headquartersAvailable[1].
            for(item in headquartersAvailable){ if(item.descHeadquarter != null) listHeadquarters.add(item.descHeadquarter!!) }

            headquarters = listHeadquarters.toTypedArray()

            val arrayAdapter = ArrayAdapter(activityParent, android.R.layout.simple_spinner_item, headquarters)
            spinnerFacilities?.adapter = arrayAdapter
            spinnerFacilities?.onItemSelectedListener = this
            // Selecting the blank entry leaves the flow at the headquarters picker, since the
            // handler ignores position 0.
            spinnerFacilities?.setSelection(0)
        }
    }

    /**
     * Results of the search by hours: areas fill the area list, an empty result shows the empty
     * state, and a response without data shows the error text for its code and disables Next.
     */
    override fun onFinishedGetAvailableWorkstationsByHours(response: RespServiceGetReservationOrSeatsHotelling?) {
        // Verify if isEmpty
        if(response?.data != null){
            // Verify the List of Areas if is empty
            if(response.data.seats?.areas?.isNotEmpty() == true){
                // Show the list of areas and hide the empty state
                requireView().findViewById<RecyclerView>(R.id.recyclerView_areas_hotelling).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.textView_no_seats).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.icon_empty_hotelling).visibility = View.GONE
                // listAreas keeps the service's list, and onClick reads it by the tapped position.
                listAreas = response.data.seats.areas
                // facility is the headquarters name passed to the map dialog.
                facility = "${response.data.seats.descHeadquarter}"

                recyclerViewAreas = view?.findViewById(R.id.recyclerView_areas_hotelling)

                adapterAreas = AreasAdapter(activityParent, listAreas, workAreasAvailableLabel, this)
                recyclerViewAreas?.adapter = adapterAreas

                layoutManagerAreas = LinearLayoutManager(activityParent)
                recyclerViewAreas?.layoutManager = layoutManagerAreas

                adapterAreas?.notifyDataSetChanged()
            } else {
                requireView().findViewById<RecyclerView>(R.id.recyclerView_areas_hotelling).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.textView_no_seats).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.icon_empty_hotelling).visibility = View.VISIBLE
            }

        }else {
            val message = getErrorMessage(response?.message)
            PopUpMessage.showMessage(
                activityParent,
                message,
                "red"
            )
            // Disable the next button
            requireView().findViewById<Button>(R.id.button_hotelling_next).setBackgroundResource(R.drawable.btn_burple_disabled)
            requireView().findViewById<Button>(R.id.button_hotelling_next).isEnabled = false
            requireView().findViewById<Button>(R.id.button_hotelling_next).isClickable = false
        }
    }

    /**
     * Same handling as the search by hours, except that a non-empty result also enables Next.
     */
    override fun onFinishedGetAvailableWorkstationsByDays(response: RespServiceGetReservationOrSeatsHotelling?) {


        if (response?.data != null) {
            if (response.data.seats?.areas != null && response.data.seats.areas.isNotEmpty()) {
                view!!.findViewById<RecyclerView>(R.id.recyclerView_areas_hotelling).visibility =
                    View.VISIBLE
                view!!.findViewById<TextView>(R.id.textView_no_seats).visibility = View.GONE
                view!!.findViewById<ImageView>(R.id.icon_empty_hotelling).visibility = View.GONE
                view!!.findViewById<Button>(R.id.button_hotelling_next).setBackgroundResource(R.drawable.btn_burple)
                view!!.findViewById<Button>(R.id.button_hotelling_next).isEnabled = true
                view!!.findViewById<Button>(R.id.button_hotelling_next).isClickable = true
                listAreas = response.data.seats.areas
                facility = response.data.seats.descHeadquarter.toString()
                recyclerViewAreas =
                    view?.findViewById<RecyclerView>(R.id.recyclerView_areas_hotelling)
                adapterAreas = AreasAdapter(
                    activityParent,
                    listAreas,
                    workAreasAvailableLabel,
                    this
                )
                recyclerViewAreas?.adapter = adapterAreas
                layoutManagerAreas = LinearLayoutManager(activityParent)
                recyclerViewAreas?.layoutManager = layoutManagerAreas
                adapterAreas?.notifyDataSetChanged()
            } else {
                view!!.findViewById<RecyclerView>(R.id.recyclerView_areas_hotelling).visibility =
                    View.GONE
                view!!.findViewById<TextView>(R.id.textView_no_seats).visibility = View.VISIBLE
                view!!.findViewById<ImageView>(R.id.icon_empty_hotelling).visibility = View.VISIBLE
            }
        } else {
            var message = getErrorMessage(response?.message)
            PopUpMessage.showMessage(activityParent!!, message, "red")
            view!!.findViewById<Button>(R.id.button_hotelling_next)
                .setBackgroundResource(R.drawable.btn_burple_disabled)
            view!!.findViewById<Button>(R.id.button_hotelling_next).isEnabled = false
            view!!.findViewById<Button>(R.id.button_hotelling_next).isClickable = false
        }

    }

    // Maps a service error code to its label; unknown or missing codes get the generic error label
    private fun getErrorMessage(message: String?): String {
        // Codes are matched exactly; for example error.hotelling.reservation.exists gives
        // errorHotellingReservationExistsLabel, and any other code or a null message gives the
        // generic error label.
        return when (message) {
            "errorHotellingInvalidReservationType" -> hotellingContent?.errorHotellingInvalidReservationType.toString()
            "error.hotelling.configuration.not.active" -> errorHotellingConfigurationNotActiveLabel.toString()
            "error.hotelling.configuration.not.found" -> errorHotellingConfigurationNotFoundLabel.toString()
            "error.hotelling.workstation.not.hotel" -> errorHotellingWorkstationNotHotel.toString()
            "error.hotelling.employee.reservation.not.found" -> errorHotellingEmployeeReservationNotFoundLabel.toString()
            "error.hotelling.reservation.exists" -> errorHotellingReservationExistsLabel.toString()
            "error.hotelling.reservation.hours.not.same.day" -> errorHotellingReservationHoursNotSameDayLabel.toString()
            "error.hotelling.reservation.start.date.before.end.date" -> errorHotellingReservationStartDateBeforeEndDateLabel.toString()
            "error.hotelling.reservation.start.date.in.past" -> errorHotellingReservationStartDateInPastLabel.toString()
            "error.hotelling.reservation.start.time.before.end.time" -> errorHotellingReservationStartTimeBeforeEndTimeLabel.toString()
            "error.hotelling.reservation.start.time.in.past" -> errorHotellingReservationStartTimeInPastLabel.toString()
            "error.hotelling.reservation.max.reservation.days" -> errorHotellingReservationMaxReservationDaysLabel.toString()
            "error.hotelling.reservation.extended.days" -> errorHotellingReservationExtendedDaysLabel.toString()
            "error.hotelling.reservation.extended.limit.surpassed" -> errorHotellingReservationExtendedLimitSurpassedLabel.toString()
            "error.hotelling.reservation.invalid.start.time" -> errorHotellingReservationInvalidStartTimeLabel.toString()
            else -> AppData.shared.commonContent?.anUnexpectedErrorOccurredPleaseTryAgainLaterLabel.toString()
        }
    }

    /**
     * On success the flow returns to step 0 and its choices are cleared: request body, mode,
     * workstation, dates, the option rows, and the area and workstation lists. The reservations
     * are then requested again so the new one appears.
     */
    override fun onFinishedReserveWorkstationByHoursOrDays(response: RespServiceReserveHotelling?) {
        if (response?.data != null) {
            var newReservation = response.data.reservation
            var chosenSeat = Seat(
                newReservation?.workstation?.idWorkstation,
                newReservation?.workstation?.idDepartment,
                newReservation?.workstation?.descWorkstation,
                newReservation?.workstation?.floorNumber,
                newReservation?.workstation?.seatName,
                newReservation?.workstation?.allocatedFlag,
                newReservation?.workstation?.undefinedRotationFlag,
                newReservation?.reservedFrom,
                newReservation?.reservedUntil,
                newReservation?.workstation?.idPolicy?.catPolicy?.idPolicy
            )
            // stepToShow is reset before setupStep0 so the next Next tap moves to step 1.
            stepToShow = 0
            setupStep0()
            bodyRequestToReserveWorkstation = RequestToReserveWorkstation()
            type = null
            idWorkstation = null
            // Dates go back to today; the time spinners keep their current selection.
            setInitialDate()
            view!!.findViewById<CheckBox>(R.id.checkbox_for_hours).isChecked = false
            view!!.findViewById<LinearLayout>(R.id.layout_for_hours)
                .setBackgroundResource(R.color.transparent_color)
            view!!.findViewById<LinearLayout>(R.id.layout_hours).visibility = View.GONE
            view!!.findViewById<CheckBox>(R.id.checkbox_for_days).isChecked = false
            view!!.findViewById<LinearLayout>(R.id.layout_for_days)
                .setBackgroundResource(R.color.transparent_color)
            view!!.findViewById<LinearLayout>(R.id.layout_days).visibility = View.GONE
            hotellingContent?.assignedSeatLabel?.let {
                PopUpMessage.showMessage(
                    activityParent,
                    it,
                    "green"
                )
            }
            listAreas?.clear()
            adapterAreas?.notifyDataSetChanged()
            listWorkstations?.clear()
            itemsWorkstations.clear()
            adapterWorkstations?.notifyDataSetChanged()
            // The reload goes through onFinishedGetReservationHotelling, which redraws step 0 and
            // requests the headquarters again.
            this.whoCallMe = "getReservationHotelling"
            presenter.getReservationHotelling(BaseApplication.room, idEmployee)
        } else {
            // On failure the step returns to 3 and Next is disabled; it is enabled again when
            // enableButton runs, for example on the next workstation tap.
            stepToShow--
            var message = getErrorMessage(response?.message)
            PopUpMessage.showMessage(activityParent!!, message, "red")
            view!!.findViewById<Button>(R.id.button_hotelling_next)
                .setBackgroundResource(R.drawable.btn_burple_disabled)
            view!!.findViewById<Button>(R.id.button_hotelling_next).isEnabled = false
            view!!.findViewById<Button>(R.id.button_hotelling_next).isClickable = false
        }
    }

    /**
     * Reads the largest extension allowed for currentReservationId. Zero hours and zero minutes
     * means no extension; otherwise the instructions get {H} and {M} filled, for example 2 and 30,
     * and the extend dialog opens with those limits.
     */
    override fun onFinishedGetTimeExtend(response: RespServiceGetTimeExtend?) {
        var message = ""
        if (response?.data != null) {
            var hours = response.data.hours
            maxHours = hours?.toInt()
            var minutes = response.data.minutes
            maxMinutues = minutes?.toInt()
            if (maxHours == 0 && maxMinutues == 0) {
                message = hotellingContent?.extensionNotPosibleLabel.toString()
                PopUpMessage.showMessage(activityParent, message, "red")
            } else {
                instructions =
                    hotellingContent?.extendReservationInstructionsLabel.toString()
                        .replace("{H}", maxHours.toString(), false)
                        .replace("{M}", maxMinutues.toString(), false)
                extendComponent = ExtendComponent(
                    activityParent,
                    title,
                    instructions,
                    maxHours,
                    maxMinutues,
                    hoursLabel,
                    minutesLabel,
                    extendLabel,
                    this
                )
                view?.rootView?.let { extendComponent.display(it) }
            }
        } else {
            var message = getErrorMessage(response?.message)
            PopUpMessage.showMessage(activityParent!!, message, "red")
        }
    }

    /**
     * After an extension is saved, the reservations are reloaded so the new end time is shown.
     */
    override fun onFinishedReserveTimeExtend() {
        PopUpMessage.showMessage(activityParent, hotellingReservationExtendedLabel, "green")
        whoCallMe = "getReservationHotelling"
        presenter.getReservationHotelling(BaseApplication.room, idEmployee)
    }

    /**
     * After a seat is released, the reservations are reloaded through the same path.
     */
    override fun onFinishedDeleteReservation() {
        PopUpMessage.showMessage(activityParent, releaseSeatSuccessLabel, "green")
        whoCallMe = "getReservationHotelling"
        presenter.getReservationHotelling(BaseApplication.room, idEmployee)
    }

    /**
     * Undoes the step advance of the failed request, then picks a message: the two user exception
     * names get their own texts, anything else the retry text. Offline, the no-internet notice is
     * shown instead.
     */
    override fun onResponseFailure(throwable: Throwable?) {
        if (stepToShow > 0) stepToShow--

        throwable?.let {
            if (Utilities.isOnline(activityParent)) {
                it.localizedMessage?.let { errorCode ->
                    if (errorCode.contains("UserNotConfirmedException"))
                        PopUpMessage.showMessage(activityParent, messageGeneral, "red")
                    else if (errorCode.contains("UserNotFoundException"))
                        PopUpMessage.showMessage(activityParent, notExistsUser, "red")
                    else
                        PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.tryAgainCommonLabel.toString(), "red")
                }
            } else
                Utilities.showMessageNoInternet(activityParent)
        }
    }

    override fun onResponseMessage(code: Int?) {
        // Same step rollback as in onResponseFailure when a step was advanced, applied before the
        // status code is handled.
        if (stepToShow > 0) stepToShow--

        if (Utilities.isOnline(activityParent)) {
            // On 401 the progress is shown and credentials are renewed: federated profiles refresh
            // their token through the presenter, others log in again with the stored username and
            // password. Both routes end in recall, through onFinishedRefreshToken or onOk.
            if (code == 401) {
                progressUtils.showProgress()

                val authentication = Cognito(activityParent)
                if (SharedPreferencesUtils.getProfileData("isFederated")?.toBoolean() == true)
                    presenter.refreshToken()
                else
                    authentication.userLogin(CryptoUtils.getData("username"), CryptoUtils.getData("password"), this)
            } else if (code != null && code >= 300 && code < 600)
                PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.tryAgainCommonLabel.toString(), "red")
            else
                PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.tryAgainCommonLabel.toString(), "red")
        } else
            Utilities.showMessageNoInternet(activityParent)
    }

    /**
     * Reservation buttons and area selection
     */
    @SuppressLint("SetTextI18n")
    override fun onClick(vista: View, posicion: Int) {
        // Dispatches by the id of the tapped view: the extend and release buttons belong to
        // reservation rows, and any other id is taken as an area row.
        if (Utilities.isOnline(activityParent)) {
            when (vista.id) {
                R.id.button_extend_reservation -> {
                    // The reservation id is held as text and converted here; text that is not a
                    // whole number makes toInt throw NumberFormatException.
                    currentReservationId = reservations?.get(posicion)?.idHotellingReservation?.toInt()
                    whoCallMe = "getTimeExtend"
                    presenter.getTimeExtend(BaseApplication.room, currentReservationId)
                }
                R.id.btn_release_seat -> {
                    // The id is kept in a field so recall can repeat the release after a 401.
                    idHotellingReservation = reservations?.get(posicion)?.idHotellingReservation
                    whoCallMe = "deleteReservation"
                    idHotellingReservation?.let {
                        presenter.deleteReservation(BaseApplication.room, it)
                    }
                }
                else -> {
                    // Get Map info
                    areaSelected = listAreas?.get(posicion)
                    descArea = areaSelected?.descArea.toString()
                    requireView().findViewById<TextView>(R.id.textView_desc_area).text = descArea

                    // Get Image Url
                    imgUrlMap = areaSelected?.imgUrl

                    // Update list
                    listWorkstations = areaSelected?.workstations
                    idWorkstation = null

                    itemsWorkstations.clear()
                    if (areaSelected?.workstations != null)
                        for (i in areaSelected?.workstations!!)
                            itemsWorkstations.add(Row(i.descWorkstation
                                    ?: "", false))

                    // RecyclerView - Workstations
                    recyclerViewWorkstations = view?.findViewById(R.id.recyclerView_workstations)
                    // The adapter also receives the booking mode and the displayed start and end
                    // times.
                    adapterWorkstations = WorkstationsAdapter(activityParent, listWorkstations, itemsWorkstations, type, startTimeViewFormat, endTimeViewFormat, this)
                    layoutManagerWorkstations = LinearLayoutManager(activityParent)
                    recyclerViewWorkstations?.run {
                        adapter = adapterWorkstations
                        layoutManager = layoutManagerWorkstations
                    }
                    adapterWorkstations?.notifyDataSetChanged()

                    stepToShow++
                    manageButton()
                }
            }
        } else
            Utilities.showMessageNoInternet(activityParent)
    }

    /**
     * Workstation selection
     */
    override fun delegateOnClick(vista: View, position: Int) {
        // Single selection: every row is cleared and the tapped row takes the opposite of its
        // previous state. idWorkstation is set from the tapped workstation in either case.
        val isSelected = adapterWorkstations?.items?.get(position)?.selected == false

        adapterWorkstations?.items?.forEach { it.selected = false }
        adapterWorkstations?.items?.get(position)?.selected = isSelected
        adapterWorkstations?.notifyDataSetChanged()

        workstationSelected = listWorkstations?.get(position)

        idWorkstation = workstationSelected?.idWorkstation

        // The time part after the first space is cut to HH:mm; a start whose time part is 09:30:00
        // gives 09:30. A value without a space makes get(1) throw.
        val start = workstationSelected?.start?.split(" ")?.get(1)
        val end = workstationSelected?.end?.split(" ")?.get(1)

        startTimeSelected = start?.substring(0, 5)
        endTimeSelected = end?.substring(0, 5)

        enableButton()
    }

    /**
     * After a new login the token and tenant are stored, then the request named by whoCallMe is
     * repeated.
     */
    override fun onOk(response: Any, token: String, tenantId: String) {
        TokenManager.setTokenAuth(token)
        SharedPreferencesUtils.setProfileData("tenantId", tenantId)

        recall()
    }

    /**
     * A failed or cancelled login hides the progress shown for the 401 and asks the user to sign
     * in; nothing is repeated.
     */
    override fun onCancel(response: Any?) {
        progressUtils.dismissProgress()
        PopUpMessage.showMessage(activityParent, pleaseLoginToContinue, "red")
    }

    /**
     * These login outcomes do nothing here, so the request that got the 401 is not repeated after
     * them.
     */
    override fun onNewPasswordRequired(response: Any?) {

    }

    override fun onPasswordChanged(response: Boolean?, token: String?, tenantId: String?) {

    }

    override fun onOkGuard(response: Any, token: String, tenantId: String) {

    }

    /**
     * Repeats the request named by whoCallMe with the fields' current values, which may differ
     * from those of the first attempt. A null or unknown name repeats nothing.
     */
    private fun recall() {
        when (whoCallMe) {
            "getHeadquartersAvailable" -> idEmployee?.let { presenter.getHeadquartersAvailable(BaseApplication.room, it) }
            "getReservationHotelling" -> presenter.getReservationHotelling(BaseApplication.room, idEmployee)
            "deleteReservation" -> idHotellingReservation?.let { presenter.deleteReservation(BaseApplication.room, it) }
            "getAvailableWorkstationsByHours" -> presenter.getAvailableWorkstationsByHours(BaseApplication.room, idEmployee, idHeadquarter, type, date, startTime, endTime)
            "getAvailableWorkstationsByDays" -> presenter.getAvailableWorkstationsByDays(BaseApplication.room, idEmployee, idHeadquarter, type, startDate, endDate)
            "reserveWorkstationByHoursOrDays" -> presenter.reserveWorkstationByHoursOrDays(BaseApplication.room, idEmployee, idHeadquarter, type, idWorkstation, bodyRequestToReserveWorkstation)
            "getTimeExtend" -> presenter.getTimeExtend(BaseApplication.room, currentReservationId)
            "reserveTimeExtend" -> presenter.reserveTimeExtend(BaseApplication.room, currentReservationId, requestTimeExtend)
        }
    }

    override fun onPasswordChangedGuard( response: Boolean?, token: String, tenantId: String) { /* Nothing To Do */ }

    /**
     * One handler serves five spinners, told apart by the parent's id. The two time spinners
     * convert their entry to HH:mm and narrow the lunch window, the headquarters spinner loads
     * that site's settings, and the lunch spinners set the lunch bounds.
     */
    override fun onItemSelected(parent: AdapterView<*>?, selectedView: View?, position: Int, id: Long) {
        if (position >= 0) {
            var posicion = position
            if(parent?.id == R.id.spinner_start_time ){

                // Conversions: 9:05 am gives 09:05, 10:30 am gives 10:30, 2:15 pm gives 14:15
                // through returnHour, and 12:00 pm gives 12:00.
                startTimeViewFormat =times[position]

                // "h:mm am/pm" entries are converted to the 24-hour "HH:mm" form
                startTime = if(times[position].split(" ")[1] == "am"){
                        if(times[position].split(" ")[0].split(":")[0].length == 1){
                            "0"+times[position].split(" ")[0]
                        } else {
                            times[position].split(" ")[0]
                        }
                    }else{
                        val hour12 = returnHour(position)
                        hour12+":"+times[position].split(" ")[0].split(":")[1]
                }
                // The lunch start spinner offers only entries from the chosen start time onward,
                // and the start position is kept for the end-time branch.
                val rangeTimes = times.copyOfRange(position,times.size)
                val startTimeAdapterMeal = ArrayAdapter(activityParent, android.R.layout.simple_spinner_item, rangeTimes)
                spinnerStartTimeLunch?.adapter = startTimeAdapterMeal
                spinnerStartTimeLunch?.setSelection(0)
                startTimeRangeMeal = position

            }

            if(parent?.id == R.id.spinner_end_time ){

                endTimeViewFormat =times[position]

                endTime = if(times[position].split(" ")[1] == "am"){
                    if(times[position].split(" ")[0].split(":")[0].length == 1){
                        "0"+times[position].split(" ")[0]
                    } else {
                        times[position].split(" ")[0]
                    }
                }else{
                    val hour12 = returnHour(position)
                    hour12+":"+times[position].split(" ")[0].split(":")[1]
                }
                // When the end follows the start, both lunch spinners get the inclusive slice
                // between them; start 2 and end 6 give copyOfRange(2, 7), five entries. Otherwise
                // both get one blank entry, which sets the lunch bounds to null.
                if(startTimeRangeMeal < position){
                    rangeTimesMeal = times.copyOfRange(startTimeRangeMeal,position+1)
                    val startTimeAdapterMeal = ArrayAdapter(activityParent, android.R.layout.simple_spinner_item, rangeTimesMeal)
                    spinnerStartTimeLunch?.adapter = startTimeAdapterMeal
                    spinnerStartTimeLunch?.setSelection(0)

                    spinnerEndTimeLunch?.adapter = ArrayAdapter(activityParent, android.R.layout.simple_spinner_item, rangeTimesMeal)
                    spinnerEndTimeLunch?.setSelection(1)

                }else{
                    rangeTimesMeal = arrayOf("")
                    val startTimeAdapterMeal = ArrayAdapter(activityParent, android.R.layout.simple_spinner_item, rangeTimesMeal)
                    spinnerStartTimeLunch?.adapter = startTimeAdapterMeal
                    spinnerStartTimeLunch?.setSelection(0)

                    spinnerEndTimeLunch?.adapter = ArrayAdapter(activityParent, android.R.layout.simple_spinner_item, rangeTimesMeal)
                    spinnerEndTimeLunch?.setSelection(0)
                }
            }

            if ((parent?.id == R.id.spinner_facilities)) {
                // Position 0 is the blank entry; any other position is shifted down by one to
                // index headquartersAvailable.
                if (position > 0) {
                    posicion -= 1
                    idHeadquarter = headquartersAvailable?.get(posicion)?.idHeadquarter

                    setupStep1()
                    enableButton()
                    // The entry time, the day limits and the time zone of the chosen headquarters
                    // are loaded before setInitialTime rebuilds the time list from them.
                    initialTime = headquartersAvailable?.get(posicion)?.hotellingConfiguration?.entryTime

                    maxReserveDays = headquartersAvailable?.get(posicion)?.hotellingConfiguration?.maxReserveDays
                    if(maxReserveDays == null) {maxReserveDays = 0}

                    maxPostDays = headquartersAvailable?.get(posicion)?.hotellingConfiguration?.hotellingSpan
                    if(maxPostDays == null) {maxPostDays = 0}

                    // The time zone row is shown only when both the zone and the UTC offset are
                    // present; the text joins them with nothing between.
                    if (headquartersAvailable?.get(posicion)?.timeZone.isNullOrEmpty() ||
                        headquartersAvailable?.get(posicion)?.utcOffset.isNullOrEmpty()){
                        view!!.findViewById<LinearLayout>(R.id.layout_timezone).visibility = View.INVISIBLE
                        view!!.findViewById<TextView>(R.id.textview_timezone).text = ""

                    } else {
                        view!!.findViewById<TextView>(R.id.textviewtitle_timezone).text = commonContent?.timeZoneLabel
                        view!!.findViewById<TextView>(R.id.textviewtitle_timezone).append(":")
                        view!!.findViewById<TextView>(R.id.textview_timezone).text = "${headquartersAvailable?.get(posicion)?.timeZone}${headquartersAvailable?.get(posicion)?.utcOffset}"

                        view!!.findViewById<LinearLayout>(R.id.layout_timezone).visibility = View.VISIBLE

                    }

                    setInitialTime()

                }

            }
            if ((parent?.id == R.id.spinner_start_lunchtime)) {
                // With type "hours" position indexes the list this spinner currently shows;
                // otherwise it indexes the full times list.
                val listHours = if(type == "hours") Array(parent?.count ?: 0) { parent?.getItemAtPosition(it).toString() } else times
                lunchFromViewFormat=listHours[position]
                // An empty entry clears the value; any other entry must contain a space followed
                // by an am/pm marker.
                lunchFrom = if(listHours[position].isEmpty()) null else if(listHours[position].split(" ")[1] == "am"){
                    if(listHours[position].split(" ")[0].split(":")[0].length == 1){
                        "0"+listHours[position].split(" ")[0]
                    } else {
                        listHours[position].split(" ")[0]
                    }
                }else{
                    // returnHour reads the full times list, so it gets this entry's place in that list.
                    val hour12 = returnHour(times.indexOf(listHours[position]))
                    hour12+":"+listHours[position].split(" ")[0].split(":")[1]
                }

                // lunchfromPos and lunchUntilPos are positions in the list the spinner shows at
                // that moment, which is what the step 2 check compares.
                lunchfromPos = position
            }
            if ((parent?.id == R.id.spinner_end_lunchtime)) {

                // Same conversion as the lunch start, applied to the lunch end.
                val listHours = if(type == "hours") Array(parent?.count ?: 0) { parent?.getItemAtPosition(it).toString() } else times
                lunchUntilViewFormat=listHours[position]
                lunchUntil = if(listHours[position].isEmpty()) null else if(listHours[position].split(" ")[1] == "am"){
                    if(listHours[position].split(" ")[0].split(":")[0].length == 1){
                        "0"+listHours[position].split(" ")[0]
                    } else {
                        listHours[position].split(" ")[0]
                    }
                }else{
                    val hour12 = returnHour(times.indexOf(listHours[position]))
                    hour12+":"+listHours[position].split(" ")[0].split(":")[1]
                }

                lunchUntilPos = position
            }
        }
    }

    /**
     * Gives both lunch spinners two blank entries, so both lunch values are null until an end time
     * supplies a real window.
     */
    private fun setRangetimes(){

        rangeTimesMeal = arrayOf("","")
        val startTimeAdapterMeal = ArrayAdapter(activityParent, android.R.layout.simple_spinner_item, rangeTimesMeal)
        spinnerStartTimeLunch?.adapter = startTimeAdapterMeal
        spinnerStartTimeLunch?.setSelection(0)

        spinnerEndTimeLunch?.adapter = ArrayAdapter(activityParent, android.R.layout.simple_spinner_item, rangeTimesMeal)
        spinnerEndTimeLunch?.setSelection(1)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    // Maps an afternoon hour (12-23) to its 12-hour value; any other hour gives 0
    private fun convertFrom24To12(hour: Int): Int {
        var newHour = 0
        when (hour) {
            12 -> newHour = 12
            13 -> newHour = 1
            14 -> newHour = 2
            15 -> newHour = 3
            16 -> newHour = 4
            17 -> newHour = 5
            18 -> newHour = 6
            19 -> newHour = 7
            20 -> newHour = 8
            21 -> newHour = 9
            22 -> newHour = 10
            23 -> newHour = 11
        }
        return newHour
    }

    // Reads the hour of the time at the given position as an afternoon hour in 24-hour form
    private fun returnHour(position: Int): String {
        // For example 3 gives 15 and 12 gives 12; an hour outside 1 to 12 gives an empty string.
        val timeString = times[position].split(" ")[0].split(":")[0]
        var newHour = ""
        when (timeString) {
            "12" -> newHour = "12"
            "1" -> newHour = "13"
            "2" -> newHour = "14"
            "3" -> newHour = "15"
            "4" -> newHour = "16"
            "5" -> newHour = "17"
            "6" -> newHour = "18"
            "7" -> newHour = "19"
            "8" -> newHour = "20"
            "9" -> newHour = "21"
            "10" -> newHour = "22"
            "11" -> newHour = "23"
        }
        return newHour
    }

    /**
     * Sets the default Locale for the chosen language and wraps the activity context. Only es is
     * wrapped with es; fr, pt and any other value are wrapped with en.
     */
    private fun setBaseContextWrapper() {
        val context: Context = activityParent
        baseContextWrapper = BaseContextWrapper(context)

        when (AppData.shared.language) {
            "es" -> {
                val locale = Locale("es", "ES")
                Locale.setDefault(locale)
                baseContextWrapper.wrap(context, "es")
            }
            "fr" -> {
                Locale.setDefault(java.util.Locale.FRANCE)
                baseContextWrapper.wrap(context, "en")
            }
            "pt" -> {
                val locale = Locale("pt", "PT")
                Locale.setDefault(locale)
                baseContextWrapper.wrap(context, "en")
            }
            else -> {
                Locale.setDefault(Locale.ENGLISH)
                baseContextWrapper.wrap(context, "en")
            }
        }
    }

    /**
     * The picked value is stored as text in the field named by whoCallDatePicker, and its display
     * form uses the English converter only for en.
     */
    override fun onAccept(response: Any) {
        when (whoCallDatePicker) {
            "button_add_date" -> {
                date = response.toString()
                dateViewFormat = if (AppData.shared.language == "en") {
                    DateUtils.convertDateOtherFormatEN(date)
                } else {
                    DateUtils.convertDateOtherFormat(date)
                }
                view!!.findViewById<TextView>(R.id.date_hours).text = dateViewFormat
            }
            "button_add_from" -> {
                startDate = response.toString()
                startDateViewFormat = if (AppData.shared.language == "en") {
                    DateUtils.convertDateOtherFormatEN(startDate)
                } else {
                    DateUtils.convertDateOtherFormat(startDate)
                }
                view!!.findViewById<TextView>(R.id.date_picker_from).text = startDateViewFormat
            }
            "button_add_until" -> {
                endDate = response.toString()
                endDateViewFormat = if (AppData.shared.language == "en") {
                    DateUtils.convertDateOtherFormatEN(endDate)
                } else {
                    DateUtils.convertDateOtherFormat(endDate)
                }
                view!!.findViewById<TextView>(R.id.date_picker_until).text = endDateViewFormat
            }
        }
    }

    /**
     * The areas dialog's choice is not stored; it only makes Next re-evaluate for the current
     * step.
     */
    override fun onAcceptButtonPressed(areasSelected: List<Row>?) {
        enableButton()
    }

    /**
     * The requested extension is kept so recall can resend it; it applies to currentReservationId,
     * set when the extend button was tapped.
     */
    override fun onAddButtonPressed(requestTimeExtend: String) {
        this.requestTimeExtend = requestTimeExtend
        whoCallMe = "reserveTimeExtend"
        presenter.reserveTimeExtend(BaseApplication.room, currentReservationId, this.requestTimeExtend)
    }

    /**
     * Returning from the date picker without a date changes nothing.
     */
    override fun onAcceptReturned(response: Any) {
    }
}
