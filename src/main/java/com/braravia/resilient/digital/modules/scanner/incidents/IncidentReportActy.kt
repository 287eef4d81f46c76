/*
 * Shows one facility's incident report for a chosen day and lets the user finish open incidents or
 * read their notes. onCreate and initViews load the labels, start the database language lookups
 * and set today's date. They then ask the presenter for the facility's areas.
 * onFinishedGetFacilityAreas joins the areas into one string and requests the incidents, and
 * onFinishedGetIncidentsReport fills the list. Each request records its name in whoCallMe first,
 * so a 401 can trigger a Cognito re-login and onOkGuard or onPasswordChangedGuard can replay the
 * same request. dateToSearch, areasSelected, idHeadquarter and status are shared by every report
 * request.
 */
package com.braravia.resilient.digital.modules.scanner.incidents

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.IncidentsGuardAdapter
import com.braravia.resilient.digital.components.DatePickerComponent
import com.braravia.resilient.digital.components.IncidentDialogGuardComponent
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppContent
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.CommonContent
import com.braravia.resilient.digital.models.Incident
import com.braravia.resilient.digital.models.IncidentsReportContent
import com.braravia.resilient.digital.models.RequestUpdateIncident
import com.braravia.resilient.digital.models.RespServiceGetFacilityAreas
import com.braravia.resilient.digital.models.RespServiceGetIncidents
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.modules.base.BaseActivity
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.modules.login.LoginActy
import com.braravia.resilient.digital.modules.scanner.ScannerActy
import com.braravia.resilient.digital.utilities.Cognito
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.DateUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.Utilities
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils
import kotlinx.android.synthetic.main.activity_incidents_report.*
import java.util.Calendar
import java.util.Locale

/**
 * Acts as the presenter's view, the Cognito login callback, the row click listener, the date
 * picker callback and the drawer menu listener, so every result flows back into this activity.
 */
class IncidentReportActy : BaseActivity(), IncidentReportContract.View, CognitoCallback, ClickListener, DialogCallback, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Built during construction with this activity, so the presenter's results arrive through the
     * View methods below.
     */
    private val presenter: IncidentReportContract.Presenter = IncidentReportPresenter(this)
    private var recyclerViewIncidents: RecyclerView? = null
    private var layoutManagerIncidents: RecyclerView.LayoutManager? = null
    private var listIncidents: MutableList<Incident> = mutableListOf()
    private var areas: MutableList<String> = mutableListOf()
    /**
     * Comma-joined area names. onFinishedGetFacilityAreas builds it, and it is sent unchanged with
     * every incidents request.
     */
    private var areasSelected: String = ""
    /**
     * Endpoint form of the day to query. initViews sets it from today as "yyyy/MM/dd", and
     * onAccept later replaces it with the picker's converted value.
     */
    private var dateToSearch: String = ""
    private var dateToSearchViewFormat: String = ""
    /**
     * Nothing in this class assigns it, so every incidents request sends null here.
     */
    private var status: Int? = null
    /**
     * Name of the last presenter request: "getFacilityAreas", "updateIncident" or
     * "getIncidentsReport". The guard login callbacks use it to decide which request to resend
     * after a 401.
     */
    private var whoCallMe:String? = null
    /**
     * Starts at 1, but initViews overwrites it from the stored profile before the first request.
     */
    private var idHeadquarter: Long = 1
    private var adapterIncidents: IncidentsGuardAdapter? = null
    /**
     * One shared instance. onClick sets its status and note, and a retry after re-login resends
     * whatever values it last held.
     */
    private val requestUpdateIncident = RequestUpdateIncident()
    private var idIncident: String = ""
    /**
     * These labels start from string resources in initViews. The "incidentsReport" and "common"
     * database results may later overwrite them.
     */
    private var incidentAttendedSuccessfullyLabel: String = ""
    private var notExistsUserLabel: String = ""
    private var tryAgainCommonLabel: String = ""
    private var addANote: String = ""
    private var areaWithoutSoapOrHandSanitizer: String = ""
    private var canceled: String = ""
    private var crowdedSpace: String = ""
    private var finish: String = ""
    private var finishedIncident: String = ""
    private var finishIncident: String = ""
    private var incidentAttendedSuccessfully: String = ""
    private var invalidThermometerReading: String = ""
    private var noNote: String = ""
    private var ok: String = ""
    private var seeNote: String = ""
    private var teamMemberApparentlySick: String = ""
    private var teamMemberWithoutFaceMask: String = ""
    private var trespassingRestrictedArea: String = ""
    lateinit var context: Context
    lateinit var activity: IncidentReportActy
    private var itemScanner: MenuItem? = null
    private var itemIncidentsReport: MenuItem? = null
    lateinit var progressUtils: ProgressUtils
    private var incidentsReportContent: IncidentsReportContent? = null
    private var commonContent: CommonContent? = null
    private var appContent: AppContent? = null
    private var isTablet = false

    /**
     * setContentView must run before the synthetic view references such as nav_view and toolbar
     * are used, because they are looked up in the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this@IncidentReportActy
        activity = this@IncidentReportActy
        setContentView(R.layout.activity_incidents_report)
        nav_view.setNavigationItemSelectedListener(this)
        setupScreen()
        setSupportActionBar(toolbar)

        // Both the menu button and the toolbar title open the navigation drawer from the start
        // edge.
        toolbar_menuBtn?.setOnSingleClickListener {
            drawer_layout.openDrawer(GravityCompat.START)
        }
        toolbar_title?.setOnSingleClickListener {
            drawer_layout.openDrawer(GravityCompat.START)
        }
        // The list stays null if the layout has no such view, and the later adapter and layout
        // manager calls are null-safe for that case.
        recyclerView_incidents_report?.let {
            recyclerViewIncidents = it
        }

        initViews()

    }

    override fun initViews() {
        progressUtils = ProgressUtils(this@IncidentReportActy)
        // Each label is read from resources first, so the adapter and the dialogs have text even
        // if the database content never arrives.
        this@IncidentReportActy.getString(R.string.incident_attended_successfully).let {
            incidentAttendedSuccessfullyLabel = it
        }
        this@IncidentReportActy.getString(R.string.NotExistsUser).let {
            notExistsUserLabel = it
        }
        this@IncidentReportActy.getString(R.string.please_try_again).let {
            tryAgainCommonLabel = it
        }
        this@IncidentReportActy.getString(R.string.area_without_soap_or_hand_sanitizer).let {
            areaWithoutSoapOrHandSanitizer = it
        }
        this@IncidentReportActy.getString(R.string.crowded_space).let {
            crowdedSpace = it
        }
        this@IncidentReportActy.getString(R.string.invalid_thermometer_reading).let {
            invalidThermometerReading = it
        }
        this@IncidentReportActy.getString(R.string.team_member_apparently_sick).let {
            teamMemberApparentlySick = it
        }
        this@IncidentReportActy.getString(R.string.team_member_without_face_mask).let {
            teamMemberWithoutFaceMask = it
        }
        this@IncidentReportActy.getString(R.string.trespassing_restricted_area).let {
            trespassingRestrictedArea = it
        }
        this@IncidentReportActy.getString(R.string.finish).let {
            finish = it
        }
        this@IncidentReportActy.getString(R.string.see_note).let {
            seeNote = it
        }
        this@IncidentReportActy.getString(R.string.canceled).let {
            canceled = it
        }
        this@IncidentReportActy.getString(R.string.add_a_note).let {
            addANote = it
        }
        this@IncidentReportActy.getString(R.string.finish_incident).let {
            finishIncident = it
        }
        this@IncidentReportActy.getString(R.string.finished_incident).let {
            finishedIncident = it
        }
        this@IncidentReportActy.getString(R.string.no_note).let {
            noNote = it
        }
        this@IncidentReportActy.getString(R.string.accept_text).let {
            ok = it
        }

        // Load cached common and app content from SharedPreferences
        AppData.shared.commonContent =
            SharedPreferencesUtils.getCommonContent("commonContent")
        AppData.shared.appContent =
            SharedPreferencesUtils.getAppContent("appContent")

        // Get language label from DB
        dbUtils.startGetIncidentsReportContent(
            BaseApplication.room,
            SharedPreferencesUtils.getProfileData("language")
        )
        dbUtils.startGetCommonContent(
            BaseApplication.room,
            SharedPreferencesUtils.getProfileData("language")
        )
        dbUtils.startGetAppContent(
            BaseApplication.room,
            SharedPreferencesUtils.getProfileData("language"))

        // Gives the date button a layout weight of 10 on tablets and 20 on other devices.
        isTablet = Utilities.isATablet(context)
        val layoutParams =
            button_add_date_report.layoutParams as LinearLayout.LayoutParams
        if (isTablet) {
            layoutParams.weight = 10f
            button_add_date_report.layoutParams =
                layoutParams
        }else{
            layoutParams.weight = 20f
            button_add_date_report.layoutParams =
                layoutParams
        }

        // The first query uses today, formatted as "yyyy/MM/dd" with a Spanish locale. The label
        // shows the same date converted by convertDateOtherFormatDiagonal.
        val currentTime = Calendar.getInstance().time
        dateToSearch = DateUtils.getDateWithFormat(
            "yyyy/MM/dd",
            currentTime,
            Locale.forLanguageTag("es-ES"))
        dateToSearchViewFormat = DateUtils.convertDateOtherFormatDiagonal(dateToSearch)
        textView_date_report?.text = dateToSearchViewFormat

        // A missing facility id gives 0. A value that isn't numeric makes toLong throw.
        idHeadquarter = SharedPreferencesUtils.getProfileData("facilityId")?.toLong() ?: 0
        // whoCallMe is set before the call so that a 401 on this request is replayed by onOkGuard.
        whoCallMe = "getFacilityAreas"
        presenter.getFacilityAreas(BaseApplication.room, idHeadquarter)
        btn_back.setOnSingleClickListener { goToScanner() }
        // The button and its icon open the same picker, and the chosen date comes back through
        // onAccept.
        button_add_date_report.setOnSingleClickListener {
            selectDateTravel("departure")
        }
        imageView_add_date_report.setOnSingleClickListener {
            selectDateTravel("departure")
        }

        // The adapter receives the label strings as they are now. Reassigning the fields later in
        // dbUtils does not change the strings it already holds.
        adapterIncidents = IncidentsGuardAdapter(
            this,
            listIncidents,
            areaWithoutSoapOrHandSanitizer,
            crowdedSpace,
            invalidThermometerReading,
            teamMemberApparentlySick,
            teamMemberWithoutFaceMask,
            trespassingRestrictedArea,
            finish,
            seeNote,
            canceled,
            this
        )
        recyclerViewIncidents?.adapter = adapterIncidents

        layoutManagerIncidents = LinearLayoutManager(this)
        recyclerViewIncidents?.layoutManager = layoutManagerIncidents
        adapterIncidents?.notifyDataSetChanged()

        // The menu items are kept so the "app" content branch can set their titles in the loaded
        // language.
        itemScanner = nav_view.menu.findItem(R.id.scannerActivity)
        itemIncidentsReport = nav_view.menu.findItem(R.id.incidentsReportActivity)

        // Four separate views all end the session the same way.
        button_logout?.setOnSingleClickListener {
            endSession()
        }

        textView_closeSession?.setOnSingleClickListener {
            endSession()
        }

        textView_version?.setOnSingleClickListener {
            endSession()
        }

        textView_by_braravia?.setOnSingleClickListener {
            endSession()
        }

    }

    /**
     * Shows progress, closes the session through BaseActivity, then opens the login screen.
     */
    private fun endSession() {
        val loginIntent = Intent(this@IncidentReportActy, LoginActy::class.java)
        progressUtils.showProgress()
        closeSession(this@IncidentReportActy)
        goToActivity(loginIntent)
    }

    //region BackMethods
    private fun goToScanner() {
        val intent = Intent(this@IncidentReportActy,ScannerActy::class.java)
        goToActivity(intent)
    }
    //endregion

    //Date selection
    private fun selectDateTravel(label: String) {
        // The label is passed to DatePickerComponent, and the picked value arrives in onAccept.
        DatePickerComponent(label).show(this@IncidentReportActy,this)
    }

    //region Service Methods
    //region Progress Methods
    override fun showProgress() {
        progressUtils.showProgress()
    }

    override fun hideProgress() {
        progressUtils.dismissProgress()
    }
    //endregion

    override fun onFinishedGetFacilityAreas(response: RespServiceGetFacilityAreas?) {
        // Nothing happens for a null or empty area list, so the incidents request is never made in
        // that case.
        if (response?.data != null && response.data.isNotEmpty()) {
            areas = mutableListOf()
            var index = 0
            val total = response.data.size
            // The loop variable shadows the status field only inside the loop. The request below
            // passes the field.
            for (status in response.data) {
                areas.add(status)
                // Adds a comma after every area except the last. For example, starting from "",
                // the areas A, B and C give "A,B,C".
                if (++index == total) {
                    areasSelected = areasSelected.plus(status)
                } else {
                    areasSelected = areasSelected.plus("$status,")
                }
            }
            whoCallMe = "getIncidentsReport"
            presenter.getIncidentsReport(
                BaseApplication.room,
                idHeadquarter,
                status,
                dateToSearch,
                areasSelected
            )
        }
    }

    /**
     * Clears and refills the list handed to the adapter in initViews, shows the no-data layout
     * when the response is null or empty, then notifies the adapter to rebind.
     */
    override fun onFinishedGetIncidentsReport(response: RespServiceGetIncidents?) {
            listIncidents?.clear()
        if (response?.data != null && response.data.isNotEmpty()) {
            for (incident in response.data) {
                listIncidents?.add(incident)
            }
            layout_no_data.visibility = View.GONE
        } else {
            layout_no_data.visibility = View.VISIBLE
        }
        adapterIncidents?.notifyDataSetChanged()
    }

    /**
     * After a successful update, shows a green confirmation and reloads the same day and areas so
     * the row shows its new status.
     */
    override fun onFinishedUpdateIncident() {
        PopUpMessage.showMessage(
            this@IncidentReportActy,
            incidentAttendedSuccessfullyLabel,
            "green"
        )
        whoCallMe = "getIncidentsReport"
        presenter.getIncidentsReport(
            BaseApplication.room,
            idHeadquarter,
            status,
            dateToSearch,
            areasSelected
        )
    }

    /**
     * Works only while the device is online. A UserNotConfirmedException message shows nothing,
     * UserNotFoundException shows the unknown-user label, and any other message shows try-again. A
     * null message shows nothing.
     */
    override fun onResponseFailure(throwable: Throwable?) {
        if (Utilities.isOnline(activity)) {
            throwable?.localizedMessage?.let {
                when {
                    it.contains("UserNotConfirmedException") -> {
                    }
                    it.contains("UserNotFoundException") -> {
                        PopUpMessage.showMessage(
                            this@IncidentReportActy,
                            notExistsUserLabel, "red")
                    }
                    else -> {
                        PopUpMessage.showMessage(
                        this@IncidentReportActy,tryAgainCommonLabel, "red")
                    }
                }
            }
        } else {
            Utilities.showMessageNoInternet(activity)
        }
    }

    /**
     * A 401 shows progress and logs in again with the stored credentials through Cognito. Success
     * lands in onOkGuard or onPasswordChangedGuard, and cancellation lands in onCancel. Every
     * other code, including null, shows the try-again message.
     */
    override fun onResponseMessage(t: Int?) {
        if (Utilities.isOnline(activity)) {
            if (t != null && t == 401) {
                progressUtils.showProgress()
                val authentication = Cognito(this@IncidentReportActy)
                authentication.userLogin(
                    CryptoUtils.getData("username"),
                    CryptoUtils.getData("password"),
                    this
                )
            } else if (t != null && t in 300..599) {
                PopUpMessage.showMessage(
                    this@IncidentReportActy,tryAgainCommonLabel, "red")
            }else{
                PopUpMessage.showMessage(
                    this@IncidentReportActy,tryAgainCommonLabel, "red")
            }
        } else {
            Utilities.showMessageNoInternet(activity)
        }
    }

    //region Perfil Methods
    override fun onOk(response: Any, token: String, tenantId: String) {}
    /**
     * Hides the progress that onResponseMessage showed before starting the re-login.
     */
    override fun onCancel(response: Any?) {
        progressUtils.dismissProgress()
    }
    override fun onNewPasswordRequired(response: Any?) {}
    override fun onPasswordChanged(response: Boolean?, token: String?, tenantId: String?) {
    }

    /**
     * Saves the new token and tenant, then resends the request named in whoCallMe with the current
     * field values. An unknown or null name resends nothing.
     */
    override fun onOkGuard(response: Any, token: String, tenantId: String) {
        TokenManager.setTokenAuth(token)
        SharedPreferencesUtils.setProfileData("tenantId", tenantId)
        when (whoCallMe) {
            "getFacilityAreas" -> {
                presenter.getFacilityAreas(BaseApplication.room, idHeadquarter)
            }
            "updateIncident" -> {
                presenter.updateIncident(BaseApplication.room, idIncident, requestUpdateIncident)
            }
            "getIncidentsReport" -> {
                presenter.getIncidentsReport(
                    BaseApplication.room,
                    idHeadquarter,
                    status,
                    dateToSearch,
                    areasSelected
                )
            }
        }
    }

    /**
     * Does the same as onOkGuard, for a login that finishes through a password change.
     */
    override fun onPasswordChangedGuard(response: Boolean?, token: String, tenantId: String) {
        TokenManager.setTokenAuth(token)
        SharedPreferencesUtils.setProfileData("tenantId", tenantId)
        when (whoCallMe) {
            "getFacilityAreas" -> {
                presenter.getFacilityAreas(BaseApplication.room, idHeadquarter)
            }
            "updateIncident" -> {
                presenter.updateIncident(BaseApplication.room, idIncident, requestUpdateIncident)
            }
            "getIncidentsReport" -> {
                presenter.getIncidentsReport(
                    BaseApplication.room,
                    idHeadquarter,
                    status,
                    dateToSearch,
                    areasSelected
                )
            }
        }
    }
    //endregion

    //endregion

    override fun onClick(vista: View, posicion: Int) {

        // If the adapter or the row is missing, incident is null, and idIncident becomes the text
        // "null".
        val incident = adapterIncidents?.listIncidents?.get(posicion)
        this.idIncident = incident?.idIncident.toString()
        // Set before the status check, so it is already 2 for any later update.
        this.requestUpdateIncident.status = 2

        // Status 1 opens the add-note dialog, and status 2 opens a read-only view of the notes.
        // Any other status does nothing.
        when (incident?.status) {
            1 -> this.window?.decorView?.rootView?.let {
                IncidentDialogGuardComponent(
                    this,
                    "addNoteIncident",
                    addANote,
                    this.finish ,
                    finishIncident,
                    null,
                    null,
                    null
                ) { note ->
                    note?.let {
                        // The update is sent only for a non-null note while online. The note goes
                        // into the shared request, and whoCallMe is set so a 401 can replay it.
                        if (Utilities.isOnline(this.activity)) {
                            this.requestUpdateIncident.note = it
                            this.whoCallMe = "updateIncident"
                            this.presenter.updateIncident(
                                BaseApplication.room,
                                this.idIncident,
                                this.requestUpdateIncident
                            )
                        } else {
                            Utilities.showMessageNoInternet(activity)
                        }
                    }
                }.setupAddNote().display(it)
            }
            2 -> {
                incident?.let { itIncident ->
                    var messageToView: String? = ""
                    // Joins each note's text followed by " \n". For example, the notes "a" and "b"
                    // give "a \nb \n". A null or empty notes list leaves the message "".
                    itIncident.notes.let { listNotes ->
                        if (listNotes?.isNotEmpty() == true) {
                            listNotes.forEach { note ->
                                messageToView = messageToView.plus("${note.text} \n")
                            }
                        }
                    }
                    messageToView?.let { messageView ->
                        this.window?.decorView?.rootView?.let {
                            // Read-only dialog titled finishedIncident. It passes noNote and ok as
                            // its labels and an empty callback, because nothing is sent when it
                            // closes.
                            IncidentDialogGuardComponent(
                                this,
                                "viewNoteIncident",
                                null, null, null,
                                this.finishedIncident, this.noNote, this.ok, {}
                            ).setupViewNote(messageView).display(it)
                        }
                    }
                }
            }
        }

    }

    /**
     * The picker value is converted to the endpoint form for the query and back to the display
     * form for the label. It is refetched only when online, with whoCallMe set for a possible 401
     * replay.
     */
    override fun onAccept(response: Any) {
        val date = response.toString()
        dateToSearch = DateUtils.convertDateOtherFormatDiagonalEndpoint(date)
        dateToSearchViewFormat = DateUtils.convertDateOtherFormatDiagonal(dateToSearch)
        textView_date_report?.text = dateToSearchViewFormat
        if (Utilities.isOnline(activity)) {
            whoCallMe =  "getIncidentsReport"
            presenter.getIncidentsReport(
                BaseApplication.room,
                idHeadquarter,
                status,
                dateToSearch,
                areasSelected
            )
        } else {
            Utilities.showMessageNoInternet(activity)
        }
    }

    override fun onAcceptReturned(response: Any) {

    }

    /**
     * Closes the drawer for any item. Only the scanner item navigates, and returning true marks
     * the item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        drawer_layout.closeDrawer(GravityCompat.START)
        when (item.itemId) {
            R.id.scannerActivity -> {
                goToScanner()
            }
        }
        return true
    }

    /**
     * Receives the language content started in initViews. The finished tag selects which content
     * type arrived.
     */
    val dbUtils = object : DatabaseUtils.LanguageListener {
        override fun onFinishedinsertContent(flag: Boolean) {

        }
        override fun onFinishedGetContent(content: Any?, finished: String?) {
            when (finished) {
                "incidentsReport" -> {
                    // Replaces the labels read by later dialogs and messages. The list rows keep
                    // the labels the adapter was built with.
                    incidentsReportContent = content as IncidentsReportContent
                    if (incidentsReportContent != null) {
                        textView_title_name_incident?.text = incidentsReportContent?.incident
                        incidentAttendedSuccessfullyLabel = incidentsReportContent?.incidentAttendedSuccessfully.toString()
                        addANote = incidentsReportContent?.addANote.toString()
                        areaWithoutSoapOrHandSanitizer = incidentsReportContent?.areaWithoutSoapOrHandSanitizer.toString()
                        canceled = incidentsReportContent?.canceled.toString()
                        crowdedSpace = incidentsReportContent?.crowdedSpace.toString()
                        finish = incidentsReportContent?.finish.toString()
                        finishedIncident = incidentsReportContent?.finishedIncident.toString()
                        finishIncident = incidentsReportContent?.finishIncident.toString()
                        incidentAttendedSuccessfully = incidentsReportContent?.incidentAttendedSuccessfully.toString()
                        invalidThermometerReading = incidentsReportContent?.invalidThermometerReading.toString()
                        noNote = incidentsReportContent?.noNote.toString()
                        seeNote = incidentsReportContent?.seeNote.toString()
                        teamMemberApparentlySick = incidentsReportContent?.teamMemberApparentlySick.toString()
                        teamMemberWithoutFaceMask = incidentsReportContent?.teamMemberWithoutFaceMask.toString()
                        trespassingRestrictedArea = incidentsReportContent?.trespassingRestrictedArea.toString()
                    }
                }
                "common" -> {
                    // Stores the common content in AppData and saves it as JSON under
                    // "commonContent", the key initViews reads back on the next start.
                    commonContent = content as CommonContent
                    if (commonContent != null) {
                        AppData.shared.commonContent = commonContent
                        val gson = Gson()
                        val json = gson.toJson(commonContent)
                        SharedPreferencesUtils.setProfileData("commonContent", json)

                        textView_title_name_area?.text = commonContent?.area
                        textView_no_data_to_show_incidents?.text = commonContent?.noDataToShow
                        ok = commonContent?.okCommonLabel.toString()
                    }
                }
                "app" -> {
                    // Stores the app content in AppData and saves it as JSON under "appContent".
                    // It also renames the toolbar, the drawer items and the session and version
                    // texts.
                    appContent = content as AppContent
                    if (appContent != null) {
                        AppData.shared.appContent = appContent
                        val gson = Gson()
                        val json = gson.toJson(appContent)
                        SharedPreferencesUtils.setProfileData("appContent", json)

                        toolbar_title?.text = appContent?.incidentsReport
                        itemScanner?.title = appContent?.qrReader
                        itemIncidentsReport?.title = appContent?.incidentsReport
                        textView_closeSession?.text = appContent?.closeSessionTitleLabel
                        var version = appContent?.versionTitleLabel
                        // The shown version is the label followed by AppData's version. A null
                        // label becomes the text "null".
                        version = "$version ${AppData.shared.version}"
                        textView_version?.text = version
                        textView_by_braravia?.text = appContent?.byBraraviaLabel
                    }
                }
            }
        }
    }

}
