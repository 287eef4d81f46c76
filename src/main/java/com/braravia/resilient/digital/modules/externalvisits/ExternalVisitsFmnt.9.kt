package com.braravia.resilient.digital.modules.externalvisits

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.ExternalVisitsAdapter
import com.braravia.resilient.digital.components.DatePickerComponent
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.interfaces.IOnBackPressed
import com.braravia.resilient.digital.interfaces.MethodsSelectionItemController
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.AvailableExternalVisit
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.ResponseGetAvailableExternalVisits
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.DateUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import java.util.Date

class ExternalVisitsFmnt : Fragment(),
    ExternalVisitsContract.View,
    DialogCallback, IOnBackPressed, CognitoCallback {

    // variables needed
    private lateinit var activityParent: AppCompatActivity
    private var externalVisitsAdapter: ExternalVisitsAdapter? = null
    private var externalVisitsList: ArrayList<AvailableExternalVisit> = arrayListOf()
    private var dateEvent: String? = null
    private var createStartDate: String? = null
    private var createStartDateSelected: Date? = null
    private var createEndDate: String? = null
    private var filterStartDate: String? = null
    private var filterStartDateSelected: Date? = null
    private var filterEndDate: String? = null
    private var filterSite: String? = null
    private var correctDatesCreate: Boolean? = false
    private var correctDatesFilter: Boolean? = false

    /**
     * With smooth set to true the list animates to the position; otherwise it jumps there
     * directly.
     */
    private fun setCurrentItem(position: Int, smooth: Boolean) {
        val recyclerView =
                requireView().findViewById<RecyclerView>(R.id.third_stage_rv_collaboratos)
        if (smooth) {
            recyclerView?.smoothScrollToPosition(position)
        } else {
            recyclerView?.scrollToPosition(position)
        }
    }
    /**
     * The date argument is passed through to DatePickerComponent unchanged. The choice comes back
     * through onAccept, because this fragment is passed as the callback.
     */
    private fun selectDateExternalVisit(type: String, date: Date? = null) {
        val datePickerDialog = DatePickerComponent(type, date)
        datePickerDialog.show(activityParent, this)
    }
    /**
     * dateEvent names which picker opened the dialog ("create_start", "create_end", "start" or
     * "end"). When it is null or matches none of these, the picked date is ignored.
     */
    override fun onAccept(response: Any) {
        if (dateEvent != null) {
            when (dateEvent) {
                "create_start" -> {
                    // create ext visit start date selected action
                    createStartDate = response.toString()
                    // The parsed start date is kept next to its "yyyy-MM-dd" string, so later code
                    // can use a Date without parsing again.
                    createStartDateSelected =
                        DateUtils.getDateFromString(createStartDate, "yyyy-MM-dd")
                    val dateDisplay = DateUtils.convertDateOtherFormat(response.toString())
                    // English shows dates through convertDateOtherFormatEN and other languages
                    // through convertDateOtherFormat. Both results have dashes replaced with
                    // slashes before display.
                    val createStartDateView =
                        if (AppData.shared!!.language == "en") DateUtils.convertDateOtherFormatEN(
                            createStartDate
                        ) else DateUtils.convertDateOtherFormat(createStartDate)
                    val createStartDateTv =
                            requireView().findViewById<TextView>(R.id.third_stage_content_start_date)
                        createStartDateTv?.text = createStartDateView!!.replace("-", "/")
                    // checkDatesCreate is false whenever either date is missing. The guard below
                    // therefore clears the end date only when both are set and the start falls
                    // after the end. For example, start 2024-05-10 and end 2024-05-08 clears the
                    // end, while equal dates are kept.
                    correctDatesCreate = checkDatesCreate()
                    if (createStartDate != null && createEndDate != null) {
                        if (correctDatesCreate == false) {
                            requireView().findViewById<TextView>(R.id.third_stage_content_end_date).text =
                                ""
                            createEndDate = null
                        }
                    }
                    // This re-evaluates the create form after every date change, including when
                    // the end date has just been cleared.
                    checkExternalVisitData()
                }
                "create_end" -> {
                    // create ext visit end date selected action
                    createEndDate = response.toString()
                    val dateDisplay = DateUtils.convertDateOtherFormat(response.toString())
                    val createEndDateView =
                        if (AppData.shared!!.language == "en") DateUtils.convertDateOtherFormatEN(
                            createEndDate
                        ) else DateUtils.convertDateOtherFormat(createEndDate)
                    val createEndDateTv =
                            requireView().findViewById<TextView>(R.id.third_stage_content_end_date)
                    createEndDateTv?.text = createEndDateView!!.replace("-", "/")
                    // The same rule applies when the end is picked: an end before the start is
                    // dropped at once, so no stored create range is ever reversed.
                    correctDatesCreate = checkDatesCreate()
                    if (createStartDate != null && createEndDate != null) {
                        if (correctDatesCreate == false) {
                            requireView().findViewById<TextView>(R.id.third_stage_content_end_date).text =
                                ""
                            createEndDate = null
                        }
                    }
                    checkExternalVisitData()
                }
                "start" -> {
                    // filter start date
                    filterStartDate = response.toString()
                    filterStartDateSelected =
                        DateUtils.getDateFromString(filterStartDate, "yyyy-MM-dd")
                    val dateDisplay = DateUtils.convertDateOtherFormat(response.toString())
                    val createStartDateView =
                        if (AppData.shared!!.language == "en") DateUtils.convertDateOtherFormatEN(
                            filterStartDate
                        ) else DateUtils.convertDateOtherFormat(filterStartDate)
                    requireView().findViewById<TextView>(R.id.filter_content_start_date)?.text =
                        createStartDateView!!.replace("-", "/")
                    val createStartDateTv =
                        requireView().findViewById<TextView>(R.id.filter_start_date_content)
                    val starDateContent =
                        AppData.shared!!.commonContent?.fromCommonLabel + ": " + createStartDateView.replace(
                            "-",
                            "/"
                        )
                    createStartDateTv?.text = starDateContent
                    // For the filter, the summary label reads "<from label>: date". If the new
                    // start lies after the end, the end is cleared and its summary drops back to
                    // the bare "<to label>:".
                    correctDatesFilter = checkDatesFilter()
                    if (filterStartDate != null && filterEndDate != null) {
                        if (correctDatesFilter == false) {
                            requireView().findViewById<TextView>(R.id.filter_content_end_date).text =
                                ""
                            filterEndDate = null
                            val endDTContent =
                                AppData.shared!!.commonContent?.toCommonLabel + ":"
                            val createEndDateTv =
                                requireView().findViewById<TextView>(R.id.filter_end_date_content)
                            createEndDateTv?.text = endDTContent
                        }
                    }
                    // The apply button state is refreshed after every filter date change, because
                    // a cleared end date has to disable it again.
                    performApplyFilterButton()
                }
                "end" -> {
                    // filter end date
                    filterEndDate = response.toString()
                    var dateDisplay = DateUtils.convertDateOtherFormat(response.toString())
                    val createEndDateView =
                        if (AppData.shared!!.language == "en") DateUtils.convertDateOtherFormatEN(
                            filterEndDate
                        ) else DateUtils.convertDateOtherFormat(filterEndDate)
                    requireView().findViewById<TextView>(R.id.filter_content_end_date)?.text =
                        createEndDateView!!.replace("-", "/")
                    val createStartDateTv =
                            requireView().findViewById<TextView>(R.id.filter_end_date_content)
                        val endDTContent =
                            AppData.shared!!.commonContent?.toCommonLabel + ": " + createEndDateView.replace(
                                "-",
                                "/"
                            )
                        createStartDateTv?.text = endDTContent
                    correctDatesFilter = checkDatesFilter()
                    if (filterStartDate != null && filterEndDate != null) {
                        if (correctDatesFilter == false) {
                            requireView().findViewById<TextView>(R.id.filter_content_end_date).text =
                                ""
                            filterEndDate = null
                            val endDTContent =
                                AppData.shared!!.commonContent?.toCommonLabel + ":"
                            val createEndDateTv =
                                requireView().findViewById<TextView>(R.id.filter_end_date_content)
                            createEndDateTv?.text = endDTContent
                        }
                    }
                    // This is the same refresh as for the start date. An end before the start
                    // leaves the range incomplete, so the button is disabled.
                    performApplyFilterButton()
                }
            }
        }
    }

    // true when both dates are set and the start is not after the end
    private fun checkDatesFilter(): Boolean {
        var bool = false
        if (filterStartDate != null && filterEndDate != null) {
            val filterStartDateSelected =
                DateUtils.getDateFromString(filterStartDate, "yyyy-MM-dd")
            val filterEndDate = DateUtils.getDateFromString(filterEndDate, "yyyy-MM-dd")
            bool = filterStartDateSelected?.after(filterEndDate) != true
        }
        return bool
    }

    /**
     * This follows the same rule as checkDatesFilter, applied to the create dates. Equal start and
     * end dates pass.
     */
    private fun checkDatesCreate(): Boolean {
        var bool = false
        if (createStartDate != null && createEndDate != null) {
            val createStartDateDate =
                DateUtils.getDateFromString(createStartDate, "yyyy-MM-dd")
            val createEndDateDate = DateUtils.getDateFromString(createEndDate, "yyyy-MM-dd")
            bool = createStartDateDate?.after(createEndDateDate) != true
        }
        return bool
    }

    /**
     * The button is usable only when a site is chosen and the filter range is valid. Clickability
     * and the background drawable are switched together, so the button looks the way it behaves.
     */
    private fun performApplyFilterButton() {
        if (filterSite != null && correctDatesFilter == true) {
            requireView().findViewById<Button>(R.id.filter_btn_apply)?.isClickable = true
            requireView().findViewById<Button>(R.id.filter_btn_apply)?.background =
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.btn_burple
                )
        } else {
            requireView().findViewById<Button>(R.id.filter_btn_apply)?.isClickable = false
            requireView().findViewById<Button>(R.id.filter_btn_apply)?.background =
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.btn_burple_disabled
                )
        }
    }

    /**
     * Returned responses need no handling on this screen.
     */
    override fun onAcceptReturned(response: Any) {

    }
    override fun showProgress() {
        progressUtils.showProgress()
    }

    override fun hideProgress() {
        progressUtils.dismissProgress()
    }
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        // A null response stores nothing and skips recall().
        response?.let {
            // Each token value is stored only if it is non-empty and not the literal string
            // "null". This keeps a previously stored value from being overwritten by a blank one.
            if (!response.idToken.isNullOrEmpty() && response.idToken != "null") TokenManager.setTokenAuth(
                response.idToken
            )
            if (!response.accessToken.isNullOrEmpty() && response.accessToken != "null") CryptoUtils.saveData(
                "tokenAccess",
                response.accessToken
            )
            // expiresIn is saved as its string form in the profile preferences.
            if (response.expiresIn != null) SharedPreferencesUtils.setProfileData(
                "expiresIn",
                response.expiresIn.toString()
            )
            if (!response.tokenType.isNullOrEmpty() && response.tokenType != "null") SharedPreferencesUtils.setProfileData(
                "tokenType",
                response.tokenType
            )
            // recall() runs after the new tokens are stored, so the retried request can use them.
            recall()
        }
    }
    override fun onFinishedGetAvailableExternalVisits(response: ResponseGetAvailableExternalVisits?) {
        // The list and the empty-data layout are both hidden first. Exactly one of them is shown
        // again below, depending on the response.
        requireView().findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).visibility =
            View.GONE

        requireView().findViewById<LinearLayout>(R.id.no_data_layout_external_visits).visibility =
            View.GONE
        // The previous results are dropped and the adapter is rebuilt on every response, so
        // entries from an earlier load never remain.
        externalVisitsList?.clear()
        externalVisitsAdapter = null
        // A null response, null data and an empty list all lead to the empty-data layout.
        if (response?.data != null && response.data.size > 0) {
            for (item in response.data) {
                externalVisitsList?.add(item)
            }
            // The adapter receives the fragment's own list instance, which is refilled in place on
            // each load.
            externalVisitsAdapter =
                ExternalVisitsAdapter(
                    activityParent,
                    externalVisitsList,
                    selectionListener as MethodsSelectionItemController
                )
            requireView().findViewById<RecyclerView>(R.id.first_stage_rv_external_visits)
                .layoutManager =
                LinearLayoutManager(activity)
            requireView().findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter =
                externalVisitsAdapter
            requireView().findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter?.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.no_data_layout_external_visits).visibility =
                View.GONE
        } else {
            // no visits: show the empty-data layout
            requireView().findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.no_data_layout_external_visits).visibility =
                View.VISIBLE
        }
    }
}
