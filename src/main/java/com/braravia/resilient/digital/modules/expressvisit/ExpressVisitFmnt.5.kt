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
import com.braravia.resilient.digital.adapters.DetailsExpressVisitAdapter
import com.braravia.resilient.digital.adapters.FacilitiesExpressVisitAdapter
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
import com.braravia.resilient.digital.models.RequestGetAllHeadquarterDescAvailable
import com.braravia.resilient.digital.models.RespServiceAddExpressVisit
import com.braravia.resilient.digital.models.RespServiceGetExpressVisitDetails
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.PopUpMessage

/** Express visit module */
class ExpressVisitFmnt : Fragment(), ExpressVisitContract.View, CognitoCallback, ClickListener, AdapterView.OnItemSelectedListener, DialogCallback {

    private lateinit var activityParent: AppCompatActivity
    private var adapterFrom: String? = null
    private var detailsExpressVisitAdapter: DetailsExpressVisitAdapter? = null
    private var errorContent: ErrorContent? = null
    private var expressvisitContent: ExpressvisitContent? = null
    private var facilitiesExpressVisitAdapter: FacilitiesExpressVisitAdapter? = null
    private var idHeadquarter: String? = null
    private var loginContent: LoginContent? = null
    private var secondStage = false
    private var whoCallMe: String? = null
    /**
     * The presenter receives this fragment as its view and reports results through the onFinished
     * callbacks.
     */
    private val presenter: ExpressVisitContract.Presenter = ExpressVisitPresenter(this)
    /**
     * This is read once when the fragment is created. While it is null, none of the detail reloads
     * are requested.
     */
    private var idEmployee: Long? = AppData.shared.employeeId
    private var idScheduleExpressVisit: Int? = null
    private var idEmployeeExpressVisit: String? = null
    private var expressVisitDateStart: String? = null
    private var expressVisitDateEnd: String? = null
    private var reasonSelected: String? = null
    private var idReasonSelected: Int? = null
    private var locationSelected: String? = null
    private var idLocationSelected: Int? = null
    // Initialized in the class init block
    private var facilitiesList: MutableList<Facility>
    private var expressVisitDetailsToSave: ExpressVisitDetailsToSave? = null
    private var listDetails: MutableList<ExpressVisitDetails>?
    private var typeVisit: String? = null
    private var hashMapHeadquarters: HashMap<String, Int>
    private val commonContent: CommonContent?
    private val popUpSelectionListener: MethodsSelectionItemController

    override fun onFinishedAddExpressVisit(response: RespServiceAddExpressVisit?) {
        var colorMessage: String
        val message: String
        // A null response or a response without data counts as a failure. The message is then
        // chosen from the server's text, and unknown texts fall back to the common "please try
        // again" label.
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
            message = this.getString(R.string.employee_express_visit_saved_correctly)
            colorMessage = "green"
            // The returned data is kept as a string id of the new visit.
            idEmployeeExpressVisit = response.data.toString()
            // This marks the pending request as the details reload that follows a successful save.
            whoCallMe = "getExpressVisitDetails"
            idEmployee?.let { presenter.getExpressVisitDetails(BaseApplication.room, it) }
        }
        // A popup is shown for both outcomes. Its color is red for any failure and green for
        // success.
        PopUpMessage.showMessage(activityParent, message, colorMessage)
    }

    /** get express visit details request response */
    override fun onFinishedGetExpressVisitDetails(response: RespServiceGetExpressVisitDetails?) {
        // Every piece of selection state is reset here because this handler runs again after a
        // successful save and after some error messages. The form then starts empty for the next
        // request.
        detailsExpressVisitAdapter = null

        this.listDetails?.clear()
        // Headquarters are keyed by descHeadquarter and rebuilt from the current visits. The
        // location handler checks this map to hide headquarters that already have a visit, so it
        // must be filled before locations are processed.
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

        // The reason label stays hidden until a new request flow shows it again.
        requireView().findViewById<TextView>(R.id.lbl_reason_visit).visibility = View.GONE

        // A null response, null data or an empty list all lead to the "no visits" layout in the
        // else branch.
        if(response?.data != null && response?.data!!.size > 0) {

            requireView().findViewById<ScrollView>(R.id.scrollView_express_visit_request).visibility = View.GONE
            requireView().findViewById<Button>(R.id.button_express_visit_next).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.main_details_layout).visibility = View.VISIBLE

            requireView().findViewById<RecyclerView>(R.id.rv_express_visits).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.no_visits_to_show).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.btn_add_new_visit_layout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.details_dont_forget_alert).visibility = View.GONE

            for (details in response.data) {
                this.listDetails?.add(details!!)
                // If two visits share a descHeadquarter, the later one's idScheduleExpressVisit
                // replaces the earlier one in the map.
                this.hashMapHeadquarters[details?.descHeadquarter!!] = details?.idScheduleExpressVisit!!
            }

            detailsExpressVisitAdapter = DetailsExpressVisitAdapter(activityParent, this.listDetails!!, popUpSelectionListener, expressvisitContent, commonContent)

            requireView().findViewById<RecyclerView>(R.id.rv_express_visits).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.details_dont_forget_alert).visibility = View.GONE

            requireView().findViewById<RecyclerView>(R.id.rv_express_visits).layoutManager = LinearLayoutManager(activity as Context, RecyclerView.VERTICAL,false)
            requireView().findViewById<RecyclerView>(R.id.rv_express_visits).adapter = detailsExpressVisitAdapter
            // The layout manager and adapter are set again on every reload because a new adapter
            // instance is created each time.
            requireView().findViewById<RecyclerView>(R.id.rv_express_visits).adapter?.notifyDataSetChanged()

            setCurrentItem(0,true)

            // The reason and schedule id are taken from the first visit, the same item that was
            // just made current.
            reasonSelected = this.listDetails?.get(0)?.reason.toString()

            // The temporary-pass id takes priority. The express-visit id is used only when the
            // first visit has no temporary-pass id.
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
        val message = expressvisitContent?.cancelSuccessLabel.toString()
        val colorMessage = "green"
        PopUpMessage.showMessage(activityParent, message, colorMessage)
        // After a successful cancellation, a confirmation popup is shown and the screen navigates
        // to this destination.
        view?.findNavController()?.navigate(R.id.button_express_visit_next)
    }


    /** get express visit locations request response */
    override fun onFinishedGetAllHeadquarterDescAvailable(response: RequestGetAllHeadquarterDescAvailable?) {
        // The previous location list and choice are dropped so that a stale location cannot remain
        // selected after a reload.
        facilitiesList.clear()
        facilitiesExpressVisitAdapter = null

        idLocationSelected = null
        locationSelected = ""

        // When no headquarters are returned, the request form stays as it was and no reasons are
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
            // The list is sorted alphabetically by descHeadquarter after the adapter is built with
            // it.
            facilitiesList.sortWith(compareBy { it.descHeadquarter })

            // This marks that the reasons request is the next one expected.
            whoCallMe = "getExpressVisitReasons"
            when {
                // The fragment's own headquarter is used when it is set and not empty. Otherwise
                // the id stored in AppData is used.
                idHeadquarter != null && idHeadquarter != "" -> presenter.getExpressVisitReasons(BaseApplication.room, idHeadquarter!!)
                else -> presenter.getExpressVisitReasons(BaseApplication.room, AppData.shared.idHeadquarter.toString())
            }
        }
    }
}
