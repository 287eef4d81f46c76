package com.braravia.resilient.digital.modules.expressvisit

import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.ExpressvisitContent
import com.braravia.resilient.digital.models.RespAdd
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.Cognito
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils

class ExpressVisitFmnt : Fragment(), ExpressVisitContract.View, CognitoCallback, ClickListener,
    AdapterView.OnItemSelectedListener, DialogCallback {

    /**
     * This must be assigned before any response arrives, because every popup is shown through it
     * and reading an unassigned lateinit property throws.
     */
    private lateinit var activityParent: AppCompatActivity
    private var dateFrom: String? = null
    private var locationSelected: String? = null
    private var idLocationSelected: Int? = null
    private var toDate: String? = null
    private var expressvisitContent: ExpressvisitContent? = null
    private var idHeadquarter: String? = null
    private var dateSelected: String? = null
    /**
     * This is replaced after a successful save and partly cleared when no schedule is configured.
     * Every path reads it, so it must be set before the first response.
     */
    private lateinit var expressVisitDetailsToSave: ExpressVisitDetailsToSave
    private var fromDate: String? = null
    private var typeVisit: String? = null
    private var expressVisitDateStart: String? = null
    private var expressVisitDateEnd: String? = null
    private var expressVisitDateViewFormat: String? = null
    private var isTemporaryPassAvailable = false
    private var whoCallMe: String?= null
    /**
     * The presenter is built with this fragment as its view while the fragment itself is being
     * constructed, so it must not call back into the view before the fragment is attached.
     */
    private val presenter: ExpressVisitContract.Presenter = ExpressVisitPresenter(this)

    override fun onFinishedSaveExpressVisit(respAdd: RespAdd?) {
        // A non-null data field is the only sign of a completed save. Any other response falls
        // through to the message keys below, even if the message reports success.
        if (respAdd?.data!=null) {
            idHeadquarter =null
            locationSelected=""
            idLocationSelected = null
            dateFrom=null
            dateSelected = ""
            // A fresh ExpressVisitDetailsToSave replaces the old one, so no facility, reason or
            // dates from the saved visit leak into the next request.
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

            // Both branches clear isTemporaryPassAvailable; only the confirmation text depends on
            // typeVisit. A null message property is shown as the text "null", because toString()
            // is called on a nullable value.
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
            // The visit details are fetched again after the form is reset, so the screen shows the
            // visit just saved. The call fails with a null-assertion error if
            // AppData.shared.employeeId is null.
            presenter.getExpressVisitDetails(BaseApplication.room, AppData.shared.employeeId!!)
        } else {//no tiene datos, checar el mensaje
            // Without data, the server's message key decides the outcome; the UI strings for each
            // key come from expressvisitContent. An unmatched or null message does nothing, so no
            // popup is shown and no state changes.
            when (respAdd?.message) {
                "temporaryPassAvailable" -> {
                    // This flag is the only state change in this branch. The calendars and alert
                    // are shown so the user can choose temporary-pass dates, and the hours list
                    // and reason label are hidden.
                    isTemporaryPassAvailable = true
                    requireView().findViewById<LinearLayout>(R.id.calendars_layout).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.temporary_pass_alert).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.temporary_pass_alert_title).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).text = expressvisitContent?.temporaryPassAvailableLabel
                    // context is force-unwrapped here, so this throws if the fragment is detached
                    // when the response arrives. requireView() throws in the same case.
                    requireView().findViewById<TextView>(R.id.temporary_pass_alert_content).setTextColor(context?.getColor(R.color.burple)!!)
                    requireView().findViewById<RecyclerView>(R.id.recyclerView_hours)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.lbl_reason_visit)?.visibility = View.GONE
                }
                "startingDateIsOver" -> {
                    // Every stored date, including fromDate and toDate, is cleared so the rejected
                    // start date cannot be sent again.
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
                    // The send button is triggered again after the dates are cleared. This runs
                    // after the popup has been shown.
                    performSendButton()
                }
                "employeeExpressVisitSavedCorrectly" -> {
                    // This key reports success without data. Only the message is shown: the form
                    // is not reset and the visit details are not refreshed, unlike the branch with
                    // data.
                    isTemporaryPassAvailable = false
                    PopUpMessage.showMessage(activityParent, expressvisitContent?.employeeExpressVisitSavedCorrectly.toString(), "green")
                }


                "temporaryPassSavedCorrectly" -> {
                    // Same as the branch above, but for a temporary pass. The form keeps its
                    // current values.
                    isTemporaryPassAvailable = false
                    PopUpMessage.showMessage(activityParent, expressvisitContent?.temporaryPassSavedCorrectly.toString(), "green")
                }

                "temporaryPassNotAvailable" -> {
                    // Unlike "temporaryPassAvailable", this branch hides the calendars, because no
                    // period can be chosen. It leaves isTemporaryPassAvailable unchanged.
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
                    // The calendars stay visible so another period can be picked. The title reuses
                    // the no-temporary-pass text, and the body explains that no schedule is
                    // configured.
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
                    // Details 3 and 4 are nulled along with the date fields, so the request holds
                    // no dates until new ones are picked. toDate becomes an empty string here,
                    // while dateFrom becomes null.
                    expressVisitDetailsToSave.setDetail3(null)
                    expressVisitDetailsToSave.setDetail4(null)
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
                    // Each of the rejections below clears isTemporaryPassAvailable and shows its
                    // text in red, but leaves the form fields as they are, so the user can change
                    // them and submit again.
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
                    // whoCallMe records that the token refresh started from the temporary-pass
                    // save. The refresh result arrives through CognitoCallback, and it is
                    // presumably used there to repeat the save.
                    progressUtils.showProgress()
                    whoCallMe ="saveExpressTemporaryPass"
                    // The Cognito instance is created before the branch is chosen, so it is also
                    // built on the federated path, where it is never used.
                    val cognito = Cognito(activityParent)
                    // Only an "isFederated" profile value that parses as true uses the presenter's
                    // token refresh. A missing or other value logs in again through Cognito with
                    // the stored username and password, and this fragment receives the callback.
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

}
