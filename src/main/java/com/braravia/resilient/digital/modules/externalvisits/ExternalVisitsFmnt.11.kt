package com.braravia.resilient.digital.modules.externalvisits

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.ExternalVisitsAdapter
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.interfaces.IOnBackPressed
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.AvailableExternalVisit
import com.braravia.resilient.digital.models.DataRespServiceFacilities
import com.braravia.resilient.digital.models.ExternalVisitsContent
import com.braravia.resilient.digital.models.ResponseSaveExternalVisit
import com.braravia.resilient.digital.utilities.PopUpMessage

/**
 * This fragment drives the external-visit flow in stages: it filters and lists visits in stage 1
 * and edits the selected visit in stage 3. It receives presenter results through
 * ExternalVisitsContract.View.
 */
class ExternalVisitsFmnt : Fragment(),
    ExternalVisitsContract.View,
    DialogCallback,
    IOnBackPressed,
    CognitoCallback {

    private lateinit var activityParent: AppCompatActivity

    private var toolBarTitle: TextView? = null

    /**
     * The presenter is created with this fragment as its view when the fragment is constructed, so
     * callbacks can arrive whenever the presenter invokes them.
     */
    private val presenter: ExternalVisitsContract.Presenter = ExternalVisitsPresenter(this)

    private var externalVisitsContent: ExternalVisitsContent? = null

    /**
     * These lists start empty rather than null. The code still uses safe calls on them because
     * they are declared nullable.
     */
    private var externalVisitsList: ArrayList<AvailableExternalVisit>? = arrayListOf()
    private var externalVisitsAdapter: ExternalVisitsAdapter? = null
    private var facilitiesList: ArrayList<DataRespServiceFacilities>? = arrayListOf()
    private var filterStartDate: String? = null
    /**
     * This is a position in facilitiesList, not a site id. The id sent to the presenter is read
     * from idHeadquarter at this position.
     */
    private var filterSiteIndex: Int? = null
    private var filterEndDate: String? = null
    /**
     * This is null when no visit is selected. Every path through onFinishedUpdateExternalVisit
     * resets it to null.
     */
    private var externalVisitIndexSelected: Int? = null

    //region ExternalVisits Presenter Callbacks
    override fun onFinishedUpdateExternalVisit(response: ResponseSaveExternalVisit?) {
        // The filter panel is shown and the results list hidden before the response is checked, so
        // every outcome below starts from the same filter-first layout.
        view!!.findViewById<LinearLayout>(R.id.filter_content).visibility = View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).visibility = View.GONE

        // Only a non-null data payload counts as a successful update. A null response and a
        // response without data both take the failure path below.
        if (response?.data != null) {
            // The adapter, the visit list and the selected index are cleared together. A stale
            // index must never point into a list that has been refilled.
            this.externalVisitsAdapter = null
            // The list is cleared in place rather than replaced, so anything still holding this
            // instance sees it empty. If externalVisitsList is null, this does nothing.
            this.externalVisitsList?.clear()
            this.externalVisitIndexSelected = null
            // Setting the adapter to null leaves adapter?.notifyDataSetChanged() on the next line
            // with nothing to act on, so that call never runs here.
            view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter = null
            view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter?.notifyDataSetChanged()
            view!!.findViewById<LinearLayout>(R.id.filter_content_layout).visibility = View.VISIBLE
            // Stage 3 data is wiped before moving to stage 1, so a later selection does not show
            // fields left over from the visit just processed.
            clearDataStage3()
            goToStage1()
            // The toolbar title is reset only on success. The failure branches leave the current
            // title as it is.
            this.toolBarTitle?.text = AppData.shared.appContent?.externalVisits
            // Green marks success. The failure branches use "red".
            PopUpMessage.showMessage(
                activityParent,
                this.externalVisitsContent?.visitSuccessfullyUpdated.toString(),
                "green"
            )
            // The list is requested again with the same filters the user had applied, so stage 1
            // reopens with fresh data. This call needs filterSiteIndex to be non-null, or the !!
            // throws. It must also be a valid index into facilitiesList, or get() throws. If
            // facilitiesList is null, or the site has no idHeadquarter, null is passed as the site
            // id.
            this.presenter.getAvailableExternalVisits(
                filterStartDate,
                filterEndDate,
                this.facilitiesList?.get(this.filterSiteIndex!!)?.idHeadquarter?.toInt()
            )
        } else {

            // When the response itself is null, the safe call gives null, so a missing response is
            // handled like a missing message and shows the generic retry text.
            if (response?.message != null) {
                // Each known key shows the localized text stored under the same name in
                // externalVisitsContent, in red. All of them then reset the flow to stage 1
                // exactly as the other branches do.
                when (response.message) {
                    "visitorDeletedOrNoAccessStatus" -> {
                        PopUpMessage.showMessage(
                            activityParent,
                            this.externalVisitsContent?.visitorDeletedOrNoAccessStatus.toString(),
                            "red"
                        )
                        this.externalVisitsAdapter = null
                        this.externalVisitsList?.clear()
                        this.externalVisitIndexSelected = null
                        view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter = null
                        view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter?.notifyDataSetChanged()
                        view!!.findViewById<LinearLayout>(R.id.filter_content_layout).visibility = View.VISIBLE
                        clearDataStage3()
                        goToStage1()
                    }
                    "visitorDueDateInPast" -> {
                        PopUpMessage.showMessage(
                            activityParent,
                            this.externalVisitsContent?.visitorDueDateInPast.toString(),
                            "red"
                        )
                        this.externalVisitsAdapter = null
                        this.externalVisitsList?.clear()
                        this.externalVisitIndexSelected = null
                        view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter = null
                        view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter?.notifyDataSetChanged()
                        view!!.findViewById<LinearLayout>(R.id.filter_content_layout).visibility = View.VISIBLE
                        clearDataStage3()
                        goToStage1()
                    }
                    "visitorWithPendingVisit" -> {
                        PopUpMessage.showMessage(
                            activityParent,
                            this.externalVisitsContent?.visitorWithPendingVisit.toString(),
                            "red"
                        )
                        this.externalVisitsAdapter = null
                        this.externalVisitsList?.clear()
                        this.externalVisitIndexSelected = null
                        view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter = null
                        view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter?.notifyDataSetChanged()
                        view!!.findViewById<LinearLayout>(R.id.filter_content_layout).visibility = View.VISIBLE
                        clearDataStage3()
                        goToStage1()
                    }
                    "visitorExpiredEndDate" -> {
                        PopUpMessage.showMessage(
                            activityParent,
                            this.externalVisitsContent?.visitorExpiredEndDate.toString(),
                            "red"
                        )
                        this.externalVisitsAdapter = null
                        this.externalVisitsList?.clear()
                        this.externalVisitIndexSelected = null
                        view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter = null
                        view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter?.notifyDataSetChanged()
                        view!!.findViewById<LinearLayout>(R.id.filter_content_layout).visibility = View.VISIBLE
                        clearDataStage3()
                        goToStage1()
                    }
                    "visitorNoBodyFound" -> {
                        PopUpMessage.showMessage(
                            activityParent,
                            this.externalVisitsContent?.visitorNoBodyFound.toString(),
                            "red"
                        )
                        this.externalVisitsAdapter = null
                        this.externalVisitsList?.clear()
                        this.externalVisitIndexSelected = null
                        view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter = null
                        view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter?.notifyDataSetChanged()
                        view!!.findViewById<LinearLayout>(R.id.filter_content_layout).visibility = View.VISIBLE
                        clearDataStage3()
                        goToStage1()
                    }
                    "scheduleNotConfigured" -> {
                        PopUpMessage.showMessage(
                            activityParent,
                            this.externalVisitsContent?.scheduleNotConfigured.toString(),
                            "red"
                        )
                        this.externalVisitsAdapter = null
                        this.externalVisitsList?.clear()
                        this.externalVisitIndexSelected = null
                        view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter = null
                        view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter?.notifyDataSetChanged()
                        view!!.findViewById<LinearLayout>(R.id.filter_content_layout).visibility = View.VISIBLE
                        clearDataStage3()
                        goToStage1()
                    }
                    "visitorNoSession" -> {
                        PopUpMessage.showMessage(
                            activityParent,
                            this.externalVisitsContent?.visitorNoSession.toString(),
                            "red"
                        )
                        this.externalVisitsAdapter = null
                        this.externalVisitsList?.clear()
                        this.externalVisitIndexSelected = null
                        view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter = null
                        view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter?.notifyDataSetChanged()
                        view!!.findViewById<LinearLayout>(R.id.filter_content_layout).visibility = View.VISIBLE
                        clearDataStage3()
                        goToStage1()
                    }
                    "scheduleCapacityFull" -> {
                        PopUpMessage.showMessage(
                            activityParent,
                            this.externalVisitsContent?.scheduleCapacityFull.toString(),
                            "red"
                        )
                        this.externalVisitsAdapter = null
                        this.externalVisitsList?.clear()
                        this.externalVisitIndexSelected = null
                        view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter = null
                        view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter?.notifyDataSetChanged()
                        view!!.findViewById<LinearLayout>(R.id.filter_content_layout).visibility = View.VISIBLE
                        clearDataStage3()
                        goToStage1()
                    }
                    "visitorWrongDates" -> {
                        PopUpMessage.showMessage(
                            activityParent,
                            this.externalVisitsContent?.visitorWrongDates.toString(),
                            "red"
                        )
                        this.externalVisitsAdapter = null
                        this.externalVisitsList?.clear()
                        this.externalVisitIndexSelected = null
                        view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter = null
                        view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter?.notifyDataSetChanged()
                        view!!.findViewById<LinearLayout>(R.id.filter_content_layout).visibility = View.VISIBLE
                        clearDataStage3()
                        goToStage1()
                    }
                    "visitorDatesBetweenVisit" -> {
                        PopUpMessage.showMessage(
                            activityParent,
                            this.externalVisitsContent?.visitorDatesBetweenVisit.toString(),
                            "red"
                        )
                        this.externalVisitsAdapter = null
                        this.externalVisitsList?.clear()
                        this.externalVisitIndexSelected = null
                        view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter = null
                        view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter?.notifyDataSetChanged()
                        view!!.findViewById<LinearLayout>(R.id.filter_content_layout).visibility = View.VISIBLE
                        clearDataStage3()
                        goToStage1()
                    }
                    else -> {
                        PopUpMessage.showMessage(
                                activityParent,
                                AppData.shared.commonContent?.tryAgainCommonLabel.toString(),
                                "red"
                            )
                        this.externalVisitsAdapter = null
                        this.externalVisitsList?.clear()
                        this.externalVisitIndexSelected = null
                        view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter = null
                        view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter?.notifyDataSetChanged()
                        view!!.findViewById<LinearLayout>(R.id.filter_content_layout).visibility = View.VISIBLE
                        clearDataStage3()
                        goToStage1()
                    }
                }
            } else {
                PopUpMessage.showMessage(
                        activityParent,
                        AppData.shared.commonContent?.tryAgainCommonLabel.toString(),
                        "red"
                    )
                this.externalVisitsAdapter = null
                this.externalVisitsList?.clear()
                this.externalVisitIndexSelected = null
                view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter = null
                view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter?.notifyDataSetChanged()
                view!!.findViewById<LinearLayout>(R.id.filter_content_layout).visibility = View.VISIBLE
                clearDataStage3()
                goToStage1()
            }
            // This refresh runs after every failure branch, including an unknown or missing
            // message, so the list is reloaded even when nothing was saved. It has the same
            // requirements: filterSiteIndex must be set and in range for facilitiesList.
            this.presenter.getAvailableExternalVisits(
                filterStartDate,
                filterEndDate,
                this.facilitiesList?.get(this.filterSiteIndex!!)?.idHeadquarter?.toInt()
            )
        }
    }

}
