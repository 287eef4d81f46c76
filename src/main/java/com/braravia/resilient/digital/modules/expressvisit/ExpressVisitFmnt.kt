/*
 * Shows an employee's current express visits and temporary passes, and drives the form that
 * schedules a new one or cancels an existing one. Presenter requests answer through the onFinished
 * callbacks, which store results in fields and switch which views are visible. Scheduling goes
 * from headquarters to reasons to dates and hours, and checkData and performSendButton gate each
 * step before the confirmation pop-up saves. adapterFrom routes each pop-up answer, and typeVisit
 * separates hourly "ANY" visits from "TEMPORARY_PASS" date ranges. whoCallMe names the request
 * that recall replays after a token refresh or a new login.
 */
package com.braravia.resilient.digital.modules.expressvisit

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.braravia.resilient.digital.components.DatePickerComponent
import com.braravia.resilient.digital.components.ExpressVisitDetailsConfirmationPopUpComponent
import com.braravia.resilient.digital.components.FacilitiesPopUpComponent
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.interfaces.MethodsSelectionItemController
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.CommonContent
import com.braravia.resilient.digital.models.ErrorContent
import com.braravia.resilient.digital.models.ExpressVisitDetails
import com.braravia.resilient.digital.models.ExpressvisitContent
import com.braravia.resilient.digital.models.Facility
import com.braravia.resilient.digital.models.LoginContent
import com.braravia.resilient.digital.models.QuestionnaireContent
import com.braravia.resilient.digital.models.Reason
import com.braravia.resilient.digital.models.RequestAddExpressVisit
import com.braravia.resilient.digital.models.RequestGetAllHeadquarterDescAvailable
import com.braravia.resilient.digital.models.RequestSaveExpressVisit
import com.braravia.resilient.digital.models.RespAdd
import com.braravia.resilient.digital.models.RespServiceAddExpressVisit
import com.braravia.resilient.digital.models.RespServiceGetExpressVisitDetails
import com.braravia.resilient.digital.models.RespServiceGetReasons
import com.braravia.resilient.digital.models.RespServiceGetSchedule
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.TokenManager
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
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_express_visit.view.*

class ExpressVisitFmnt : Fragment(), ExpressVisitContract.View, CognitoCallback,
        ClickListener, AdapterView.OnItemSelectedListener, DialogCallback {


    // True while the new-visit form is on screen. The back button reads it to return to the visit
    // list instead of leaving. The add button sets it, and the back button and
    // onFinishedGetExpressVisitDetails clear it.
    private var secondStage: Boolean =false
    /**
     * Register All the Strings from this Fragment
     */
    private var expressvisitContent: ExpressvisitContent? = null
    // Read once from AppData when the fragment instance is built. It feeds the time zone label and
    // DetailsExpressVisitAdapter, while other places read AppData.shared.commonContent afresh each
    // time.
    private val commonContent = AppData.shared.commonContent
    // Filled by the "questionnaire" branch of dbUtils and null until that content arrives.
    var questionnaireContent: QuestionnaireContent? = null
    // Filled by the "error" branch of dbUtils and read in onFinishedAddExpressVisit to turn server
    // messages into labels. It is null until the content has been delivered.
    var errorContent: ErrorContent? = null
    // Filled by the "login" branch of dbUtils. onFinishedAddExpressVisit uses its not-authorized
    // label for two different server messages.
    var loginContent: LoginContent? = null
    // Title view of the host activity's toolbar. initViews looks it up, and dbUtils later gives it
    // the express visit title.
    var toolBarTitle: TextView? = null
    // The reminder texts start from the split string resources in initViews. The database labels
    // replace them only when those labels are non-empty and not the text "null".
    private var reminderContent: String? = null
    private var reminderTitle: String? = null


    // Host activity captured in onCreateView. It is the context for pop-ups, progress, date
    // pickers and Cognito, so any use before onCreateView throws
    // UninitializedPropertyAccessException.
    private lateinit var activityParent : AppCompatActivity



    // Non-null only after a details response with at least one row. The back button uses its
    // presence to choose between the visit list and the empty-state view.
    private var detailsExpressVisitAdapter: DetailsExpressVisitAdapter? = null
    // Built once in initViews over the hours list. onFinishedGetSchedule swaps its items, and
    // onClick reads and toggles their selection.
    private var adapterHours: CheckBoxViewCellAdtr? = null
    // Rebuilt from each headquarters response. While it is null, tapping the facility row does
    // nothing.
    private var facilitiesExpressVisitAdapter: FacilitiesExpressVisitAdapter? = null
    // Reuses the facilities adapter type for reasons and is built over reasonsList by
    // onFinishedGetReasons. While it is null, tapping the reason row does nothing.
    private var reasonsExpressVisitAdapter: FacilitiesExpressVisitAdapter? = null
    // Names the pop-up whose answer popUpSelectionListener handles next: "facilities", "reasons",
    // "confirmation" or "delete". It must be set before a pop-up is shown, and
    // onFinishedGetExpressVisitDetails resets it to null.
    private var adapterFrom: String? = null


    // Created with this fragment as its view, so every result comes back through the
    // ExpressVisitContract.View callbacks below.
    private val presenter: ExpressVisitContract.Presenter = ExpressVisitPresenter(this)
    // Snapshot of the employee id taken at construction. The details reloads use it, while saves
    // and some reloads read AppData.shared.employeeId directly.
    private var idEmployee: Long? = AppData.shared.employeeId
    // Id sent when cancelling. The delete branch sets it to the chosen row's temporary pass id or
    // express visit id, and the details response presets it from the first row. Picking a reason
    // overwrites it with the reason id.
    private var idScheduleExpressVisit: Int? = 0
    // Name of the last request that can be replayed. recall matches on it after a 401 or an
    // expired token has been handled by a token refresh or a new login.
    private var whoCallMe: String? = null
    // Only idEmployee is filled, in initViews. recall sends this request when whoCallMe is
    // "addExpressVisit".
    private var requestAddExpressVisit = RequestAddExpressVisit()
    // Start and end of the chosen hour for "ANY" visits. onClick writes each as the visit date
    // plus the hour with ":00" appended. An empty string means no hour is chosen and keeps the
    // send button disabled.
    private var fromDate: String = ""
    private var toDate: String = ""
    // Records which date button opened the picker, "start" or "end". onAccept writes the picked
    // date to the matching field and ignores it for any other value, null included.
    private var dateFrom: String? = null
    // Holds the data of a successful add response as text. recall passes it to cancelVisit.
    private var idEmployeeExpressVisit: String = ""
    // Headquarter id as text. It is sent with the reasons request and parsed with toLong for the
    // temporary pass check. initViews seeds it from AppData, and choosing a facility replaces it.
    private var idHeadquarter: String? = null
    // Reason id for hourly visits. performSendButton needs it non-null, and recall replays
    // getSchedule only when it is set.
    private var idCatExpressVisitReason: Int? = null
    // Rows of the hours list, each a "from - to" text with its schedule id. Every schedule
    // response clears them.
    private var hours : MutableList<Row> = mutableListOf()
    // onFinishedGetReasons appends to these lists. The size of listReasons decides whether the
    // reason row is clickable.
    private var reasons : MutableList<String> = mutableListOf()
    private var listReasons : MutableList<Reason> = mutableListOf()
    // Display form of the chosen date. DateUtils converts it for the current language, and it is
    // shown with slashes instead of dashes.
    private var expressVisitDateViewFormat :  String = ""
    // Picked start and end dates as text. checkData parses them with "yyyy-MM-dd", and getSchedule
    // sends the start date.
    private var expressVisitDateStart :  String = ""
    private var expressVisitDateEnd :  String = ""
    // Current reason and location, by name and id. checkData treats an empty name or a null or
    // zero id as not chosen.
    private var reasonSelected :  String = ""
    private var idReasonSelected :  Int? = 0
    private var locationSelected :  String = ""
    private var idLocationSelected :  Int? = 0
    private var dateSelected :  String = ""
    private var hourSelected :  String = ""
    // Gate for the temporary pass send button. The "temporaryPassAvailable" result sets it to
    // true. Most other result codes, a facility change and a successful save set it to false.
    private var isTemporaryPassAvailable :  Boolean = false
    // Facility rows for the headquarters pop-up, rebuilt from each response without the
    // headquarters that already have a visit.
    private var facilitiesList: MutableList<Facility> = mutableListOf()
    // Reasons stored as Facility rows so the same adapter can show them. returnGroup carries the
    // reason priority, which decides typeVisit.
    private var reasonsList: MutableList<Facility> = mutableListOf()
    // Summary shown in the confirmation pop-up and source of the temporary pass dates. detail1 is
    // the headquarter, detail2 the reason, detail3 the start date, and detail4 the end date or
    // hour range. performSendButton needs all four non-null for temporary passes.
    private var expressVisitDetailsToSave : ExpressVisitDetailsToSave = ExpressVisitDetailsToSave()
    // Rows of the visit list. The delete branch of popUpSelectionListener uses the received item
    // id as an index into this list.
    private var listDetails: MutableList<ExpressVisitDetails> = mutableListOf()
    // Empty before a reason is chosen, then "ANY" or "TEMPORARY_PASS". It picks the branch in
    // checkData, performSendButton, the confirmation save and recall.
    private var typeVisit: String = ""

    // Recreated on every call of setBaseContextWrapper.
    private lateinit var baseContextWrapper: BaseContextWrapper
    // Maps the headquarter description of each current visit to its schedule id.
    // onFinishedGetAllHeadquarterDescAvailable drops any headquarter found here.
    private var hashMapHeadquarters = hashMapOf<String, Int>()



    // Created at the start of initViews. showProgress, hideProgress and the re-login paths need
    // it.
    lateinit var progressUtils: ProgressUtils

    private fun getExpressvisitContent() = expressvisitContent


    /**
     * Interface to get content in translate function of Db
     */
    private val dbUtils = object : DatabaseUtils.LanguageListener {

        override fun onFinishedinsertContent(flag: Boolean) {
            // Not Implemented

        }

        // Dispatches on the key the database reports. Each branch casts content to the type for
        // that key, so a mismatch throws ClassCastException. The labels go straight into the
        // fragment's views, so requireView needs a live view when the callback runs.
        override fun onFinishedGetContent(content: Any?, finished: String?) {
            when (finished) {
                "expressvisit" -> {
                    expressvisitContent = content as ExpressvisitContent
                    // Later assignments in this branch overwrite these first values. In the end
                    // the facility and reason titles show the selection labels, and the start date
                    // label shows dateLabel.
                    requireView().findViewById<TextView>(R.id.lbl_facility_title).text = ""
                    requireView().findViewById<TextView>(R.id.lbl_facility_content).text =
                        expressvisitContent?.selectFacilityLabel
                    requireView().findViewById<TextView>(R.id.lbl_reason_title).text = ""
                    requireView().findViewById<TextView>(R.id.lbl_reason_content).text =
                        expressvisitContent?.selectReasonLabel
                    requireView().findViewById<Button>(R.id.btn_add_new_visit).text =
                        expressvisitContent?.scheduleAVisitLabel
                    toolBarTitle?.text = expressvisitContent?.expressVisitTitleLabel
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
                    // The end date and hour labels come from the shared common content, not the
                    // express visit content.
                    requireView().findViewById<TextView>(R.id.lbl_date_express_end).text =
                        AppData.shared.commonContent?.endDate
                    requireView().findViewById<TextView>(R.id.lbl_reason_visit).text =
                        AppData.shared.commonContent?.selectAnHour

                    requireView().findViewById<TextView>(R.id.tv_title_timezone_express).text =
                        commonContent?.timeZoneLabel+ ":"
                    val reminderTemp = expressvisitContent?.rememberLabel
                    if(reminderTemp != null){
                        if(reminderTemp != "null" && reminderTemp != ""){
                            reminderTitle = reminderTemp
                            requireView().findViewById<TextView>(R.id.details_dont_forget_alert_title).text =
                                reminderTitle
                        }
                    }

                    val reminderText = expressvisitContent?.rememberTextLabel
                    if(reminderText != null){
                        if(reminderText != "null" && reminderText != ""){
                            reminderContent = reminderText
                            requireView().findViewById<TextView>(R.id.details_dont_forget_alert_content).text =
                                reminderContent
                        }
                    }

                    // The first load of the visit list waits for this content.
                    // onFinishedGetExpressVisitDetails can then pass it to the list adapter and
                    // use it for the empty-state text.
                    idEmployee?.let { presenter.getExpressVisitDetails(BaseApplication.room, it) }
                }
                "questionnaire" -> {
                    // This branch also writes the start date label, so whichever of the
                    // "expressvisit" and "questionnaire" callbacks runs last decides that text.
                    // For the reason label only the hint is set, not the text.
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


    // One listener serves the facility and reason pop-ups, both confirmation pop-ups and the visit
    // list adapter. An answer named "delete" is handled first, whatever adapterFrom holds, and
    // every other answer is routed by adapterFrom. performSendButton runs after every branch to
    // refresh the send button.
    private val popUpSelectionListener = object : MethodsSelectionItemController {
        override fun onSelectedItem(idItemSelected: Long?, nameItemSelected: String?, content: Any?) {
            // Here idItemSelected is a row index into listDetails, and the !! throws if the
            // adapter sends null.
            if (nameItemSelected == "delete") {
                adapterFrom = "delete"
                // A row with a temporary pass id is a date range. Both stored dates keep their
                // full timestamp, with "T" replaced by a space.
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

                // A row without a temporary pass id is an hourly visit: the date part goes to
                // detail3 and the time range to detail4. For a start of "xT09:30:00" and an end of
                // "xT10:00:00", split("T")[1].take(5) gives "09:30" and "10:00", so detail4
                // becomes "09:30 - 10:00".
                if(listDetails[idItemSelected.toInt()].idTemporaryPassVisit == null){
                    typeVisit = "ANY"
                    idItemSelected.let { it1 ->
                        idScheduleExpressVisit = listDetails[it1.toInt()].idEmployeeExpressVisit
                        expressVisitDetailsToSave.detail1 = listDetails[it1.toInt()].descHeadquarter
                        expressVisitDetailsToSave.detail2 = listDetails[it1.toInt()].reason
                        val startTime = listDetails[it1.toInt()].startDate?.split("T")?.get(1)?.take(5)
                        val endTime = listDetails[it1.toInt()].endDate?.split("T")?.get(1)?.take(5)
                        val datesTimes = "$startTime - $endTime"
                        expressVisitDetailsToSave.detail3 = listDetails[it1.toInt()].startDate?.split("T")?.get(0).toString()
                        expressVisitDetailsToSave.detail4 = datesTimes
                    }


                }

                // The listener passes itself to the pop-up. The pop-up's answer returns here with
                // adapterFrom "delete" and a name that the delete branch below compares with
                // "Acept".
                ExpressVisitDetailsConfirmationPopUpComponent(
                        activityParent,
                        this,
                        expressVisitDetailsToSave,
                        expressvisitContent?.doYouWantCancelTheVisitLabel.toString(),
                        typeVisit,
                        expressvisitContent
                ).display(view!!)
            } else {
                when (adapterFrom) {
                    "facilities" -> {
                        // Choosing a headquarter invalidates everything that depends on it. The
                        // reason, dates, hours, time zone and temporary pass state are reset, and
                        // new reasons are requested for the new id.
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

                        // Finds the facility by description. The last match wins, and with no
                        // match the index stays 0, so the first facility's time zone is shown.
                        var indexListfacility = 0
                        facilitiesList.forEachIndexed { index, item ->
                             if(item.descHeadquarter == nameItemSelected) {
                                 indexListfacility = index
                             }
                        }

                        // The time zone row appears only when both the zone and the offset are
                        // non-empty. The text is a plain concatenation: "CST" and "-06:00" give
                        // "CST-06:00".
                        if(facilitiesList[indexListfacility].timeZone.isNullOrEmpty()){
                            requireView().findViewById<LinearLayout>(R.id.time_zone_layout).visibility = View.INVISIBLE
                        }else{
                            if(facilitiesList[indexListfacility].utcOffsset.isNullOrEmpty()){
                                requireView().findViewById<LinearLayout>(R.id.time_zone_layout).visibility = View.INVISIBLE
                            }else{
                                requireView().findViewById<LinearLayout>(R.id.time_zone_layout).visibility = View.VISIBLE
                                val timeZoneandUtcTemp = facilitiesList[indexListfacility].timeZone + facilitiesList[indexListfacility].utcOffsset
                                requireView().findViewById<TextView>(R.id.tv_timezone_express).text = timeZoneandUtcTemp
                            }
                        }


                        requireView().findViewById<TextView>(R.id.lbl_facility_title).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.lbl_reason_title).visibility =
                            View.GONE
                        // In this branch idItemSelected is the headquarter id, not an index.
                        idHeadquarter = idItemSelected?.toString()
                        expressVisitDetailsToSave.detail1 = locationSelected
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

                        isTemporaryPassAvailable = false

                        // Only the chosen row gets site "selected", so the adapter can highlight
                        // it after notifyDataSetChanged.
                        facilitiesExpressVisitAdapter?.listFacilities?.forEach { it.site = if (it.descHeadquarter == nameItemSelected) "selected" else null }
                        facilitiesExpressVisitAdapter?.notifyDataSetChanged()

                        // onFinishedGetReasons answers this and rebuilds reasonsList and its
                        // adapter.
                        presenter.getExpressVisitReasons(BaseApplication.room, idHeadquarter)
                        idReasonSelected = null
                        reasonSelected = ""
                        // Only the start date button shows until a reason turns the visit into a
                        // temporary pass.
                        requireView().findViewById<LinearLayout>(R.id.button_add_date_of_visit_start).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.button_add_date_of_visit_end).visibility = View.GONE

                        // typeVisit still holds its old value here. Because the reason was just
                        // cleared, the guards in checkData skip both the schedule request and the
                        // temporary pass request.
                        checkData()
                    }
                    "reasons" -> {
                        // For reasons, idItemSelected is the reason id. It also becomes
                        // idScheduleExpressVisit and idCatExpressVisitReason.
                        idReasonSelected = idItemSelected?.toInt()
                        reasonSelected = nameItemSelected.toString()
                        requireView().findViewById<TextView>(R.id.lbl_reason_title).text = expressvisitContent?.reasonLabel
                        requireView().findViewById<TextView>(R.id.lbl_reason_content).text = nameItemSelected
                        requireView().findViewById<TextView>(R.id.lbl_reason_title).visibility = View.VISIBLE

                        idScheduleExpressVisit = idItemSelected?.toInt()
                        idCatExpressVisitReason = idReasonSelected
                        expressVisitDetailsToSave.detail2 = reasonSelected
                        requireView().findViewById<LinearLayout>(R.id.calendars_layout).visibility = View.VISIBLE


                        reasonsExpressVisitAdapter?.listFacilities?.forEach { it.site = if (it.descHeadquarter == nameItemSelected) "selected" else null }
                        reasonsExpressVisitAdapter?.notifyDataSetChanged()

                        // The row that matches both the id and the name decides the visit type
                        // from returnGroup, which holds the reason priority. Priority 1 makes a
                        // "TEMPORARY_PASS" with start and end date buttons, and any other value
                        // makes an "ANY" visit with a start date and hours. A reason with priority
                        // 2, for example, gives "ANY" and hides the end date button.
                        reasonsList.forEach {
                            if(it.idHeadquarter == idItemSelected){
                                if(it.descHeadquarter == nameItemSelected){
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
                                        // Temporary passes are chosen by date range, so the hours
                                        // list and its label are hidden.
                                        requireView().findViewById<LinearLayout>(R.id.button_add_date_of_visit_end).visibility = View.VISIBLE
                                        requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).setTextColor(context?.getColor(R.color.black)!!)
                                        requireView().findViewById<RecyclerView>(R.id.recyclerView_hours)?.visibility = View.GONE
                                        requireView().findViewById<TextView>(R.id.lbl_reason_visit)?.visibility = View.GONE
                                        requireView().findViewById<TextView>(R.id.lbl_date_express_start).text = AppData.shared.commonContent?.startDate
                                        requireView().findViewById<TextView>(R.id.lbl_date_express_end).text = AppData.shared.commonContent?.endDate
                                    }

                                    // Runs again with the new type. A start date that was already
                                    // picked then triggers getSchedule, or the pass check for a
                                    // temporary pass that has both dates.
                                    checkData()
                                }
                            }
                        }
                    }
                    "confirmation" -> {
                        // Only the literal "Acept" answer saves. Temporary passes send the picked
                        // start and end dates from the summary, and "ANY" visits send fromDate and
                        // toDate, which carry the hour. onFinishedSaveExpressVisit receives the
                        // result.
                        if (nameItemSelected == "Acept") {
                            if (typeVisit == "TEMPORARY_PASS") {
                                val body = RequestSaveExpressVisit()
                                body.idCatExpressVisitReason = idReasonSelected
                                body.idEmployee = AppData.shared.employeeId?.toInt()
                                body.idHeadquarter = idLocationSelected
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
                            if (Utilities.isOnline(activityParent)) {
                                // Set before the call so recall can repeat the cancel after a 401.
                                // The id and type were stored when the row was chosen in the
                                // delete branch above.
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
            performSendButton()
        }
    }

    // The host must be an AppCompatActivity, or the cast throws ClassCastException.
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val inflaterView = inflater.inflate(R.layout.fragment_express_visit, container, false)
        activityParent = activity as AppCompatActivity
        return inflaterView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view is already attached to the fragment here, so initViews can use requireView.
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

        // The language is applied again on every resume, but only when one has been stored.
        if (AppData.shared.language != null) {
            setBaseContextWrapper()
        }

    }

    // Applies the stored app language to the default locale and wraps the activity context.
    private fun setBaseContextWrapper() {
        baseContextWrapper = BaseContextWrapper(activityParent)
        // Sets the default locale for the stored language. The code passed to wrap is "es" for
        // Spanish and "en" for every other branch, unknown languages included.
        when (AppData.shared.language) {
            "pt" -> {
                Locale.setDefault(Locale("pt", "PT"))
                baseContextWrapper.wrap(activityParent, "en")
            }
            "es" -> {
                Locale.setDefault(Locale("es", "ES"))
                baseContextWrapper.wrap(activityParent, "es")
            }
            "fr" -> {
                Locale.setDefault(Locale.FRANCE)
                baseContextWrapper.wrap(activityParent, "en")
            }
            else -> {
                Locale.setDefault(Locale.ENGLISH)
                baseContextWrapper.wrap(activityParent, "en")
            }
        }
    }

    // Sets up the reminder texts, toolbar and back button, date pickers, pop-ups,
    // the hours list and the add-visit flow.
    override fun initViews() {

        // Must come first, because callbacks started by the loads below may show or hide progress.
        progressUtils = ProgressUtils(activityParent)

        // Each reminder string holds the en-es-fr-pt translations separated by "-"
        var language = AppData.shared.language


        // The stored language picks the part, so "fr" takes the third one. Any other value falls
        // back to the first part. A resource with fewer parts than the index makes the lookup
        // throw IndexOutOfBoundsException.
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

        // Placeholders until the "expressvisit" content arrives and replaces them, when its labels
        // are usable.
        requireView().findViewById<TextView>(R.id.details_dont_forget_alert_title).text = reminderTitle
        requireView().findViewById<TextView>(R.id.details_dont_forget_alert_content).text = reminderContent

        requireView().findViewById<Button>(R.id.button_express_visit_next).text = AppData.shared.commonContent?.scheduleLabel


        // Each load reports through dbUtils.onFinishedGetContent with its own key. The
        // "expressvisit" answer also starts the first load of the visit list.
        dbUtils.startGetExpressvisitContent(BaseApplication.room, AppData.shared.language)
        dbUtils.startGetQuestionnaireContent(BaseApplication.room, AppData.shared.language)
        dbUtils.startGetLoginContent(BaseApplication.room, AppData.shared.language)
        dbUtils.startGetErrorContent(BaseApplication.room, AppData.shared.language)


        // The toolbar title and the back button belong to the activity layout, so they are looked
        // up on the activity. The back button may be absent, hence the safe calls.
        toolBarTitle = activityParent.findViewById(R.id.toolbar_title)
        val btnBack: View? = activityParent.findViewById(R.id.btn_back)

        btnBack?.visibility = View.VISIBLE



        // Default headquarter for the reasons request until a facility is picked.
        idHeadquarter = AppData.shared.idHeadquarter.toString()



        btnBack?.setOnSingleClickListener {

            // Inside the form, back returns to the visit list and clears the chosen dates and
            // reason without leaving the screen.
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

                // The adapter exists only when the last details response had visits, so it decides
                // between the list and the empty message.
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

                fromDate = ""
                toDate = ""
                idCatExpressVisitReason = null
                expressVisitDateStart = ""

            }
            else {
                // Outside the form, back navigates using the button's own id as the destination or
                // action.
                view?.findNavController()?.navigate(R.id.btn_back)
            }


        }

        // dateFrom must be set before the picker opens, because onAccept reads it to decide which
        // date was picked.
        requireView().findViewById<LinearLayout>(R.id.button_add_date_of_visit_start).setOnSingleClickListener { dateFrom = "start"
            selectDateExpressVisit("expressVisit")

        }

        requireView().findViewById<LinearLayout>(R.id.button_add_date_of_visit_end).setOnSingleClickListener { dateFrom = "end"
            selectDateExpressVisit("expressVisit")

        }


        // Setting adapterFrom makes the pop-up's accept reach the "confirmation" branch, which
        // saves the visit.
        requireView().findViewById<Button>(R.id.button_express_visit_next).setOnSingleClickListener {
            adapterFrom = "confirmation"

                ExpressVisitDetailsConfirmationPopUpComponent(activityParent, popUpSelectionListener
                    ,expressVisitDetailsToSave,this.getExpressvisitContent()?.doYouWantScheduleTheVisitLabel.toString(),typeVisit,
                        this.getExpressvisitContent()
                ).display(it)


        }




         // The fragment is the ClickListener, so taps on an hour arrive in onClick.
         adapterHours = CheckBoxViewCellAdtr(activity as Context,hours,"checkbox",this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_hours).adapter = adapterHours


        val layoutManager2 = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_hours).layoutManager = layoutManager2

        requireView().findViewById<RecyclerView>(R.id.recyclerView_hours).adapter?.notifyDataSetChanged()


        requestAddExpressVisit.idEmployee = idEmployee


        // Does nothing until onFinishedGetAllHeadquarterDescAvailable has built the facilities
        // adapter.
        requireView().findViewById<LinearLayout>(R.id.facility_location_layout)?.setOnSingleClickListener {
            if (this.facilitiesExpressVisitAdapter!=null){
                adapterFrom = "facilities"

                FacilitiesPopUpComponent(activityParent,this.facilitiesExpressVisitAdapter!!, popUpSelectionListener,adapterFrom.toString(),getExpressvisitContent()?.selectFacilityLabel.toString()).display(it)
            }
        }

        // Does nothing until onFinishedGetReasons has built the reasons adapter.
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

            // A null flag counts as not allowed. When allowed, the form replaces the list, all
            // earlier choices are reset, the start date defaults to today and the headquarters are
            // requested.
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
                whoCallMe = "getAllHeadquarterDescAvailable"

                val currentDateTime = Calendar.getInstance().time
                // Today is formatted as "yyyy-MM-dd" with the es-ES locale. The stored value
                // therefore follows the same pattern that checkData later parses and getSchedule
                // sends.
                expressVisitDateStart = DateUtils.getDateWithFormat("yyyy-MM-dd",currentDateTime, Locale.forLanguageTag("es-ES"))
                expressVisitDetailsToSave?.detail3 = expressVisitDateStart

                expressVisitDateViewFormat = if (AppData.shared.language == "en"){
                    DateUtils.convertDateOtherFormatEN(expressVisitDateStart)
                }
                else {
                    DateUtils.convertDateOtherFormat(expressVisitDateStart)
                }
                requireView().findViewById<TextView>(R.id.textView_date_express_visit_start).text = expressVisitDateViewFormat!!.replace("-","/")


                // onFinishedGetAllHeadquarterDescAvailable answers this, and the whoCallMe value
                // set above lets recall repeat it after a new login. The !! throws when no
                // employee id is stored.
                presenter.getAllHeadquarterDescAvailable(AppData.shared.employeeId!!)


                performSendButton()
            }
            else{

                // These texts come from string resources until the express visit content has
                // loaded. Each known reason code in AppData appends one line, so "notHealthy" and
                // "allocatedSeat" give the base message plus two lines. Unknown codes add nothing.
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



                PopUpMessage.showMessage(activityParent, message.toString(), "red")

            }


        }

        // The send button starts disabled, and performSendButton enables it once the form is
        // complete.
        requireView().findViewById<Button>(R.id.button_express_visit_next).isClickable = false
        requireView().findViewById<Button>(R.id.button_express_visit_next).isEnabled = false

        requireView().findViewById<LinearLayout>(R.id.button_add_date_of_visit_end).visibility = View.GONE

        // Lets recall repeat the first load of the visit list if that load fails with a 401.
        whoCallMe = "getExpressVisitDetails"

    }

    // Compares the first visible row with the last index. With 3 rows, a first visible row of 1
    // gives 1 < 2, true, and a first visible row of 2 gives false. With no adapter the result is
    // false.
    fun hasNext(): Boolean {
        val adapter = view!!.rv_express_visits.adapter
        if (adapter != null) {
            return getCurrentItem() < view!!.rv_express_visits?.adapter?.itemCount?.minus(1)!!
        }
        return false
    }

    // Moves one row forward with a smooth scroll and stops at the last row.
    fun next() {
        val adapter = view!!.rv_express_visits.adapter ?: return
        val position = getCurrentItem()
        if (position < adapter.itemCount - 1) {
            setCurrentItem(position + 1, true)
        }
    }

    private fun getCurrentItem(): Int {
        // The visit list must use a LinearLayoutManager, or the cast throws.
        return (view!!.rv_express_visits.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
    }

    private fun setCurrentItem(position: Int, smooth: Boolean) {
        if (smooth) view!!.rv_express_visits.smoothScrollToPosition(position) else view!!.rv_express_visits.scrollToPosition(position)
    }

    override fun showProgress() {
        progressUtils.showProgress()
    }

    override fun hideProgress() {
        progressUtils.dismissProgress()
    }

    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        // Each token part is stored only when present, and the text parts also must not be empty
        // or "null". The request named by whoCallMe is then replayed. A null response stores and
        // replays nothing.
        if (response != null) {
            if (response.idToken != null && response.idToken != "" && response.idToken != "null") TokenManager.setTokenAuth(
                response.idToken
            )
            if (response.accessToken != null && response.accessToken != "" && response.accessToken != "null") CryptoUtils.saveData(
                "tokenAccess",
                response.accessToken
            )
            if (response.expiresIn != null) SharedPreferencesUtils.setProfileData(
                "expiresIn",
                response.expiresIn.toString()
            )
            if (response.tokenType != null && response.tokenType != "" && response.tokenType != "null") SharedPreferencesUtils.setProfileData(
                "tokenType",
                response.tokenType
            )
            recall()
        }
    }

    override fun onFinishedGetReasons(response: RespServiceGetReasons?) {
        // Clears the earlier reasons and choice, so a new headquarter never keeps a reason that
        // belongs to another one.
        reasonsList.clear()
        reasonsExpressVisitAdapter = null
        idReasonSelected = null
        reasonSelected = ""
        // With no data, the message is the fixed not-found text when the server sent no message,
        // and the retry label when it did. The reason row is disabled in both cases.
        if (response?.data == null) {
            if (response?.message == null) PopUpMessage.showMessage(
                activityParent,
                "Express visit reasons not found for such headquarter",
                "red"
            )
            else PopUpMessage.showMessage(
                activityParent,
                AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),
                "red"
            )
            view!!.reasons_layout?.isClickable = false
            view!!.reasons_layout?.isActivated = false
        } else {
            val reasonsResponse: List<Reason> = response.data!!
            // Slot 0 holds an empty Facility reserved for the priority 1 reason. For reasons A
            // (priority 2), B (priority 1) and C (no priority), the list ends as [B, A, C]. With
            // no priority 1 reason the empty row stays first, and with several, the last one takes
            // the slot.
            reasonsList.add(Facility())
            for (item in reasonsResponse) {
                // Keeps only reasons with a usable description and an id above zero.
                if (item.descExpressVisitReason != null && item.descExpressVisitReason != "null" && item.descExpressVisitReason != "" &&
                    item.idCatExpressVisitReason != null && item.idCatExpressVisitReason!! > 0 && item.descExpressVisitReason != null &&
                    item.descExpressVisitReason != "null" && item.descExpressVisitReason != ""
                    ) {
                    reasons.add(item.descExpressVisitReason!!)
                    listReasons.add(item)
                    // The priority-1 reason takes the first slot of the list
                    if (item.priority != null && item.priority == 1) {
                        reasonsList.set(0, Facility(item.idCatExpressVisitReason!!.toLong(), item.descExpressVisitReason, returnGroup = item.priority))
                    } else {
                        reasonsList.add(Facility(item.idCatExpressVisitReason!!.toLong(), item.descExpressVisitReason, returnGroup = item.priority))
                    }
                }
            }
            // The reason row can be tapped only when at least one usable reason has been
            // collected.
            if (listReasons.size > 0) {
                view!!.reasons_layout?.isClickable = true
                view!!.reasons_layout?.isActivated = true
            } else {
                view!!.reasons_layout?.isClickable = false
                view!!.reasons_layout?.isActivated = false
            }
            reasonsExpressVisitAdapter = FacilitiesExpressVisitAdapter(activityParent, reasonsList, null)
        }
    }

    override fun onFinishedGetSchedule(response: RespServiceGetSchedule?) {
        // A new schedule invalidates the chosen hour, so fromDate and toDate are cleared together
        // with the rows.
        hours.clear()
        fromDate = ""
        toDate = ""
        // With no rows, the hours list is hidden and the no-hours view shows the capacity-full
        // title.
        if (response?.data == null || response?.data?.size == 0) {

            view!!.textView_no_schedules.visibility = View.GONE
            view!!.recyclerView_hours.visibility = View.GONE
            view!!.lbl_reason_visit.visibility = View.GONE
            view!!.no_hours_to_show.visibility = View.VISIBLE
            view!!.lbl_no_hours_to_show_title.text = expressvisitContent?.scheduleCapacityFull ?: null


        } else {
            view!!.no_hours_to_show.visibility = View.GONE
            view!!.lbl_no_hours_to_show_title.text = expressvisitContent?.scheduleCapacityFull ?: null
            view!!.temporary_pass_alert.visibility = View.GONE
            view!!.textView_no_schedules.visibility = View.GONE
            view!!.recyclerView_hours.visibility = View.VISIBLE
            view!!.lbl_reason_visit.visibility = View.VISIBLE

            val scheduleDataList = response.data?.toMutableList()
            // Sorted by the from text, which orders zero-padded times correctly, for example
            // "09:00" before "10:30".
            scheduleDataList!!.sortBy { it.from }
            for (item in scheduleDataList) {
                // Only rows with both times set, a schedule id and a capacity above zero are
                // offered. From "09:00" to "10:30" becomes the row "09:00 - 10:30".
                if (item.from != null && item.from != "null" && item.from != "" && item.to != null && item.to != "null" && item.to != ""
                    && item.idScheduleExpressVisit != null && item.capacity != null && item.capacity!! > 0
                ) {
                    val hour = item.from + " - " + item.to
                    val row = Row(hour, false, item.idScheduleExpressVisit)
                    hours.add(row)
                }
            }
            adapterHours?.items = hours
            adapterHours?.notifyDataSetChanged()
            // When every row was filtered out, the no-hours view replaces the list.
            if (hours.size == 0) {
                view!!.no_hours_to_show.visibility = View.VISIBLE
                view!!.recyclerView_hours.visibility = View.GONE
                view!!.lbl_reason_visit.visibility = View.GONE
            }
        }
        // Runs again because the cleared hour may disable the send button.
        performSendButton()
    }


    override fun onFinishedAddExpressVisit(response: RespServiceAddExpressVisit?) {
        var colorMessage: String
        val message: String
        // Without data, known server messages map to translated labels and any other message maps
        // to the retry label. The two "already" messages also reload the visit list.
        if (response?.data == null) {
            colorMessage = "red"
            message = when (response?.message) {
                "Employee already has a current express visit" ->{
                    colorMessage = "red"
                    loginContent?.employeeNotAuthorizedToMakeExpressVisitsLabel.toString()
                }
                "Employee not authorized to make express visits" ->{
                    colorMessage = "red"
                    loginContent?.employeeNotAuthorizedToMakeExpressVisitsLabel.toString()
                }
                "there is no place available for that schedule" ->{
                    colorMessage = "red"
                    errorContent?.thereIsNoPlaceAvailableForThatScheduleLabel.toString()
                }
                "The starting time has already passed" ->{
                    colorMessage = "red"
                    errorContent?.theStartingTimeHasAlreadyPassedLabel.toString()
                }
                "No schedule found with the previous parameters" ->{
                    colorMessage = "red"
                    errorContent?.noScheduleFoundWithThePreviousParametersLabel.toString()
                }
                "Employee already had a visit for that reason today" ->{
                    colorMessage = "red"
                    errorContent?.employeeAlreadyHadAVisitForThatReasonTodayLabel.toString()
                }
                else -> AppData.shared.commonContent?.pleaseTryAgainLabel.toString()
            }

            // Reload the current visits when the employee already has one
            when (response?.message) {
                "Employee already had a visit for that reason today",
                    "Employee already has a current express visit" -> idEmployee?.let { presenter.getExpressVisitDetails(BaseApplication.room, it) }
                else -> {
                    //error General
                }
            }
        } else {
            // On success, the returned data is kept as the visit id for a later cancel, and the
            // list is reloaded.
            message = this.getString(R.string.employee_express_visit_saved_correctly)
            colorMessage = "green"
            idEmployeeExpressVisit = response.data.toString()
            whoCallMe = "getExpressVisitDetails"
            idEmployee?.let { presenter.getExpressVisitDetails(BaseApplication.room, it) }
        }
        PopUpMessage.showMessage(activityParent, message, colorMessage)
    }

    /** get express visit details request response */
    override fun onFinishedGetExpressVisitDetails(response: RespServiceGetExpressVisitDetails?) {
        // Every response resets the form selection and leaves the second stage. Both branches
        // below then show the list area, so the screen returns to the list after each reload.
        detailsExpressVisitAdapter = null

        this.listDetails?.clear()
        this.hashMapHeadquarters.clear()

        idReasonSelected = null
        reasonSelected = ""
        idLocationSelected = null
        locationSelected = ""
        expressVisitDateStart = ""
        expressVisitDateEnd = ""
        typeVisit = ""
        expressVisitDetailsToSave = ExpressVisitDetailsToSave()
        adapterFrom = null
        secondStage = false

        requireView().findViewById<TextView>(R.id.lbl_reason_visit).visibility = View.GONE

        if(response?.data != null && response?.data!!.size > 0) {

            requireView().findViewById<ScrollView>(R.id.scrollView_express_visit_request).visibility = View.GONE
            requireView().findViewById<Button>(R.id.button_express_visit_next).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.main_details_layout).visibility = View.VISIBLE

            requireView().findViewById<RecyclerView>(R.id.rv_express_visits).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.no_visits_to_show).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.btn_add_new_visit_layout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.details_dont_forget_alert).visibility = View.GONE

            // The !! throws if a row, its headquarter description or its schedule id is null. A
            // repeated description keeps the last id.
            for (details in response.data) {
                this.listDetails?.add(details!!)
                this.hashMapHeadquarters[details?.descHeadquarter!!] = details?.idScheduleExpressVisit!!
            }

            detailsExpressVisitAdapter = DetailsExpressVisitAdapter(activityParent, this.listDetails!!, popUpSelectionListener, expressvisitContent, commonContent)

            requireView().findViewById<RecyclerView>(R.id.rv_express_visits).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.details_dont_forget_alert).visibility = View.GONE

            requireView().findViewById<RecyclerView>(R.id.rv_express_visits).layoutManager = LinearLayoutManager(activity as Context, RecyclerView.VERTICAL,false)
            requireView().findViewById<RecyclerView>(R.id.rv_express_visits).adapter = detailsExpressVisitAdapter
            requireView().findViewById<RecyclerView>(R.id.rv_express_visits).adapter?.notifyDataSetChanged()

            // Scrolls back to the first row after a reload.
            setCurrentItem(0,true)

            // The first row is preselected, so its reason and id are ready for a cancel.
            reasonSelected = this.listDetails?.get(0)?.reason.toString()

            idScheduleExpressVisit = when {
                this.listDetails?.get(0)?.idTemporaryPassVisit != null ->  this.listDetails?.get(0)?.idTemporaryPassVisit
                else -> this.listDetails?.get(0)?.idEmployeeExpressVisit
            }
        }

        else{
            requireView().findViewById<ScrollView>(R.id.scrollView_express_visit_request).visibility = View.GONE
            requireView().findViewById<Button>(R.id.button_express_visit_next).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.main_details_layout).visibility = View.VISIBLE

            requireView().findViewById<RecyclerView>(R.id.rv_express_visits).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.details_dont_forget_alert).visibility = View.GONE

            requireView().findViewById<LinearLayout>(R.id.no_visits_to_show).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.lbl_no_visits_to_show).text = expressvisitContent?.noExpressVisitsFound

            requireView().findViewById<LinearLayout>(R.id.btn_add_new_visit_layout).visibility = View.VISIBLE
        }
    }

    /**cancel express visit request response */
    override fun onFinishedCancelVisit() {
        // Shows the cancel success text, then navigates using the next button's id as the
        // destination or action.
        val message = expressvisitContent?.cancelSuccessLabel.toString()
        val colorMessage = "green"
        PopUpMessage.showMessage(activityParent, message, colorMessage)
        view?.findNavController()?.navigate(R.id.button_express_visit_next)
    }


    /** get express visit locations request response */
    override fun onFinishedGetAllHeadquarterDescAvailable(response: RequestGetAllHeadquarterDescAvailable?) {
        // Clears the earlier headquarters and choice before rebuilding them.
        facilitiesList.clear()
        facilitiesExpressVisitAdapter = null

        idLocationSelected = null
        locationSelected = ""

        // With no headquarters nothing more happens: no adapter is built and no reasons are
        // requested.
        if (response?.data != null && response?.data!!.size > 0) {
            requireView().findViewById<ScrollView>(R.id.scrollView_express_visit_request).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.button_express_visit_next).visibility = View.VISIBLE
            // Only headquarters without a current visit are offered
            for (headquarter in response.data!!) {
                if (!hashMapHeadquarters.contains(headquarter.descHeadquarter)) {
                    facilitiesList.add(Facility(headquarter.idHeadquarter.toLong(), headquarter.descHeadquarter, headquarter.timeZone, headquarter.utcOffset))
                }
            }
            facilitiesExpressVisitAdapter = FacilitiesExpressVisitAdapter(activityParent, facilitiesList, null)
            facilitiesList.sortWith(compareBy { it.descHeadquarter })

            // Reasons are requested for the current headquarter id, or for the one stored in
            // AppData when that is empty. The whoCallMe value lets recall repeat the request.
            whoCallMe = "getExpressVisitReasons"
            when {
                idHeadquarter != null && idHeadquarter != "" -> presenter.getExpressVisitReasons(BaseApplication.room, idHeadquarter!!)
                else -> presenter.getExpressVisitReasons(BaseApplication.room, AppData.shared.idHeadquarter.toString())
            }
        }
    }

    // Updates the screen according to the result code of the temporary pass check
    override fun onFinishedCheckTemporaryPass(response: RespAdd?) {
        // The result code decides how the alert area looks. "temporaryPassAvailable" sets the flag
        // that performSendButton needs for a pass. The send button is checked again after every
        // code, unknown ones included.
        when (response?.message) {
            "temporaryPassAvailable" -> {
                // The pass is free for the range, so the hours list is hidden and the availability
                // notice is shown in burple.
                isTemporaryPassAvailable = true
                requireView().findViewById<LinearLayout>(R.id.calendars_layout).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.temporary_pass_alert).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.temporary_pass_alert_title).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).text =
                    expressvisitContent?.temporaryPassAvailableLabel
                requireView().findViewById<TextView>(R.id.temporary_pass_alert_content)
                    .setTextColor(context?.getColor(R.color.burple)!!)
                requireView().findViewById<RecyclerView>(R.id.recyclerView_hours)?.visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.lbl_reason_visit)?.visibility = View.GONE
            }
            "temporaryPassNotAvailable" -> {
                // No pass exists for the range, so the date pickers are hidden and the alert asks
                // for another period.
                requireView().findViewById<LinearLayout>(R.id.calendars_layout).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.temporary_pass_alert).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.temporary_pass_alert_title).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.temporary_pass_alert_title).text =
                    expressvisitContent?.noTemporaryPassForDate.toString()
                requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).text =
                    expressvisitContent?.selectAnotherPeriodLabel
                requireView().findViewById<TextView>(R.id.temporary_pass_alert_content)
                    .setTextColor(context?.getColor(R.color.black)!!)
                requireView().findViewById<RecyclerView>(R.id.recyclerView_hours)?.visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.lbl_reason_visit)?.visibility = View.GONE

            }
            "noHeadquartersAvailable" -> {
                isTemporaryPassAvailable = false
                PopUpMessage.showMessage(
                    activityParent,
                    expressvisitContent?.noHeadquartersAvailable.toString(),
                    "red"
                )
            }
            "employeeHasSeatInHeadquarter" -> {
                isTemporaryPassAvailable = false
                PopUpMessage.showMessage(
                    activityParent,
                    expressvisitContent?.employeeHasSeatInHeadquarter.toString(),
                    "red"
                )
            }
            "employeeExpressVisitSavedCorrectly" -> {
                isTemporaryPassAvailable = false
                PopUpMessage.showMessage(
                    activityParent,
                    expressvisitContent?.employeeExpressVisitSavedCorrectly.toString(),
                    "green"
                )
            }
            "employeeHasVisitWithSameReason" -> {
                isTemporaryPassAvailable = false
                PopUpMessage.showMessage(
                    activityParent,
                    expressvisitContent?.employeeHasCurrentExpressVisit.toString(),
                    "red"
                )
            }

            "employeeHasCurrentExpressVisit" -> {
                isTemporaryPassAvailable = false
                PopUpMessage.showMessage(
                    activityParent,
                    expressvisitContent?.employeeHasCurrentExpressVisit.toString(),
                    "red"
                )
                isTemporaryPassAvailable = true

            }
            "temporaryPassSavedCorrectly" -> {
                isTemporaryPassAvailable = false
                PopUpMessage.showMessage(
                    activityParent,
                    expressvisitContent?.temporaryPassSavedCorrectly.toString(),
                    "green"
                )
            }
            "visitAlreadyScheduleForThisRangeOfDates" -> {
                isTemporaryPassAvailable = false
                PopUpMessage.showMessage(
                    activityParent,
                    expressvisitContent?.visitAlreadyScheduleForThisRangeOfDates.toString(),
                    "red"
                )
                // The alert stays on screen after the pop-up, so the reason remains visible.
                requireView().findViewById<LinearLayout>(R.id.temporary_pass_alert).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.temporary_pass_alert_title).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.temporary_pass_alert_title).text =
                    expressvisitContent?.youCannotRequestTemporaryPassLabel
                requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).text =
                    expressvisitContent?.noTemporaryPassForDate.toString()
                requireView().findViewById<TextView>(R.id.temporary_pass_alert_content)
                    .setTextColor(context?.getColor(R.color.black)!!)


            }
            // si la visita no tiene horas disponibles
            "scheduleCapacityFull" -> {
                // The dates stay editable so the user can choose another period.
                requireView().findViewById<LinearLayout>(R.id.calendars_layout).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.temporary_pass_alert).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.temporary_pass_alert_title).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.temporary_pass_alert_title).text =
                    expressvisitContent?.noTemporaryPassForDate.toString()
                requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).text =
                    expressvisitContent?.selectAnotherPeriodLabel.toString()
                requireView().findViewById<TextView>(R.id.temporary_pass_alert_content)
                    .setTextColor(context?.getColor(R.color.black)!!)
                requireView().findViewById<RecyclerView>(R.id.recyclerView_hours)?.visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.lbl_reason_visit)?.visibility = View.GONE
                PopUpMessage.showMessage(
                    activityParent,
                    expressvisitContent?.noTemporaryPassForDate.toString(),
                    "red"
                )
            }
            // si no hay visitas creadas
            "scheduleNotConfigured" -> {

                requireView().findViewById<LinearLayout>(R.id.calendars_layout).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.temporary_pass_alert).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.temporary_pass_alert_title).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.temporary_pass_alert_title).text =
                    expressvisitContent?.noTemporaryPassForDate.toString()
                requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).text =
                    expressvisitContent?.selectAnotherPeriodLabel.toString()
                requireView().findViewById<TextView>(R.id.temporary_pass_alert_content)
                    .setTextColor(context?.getColor(R.color.black)!!)
                requireView().findViewById<RecyclerView>(R.id.recyclerView_hours)?.visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.lbl_reason_visit)?.visibility = View.GONE
                // The dates are cleared here, so no pass check runs until new dates are picked.
                requireView().findViewById<TextView>(R.id.textView_date_express_visit_start).text = ""
                requireView().findViewById<TextView>(R.id.textView_date_express_visit_end).text = ""
                expressVisitDetailsToSave.detail3 = null
                expressVisitDetailsToSave.detail4 = null
                dateFrom = null
                toDate = ""
                dateSelected = ""
                expressVisitDateStart = ""
                expressVisitDateEnd = ""
                PopUpMessage.showMessage(
                    activityParent,
                    expressvisitContent?.scheduleNotConfigured.toString(),
                    "red"
                )
            }

        }
        performSendButton()
    }

    override fun onFinishedSaveExpressVisit(respAdd: RespAdd?) {
        // A successful save clears the whole form and shows the message for the saved type. It
        // then reloads the visit list, which also returns the screen to the list.
        if (respAdd?.data!=null) {
            idHeadquarter =null
            locationSelected=""
            idLocationSelected = null
            dateFrom=null
            dateSelected = ""
            expressVisitDetailsToSave = ExpressVisitDetailsToSave()
            expressVisitDateStart = ""
            expressVisitDateEnd = ""
            expressVisitDateViewFormat = ""
            requireView().findViewById<TextView>(R.id.lbl_facility_content).text = ""
            requireView().findViewById<TextView>(R.id.lbl_reason_content).text = ""
            requireView().findViewById<TextView>(R.id.textView_date_express_visit_start).text = ""
            requireView().findViewById<TextView>(R.id.textView_date_express_visit_end).text = ""
            requireView().findViewById<LinearLayout>(R.id.button_add_date_of_visit_start).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.button_add_date_of_visit_end).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.temporary_pass_alert).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.recyclerView_hours).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.lbl_reason_visit).visibility = View.GONE

            if (typeVisit == "TEMPORARY_PASS") {
                isTemporaryPassAvailable = false
                PopUpMessage.showMessage(
                    activityParent,
                    expressvisitContent?.temporaryPassSavedCorrectly.toString(),
                    "green"
                )
            } else {
                isTemporaryPassAvailable = false
                PopUpMessage.showMessage(
                    activityParent,
                    expressvisitContent?.employeeExpressVisitSavedCorrectly.toString(),
                    "green"
                )
            }
            whoCallMe = "getExpressVisitDetails"
            presenter.getExpressVisitDetails(BaseApplication.room, AppData.shared.employeeId!!)
        } else {//no tiene datos, checar el mensaje
            // Without data, the message code decides the reaction, using the same codes as the
            // temporary pass check.
            when (respAdd?.message) {
                "temporaryPassAvailable" -> {
                    isTemporaryPassAvailable = true
                    requireView().findViewById<LinearLayout>(R.id.calendars_layout).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.temporary_pass_alert).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.temporary_pass_alert_title).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).text = expressvisitContent?.temporaryPassAvailableLabel
                    requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).setTextColor(context?.getColor(R.color.burple)!!)
                    requireView().findViewById<RecyclerView>(R.id.recyclerView_hours)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.lbl_reason_visit)?.visibility = View.GONE
                }
                "startingDateIsOver" -> {
                    // The start date is already in the past, so both dates and the hour are
                    // cleared and the send button is disabled again.
                    dateSelected = ""
                    expressVisitDateEnd = ""
                    expressVisitDateStart = ""
                    fromDate = ""
                    toDate = ""
                    requireView().findViewById<TextView>(R.id.textView_date_express_visit_end).text = ""
                    requireView().findViewById<TextView>(R.id.textView_date_express_visit_start).text = ""
                    requireView().findViewById<LinearLayout>(R.id.calendars_layout).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.temporary_pass_alert).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.temporary_pass_alert_title).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.temporary_pass_alert_title).text =
                        expressvisitContent?.noTemporaryPassForDate
                    requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).text =
                        expressvisitContent?.selectAnotherPeriodLabel
                    requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).setTextColor(context?.getColor(R.color.black)!!)
                    requireView().findViewById<RecyclerView>(R.id.recyclerView_hours)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.lbl_reason_visit)?.visibility = View.GONE
                    PopUpMessage.showMessage(
                        activityParent,
                        expressvisitContent?.startingDateIsOver.toString(),
                        "red"
                    )
                    performSendButton()
                }
                "employeeExpressVisitSavedCorrectly" -> {
                    isTemporaryPassAvailable = false
                    PopUpMessage.showMessage(activityParent, expressvisitContent?.employeeExpressVisitSavedCorrectly.toString(), "green")
                }


                "temporaryPassSavedCorrectly" -> {
                    isTemporaryPassAvailable = false
                    PopUpMessage.showMessage(activityParent, expressvisitContent?.temporaryPassSavedCorrectly.toString(), "green")
                }

                "temporaryPassNotAvailable" -> {
                    requireView().findViewById<LinearLayout>(R.id.calendars_layout).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.temporary_pass_alert).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.temporary_pass_alert_title).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.temporary_pass_alert_title).text =
                        expressvisitContent?.noTemporaryPassForDate.toString()
                    requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).text =
                        expressvisitContent?.selectAnotherPeriodLabel
                    requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).setTextColor(context?.getColor(R.color.black)!!)
                    requireView().findViewById<RecyclerView>(R.id.recyclerView_hours)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.lbl_reason_visit)?.visibility = View.GONE
                    PopUpMessage.showMessage(
                        activityParent,
                        expressvisitContent?.noTemporaryPassForDate.toString(),
                        "red"
                    )
                }

                "scheduleNotConfigured" -> {
                    requireView().findViewById<LinearLayout>(R.id.calendars_layout).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.temporary_pass_alert).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.temporary_pass_alert_title).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.temporary_pass_alert_title).text =
                        expressvisitContent?.noTemporaryPassForDate.toString()
                    requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).text =
                        expressvisitContent?.scheduleNotConfigured.toString()
                    requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).setTextColor(context?.getColor(R.color.black)!!)
                    requireView().findViewById<RecyclerView>(R.id.recyclerView_hours)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.lbl_reason_visit)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.textView_date_express_visit_start).text = ""
                    requireView().findViewById<TextView>(R.id.textView_date_express_visit_end).text = ""
                    expressVisitDetailsToSave.detail3 = null
                    expressVisitDetailsToSave.detail4 = null
                    dateFrom = null
                    toDate = ""
                    dateSelected = ""
                    expressVisitDateStart = ""
                    expressVisitDateEnd = ""

                    PopUpMessage.showMessage(
                        activityParent,
                        expressvisitContent?.scheduleNotConfigured.toString(),
                        "red"
                    )
                }
                "scheduleCapacityFull" -> {
                    isTemporaryPassAvailable = false
                    PopUpMessage.showMessage(
                        activityParent,
                        expressvisitContent?.scheduleCapacityFull.toString(),
                        "red"
                    )
                }
                "employeeHasVisitWithSameReason" -> {
                    isTemporaryPassAvailable = false
                    PopUpMessage.showMessage(activityParent, expressvisitContent?.employeeHasVisitWithSameReason.toString(), "red")
                }
                "employeeHasCurrentExpressVisit" -> {
                    isTemporaryPassAvailable = false
                    PopUpMessage.showMessage(
                        activityParent,
                        expressvisitContent?.employeeHasCurrentExpressVisit.toString(),
                        "red"
                    )
                }
                "employeeHasSeatInHeadquarter" -> {
                    isTemporaryPassAvailable = false
                    PopUpMessage.showMessage(
                        activityParent,
                        expressvisitContent?.employeeHasSeatInHeadquarter.toString(),
                        "red"
                    )
                }
                "noHeadquartersAvailable" -> {
                    isTemporaryPassAvailable = false
                    PopUpMessage.showMessage(
                        activityParent,
                        expressvisitContent?.noHeadquartersAvailable.toString(),
                        "red"
                    )
                }
                "visitAlreadyScheduleForThisRangeOfDates" -> {
                    isTemporaryPassAvailable = false
                    PopUpMessage.showMessage(
                        activityParent,
                        expressvisitContent?.visitAlreadyScheduleForThisRangeOfDates.toString(),
                        "red"
                    )
                }
                "incomingTokenHasExpired" -> {
                    // Progress stays up until the replayed request answers, and whoCallMe lets
                    // recall rebuild the save body. Federated accounts refresh the token through
                    // the presenter, which answers in onFinishedRefreshToken. Other accounts log
                    // in again with the stored credentials, which answers in onOk or onCancel.
                    progressUtils.showProgress()
                    whoCallMe ="saveExpressTemporaryPass"
                    val cognito = Cognito(activityParent)
                    if(SharedPreferencesUtils.getProfileData("isFederated")?.toBoolean()==true){
                        presenter.refreshToken()
                    }else {
                        cognito.userLogin(
                            CryptoUtils.getData("username"),
                            CryptoUtils.getData("password"),
                            this
                        )
                    }
                }
            }
        }
    }

    override fun onFinishedCancelExpressVisit(response: RespAdd?) {
        // When data is null, nothing is shown.
        if(response?.data != null){
            PopUpMessage.showMessage(activityParent, expressvisitContent?.cancelSuccessLabel.toString(),"green")
            whoCallMe = "getExpressVisitDetails"
            presenter.getExpressVisitDetails(BaseApplication.room, AppData.shared.employeeId!!)
        }
    }
    
    override fun onResponseFailure(throwable: Throwable?) {
        // A null throwable shows nothing. Known texts inside the error message pick the pop-up.
        // When the device is offline, the no-internet message is shown instead.
        throwable?.let {
            if (Utilities.isOnline(activityParent)){
                val errorCode = throwable.localizedMessage
                if(errorCode!=null){
                    if(errorCode.contains("UserNotConfirmedException")){
                        PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),"red")
                    } else if(errorCode.contains("UserNotFoundException")){
                        PopUpMessage.showMessage(activityParent, getString(R.string.NotExistsUser),"red")
                    } else if(errorCode.contains("Express visit reasons not found for such headquarter")){
                        PopUpMessage.showMessage(activityParent, "Express visit reasons not found for such headquarter","red")
                    } else {
                        PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),"red")
                    }
                }
            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }
    }

    override fun onResponseMessage(t: Int?) {
        if (Utilities.isOnline(activityParent)){
            // A 401 starts the same re-authentication as an expired token, and recall then repeats
            // the request named by whoCallMe. Any other code, null included, shows the retry
            // label.
            if(t==401){
                progressUtils.showProgress()
                val cognito = Cognito(activityParent)
                if(SharedPreferencesUtils.getProfileData("isFederated")?.toBoolean() == true){
                    presenter.refreshToken()
                } else{
                    cognito.userLogin(CryptoUtils.getData("username"),CryptoUtils.getData("password"),this)
                }
            }
            else if (t != null && (t >= 300) && (t < 600))
                PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),"red")
            else
                PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),"red")

        } else{
            Utilities.showMessageNoInternet(activityParent)
        }
    }

    override fun onOk(response: Any, token: String, tenantId: String) {
        // After a successful login, the token and tenant are stored before the request is
        // replayed.
        TokenManager.tokenAuth = token
        SharedPreferencesUtils.setProfileData("tenantId",tenantId)
        recall()
    }

    private fun recall() {
        // Replays the request named by whoCallMe using the fragment's current state. Names without
        // a branch do nothing, and "getSchedule" needs a reason id.
        whoCallMe?.let {
            when (whoCallMe) {
                "cancelVisit" -> {
                    presenter.cancelVisit(BaseApplication.room, idEmployeeExpressVisit)
                }
                "addExpressVisit" -> {
                    presenter.addExpressVisit(BaseApplication.room, requestAddExpressVisit)
                }
                "getAllHeadquarterDescAvailable" -> {
                    presenter.getAllHeadquarterDescAvailable(AppData.shared.employeeId!!)
                }
                "saveExpressTemporaryPass" -> {
                    // Builds the same body as the confirmation save and chooses the dates by
                    // typeVisit.
                    val expressVisitToSave = RequestSaveExpressVisit()
                    expressVisitToSave.idCatExpressVisitReason = idReasonSelected
                    expressVisitToSave.idEmployee = AppData.shared.employeeId?.toInt()
                    expressVisitToSave.idHeadquarter = idLocationSelected
                    expressVisitToSave.fromDate = if (typeVisit == "TEMPORARY_PASS") expressVisitDetailsToSave.detail3 else fromDate
                    expressVisitToSave.toDate = if (typeVisit == "TEMPORARY_PASS") expressVisitDetailsToSave.detail4 else toDate
                    presenter.saveExpressVisit(expressVisitToSave)
                }
                "cancelExpressVisit" -> {
                    presenter.cancelExpressVisit(idScheduleExpressVisit!!, typeVisit)
                }
                "getSchedule" -> {
                    idCatExpressVisitReason?.let {
                        presenter.getSchedule(BaseApplication.room,it, expressVisitDateStart)
                    }
                }
                "getExpressVisitReasons" -> {
                    // The same headquarter id as the original request is used: the fragment's own
                    // one when set, otherwise the id stored in AppData.
                    when {
                        idHeadquarter != null && idHeadquarter != "" -> presenter.getExpressVisitReasons(BaseApplication.room, idHeadquarter!!)
                        else -> presenter.getExpressVisitReasons(BaseApplication.room, AppData.shared.idHeadquarter.toString())
                    }
                }
                "getExpressVisitDetails" -> {
                    idEmployee?.let { presenter.getExpressVisitDetails(BaseApplication.room, it) }
                }
                else -> {}
            }
        }
    }

    override fun onCancel(response: Any?) {
        // The login was abandoned, so the progress shown before it is dismissed and the user is
        // asked to log in.
        progressUtils.dismissProgress()
        PopUpMessage.showMessage(
            activityParent,
            AppData.shared.commonContent?.loginToContinueLabel.toString(),
            "red"
        )
    }
    override fun onNewPasswordRequired(response: Any?) {}

    override fun onPasswordChanged(response: Boolean?, token: String?, tenantId: String?) {}

    override fun onOkGuard(response: Any, token: String, tenantId: String) {}

    override fun onPasswordChangedGuard(response: Boolean?, token: String, tenantId: String) {}

    override fun onClick(vista: View, posicion: Int) {
        // itemSelected is true when the tapped row was unselected, so the tap selects it. Tapping
        // a selected row, or a row that cannot be found, clears the choice.
        val itemSelected = adapterHours?.items?.get(posicion)?.selected == false
        if(itemSelected){
            val hour = adapterHours?.items?.get(posicion)?.description
            // For the row "09:00 - 10:30" and start date S, fromDate is "S 09:00:00", toDate is "S
            // 10:30:00" and detail4 is "09:00:00 - 10:30:00".
            val hrs = hour?.split("-".toRegex())?.map { it.trim() }
            fromDate = "$expressVisitDateStart ${hrs?.get(0)}:00"
            toDate = "$expressVisitDateStart ${hrs?.get(1)}:00"
            expressVisitDetailsToSave?.detail4 = "${hrs?.get(0)}:00 - ${hrs?.get(1)}:00"
        }else{
            fromDate = ""
            toDate = ""
        }

        // Allows a single choice: every row is cleared before the tapped one takes its new state.
        adapterHours?.items?.forEach { it.selected = false }
        adapterHours?.items?.get(posicion)?.selected = itemSelected
        adapterHours?.notifyDataSetChanged()
        performSendButton()
    }

  private fun performSendButton() {
    // A pass needs all four summary details and a positive pass check. Every other type, the empty
    // one included, needs an hour range, a reason id and a start date. Each state also switches
    // the button's background drawable.
    if (typeVisit == "TEMPORARY_PASS") {
      if (expressVisitDetailsToSave.detail1 != null
        && expressVisitDetailsToSave.detail2 != null
        && expressVisitDetailsToSave.detail3 != null
        && expressVisitDetailsToSave.detail4 != null
        && isTemporaryPassAvailable){
        requireView().findViewById<Button>(R.id.button_express_visit_next).isClickable = true
        requireView().findViewById<Button>(R.id.button_express_visit_next).isEnabled = true
        requireView().findViewById<Button>(R.id.button_express_visit_next).setBackgroundResource(R.drawable.btn_burple)
      } else {
        requireView().findViewById<Button>(R.id.button_express_visit_next).isClickable = false
        requireView().findViewById<Button>(R.id.button_express_visit_next).isEnabled = false
        requireView().findViewById<Button>(R.id.button_express_visit_next).setBackgroundResource(R.drawable.btn_burple_disabled)
      }
    } else {
      if (fromDate != "" && toDate != ""
        && idCatExpressVisitReason != null && expressVisitDateStart != "") {
        requireView().findViewById<Button>(R.id.button_express_visit_next).isClickable = true
        requireView().findViewById<Button>(R.id.button_express_visit_next).isEnabled = true
        requireView().findViewById<Button>(R.id.button_express_visit_next).setBackgroundResource(R.drawable.btn_burple)
      } else {
        requireView().findViewById<Button>(R.id.button_express_visit_next).isClickable = false
        requireView().findViewById<Button>(R.id.button_express_visit_next).isEnabled = false
        requireView().findViewById<Button>(R.id.button_express_visit_next).setBackgroundResource(R.drawable.btn_burple_disabled)
      }
    }
  }

  override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
  }

  override fun onNothingSelected(parent: AdapterView<*>?) {

  }

  private fun selectDateExpressVisit(type: String) {
    // The fragment is the DialogCallback, so the chosen date arrives in onAccept.
    val datePicker = DatePickerComponent(type)
    datePicker.show(activityParent, this)
  }

  override fun onAccept(response: Any) {
    // A new date hides any earlier alert until the next check answers.
    requireView().findViewById<LinearLayout>(R.id.temporary_pass_alert).visibility = View.GONE
    // The picked value goes to the start or end fields, as dateFrom says, and into detail3 or
    // detail4. checkData may then start a request, and the send button is checked again.
    if (dateFrom == "start") {
      expressVisitDateStart = response.toString()
      expressVisitDateViewFormat = DateUtils.convertDateOtherFormat(response.toString())
      expressVisitDateViewFormat = if (AppData.shared.language == "en") DateUtils.convertDateOtherFormatEN(expressVisitDateStart) else DateUtils.convertDateOtherFormat(expressVisitDateStart)
      requireView().findViewById<TextView>(R.id.textView_date_express_visit_start).text = expressVisitDateViewFormat.replace("-", "/")
      expressVisitDetailsToSave.detail3 = expressVisitDateStart
    } else if (dateFrom == "end") {
      expressVisitDateEnd = response.toString()
      expressVisitDateViewFormat = DateUtils.convertDateOtherFormat(response.toString())
      expressVisitDateViewFormat = if (AppData.shared.language == "en") DateUtils.convertDateOtherFormatEN(expressVisitDateEnd) else DateUtils.convertDateOtherFormat(expressVisitDateEnd)
      requireView().findViewById<TextView>(R.id.textView_date_express_visit_end).text = expressVisitDateViewFormat.replace("-", "/")
      expressVisitDetailsToSave.detail4 = expressVisitDateEnd
    }
    checkData()
    performSendButton()
  }

  private fun checkData(){
    // Temporary passes need the headquarter, the reason and both dates before the check runs.
    // Hourly visits need only the start date and the reason before the schedule is fetched. An
    // empty typeVisit requests nothing.
    if (typeVisit == "TEMPORARY_PASS") {
      requireView().findViewById<TextView>(R.id.textView_no_schedules).visibility = View.GONE
      if (locationSelected != null && locationSelected != ""
        && idLocationSelected != null && idLocationSelected != 0
        && reasonSelected != null && reasonSelected != ""
        && idReasonSelected != null && idReasonSelected != 0
        && expressVisitDateStart != null && expressVisitDateStart != ""
        && expressVisitDateEnd != null && expressVisitDateEnd != "") {

        requireView().findViewById<LinearLayout>(R.id.temporary_pass_alert).visibility = View.GONE
        val from = DateUtils.getDateFromString(expressVisitDateStart, "yyyy-MM-dd")
        val to = DateUtils.getDateFromString(expressVisitDateEnd, "yyyy-MM-dd")
        // Equal dates pass, because after returns false. If the start date cannot be parsed,
        // isNotCorrect is null and the check is still requested.
        val isNotCorrect = from?.after(to)
        if (isNotCorrect == true){
          // Start date after end date: clear both dates
          fromDate = ""
          toDate = ""
          expressVisitDateStart = ""
          expressVisitDateEnd = ""
          requireView().findViewById<TextView>(R.id.textView_date_express_visit_start).text = ""
          requireView().findViewById<TextView>(R.id.textView_date_express_visit_end).text = ""
          expressVisitDetailsToSave.detail3 = null
          expressVisitDetailsToSave.detail4 = null
        } else {
          // idHeadquarter!!.toLong() throws if the id is null or not numeric.
          // onFinishedCheckTemporaryPass receives the answer.
          idReasonSelected?.toLong()?.let {
            presenter.checkTemporaryPass(
              expressVisitDateStart,
              expressVisitDateEnd,
              idHeadquarter!!.toLong(),
              it
            )
          }
        }
      }
    } else if (typeVisit == "ANY") {
      if (expressVisitDateStart != null && expressVisitDateStart != ""
        && idReasonSelected != null && idReasonSelected != 0){
        requireView().findViewById<LinearLayout>(R.id.temporary_pass_alert).visibility = View.GONE
        // Set so recall can repeat the request. onFinishedGetSchedule receives the answer.
        whoCallMe = "getSchedule"
        presenter.getSchedule(BaseApplication.room, idReasonSelected!!, expressVisitDateStart)
      }
    }
  }

  override fun onAcceptReturned(response: Any) {

  }
}
