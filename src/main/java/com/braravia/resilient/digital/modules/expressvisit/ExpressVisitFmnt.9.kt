package com.braravia.resilient.digital.modules.expressvisit

import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.components.DatePickerComponent
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.DateUtils

/**
 * Screen for requesting an express visit: "TEMPORARY_PASS" needs location, reason and a start/end
 * date range checked by the presenter, "ANY" needs a reason and a start date to load schedules.
 */
class ExpressVisitFmnt: Fragment(), ExpressVisitContract.View, ClickListener, DialogCallback, CognitoCallback, AdapterView.OnItemSelectedListener {

  private lateinit var activityParent: AppCompatActivity
  private var dateFrom: String? = null
  private var idCatExpressVisitReason: Int? = null
  private var idHeadquarter: String? = null
  private var isTemporaryPassAvailable: Boolean = false
  private var whoCallMe: String? = null

  private val presenter: ExpressVisitContract.Presenter = ExpressVisitPresenter(this)

  private var fromDate: String? = null
  private var toDate: String? = null
  private var expressVisitDateViewFormat: String = ""
  private var expressVisitDateStart: String? = null
  private var expressVisitDateEnd: String? = null

  private var reasonSelected: String? = null
  private var locationSelected: String? = null
  private var typeVisit: String? = null

  private var idReasonSelected: Int? = null
  private var idLocationSelected: Int? = null

  private lateinit var expressVisitDetailsToSave: ExpressVisitDetailsToSave

  /**
   * Enables the next button only when the current visit type's inputs are complete; every path
   * sets clickable, enabled and background together so the three never disagree.
   */
  private fun performSendButton() {
    if (typeVisit == "TEMPORARY_PASS") {
      // For a temporary pass all four saved details must be set and the presenter must have
      // reported the pass as available.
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
      // Compares against "" rather than null, so a date that was never picked (still null) passes
      // this check.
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
    val datePicker = DatePickerComponent(type)
    datePicker.show(activityParent, this)
  }

  /**
   * Date picker result; dateFrom decides whether it fills the start or the end date, and any other
   * value only hides the alert and re-runs the checks.
   */
  override fun onAccept(response: Any) {
    requireView().findViewById<LinearLayout>(R.id.temporary_pass_alert).visibility = View.GONE
    if (dateFrom == "start") {
      expressVisitDateStart = response.toString()
      expressVisitDateViewFormat = DateUtils.convertDateOtherFormat(response.toString())
      // Overwrites the value computed on the line above, so only the language-specific format
      // reaches the label.
      expressVisitDateViewFormat = if (AppData.shared.language == "en") DateUtils.convertDateOtherFormatEN(expressVisitDateStart) else DateUtils.convertDateOtherFormat(expressVisitDateStart)
      requireView().findViewById<TextView>(R.id.textView_date_express_visit_start).text = expressVisitDateViewFormat.replace("-", "/")
      // detail3 and detail4 mirror the start and end dates that performSendButton requires for a
      // temporary pass.
      expressVisitDetailsToSave.detail3 = expressVisitDateStart
    } else if (dateFrom == "end") {
      expressVisitDateEnd = response.toString()
      expressVisitDateViewFormat = DateUtils.convertDateOtherFormat(response.toString())
      expressVisitDateViewFormat = if (AppData.shared.language == "en") DateUtils.convertDateOtherFormatEN(expressVisitDateEnd) else DateUtils.convertDateOtherFormat(expressVisitDateEnd)
      requireView().findViewById<TextView>(R.id.textView_date_express_visit_end).text = expressVisitDateViewFormat.replace("-", "/")
      expressVisitDetailsToSave.detail4 = expressVisitDateEnd
    }
    // checkData may clear the dates or start a request, so it must run before performSendButton
    // reads the resulting state.
    checkData()
    performSendButton()
  }

  /**
   * Sends a presenter request only once every input for the visit type is present; otherwise it
   * does nothing.
   */
  private fun checkData(){
    if (typeVisit == "TEMPORARY_PASS") {
      requireView().findViewById<TextView>(R.id.textView_no_schedules).visibility = View.GONE
      // An id of 0 counts as unselected, the same as null.
      if (locationSelected != null && locationSelected != ""
        && idLocationSelected != null && idLocationSelected != 0
        && reasonSelected != null && reasonSelected != ""
        && idReasonSelected != null && idReasonSelected != 0
        && expressVisitDateStart != null && expressVisitDateStart != ""
        && expressVisitDateEnd != null && expressVisitDateEnd != "") {

        requireView().findViewById<LinearLayout>(R.id.temporary_pass_alert).visibility = View.GONE
        val from = DateUtils.getDateFromString(expressVisitDateStart, "yyyy-MM-dd")
        val to = DateUtils.getDateFromString(expressVisitDateEnd, "yyyy-MM-dd")
        // A null from makes isNotCorrect null, which is treated as a valid order and still reaches
        // the presenter.
        val isNotCorrect = from?.after(to)
        // Both dates are reset rather than only the later one, so the user must pick the range
        // again.
        if (isNotCorrect == true){
          // Start date after end date: clear both dates
          fromDate = ""
          toDate = ""
          expressVisitDateStart = ""
          expressVisitDateEnd = ""
          requireView().findViewById<TextView>(R.id.textView_date_express_visit_start).text = ""
          requireView().findViewById<TextView>(R.id.textView_date_express_visit_end).text = ""
          // Nulling these details keeps the next button disabled until new dates are chosen.
          expressVisitDetailsToSave.detail3 = null
          expressVisitDetailsToSave.detail4 = null
        } else {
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
        // Records that the pending presenter response belongs to the schedule request.
        whoCallMe = "getSchedule"
        presenter.getSchedule(BaseApplication.room, idReasonSelected!!, expressVisitDateStart)
      }
    }
  }

  override fun onAcceptReturned(response: Any) {

  }
}
