package com.braravia.resilient.digital.modules.externalvisits

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.CollaboratorsAdapter
import com.braravia.resilient.digital.adapters.ExternalVisitsAdapter
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.interfaces.IOnBackPressed
import com.braravia.resilient.digital.interfaces.MethodsSelectionItemController
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.AvailableExternalVisit
import com.braravia.resilient.digital.models.DataRespServiceFacilities
import com.braravia.resilient.digital.models.ExternalVisitToSave
import com.braravia.resilient.digital.models.ExternalVisitToUpdate
import com.braravia.resilient.digital.models.ExternalVisitsContent
import com.braravia.resilient.digital.models.ResponsiblePerson
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.BaseContextWrapper
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.Utilities
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils
import java.util.Date
import java.util.Locale

/**
 * Screen for listing, filtering, creating and updating external visits; the fragment is its own
 * view, dialog callback, back-press handler and Cognito callback, so every response arrives
 * through these interfaces.
 */
class ExternalVisitsFmnt : Fragment(), ExternalVisitsContract.View, DialogCallback, IOnBackPressed, CognitoCallback {

    private var contentView: View? = null
    private lateinit var activityParent: AppCompatActivity
    /**
     * The presenter is built during construction with this fragment as its view, so it exists
     * before onCreateView and must not touch views until they are inflated.
     */
    private val presenter: ExternalVisitsContract.Presenter = ExternalVisitsPresenter(this)
    private var externalVisitsContent: ExternalVisitsContent? = null
    private var externalVisitsList: ArrayList<AvailableExternalVisit>? = arrayListOf()
    private var externalVisitIndexSelected: Int? = null
    private var externalVisitsAdapter: ExternalVisitsAdapter? = null
    private var facilitiesList: ArrayList<DataRespServiceFacilities> = arrayListOf()
    /**
     * Records which request is in flight ("getFacilities", "deleteExternalVisit", "updateAccess");
     * it must be set before each presenter call so a shared callback can tell the responses apart.
     */
    private var whoCallMe: String? = null
    private var filterSiteIndex: Int? = null
    private var filterSite: String? = null
    private var filterStartDate: String? = null
    private var filterEndDate: String? = null
    private var filterStartDateSelected: Date? = null
    private var createStartDate: String? = null
    private var createEndDate: String? = null
    private var createStartDateSelected: Date? = null
    private var stage: String? = null
    private var toolBarTitle: TextView? = null
    private var isNewEntryReason: Boolean = true
    private var reason: String? = null
    private var isNewEntryPlace: Boolean = true
    private var place: String? = null
    lateinit var progressUtils: ProgressUtils
    private var isNewEntryCollaborator: Boolean = true
    private var collaboratorsAdapter: CollaboratorsAdapter? = null
    private var collaboratorDataSelected: ResponsiblePerson? = null
    private var currentCollaboratorSelected: String? = null
    /**
     * Kept as nullable Boolean starting at false, so a null value means neither valid nor invalid
     * dates.
     */
    private var correctDatesCreate: Boolean? = false
    private var correctDatesFilter: Boolean? = false
    /**
     * Starts as an empty ExternalVisitToSave rather than null; removing a guest resets it to a new
     * empty instance instead of null.
     */
    private var guestAddedCreate: ExternalVisitToSave? = ExternalVisitToSave()
    /**
     * Holds "update" when a visit is opened for editing, which decides whether stage two saves or
     * updates.
     */
    private var updateOrCreate: String? = null
    private var externalVisitToUpdate: ExternalVisitToUpdate? = ExternalVisitToUpdate()
    private var externalVisitToSave: ExternalVisitToSave = ExternalVisitToSave()
    private var idVisitorAccess: Int? = null
    private var idStatusAccess: Int? = null
    private var dateEvent: String? = null
    private var baseContextWrapper: BaseContextWrapper? = null

    // Receives the localized external visits content and then requests the facilities
    private val dbUtils = object : DatabaseUtils.LanguageListener {

        override fun onFinishedGetContent(content: Any?, finished: String?) {
            progressUtils.dismissProgress()
            // The cast throws if the content is missing or of another type, so this listener only
            // fits the external visits content request.
            externalVisitsContent = content as ExternalVisitsContent
            toolBarTitle?.text = AppData.shared.appContent?.externalVisits
            // Set before getFacilities so the reply is handled as the facilities response.
            whoCallMe = "getFacilities"
            // view!! throws if the content arrives after the view is destroyed.
            view!!.findViewById<TextView>(R.id.no_data_layout_external_visits_title).text = AppData.shared.commonContent?.noDataToShow
            presenter.getFacilities(BaseApplication.room)
        }

        override fun onFinishedinsertContent(flag: Boolean) {}
    }

    // Handles the actions chosen on visits, guests and collaborators
    private val selectionListener = object : MethodsSelectionItemController {
        override fun onSelectedItem(idItemSelected: Long?, nameItemSelected: String?, content: Any?) {
            when (nameItemSelected) {
                "GUEST_TO_ADD_CONTENT" -> {
                    // The cast throws unless the dialog passes an ExternalVisitToSave for this
                    // action.
                    this@ExternalVisitsFmnt.guestAddedCreate = content as ExternalVisitToSave
                    this@ExternalVisitsFmnt.view!!.findViewById<Button>(R.id.third_stage_btn_add_guest).visibility = View.GONE
                    this@ExternalVisitsFmnt.view!!.findViewById<LinearLayout>(R.id.third_stage_guest_content_layout).visibility = View.VISIBLE
                    this@ExternalVisitsFmnt.view!!.findViewById<TextView>(R.id.third_stage_guest_content).text = this@ExternalVisitsFmnt.guestAddedCreate?.fullName
                    // Adding a guest changes what counts as complete visit data, so validation
                    // runs again before edit and trash are enabled.
                    this@ExternalVisitsFmnt.checkExternalVisitData()
                    this@ExternalVisitsFmnt.setAvailableEditAndTrash()
                }
                "DELETE_EXTERNAL_VISIT" -> {
                    this@ExternalVisitsFmnt.whoCallMe = "deleteExternalVisit"
                    // externalVisitIndexSelected!! throws if no visit was selected, and get throws
                    // if the index is outside the current list.
                    this@ExternalVisitsFmnt.presenter.deleteExternalVisit(this@ExternalVisitsFmnt.externalVisitsList?.get(this@ExternalVisitsFmnt.externalVisitIndexSelected!!)?.idVisitor)
                }
                "UPDATE_EXTERNAL_VISIT" -> {
                    this@ExternalVisitsFmnt.updateOrCreate = "update"
                    this@ExternalVisitsFmnt.toolBarTitle?.text = AppData.shared.commonContent?.details
                    // The index must be stored before goToStage2 and setExternalVisitDataSelected,
                    // which read the selected visit.
                    this@ExternalVisitsFmnt.externalVisitIndexSelected = idItemSelected?.toInt()
                    this@ExternalVisitsFmnt.goToStage2()
                    this@ExternalVisitsFmnt.setExternalVisitDataSelected()
                }
                "DELETE_GUEST_ADDED" -> {
                    this@ExternalVisitsFmnt.guestAddedCreate = ExternalVisitToSave()
                    this@ExternalVisitsFmnt.view!!.findViewById<Button>(R.id.third_stage_btn_add_guest).visibility = View.VISIBLE
                    this@ExternalVisitsFmnt.view!!.findViewById<LinearLayout>(R.id.third_stage_guest_content_layout).visibility = View.GONE
                    this@ExternalVisitsFmnt.view!!.findViewById<TextView>(R.id.third_stage_guest_content).text = ""
                    // Validation runs again so the screen reflects that no guest is attached.
                    this@ExternalVisitsFmnt.checkExternalVisitData()
                }
                "COLLABORATOR_SELECTION" -> {
                    this@ExternalVisitsFmnt.collaboratorDataSelected = content as ResponsiblePerson
                    // With a null part, string templates insert the text "null" instead of
                    // skipping it.
                    val collaboratorHostName = "${this@ExternalVisitsFmnt.collaboratorDataSelected?.firstName} ${this@ExternalVisitsFmnt.collaboratorDataSelected?.lastName} ${this@ExternalVisitsFmnt.collaboratorDataSelected?.secondLastName}"
                    // Only the employee id goes into the update model; the full name is kept for
                    // display.
                    this@ExternalVisitsFmnt.externalVisitToUpdate?.responsiblePerson = this@ExternalVisitsFmnt.collaboratorDataSelected?.idEmployee
                    // Upper-cased in the device locale and trimmed, so a missing last surname
                    // leaves no trailing space.
                    this@ExternalVisitsFmnt.currentCollaboratorSelected = collaboratorHostName.toUpperCase(Locale.getDefault()).trim()
                    this@ExternalVisitsFmnt.view!!.findViewById<TextInputEditText>(R.id.third_stage_input_collaborator_to_search)?.setText(this@ExternalVisitsFmnt.currentCollaboratorSelected)
                    // The keyboard is hidden and the suggestion list collapsed once a collaborator
                    // is picked, so the chosen name is not hidden behind them.
                    Utilities.hideKeyboard(this@ExternalVisitsFmnt.activityParent, contentView!!)
                    this@ExternalVisitsFmnt.view!!.findViewById<RecyclerView>(R.id.third_stage_rv_collaboratos).visibility = View.GONE
                }
                "CONFIRM_ACCESS" -> {
                    this@ExternalVisitsFmnt.idVisitorAccess = this@ExternalVisitsFmnt.externalVisitsList?.get(this@ExternalVisitsFmnt.externalVisitIndexSelected!!)?.idVisitor
                    // Confirm access sends status 2 and no access sends status 3; both use the
                    // same request flow under the "updateAccess" tag.
                    this@ExternalVisitsFmnt.idStatusAccess = 2
                    this@ExternalVisitsFmnt.whoCallMe = "updateAccess"
                    this@ExternalVisitsFmnt.presenter.updateAccess(this@ExternalVisitsFmnt.idVisitorAccess, this@ExternalVisitsFmnt.idStatusAccess)
                }
                "CONFIRM_NO_ACCESS" -> {
                    this@ExternalVisitsFmnt.idVisitorAccess = this@ExternalVisitsFmnt.externalVisitsList?.get(this@ExternalVisitsFmnt.externalVisitIndexSelected!!)?.idVisitor
                    this@ExternalVisitsFmnt.idStatusAccess = 3
                    this@ExternalVisitsFmnt.whoCallMe = "updateAccess"
                    this@ExternalVisitsFmnt.presenter.updateAccess(this@ExternalVisitsFmnt.idVisitorAccess, this@ExternalVisitsFmnt.idStatusAccess)
                }
            }
        }
    }

    private var hashMapCountryCodes: HashMap<Int, String> = hashMapOf()
    private var countryCodes: Array<String> = arrayOf()
    private var collaboratorList: ArrayList<ResponsiblePerson> = arrayListOf()


}
