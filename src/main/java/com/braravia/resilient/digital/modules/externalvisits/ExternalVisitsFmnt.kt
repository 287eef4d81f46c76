/*
 * Runs a three-stage external visits screen: stage one filters visits by facility and date range,
 * stage two shows one visit's details and actions, and stage three is a form that either creates a
 * new visit or edits the opened one. Control starts with localized texts loaded through
 * DatabaseUtils, then moves to the presenter's facilities, collaborators and visits requests,
 * whose results return through the ExternalVisitsContract.View callbacks. Each stage is a
 * ScrollView switched by goToStage1, goToStage2 and goToStage3, and the stage field tells the back
 * button where to return. The whoCallMe field records the last request so that a network failure
 * or a 401 re-login can repeat it through recall.
 */
package com.braravia.resilient.digital.modules.externalvisits

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.CollaboratorsAdapter
import com.braravia.resilient.digital.adapters.ExternalVisitsAdapter
import com.braravia.resilient.digital.components.DatePickerComponent
import com.braravia.resilient.digital.components.ExternalVisitMultiConfirmationComponent
import com.braravia.resilient.digital.components.SearchCollaboratorComponent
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
import com.braravia.resilient.digital.models.RespAdd
import com.braravia.resilient.digital.models.RespServiceFacilities
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.ResponseGetAvailableExternalVisits
import com.braravia.resilient.digital.models.ResponseGetResponsiblePersons
import com.braravia.resilient.digital.models.ResponseSaveExternalVisit
import com.braravia.resilient.digital.models.ResponsiblePerson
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
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * Besides the presenter's view contract for request results, the fragment is the DialogCallback
 * for every date picker through onAccept, the IOnBackPressed handler that hides the keyboard, and
 * the CognitoCallback that receives the re-login started after a 401 response.
 */
class ExternalVisitsFmnt : Fragment(), ExternalVisitsContract.View, DialogCallback, IOnBackPressed, CognitoCallback {


    /**
     * Root view inflated in onCreateView; the keyboard-hiding calls force-unwrap it, so they
     * assume the view still exists when they run.
     */
    private var contentView: View? = null



    /**
     * Host activity captured in onCreateView; every popup, progress dialog, date picker,
     * confirmation dialog and adapter built here receives it as context, so it must be set before
     * initViews runs, which onViewCreated guarantees by calling initViews after onCreateView.
     */
    private lateinit var activityParent : AppCompatActivity

    /**
     * The presenter is built with this fragment as its view, so every request result comes back
     * through one of the onFinished callbacks below, or through onResponseFailure and
     * onResponseMessage when the call fails.
     */
    private val presenter: ExternalVisitsContract.Presenter = ExternalVisitsPresenter(this)


    /**
     * Localized texts for this screen, filled by dbUtils.onFinishedGetContent; every label read
     * from it is read with a safe call, so labels set before it loads come out null.
     */
    private var externalVisitsContent: ExternalVisitsContent? = null


    /**
     * These lists start empty rather than null.
     */
    private var externalVisitsList: ArrayList<AvailableExternalVisit> = arrayListOf()

    /**
     * Position in externalVisitsList of the visit opened from stage one, set by the
     * UPDATE_EXTERNAL_VISIT selection. The delete, access, edit and retry paths force-unwrap it,
     * so they work only after a visit has been opened; every path that clears the list also resets
     * it to null.
     */
    private var externalVisitIndexSelected: Int? = null


    /**
     * Adapter for the stage one visits list; rebuilt from scratch on each visits response and
     * dropped wherever the list is cleared.
     */
    private var externalVisitsAdapter: ExternalVisitsAdapter? = null

    /**
     * Facilities from the server plus one placeholder entry, sorted by description. Spinner
     * positions are used directly as indexes into this list, so it must keep the same order as the
     * spinner adapter built from it in onFinishedGetFacilities.
     */
    private var facilitiesList: ArrayList<DataRespServiceFacilities> = arrayListOf()

    /**
     * Name of the last presenter request. onResponseFailure and recall switch on it to repeat that
     * request, so each presenter call sets it just before the call is made.
     */
    private var whoCallMe: String? = null

    /**
     * Spinner position of the chosen facility, used as the index into facilitiesList to get
     * idHeadquarter for every visits, collaborators, save and update request; null when spinner
     * position 0 is chosen.
     */
    private var filterSiteIndex: Int? = null

    /**
     * Description of the chosen facility; performApplyFilterButton enables the apply button only
     * while it is non-null.
     */
    private var filterSite: String? = null


    /**
     * Filter start as yyyy-MM-dd text, sent to getAvailableExternalVisits; initFirstStageContent
     * sets both filter dates to today.
     */
    private var filterStartDate: String? = null

    /**
     * Set to null by onAccept when a newly picked start date falls after it, which keeps apply
     * disabled until a new end date is picked.
     */
    private var filterEndDate : String? = null

    /**
     * Parsed filter start date; the end-date button passes it to the picker and does nothing while
     * it is null.
     */
    private var filterStartDateSelected: Date? = null

    /**
     * Stage three start as yyyy-MM-dd text, copied into the request body on save;
     * checkExternalVisitData needs both create dates non-null.
     */
    private var createStartDate: String? = null


    /**
     * Cleared back to null by onAccept whenever the chosen start comes after it, so save disables
     * again until a valid end is picked.
     */
    private var createEndDate: String? = null


    /**
     * Parsed create start date handed to the end-date picker; initThirdStageContent sets it to the
     * current time, so the end-date button already works before any start date is picked.
     */
    private var createStartDateSelected: Date? = null


    /**
     * Holds first_stage, second_stage or third_stage; the back button reads it to decide which
     * stage to show next.
     */
    private var stage: String? = null



    // Variables
    private var toolBarTitle: TextView? = null


    /**
     * Guard for the reason watcher: the watcher sets it to false just before it rewrites the field
     * itself, so the change event caused by that rewrite takes the else branch, which only turns
     * the flag back on and clears an all-space entry instead of validating again.
     */
    private var isNewEntryReason = true


    /**
     * Visit reason typed in stage three; null when the field is empty or holds only spaces, which
     * keeps the save button disabled.
     */
    private var reason : String? = null

    /**
     * Same rewrite guard as isNewEntryReason, used by the place watcher.
     */
    private var isNewEntryPlace: Boolean = true

    /**
     * Access place typed in stage three, stored trimmed; null when the field is empty or holds
     * only spaces.
     */
    private var place: String? = null

    /**
     * Progress dialog shown by initViews until the localized texts arrive, shown again when a 401
     * starts a re-login, and driven by the presenter through showProgress and hideProgress.
     */
    lateinit var progressUtils: ProgressUtils

    /**
     * Same rewrite guard as isNewEntryReason, used by the collaborator search watcher.
     */
    private var isNewEntryCollaborator: Boolean = true

    /**
     * Adapter over the full sorted collaborator list of the chosen facility, built in
     * onFinishedGetResponsiblePersonsByHeadquarter; the create button and the host search dialog
     * do nothing while it is null.
     */
    private var collaboratorsAdapter: CollaboratorsAdapter? = null

    /**
     * Collaborator picked as host; cleared by the search watcher when the typed text stops
     * matching currentCollaboratorSelected, and required by checkExternalVisitData before save is
     * enabled.
     */
    private var collaboratorDataSelected: ResponsiblePerson? = null

    /**
     * Upper-cased, trimmed full name of the picked host; the search watcher compares the
     * upper-cased field text against it to decide whether the pick still holds.
     */
    private var currentCollaboratorSelected: String? = null

    /**
     * Result of checkDatesCreate after each stage three date pick; a false result with both dates
     * set makes onAccept clear the end date.
     */
    private var correctDatesCreate: Boolean? = false

    /**
     * Result of checkDatesFilter; performApplyFilterButton enables apply only when it is true.
     */
    private var correctDatesFilter: Boolean? = false

    /**
     * Guest record returned by the add-guest dialog. checkExternalVisitData treats a guest as
     * added only when this is not equal to a freshly built ExternalVisitToSave(), so resetting it
     * to a new instance is how the guest slot is emptied.
     */
    private var guestAddedCreate: ExternalVisitToSave? = ExternalVisitToSave()

    /**
     * Holds create or update; set by the create button and by opening a visit, it picks which
     * request the save button sends and whether the back button returns from stage three to the
     * details or to the list.
     */
    private var updateOrCreate: String? = null


    /**
     * Request body for an edit, loaded from the opened visit in setExternalVisitDataSelectedToEdit
     * and overwritten with the form values when save is pressed; kept in a field so recall can
     * resend it after a re-login.
     */
    private var externalVisitToUpdate: ExternalVisitToUpdate? = ExternalVisitToUpdate()

    /**
     * Request body for a new visit, rebuilt on each save press; kept in a field so recall can
     * resend exactly the same body after a re-login.
     */
    private var externalVisitToSave : ExternalVisitToSave = ExternalVisitToSave()

    /**
     * Visitor id for an access update, stored so onResponseFailure and recall can repeat the same
     * updateAccess call.
     */
    private var idVisitorAccess : Int? = null


    /**
     * Status sent with updateAccess: 2 after CONFIRM_ACCESS, 3 after CONFIRM_NO_ACCESS.
     * setExternalVisitDataSelected also loads the opened visit's current status into it, and it is
     * passed to every confirmation dialog.
     */
    private var idStatusAccess: Int? = null


    /**
     * Names the open date picker as start, end, create_start or create_end; onAccept switches on
     * it because all pickers answer through the same callback.
     */
    private var dateEvent: String? = null

    /**
     * Rebuilt on every onResume while a language is set.
     */
    private var baseContextWrapper: BaseContextWrapper? = null


    // Receives the localized external visits content and then requests the facilities
    private val dbUtils = object : DatabaseUtils.LanguageListener {

        // Runs when the localized texts load: it closes the first progress dialog, casts the
        // content (null or another type throws at the cast), sets the titles and requests the
        // facilities, which leads to onFinishedGetFacilities and the stage setup.
        override fun onFinishedGetContent(content: Any?, finished: String?) {
            progressUtils.dismissProgress()
            externalVisitsContent = content as ExternalVisitsContent
            toolBarTitle?.text = AppData.shared.appContent?.externalVisits
            whoCallMe = "getFacilities"
            // Force-unwraps the fragment view, so the database answer is expected to arrive while
            // the view exists.
            view!!.findViewById<TextView>(R.id.no_data_layout_external_visits_title).text = AppData.shared.commonContent?.noDataToShow
            presenter.getFacilities(BaseApplication.room)
        }

        override fun onFinishedinsertContent(flag: Boolean) {}
    }


    // Handles the actions chosen on visits, guests and collaborators
    private val selectionListener = object : MethodsSelectionItemController {
        // Every dialog and adapter on this screen is given this listener, and nameItemSelected
        // selects the action; a name not listed falls through and does nothing. The delete and
        // access actions force-unwrap externalVisitIndexSelected, so they rely on a visit having
        // been opened through UPDATE_EXTERNAL_VISIT first.
        override fun onSelectedItem(idItemSelected: Long?, nameItemSelected: String?, content: Any?) {
            when (nameItemSelected) {
                "GUEST_TO_ADD_CONTENT" -> {
                    // The dialog returns the whole guest record; hiding the add button and showing
                    // the guest's name switches the guest slot from empty to filled, then the save
                    // state and the guest icons are refreshed.
                    this@ExternalVisitsFmnt.guestAddedCreate = content as ExternalVisitToSave
                    this@ExternalVisitsFmnt.view!!.findViewById<Button>(R.id.third_stage_btn_add_guest).visibility = View.GONE
                    this@ExternalVisitsFmnt.view!!.findViewById<LinearLayout>(R.id.third_stage_guest_content_layout).visibility = View.VISIBLE
                    this@ExternalVisitsFmnt.view!!.findViewById<TextView>(R.id.third_stage_guest_content).text = this@ExternalVisitsFmnt.guestAddedCreate?.fullName
                    this@ExternalVisitsFmnt.checkExternalVisitData()
                    this@ExternalVisitsFmnt.setAvailableEditAndTrash()
                }
                "DELETE_EXTERNAL_VISIT" -> {
                    // whoCallMe is set before the call so that a failure or a 401 re-login can
                    // repeat the delete through recall, which reads the same index again.
                    this@ExternalVisitsFmnt.whoCallMe = "deleteExternalVisit"
                    this@ExternalVisitsFmnt.presenter.deleteExternalVisit(this@ExternalVisitsFmnt.externalVisitsList?.get(this@ExternalVisitsFmnt.externalVisitIndexSelected!!)?.idVisitor)
                }
                "UPDATE_EXTERNAL_VISIT" -> {
                    // Opening a visit: idItemSelected is used directly as the index into
                    // externalVisitsList. goToStage2 runs first and setExternalVisitDataSelected
                    // then fills the details layout now on screen.
                    this@ExternalVisitsFmnt.updateOrCreate = "update"
                    this@ExternalVisitsFmnt.toolBarTitle?.text = AppData.shared.commonContent?.details
                    this@ExternalVisitsFmnt.externalVisitIndexSelected = idItemSelected?.toInt()
                    this@ExternalVisitsFmnt.goToStage2()
                    this@ExternalVisitsFmnt.setExternalVisitDataSelected()
                }
                "DELETE_GUEST_ADDED" -> {
                    // Resetting to a fresh ExternalVisitToSave() is what marks the guest slot
                    // empty for checkExternalVisitData, which then disables save.
                    this@ExternalVisitsFmnt.guestAddedCreate = ExternalVisitToSave()
                    this@ExternalVisitsFmnt.view!!.findViewById<Button>(R.id.third_stage_btn_add_guest).visibility = View.VISIBLE
                    this@ExternalVisitsFmnt.view!!.findViewById<LinearLayout>(R.id.third_stage_guest_content_layout).visibility = View.GONE
                    this@ExternalVisitsFmnt.view!!.findViewById<TextView>(R.id.third_stage_guest_content).text = ""
                    this@ExternalVisitsFmnt.checkExternalVisitData()
                }
                "COLLABORATOR_SELECTION" -> {
                    // Host picked from the search list: the name joins only the non-null name
                    // parts with spaces, so first name Ana, last name Ruiz and a null second last
                    // name give ANA RUIZ once upper-cased. The id also goes into
                    // externalVisitToUpdate so an edit sends the new host.
                    this@ExternalVisitsFmnt.collaboratorDataSelected = content as ResponsiblePerson
                    val collaboratorHostName = listOfNotNull(this@ExternalVisitsFmnt.collaboratorDataSelected?.firstName, this@ExternalVisitsFmnt.collaboratorDataSelected?.lastName, this@ExternalVisitsFmnt.collaboratorDataSelected?.secondLastName).joinToString(" ")
                    this@ExternalVisitsFmnt.externalVisitToUpdate?.responsiblePerson = this@ExternalVisitsFmnt.collaboratorDataSelected?.idEmployee
                    // Stored upper-cased and trimmed because the search watcher compares the
                    // upper-cased field text with it; the setText just below fires that watcher
                    // with matching text, so the pick is kept, and the result list the watcher
                    // shows is hidden again right after.
                    this@ExternalVisitsFmnt.currentCollaboratorSelected = collaboratorHostName.toUpperCase(Locale.getDefault()).trim()
                    this@ExternalVisitsFmnt.view!!.findViewById<TextInputEditText>(R.id.third_stage_input_collaborator_to_search)?.setText(this@ExternalVisitsFmnt.currentCollaboratorSelected)
                    Utilities.hideKeyboard(this@ExternalVisitsFmnt.activityParent, contentView!!)
                    this@ExternalVisitsFmnt.view!!.findViewById<RecyclerView>(R.id.third_stage_rv_collaboratos).visibility = View.GONE
                }
                "CONFIRM_ACCESS" -> {
                    // Access confirmed sends status 2 and access refused sends status 3 for the
                    // opened visit; the id and status go into fields first so a failed or
                    // unauthorized call can be repeated unchanged.
                    this@ExternalVisitsFmnt.idVisitorAccess = this@ExternalVisitsFmnt.externalVisitsList?.get(this@ExternalVisitsFmnt.externalVisitIndexSelected!!)?.idVisitor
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



    /**
     * Country codes from R.array.country_codes_array keyed by array position, filled in initViews
     * and scanned when the stage two phone is formatted.
     */
    private val hashMapCountryCodes: HashMap<Int, String> = hashMapOf()

    private var countryCodes: Array<String> = arrayOf()

    /**
     * Collaborators of the chosen facility, refilled and sorted by lastName on each collaborators
     * response, and cleared when the spinner goes back to position 0.
     */
    private var collaboratorList: ArrayList<ResponsiblePerson> = arrayListOf()



    /**
     * Only inflates the layout and captures the activity; widgets are wired later, largely after
     * the texts and facilities arrive, because most labels come from the loaded content.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fmnt_external_visits, container, false)
        activityParent = activity as AppCompatActivity
        return contentView
    }


    /**
     * initViews runs before the superclass call; the stage widgets that need requireView() are
     * wired only later, from onFinishedGetFacilities.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }


    /**
     * Re-applies the locale each time the fragment resumes, so a language chosen elsewhere takes
     * effect when returning here.
     */
    override fun onResume() {
        super.onResume()
        AppData.shared.language?.let { setBaseContextWrapper() }
    }


    /**
     * Returns false after hiding the keyboard; what false means is decided by the activity that
     * calls this.
     */
    override fun onBackPressed(): Boolean {
        Utilities.hideKeyboard(activityParent, contentView!!)
        return false
    }


    /**
     * Sets the JVM default locale from AppData.shared.language, which the later uppercase calls
     * using Locale.getDefault() pick up. Only es wraps the context with es; pt, fr and every other
     * value wrap it with en while setting their own default locale.
     */
    private fun setBaseContextWrapper() {
        baseContextWrapper = BaseContextWrapper(activityParent)
        when (AppData.shared.language) {
            "es" -> {
                Locale.setDefault(Locale("es", "ES"))
                baseContextWrapper!!.wrap(activityParent, "es")
            }
            "pt" -> {
                Locale.setDefault(Locale("pt", "PT"))
                baseContextWrapper!!.wrap(activityParent, "en")
            }
            "fr" -> {
                Locale.setDefault(Locale.FRANCE)
                baseContextWrapper!!.wrap(activityParent, "en")
            }
            else -> {
                Locale.setDefault(Locale.ENGLISH)
                baseContextWrapper!!.wrap(activityParent, "en")
            }
        }
    }


    /**
     * Starts the loading chain: show progress, load the country codes, then ask DatabaseUtils for
     * this screen's texts, whose callback requests the facilities. The toolbar title and back
     * button belong to the activity layout, so they are found through activityParent instead of
     * the fragment view.
     */
    override fun initViews() {
        progressUtils = ProgressUtils(activityParent)
        progressUtils.showProgress()
        with(activityParent) {
            countryCodes = resources.getStringArray(R.array.country_codes_array)
            // Copies the array into the map by position, so key 0 holds the first array entry, key
            // 1 the second, and so on.
            for (i in countryCodes.indices) hashMapCountryCodes[i] = countryCodes[i]
        }
        dbUtils.startGetExternalVisitsContent(BaseApplication.room, AppData.shared.language)
        toolBarTitle = activityParent.findViewById<TextView>(R.id.toolbar_title)
        toolBarTitle?.text = AppData.shared.appContent?.externalVisits
        val backButton = activityParent.findViewById<View>(R.id.btn_back)
        backButton?.visibility = View.VISIBLE
        // Steps back one stage, or leaves the screen from the first stage
        backButton?.setOnSingleClickListener {
            // From stage three the back button returns to the details when editing and to the list
            // when creating, and clears the form in both cases so the next open of stage three
            // starts empty.
            when (stage) {
                "first_stage" -> view?.findNavController()?.navigate(R.id.btn_back)
                "second_stage" -> {
                    if (toolBarTitle != null) {
                        toolBarTitle!!.text = AppData.shared.appContent?.externalVisits
                    }
                    goToStage1()
                }
                "third_stage" -> {
                    if (updateOrCreate == "update") {
                        if (toolBarTitle != null) {
                            toolBarTitle!!.text = AppData.shared.commonContent?.details
                        }
                        goToStage2()
                        clearDataStage3()
                    } else {
                        if (toolBarTitle != null) {
                            toolBarTitle!!.text = AppData.shared.appContent?.externalVisits
                        }
                        goToStage1()
                        clearDataStage3()
                    }
                }
            }
        }
    }


    /**
     * Sets up stage one once, from onFinishedGetFacilities: labels, the spinner listener, date
     * buttons, apply, create and the filter-card toggle, then defaults both filter dates to today.
     * It reads the spinner adapter's first item, so the adapter must already be set.
     */
    private fun initFirstStageContent() {

        stage = "first_stage"

        requireView().findViewById<TextView>(R.id.filter_site_title)?.text = AppData.shared.commonContent?.locationLabel

        requireView().findViewById<TextView>(R.id.filter_title_start_date)?.text = AppData.shared.commonContent?.fromCommonLabel + ":"
        requireView().findViewById<TextView>(R.id.filter_title_end_date)?.text = AppData.shared.commonContent?.toCommonLabel + ":"
        requireView().findViewById<Button>(R.id.filter_btn_apply)?.text =  AppData.shared.commonContent?.apply
        requireView().findViewById<TextView>(R.id.lbl_create_new_visit)?.text = AppData.shared.commonContent?.createNew


        //SPINNER CONFIG
        requireView().findViewById<Spinner>(R.id.filter_spinner)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            // Any selection first disables create; only
            // onFinishedGetResponsiblePersonsByHeadquarter enables it again once collaborators
            // arrive. A real facility clears the shown visits and requests its collaborators,
            // whose callback then requests the visits; position 0 clears the collaborators and
            // shows the empty-data layout.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                requireView().findViewById<LinearLayout>(R.id.btn_create_new_visit).background = ContextCompat.getDrawable(requireContext(), R.drawable.btn_burple_disabled)
                requireView().findViewById<LinearLayout>(R.id.btn_create_new_visit).isClickable = false


                // Position 0 means no facility. Picking position 3, for example, stores index 3
                // and sends facilitiesList[3].idHeadquarter, which is force-unwrapped, so a
                // facility without that id throws here.
                if(position != 0){
                    filterSiteIndex = position
                    filterSite = facilitiesList[position]?.descHeadquarter
                    requireView().findViewById<TextView>(R.id.filter_facility_content)?.text = filterSite
                    externalVisitsList.clear()
                    externalVisitsAdapter = null
                    requireView().findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter = null
                    requireView().findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter?.notifyDataSetChanged()
                    externalVisitIndexSelected = null
                    requireView().findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.no_data_layout_external_visits).visibility = View.GONE


                    // whoCallMe is set first so this request can be retried by recall after a 401,
                    // using filterSiteIndex set just above.
                    whoCallMe = "getResponsiblePersonsByHeadquarter"
                    presenter.getResponsiblePersonsByHeadquarter(facilitiesList[position]?.idHeadquarter!!.toInt())

                }else {
                    filterSite = null
                    filterSiteIndex = null
                    collaboratorList.clear()
                    collaboratorsAdapter = null
                    requireView().findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.no_data_layout_external_visits).visibility = View.VISIBLE

                }

                // Runs for both branches so the apply button follows the new filterSite value.
                performApplyFilterButton()
            }
        }




        // The start button opens the shared picker; dateEvent tells onAccept which field the
        // chosen date fills.
        requireView().findViewById<LinearLayout>(R.id.filter_btn_start_date)?.setOnSingleClickListener {
            dateEvent = "start"
            selectDateExternalVisit("filterexternalvisitstart", null)
        }

        // The end picker receives the filter start date, and the button does nothing while no
        // start date has been parsed.
        requireView().findViewById<LinearLayout>(R.id.filter_btn_end_date)?.setOnSingleClickListener {
            if (filterStartDateSelected != null) {
                dateEvent = "end"
                selectDateExternalVisit("filterexternalvisitend", filterStartDateSelected)
            }
        }


        requireView().findViewById<Button>(R.id.filter_btn_apply)?.setOnSingleClickListener {

                // Apply runs the query only when both dates are set, copies the chosen dates and
                // facility into the collapsed summary labels and then closes the filter panel; the
                // facility index is force-unwrapped, so a facility must be chosen.
                if(filterStartDate != null && filterEndDate != null ){

                        requireView().findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.no_data_layout_external_visits).visibility = View.GONE


                        whoCallMe = "getAvailableExternalVisits"
                        presenter.getAvailableExternalVisits(filterStartDate!!,filterEndDate!!,facilitiesList[filterSiteIndex!!]?.idHeadquarter?.toInt())

                        requireView().findViewById<TextView>(R.id.filter_start_date_content)?.text = AppData.shared.commonContent?.fromCommonLabel + ": " + requireView().findViewById<TextView>(R.id.filter_content_start_date).text
                        requireView().findViewById<TextView>(R.id.filter_end_date_content)?.text = AppData.shared.commonContent?.toCommonLabel + ": " + requireView().findViewById<TextView>(R.id.filter_content_end_date).text
                        requireView().findViewById<TextView>(R.id.filter_facility_content)?.text = facilitiesList[filterSiteIndex!!]?.descHeadquarter



                    requireView().findViewById<LinearLayout>(R.id.filter_content_layout).visibility = View.GONE

                }
        }


        // Create opens stage three only after collaborators for a facility have arrived, because
        // the host search needs collaboratorsAdapter; the form is cleared first so nothing from an
        // earlier edit remains.
        requireView().findViewById<LinearLayout>(R.id.btn_create_new_visit)?.setOnSingleClickListener {
            if (collaboratorList != null && collaboratorList!!.size != 0 && collaboratorsAdapter != null){

            updateOrCreate = "create"

            toolBarTitle?.text = externalVisitsContent?.createVisit

            requireView().findViewById<Button>(R.id.third_stage_btn_add_guest).visibility = View.VISIBLE
            clearDataStage3()
                goToStage3()
            }
        }

        // Tapping the filter card opens or closes the filter panel.
        requireView().findViewById<LinearLayout>(R.id.filter_card_layout)?.setOnSingleClickListener {
            if (requireView().findViewById<LinearLayout>(R.id.filter_content_layout).visibility == View.GONE) {
                requireView().findViewById<LinearLayout>(R.id.filter_content_layout).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.filter_content_layout).visibility = View.GONE
            }
        }



        // Both filter dates default to today, and the start Date object is kept so the end picker
        // works at once.
        val currentDate = Calendar.getInstance().time

        // Formatted with a fixed es-ES locale rather than Locale.getDefault(), which
        // setBaseContextWrapper changes with the app language.
        val formattedDate = com.braravia.resilient.digital.utilities.DateUtils.getDateWithFormat("yyyy-MM-dd", currentDate, Locale.forLanguageTag("es-ES"))



        filterStartDate = formattedDate
        filterEndDate = formattedDate
        filterStartDateSelected = currentDate

        var selectedDate: String? = null

        // Only en uses the EN display conversion; every other language, including a null one, uses
        // the other conversion, and dashes are then shown as slashes.
        if (AppData.shared.language == "en"){
            selectedDate = DateUtils.convertDateOtherFormatEN(formattedDate)
        } else {
            selectedDate = DateUtils.convertDateOtherFormat(formattedDate)
        }

        requireView().findViewById<TextView>(R.id.filter_content_start_date).text = selectedDate.replace("-", "/")

        requireView().findViewById<TextView>(R.id.filter_content_end_date).text = selectedDate.replace("-", "/")

        // Reads the spinner's first item text, so filterSite starts non-null and filterSiteIndex
        // starts at 0, matching that item.
        filterSite = requireView().findViewById<Spinner>(R.id.filter_spinner).adapter.getItem(0).toString()
        filterSiteIndex = 0
        if (filterSite == "" && filterSite == null){
            filterSite = null
            filterSiteIndex = null
        }

        // Both dates are equal, so the check returns true, and with filterSite non-null
        // performApplyFilterButton enables apply right away.
        correctDatesFilter = checkDatesFilter()

        requireView().findViewById<TextView>(R.id.filter_start_date_content)?.text = AppData.shared.commonContent?.fromCommonLabel + ": " + selectedDate.replace("-", "/")

        requireView().findViewById<TextView>(R.id.filter_end_date_content)?.text = AppData.shared.commonContent?.toCommonLabel + ": " + selectedDate.replace("-", "/")
        requireView().findViewById<TextView>(R.id.filter_facility_content)?.text = filterSite ?: null

        performApplyFilterButton()

    }


    /**
     * Sets the detail labels and the three actions once. Update access and delete open
     * confirmation dialogs wired to selectionListener, and edit opens the form; the visit's
     * current status from idStatusAccess is passed to each dialog.
     */
    private fun initSecondStageContent() {
        stage = "second_stage"
        //Info content
        /* Title */
        val stageTitle = requireView().findViewById<TextView>(R.id.host_title)
        stageTitle?.text = externalVisitsContent?.host
        /* Title */
        val reasonTitle = requireView().findViewById<TextView>(R.id.reason_title)
        reasonTitle?.text = externalVisitsContent?.reason
        /* Title */
        val dateStartTitle = requireView().findViewById<TextView>(R.id.date_start_title)
        dateStartTitle?.text = AppData.shared.commonContent?.startDate
        /* Title */
        val dateEndTitle = requireView().findViewById<TextView>(R.id.date_end_title)
        dateEndTitle?.text = AppData.shared.commonContent?.endDate
        /* Title */
        val placeTitle = requireView().findViewById<TextView>(R.id.place_title)
        placeTitle?.text = AppData.shared.commonContent?.locationLabel
        /* Title */
        val guestTitle = requireView().findViewById<TextView>(R.id.guest_title)
        guestTitle?.text = externalVisitsContent?.guest
        /* Name */
        val nameTitle = requireView().findViewById<TextView>(R.id.name_title)
        nameTitle?.text = externalVisitsContent?.completeName
        /* Email */
        val emailTitle = requireView().findViewById<TextView>(R.id.mail_title)
        emailTitle?.text = externalVisitsContent?.email
        /* Phone*/
        val phoneTitle = requireView().findViewById<TextView>(R.id.phone_title)
        phoneTitle?.text = externalVisitsContent?.phoneNumber
        /* Company */
        val companyTitle = requireView().findViewById<TextView>(R.id.company_title)
        companyTitle?.text = externalVisitsContent?.company
        /* Chatbot status */
        val countriesTitle = requireView().findViewById<TextView>(R.id.chatbotstatus_title)
        countriesTitle?.text = externalVisitsContent?.chatBotStatus

        /** Buttons */
        val updateBtn = requireView().findViewById<Button>(R.id.update_button_second_stage)
        updateBtn?.text = externalVisitsContent?.updateAccess

        val editBtn = requireView().findViewById<Button>(R.id.edit_button_second_stage)
        editBtn?.text = AppData.shared.commonContent?.edit

        val deleteTitle = requireView().findViewById<TextView>(R.id.delete_button_second_stage_title)
        deleteTitle?.text = AppData.shared.commonContent?.delete

        /** Actions */
        updateBtn?.setOnSingleClickListener {

            ExternalVisitMultiConfirmationComponent(activityParent, "confirm_access", selectionListener, null, externalVisitsContent, idStatusAccess).display(it)
        }

        // Edit clears the form before filling it from the opened visit; reversing the two calls
        // would wipe the values just loaded.
        editBtn?.setOnSingleClickListener {
            clearDataStage3()
            goToStage3()
            setExternalVisitDataSelectedToEdit()
        }

        val deleteBtn = requireView().findViewById<LinearLayout>(R.id.delete_button_second_stage)
        deleteBtn?.setOnSingleClickListener {

            ExternalVisitMultiConfirmationComponent(activityParent, "delete_visit", selectionListener, null, externalVisitsContent, idStatusAccess).display(it)
        }
    }


    //region STEP 3 Create Request
    @SuppressLint("ClickableViewAccessibility")
    private fun initThirdStageContent() {
        // Wires the stage three form once: host search, reason, place, both date buttons, guest
        // add, edit and delete, and the save button. Each text watcher validates its field, stores
        // or nulls the matching value (host pick, reason, place) and recomputes the save button
        // through checkExternalVisitData.
        stage = "third_stage"
        requireView().findViewById<TextInputLayout>(R.id.third_stage_layout_collaborator_to_search)?.hint =
            externalVisitsContent?.host
        requireView().findViewById<TextInputLayout>(R.id.third_stage_reason_layout)?.hint =
            externalVisitsContent?.reason
        requireView().findViewById<TextView>(R.id.third_stage_title_start_date)?.text =
            AppData.shared.commonContent?.fromCommonLabel
        requireView().findViewById<TextInputLayout>(R.id.third_stage_place_layout)?.hint =
            AppData.shared.commonContent?.locationLabel
        requireView().findViewById<TextView>(R.id.third_stage_title_start_date)?.text =
            AppData.shared.commonContent?.startDate
        requireView().findViewById<TextView>(R.id.third_stage_content_start_date)?.text = ""

        requireView().findViewById<TextView>(R.id.third_stage_title_end_date)?.text =
            AppData.shared.commonContent?.endDate
        requireView().findViewById<TextView>(R.id.third_stage_content_end_date)?.text = ""

        requireView().findViewById<TextView>(R.id.third_stage_guest_title)?.text =
            externalVisitsContent?.guest
        requireView().findViewById<LinearLayout>(R.id.third_stage_guest_content_layout)?.visibility =
            View.GONE
        requireView().findViewById<Button>(R.id.third_stage_btn_add_guest)?.text =
            externalVisitsContent?.addGuest

        // Tapping the host area opens the collaborator search dialog, but only once collaborators
        // and their adapter exist; otherwise nothing happens.
        requireView().findViewById<LinearLayout>(R.id.third_stage_host_layout)
            ?.setOnSingleClickListener {
                if (collaboratorList != null && collaboratorList?.size != 0) {
                    if (collaboratorsAdapter != null) {
                        SearchCollaboratorComponent(
                            activityParent,
                            selectionListener,
                            collaboratorsAdapter,
                            collaboratorList,
                            currentCollaboratorSelected
                        ).display(it)
                    }
                }
            }

        requireView().findViewById<TextInputEditText>(R.id.third_stage_input_collaborator_to_search)
            ?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                @SuppressLint("NotifyDataSetChanged")
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    // Validation runs only for real user edits and only while the result list is
                    // not computing a layout, because RecyclerView throws when its adapter changes
                    // during layout; otherwise the else branch re-arms the guard and clears an
                    // all-space entry.
                    if (isNewEntryCollaborator &&
                        !requireView().findViewById<RecyclerView>(R.id.third_stage_rv_collaboratos).isComputingLayout
                    ) {
                        val lastChars =
                            requireView().findViewById<TextInputEditText>(R.id.third_stage_input_collaborator_to_search)?.text?.takeLast(2).toString()
                        val firstCharString =
                            requireView().findViewById<TextInputEditText>(R.id.third_stage_input_collaborator_to_search)?.text?.take(1).toString()
                        val stringEntryFormatted =
                            requireView().findViewById<TextInputEditText>(R.id.third_stage_input_collaborator_to_search)?.text?.toString()?.replace("  ", " ")
                        val stringEntry =
                            requireView().findViewById<TextInputEditText>(R.id.third_stage_input_collaborator_to_search)?.text?.toString()
                        // Passes text that does not start with a space and has no double space;
                        // lastChars is the last two characters, so it only rules out an entry of
                        // one or two spaces. For example, "Ana " passes, while " Ana" and "Ana
                        // Ruiz" go to the rejected branch.
                        if ((lastChars != "") && (lastChars != " ") && (lastChars != "  ") &&
                            (firstCharString != "") && (firstCharString != " ") && (firstCharString != "  ") &&
                            (stringEntry?.contains("  ") == false)
                        ) {
                            var toSearch = (
                                    requireView().findViewById<TextInputEditText>(R.id.third_stage_input_collaborator_to_search)?.text?.toString()
                            )

                            // Validate not empty string entries
                            if (toSearch != null && toSearch != "") {
                                // A non-empty entry restores the normal border, shows the result
                                // list and upper-cases the query for matching.
                                requireView().findViewById<TextInputLayout>(R.id.third_stage_layout_collaborator_to_search)
                                    ?.setBackgroundResource(R.drawable.stk_textfield)
                                requireView().findViewById<RecyclerView>(R.id.third_stage_rv_collaboratos).visibility =
                                    View.VISIBLE
                                toSearch = toSearch.uppercase(Locale.getDefault())
                                // An edit that no longer matches the picked host drops the pick,
                                // so save disables until a host is picked again; typing ANA RUI
                                // after picking ANA RUIZ, for example, clears both fields.
                                if (currentCollaboratorSelected?.uppercase(Locale.getDefault()) != toSearch) {
                                    currentCollaboratorSelected = null
                                    collaboratorDataSelected = null
                                } else {
                                    currentCollaboratorSelected = toSearch
                                }
                                // Matches against first, last and second last names joined with
                                // spaces and upper-cased; a null name part appears in that joined
                                // text as the word null.
                                val collaboratorListSearched: ArrayList<ResponsiblePerson> =
                                    collaboratorsAdapter?.collaboratorsList?.filter { collaboratorItem ->
                                        "${collaboratorItem.firstName} ${collaboratorItem.lastName} ${collaboratorItem.secondLastName}".uppercase(
                                            Locale.getDefault()
                                        ).contains(
                                            toSearch
                                        )
                                    } as ArrayList<ResponsiblePerson>
                                // A new adapter is built on each accepted keystroke with the
                                // matches, the current pick and the query; this local shadows the
                                // field, so collaboratorsAdapter keeps the full list used for the
                                // next filter.
                                val collaboratorsAdapter = CollaboratorsAdapter(
                                    context,
                                    collaboratorListSearched,
                                    currentCollaboratorSelected,
                                    toSearch,
                                    selectionListener
                                )
                                requireView().findViewById<RecyclerView>(R.id.third_stage_rv_collaboratos)
                                    ?.apply {
                                        adapter = null
                                        adapter = collaboratorsAdapter
                                        // set a LinearLayoutManager to handle Android
                                        // RecyclerView behavior
                                        layoutManager =
                                            LinearLayoutManager(this@ExternalVisitsFmnt.context)
                                        adapter?.notifyDataSetChanged()
                                    }

                            } else {
                                // If empty string
                                if (!requireView().findViewById<RecyclerView>(R.id.third_stage_rv_collaboratos).isComputingLayout) {
                                    // Empty text: red border, drop the pick, hide the list and
                                    // reset it to the full collaborator list; the guard is set to
                                    // false just before clearing the field so that rewrite is not
                                    // validated.
                                    requireView().findViewById<TextInputLayout>(R.id.third_stage_layout_collaborator_to_search)
                                        ?.setBackgroundResource(R.drawable.stk_textfield_red)
                                    currentCollaboratorSelected = null
                                    requireView().findViewById<RecyclerView>(R.id.third_stage_rv_collaboratos).visibility =
                                        View.GONE
                                    requireView().findViewById<RecyclerView>(R.id.third_stage_rv_collaboratos)
                                        ?.apply {
                                            adapter = null

                                            val collaboratorsAdapter = CollaboratorsAdapter(
                                                this@ExternalVisitsFmnt.context,
                                                collaboratorList,
                                                currentCollaboratorSelected,
                                                null,
                                                selectionListener
                                            )
                                            adapter = collaboratorsAdapter
                                            // set a LinearLayoutManager to handle Android
                                            // RecyclerView behavior
                                            layoutManager =
                                                LinearLayoutManager(this@ExternalVisitsFmnt.context)
                                            adapter?.notifyDataSetChanged()
                                        }
                                    isNewEntryCollaborator = false
                                    requireView().findViewById<TextInputEditText>(R.id.third_stage_input_collaborator_to_search)
                                        ?.setText("")
                                }
                            }
                        } else {
                            // Rejected text: the guard is turned off, and if anything besides
                            // spaces remains the field is rewritten with double spaces collapsed,
                            // outer spaces trimmed and one trailing space, so " Ana  Ruiz" becomes
                            // "Ana Ruiz ", with the cursor put at the end. The early return skips
                            // the final check, which is why it runs just before. All-space text
                            // gets a red border.
                            isNewEntryCollaborator = false
                            val emptySpace =
                                requireView().findViewById<TextInputEditText>(R.id.third_stage_input_collaborator_to_search)?.text?.toString()
                            if (emptySpace?.isEmpty() != true &&
                                requireView().findViewById<TextInputEditText>(R.id.third_stage_input_collaborator_to_search)?.text?.trim()?.toString() != ""
                            ) {
                                requireView().findViewById<TextInputLayout>(R.id.third_stage_layout_collaborator_to_search)
                                    ?.setBackgroundResource(R.drawable.stk_textfield)
                                // Collapse the double spaces and keep the cursor at the end of the entry
                                requireView().findViewById<TextInputEditText>(R.id.third_stage_input_collaborator_to_search)
                                    ?.setText(stringEntryFormatted?.trim() + " ")
                                if (requireView().findViewById<TextInputEditText>(R.id.third_stage_input_collaborator_to_search)?.text?.toString()?.isEmpty() != true
                                ) requireView().findViewById<TextInputEditText>(R.id.third_stage_input_collaborator_to_search)
                                    ?.setSelection(
                                        requireView().findViewById<TextInputEditText>(
                                            R.id.third_stage_input_collaborator_to_search
                                        )
                                            ?.text?.toString()?.length!!
                                    )
                                checkExternalVisitData()
                                return
                            }
                            requireView().findViewById<TextInputLayout>(R.id.third_stage_layout_collaborator_to_search)
                                ?.setBackgroundResource(R.drawable.stk_textfield_red)
                        }
                    } else {
                        // Event caused by the watcher's own rewrite: the guard is re-armed, and
                        // text holding only spaces is cleared, which fires the watcher again as a
                        // normal entry.
                        isNewEntryCollaborator = true
                        val emptySpace =
                            requireView().findViewById<TextInputEditText>(R.id.third_stage_input_collaborator_to_search)?.text?.toString()?.trim()
                        if (emptySpace == "") requireView().findViewById<TextInputEditText>(
                            R.id.third_stage_input_collaborator_to_search
                        )?.setText("")
                    }
                    checkExternalVisitData()
                }
            })

        // To search the host, open the component
        // Disable keyboard input on Host field
        requireView().findViewById<TextView>(R.id.third_stage_host_entry).isEnabled = false
        // The host entry cannot be typed into but stays clickable, so picking a host from it
        // always goes through the search dialog.
        requireView().findViewById<TextView>(R.id.third_stage_host_entry).isClickable = true
        requireView().findViewById<TextView>(R.id.third_stage_host_entry).setOnSingleClickListener {
            if (collaboratorList != null && collaboratorList?.size != 0) {
                if (collaboratorsAdapter != null) {
                    SearchCollaboratorComponent(
                        activityParent,
                        selectionListener,
                        collaboratorsAdapter,
                        collaboratorList,
                        currentCollaboratorSelected
                    ).display(it)
                }
            }
        }

        // Reason text field listener
        requireView().findViewById<TextInputEditText>(R.id.third_stage_reason_entry)
            ?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    // Same validation as the host search field, but an accepted reason is stored
                    // as typed, without trimming, so "Meeting " is kept with its trailing space.
                    if (isNewEntryReason) {
                        val lastChars =
                            requireView().findViewById<TextInputEditText>(R.id.third_stage_reason_entry)?.text?.takeLast(2).toString()
                        val firstCharString =
                            requireView().findViewById<TextInputEditText>(R.id.third_stage_reason_entry)?.text?.take(1).toString()
                        val stringEntryFormatted =
                            requireView().findViewById<TextInputEditText>(R.id.third_stage_reason_entry)?.text?.toString()?.replace("  ", " ")
                        val stringEntry =
                            requireView().findViewById<TextInputEditText>(R.id.third_stage_reason_entry)?.text?.toString()
                        if ((lastChars != "") && (lastChars != " ") && (lastChars != "  ") &&
                            (firstCharString != "") && (firstCharString != " ") && (firstCharString != "  ") &&
                            (stringEntry?.contains("  ") == false)
                        ) {
                            val reasonEntry =
                                requireView().findViewById<TextInputEditText>(
                                    R.id.third_stage_reason_entry
                                )?.text?.toString()
                            if (reasonEntry != null && reasonEntry != "") {
                                reason = reasonEntry
                                requireView().findViewById<TextInputLayout>(R.id.third_stage_reason_layout)
                                    ?.setBackgroundResource(R.drawable.stk_textfield)
                            } else {
                                requireView().findViewById<TextInputLayout>(R.id.third_stage_reason_layout)
                                    ?.setBackgroundResource(R.drawable.stk_textfield_red)
                                isNewEntryReason = false
                                requireView().findViewById<TextInputEditText>(R.id.third_stage_reason_entry)
                                    ?.setText("")
                                reason = null
                            }
                        } else {
                            // A rejected entry that still has text is rewritten and returns early,
                            // leaving reason at its last accepted value; only an all-space entry
                            // sets reason to null.
                            isNewEntryReason = false
                            val emptySpace =
                                requireView().findViewById<TextInputEditText>(R.id.third_stage_reason_entry)?.text?.toString()
                            if (emptySpace?.isEmpty() != true && (requireView().findViewById<TextInputEditText>(
                                    R.id.third_stage_reason_entry
                                )
                                    ?.text?.trim()?.toString() != "")
                            ) {
                                requireView().findViewById<TextInputLayout>(R.id.third_stage_reason_layout)
                                    ?.setBackgroundResource(R.drawable.stk_textfield)
                                // Collapse the double spaces and keep the cursor at the end of the entry
                                requireView().findViewById<TextInputEditText>(R.id.third_stage_reason_entry)
                                    ?.setText(stringEntryFormatted?.trim() + " ")
                                if (requireView().findViewById<TextInputEditText>(R.id.third_stage_reason_entry)?.text?.toString()
                                        ?.isEmpty() != true
                                ) requireView().findViewById<TextInputEditText>(R.id.third_stage_reason_entry)
                                    ?.setSelection(
                                        requireView().findViewById<TextInputEditText>(
                                            R.id.third_stage_reason_entry
                                        )
                                            ?.text?.toString()?.length!!
                                    )
                                checkExternalVisitData()
                                return
                            }
                            requireView().findViewById<TextInputLayout>(R.id.third_stage_reason_layout)
                                ?.setBackgroundResource(R.drawable.stk_textfield_red)
                            reason = null
                        }
                    } else {
                        isNewEntryReason = true
                        val emptySpace: String? =
                            requireView().findViewById<TextInputEditText>(R.id.third_stage_reason_entry)?.text?.toString()
                                ?.trim()
                        if (emptySpace == "") requireView().findViewById<TextInputEditText>(
                            R.id.third_stage_reason_entry
                        )
                            ?.setText("")
                    }

                    checkExternalVisitData()
                }
            })

        // Create date buttons share the picker with the filter; the end picker opens only while
        // createStartDateSelected is set and receives it as its reference date.
        requireView().findViewById<LinearLayout>(R.id.third_stage_btn_start_date)
            ?.setOnSingleClickListener {
                dateEvent = "create_start"
                selectDateExternalVisit("createexternalvisitsstart")
            }

        requireView().findViewById<LinearLayout>(R.id.third_stage_btn_end_date)
            ?.setOnSingleClickListener {
                if (createStartDateSelected != null) {
                    dateEvent = "create_end"
                    selectDateExternalVisit("createexternalvisitsend", createStartDateSelected)
                }
            }

        // Data entry listener
        requireView().findViewById<TextInputEditText>(R.id.third_stage_place_entry)
            ?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    // Same validation as the reason field, but an accepted place is trimmed before
                    // it is stored.
                    if (isNewEntryPlace) {
                        val lastChars =
                            requireView().findViewById<TextInputEditText>(R.id.third_stage_place_entry)?.text?.takeLast(2).toString()
                        val firstCharString =
                            requireView().findViewById<TextInputEditText>(R.id.third_stage_place_entry)?.text?.take(1).toString()
                        val stringEntryFormatted =
                            requireView().findViewById<TextInputEditText>(R.id.third_stage_place_entry)?.text?.toString()?.replace("  ", " ")
                        val stringEntry =
                            requireView().findViewById<TextInputEditText>(R.id.third_stage_place_entry)?.text?.toString()
                        if ((lastChars != "") && (lastChars != " ") && (lastChars != "  ") &&
                            (firstCharString != "") && (firstCharString != " ") && (firstCharString != "  ") &&
                            (stringEntry?.contains("  ") == false)
                        ) {
                            // Trimmed before the empty test, so "Hall B " is stored as "Hall B".
                            val placeEntry =
                                requireView().findViewById<TextInputEditText>(R.id.third_stage_place_entry)?.text
                                    ?.trim().toString()

                            // Validate not empty string entries
                            place = if (placeEntry != "") {
                                place = placeEntry
                                requireView().findViewById<TextInputLayout>(R.id.third_stage_place_layout)
                                    ?.setBackgroundResource(R.drawable.stk_textfield)
                                placeEntry
                            } else {
                                // If empty string
                                requireView().findViewById<TextInputLayout>(R.id.third_stage_place_layout)
                                    ?.setBackgroundResource(R.drawable.stk_textfield_red)
                                isNewEntryPlace = false
                                requireView().findViewById<TextInputEditText>(R.id.third_stage_place_entry)
                                    ?.setText("")
                                null
                            }
                        } else {
                            // Same rejected-entry handling as reason: rewritten text keeps the
                            // previous place, and an all-space entry sets place to null.
                            isNewEntryPlace = false
                            val emptySpace =
                                requireView().findViewById<TextInputEditText>(R.id.third_stage_place_entry)?.text?.toString()
                            if (emptySpace?.isEmpty() != true && (requireView().findViewById<TextInputEditText>(
                                    R.id.third_stage_place_entry
                                )
                                    ?.text?.trim()?.toString() != "")
                            ) {
                                requireView().findViewById<TextInputLayout>(R.id.third_stage_place_layout)
                                    ?.setBackgroundResource(R.drawable.stk_textfield)
                                // Collapse the double spaces and keep the cursor at the end of the entry
                                requireView().findViewById<TextInputEditText>(R.id.third_stage_place_entry)
                                    ?.setText(stringEntryFormatted?.trim() + " ")
                                if (requireView().findViewById<TextInputEditText>(R.id.third_stage_place_entry)?.text?.toString()
                                        ?.isEmpty() != true
                                ) requireView().findViewById<TextInputEditText>(R.id.third_stage_place_entry)
                                    ?.setSelection(
                                        requireView().findViewById<TextInputEditText>(
                                            R.id.third_stage_place_entry
                                        )
                                            ?.text?.toString()?.length!!
                                    )
                                checkExternalVisitData()
                                return
                            }
                            requireView().findViewById<TextInputLayout>(R.id.third_stage_place_layout)
                                ?.setBackgroundResource(R.drawable.stk_textfield_red)
                            place = null
                        }
                    } else {
                        isNewEntryPlace = true
                        val emptySpace: String? =
                            requireView().findViewById<TextInputEditText>(R.id.third_stage_place_entry)?.text?.toString()
                                ?.trim()
                        if (emptySpace == "") requireView().findViewById<TextInputEditText>(
                            R.id.third_stage_place_entry
                        )
                            ?.setText("")
                    }
                    checkExternalVisitData()
                }
            })
        // Button component display add guest
        requireView().findViewById<Button>(R.id.third_stage_btn_add_guest)?.setOnSingleClickListener {
            // Adding a guest opens the add_guest dialog with no guest passed in, while the edit
            // icon below opens the same dialog with guestAddedCreate so the current guest is
            // passed along.
            ExternalVisitMultiConfirmationComponent(
                activityParent,
                "add_guest",
                selectionListener,
                null,
                externalVisitsContent,
                idStatusAccess
            ).display(it)
        }

        // Edit icon of guest
        requireView().findViewById<ImageView>(R.id.third_stage_edit_icon)?.setOnSingleClickListener {
            ExternalVisitMultiConfirmationComponent(
                activityParent,
                "add_guest",
                selectionListener,
                guestAddedCreate,
                externalVisitsContent,
                idStatusAccess
            ).display(it)
        }

        requireView().findViewById<ImageView>(R.id.third_stage_trash_icon)?.setOnSingleClickListener {
            // The trash icon opens the delete_guest dialog; the answers of all these dialogs go to
            // selectionListener.
            ExternalVisitMultiConfirmationComponent(
                activityParent,
                "delete_guest",
                selectionListener,
                null,
                externalVisitsContent,
                idStatusAccess
            ).display(it)
        }

        // Send the visit to the presenter as an update or as a new request
        requireView().findViewById<Button>(R.id.third_stage_create_guest)?.setOnSingleClickListener {
            // Update writes the form values onto the body loaded by
            // setExternalVisitDataSelectedToEdit, keeping its idVisitor and any host set by
            // COLLABORATOR_SELECTION; the guest language comes from guestAddedCreate, and the
            // headquarter from the filter's facility, so filterSiteIndex must be set.
            if (updateOrCreate == "update") {
                externalVisitToUpdate?.responsiblePerson
                externalVisitToUpdate?.visitPurpose = reason
                externalVisitToUpdate?.startDate = createStartDate
                externalVisitToUpdate?.endDate = createEndDate
                externalVisitToUpdate?.accessPlace = place
                externalVisitToUpdate?.fullName = guestAddedCreate?.fullName
                externalVisitToUpdate?.organization = guestAddedCreate?.organization
                externalVisitToUpdate?.email = guestAddedCreate?.email
                externalVisitToUpdate?.phone = guestAddedCreate?.phone
                externalVisitToUpdate?.language = guestAddedCreate?.language
                externalVisitToUpdate?.headquarter =
                    facilitiesList?.get(filterSiteIndex!!)?.idHeadquarter?.toInt()
                whoCallMe = "updateExternalVisit"
                presenter.updateExternalVisit(
                    externalVisitToUpdate
                )
            } else if (updateOrCreate == "create") {
                // Create builds a fresh body every time so nothing from an earlier save carries
                // over; the guest language is fixed at 2 and the headquarter comes from the
                // filter's facility, so filterSiteIndex must be set.
                externalVisitToSave = ExternalVisitToSave()
                externalVisitToSave.responsiblePerson = collaboratorDataSelected?.idEmployee
                externalVisitToSave.visitPurpose = reason
                externalVisitToSave.startDate = createStartDate
                externalVisitToSave.endDate = createEndDate
                externalVisitToSave.accessPlace = place
                externalVisitToSave.fullName = guestAddedCreate?.fullName
                externalVisitToSave.organization = guestAddedCreate?.organization
                externalVisitToSave.email = guestAddedCreate?.email
                externalVisitToSave.phone = guestAddedCreate?.phone
                externalVisitToSave.language = 2
                externalVisitToSave.headquarter =
                    facilitiesList?.get(filterSiteIndex!!)?.idHeadquarter?.toInt()
                whoCallMe = "saveExternalVisit"
                presenter.saveExternalVisit(
                    externalVisitToSave
                )
            }
        }

        // Gives the end-date button a reference date before any start is picked; the final check
        // leaves save disabled because the host and other form values are still null.
        createStartDateSelected = Calendar.getInstance().time
        checkExternalVisitData()
    }


    // Fills the third stage form with the selected external visit so it can be edited
    private fun setExternalVisitDataSelectedToEdit() {
        // Copies the opened visit into three places: the form widgets, guestAddedCreate so
        // checkExternalVisitData sees a guest, and externalVisitToUpdate, the body the save button
        // sends. It must run after clearDataStage3, which would otherwise null these values, and
        // it needs both externalVisitIndexSelected and filterSiteIndex.
        guestAddedCreate = ExternalVisitToSave()
        collaboratorDataSelected = null
        // The host is rebuilt as a ResponsiblePerson from the visit's nested responsiblePerson, so
        // the save check passes without opening the search dialog.
        collaboratorDataSelected = ResponsiblePerson(
            externalVisitsList?.get(externalVisitIndexSelected!!)?.responsiblePerson?.idEmployee,
            externalVisitsList?.get(externalVisitIndexSelected!!)?.responsiblePerson?.firstName,
            externalVisitsList?.get(externalVisitIndexSelected!!)?.responsiblePerson?.lastName,
            externalVisitsList?.get(externalVisitIndexSelected!!)?.responsiblePerson?.secondLastName,
            externalVisitsList?.get(externalVisitIndexSelected!!)?.responsiblePerson?.email
        )
        toolBarTitle?.text = AppData.shared.commonContent?.edit
        // Built from the untrimmed pieces; a missing part is left out, and the outer spaces are
        // only trimmed further down.
        var fullNameHost = listOfNotNull(externalVisitsList?.get(externalVisitIndexSelected!!)?.responsiblePerson?.firstName?.trim(), externalVisitsList?.get(externalVisitIndexSelected!!)?.responsiblePerson?.lastName?.trim(), externalVisitsList?.get(externalVisitIndexSelected!!)?.responsiblePerson?.secondLastName?.trim()).joinToString(" ")
        val purpose = externalVisitsList?.get(externalVisitIndexSelected!!)?.visitPurpose
        reason = purpose
        val startDateV = externalVisitsList?.get(externalVisitIndexSelected!!)?.startDate
        createStartDateSelected = DateUtils.getDateFromString(startDateV, "yyyy-MM-dd")
        // Keeps only the text before the first space, so a start value carrying a time part is
        // reduced to its date before being stored and sent.
        createStartDate = startDateV?.split(" ")?.get(0)
        val dateStart = if (AppData.shared.language == "en") {
            DateUtils.convertDateOtherFormatEN(startDateV)
        } else {
            DateUtils.convertDateOtherFormat(startDateV)
        }
        val endDateV = externalVisitsList?.get(externalVisitIndexSelected!!)?.endDate
        // The end date gets the same reduction as the start date.
        createEndDate = endDateV?.split(" ")?.get(0)
        val dateEnd = if (AppData.shared.language == "en") {
            DateUtils.convertDateOtherFormatEN(endDateV)
        } else {
            DateUtils.convertDateOtherFormat(endDateV)
        }
        place = externalVisitsList?.get(externalVisitIndexSelected!!)?.accessPlace
        val nameGuest = externalVisitsList?.get(externalVisitIndexSelected!!)?.fullName
        guestAddedCreate?.responsiblePerson = externalVisitsList?.get(externalVisitIndexSelected!!)?.responsiblePerson?.idEmployee
        guestAddedCreate?.visitPurpose = reason
        guestAddedCreate?.startDate = createStartDate
        guestAddedCreate?.endDate = createEndDate
        guestAddedCreate?.accessPlace = place
        guestAddedCreate?.fullName = externalVisitsList?.get(externalVisitIndexSelected!!)?.fullName
        guestAddedCreate?.organization = externalVisitsList?.get(externalVisitIndexSelected!!)?.organization
        guestAddedCreate?.email = externalVisitsList?.get(externalVisitIndexSelected!!)?.email
        guestAddedCreate?.phone = externalVisitsList?.get(externalVisitIndexSelected!!)?.phone
        // The edit keeps the visit's own language idLanguage, while a newly created visit always
        // sends 2.
        guestAddedCreate?.language = externalVisitsList?.get(externalVisitIndexSelected!!)?.language?.idLanguage
        // The facility id is force-unwrapped, so opening the edit form throws if the filter's
        // facility has no idHeadquarter.
        guestAddedCreate?.headquarter = facilitiesList?.get(filterSiteIndex!!)?.idHeadquarter?.toInt()!!
        externalVisitToUpdate?.responsiblePerson = externalVisitsList?.get(externalVisitIndexSelected!!)?.responsiblePerson?.idEmployee
        externalVisitToUpdate?.visitPurpose = externalVisitsList?.get(externalVisitIndexSelected!!)?.visitPurpose
        externalVisitToUpdate?.startDate = createStartDate
        externalVisitToUpdate?.endDate = createEndDate
        externalVisitToUpdate?.accessPlace = place
        externalVisitToUpdate?.fullName = externalVisitsList?.get(externalVisitIndexSelected!!)?.fullName
        externalVisitToUpdate?.organization = externalVisitsList?.get(externalVisitIndexSelected!!)?.organization
        externalVisitToUpdate?.email = externalVisitsList?.get(externalVisitIndexSelected!!)?.email
        externalVisitToUpdate?.phone = externalVisitsList?.get(externalVisitIndexSelected!!)?.phone
        externalVisitToUpdate?.language = externalVisitsList?.get(externalVisitIndexSelected!!)?.language?.idLanguage
        externalVisitToUpdate?.headquarter = facilitiesList?.get(filterSiteIndex!!)?.idHeadquarter?.toInt()!!
        externalVisitToUpdate?.idVisitor = externalVisitsList?.get(externalVisitIndexSelected!!)?.idVisitor
        val btnAdd = requireView().findViewById(R.id.third_stage_btn_add_guest) as Button
        btnAdd.visibility = View.GONE
        val stepContent = requireView().findViewById(R.id.third_stage_guest_content_layout) as LinearLayout
        stepContent.visibility = View.VISIBLE
        val correndDateText = requireView().findViewById(R.id.third_stage_guest_content) as TextView
        correndDateText.text = nameGuest
        val reasonInput = requireView().findViewById(R.id.third_stage_reason_entry) as TextInputEditText
        reasonInput.setText(reason)
        // Trimmed and upper-cased the same way COLLABORATOR_SELECTION does, so the setText below,
        // which fires the search watcher, matches currentCollaboratorSelected and keeps the host;
        // the result list the watcher opens is hidden right after.
        fullNameHost = fullNameHost.trim()
        currentCollaboratorSelected = fullNameHost.uppercase(Locale.getDefault()).trim()
        val collaboratorSearch = requireView().findViewById(R.id.third_stage_input_collaborator_to_search) as TextInputEditText?
        collaboratorSearch?.setText(fullNameHost)
        requireView().findViewById<RecyclerView>(R.id.third_stage_rv_collaboratos).visibility = View.GONE
        //Start Date
        val startDateText = requireView().findViewById(R.id.third_stage_content_start_date) as TextView
        startDateText.text = dateStart.replace("-","/")
        //End Date
        val endDateText = requireView().findViewById(R.id.third_stage_content_end_date) as TextView
        endDateText.text = dateEnd.replace("-","/")
        //Place
        val placeEntry= requireView().findViewById(R.id.third_stage_place_entry) as TextInputEditText
        placeEntry.setText(place)
        //Create
        val saveButton = requireView().findViewById(R.id.third_stage_create_guest) as Button
        saveButton.text = AppData.shared.commonContent?.saveCommonLabel
        val collaboratorSearchLayout = requireView().findViewById(R.id.third_stage_layout_collaborator_to_search) as TextInputLayout
        // The borders are reset because the setText calls above fire the watchers, and
        // clearDataStage3 before them left red borders on the emptied fields.
        collaboratorSearchLayout.setBackgroundResource(R.drawable.stk_textfield)
        val placeLayout = requireView().findViewById(R.id.third_stage_place_layout) as TextInputLayout
        placeLayout.setBackgroundResource(R.drawable.stk_textfield)
        val reasonLayout = requireView().findViewById(R.id.third_stage_reason_layout) as TextInputLayout
        reasonLayout.setBackgroundResource(R.drawable.stk_textfield)
        // Save state and guest icons are refreshed, then the icons are hidden for statuses 2, 3
        // and 4; statuses 1, 5 and any other value keep them shown.
        checkExternalVisitData()
        setAvailableEditAndTrash()
        if (externalVisitIndexSelected != null) {
            when(externalVisitsList?.get(externalVisitIndexSelected!!)?.status?.idStatusVisitor){
                1, 5 -> {
                    setAvailableEditAndTrash()
                }
                2, 3, 4 -> {
                    setUnavailableEditAndTrash()
                }
                else -> {
                    setAvailableEditAndTrash()
                }
            }
        }
    }


    /**
     * Shows and enables the guest edit and trash icons; setUnavailableEditAndTrash below is the
     * exact inverse.
     */
    private fun setAvailableEditAndTrash() {
        requireView().findViewById<ImageView>(R.id.third_stage_edit_icon)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.third_stage_trash_icon)?.visibility = View.VISIBLE

        requireView().findViewById<ImageView>(R.id.third_stage_edit_icon)?.isClickable = true
        requireView().findViewById<ImageView>(R.id.third_stage_trash_icon)?.isClickable = true

        requireView().findViewById<ImageView>(R.id.third_stage_edit_icon)?.isEnabled = true
        requireView().findViewById<ImageView>(R.id.third_stage_trash_icon)?.isEnabled = true
    }


    private fun setUnavailableEditAndTrash() {
        requireView().findViewById<ImageView>(R.id.third_stage_edit_icon)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.third_stage_trash_icon)?.visibility = View.GONE

        requireView().findViewById<ImageView>(R.id.third_stage_edit_icon)?.isClickable = false
        requireView().findViewById<ImageView>(R.id.third_stage_trash_icon)?.isClickable = false

        requireView().findViewById<ImageView>(R.id.third_stage_edit_icon)?.isEnabled = false
        requireView().findViewById<ImageView>(R.id.third_stage_trash_icon)?.isEnabled = false
    }


    /**
     * Save is enabled only when the host pick, host name, reason, both dates and place are
     * non-null and a guest is set; every watcher, date pick and guest change calls this. Disabling
     * sets isClickable to false and swaps in the disabled drawable.
     */
    private fun checkExternalVisitData() {
        if (
            collaboratorDataSelected != null &&
            currentCollaboratorSelected != null &&
            reason != null &&
            createStartDate != null &&
            createEndDate != null &&
            place != null &&
            guestAddedCreate != ExternalVisitToSave()
        ) {
            requireView().findViewById<Button>(R.id.third_stage_create_guest).isClickable = true
            requireView().findViewById<Button>(R.id.third_stage_create_guest).background =
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.btn_burple,
                    requireContext().theme
                )
        } else {
            requireView().findViewById<Button>(R.id.third_stage_create_guest).isClickable = false
            requireView().findViewById<Button>(R.id.third_stage_create_guest).background =
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.btn_burple_disabled,
                    requireContext().theme
                )
        }
    }


    /**
     * The three stage layouts are exclusive: each goToStage method shows one, hides the other two
     * and records the stage for the back button.
     */
    private fun goToStage1() {
        stage = "first_stage"
        requireView().findViewById<ScrollView>(R.id.first_stage_main_layout).visibility =
            View.VISIBLE
        requireView().findViewById<ScrollView>(R.id.second_stage_main_layout).visibility =
            View.GONE
        requireView().findViewById<ScrollView>(R.id.third_stage_main_layout).visibility =
            View.GONE
    }


    private fun goToStage2() {
        stage = "second_stage"
        requireView().findViewById<ScrollView>(R.id.first_stage_main_layout).visibility =
            View.GONE
        requireView().findViewById<ScrollView>(R.id.second_stage_main_layout).visibility =
            View.VISIBLE
        requireView().findViewById<ScrollView>(R.id.third_stage_main_layout).visibility =
            View.GONE
    }


    private fun goToStage3() {
        stage = "third_stage"
        requireView().findViewById<ScrollView>(R.id.first_stage_main_layout).visibility =
            View.GONE
        requireView().findViewById<ScrollView>(R.id.second_stage_main_layout).visibility =
            View.GONE
        requireView().findViewById<ScrollView>(R.id.third_stage_main_layout).visibility =
            View.VISIBLE
    }


    /**
     * This clears the stage three views and selections, along with reason, the start and end dates
     * and place.
     */
    private fun clearDataStage3() {
        // The setText("") calls fire the reason, place and host watchers, which treat the empty
        // text as rejected and turn the borders red; that is why the borders are reset at the end.
        requireView().findViewById<TextView>(R.id.third_stage_host_entry)?.text = ""
        requireView().findViewById<TextInputEditText>(R.id.third_stage_reason_entry)?.setText("")
        requireView().findViewById<TextView>(R.id.third_stage_content_start_date)?.text = ""
        requireView().findViewById<TextView>(R.id.third_stage_content_end_date)?.text = ""
        requireView().findViewById<TextInputEditText>(R.id.third_stage_place_entry)?.setText("")
        requireView().findViewById<TextView>(R.id.third_stage_content_end_date)?.text = ""
        requireView().findViewById<TextView>(R.id.third_stage_guest_title)?.text =
            externalVisitsContent?.guest
        requireView().findViewById<LinearLayout>(R.id.third_stage_guest_content_layout)?.visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.third_stage_guest_content)?.text = ""
        requireView().findViewById<Button>(R.id.third_stage_btn_add_guest)?.text =
            externalVisitsContent?.addGuest
        requireView().findViewById<TextInputEditText>(R.id.third_stage_input_collaborator_to_search)?.setText(
            ""
        )

        // Host and guest are cleared as well, so after this checkExternalVisitData always disables
        // save.
        collaboratorDataSelected = null
        currentCollaboratorSelected = null
        guestAddedCreate = ExternalVisitToSave()
        reason = null
        place = null
        createStartDate = null
        createEndDate = null

        requireView().findViewById<TextInputLayout>(R.id.third_stage_layout_collaborator_to_search)
            .setBackgroundResource(R.drawable.stk_textfield)
        requireView().findViewById<TextInputLayout>(R.id.third_stage_place_layout)
            .setBackgroundResource(R.drawable.stk_textfield)
        requireView().findViewById<TextInputLayout>(R.id.third_stage_reason_layout)
            .setBackgroundResource(R.drawable.stk_textfield)
    }



    /**
     * Fills stage two from the visit at externalVisitIndexSelected, which must be set. Beyond the
     * labels it chooses the status text and colour, formats the phone, stores the visit's status
     * in idStatusAccess for the access dialog, and shows or hides update, edit and delete from the
     * status and the end date.
     */
    fun setExternalVisitDataSelected() {


        val externalVisitItemSelected = externalVisitsList?.get(externalVisitIndexSelected!!)

        // The host name joins only the non-null name parts with single spaces.
        requireView().findViewById<TextView>(R.id.host_content)?.text =
            listOfNotNull(externalVisitItemSelected?.responsiblePerson?.firstName, externalVisitItemSelected?.responsiblePerson?.lastName, externalVisitItemSelected?.responsiblePerson?.secondLastName).joinToString(" ")

        requireView().findViewById<TextView>(R.id.reason_title)?.text =
            externalVisitsContent?.reason

        requireView().findViewById<TextView>(R.id.reason_content)?.text =
            externalVisitItemSelected?.visitPurpose

        requireView().findViewById<TextView>(R.id.date_start_title)?.text =
            AppData.shared.commonContent?.startDate

        val startDate = externalVisitItemSelected?.startDate
        val endDate = externalVisitItemSelected?.endDate

        val startDateFormat = if (AppData.shared.language == "en") {
            DateUtils.convertDateOtherFormatEN(startDate)
        } else {
            DateUtils.convertDateOtherFormat(startDate)
        }

        requireView().findViewById<TextView>(R.id.date_end_title)?.text =
            AppData.shared.commonContent?.endDate

        val endDateFormat = if (AppData.shared.language == "en") {
            DateUtils.convertDateOtherFormatEN(endDate)
        } else {
            DateUtils.convertDateOtherFormat(endDate)
        }

        requireView().findViewById<TextView>(R.id.date_start_content)?.text =
            startDateFormat.replace("-", "/")

        requireView().findViewById<TextView>(R.id.date_end_content)?.text =
            endDateFormat.replace("-", "/")

        requireView().findViewById<TextView>(R.id.place_title)?.text =
            AppData.shared.commonContent?.locationLabel

        requireView().findViewById<TextView>(R.id.place_content)?.text =
            externalVisitItemSelected?.accessPlace

        requireView().findViewById<TextView>(R.id.guest_title)?.text =
            externalVisitsContent?.guest

        // Statuses 1, 2, 3 and 5 get localized labels and colours; any other status, including 4,
        // shows the server's descStatus in brackets without changing the text colour.
        when (externalVisitItemSelected?.status?.idStatusVisitor) {
            1 -> {
                requireView().findViewById<TextView>(R.id.guest_content)?.text =
                    "(${externalVisitsContent?.registered})"

                requireView().findViewById<TextView>(R.id.guest_content)?.setTextColor(
                    ContextCompat.getColor(activityParent, R.color.burple))
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.guest_content)?.text =
                    "(${externalVisitsContent?.access})"

                requireView().findViewById<TextView>(R.id.guest_content)?.setTextColor(
                    ContextCompat.getColor(activityParent, R.color.employee_green))
            }
            3 -> {
                requireView().findViewById<TextView>(R.id.guest_content)?.text =
                    "(${externalVisitsContent?.noAccess})"

                requireView().findViewById<TextView>(R.id.guest_content)?.setTextColor(
                    ContextCompat.getColor(activityParent, R.color.employee_red))
            }
            5 -> {
                requireView().findViewById<TextView>(R.id.guest_content)?.text =
                    "(${externalVisitsContent?.retaken})"

                requireView().findViewById<TextView>(R.id.guest_content)?.setTextColor(
                    ContextCompat.getColor(activityParent, R.color.black))
            }
            else -> {
                requireView().findViewById<TextView>(R.id.guest_content)?.text =
                    "(${externalVisitItemSelected?.status?.descStatus})"
            }
        }

        requireView().findViewById<TextView>(R.id.name_title)?.text =
            externalVisitsContent?.completeName

        requireView().findViewById<TextView>(R.id.name_content)?.text =
            externalVisitItemSelected?.fullName

        requireView().findViewById<TextView>(R.id.mail_title)?.text =
            externalVisitsContent?.email

        requireView().findViewById<TextView>(R.id.mail_content)?.text =
            externalVisitItemSelected?.email

        requireView().findViewById<TextView>(R.id.phone_title)?.text =
            externalVisitsContent?.phoneNumber

        // The last ten digits are the number; whatever precedes them is the country code
        val phone = externalVisitItemSelected?.phone?.takeLast(10)
        // lada is the phone with those ten digits removed; for example 5211234567890 gives phone
        // 1234567890 and lada 521, which the formatting below shows as +52 1 1234567890.
        var lada = externalVisitItemSelected?.phone?.replace(phone!!, "")

        if (phone != null && lada != null) {
            hashMapCountryCodes.forEach { (key, value) ->
                if (value == lada){
                    lada = value
                }
            }
        }

        // Codes 549 and 521 keep their first two digits and insert 9 or 1, giving the same output
        // as 54 and 52; codes 1 and 593, like any other code, are shown with a plus, a space and
        // the number.
        val phoneFormat = when(lada){
            "1", "593" -> {
                "+${lada} ${phone}"
            }
            "549" -> {
                "+${lada?.take(2)} 9 $phone"
            }
            "521" -> {
                "+${lada?.take(2)} 1 ${phone}"
            }
            "54" -> {
                "+${lada} 9 ${phone}"
            }
            "52" -> {
                "+${lada} 1 ${phone}"
            }
            else -> {
                "+${lada} $phone"
            }
        }

        requireView().findViewById<TextView>(R.id.phone_content)?.text =
            phoneFormat

        requireView().findViewById<TextView>(R.id.company_title)?.text =
            externalVisitsContent?.company

        requireView().findViewById<TextView>(R.id.company_content)?.text =
            externalVisitItemSelected?.organization

        requireView().findViewById<TextView>(R.id.chatbotstatus_title)?.text =
            externalVisitsContent?.chatBotStatus

        // toString() turns a null reason into the text null, which is why the test compares with
        // that string; a missing reason shows N/D.
        requireView().findViewById<TextView>(R.id.chatbotstatus_content)?.text =
            if (externalVisitItemSelected?.catChatbotStatus?.reason.toString() != "null") externalVisitItemSelected?.catChatbotStatus?.reason.toString() else "N/D"

        requireView().findViewById<Button>(R.id.update_button_second_stage)?.text =
            externalVisitsContent?.updateAccess

        requireView().findViewById<Button>(R.id.edit_button_second_stage)?.text =
            AppData.shared.commonContent?.edit

        // Stored so the update-access dialog opened from stage two receives the visit's current
        // status.
        idStatusAccess = externalVisitItemSelected?.status?.idStatusVisitor

        // Status 3 hides update and edit and leaves delete as it was. Otherwise the end date is
        // compared by day, month and year with today at midnight: a visit ending today keeps all
        // three buttons, one that ended earlier hides them, and a later end shows them. An end
        // date that fails to parse reaches the force-unwrap and throws.
        if (externalVisitItemSelected?.status?.idStatusVisitor == 3) {
            requireView().findViewById<Button>(R.id.update_button_second_stage)?.visibility =
                View.GONE

            requireView().findViewById<Button>(R.id.edit_button_second_stage)?.visibility =
                View.GONE
        } else {
            requireView().findViewById<Button>(R.id.update_button_second_stage)?.visibility =
                View.VISIBLE

            requireView().findViewById<Button>(R.id.edit_button_second_stage)?.visibility =
                View.VISIBLE

            val dateEndGuestVisit =
                DateUtils.getDateFromString(
                    externalVisitItemSelected?.endDate,
                    "yyyy-MM-dd'T'hh:mm:ss"
                )

            // set the current date
            val currentDate = Calendar.getInstance().time

            currentDate.hours = 0
            currentDate.minutes = 0
            currentDate.seconds = 0

            if (dateEndGuestVisit?.date == currentDate.date && dateEndGuestVisit?.month == currentDate.month && dateEndGuestVisit?.year == currentDate.year) {
                requireView().findViewById<Button>(R.id.update_button_second_stage)?.visibility =
                    View.VISIBLE

                requireView().findViewById<Button>(R.id.edit_button_second_stage)?.visibility =
                    View.VISIBLE

                requireView().findViewById<LinearLayout>(R.id.delete_button_second_stage)?.visibility =
                    View.VISIBLE
            } else {
                if (dateEndGuestVisit!!.before(currentDate)) {
                    requireView().findViewById<Button>(R.id.update_button_second_stage)?.visibility =
                        View.GONE

                    requireView().findViewById<Button>(R.id.edit_button_second_stage)?.visibility =
                        View.GONE

                    requireView().findViewById<LinearLayout>(R.id.delete_button_second_stage)?.visibility =
                        View.GONE
                } else {
                    requireView().findViewById<Button>(R.id.update_button_second_stage)?.visibility =
                        View.VISIBLE

                    requireView().findViewById<Button>(R.id.edit_button_second_stage)?.visibility =
                        View.VISIBLE

                    requireView().findViewById<LinearLayout>(R.id.delete_button_second_stage)?.visibility =
                        View.VISIBLE
                }
            }
        }
    }


    /**
     * Scrolls the collaborator result list to a position, animated when smooth is true.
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
     * Opens DatePickerComponent with this fragment as the callback, so the answer reaches
     * onAccept; type names the picker and date is the start date that end-date buttons pass in.
     */
    private fun selectDateExternalVisit(type: String, date: Date? = null) {
        val datePickerDialog = DatePickerComponent(type, date)
        datePickerDialog.show(activityParent, this)
    }

    /**
     * Single entry point for every date picker: dateEvent decides whether the picked text, parsed
     * as yyyy-MM-dd, sets the form start, form end, filter start or filter end. After each pick
     * the pair is rechecked and an end earlier than its start is cleared, so picking a start after
     * the current end empties the end and disables save or apply.
     */
    override fun onAccept(response: Any) {
        if (dateEvent != null) {
            when (dateEvent) {
                "create_start" -> {
                    // create ext visit start date selected action
                    createStartDate = response.toString()
                    createStartDateSelected =
                        DateUtils.getDateFromString(createStartDate, "yyyy-MM-dd")
                    val dateDisplay = DateUtils.convertDateOtherFormat(response.toString())
                    val createStartDateView =
                        if (AppData.shared!!.language == "en") DateUtils.convertDateOtherFormatEN(
                            createStartDate
                        ) else DateUtils.convertDateOtherFormat(createStartDate)
                    val createStartDateTv =
                            requireView().findViewById<TextView>(R.id.third_stage_content_start_date)
                        createStartDateTv?.text = createStartDateView!!.replace("-", "/")
                    correctDatesCreate = checkDatesCreate()
                    // A false check clears the end only when both dates are set; with one missing,
                    // checkDatesCreate returns false without the order being wrong.
                    if (createStartDate != null && createEndDate != null) {
                        if (correctDatesCreate == false) {
                            requireView().findViewById<TextView>(R.id.third_stage_content_end_date).text =
                                ""
                            createEndDate = null
                        }
                    }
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
                    // The parsed filter start is kept because the end-date button needs it as the
                    // picker's reference.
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
                    correctDatesFilter = checkDatesFilter()
                    if (filterStartDate != null && filterEndDate != null) {
                        if (correctDatesFilter == false) {
                            requireView().findViewById<TextView>(R.id.filter_content_end_date).text =
                                ""
                            // Clearing the filter end also resets its summary label to only the to
                            // label with a colon.
                            filterEndDate = null
                            val endDTContent =
                                AppData.shared!!.commonContent?.toCommonLabel + ":"
                            val createEndDateTv =
                                requireView().findViewById<TextView>(R.id.filter_end_date_content)
                            createEndDateTv?.text = endDTContent
                        }
                    }
                    // Apply's state is recomputed after every filter date change.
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
                    performApplyFilterButton()
                }
            }
        }
    }


    // true when both dates are set and the start is not after the end
    private fun checkDatesFilter(): Boolean {
        // Equal dates pass because after() is strict; a start that fails to parse also passes,
        // since the safe call gives null, which is not true.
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
     * Same rule as checkDatesFilter for the stage three dates: false while either date is missing
     * or when the start is after the end.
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
     * Apply is enabled only with a facility text and a valid date pair; disabling sets isClickable
     * to false and swaps in the disabled drawable.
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


    override fun onAcceptReturned(response: Any) {

    }

    override fun showProgress() {
        progressUtils.showProgress()
    }


    override fun hideProgress() {
        progressUtils.dismissProgress()
    }

    /**
     * After a federated token refresh each usable value is stored, skipping null, empty and the
     * literal text null, and recall then repeats the request named by whoCallMe. A null response
     * stores nothing and repeats nothing.
     */
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        response?.let {
            if (!response.idToken.isNullOrEmpty() && response.idToken != "null") TokenManager.setTokenAuth(
                response.idToken
            )
            if (!response.accessToken.isNullOrEmpty() && response.accessToken != "null") CryptoUtils.saveData(
                "tokenAccess",
                response.accessToken
            )
            if (response.expiresIn != null) SharedPreferencesUtils.setProfileData(
                "expiresIn",
                response.expiresIn.toString()
            )
            if (!response.tokenType.isNullOrEmpty() && response.tokenType != "null") SharedPreferencesUtils.setProfileData(
                "tokenType",
                response.tokenType
            )
            recall()
        }
    }

    /**
     * Rebuilds the visits list: it is cleared and refilled in place, the new adapter is given the
     * same list object, and the rows report their actions through selectionListener.
     */
    override fun onFinishedGetAvailableExternalVisits(response: ResponseGetAvailableExternalVisits?) {
        requireView().findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).visibility =
            View.GONE

        requireView().findViewById<LinearLayout>(R.id.no_data_layout_external_visits).visibility =
            View.GONE
        externalVisitsList?.clear()
        externalVisitsAdapter = null
        // An empty data list is handled like a null response and shows the empty-data layout.
        if (response?.data != null && response.data.size > 0) {
            for (item in response.data) {
                externalVisitsList?.add(item)
            }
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


    /**
     * Refills collaborators for the chosen facility, builds the full-list adapter and enables
     * create, then shows stage one and, when both filter dates are set, chains the visits request
     * for the same facility. A null response leaves the list empty and create disabled.
     */
    override fun onFinishedGetResponsiblePersonsByHeadquarter(response: ResponseGetResponsiblePersons?) {

        // Clean and refill the list
        this.collaboratorList?.clear()
        this.collaboratorsAdapter = null
        response?.data?.let {
            for (element in it) {
                this.collaboratorList?.add(element)
            }
            // Collaborators are shown in order of lastName, whatever order the server sent them
            // in.
            this.collaboratorList?.sortWith(ExternalVisitsFmntResponsiblePersonComparator())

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
            this.view!!.findViewById<LinearLayout>(R.id.btn_create_new_visit).isClickable =
                true
        }

        this.view!!.findViewById<ScrollView>(R.id.first_stage_main_layout).visibility =
            View.VISIBLE
        this.view!!.findViewById<ScrollView>(R.id.second_stage_main_layout).visibility =
            View.GONE
        this.view!!.findViewById<ScrollView>(R.id.third_stage_main_layout).visibility =
            View.GONE


        if (this.filterStartDate != null && this.filterEndDate != null) {
            this.whoCallMe = "getAvailableExternalVisits"
            // whoCallMe is switched before the call, so a later failure retries the visits request
            // rather than the collaborators request.
            this.presenter.getAvailableExternalVisits(
                this.filterStartDate!!,
                this.filterEndDate!!,
                this.facilitiesList?.get(this.filterSiteIndex!!)?.idHeadquarter?.toInt()
            )
        }

    }


    /**
     * Save result: data present means success, which returns to stage one, clears the form and
     * reloads the visits. Otherwise the server message picks a localized error, each known message
     * also goes to stage one, and an unknown or missing message shows the try-again text. The
     * visits are reloaded in every case.
     */
    override fun onFinishedSaveExternalVisit(response: ResponseSaveExternalVisit?) {


        // The filter area is shown and the list hidden before the result is examined; the reload
        // shows the list again when visits come back.
        this.view!!
            .findViewById<LinearLayout>(R.id.filter_content).visibility =
            View.VISIBLE
        this.view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).visibility =
            View.GONE



        response?.data?.let {
            // Go to stage 1

            this.goToStage1()
            this.clearDataStage3()

            this.toolBarTitle?.text = AppData.shared.appContent?.externalVisits
            PopUpMessage.showMessage(
                this.activityParent,
                this.externalVisitsContent?.visitSuccessfullySaved.toString(),
                "green"
            )
            this.whoCallMe = "getAvailableExternalVisits"
            this.presenter.getAvailableExternalVisits(
                this.filterStartDate,
                this.filterEndDate,
                this.facilitiesList?.get(this.filterSiteIndex!!)?.idHeadquarter?.toInt()
            )
        }?: run {
            // Each known branch ends with goToStage1(), which returns Unit, so controlFlow is null
            // only in the else branch; that is how an unknown message is detected.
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
            if(controlFlow == null) {
                PopUpMessage.showMessage(
                    this.activityParent,
                    AppData.shared.commonContent?.tryAgainCommonLabel.toString(),
                    "red"
                )
                this.goToStage1()
            }

            // Update data visits
            this.whoCallMe = "getAvailableExternalVisits"
            this.presenter.getAvailableExternalVisits(
                this.filterStartDate,
                this.filterEndDate,
                this.facilitiesList?.get(this.filterSiteIndex!!)?.idHeadquarter?.toInt()
            )
        }
    }


    //region ExternalVisits Presenter Callbacks
    override fun onFinishedUpdateExternalVisit(response: ResponseSaveExternalVisit?) {
        // Update result: success and every failure branch clear the visits list, the selected
        // index and the form, reopen the filter panel and return to stage one, differing only in
        // the popup text. The visits are then reloaded for the current filter, so a visit must be
        // opened again before another edit.
        view!!.findViewById<LinearLayout>(R.id.filter_content).visibility = View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).visibility = View.GONE

        if (response?.data != null) {
            this.externalVisitsAdapter = null
            this.externalVisitsList?.clear()
            this.externalVisitIndexSelected = null
            view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter = null
            view!!.findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter?.notifyDataSetChanged()
            view!!.findViewById<LinearLayout>(R.id.filter_content_layout).visibility = View.VISIBLE
            clearDataStage3()
            goToStage1()
            this.toolBarTitle?.text = AppData.shared.appContent?.externalVisits
            PopUpMessage.showMessage(
                activityParent,
                this.externalVisitsContent?.visitSuccessfullyUpdated.toString(),
                "green"
            )
            this.whoCallMe = "getAvailableExternalVisits"
            this.presenter.getAvailableExternalVisits(
                filterStartDate,
                filterEndDate,
                this.facilitiesList?.get(this.filterSiteIndex!!)?.idHeadquarter?.toInt()
            )
        } else {

            // A known message shows its localized text; an unknown message, like a missing one,
            // shows the try-again label.
            if (response?.message != null) {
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
            this.whoCallMe = "getAvailableExternalVisits"
            this.presenter.getAvailableExternalVisits(
                filterStartDate,
                filterEndDate,
                this.facilitiesList?.get(this.filterSiteIndex!!)?.idHeadquarter?.toInt()
            )
        }
    }



    //Response API Methods
    override fun onFinishedGetFacilities(response: RespServiceFacilities?) {
        // Builds the facility list and the spinner, then runs the three stage setups once; they
        // need the spinner adapter set and externalVisitsContent already loaded.
        facilitiesList?.clear()
        // A null or empty list shows the no-headquarters popup and stops the chain, so the filter,
        // details and form never get their listeners.
        if (response?.data == null || response.data?.size == 0) {
            PopUpMessage.showMessage(
                activityParent,
                externalVisitsContent?.noHeadquartersAvailable.toString(), "red"
            )
        } else {
            // A placeholder facility built from zero and empty values is added before the server's
            // entries and sorted with them; the spinner listener treats position 0 as no facility
            // chosen.
            val allFacilities = DataRespServiceFacilities(
                0L, "", "", "",
                0, "", "", 0, 0, 0,
                0, "", "", null
            )
            facilitiesList?.add(allFacilities)
            // response.data is non-null here because of the check above.
            for (i in response.data!!) {
                facilitiesList?.add(i)
            }

            //Sort HQ's arrayList
            facilitiesList?.sortWith(compareBy { it.descHeadquarter })

            //SetUp facilities data in spinner
            val sitesList = Array(facilitiesList?.size!!, { i -> facilitiesList?.get(i)?.descHeadquarter.toString() })
            // Spinner text is each facility's description, taken from facilitiesList after
            // sorting, so spinner position and list index match; a null description shows as the
            // word null.
            requireView().findViewById<Spinner>(R.id.filter_spinner)?.adapter = ArrayAdapter(
                activityParent,
                android.R.layout.simple_spinner_item,
                sitesList
            )

            initFirstStageContent()
            initSecondStageContent()
            initThirdStageContent()
        }
    }

    /**
     * Failure shows the try-again text; success drops the list and selected index, returns to
     * stage one and confirms the update. Both paths reload the visits for the current filter.
     */
    override fun onFinishedUpdateAccess(response: RespAdd?) {
        if (response?.data == null) {
            PopUpMessage.showMessage(
                activityParent,
                AppData.shared.commonContent?.tryAgainCommonLabel.toString(), "red"
            )
            whoCallMe = "getAvailableExternalVisits"
            presenter.getAvailableExternalVisits(
                filterStartDate,
                filterEndDate,
                facilitiesList?.get(filterSiteIndex!!)?.idHeadquarter?.toInt()
            )
        } else {
            externalVisitIndexSelected = null
            externalVisitsList?.clear()
            externalVisitsAdapter = null
            requireView().findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).setAdapter(
                null
            )
            requireView().findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter?.notifyDataSetChanged()
            requireView().findViewById<LinearLayout>(R.id.filter_content_layout).visibility =
                View.VISIBLE
            goToStage1()
            toolBarTitle?.text = AppData.shared.appContent?.externalVisits
            PopUpMessage.showMessage(
                activityParent,
                externalVisitsContent?.accessSuccessfullyUpdated.toString(),
                "green"
            )
            whoCallMe = "getAvailableExternalVisits"
            presenter.getAvailableExternalVisits(
                filterStartDate,
                filterEndDate,
                facilitiesList?.get(filterSiteIndex!!)?.idHeadquarter?.toInt()
            )
        }
    }

    /**
     * Delete result: on failure only visitorDueDateInPast has its own message; success also resets
     * updateOrCreate and the form. The visits are reloaded either way.
     */
    override fun onFinishedDeleteExternalVisit(response: RespAdd?) {
        requireView().findViewById<LinearLayout>(R.id.filter_content).visibility =
            View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).visibility =
            View.GONE

        if (response?.data == null) {
            if (response?.message == "visitorDueDateInPast") {
                PopUpMessage.showMessage(
                    activityParent,
                    externalVisitsContent?.visitorDueDateInPast.toString(), "red"
                )
            } else {
                PopUpMessage.showMessage(
                    activityParent,
                    AppData.shared.commonContent?.tryAgainCommonLabel.toString(), "red"
                )
            }
            whoCallMe = "getAvailableExternalVisits"
            presenter.getAvailableExternalVisits(
                filterStartDate,
                filterEndDate,
                facilitiesList?.get(filterSiteIndex!!)?.idHeadquarter?.toInt()
            )
        } else {
            updateOrCreate = null
            externalVisitIndexSelected = null
            externalVisitsList?.clear()
            externalVisitsAdapter = null
            requireView().findViewById<RecyclerView>(R.id.first_stage_rv_external_visits)?.setAdapter(
                null
            )
            requireView().findViewById<RecyclerView>(R.id.first_stage_rv_external_visits)?.adapter?.notifyDataSetChanged()
            goToStage1()
            clearDataStage3()
            toolBarTitle?.text = AppData.shared.appContent?.externalVisits
            PopUpMessage.showMessage(
                activityParent,
                externalVisitsContent?.visitSuccessfullyDeleted.toString(),
                "green"
            )
            whoCallMe = "getAvailableExternalVisits"
            presenter.getAvailableExternalVisits(
                filterStartDate,
                filterEndDate,
                facilitiesList?.get(filterSiteIndex!!)?.idHeadquarter?.toInt()
            )
        }
    }

    /**
     * Offline shows the no-internet message. Online, only updateAccess, getFacilities and
     * getAvailableExternalVisits are retried at once; every other request shows a try-again popup.
     * A null throwable does nothing.
     */
    override fun onResponseFailure(throwable: Throwable?) {
        if (throwable != null) {
            if (Utilities.isOnline(activityParent)) {
                when (whoCallMe) {
                    "updateAccess" -> presenter.updateAccess(idVisitorAccess, idStatusAccess)
                    "getFacilities" -> presenter.getFacilities(BaseApplication.room)
                    "getAvailableExternalVisits" -> {
                        presenter.getAvailableExternalVisits(
                            filterStartDate,
                            filterEndDate,
                            facilitiesList?.get(filterSiteIndex!!)?.idHeadquarter?.toInt()
                        )
                    }
                    else -> {
                        PopUpMessage.showMessage(
                            activityParent,
                            AppData.shared.commonContent?.pleaseTryAgainLabel.toString(), "red"
                        )
                    }
                }
            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }
    }

    /**
     * A 401 re-authenticates and then repeats the last request via recall: federated users refresh
     * through the presenter, answered in onFinishedRefreshToken, and others log in again with the
     * stored username and password, answered in onOk or onCancel. Any other code shows a try-again
     * popup; a null code does nothing.
     */
    override fun onResponseMessage(t: Int?) {
        if (Utilities.isOnline(activityParent)) {
            if (t != null) {
                val exception = t
                if (exception == 401) {
                    progressUtils.showProgress()
                    val authCognito = Cognito(activityParent)
                    // A missing flag or any text other than true, ignoring case, counts as not
                    // federated, since toBoolean() is true only for that text.
                    val isFederated = SharedPreferencesUtils.getProfileData("isFederated")?.toBoolean()
                    if (isFederated == true) {
                        presenter.refreshToken()
                    } else {
                        authCognito.userLogin(
                            CryptoUtils.getData("username"),
                            CryptoUtils.getData("password"),
                            this
                        )
                    }
                } else {
                    PopUpMessage.showMessage(
                        activityParent,
                        AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),
                        "red"
                    )
                }
            }
        } else {
            Utilities.showMessageNoInternet(activityParent)
        }
    }



    //Cognito login callback
    override fun onOk(response: Any, token: String, tenantId: String) {
        // The new token and tenant are stored before recall so the repeated request goes out with
        // them.
        TokenManager.setTokenAuth(token)
        SharedPreferencesUtils.setProfileData("tenantId", tenantId)
        recall()
    }


    // Repeats the presenter call named by whoCallMe; an unknown or missing name shows a retry message
    private fun recall(){

        // The index and body fields are read again here, so a retried delete targets the current
        // externalVisitIndexSelected and the save and update bodies are resent exactly as last
        // built.
        when(whoCallMe){
            "getFacilities" -> {
                presenter.getFacilities(BaseApplication.room)
            }

            "getAvailableExternalVisits" -> {
                presenter.getAvailableExternalVisits(filterStartDate, filterEndDate, facilitiesList?.get(filterSiteIndex!!)?.idHeadquarter?.toInt())
            }

            "getResponsiblePersonsByHeadquarter" -> {
                presenter.getResponsiblePersonsByHeadquarter(facilitiesList?.get(filterSiteIndex!!)?.idHeadquarter?.toInt())
            }

            "saveExternalVisit" -> {
                presenter.saveExternalVisit(externalVisitToSave)
            }

            "deleteExternalVisit" -> {
                presenter.deleteExternalVisit(externalVisitsList?.get(externalVisitIndexSelected!!)?.idVisitor)
            }

            "updateAccess" -> {
                presenter.updateAccess(idVisitorAccess, idStatusAccess)
            }

            "updateExternalVisit" -> {
                presenter.updateExternalVisit(externalVisitToUpdate)
            }

            else -> {
                PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.pleaseTryAgainLabel.toString(), "red")
            }
        }//end when
    }//end recall


    /**
     * Login cancelled or failed: the progress shown by onResponseMessage is closed and the user is
     * asked to log in, and the pending request is not repeated.
     */
    override fun onCancel(response: Any?) {
        progressUtils.dismissProgress()
        PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.loginToContinueLabel.toString(), "red")
    }//end onCancel


    /**
     * The remaining Cognito callbacks have empty bodies on this screen.
     */
    override fun onNewPasswordRequired(response: Any?) {}


    override fun onPasswordChanged(response: Boolean?, token: String?, tenantId: String?) {}


    override fun onOkGuard(response: Any, token: String, tenantId: String) {}


    override fun onPasswordChangedGuard(response: Boolean?, token: String, tenantId: String) {}

}
//end ExternalVisitsFmnt
