package com.braravia.resilient.digital.modules.expressvisit

import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.CheckBoxViewCellAdtr
import com.braravia.resilient.digital.adapters.DetailsExpressVisitAdapter
import com.braravia.resilient.digital.adapters.FacilitiesExpressVisitAdapter
import com.braravia.resilient.digital.adapters.Row
import com.braravia.resilient.digital.components.ExpressVisitDetailsConfirmationPopUpComponent
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.interfaces.MethodsSelectionItemController
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.ErrorContent
import com.braravia.resilient.digital.models.ExpressVisitDetails
import com.braravia.resilient.digital.models.ExpressvisitContent
import com.braravia.resilient.digital.models.Facility
import com.braravia.resilient.digital.models.LoginContent
import com.braravia.resilient.digital.models.QuestionnaireContent
import com.braravia.resilient.digital.models.Reason
import com.braravia.resilient.digital.models.RequestAddExpressVisit
import com.braravia.resilient.digital.models.RequestSaveExpressVisit
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.BaseContextWrapper
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.Utilities
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils

class ExpressVisitFmnt : Fragment(), ExpressVisitContract.View, CognitoCallback,
        ClickListener, AdapterView.OnItemSelectedListener, DialogCallback {


    private var secondStage: Boolean =false
    /**
     * Register All the Strings from this Fragment
     */
    var expressvisitContent: ExpressvisitContent? = null
    private val commonContent = AppData.shared.commonContent
    var questionnaireContent: QuestionnaireContent? = null
    var errorContent: ErrorContent? = null
    var loginContent: LoginContent? = null
    var toolBarTitle: TextView? = null
    private var reminderContent: String? = null
    private var reminderTitle: String? = null


    private lateinit var activityParent : AppCompatActivity



    private var detailsExpressVisitAdapter: DetailsExpressVisitAdapter? = null
    private var adapterHours: CheckBoxViewCellAdtr? = null
    private var facilitiesExpressVisitAdapter: FacilitiesExpressVisitAdapter? = null
    private var reasonsExpressVisitAdapter: FacilitiesExpressVisitAdapter? = null
    private var adapterFrom: String? = null


    private val presenter: ExpressVisitContract.Presenter = ExpressVisitPresenter(this)
    private var idEmployee: Long? = AppData.shared.employeeId
    private var idScheduleExpressVisit: Int? = 0
    private var whoCallMe: String? = null
    private var requestAddExpressVisit = RequestAddExpressVisit()
    private var fromDate: String = ""
    private var toDate: String = ""
    private var dateFrom: String? = null
    private var idEmployeeExpressVisit: String = ""
    private var idHeadquarter: String? = null
    private var idCatExpressVisitReason: Int? = null
    private var hours : MutableList<Row> = mutableListOf()
    private var reasons : MutableList<String> = mutableListOf()
    private var listReasons : MutableList<Reason> = mutableListOf()
    private var expressVisitDateViewFormat :  String = ""
    private var expressVisitDateStart :  String = ""
    private var expressVisitDateEnd :  String = ""
    private var reasonSelected :  String = ""
    private var idReasonSelected :  Int? = 0
    private var locationSelected :  String = ""
    private var idLocationSelected :  Int? = 0
    private var dateSelected :  String = ""
    private var hourSelected :  String = ""
    private var isTemporaryPassAvailable :  Boolean = false
    private var facilitiesList: MutableList<Facility> = mutableListOf()
    private var reasonsList: MutableList<Facility> = mutableListOf()
    private var expressVisitDetailsToSave : ExpressVisitDetailsToSave = ExpressVisitDetailsToSave()
    private var listDetails: MutableList<ExpressVisitDetails> = mutableListOf()
    private var typeVisit: String = ""

    private var baseContextWrapper: BaseContextWrapper? = null
    private var hashMapHeadquarters = hashMapOf<String, Int>()



    lateinit var progressUtils: ProgressUtils


    /**
     * Interface to get content in translate function of Db
     */
    private val dbUtils = object : DatabaseUtils.LanguageListener {

        override fun onFinishedinsertContent(flag: Boolean) {
            // Not Implemented

        }

        // The finished key says which content type arrived, and the cast in each branch depends on
        // it. Keys that are not listed are ignored.
        override fun onFinishedGetContent(content: Any?, finished: String?) {
            when (finished) {
                "expressvisit" -> {
                    expressvisitContent = content as ExpressvisitContent
                    // The facility and reason titles are cleared here, but later lines in this
                    // same branch set them again. The later assignments are the ones that stay.
                    requireView().findViewById<TextView>(R.id.lbl_facility_title).text = ""
                    requireView().findViewById<TextView>(R.id.lbl_facility_content).text =
                        expressvisitContent?.selectFacilityLabel
                    requireView().findViewById<TextView>(R.id.lbl_reason_title).text = ""
                    requireView().findViewById<TextView>(R.id.lbl_reason_content).text =
                        expressvisitContent?.selectReasonLabel
                    requireView().findViewById<Button>(R.id.btn_add_new_visit).text =
                        expressvisitContent?.scheduleAVisitLabel
                    toolBarTitle?.text = expressvisitContent?.expressVisitTitleLabel
                    // The start date label is set several times in this branch. The questionnaire
                    // branch also writes it, so whichever callback runs last decides the text
                    // shown.
                    requireView().findViewById<TextView>(R.id.lbl_date_express_start).text =
                        expressvisitContent?.dateLabel
                    requireView().findViewById<TextView>(R.id.textView_subtitle).text =
                        expressvisitContent?.scheduleVisitLabel
                    requireView().findViewById<TextView>(R.id.lbl_no_visits_to_show).text =
                        expressvisitContent?.noExpressVisitsFound
                    requireView().findViewById<TextView>(R.id.lbl_facility_title).text =
                        expressvisitContent?.selectFacilityLabel
                    requireView().findViewById<TextView>(R.id.lbl_reason_title).text =
                        expressvisitContent?.selectReasonLabel
                    requireView().findViewById<TextView>(R.id.lbl_date_express_start).text =
                        expressvisitContent?.dateLabel
                    requireView().findViewById<TextView>(R.id.lbl_date_express_start).text =
                        expressvisitContent?.dateLabel
                    requireView().findViewById<TextView>(R.id.lbl_date_express_end).text =
                        AppData.shared.commonContent?.endDate
                    requireView().findViewById<TextView>(R.id.lbl_reason_visit).text =
                        AppData.shared.commonContent?.selectAnHour

                    // If timeZoneLabel is null, string concatenation turns it into the text
                    // "null:" instead of leaving the label blank.
                    requireView().findViewById<TextView>(R.id.tv_title_timezone_express).text =
                        commonContent?.timeZoneLabel+ ":"
                    val reminderTemp = expressvisitContent?.rememberLabel
                    if(reminderTemp != null){
                        // The literal string "null" and the empty string both count as missing. In
                        // either case the reminder title keeps its layout default.
                        if(reminderTemp != "null" && reminderTemp != ""){
                            reminderTitle = reminderTemp
                            requireView().findViewById<TextView>(R.id.details_dont_forget_alert_title).text =
                                reminderTitle
                        }
                    }

                    val reminderText = expressvisitContent?.rememberTextLabel
                    if(reminderText != null){
                        // This uses the same rule as the reminder title: "null" or an empty text
                        // leaves the existing content in place.
                        if(reminderText != "null" && reminderText != ""){
                            reminderContent = reminderText
                            requireView().findViewById<TextView>(R.id.details_dont_forget_alert_content).text =
                                reminderContent
                        }
                    }

                    // Visit details are requested only after the express visit labels have
                    // arrived. Nothing is requested when there is no employee id.
                    idEmployee?.let { presenter.getExpressVisitDetails(BaseApplication.room, it) }
                }
                "questionnaire" -> {
                    // Questionnaire labels can arrive before or after the express visit labels.
                    // Both branches write lbl_date_express_start, so the order of arrival matters.
                    questionnaireContent = content as QuestionnaireContent
                    requireView().findViewById<TextView>(R.id.lbl_reason_visit).hint =
                        questionnaireContent?.evReasonLabel
                    requireView().findViewById<TextView>(R.id.lbl_date_express_start).text =
                        questionnaireContent?.evDateLabel
                    requireView().findViewById<TextView>(R.id.textView_no_schedules).hint =
                        questionnaireContent?.emptyOptionsLabel
                    requireView().findViewById<TextView>(R.id.textView_no_schedules).text =
                        questionnaireContent?.emptyOptionsLabel
                }
                "error" -> {
                    errorContent = content as ErrorContent
                }
                "login" -> {
                    loginContent = content as LoginContent
                }
            }
        }
    }


    private val popUpSelectionListener = object : MethodsSelectionItemController {
        override fun onSelectedItem(idItemSelected: Long?, nameItemSelected: String?, content: Any?) {
            // For a delete, idItemSelected is used as a position in listDetails, not as a record
            // id. It must be a valid index into the list currently shown.
            if (nameItemSelected == "delete") {
                // This is set before the popup opens, so the popup's reply comes back through this
                // listener and lands in the "delete" branch below.
                adapterFrom = "delete"
                // A temporary pass keeps the whole timestamp with the date and time separator
                // replaced by a space, for example "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd
                // HH:mm:ss".
                listDetails[idItemSelected!!.toInt()].idTemporaryPassVisit?.let {
                    idItemSelected.let { it1 ->
                        typeVisit = "TEMPORARY_PASS"
                        idScheduleExpressVisit = listDetails[it1.toInt()].idTemporaryPassVisit
                        expressVisitDetailsToSave.detail1 = listDetails[it1.toInt()].descHeadquarter
                        expressVisitDetailsToSave.detail2 = listDetails[it1.toInt()].reason
                        expressVisitDetailsToSave.detail3 = listDetails[it1.toInt()].startDate?.replace("T"," ")
                        expressVisitDetailsToSave.detail4 = listDetails[it1.toInt()].endDate?.replace("T"," ")
                    }

                }

                // When there is no temporary pass id, the entry is treated as an ordinary visit
                // and is cancelled through idEmployeeExpressVisit.
                if(listDetails[idItemSelected.toInt()].idTemporaryPassVisit == null){
                    typeVisit = "ANY"
                    idItemSelected.let { it1 ->
                        idScheduleExpressVisit = listDetails[it1.toInt()].idEmployeeExpressVisit
                        expressVisitDetailsToSave.detail1 = listDetails[it1.toInt()].descHeadquarter
                        expressVisitDetailsToSave.detail2 = listDetails[it1.toInt()].reason
                        // The time part after "T" is cut to hours and minutes, so "09:30:00"
                        // becomes "09:30". The detail then reads "09:30 - 11:00" with the date
                        // shown separately.
                        val startTime = listDetails[it1.toInt()].startDate?.split("T")?.get(1)?.take(5)
                        val endTime = listDetails[it1.toInt()].endDate?.split("T")?.get(1)?.take(5)
                        val datesTimes = "$startTime - $endTime"
                        expressVisitDetailsToSave.detail3 = listDetails[it1.toInt()].startDate?.split("T")?.get(0).toString()
                        expressVisitDetailsToSave.detail4 = datesTimes
                    }


                }

                // The popup is given this listener, so its accept or dismiss reply runs
                // onSelectedItem again with adapterFrom already set.
                ExpressVisitDetailsConfirmationPopUpComponent(
                        activityParent,
                        this,
                        expressVisitDetailsToSave,
                        expressvisitContent?.doYouWantCancelTheVisitLabel.toString(),
                        typeVisit,
                        expressvisitContent
                ).display(view!!)
            } else {
                // adapterFrom records which list or popup produced the selection. The same id and
                // name mean different things in each branch.
                when (adapterFrom) {
                    "facilities" -> {
                        // Both values are reset and then assigned straight away. When
                        // idItemSelected is null, the id ends up null rather than 0.
                        idLocationSelected = 0
                        locationSelected = ""
                        idLocationSelected = idItemSelected?.toInt()
                        locationSelected = nameItemSelected.toString()
                        requireView().findViewById<TextView>(R.id.lbl_facility_title).text =
                            expressvisitContent?.locationLabel
                        requireView().findViewById<TextView>(R.id.lbl_facility_content).text =
                            nameItemSelected
                        requireView().findViewById<TextView>(R.id.lbl_reason_title).text =
                            ""
                        requireView().findViewById<TextView>(R.id.lbl_reason_content).text =
                            expressvisitContent?.selectReasonLabel

                        requireView().findViewById<TextView>(R.id.textView_no_schedules).visibility =
                            View.GONE

                        // If no facility name matches, the index stays 0 and the first facility's
                        // time zone is used. When several names match, the last one wins.
                        var indexListfacility = 0
                        facilitiesList.forEachIndexed { index, item ->
                             if(item.descHeadquarter == nameItemSelected) {
                                 indexListfacility = index
                             }
                        }

                        // The time zone row is shown only when both the zone and the UTC offset
                        // are non-empty. The view is hidden with INVISIBLE, so the layout keeps
                        // its space.
                        if(facilitiesList[indexListfacility].timeZone.isNullOrEmpty()){
                            requireView().findViewById<LinearLayout>(R.id.time_zone_layout).visibility = View.INVISIBLE
                        }else{
                            if(facilitiesList[indexListfacility].utcOffsset.isNullOrEmpty()){
                                requireView().findViewById<LinearLayout>(R.id.time_zone_layout).visibility = View.INVISIBLE
                            }else{
                                requireView().findViewById<LinearLayout>(R.id.time_zone_layout).visibility = View.VISIBLE
                                // The zone and offset are joined with no separator, for example
                                // "CST" and "-06:00" give "CST-06:00".
                                val timeZoneandUtcTemp = facilitiesList[indexListfacility].timeZone + facilitiesList[indexListfacility].utcOffsset
                                requireView().findViewById<TextView>(R.id.tv_timezone_express).text = timeZoneandUtcTemp
                            }
                        }


                        requireView().findViewById<TextView>(R.id.lbl_facility_title).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.lbl_reason_title).visibility =
                            View.GONE
                        idHeadquarter = idItemSelected?.toString()
                        expressVisitDetailsToSave.detail1 = locationSelected
                        // Changing the facility throws away the reason, hour and dates chosen
                        // before. They belonged to the previous headquarter.
                        idReasonSelected = null
                        reasonSelected = ""
                        requireView().findViewById<LinearLayout>(R.id.calendars_layout).visibility =
                            View.GONE
                        requireView().findViewById<RecyclerView>(R.id.recyclerView_hours).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.lbl_reason_visit).visibility =
                            View.GONE
                        hourSelected = ""
                        fromDate = ""
                        toDate = ""
                        requireView().findViewById<LinearLayout>(R.id.temporary_pass_alert).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.no_hours_to_show).visibility =
                            View.GONE

                        // Temporary pass availability is reset until the reasons for the new
                        // facility are known.
                        isTemporaryPassAvailable = false

                        // Selection is marked by setting site to "selected" on the matching item
                        // and clearing it on every other item. The adapter then redraws the whole
                        // list.
                        facilitiesExpressVisitAdapter?.listFacilities?.forEach { it.site = if (it.descHeadquarter == nameItemSelected) "selected" else null }
                        facilitiesExpressVisitAdapter?.notifyDataSetChanged()

                        // Reasons depend on the headquarter, so they are fetched again every time
                        // the facility changes.
                        presenter.getExpressVisitReasons(BaseApplication.room, idHeadquarter)
                        idReasonSelected = null
                        reasonSelected = ""
                        requireView().findViewById<LinearLayout>(R.id.button_add_date_of_visit_start).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.button_add_date_of_visit_end).visibility = View.GONE

                        // checkData runs after all the fields are reset, so the form state
                        // reflects the cleared selection.
                        checkData()
                    }
                    "reasons" -> {
                        idReasonSelected = idItemSelected?.toInt()
                        reasonSelected = nameItemSelected.toString()
                        requireView().findViewById<TextView>(R.id.lbl_reason_title).text = expressvisitContent?.reasonLabel
                        requireView().findViewById<TextView>(R.id.lbl_reason_content).text = nameItemSelected
                        requireView().findViewById<TextView>(R.id.lbl_reason_title).visibility = View.VISIBLE

                        // In this branch the reason id is also written to idScheduleExpressVisit.
                        // That field is overwritten again when an entry is chosen for
                        // cancellation.
                        idScheduleExpressVisit = idItemSelected?.toInt()
                        idCatExpressVisitReason = idReasonSelected
                        expressVisitDetailsToSave.detail2 = reasonSelected
                        requireView().findViewById<LinearLayout>(R.id.calendars_layout).visibility = View.VISIBLE


                        // The reason list reuses the facility adapter, so reasons are matched on
                        // descHeadquarter in the same way facilities are.
                        reasonsExpressVisitAdapter?.listFacilities?.forEach { it.site = if (it.descHeadquarter == nameItemSelected) "selected" else null }
                        reasonsExpressVisitAdapter?.notifyDataSetChanged()

                        // A reason must match on both id and description. Only a matching reason
                        // changes typeVisit and the date controls; with no match, checkData is not
                        // called.
                        reasonsList.forEach {
                            if(it.idHeadquarter == idItemSelected){
                                if(it.descHeadquarter == nameItemSelected){
                                    // A returnGroup of 1 switches to the temporary pass flow,
                                    // which shows both start and end date buttons. Any other value
                                    // uses a single date plus an hour list.
                                    if(it.returnGroup != 1){
                                        typeVisit = "ANY"
                                        requireView().findViewById<LinearLayout>(R.id.temporary_pass_alert).visibility = View.GONE
                                        requireView().findViewById<TextView>(R.id.temporary_pass_alert_title).visibility = View.VISIBLE
                                        requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).visibility = View.VISIBLE
                                        requireView().findViewById<TextView>(R.id.temporary_pass_alert_title).text = "There aren't temporary passes for this date"
                                        requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).text = "Please select another day"
                                        requireView().findViewById<TextView>(R.id.lbl_date_express_start).text = AppData.shared.commonContent?.dateLabel
                                        requireView().findViewById<LinearLayout>(R.id.button_add_date_of_visit_start).visibility = View.VISIBLE
                                        requireView().findViewById<LinearLayout>(R.id.button_add_date_of_visit_end).visibility = View.GONE
                                    }else{
                                        typeVisit = "TEMPORARY_PASS"
                                        requireView().findViewById<LinearLayout>(R.id.temporary_pass_alert).visibility = View.GONE
                                        requireView().findViewById<TextView>(R.id.temporary_pass_alert_title).visibility = View.VISIBLE
                                        requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).visibility = View.VISIBLE
                                        requireView().findViewById<TextView>(R.id.temporary_pass_alert_title).text = "There aren't temporary passes for this date"
                                        requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).text = "Please select another day"
                                        requireView().findViewById<LinearLayout>(R.id.button_add_date_of_visit_start).visibility = View.VISIBLE
                                        requireView().findViewById<LinearLayout>(R.id.button_add_date_of_visit_end).visibility = View.VISIBLE
                                        // A temporary pass shows its alert text in black and hides
                                        // the hour list. Its period comes from the two date
                                        // pickers instead.
                                        requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).setTextColor(context?.getColor(R.color.black)!!)
                                        requireView().findViewById<RecyclerView>(R.id.recyclerView_hours)?.visibility = View.GONE
                                        requireView().findViewById<TextView>(R.id.lbl_reason_visit)?.visibility = View.GONE
                                        requireView().findViewById<TextView>(R.id.lbl_date_express_start).text = AppData.shared.commonContent?.startDate
                                        requireView().findViewById<TextView>(R.id.lbl_date_express_end).text = AppData.shared.commonContent?.endDate
                                    }

                                    checkData()
                                }
                            }
                        }
                    }
                    "confirmation" -> {
                        // The popup reports acceptance with the exact literal "Acept". Any other
                        // name, such as a dismissal, saves nothing.
                        if (nameItemSelected == "Acept") {
                            if (typeVisit == "TEMPORARY_PASS") {
                                val body = RequestSaveExpressVisit()
                                body.idCatExpressVisitReason = idReasonSelected
                                body.idEmployee = AppData.shared.employeeId?.toInt()
                                body.idHeadquarter = idLocationSelected
                                // A temporary pass saves the dates held in detail3 and detail4. An
                                // ordinary visit saves fromDate and toDate instead, so each flow
                                // has to fill its own fields.
                                body.fromDate = expressVisitDetailsToSave.detail3
                                body.toDate = expressVisitDetailsToSave.detail4
                                presenter.saveExpressVisit(body)
                            } else {
                                val body = RequestSaveExpressVisit()
                                body.idCatExpressVisitReason = idReasonSelected
                                body.idEmployee = AppData.shared.employeeId?.toInt()
                                body.idHeadquarter = idLocationSelected
                                body.fromDate = fromDate
                                body.toDate = toDate
                                presenter.saveExpressVisit(body)
                            }
                        }
                    }
                    "delete" -> {
                        if (nameItemSelected == "Acept") {
                            // Only cancellation checks for connectivity here. Saving relies on the
                            // presenter to deal with failures.
                            if (Utilities.isOnline(activityParent)) {
                                // whoCallMe marks which request is running, so the shared
                                // callbacks can tell a cancel result apart from other responses.
                                whoCallMe = "cancelExpressVisit"
                                presenter.cancelExpressVisit(
                                        idScheduleExpressVisit!!,
                                        typeVisit)
                            } else {
                                Utilities.showMessageNoInternet(activityParent)
                            }
                        }
                    }
                }
            }
            // This runs after every selection, including deletions and dismissed popups, so the
            // send button always matches the current fields.
            performSendButton()
        }
    }
}
