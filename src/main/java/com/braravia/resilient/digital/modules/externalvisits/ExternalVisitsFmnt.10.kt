package com.braravia.resilient.digital.modules.externalvisits

import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.CollaboratorsAdapter
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.interfaces.IOnBackPressed
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.DataRespServiceFacilities
import com.braravia.resilient.digital.models.ExternalVisitsContent
import com.braravia.resilient.digital.models.ResponseGetResponsiblePersons
import com.braravia.resilient.digital.models.ResponseSaveExternalVisit
import com.braravia.resilient.digital.models.ResponsiblePerson
import com.braravia.resilient.digital.utilities.PopUpMessage

/**
 * This fragment drives a three-stage external-visit flow. The stages are the ScrollViews shown and
 * hidden in this class, and presenter callbacks arrive through the View contract methods.
 */
class ExternalVisitsFmnt : Fragment(), ExternalVisitsContract.View, DialogCallback,
    IOnBackPressed, CognitoCallback {

    /**
     * The presenter holds a reference to this fragment and reports back through the onFinished...
     * callbacks.
     */
    private val presenter: ExternalVisitsContract.Presenter = ExternalVisitsPresenter(this)

    private var externalVisitsContent: ExternalVisitsContent? = null

    private lateinit var activityParent: AppCompatActivity

    private var whoCallMe: String? = null

    private var currentCollaboratorSelected: String? = null

    private var filterStartDate: String? = null
    private var filterEndDate: String? = null
    private var filterSiteIndex: Int? = null

    private var toolBarTitle: TextView? = null

    /**
     * This list is indexed by filterSiteIndex to resolve the headquarter id sent with visit
     * queries.
     */
    private var facilitiesList: ArrayList<DataRespServiceFacilities>? = ArrayList() //Headquarter list
    private var collaboratorList: ArrayList<ResponsiblePerson>? = ArrayList()
    private var collaboratorsAdapter: CollaboratorsAdapter? = null

    override fun onFinishedGetResponsiblePersonsByHeadquarter(response: ResponseGetResponsiblePersons?) {

        // Clean and refill the list
        this.collaboratorList?.clear()
        // The adapter is dropped before refilling. If the response has no data, no adapter is
        // rebuilt and the create-visit button is left in whatever state it was already in.
        this.collaboratorsAdapter = null
        response?.data?.let {
            for (element in it) {
                this.collaboratorList?.add(element)
            }
            // Collaborators are shown in order of fullName, whatever order the server sent them
            // in.
            this.collaboratorList?.sortWith(compareBy { it.fullName })

            // The previous selection is passed in so that the rebuilt list can keep showing the
            // chosen collaborator.
            this.collaboratorsAdapter =
                CollaboratorsAdapter(
                    activityParent,
                    this.collaboratorList,
                    this.currentCollaboratorSelected,
                    null,
                    selectionListener
                )

            // Enable the button to create a new visit
            this.view!!.findViewById<LinearLayout>(R.id.btn_create_new_visit).background =
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.btn_burple
                )
            // Clickability is enabled only after collaborators arrive, so a visit cannot be
            // started for a headquarter with no loaded responsible persons.
            this.view!!.findViewById<LinearLayout>(R.id.btn_create_new_visit).isClickable =
                true
        }

        // Stage 1 is shown whether or not data came back.
        this.view!!.findViewById<ScrollView>(R.id.first_stage_main_layout).visibility =
            View.VISIBLE
        this.view!!.findViewById<ScrollView>(R.id.second_stage_main_layout).visibility =
            View.GONE
        this.view!!.findViewById<ScrollView>(R.id.third_stage_main_layout).visibility =
            View.GONE


        // Visits are reloaded only when both filter dates are set. filterSiteIndex is then
        // force-unwrapped and used as an index into facilitiesList, so it must be set alongside
        // the dates.
        if (this.filterStartDate != null && this.filterEndDate != null) {
            this.whoCallMe = "getAvailableExternalVisits"
            this.presenter.getAvailableExternalVisits(
                this.filterStartDate!!,
                this.filterEndDate!!,
                this.facilitiesList?.get(this.filterSiteIndex!!)?.idHeadquarter?.toInt()
            )
        }

    }

    override fun onFinishedSaveExternalVisit(response: ResponseSaveExternalVisit?) {


        // The filter is shown and the visits list is hidden before the result is handled. The
        // refresh at the end of each branch repopulates the list.
        this.view!!
            .findViewById<LinearLayout>(R.id.filter_content).visibility =
            View.VISIBLE
        this.view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).visibility =
            View.GONE



        response?.data?.let {
            // Go to stage 1

            this.goToStage1()
            // Stage 3 input is cleared only on a successful save. Failure branches return to stage
            // 1 without clearing it, so the entered data remains.
            this.clearDataStage3()

            this.toolBarTitle?.text = AppData.shared.appContent?.externalVisits
            // The colour keys "green" and "red" choose the success or error style of the popup.
            PopUpMessage.showMessage(
                this.activityParent,
                this.externalVisitsContent?.visitSuccessfullySaved.toString(),
                "green"
            )
            // The list is refreshed after a save so that the new visit appears. These dates may be
            // null here, unlike the guarded call above.
            this.presenter.getAvailableExternalVisits(
                this.filterStartDate,
                this.filterEndDate,
                this.facilitiesList?.get(this.filterSiteIndex!!)?.idHeadquarter?.toInt()
            )
        }?: run {
            // Each known message branch ends with goToStage1(), which yields a non-null value,
            // while the else branch yields null. A null controlFlow therefore means the message
            // was unrecognised or absent, including when the response itself is null.
            var controlFlow = when (response?.message) {
                "visitorDatesBetweenVisit" -> {

                    PopUpMessage.showMessage(
                        this.activityParent,
                        this.externalVisitsContent?.visitorDatesBetweenVisit.toString(),
                        "red"
                    )
                    this.goToStage1()
                }

                "visitorWrongDates" -> {

                    PopUpMessage.showMessage(
                        this.activityParent,
                        this.externalVisitsContent?.visitorWrongDates.toString(),
                        "red"
                    )
                    this.goToStage1()
                }

                "scheduleCapacityFull" -> {

                    PopUpMessage.showMessage(
                        this.activityParent,
                        this.externalVisitsContent?.scheduleCapacityFull.toString(),
                        "red"
                    )
                    this.goToStage1()
                }

                "visitorNoSession" -> {

                    PopUpMessage.showMessage(
                        this.activityParent,
                        this.externalVisitsContent?.visitorNoSession.toString(),
                        "red"
                    )
                    this.goToStage1()
                }

                "scheduleNotConfigured" -> {

                    PopUpMessage.showMessage(
                        this.activityParent,
                        this.externalVisitsContent?.scheduleNotConfigured.toString(),
                        "red"
                    )
                    this.goToStage1()
                }

                "visitorNoBodyFound" -> {

                    PopUpMessage.showMessage(
                        this.activityParent,
                        this.externalVisitsContent?.visitorNoBodyFound.toString(),
                        "red"
                    )
                    this.goToStage1()
                }

                "visitorExpiredEndDate" -> {

                    PopUpMessage.showMessage(
                        this.activityParent,
                        this.externalVisitsContent?.visitorExpiredEndDate.toString(),
                        "red"
                    )
                    this.goToStage1()
                }

                "visitorWithPendingVisit" -> {

                    PopUpMessage.showMessage(
                        this.activityParent,
                        this.externalVisitsContent?.visitorWithPendingVisit.toString(),
                        "red"
                    )
                    this.goToStage1()
                }

                "visitorDueDateInPast" -> {

                    PopUpMessage.showMessage(
                        this.activityParent,
                        this.externalVisitsContent?.visitorDueDateInPast.toString(),
                        "red"
                    )
                    this.goToStage1()
                }

                "visitorDeletedOrNoAccessStatus" -> {

                    PopUpMessage.showMessage(
                        this.activityParent,
                        this.externalVisitsContent?.visitorDeletedOrNoAccessStatus.toString(),
                        "red"
                    )
                    this.goToStage1()
                }

                else -> {
                    null
                }
            }
            // This is the fallback for unrecognised or missing messages: it shows the generic
            // try-again label and returns to stage 1.
            if(controlFlow == null) {
                PopUpMessage.showMessage(
                    this.activityParent,
                    AppData.shared.commonContent?.tryAgainCommonLabel.toString(),
                    "red"
                )
                this.goToStage1()
            }

            // Update data visits
            this.presenter.getAvailableExternalVisits(
                this.filterStartDate,
                this.filterEndDate,
                this.facilitiesList?.get(this.filterSiteIndex!!)?.idHeadquarter?.toInt()
            )
        }
    }

}
