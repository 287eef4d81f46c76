package com.braravia.resilient.digital.modules.hotelling.gdc

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.adapters.AreasAdapter
import com.braravia.resilient.digital.adapters.ReservationsAdapter
import com.braravia.resilient.digital.adapters.Row
import com.braravia.resilient.digital.adapters.WorkstationsAdapter
import com.braravia.resilient.digital.components.AreasComponent
import com.braravia.resilient.digital.components.ExtendComponent
import com.braravia.resilient.digital.components.ProgressStepsCircular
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
import com.braravia.resilient.digital.models.WorkstationHotelling3
import com.braravia.resilient.digital.utilities.BaseContextWrapper
import com.braravia.resilient.digital.utilities.ProgressUtils

/**
 * The fragment registers itself as the listener for clicks, spinner selections, dialogs, area
 * buttons and extend actions, so every callback runs on this single instance and shares the state
 * below.
 */
class GDCFmnt : Fragment(), GDCContract.View, ClickListener, CognitoCallback,
    AdapterView.OnItemSelectedListener, DialogCallback, AreasComponent.MessageButtonsListener,
    DelegateClickListener, ExtendComponent.ExtendListener {

    /**
     * The presenter is built during construction, before any view exists. Anything it calls back
     * on this view must not touch views that are not yet inflated.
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
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so it must
     * be set before the first progress call.
     */
    lateinit var progressUtils: ProgressUtils
    private var progressStepsCircular: ProgressStepsCircular? = null
    private var baseContextWrapper: BaseContextWrapper? = null

    private var extendReservationInstructionsLabel: String? = null
    /**
     * This always holds two entries, which start empty until a meal range is chosen.
     */
    var rangeTimesMeal: Array<String> = arrayOf("", "")
    private var startTimeRangeMeal: Int = 0

    /**
     * This stays empty until time options are loaded, and any spinner bound to it shows no items
     * until then.
     */
    private var times = emptyArray<String>()
    private var areas: MutableList<Row> = mutableListOf()
    var listWorkstations: MutableList<WorkstationHotelling3> = mutableListOf()
    var itemsWorkstations: MutableList<Row> = mutableListOf()
    private var lunchFrom: String? = null
    private var lunchUntil: String? = null
    private var startTime: String? = null
    private var endTime: String? = null
    private var date: String? = null
    private var startDate: String? = null
    private var endDate: String? = null
    private var initialTime: String? = null
    /**
     * These limits stay null until configuration arrives, so date checks cannot assume they are
     * set.
     */
    private var maxReserveDays: Int? = null
    private var maxPostDays: Int? = null
    private var initialHuour: Int? = null
    private var initialMinute: Int? = null
    private var maxHours: Int? = null
    private var maxMinutues: Int? = null
    private var imgUrlMap: String? = null
    private var idEmployee: Long? = null
    private var idHeadquarter: Long? = null
    private var currentReservationId: Int? = null
    private var workstationSelected: WorkstationHotelling3? = null
    /**
     * One request object is created per fragment instance and reused, so values from an earlier
     * reservation attempt stay in it unless they are overwritten.
     */
    private var bodyRequestToReserveWorkstation = RequestToReserveWorkstation()
    private var hotellingContent: HotellingContent? = null

    /**
     * These labels start as empty strings, while the error labels further down start as null. Code
     * that reads the two groups must treat an unset value differently.
     */
    private var startTimeLabel: String? = ""
    private var endTimeLabel: String? = ""
    private var startDateLabel: String? = ""
    private var endDateLabel: String? = ""
    private var facility: String? = ""
    private var descArea: String? = ""
    private var titleSeatMap: String? = ""
    private var messageGeneral: String? = ""
    private var notExistsUser: String? = ""
    private var pleaseLoginToContinue: String? = ""
    /**
     * This is nullable but starts as an empty list, so null only appears if it is assigned null
     * later.
     */
    var reservations: MutableList<Reservation>? = mutableListOf<Reservation>()
    var headquartersAvailable: MutableList<HeadquarterAvailable>? =
        mutableListOf<HeadquarterAvailable>()
    var listHeadquarters: MutableList<String> = mutableListOf()
    var headquarters = emptyArray<String>()
    var areaSelected: AreaHotelling? = null
    private var hotellingReservationExtendedLabel: String? = ""
    private var releaseSeatSuccessLabel: String? = ""
    private var title: String? = ""
    private var instructions: String? = ""
    private var hoursLabel: String? = ""
    private var minutesLabel: String? = ""
    private var extendLabel: String? = ""
    private var requestTimeExtend: String? = ""
    /**
     * This reads AppData.shared.commonContent once, when the fragment is constructed. If that
     * property is later reassigned to a new object, this field keeps the old reference.
     */
    private val commonContent = AppData.shared.commonContent

    private var listAreas: MutableList<AreaHotelling> = mutableListOf()
    var activityParent: AppCompatActivity? = null

    /**
     * These stay null until hotelling content is loaded, so any message built from them must
     * handle a null label.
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
    private var idWorkstation: Long? = null
    /*progress bar*/
    private var steps: Int = 0
    private var stepToShow: Int = 0
    private var idHotellingReservation: String? = null
    /**
     * Both positions default to 0, which selects the first lunch option when nothing has been
     * chosen yet.
     */
    private var lunchfromPos = 0
    private var lunchUntilPos = 0
    private var startTimeSelected: String? = null
    private var endTimeSelected: String? = null
    private var whoCallMe: String? = null
    private var extendComponent: ExtendComponent? = null

    /* Areas Tab*/
    private var titleButtonAreas: String = ""
    private var whoCallDatePicker: String? = null
    private var type: String? = null

    private var workAreasAvailableLabel: String? = null

    private var seatSelectLabel: String = ""
    private var areaSelectLabel: String = ""
    private var timeSelectTitleLabel: String = ""
    private var hasSeatHotelling: Boolean = false

    private var dateViewFormat: String? = null
    private var startDateViewFormat: String? = null
    private var startTimeViewFormat: String? = null
    private var endDateViewFormat: String? = null
    private var endTimeViewFormat: String? = null
    private var lunchFromViewFormat: String? = null
    private var lunchUntilViewFormat: String? = null

}
