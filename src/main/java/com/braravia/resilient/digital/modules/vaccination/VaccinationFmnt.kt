/*
 * Runs the vaccination screen as a chain of presenter calls. Loaded content starts
 * checkAuthorization, whose callback requests the applications, then the boosters, then the last
 * reservation. Every call goes through request, which remembers it so that a token refresh replays
 * it and the chain resumes. Doses and boosters share one form: formMode and the place, type, date
 * and evidence fields collect the choices. Pop-ups report picks through onClick, the date picker
 * through onAccept, and the confirmation's save position calls save. evidenceFor sends a picked
 * image to the form, the last application or the newest booster.
 */
package com.braravia.resilient.digital.modules.vaccination

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.VaccinationAdapter
import com.braravia.resilient.digital.adapters.VaccinationPlace
import com.braravia.resilient.digital.components.DatePickerComponent
import com.braravia.resilient.digital.components.VaccinationConfirmationComponent
import com.braravia.resilient.digital.components.VaccinationPlacesPopUpComponent
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.Application
import com.braravia.resilient.digital.models.BoosterVaccine
import com.braravia.resilient.digital.models.RequestGetLastScheduleReservationByUser
import com.braravia.resilient.digital.models.RequestGetVaccinationApplications
import com.braravia.resilient.digital.models.RequestGetVaccinationPlaces
import com.braravia.resilient.digital.models.RequestGetVaccinationTypes
import com.braravia.resilient.digital.models.RequestSaveBoosterVaccine
import com.braravia.resilient.digital.models.RequestSaveEvidenceBoosterVaccine
import com.braravia.resilient.digital.models.RequestSaveVaccine
import com.braravia.resilient.digital.models.RequestUpdateVaccineEvidence
import com.braravia.resilient.digital.models.RespAdd
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.ResponseCheckAuthorization
import com.braravia.resilient.digital.models.ResponseGetEmployeeBoosterVaccines
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.models.VaccineContent
import com.braravia.resilient.digital.models.VaccineToSave
import com.braravia.resilient.digital.models.VaccineType
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.DateUtils
import com.braravia.resilient.digital.utilities.ImageUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.Utilities
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils

/**
 * Vaccination screen (graph destination vaccinationFmnt): the employee's last dose and boosters,
 * registering a dose or a booster (place, type, date, evidence, then the confirmation pop-up),
 * evidence updates, and the way to the appointment schedule.
 */
class VaccinationFmnt : Fragment(), VaccinationContract.View, ClickListener, DialogCallback {

    private lateinit var activityParent: AppCompatActivity
    private lateinit var progressUtils: ProgressUtils
    private val presenter: VaccinationContract.Presenter = VaccinationPresenter(this)
    /**
     * Localized labels; null until the content lookup finishes.
     */
    private var vaccinationContent: VaccineContent? = null
    // The request to repeat once a refreshed token arrives
    private var lastRequest: (() -> Unit)? = null

    /**
     * Latest application from the server. It drives isSecondDose, the date picker's limits and the
     * application evidence update.
     */
    private var lastApplication: Application? = null
    /**
     * Boosters as received; the last entry gets any booster evidence.
     */
    private var boosters: List<BoosterVaccine> = listOf()
    /**
     * Day count from the authorization check, passed to the booster date picker.
     */
    private var daysForBoosterApplication: Int? = null
    // "vaccine" registers a dose, "booster" a booster; "place"/"type" tell which pop-up is open
    private var formMode = "vaccine"
    private var selecting: String? = null
    /**
     * Filled by the first places response and then reused, so later taps reopen the pop-up without
     * a request.
     */
    private var placesAdapter: VaccinationAdapter? = null
    private var typesAdapter: VaccinationAdapter? = null
    /**
     * Types behind the open types pop-up; a clicked row position indexes this list.
     */
    private var types: List<VaccineType> = listOf()
    /**
     * Holds a listed place description, text the user typed, or "Unknown" in booster mode.
     */
    private var placeSelected: String? = null
    private var typeSelected: VaccineType? = null
    private var dateSelected: String? = null
    /**
     * Base64 image for the form, without line breaks.
     */
    private var evidence: String? = null
    // "form", "application" or "booster": what the picked image is for
    private var evidenceFor = "form"

    /**
     * Only the "vaccination" result, and only while the view exists, fills the labels and starts
     * the request chain.
     */
    private val dbUtils: DatabaseUtils.LanguageListener = object : DatabaseUtils.LanguageListener {
        override fun onFinishedinsertContent(flag: Boolean) {
        }

        override fun onFinishedGetContent(content: Any?, finished: String?) {
            if (finished == "vaccination" && view != null) {
                vaccinationContent = content as VaccineContent?
                setLabels()
                request { presenter.checkAuthorization(AppData.shared.employeeId?.toInt()) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activityParent = activity as AppCompatActivity
        return inflater.inflate(R.layout.fragment_vaccination_fmnt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun initViews() {
        progressUtils = ProgressUtils(activityParent)
        activityParent.findViewById<TextView>(R.id.toolbar_title)?.text = AppData.shared.appContent?.vaccinesTitle
        val root = requireView()
        root.findViewById<LinearLayout>(R.id.vaccination_place_layout).setOnSingleClickListener {
            selecting = "place"
            // Places are fetched once; after that the cached adapter is shown with the current
            // choice.
            if (placesAdapter == null) request { presenter.getVaccinationPlaces() } else showOptions(placesAdapter, placeSelected, true)
        }
        root.findViewById<LinearLayout>(R.id.vaccine_type_layout).setOnSingleClickListener {
            selecting = "type"
            // Boosters list all types, and a dose lists the chosen place's types. With no place
            // chosen, the tap does nothing.
            when {
                formMode == "booster" -> request { presenter.getAllVaccinationTypes() }
                placeSelected != null -> request { presenter.getVaccinationTypes(placeSelected) }
            }
        }
        root.findViewById<LinearLayout>(R.id.vaccination_date_layout).setOnSingleClickListener { selectDate() }
        root.findViewById<LinearLayout>(R.id.vaccination_evidence_layout).setOnSingleClickListener { pickEvidence("form") }
        root.findViewById<Button>(R.id.btn_register_vaccine).setOnSingleClickListener { confirm(it) }
        root.findViewById<Button>(R.id.btn_add_booster).setOnSingleClickListener { showForm("booster") }
        root.findViewById<Button>(R.id.btn_add_certificate).setOnSingleClickListener { pickEvidence("application") }
        root.findViewById<Button>(R.id.btn_booster_certificate).setOnSingleClickListener { pickEvidence("booster") }
        root.findViewById<Button>(R.id.btn_schedule_appointment).setOnSingleClickListener {
            it.findNavController().navigate(R.id.vaccinationScheduleFmnt)
        }
        // Content loads asynchronously; everything that comes from the server starts from its
        // callback.
        dbUtils.startGetVaccinationContent(BaseApplication.room, AppData.shared.language)
    }

    private fun setLabels() {
        val root = requireView()
        root.findViewById<TextView>(R.id.lbl_vaccination_title).text = vaccinationContent?.addYourVaccines
        root.findViewById<TextView>(R.id.lbl_vaccination_place_title).text = vaccinationContent?.vaccinationPlace
        root.findViewById<TextView>(R.id.lbl_vaccine_type_title).text = vaccinationContent?.vaccineType
        root.findViewById<TextView>(R.id.lbl_vaccination_date_title).text = AppData.shared.commonContent?.dateLabel
        root.findViewById<TextView>(R.id.lbl_vaccination_evidence_title).text = AppData.shared.commonContent?.evidence
        vaccinationContent?.registerApplicationLabel?.let { root.findViewById<Button>(R.id.btn_register_vaccine).text = it }
        vaccinationContent?.addBoosterShot?.let { root.findViewById<Button>(R.id.btn_add_booster).text = it }
        vaccinationContent?.addVaccinationCertificate?.let {
            root.findViewById<Button>(R.id.btn_add_certificate).text = it
            root.findViewById<Button>(R.id.btn_booster_certificate).text = it
        }
        vaccinationContent?.scheduleAppoimentLabel?.let { root.findViewById<Button>(R.id.btn_schedule_appointment).text = it }
    }

    // Runs a presenter request when online and keeps it for a repeat after a token refresh
    private fun request(call: () -> Unit) {
        // Stored before the online check, so a request skipped while offline is the one a later
        // refresh replays.
        lastRequest = call
        if (Utilities.isOnline(activityParent)) call() else Utilities.showMessageNoInternet(activityParent)
    }

    private fun showForm(mode: String) {
        formMode = mode
        // Boosters have no place choice. The fixed "Unknown" fills placeSelected and the place row
        // is hidden, so checkRegisterButton's place test still passes.
        placeSelected = if (mode == "booster") "Unknown" else null
        typeSelected = null
        dateSelected = null
        evidence = null
        // Drops the file name left by an earlier pick.
        AppData.shared.nameEvidence = null
        val root = requireView()
        root.findViewById<LinearLayout>(R.id.register_vaccine_layout).visibility = View.VISIBLE
        root.findViewById<LinearLayout>(R.id.vaccination_place_layout).visibility = if (mode == "booster") View.GONE else View.VISIBLE
        root.findViewById<TextView>(R.id.lbl_vaccination_place_content).text = getString(R.string.vaccination_select)
        root.findViewById<TextView>(R.id.lbl_vaccine_type_content).text = getString(R.string.vaccination_select)
        root.findViewById<TextView>(R.id.lbl_vaccination_date_content).text = getString(R.string.vaccination_select)
        root.findViewById<TextView>(R.id.lbl_vaccination_evidence_content).text = getString(R.string.vaccination_select)
        checkRegisterButton()
    }

    private fun checkRegisterButton() {
        // Evidence is optional; place, type and date are all required.
        val enabled = placeSelected != null && typeSelected != null && dateSelected != null
        val button = requireView().findViewById<Button>(R.id.btn_register_vaccine)
        button.isEnabled = enabled
        button.background = activityParent.getDrawable(if (enabled) R.drawable.btn_burple else R.drawable.btn_burple_disabled)
    }

    private fun showOptions(adapter: VaccinationAdapter?, current: String?, freeSelection: Boolean) {
        VaccinationPlacesPopUpComponent(activityParent, this, adapter, vaccinationContent, current, freeSelection)
            .display(requireView())
    }

    // A second dose is the next application of a scheme the last dose left unfinished
    private fun isSecondDose(): Boolean {
        val required = lastApplication?.vaccineEmployee?.vaccineApplicationPlace?.vaccineType?.numberDosis
        // Example: application number 1 of a type with numberDosis 2 gives true. Number 2, a
        // one-dose type or booster mode gives false.
        return formMode == "vaccine" && lastApplication?.applicationNumber == 1 && required == 2
    }

    /**
     * The server date is parsed with the language's pattern, e.g. "03-04-2021" is 4 March in "en"
     * and 3 April otherwise.
     */
    private fun lastApplicationDate() = DateUtils.getDateFromString(lastApplication?.applicationDate,
        if (AppData.shared.language == "en") "MM-dd-yyyy" else "dd-MM-yyyy")

    private fun selectDate() {
        val lastDate = lastApplicationDate()
        val period = lastApplication?.vaccineEmployee?.vaccineApplicationPlace?.vaccineType?.applicationPeriod
        // A booster picker gets the last application date and daysForBoosterApplication; a
        // second-dose picker gets that date and the type's applicationPeriod. If any of these
        // values is missing, the "saveownvaccine" picker is used.
        val datePicker = when {
            formMode == "booster" && lastDate != null && daysForBoosterApplication != null ->
                DatePickerComponent("saveboostervaccine", lastDate, daysForBoosterApplication)
            isSecondDose() && lastDate != null && period != null -> DatePickerComponent("saveseconddose", lastDate, period)
            else -> DatePickerComponent("saveownvaccine")
        }
        datePicker.show(activityParent, this)
    }

    private fun confirm(view: View) {
        // The dose number is "2" only for a second dose. The pop-up reports save to onClick as
        // position -5.
        val details = VaccineToSave(dateSelected, placeSelected, typeSelected?.name,
            if (isSecondDose()) "2" else "1", null, typeSelected?.numberDosis, typeSelected?.id, evidence)
        VaccinationConfirmationComponent(activityParent, this, details, view, vaccinationContent, isSecondDose()).display(view)
    }

    // The application date is kept in the language's own format, as the applications are read back
    private fun applicationDate(): String? = dateSelected?.let {
        if (AppData.shared.language == "en") DateUtils.convertDateOtherFormatEN(it) else DateUtils.convertDateOtherFormat(it)
    }

    private fun save() {
        val idEmployee = AppData.shared.employeeId?.toString()
        if (formMode == "booster") {
            val booster = RequestSaveBoosterVaccine()
            booster.applicationDate = applicationDate()
            booster.evidence = evidence
            // The file name goes out only together with evidence.
            booster.evidenceFileName = if (evidence != null) AppData.shared.nameEvidence else null
            booster.idVaccineType = typeSelected?.id
            request { presenter.saveBoosterVaccine(idEmployee, booster) }
        } else {
            val vaccine = RequestSaveVaccine()
            vaccine.applicationDate = applicationDate()
            // Any dose that is not a second dose is recorded as the first.
            vaccine.applicationNumber = if (isSecondDose()) 2 else 1
            vaccine.applicationPlaceName = placeSelected
            vaccine.evidence = evidence
            vaccine.idVaccineType = typeSelected?.id
            vaccine.requiredApplications = typeSelected?.numberDosis
            request { presenter.saveVaccineApplication(idEmployee, vaccine) }
        }
    }

    private fun pickEvidence(target: String) {
        // onActivityResult reads this to decide where the image goes.
        evidenceFor = target
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(Intent.createChooser(intent, getString(R.string.vaccination_select_an_image)), PICK_IMAGE_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, another request code, a missing URI or an unreadable image all end
        // here without a message.
        if (resultCode != AppCompatActivity.RESULT_OK || requestCode != PICK_IMAGE_REQUEST) return
        val uri = data?.data ?: return
        val bitmap: Bitmap = try {
            MediaStore.Images.Media.getBitmap(activityParent.contentResolver, uri)
        } catch (e: Exception) {
            null
        } ?: return
        // Line breaks are stripped from the Base64 text before it is used.
        val image = ImageUtils.encoder(bitmap).replace("\n", "").replace("\r", "")
        // For example, a last path segment "photo" becomes "photo.jpg".
        AppData.shared.nameEvidence = "${uri.lastPathSegment}.jpg"
        val idEmployee = AppData.shared.employeeId
        when (evidenceFor) {
            "application" -> {
                // Replaces the evidence of the last application, identified by its id, number and
                // vaccine type.
                val update = RequestUpdateVaccineEvidence()
                update.applicationNumber = lastApplication?.applicationNumber
                update.idVaccineType = lastApplication?.vaccineEmployee?.vaccineApplicationPlace?.vaccineType?.id
                update.idEmployee = idEmployee?.toInt()
                update.evidence = image
                request { presenter.updateVaccineEvidence(lastApplication?.id, update) }
            }
            "booster" -> {
                // Attaches the image to the last booster in the list; with no boosters the id is
                // null.
                val update = RequestSaveEvidenceBoosterVaccine()
                update.evidence = image
                update.idEmployee = idEmployee?.toString()
                request { presenter.updateBoosterVaccineEvidence(boosters.lastOrNull()?.idBoosterVaccine, update) }
            }
            else -> {
                // For the form, the image waits for save and only its name is shown.
                evidence = image
                requireView().findViewById<TextView>(R.id.lbl_vaccination_evidence_content).text = AppData.shared.nameEvidence
            }
        }
    }

    /**
     * Positions -5 (save) and -4 (cancel) come from the confirmation pop-up, -3 is a place typed in
     * the places pop-up, any other is the row chosen in the open pop-up.
     */
    override fun onClick(vista: View, posicion: Int) {
        // -5 and -4 are checked before selecting, so confirmation clicks never change a choice.
        when {
            posicion == -5 -> save()
            posicion == -4 -> { }
            selecting == "place" -> {
                // -3 reads the typed text from the clicked view; any other position reads the
                // row's description. A new place drops the chosen type, since the types depend on
                // the place.
                placeSelected = if (posicion == -3) vista.findViewById<TextView>(R.id.lbl_place_vaccination_description).text.toString()
                    else placesAdapter?.items?.get(posicion)?.placeDescription
                typeSelected = null
                typesAdapter = null
                requireView().findViewById<TextView>(R.id.lbl_vaccination_place_content).text = placeSelected
                requireView().findViewById<TextView>(R.id.lbl_vaccine_type_content).text = getString(R.string.vaccination_select)
            }
            selecting == "type" -> {
                // getOrNull turns an out-of-range position into no type, which keeps the button
                // disabled.
                typeSelected = types.getOrNull(posicion)
                requireView().findViewById<TextView>(R.id.lbl_vaccine_type_content).text = typeSelected?.name
            }
        }
        // Runs after every click, cancel included.
        checkRegisterButton()
    }

    override fun onAccept(response: Any) {
        // The picker's value is stored unconverted; only the label shows it converted, with dashes
        // turned into slashes.
        dateSelected = response.toString()
        requireView().findViewById<TextView>(R.id.lbl_vaccination_date_content).text =
            (if (AppData.shared.language == "en") DateUtils.convertDateOtherFormatEN(dateSelected) else DateUtils.convertDateOtherFormat(dateSelected)).replace("-", "/")
        checkRegisterButton()
    }

    override fun onAcceptReturned(response: Any) {
    }

    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        if (response != null) {
            // Each token field is stored only when present and not the literal "null", so a
            // partial response keeps the earlier values.
            if (!response.idToken.isNullOrEmpty() && response.idToken != "null") TokenManager.setTokenAuth(response.idToken)
            if (!response.accessToken.isNullOrEmpty() && response.accessToken != "null") CryptoUtils.saveData("tokenAccess", response.accessToken)
            if (response.expiresIn != null) SharedPreferencesUtils.setProfileData("expiresIn", response.expiresIn.toString())
            if (!response.tokenType.isNullOrEmpty() && response.tokenType != "null") SharedPreferencesUtils.setProfileData("tokenType", response.tokenType)
            // Replaying through request applies the online check again and resumes the chain from
            // the failed call.
            lastRequest?.let { request(it) }
        }
    }

    override fun onFinishedGetVaccinationPlaces(response: RequestGetVaccinationPlaces?) {
        // Every row starts unselected; a null response gives an empty list.
        placesAdapter = VaccinationAdapter(activityParent, response?.data?.map { VaccinationPlace(it, false) } ?: listOf(), this, true)
        showOptions(placesAdapter, placeSelected, true)
    }

    override fun onFinishedGetVaccinationTypes(response: RequestGetVaccinationTypes?) {
        types = response?.data ?: listOf()
        // Rows are built from types in order, so a clicked position indexes types directly.
        typesAdapter = VaccinationAdapter(activityParent, types.map { VaccinationPlace(it.name, false) }, this, true)
        showOptions(typesAdapter, typeSelected?.name, false)
    }

    override fun onFinishedGetAllVaccinationTypes(response: RequestGetVaccinationTypes?) {
        onFinishedGetVaccinationTypes(response)
    }

    override fun onFinishedGetAllVaccinationApplications(response: RequestGetVaccinationApplications?) {
    }

    override fun onFinishedGetVaccinationApplications(response: RequestGetVaccinationApplications?) {
        // Callbacks can arrive after the view is gone. They then stop here, which also ends the
        // chain.
        if (view == null) return
        lastApplication = response?.data
        val text = requireView().findViewById<TextView>(R.id.lbl_vaccination_applications)
        val application = lastApplication
        if (application != null) {
            val type = application.vaccineEmployee?.vaccineApplicationPlace?.vaccineType
            // otherPlace takes precedence over the registered place name.
            val place = application.vaccineEmployee?.otherPlace ?: application.vaccineEmployee?.vaccineApplicationPlace?.name
            // For example, number 1, numberDosis 2 and no stepper label show "1 / 2", and
            // "03-04-2021" shows as "03/04/2021".
            text.text = "${type?.name} · ${application.applicationNumber} ${AppData.shared.commonContent?.radialStepperOfCommonLabel ?: "/"} ${type?.numberDosis} · ${application.applicationDate?.replace("-", "/")} · $place"
        } else {
            text.text = AppData.shared.commonContent?.noDataToShow ?: getString(R.string.vaccination_no_applications)
        }
        // The certificate button appears only when there is an application to attach it to.
        requireView().findViewById<Button>(R.id.btn_add_certificate).visibility = if (application != null) View.VISIBLE else View.GONE
        request { presenter.getEmployeeBoosterVaccines(AppData.shared.employeeId?.toString()) }
    }

    override fun onFinishedSavedVaccineApplication() {
        if (view == null) return
        requireView().findViewById<LinearLayout>(R.id.register_vaccine_layout).visibility = View.GONE
        // Restarts the chain at the authorization check, since a new dose can change what the user
        // may do next.
        request { presenter.checkAuthorization(AppData.shared.employeeId?.toInt()) }
    }

    override fun onFinishedSavedBoosterVaccine() {
        if (view == null) return
        requireView().findViewById<LinearLayout>(R.id.register_vaccine_layout).visibility = View.GONE
        request { presenter.getEmployeeBoosterVaccines(AppData.shared.employeeId?.toString()) }
    }

    override fun onFinishedUpdateVaccineEvidence() {
        request { presenter.getVaccinationApplications(AppData.shared.employeeId?.toString()) }
    }

    override fun onFinishedCheckAuthorization(response: ResponseCheckAuthorization?) {
        if (view == null) return
        val auth = response?.data
        daysForBoosterApplication = auth?.reinforcementAuthorization?.daysForBoosterApplication
        val root = requireView()
        root.findViewById<Button>(R.id.btn_schedule_appointment).visibility = if (auth?.scheduleVaccineAuth?.canDo == true) View.VISIBLE else View.GONE
        root.findViewById<Button>(R.id.btn_add_booster).visibility = if (auth?.reinforcementAuthorization?.canDo == true) View.VISIBLE else View.GONE
        // Reasons from whichever of the three authorizations are present are joined one per line;
        // missing ones are skipped.
        root.findViewById<TextView>(R.id.lbl_vaccination_reasons).text = listOfNotNull(auth?.saveVaccineAuth, auth?.scheduleVaccineAuth,
            auth?.reinforcementAuthorization).flatMap { it.reasons ?: listOf() }.joinToString("\n")
        // showForm is called only when saving is authorized, which also resets any earlier
        // choices.
        if (auth?.saveVaccineAuth?.canDo == true) showForm("vaccine")
        request { presenter.getVaccinationApplications(AppData.shared.employeeId?.toString()) }
    }

    override fun onFinishedGetLastReservationScheduleByUser(response: RequestGetLastScheduleReservationByUser?) {
        if (view == null) return
        val reservation = response?.data
        // Without a reservation the text is cleared.
        requireView().findViewById<TextView>(R.id.lbl_vaccination_reservation).text = if (reservation != null)
            "${vaccinationContent?.scheduledDateLabel ?: ""} ${reservation.startDate} · ${reservation.vaccineModuleSchedule?.vaccineModules?.name}" else ""
    }

    override fun onFinishedGetEmployeeBoosterVaccines(response: ResponseGetEmployeeBoosterVaccines?) {
        if (view == null) return
        boosters = response?.data ?: listOf()
        requireView().findViewById<TextView>(R.id.lbl_vaccination_boosters).text =
            boosters.joinToString("\n") { "${vaccinationContent?.boosterShot ?: ""} ${it.vaccineName} · ${it.applicationDate}" }
        // The booster certificate button needs at least one booster.
        requireView().findViewById<Button>(R.id.btn_booster_certificate).visibility = if (boosters.isNotEmpty()) View.VISIBLE else View.GONE
        // Last step of the chain started by checkAuthorization.
        request { presenter.getLastReservationByUser(AppData.shared.employeeId?.toInt()) }
    }

    override fun onFinishedUpdateBoosterVaccineEvidence(response: RespAdd?) {
        request { presenter.getEmployeeBoosterVaccines(AppData.shared.employeeId?.toString()) }
    }

    override fun onResponseFailure(throwable: Throwable?) {
        // A failure while online shows the retry message; a failure while offline shows the
        // no-internet message.
        if (Utilities.isOnline(activityParent)) {
            PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.pleaseTryAgainLabel.toString(), "red")
        } else {
            Utilities.showMessageNoInternet(activityParent)
        }
    }

    override fun onResponseMessage(t: Int?) {
        // A 401 for a federated profile refreshes the token; every other status goes through
        // onResponseFailure.
        if (t == 401 && SharedPreferencesUtils.getProfileData("isFederated").toBoolean()) {
            presenter.refreshToken()
        } else {
            onResponseFailure(null)
        }
    }

    override fun showProgress() {
        progressUtils.showProgress()
    }

    override fun hideProgress() {
        progressUtils.dismissProgress()
    }

    companion object {
        /**
         * Request code sent with the image chooser and matched in onActivityResult.
         */
        private const val PICK_IMAGE_REQUEST = 1
    }
}
