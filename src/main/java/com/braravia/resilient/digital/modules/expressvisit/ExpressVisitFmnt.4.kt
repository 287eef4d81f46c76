package com.braravia.resilient.digital.modules.expressvisit

import android.view.View
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.braravia.resilient.digital.adapters.CheckBoxViewCellAdtr
import com.braravia.resilient.digital.adapters.FacilitiesExpressVisitAdapter
import com.braravia.resilient.digital.adapters.Row
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.CommonContent
import com.braravia.resilient.digital.models.ExpressvisitContent
import com.braravia.resilient.digital.models.Facility
import com.braravia.resilient.digital.models.Reason
import com.braravia.resilient.digital.models.RespServiceGetReasons
import com.braravia.resilient.digital.models.RespServiceGetSchedule
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import kotlinx.android.synthetic.main.fragment_express_visit.view.*

class ExpressVisitFmnt : Fragment(), ExpressVisitContract.View, CognitoCallback, ClickListener,
    AdapterView.OnItemSelectedListener, DialogCallback {
    private lateinit var activityParent: AppCompatActivity
    private var adapterHours: CheckBoxViewCellAdtr? = null

    private var expressvisitContent: ExpressvisitContent? = null

    private var reasonsExpressVisitAdapter: FacilitiesExpressVisitAdapter? = null

    private var fromDate: String? = null
    private var toDate: String? = null
    private var hours: MutableList<Row> = mutableListOf()
    private var reasons: MutableList<String> = mutableListOf()
    private var listReasons: MutableList<Reason> = mutableListOf()
    private var reasonSelected: String? = null
    private var idReasonSelected: Int? = null
    private var reasonsList: MutableList<Facility> = mutableListOf()
    private val commonContent: CommonContent? = AppData.shared.commonContent

    fun hasNext(): Boolean {
        val adapter = view!!.rv_express_visits.adapter
        if (adapter != null) {
            // The last item is itemCount minus one, so true means a later item still exists past
            // the first visible one.
            return getCurrentItem() < view!!.rv_express_visits?.adapter?.itemCount?.minus(1)!!
        }
        return false
    }

    fun next() {
        val adapter = view!!.rv_express_visits.adapter ?: return
        val position = getCurrentItem()
        if (position < adapter.itemCount - 1) {
            setCurrentItem(position + 1, true)
        }
    }

    private fun getCurrentItem(): Int {
        // Uses the first visible position, so a partly scrolled item counts as current.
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

    // A refresh with a null response stores nothing and does not retry the pending call.
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        if (response != null) {
            // Each token field is stored only when present and not blank or the literal "null", so
            // a partial response keeps earlier values.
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
            // The interrupted request is retried only after the new tokens are stored.
            recall()
        }
    }

    // Each call rebuilds the reasons state from scratch: the list, adapter and selection are reset
    // before the response is read, so a failed call leaves nothing selectable.
    override fun onFinishedGetReasons(response: RespServiceGetReasons?) {
        reasonsList.clear()
        reasonsExpressVisitAdapter = null
        idReasonSelected = null
        reasonSelected = ""
        if (response?.data == null) {
            // A response with neither data nor message gets the not-found text; one carrying a
            // message gets the generic retry label instead.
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
            // Slot 0 is reserved with an empty Facility so the priority-1 reason can overwrite it;
            // if no reason has priority 1, the list starts with that empty entry.
            reasonsList.add(Facility())
            for (item in reasonsResponse) {
                // A reason is kept only with a non-blank description (not the literal "null") and
                // an id above zero.
                if (item.descExpressVisitReason != null && item.descExpressVisitReason != "null" && item.descExpressVisitReason != "" &&
                    item.idCatExpressVisitReason != null && item.idCatExpressVisitReason!! > 0 && item.descExpressVisitReason != null &&
                    item.descExpressVisitReason != "null" && item.descExpressVisitReason != ""
                    ) {
                    // The reasons and listReasons lists are not cleared here, so repeated calls
                    // keep appending to them.
                    reasons.add(item.descExpressVisitReason!!)
                    listReasons.add(item)
                    // The priority-1 reason takes the first slot of the list
                    if (item.priority != null && item.priority == 1) {
                        // If several reasons have priority 1, the last one read holds slot 0 and
                        // the earlier ones are dropped from reasonsList.
                        reasonsList.set(0, Facility(item.idCatExpressVisitReason!!.toLong(), item.descExpressVisitReason, priority = item.priority))
                    } else {
                        reasonsList.add(Facility(item.idCatExpressVisitReason!!.toLong(), item.descExpressVisitReason, priority = item.priority))
                    }
                }
            }
            // Enabling depends on listReasons, which also holds reasons from earlier calls, so it
            // can stay enabled after a response with no valid reasons.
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

    // Hours and the date range are reset first so a response with no slots never shows stale rows.
    override fun onFinishedGetSchedule(response: RespServiceGetSchedule?) {
        hours.clear()
        fromDate = ""
        toDate = ""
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

            val scheduleDataList = response.data
            // Sorting by the raw from string orders slots lexically, e.g. "09:00" before "10:00";
            // this only matches time order when times share one fixed format.
            scheduleDataList!!.sortBy { it.from }
            for (item in scheduleDataList) {
                // A slot is shown only with non-blank from and to values, an id and capacity above
                // zero; full slots are hidden.
                if (item.from != null && item.from != "null" && item.from != "" && item.to != null && item.to != "null" && item.to != ""
                    && item.idScheduleExpressVisit != null && item.capacity != null && item.capacity!! > 0
                ) {
                    // The label joins both ends, e.g. from "09:00" and to "10:00" give "09:00 -
                    // 10:00".
                    val hour = item.from + " - " + item.to
                    val row = Row(hour, false, item.idScheduleExpressVisit)
                    hours.add(row)
                }
            }
            // The adapter may be null, in which case the filtered hours are built but not
            // displayed.
            adapterHours?.setItems(hours)
            adapterHours?.notifyDataSetChanged()
            // Every slot can be filtered out even when data is present, so the empty state is
            // checked again here.
            if (hours.size == 0) {
                view!!.no_hours_to_show.visibility = View.VISIBLE
                view!!.recyclerView_hours.visibility = View.GONE
                view!!.lbl_reason_visit.visibility = View.GONE
            }
        }
        // Runs on every outcome, including the empty one, so the send button reflects the current
        // schedule.
        performSendButton()
    }

}
