package com.braravia.resilient.digital.modules.expressvisit

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.CheckBoxViewCellAdtr
import com.braravia.resilient.digital.adapters.DetailsExpressVisitAdapter
import com.braravia.resilient.digital.adapters.FacilitiesExpressVisitAdapter
import com.braravia.resilient.digital.adapters.Row
import com.braravia.resilient.digital.components.ExpressVisitDetailsConfirmationPopUpComponent
import com.braravia.resilient.digital.components.FacilitiesPopUpComponent
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.interfaces.MethodsSelectionItemController
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.ExpressvisitContent
import com.braravia.resilient.digital.models.RequestAddExpressVisit
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.DateUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils
import java.util.Calendar
import java.util.Locale

class ExpressVisitFmnt : Fragment(), ExpressVisitContract.View, CognitoCallback,
    ClickListener, AdapterView.OnItemSelectedListener, DialogCallback {

    /**
     * The presenter is built during construction with this fragment as its view, so it must not
     * touch views before initViews runs.
     */
    private val presenter: ExpressVisitContract.Presenter = ExpressVisitPresenter(this)
    private var toolBarTitle: TextView? = null

    private lateinit var activityParent: AppCompatActivity
    /**
     * Read once when the fragment is created; a later change to AppData.shared.employeeId is not
     * seen by requestAddExpressVisit, although the add-visit button reads the shared value again.
     */
    private var idEmployee =  AppData.shared.employeeId
    private var fromDate: String? = null
    private var toDate: String? = null
    private var dateFrom: String? = null

    private var reminderTitle: String? = null
    private var reminderContent: String? = null

    private var adapterFrom: String? = null
    private  var facilitiesExpressVisitAdapter: FacilitiesExpressVisitAdapter? = null
    private var reasonsExpressVisitAdapter: FacilitiesExpressVisitAdapter? = null
    private var detailsExpressVisitAdapter : DetailsExpressVisitAdapter? = null

    private var expressvisitContent: ExpressvisitContent? = null
    private var hours: MutableList<Row>? = null
    private var adapterHours: CheckBoxViewCellAdtr? = null

    private var secondStage:Boolean = false

    private var typeVisit: String? = null
    private var expressVisitDateViewFormat: String? = null
    private var expressVisitDateStart: String? = null
    private var idHeadquarter: String? = null
    private var idCatExpressVisitReason: Int? = null
    private var expressVisitDetailsToSave: ExpressVisitDetailsToSave? = null
    private var whoCallMe: String? = null

    private lateinit var requestAddExpressVisit: RequestAddExpressVisit

    private lateinit var dbUtils: DatabaseUtils.LanguageListener
    private lateinit var popUpSelectionListener: MethodsSelectionItemController

    // Sets up the reminder texts, toolbar and back button, date pickers, pop-ups,
    // the hours list and the add-visit flow.
    override fun initViews() {

        progressUtils = ProgressUtils(activityParent)

        // Each reminder string holds the en-es-fr-pt translations separated by "-"
        var language = AppData.shared.language


        // Index 0 is English and also the fallback for any unlisted language. If the resource
        // holds fewer than four "-" separated parts, the es, fr or pt branch throws
        // IndexOutOfBoundsException, and a hyphen inside one translation shifts every later index.
        when (language) {
            "en" -> {
                reminderTitle = resources.getString(R.string.reminder_title).split("-")[0]
            }
            "es" -> {
                reminderTitle = resources.getString(R.string.reminder_title).split("-")[1]

            }
            "fr" -> {
                reminderTitle = resources.getString(R.string.reminder_title).split("-")[2]

            }
            "pt" -> {
                reminderTitle = resources.getString(R.string.reminder_title).split("-")[3]
            }
            else ->  {
                reminderTitle = resources.getString(R.string.reminder_title).split("-")[0]
            }
        }

        // Same lookup as above for the reminder body; the language is reread but cannot have
        // changed in between.
        language = AppData.shared.language

        when (language) {
            "en" -> {
                reminderContent = resources.getString(R.string.reminder_content).split("-")[0]
            }
            "es" -> {
                reminderContent = resources.getString(R.string.reminder_content).split("-")[1]

            }
            "fr" -> {
                reminderContent = resources.getString(R.string.reminder_content).split("-")[2]

            }
            "pt" -> {
                reminderContent = resources.getString(R.string.reminder_content).split("-")[3]
            }
            else ->  {
                reminderContent = resources.getString(R.string.reminder_content).split("-")[0]
            }
        }

        requireView().findViewById<TextView>(R.id.details_dont_forget_alert_title).text = reminderTitle
        requireView().findViewById<TextView>(R.id.details_dont_forget_alert_content).text = reminderContent

        requireView().findViewById<Button>(R.id.button_express_visit_next).text = AppData.shared.commonContent?.scheduleLabel


        // These loads are started here and their results arrive through dbUtils;
        // getExpressvisitContent() may still be null right after this, which is why labels below
        // fall back with ?. and toString().
        dbUtils.startGetExpressvisitContent(BaseApplication.room, AppData.shared.language)
        dbUtils.startGetQuestionnaireContent(BaseApplication.room, AppData.shared.language)
        dbUtils.startGetLoginContent(BaseApplication.room, AppData.shared.language)
        dbUtils.startGetErrorContent(BaseApplication.room, AppData.shared.language)


        // The toolbar and back button belong to the activity layout, not this fragment, so they
        // are looked up on activityParent and may be absent.
        toolBarTitle = activityParent.findViewById(com.braravia.resilient.digital.debug.R.id.toolbar_title)
        val btnBack: View? = activityParent.findViewById(com.braravia.resilient.digital.debug.R.id.btn_back)

        btnBack?.visibility = View.VISIBLE



        idHeadquarter = AppData.shared.idHeadquarter.toString()



        // Back works in two levels: in the request form (secondStage) it returns to the visits
        // list and clears the chosen dates and reason; only from the list does it leave the
        // fragment.
        btnBack?.setOnSingleClickListener {

            if (secondStage){

                secondStage = false
                requireView().findViewById<TextView>(R.id.lbl_facility_content).text = getExpressvisitContent()?.selectFacilityLabel
                requireView().findViewById<TextView>(R.id.lbl_facility_title).text = ""
                requireView().findViewById<TextView>(R.id.lbl_reason_content).text = getExpressvisitContent()?.selectReasonLabel
                requireView().findViewById<TextView>(R.id.lbl_reason_title).text = ""

                requireView().findViewById<TextView>(R.id.lbl_facility_title).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.lbl_reason_title).visibility = View.GONE


                requireView().findViewById<LinearLayout>(R.id.temporary_pass_alert).visibility = View.GONE

                requireView().findViewById<ScrollView>(R.id.scrollView_express_visit_request).visibility = View.GONE
                requireView().findViewById<Button>(R.id.button_express_visit_next).visibility = View.GONE

                requireView().findViewById<LinearLayout>(R.id.main_details_layout).visibility = View.VISIBLE

                requireView().findViewById<RecyclerView>(R.id.rv_express_visits).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.details_dont_forget_alert).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.no_visits_to_show).visibility = View.GONE

                requireView().findViewById<LinearLayout>(R.id.btn_add_new_visit_layout).visibility = View.VISIBLE

                requireView().findViewById<RecyclerView>(R.id.recyclerView_hours).visibility = View.GONE



                requireView().findViewById<LinearLayout>(R.id.no_hours_to_show).visibility = View.GONE

                // A non-null details adapter means visits were loaded, so the list is shown;
                // otherwise the empty-state layout is shown instead.
                if (detailsExpressVisitAdapter != null){
                    requireView().findViewById<LinearLayout>(R.id.details_dont_forget_alert).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rv_express_visits).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.no_visits_to_show).visibility = View.GONE
                }
                else{
                    requireView().findViewById<RecyclerView>(R.id.rv_express_visits).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.details_dont_forget_alert).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.no_visits_to_show).visibility = View.VISIBLE
                }

                // Clearing these makes a later request start from empty values instead of reusing
                // the abandoned form's choices.
                fromDate = ""
                toDate = ""
                idCatExpressVisitReason = null
                expressVisitDateStart = ""

            }
            else {
                view?.findNavController()?.navigate(com.braravia.resilient.digital.debug.R.id.btn_back)
            }


        }

        // dateFrom tells the shared date picker callback which field, start or end, receives the
        // picked date.
        requireView().findViewById<LinearLayout>(R.id.button_add_date_of_visit_start).setOnSingleClickListener { dateFrom = "start"
            selectDateExpressVisit("expressVisit")

        }

        requireView().findViewById<LinearLayout>(R.id.button_add_date_of_visit_end).setOnSingleClickListener { dateFrom = "end"
            selectDateExpressVisit("expressVisit")

        }


        // Opens the confirmation pop-up with the collected details; adapterFrom set to
        // "confirmation" lets the shared selection listener tell this result apart from facility
        // or reason picks.
        requireView().findViewById<Button>(R.id.button_express_visit_next).setOnSingleClickListener {
            adapterFrom = "confirmation"

                ExpressVisitDetailsConfirmationPopUpComponent(activityParent, popUpSelectionListener
                    ,expressVisitDetailsToSave,this.getExpressvisitContent()?.doYouWantScheduleTheVisitLabel.toString(),typeVisit,
                        this.getExpressvisitContent()
                ).display(it)


        }




         // The hours adapter is built over the current hours reference, which may still be null
         // here.
         adapterHours = CheckBoxViewCellAdtr(activity as Context,hours,"checkbox",this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_hours).adapter = adapterHours


        val layoutManager2 = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_hours).layoutManager = layoutManager2

        requireView().findViewById<RecyclerView>(R.id.recyclerView_hours).adapter?.notifyDataSetChanged()


        requestAddExpressVisit.setIdEmployee(idEmployee)


        // The facility and reason pickers open only once their adapters exist, so taps before the
        // presenter has delivered the lists do nothing.
        requireView().findViewById<LinearLayout>(R.id.facility_location_layout)?.setOnSingleClickListener {
            if (this.facilitiesExpressVisitAdapter!=null){
                adapterFrom = "facilities"

                FacilitiesPopUpComponent(activityParent,this.facilitiesExpressVisitAdapter!!, popUpSelectionListener,adapterFrom.toString(),getExpressvisitContent()?.selectFacilityLabel.toString()).display(it)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.reasons_layout)?.setOnSingleClickListener {
            if (this.reasonsExpressVisitAdapter!=null){
                adapterFrom = "reasons"
                FacilitiesPopUpComponent(activityParent,this.reasonsExpressVisitAdapter!!, popUpSelectionListener,adapterFrom.toString(),getExpressvisitContent()?.selectReasonLabel.toString()).display(it)
            }
        }



        requireView().findViewById<RecyclerView>(R.id.rv_express_visits)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    scrollState: Int
                ) {
                }
            })


        requireView().findViewById<Button>(R.id.btn_add_new_visit).setOnSingleClickListener {

            // A null flag counts as not allowed, so scheduling is refused until the flag is
            // explicitly true.
            var canScheduleExpressVisit = AppData.shared.canScheduleExpressVisit == true
            if (canScheduleExpressVisit) {
                secondStage  = true
                requireView().findViewById<LinearLayout>(R.id.no_hours_to_show).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.calendars_layout).visibility = View.GONE
                requireView().findViewById<ScrollView>(R.id.scrollView_express_visit_request).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.button_express_visit_next).visibility = View.VISIBLE

                requireView().findViewById<LinearLayout>(R.id.main_details_layout).visibility = View.GONE

                requireView().findViewById<RecyclerView>(R.id.rv_express_visits).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.details_dont_forget_alert).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.no_visits_to_show).visibility = View.GONE

                requireView().findViewById<LinearLayout>(R.id.btn_add_new_visit_layout).visibility = View.GONE

                requireView().findViewById<RecyclerView>(R.id.recyclerView_hours).visibility = View.GONE



                requireView().findViewById<TextView>(R.id.lbl_reason_visit).visibility = View.GONE

                // A fresh ExpressVisitDetailsToSave per request drops whatever was selected in an
                // earlier, abandoned request.
                expressVisitDetailsToSave = ExpressVisitDetailsToSave()
                fromDate = ""
                toDate = ""
                idCatExpressVisitReason = null
                expressVisitDateStart = ""
                requireView().findViewById<TextView>(R.id.lbl_facility_title).text = ""
                requireView().findViewById<TextView>(R.id.lbl_facility_content).text = getExpressvisitContent()?.selectFacilityLabel


                requireView().findViewById<TextView>(R.id.lbl_reason_title).text = ""
                requireView().findViewById<TextView>(R.id.lbl_reason_content).text = getExpressvisitContent()?.selectReasonLabel
                requireView().findViewById<TextView>(R.id.lbl_facility_title).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.lbl_reason_title).visibility = View.GONE
                // whoCallMe records which presenter request is pending so the shared response
                // handling can route the result.
                whoCallMe = "getAllHeadquarterDescAvailable"

                val currentDateTime = Calendar.getInstance().time
                // The stored start date always uses yyyy-MM-dd in a fixed es-ES locale so the
                // saved value does not depend on the device language; only the displayed copy is
                // localized. For example, 2024-03-07 is stored as is, and its view form has "-"
                // replaced by "/".
                expressVisitDateStart = DateUtils.getDateWithFormat("yyyy-MM-dd",currentDateTime, Locale.forLanguageTag("es-ES"))
                expressVisitDetailsToSave?.detail3 = expressVisitDateStart

                expressVisitDateViewFormat = if (AppData.shared.language == "en"){
                    DateUtils.convertDateOtherFormatEN(expressVisitDateStart)
                }
                else {
                    DateUtils.convertDateOtherFormat(expressVisitDateStart)
                }
                requireView().findViewById<TextView>(R.id.textView_date_express_visit_start).text = expressVisitDateViewFormat!!.replace("-","/")


                // Throws if employeeId is null; headquarters are requested only after the form
                // state has been reset.
                presenter.getAllHeadquarterDescAvailable(AppData.shared.employeeId!!)


                performSendButton()
            }
            else{

                // Falls back to bundled string resources when the downloaded express visit content
                // has not loaded yet.
                var message = if (this.getExpressvisitContent() == null) {
                    getString(R.string.you_cannot_request_a_next_express_visit_right_now)
                }
                else{
                    getExpressvisitContent()?.cannotRequestLabel
                }
                var noHeadquartersAvailable = if (this.getExpressvisitContent() == null) {
                    getString(R.string.no_headquarters_available)
                }
                else{
                    getExpressvisitContent()?.noHeadquartersAvailable
                }


                var reasonsCantSchedule = AppData.shared.reasonsCanNotScheduleExpressVisit



                // Each known reason code adds one line under the main message; unknown codes are
                // skipped, and an empty or null list leaves only the main message.
                if (reasonsCantSchedule != null && reasonsCantSchedule!!  .isNotEmpty()) {

                    for (item in reasonsCantSchedule){
                        when (item) {

                            "notHealthy" -> {

                                message += "\n${AppData.shared.commonContent?.notHealthyCommonLabel}"
                            }
                            "allocatedSeat" -> {
                                message += "\n${AppData.shared.commonContent?.allocatedSeatCommonLabel}"
                            }
                            "noHeadquartersAvailable" -> {
                                message += "\n$noHeadquartersAvailable"
                            }
                        }
                    }
                }



                // message.toString() turns a null cannotRequestLabel into the text "null" rather
                // than failing.
                PopUpMessage.showMessage(activityParent, message.toString(), "red")

            }


        }

        // The next button starts disabled and only becomes usable once enough details are chosen.
        requireView().findViewById<Button>(R.id.button_express_visit_next).isClickable = false
        requireView().findViewById<Button>(R.id.button_express_visit_next).isEnabled = false

        // Only the start date picker is offered at first; the end date control stays hidden.
        requireView().findViewById<LinearLayout>(R.id.button_add_date_of_visit_end).visibility = View.GONE

        // Set last so that responses arriving after setup are treated as the visit details load.
        whoCallMe = "getExpressVisitDetails"


    }
}
