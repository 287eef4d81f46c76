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
import com.braravia.resilient.digital.models.ExpressvisitContent
import com.braravia.resilient.digital.models.RespAdd
import com.braravia.resilient.digital.utilities.PopUpMessage

/**
 * Screen for requesting an express visit or temporary pass; it reacts to result codes from the
 * presenter and keeps the chosen dates in its own fields.
 */
class ExpressVisitFmnt : Fragment(), ExpressVisitContract.View, CognitoCallback, ClickListener,
    AdapterView.OnItemSelectedListener, DialogCallback {

    private var expressvisitContent: ExpressvisitContent? = null
    private lateinit var activityParent: AppCompatActivity
    private var expressVisitDetailsToSave = ExpressVisitDetailsToSave()
    private var isTemporaryPassAvailable = false
    private var expressVisitDateStart: String? = ""
    private var expressVisitDateEnd: String? = ""
    private var dateFrom: String? = ""
    private var toDate: String? = ""
    private var dateSelected: String? = ""

    // Updates the screen according to the result code of the temporary pass check
    override fun onFinishedCheckTemporaryPass(response: RespAdd?) {
        // A null response or an unrecognized message matches no branch, so the screen is left as
        // it is and only performSendButton runs.
        when (response?.message) {
            "temporaryPassAvailable" -> {
                // Besides the employeeHasCurrentExpressVisit branch, this is the only place the
                // flag becomes true.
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
                // The safe calls here let layouts without the hours list or reason label pass.
                // requireView() still throws if the view is gone.
                requireView().findViewById<RecyclerView>(R.id.recyclerView_hours)?.visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.lbl_reason_visit)?.visibility = View.GONE
            }
            "temporaryPassNotAvailable" -> {
                // Hiding the calendars stops another date pick until a later response shows them
                // again. The flag keeps its previous value.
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
                // This branch shows the popup and then leaves the flag true, unlike the other
                // popup branches, which leave it false.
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
                // Along with the popup, the alert banner stays on screen so the message remains
                // after the popup is gone.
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

                // Unlike the capacity case, this branch also clears every chosen date, so a later
                // send cannot reuse dates the schedule does not support.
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
                requireView().findViewById<TextView>(R.id.textView_date_express_visit_start).text = ""
                requireView().findViewById<TextView>(R.id.textView_date_express_visit_end).text = ""
                // Clears the start and end details so the saved request carries no stale period.
                expressVisitDetailsToSave.detail3 = null
                expressVisitDetailsToSave.detail4 = null
                // dateFrom is cleared to null, while the other date fields are cleared to empty
                // strings. Checks on these fields must handle both.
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
        // Runs after every outcome, including a null or unmatched response, so the send button
        // state follows the flag and dates set above.
        performSendButton()
    }
}
