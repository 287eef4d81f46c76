/*
 * Shows an editable employee profile (names, gender, pregnancy, birth date or birth year, phone
 * with country code, preferred language, public transport frequency and, for one tenant, a
 * WhatsApp questionnaire option) and sends it through the presenter when Next is tapped.
 * onViewCreated calls initViews, which copies the saved values from AppData.shared into private
 * fields, wires the view listeners, starts the local content loads and asks the presenter for the
 * dynamic questionnaire and the area code catalog. Localized labels and spinner contents arrive
 * later through the dbUtils listener, and presenter results come back through the
 * ProfileContract.View overrides. Every edit calls isCompleted, which alone decides whether Next
 * is clickable. whoCallMe records the last presenter request, so a 401 answer can re-authenticate
 * and recall() can repeat that request.
 */
package com.braravia.resilient.digital.modules.questionnaire.profile

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.CheckBoxViewCellAdtr
import com.braravia.resilient.digital.adapters.Row
import com.braravia.resilient.digital.components.DatePickerComponent
import com.braravia.resilient.digital.components.ProgressStepsCircular
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.interfaces.IOnBackPressed
import com.braravia.resilient.digital.models.AppContent
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.CatalogAreaCode
import com.braravia.resilient.digital.models.CommonContent
import com.braravia.resilient.digital.models.QuestionnaireContent
import com.braravia.resilient.digital.models.RequestEmployeeProfile
import com.braravia.resilient.digital.models.RequestGetCatalogAreaCode
import com.braravia.resilient.digital.models.RespServiceEmployeeDetails
import com.braravia.resilient.digital.models.RespServiceGetQuestionnaireDynamic
import com.braravia.resilient.digital.models.RespServiceGetStrings
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.ActivityUtils
import com.braravia.resilient.digital.utilities.BaseContextWrapper
import com.braravia.resilient.digital.utilities.Cognito
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.DateUtils
import com.braravia.resilient.digital.utilities.ImageUtils
import com.braravia.resilient.digital.utilities.PermissionUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.Utilities
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils

import java.io.IOException
import java.util.Date
import java.util.Locale

/**
 * Acts as the presenter's view, as the row click target of the transport list, as the date
 * picker's callback, as the shared listener of all three spinners and as the login callback used
 * after a 401 answer.
 */
class ProfileFmnt : Fragment(), ProfileContract.View, ClickListener, DialogCallback,
    AdapterView.OnItemSelectedListener, CognitoCallback, IOnBackPressed {

    /**
     * Built together with the fragment and given this fragment as its view, so every network or
     * database result comes back to the overrides below.
     */
    private val presenter: ProfileContract.Presenter = ProfilePresenter(this)
    /**
     * Late-initialized and assigned by setBaseContextWrapper or by a language spinner selection
     * before it is used.
     */
    private lateinit var baseContextWrapper: BaseContextWrapper
    /**
     * Assigned in onCreateView, so it can only be read once the view has been created.
     */
    private lateinit var activityParent: AppCompatActivity
    private var idEmployee: Long? = null
    private var username: String? = ""
    /**
     * Numeric language code 1 to 4 for en, es, fr and pt. It is sent as bodyUpdateProfile.language
     * and mapped back to a language tag when Next is tapped.
     */
    private var language: Int? = null
    /**
     * Holds the displayed localized gender label, not a code. The Next handler turns it into "M"
     * or "F" by comparing it with the current male label.
     */
    private var gender: String? = ""
    private var age: String? = ""
    private var firstName: String? = ""
    private var lastName: String? = ""
    private var secondLastName: String? = ""
    /**
     * Local part of the stored phone number with the country digits removed, filled by
     * setCountryCode.
     */
    private var phone: String = ""
    /**
     * Full birth date in the yyyy-MM-dd form that the date click handler parses. It is used by
     * tenants other than "braravia".
     */
    private var birthDate: String? = ""
    private var birthDateViewFormat: String? = ""
    /**
     * Birth year as text, used only by tenant "braravia". It can hold the text "null", which every
     * check here treats as missing.
     */
    private var birthYear: String? = null
    private var birthYearViewFormat: String? = ""
    /**
     * Null means the box was never touched, and the Next handler stores it as false.
     */
    private var pregnancyStatusFlag: Boolean? = null
    private var photo: String? = null
    /**
     * Holds one of the keys "pEveryday", "pOncePerWeek", "pOncePerMonth" or "pNever" set by
     * onClick. While it is null, validateGenderAndCheckBox keeps completed false.
     */
    private var publicMobilityFrequency: String? = null
    private var adapter: CheckBoxViewCellAdtr? = null
    /**
     * Collects the request fields as the user edits. The same object is resent by recall after a
     * re-login.
     */
    private var bodyUpdateProfile: RequestEmployeeProfile = RequestEmployeeProfile()
    /**
     * Names the last presenter request ("updateEmployeeProfile", "getCatalogAreaCode" or
     * "getQuestionnaireDynamic"), and recall switches on it.
     */
    private var whoCallMe: String? = null
    private var spinnerLanguages: Spinner? = null
    private var spinnerCountryCodes: Spinner? = null
    private var spinnerGenders: Spinner? = null
    /**
     * Set by validateGenderAndCheckBox and read by isCompleted. Next can only become clickable
     * while it is true.
     */
    private var completed: Boolean = true
    private var completedLanguage: Boolean = true
    /**
     * True only for tenant "sigma" when its stored hqcountry contains "Costa Rica". It hides the
     * pregnancy row, changes the progress totals and selects other navigation actions after
     * saving.
     */
    private var costaRicaFlow: Boolean = false
    var questionnaireContent: QuestionnaireContent? = null
    private var toolBarTitle: TextView? = null
    /**
     * Row order must match the indices 0 to 3 used when restoring a saved frequency.
     */
    private var pubTransportFreqOptions: MutableList<Row> = mutableListOf()
    /**
     * Position i here is position i in the phone code spinner and key i in hashMapCountryCodes, so
     * these three must be rebuilt together.
     */
    private var listAreaCode: MutableList<CatalogAreaCode> = mutableListOf()
    private var genders: Array<String> = arrayOf()
    /**
     * Last parsed birth value, passed to the picker as its starting date. When the parse is
     * skipped it keeps its earlier value, which starts as null.
     */
    private var currentTime: Date? = null
    private var languages: Array<String> = arrayOf()
    private var countryCode: String? = null
    /**
     * Selected area code row. It supplies minPhoneLength and maxPhoneLength for the phone checks,
     * and while it is null isCompleted keeps Next disabled.
     */
    private var userDataCountryCode: CatalogAreaCode? = null
    private var progressStepsCircular: ProgressStepsCircular? = null
    var quizConfirmationDate: List<Int> = mutableListOf()
    lateinit var progressUtils: ProgressUtils
    /**
     * Receives content loaded from the local database in the current language. Loads are started
     * by initViews, onFinishedGetStrings and the language spinner, so this listener can run
     * several times.
     */
    val dbUtils: DatabaseUtils.LanguageListener = object : DatabaseUtils.LanguageListener {
        override fun onFinishedGetContent(content: Any?, finished: String?) {
            // The tag picks the branch, and each cast assumes the content object matches its tag.
            when (finished) {
                "app" -> {
                    AppData.shared.appContent = content as AppContent
                }

                "questionnaire" -> {
                    // The questionnaire branch relabels every field, rebuilds the option lists and
                    // spinner adapters, and then restores the language, gender and transport
                    // selections from AppData.shared.
                    questionnaireContent = content as QuestionnaireContent
                    toolBarTitle?.text = questionnaireContent?.pMyProfileLabel
                    requireView().findViewById<TextView>(R.id.titleFld)?.text =
                        questionnaireContent?.pPersonalInformationLabel
                    requireView().findViewById<Button>(R.id.button_upload_photo)?.text =
                        questionnaireContent?.pUploadPictureLabel
                    requireView().findViewById<EditText>(R.id.firstNameFld)?.hint =
                        "${questionnaireContent?.pNameLabel}:*"
                    requireView().findViewById<EditText>(R.id.lastNameFld)?.hint =
                        "${questionnaireContent?.pLastNameLabel}:*"
                    requireView().findViewById<EditText>(R.id.profileSecondLastNameFld)?.hint =
                        "${questionnaireContent?.pSecondLastNameLabel}:*"
                    requireView().findViewById<TextView>(R.id.lbl_gender_title)?.text =
                        questionnaireContent?.pGenderLabel
                    // Tenant "braravia" labels this field as a birth year and the others as a full
                    // date, matching the split in initViews.
                    if (SharedPreferencesUtils.getProfileData("tenantId") != "braravia") {
                        requireView().findViewById<TextView>(R.id.lblb_date_of_birth_title)?.text =
                            questionnaireContent?.pDateOfBirthLabel
                    } else {
                        requireView().findViewById<TextView>(R.id.lblb_date_of_birth_title)?.text =
                            questionnaireContent?.birthYear
                    }
                    requireView().findViewById<TextInputEditText>(R.id.phoneFld)?.hint =
                        "${questionnaireContent?.pContactNumberLabel}:*"
                    requireView().findViewById<TextInputLayout>(R.id.layout_phone_number_profile)?.hint =
                        "${questionnaireContent?.pContactNumberLabel}:*"
                    requireView().findViewById<TextView>(R.id.lbl_language_title)?.hint =
                        "${questionnaireContent?.pPreferedLanguageLabel}:*"
                    requireView().findViewById<TextView>(R.id.input_language)?.hint =
                        "${questionnaireContent?.pPreferedLanguageLabel}:*"
                    requireView().findViewById<TextView>(R.id.lbl_pregnant_title)?.text =
                        questionnaireContent?.pIsPregnantLabel
                    requireView().findViewById<TextView>(R.id.subTitle2Fld)?.text =
                        questionnaireContent?.pPublicTransportationLabel
                    requireView().findViewById<TextView>(R.id.subTitleFld)?.text =
                        "* ${questionnaireContent?.requiredFieldsLabnel}"
                    requireView().findViewById<TextView>(R.id.lbl_whatsapp_questionnaire).text =
                        questionnaireContent?.pQuestionnaireOnWhatsappLabel
                    requireView().findViewById<TextView>(R.id.lbl_country).text =
                        questionnaireContent?.countryLabel
                    // Rows start unselected and are rebuilt on each load, so a selection is only
                    // kept if publicMobilityFrequency restores it below.
                    pubTransportFreqOptions = mutableListOf(
                        Row("${questionnaireContent?.pEverydayLabel}", false),
                        Row("${questionnaireContent?.pOncePerWeekLabel}", false),
                        Row("${questionnaireContent?.pOncePerMonthLabel}", false),
                        Row("${questionnaireContent?.pNeverLabel}", false)
                    )
                    // Index 0 is male and index 1 is female. setSelection calls and the position
                    // == 1 check in onItemSelected depend on this order.
                    genders = arrayOf(
                        "${questionnaireContent?.pMaleOptionLabel}",
                        "${questionnaireContent?.pFemaleOptionLabel}"
                    )
                    // Index plus one gives the language code. For example, French is index 2, so
                    // its code is 3.
                    languages = arrayOf(
                        "${questionnaireContent?.pEnglishOptionLabel}",
                        "${questionnaireContent?.pSpanishOptionLabel}",
                        "${questionnaireContent?.pFrenchOptionLabel}",
                        "${questionnaireContent?.pPortugueseOptionLabel}"
                    )

                    // Replacing the adapters resets the spinner selection, which is why the
                    // setSelection calls below have to follow.
                    val adapterSpinnerGenders = ArrayAdapter(
                        requireContext(), android.R.layout.simple_spinner_item, genders
                    )
                    val adapterSpinnerLanguages = ArrayAdapter(
                        requireContext(), android.R.layout.simple_spinner_item, languages
                    )
                    spinnerGenders?.adapter = adapterSpinnerGenders
                    spinnerLanguages?.adapter = adapterSpinnerLanguages

                    // Preselect the stored language
                    if (AppData.shared.language != null) {
                        // For example, a stored "fr" gives language 3, shows the French label and
                        // selects spinner position 2. An unknown tag changes none of these, but
                        // the text view is still hidden.
                        specificDeviceLanguage = AppData.shared.language
                        // Selecting here reaches onItemSelected. There, a label equal to
                        // lastLanguageSelected is ignored, so a reload stops once the label text
                        // stops changing.
                        when (AppData.shared.language) {
                            "en" -> {
                                language = 1
                                requireView().findViewById<TextView>(R.id.input_language).text =
                                    questionnaireContent?.pEnglishOptionLabel
                                spinnerLanguages?.setSelection(0)
                            }

                            "es" -> {
                                language = 2
                                requireView().findViewById<TextView>(R.id.input_language).text =
                                    questionnaireContent?.pSpanishOptionLabel
                                spinnerLanguages?.setSelection(1)
                            }

                            "fr" -> {
                                language = 3
                                requireView().findViewById<TextView>(R.id.input_language).text =
                                    questionnaireContent?.pFrenchOptionLabel
                                spinnerLanguages?.setSelection(2)
                            }

                            "pt" -> {
                                language = 4
                                requireView().findViewById<TextView>(R.id.input_language).text =
                                    questionnaireContent?.pPortugueseOptionLabel
                                spinnerLanguages?.setSelection(3)
                            }
                        }
                        // Once the spinner shows a value, the plain text view is hidden. Without a
                        // stored language it stays visible and the fragment falls back to "en".
                        requireView().findViewById<TextView>(R.id.input_language).visibility =
                            View.GONE
                    } else {
                        specificDeviceLanguage = "en"
                        requireView().findViewById<TextView>(R.id.input_language).visibility =
                            View.VISIBLE
                    }

                    // Set gender
                    if (AppData.shared.gender != "") {
                        // The stored value is a code. "F" selects female and restores the
                        // pregnancy box, and any other non-empty value is treated as male.
                        if (AppData.shared.gender == "F") {
                            gender = "${questionnaireContent?.pFemaleOptionLabel}"
                            requireView().findViewById<TextView>(R.id.genderFld).text = gender
                            requireView().findViewById<TextView>(R.id.genderFld).visibility =
                                View.GONE
                            spinnerGenders?.setSelection(1)

                            // Set isPregnant
                            if (AppData.shared.pregnancyStatusFlag != null) {
                                if (AppData.shared.pregnancyStatusFlag == true) {
                                    requireView().findViewById<CheckBox>(R.id.isPregnant)?.isChecked =
                                        true
                                    pregnancyStatusFlag = true
                                } else {
                                    requireView().findViewById<CheckBox>(R.id.isPregnant)?.isChecked =
                                        false
                                    pregnancyStatusFlag = false
                                }
                            }
                        } else {
                            // In the male branch the pregnancy box is cleared and disabled, and
                            // the flag is forced to false.
                            gender = "${questionnaireContent?.pMaleOptionLabel}"
                            requireView().findViewById<TextView>(R.id.genderFld).text = gender
                            requireView().findViewById<CheckBox>(R.id.isPregnant)?.isChecked =
                                false
                            requireView().findViewById<CheckBox>(R.id.isPregnant)?.isClickable =
                                false
                            requireView().findViewById<CheckBox>(R.id.isPregnant)?.isEnabled =
                                false
                            pregnancyStatusFlag = false
                            requireView().findViewById<TextView>(R.id.genderFld).visibility =
                                View.GONE
                            spinnerGenders?.setSelection(0)
                        }
                    } else {
                        requireView().findViewById<TextView>(R.id.genderFld).visibility =
                            View.VISIBLE
                    }

                    // The adapter gets this fragment as its click listener, so row taps reach
                    // onClick.
                    adapter = CheckBoxViewCellAdtr(
                        requireActivity(), pubTransportFreqOptions, "checkbox", this@ProfileFmnt
                    )
                    view?.findViewById<RecyclerView>(R.id.transportTbl)?.adapter = adapter
                    view?.findViewById<RecyclerView>(R.id.transportTbl)?.layoutManager =
                        LinearLayoutManager(activity)
                    view?.findViewById<RecyclerView>(R.id.transportTbl)?.adapter?.notifyDataSetChanged()
                    // Restores the saved frequency. Any value other than the three named keys,
                    // "pNever" included, selects the last row (index 3).
                    publicMobilityFrequency?.let {
                        when (publicMobilityFrequency) {
                            "pEveryday" -> {
                                adapter?.items?.get(0)?.selected = true
                            }

                            "pOncePerWeek" -> {
                                adapter?.items?.get(1)?.selected = true
                            }

                            "pOncePerMonth" -> {
                                adapter?.items?.get(2)?.selected = true
                            }

                            else -> {
                                adapter?.items?.get(3)?.selected = true
                            }
                        }
                        adapter?.notifyDataSetChanged()
                    }
                }

                "common" -> {
                    // Only the Next label depends on the common content here.
                    AppData.shared.commonContent = content as CommonContent
                    requireView().findViewById<Button>(R.id.profileNextBtn).text =
                        AppData.shared.commonContent?.nextCommonLabel
                }
            }
        }

        override fun onFinishedinsertContent(flag: Boolean) {

        }
    }

    /**
     * The first handled language selection only records the language. Later selections also fetch
     * fresh strings through the presenter.
     */
    private var isFirstTime = true
    private var specificDeviceLanguage: String? = "en"
    /**
     * Label of the last handled language. A selection with the same label text does nothing.
     */
    private var lastLanguageSelected: String? = ""

    /**
     * Maps spinner position to the country digits without the plus sign, for example 0 to "52"
     * when row 0 has numCode "+52".
     */
    private val hashMapCountryCodes = HashMap<Int, String>()
    private val countryCodesList = ArrayList<String>()
    /**
     * Display texts built as isoCode followed by numCode, for example "MX+52".
     */
    private val countryCodesViewList = ArrayList<String>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The view is returned unchanged. Label text, listeners and data are all set later in
        // initViews.
        val view = inflater.inflate(R.layout.fmnt_profile, container, false)
        // Clips the photo to its outline so the loaded image takes the shape of the view's
        // background.
        view.findViewById<ImageView>(R.id.imageView_photo).clipToOutline = true
        // Throws ClassCastException if the host activity is not an AppCompatActivity.
        activityParent = requireActivity() as AppCompatActivity
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before super.onViewCreated. requireView already works here because onCreateView has
        // returned the view.
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Order matters. Tenant checks come first, then the content loads and the copies from
     * AppData.shared, then the listeners. Next is disabled after its listener is attached, and the
     * presenter requests are started last.
     */
    override fun initViews() {
        // The Costa Rica flow is only considered for tenant "sigma". For every other tenant
        // costaRicaFlow stays false.
        if (SharedPreferencesUtils.getProfileData("tenantId") == "sigma") {
            val hqcountry = SharedPreferencesUtils.getProfileData("hqcountry")
            if (hqcountry != null) {
                if (hqcountry.contains("Costa Rica", ignoreCase = true)) {
                    costaRicaFlow = true
                    requireView().findViewById<LinearLayout>(R.id.layout_is_pregnant).visibility =
                        View.GONE
                }
            }
        }
        // Must exist before any presenter callback calls showProgress or hideProgress.
        progressUtils = ProgressUtils(activityParent)

        val btnNext = requireView().findViewById<Button>(R.id.profileNextBtn)
        btnNext.text = AppData.shared.commonContent?.nextCommonLabel

        // These loads report back through dbUtils.onFinishedGetContent. Until then the labels are
        // those of the layout plus the common content already in memory.
        dbUtils.startGetQuestionnaireContent(BaseApplication.room, AppData.shared.language)
        dbUtils.startGetCommonContent(BaseApplication.room, AppData.shared.language)
        dbUtils.startGetAppContent(BaseApplication.room, AppData.shared.language)

        progressStepsCircular = view?.findViewById(R.id.progressStepsCircular)
        // Shows step 1 of 2, or 1 of 1 in the Costa Rica flow, only under MainActivity.
        // onFinishedGetQuestionnaireDynamic may later replace the total.
        if (AppData.shared.activity == "MainActivity") {
            progressStepsCircular?.setup(this.activityParent, 1, 2)
            if(costaRicaFlow){
                progressStepsCircular?.setup(this.activityParent, 1, 1)
            }
        }
        toolBarTitle = activityParent.findViewById(R.id.toolbar_title)
        activityParent.findViewById<View>(R.id.btn_back)?.visibility = View.GONE

        idEmployee = AppData.shared.employeeId
        username = AppData.shared.email
        age = AppData.shared.age
        firstName = AppData.shared.firstName
        lastName = AppData.shared.lastName
        secondLastName = AppData.shared.secondLastName

        // Only tenant "test" sees the WhatsApp option. Every other tenant gets false, which keeps
        // the non-null check in isCompleted satisfied.
        if (SharedPreferencesUtils.getProfileData("tenantId") == "test") {
            requireView().findViewById<CheckBox>(R.id.whatsAppQuestionnaire).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.lbl_whatsapp_questionnaire).visibility =
                View.VISIBLE
            if (AppData.shared.questionnaireOnWhatsapp != null) {
                requireView().findViewById<CheckBox>(R.id.whatsAppQuestionnaire).isChecked =
                    AppData.shared.questionnaireOnWhatsapp!!
            } else {
                AppData.shared.questionnaireOnWhatsapp = false
                requireView().findViewById<CheckBox>(R.id.whatsAppQuestionnaire).isChecked =
                    AppData.shared.questionnaireOnWhatsapp!!
            }
        } else {
            AppData.shared.questionnaireOnWhatsapp = false
            requireView().findViewById<CheckBox>(R.id.whatsAppQuestionnaire).isChecked = false
            requireView().findViewById<CheckBox>(R.id.whatsAppQuestionnaire).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.lbl_whatsapp_questionnaire).visibility =
                View.GONE
        }

        // Tenant "braravia" picks a birth year and opens the picker in "yearDate" mode. Other
        // tenants show and pick a full date in "birthDate" mode.
        if (SharedPreferencesUtils.getProfileData("tenantId") != "braravia") {
            if (AppData.shared.birthDate != null && AppData.shared.birthDate != "") {
                birthDateViewFormat = DateUtils.convertDateOtherFormat(AppData.shared.birthDate!!)
                requireView().findViewById<TextView>(R.id.birthDateFld).text = birthDateViewFormat
            }
            requireView().findViewById<LinearLayout>(R.id.button_add_date_of_birth)
                .setOnSingleClickListener {
                    // The click reads birthDate when it fires, so it sees the value assigned
                    // further down or chosen later. A missing value skips the parse and the picker
                    // opens with the previous currentTime.
                    if(birthDate != null && birthDate != "null" && birthDate != " " && birthDate != ""){
                        currentTime = birthDate?.let { it ->
                            DateUtils.getDateFromString(
                                it,
                                "yyyy-MM-dd"
                            )
                        }
                    }
                    selectDateOfBirth("birthDate", currentTime)
                }
        } else {
            if (AppData.shared.birthYear != null) {
                birthYearViewFormat = AppData.shared.birthYear.toString()
                requireView().findViewById<TextView>(R.id.birthDateFld).text = birthYearViewFormat
            }

            requireView().findViewById<LinearLayout>(R.id.button_add_date_of_birth)
                .setOnSingleClickListener {
                    if(birthYear != null && birthYear != "null" && birthYear != " " && birthYear != ""){
                        // A year is widened to the first of January, for example "1990" becomes
                        // "1990-01-01", so the picker starts in that year.
                        currentTime = birthYear?.let { it ->
                            DateUtils.getDateFromString("$it-01-01",
                                "yyyy-MM-dd"
                            )
                        }
                    }
                    selectDateOfBirth("yearDate", currentTime)
                }
        }

        // Runs before any click can reach the handlers above. If AppData.shared.birthYear is null,
        // Kotlin's toString gives the text "null", which the later checks treat as missing.
        birthDate = AppData.shared.birthDate
        birthYear = AppData.shared.birthYear.toString()
        photo = AppData.shared.photo
        publicMobilityFrequency = AppData.shared.publicMobilityFrequency

        spinnerGenders = view?.findViewById(R.id.spinner_gender)
        spinnerLanguages = view?.findViewById(R.id.spinner_language)
        spinnerCountryCodes = view?.findViewById(R.id.spinner_phone_code)

        // All three spinners share this listener, and onItemSelected tells them apart by
        // parent.id.
        spinnerGenders?.onItemSelectedListener = this
        spinnerLanguages?.onItemSelectedListener = this
        spinnerCountryCodes?.onItemSelectedListener = this

        // When whereGetImageProfile is "endpoint", photo is loaded by Glide as an address,
        // skipping the memory cache. Otherwise it is treated as base64 image data.
        photo?.let {
            if (AppData.shared.whereGetImageProfile == "endpoint") {
                Glide.with(activityParent).load(photo).skipMemoryCache(true)
                    .into(requireView().findViewById<ImageView>(R.id.imageView_photo))
            } else {
                val imageView = requireView().findViewById<ImageView>(R.id.imageView_photo)
                ImageUtils.loadBase64(activityParent, imageView, photo, false)
            }
        }

        requireView().findViewById<EditText>(R.id.firstNameFld).setText(AppData.shared.firstName)
        requireView().findViewById<EditText>(R.id.lastNameFld).setText(AppData.shared.lastName)
        requireView().findViewById<EditText>(R.id.profileSecondLastNameFld)
            .setText(AppData.shared.secondLastName)

        // Without read storage permission only a red message is shown. No permission request is
        // made here.
        requireView().findViewById<Button>(R.id.button_upload_photo).setOnSingleClickListener {
            if (PermissionUtils.isReadExternalStorageGranted(activityParent)) {
                pickImageFromGallery()
            } else {
                PopUpMessage.showMessage(
                    activityParent,
                    "${AppData.shared.commonContent?.turnOnPermissionLabel}",
                    "red"
                )
            }
        }

        // Copies the local state into AppData.shared and bodyUpdateProfile, then saves through the
        // presenter. When offline only the no-internet message appears and nothing is sent.
        view?.findViewById<Button>(R.id.profileNextBtn)?.setOnSingleClickListener {
            if (Utilities.isOnline(activityParent)) {
                // A null flag is stored as false.
                AppData.shared.pregnancyStatus =
                    pregnancyStatusFlag != null && pregnancyStatusFlag == true
                AppData.shared.publicMobilityFrequency = publicMobilityFrequency
                bodyUpdateProfile.photo = photo
                AppData.shared.photo = photo
                bodyUpdateProfile.idEmployee = idEmployee
                bodyUpdateProfile.questionnaireOnWhatsapp =
                    AppData.shared.questionnaireOnWhatsapp
                // The label is compared with the current male label, and any other non-empty label
                // becomes "F". The pregnancy box tint follows the chosen gender.
                if (gender != "" && gender != "null") {
                    if (gender == questionnaireContent?.pMaleOptionLabel) {
                        bodyUpdateProfile.gender = "M"
                        AppData.shared.gender = "M"
                        requireView().findViewById<CheckBox>(R.id.isPregnant)?.buttonTintList =
                            context?.let {
                                ColorStateList.valueOf(
                                    it.getColor(
                                        R.color.lavender
                                    )
                                )
                            }
                    } else {
                        bodyUpdateProfile.gender = "F"
                        AppData.shared.gender = "F"
                        requireView().findViewById<CheckBox>(R.id.isPregnant)?.buttonTintList =
                            context?.let {
                                ColorStateList.valueOf(
                                    it.getColor(
                                        R.color.burple
                                    )
                                )
                            }
                    }
                }

                // Codes 1 to 4 give "en", "es", "fr" and "pt", and any other number gives "en". A
                // null code leaves the stored language unchanged.
                if (language != null) {
                    when (language) {
                        1 -> {
                            AppData.shared.language = "en"
                        }

                        2 -> {
                            AppData.shared.language = "es"
                        }

                        3 -> {
                            AppData.shared.language = "fr"
                        }

                        4 -> {
                            AppData.shared.language = "pt"
                        }

                        else -> {
                            AppData.shared.language = "en"
                        }
                    }
                }

                // Tenant "braravia" records only a birth year. Other tenants record a full date.
                // Exactly one of birthDate or birthYear is sent and the other is nulled.
                if (SharedPreferencesUtils.getProfileData("tenantId") != "braravia") {
                    bodyUpdateProfile.birthDate = birthDate
                    bodyUpdateProfile.birthYear = null
                    AppData.shared.birthDate = birthDate
                } else {
                    bodyUpdateProfile.birthDate = null
                    bodyUpdateProfile.birthYear = birthYear
                    // The guard keeps toLong away from the text "null" and from empty text.
                    if(birthYear != null && birthYear != "null" && birthYear != ""){
                        AppData.shared.birthYear = birthYear!!.toLong()
                    }
                }

                // The sent phone is the country digits followed by the typed number. For example,
                // countryCode "52" and typed "5512345678" give "525512345678". AppData.shared gets
                // the same value.
                bodyUpdateProfile.phone =
                    "$countryCode${requireView().findViewById<TextInputEditText>(R.id.phoneFld).text}"
                AppData.shared.phone =
                    "$countryCode${requireView().findViewById<TextInputEditText>(R.id.phoneFld).text}"

                // The area code row id is sent next to the phone so the server receives the
                // selected country.
                bodyUpdateProfile.idCatAreaCode = userDataCountryCode?.idCatAreaCode
                bodyUpdateProfile.language = language
                bodyUpdateProfile.questionnaireOnWhatsapp =
                    AppData.shared.questionnaireOnWhatsapp

                // Set before the call so a 401 answer to it can be repeated by recall.
                whoCallMe = "updateEmployeeProfile"
                presenter.updateEmployeeProfile(BaseApplication.room, bodyUpdateProfile)
            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }

        // Only afterTextChanged does work. It paints the field red while the text is shorter than
        // the selected country's minPhoneLength, then rechecks Next.
        requireView().findViewById<TextInputEditText>(R.id.phoneFld)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence?, start: Int, before: Int, count: Int
                ) {

                }

                override fun afterTextChanged(s: Editable?) {
                    if (s.toString() == "" && s.toString() == " ") {
                        completed = false
                    }
                    if (userDataCountryCode != null) {
                        if (requireView().findViewById<TextInputEditText>(R.id.phoneFld).text?.length!! < userDataCountryCode?.minPhoneLength as Int) {
                            requireView().findViewById<TextInputLayout>(R.id.layout_phone_number_profile)
                                .setBackgroundResource(R.drawable.stk_textfield_red)
                        } else {
                            requireView().findViewById<TextInputLayout>(R.id.layout_phone_number_profile)
                                .setBackgroundResource(R.drawable.stk_textfield)
                        }
                    } else {
                        requireView().findViewById<TextInputLayout>(R.id.layout_phone_number_profile)
                            .setBackgroundResource(R.drawable.stk_textfield)
                    }
                    isCompleted()
                }
            })

        // The flag follows the box after every tap, and Next is rechecked.
        requireView().findViewById<CheckBox>(R.id.isPregnant).setOnClickListener {
            pregnancyStatusFlag = requireView().findViewById<CheckBox>(R.id.isPregnant)?.isChecked
            isCompleted()
        }
        // The WhatsApp choice goes straight into AppData.shared, which the Next handler reads.
        requireView().findViewById<CheckBox>(R.id.whatsAppQuestionnaire).setOnClickListener {
            AppData.shared.questionnaireOnWhatsapp =
                requireView().findViewById<CheckBox>(R.id.whatsAppQuestionnaire)!!.isChecked
            isCompleted()
        }

        // Done after the Next listener is attached, so the button stays inert until isCompleted
        // enables it.
        requireView().findViewById<Button>(R.id.profileNextBtn).isClickable = false

        // The dynamic questionnaire is only requested while the quiz is not yet confirmed.
        if (AppData.shared.quizConfirmationFlag == null || AppData.shared.quizConfirmationFlag == false) {
            whoCallMe = "getQuestionnaireDynamic"
            presenter.getQuestionnaireDynamic(
                activityParent,
                BaseApplication.room,
                AppData.shared.language,
                AppData.shared.cmsQuizKey
            )
        }

        // This overwrites whoCallMe, so from here recall repeats the area code request.
        whoCallMe = "getCatalogAreaCode"
        presenter.getCatalogAreaCode()
    }

    /**
     * Runs after the catalog arrives. It finds the stored area code row, then splits the stored
     * phone into country digits and local number and selects the matching spinner row.
     */
    private fun setCountryCode() {
        AppData.shared.catAreaCode = SharedPreferencesUtils.getCatAreaCode("catAreaCode")
        if (AppData.shared.catAreaCode == null) {
            // Without a stored area code there is no row to match, and the phone field is only
            // limited to 12 characters.
            requireView().findViewById<TextInputEditText>(R.id.phoneFld).filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(12))
        } else {
            listAreaCode.forEach {
                if (it.idCatAreaCode == AppData.shared.catAreaCode!!.idCatAreaCode) {
                    userDataCountryCode = it
                }
            }
        }

        if (!AppData.shared.phone.isNullOrEmpty() && userDataCountryCode != null) {
            phone = ""
            // The local part is whatever follows the country digits. For example, phone
            // "525512345678" with numCode "+52" keeps the last 12 - 2 = 10 characters,
            // "5512345678", and countryCode then becomes "52".
            phone = AppData.shared.phone!!.takeLast(
                AppData.shared.phone!!.length - "${
                    userDataCountryCode!!.numCode?.replace(
                        "+",
                        ""
                    )
                }".length
            )
            countryCode = AppData.shared.phone!!.replace(phone, "")

            requireView().findViewById<TextInputEditText>(R.id.phoneFld).setText(phone)

            // Each entry whose digits equal countryCode calls setSelection. That selection reaches
            // onItemSelected for the phone spinner, which saves the row and applies its length
            // rules.
            hashMapCountryCodes.entries.forEach { hashMap ->
                if (hashMap.value == countryCode) {
                    countryCode = hashMap.value
                    spinnerCountryCodes?.setSelection(hashMap.key)
                }
            }
        }
    }

    /**
     * Clears every row and then marks the tapped one. Because it was just cleared, the toggle
     * always selects it, so tapping a selected row leaves it selected.
     */
    override fun onClick(vista: View, posicion: Int) {
        adapter?.items?.forEach { it.selected = false }
        adapter?.items?.get(posicion)?.selected = adapter?.items?.get(posicion)?.selected == false
        adapter?.notifyDataSetChanged()

        // The row text is matched against the current localized labels. A text matching none of
        // them is stored as "pNever".
        when (pubTransportFreqOptions[posicion].description) {
            questionnaireContent?.pEverydayLabel -> {
                publicMobilityFrequency = "pEveryday"
            }

            questionnaireContent?.pOncePerWeekLabel -> {
                publicMobilityFrequency = "pOncePerWeek"
            }

            questionnaireContent?.pOncePerMonthLabel -> {
                publicMobilityFrequency = "pOncePerMonth"
            }

            else -> {
                publicMobilityFrequency = "pNever"
            }
        }

        isCompleted()
    }


    override fun showProgress() {
        progressUtils.showProgress()
    }

    override fun hideProgress() {
        progressUtils.dismissProgress()
    }

    /**
     * A null response changes nothing. Otherwise the three country collections are rebuilt in
     * catalog order so spinner positions, list indices and map keys agree.
     */
    override fun onFinishedGetCatalogAreaCode(response: RequestGetCatalogAreaCode?) {
        if (response != null) {
            listAreaCode = response.data!!.toMutableList()
            countryCodesList.clear()
            countryCodesViewList.clear()
            hashMapCountryCodes.clear()
            for (item in listAreaCode) {
                // The plus sign is dropped here, so later comparisons use digits only.
                countryCodesList.add("${item.numCode?.replace("+", "")}")
                countryCodesViewList.add("${item.isoCode}${item.numCode}")
            }

            for (i in countryCodesList.indices) {
                hashMapCountryCodes[i] = countryCodesList[i]
            }

            // A fresh adapter starts at position 0. The first row counts as selected until
            // setCountryCode picks the stored code.
            spinnerCountryCodes?.adapter = ArrayAdapter(
                activityParent, android.R.layout.simple_spinner_item, countryCodesViewList
            )

            setCountryCode()
        }
    }

    /**
     * Each non-empty field is stored, with the id token given to TokenManager and the access token
     * given to CryptoUtils. Then recall repeats the request that received the 401.
     */
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        response?.let {
            if (response.idToken != null && response.idToken != "" && response.idToken != "null") {
                TokenManager.setTokenAuth(response.idToken!!)
            }
            if (response.accessToken != null && response.accessToken != "" && response.accessToken != "null") {
                CryptoUtils.saveData("tokenAccess", response.accessToken!!)
            }
            if (response.expiresIn != null) {
                SharedPreferencesUtils.setProfileData("expiresIn", response.expiresIn.toString())
            }
            if (response.tokenType != null && response.tokenType != "" && response.tokenType != "null") {
                SharedPreferencesUtils.setProfileData("tokenType", response.tokenType.toString())
            }
            recall()
        }
    }

    /**
     * Adds the returned questions to AppData.shared.questions and sets the total step count for
     * the progress indicator.
     */
    override fun onFinishedGetQuestionnaireDynamic(response: RespServiceGetQuestionnaireDynamic?) {
        if (response?.questionnaireTitle != null && response.questionnaireTitle != "null" && response.questionnaireTitle != "") {
            AppData.shared.questionnaireTitle = response.questionnaireTitle!!
        }
        if (response?.questions != null && response.questions?.isNotEmpty() == true) {
            for (question in response.questions!!) {
                AppData.shared.questions?.add(question)
            }

            // Tenants other than "braravia" and "test" get two extra steps in the Costa Rica
            // onboarding flow and three otherwise. The other two tenants always get three. For
            // example, 10 questions give 12 or 13 steps.
            if (SharedPreferencesUtils.getProfileData("tenantId") != "braravia" && SharedPreferencesUtils.getProfileData(
                    "tenantId"
                ) != "test"
            ) {
                if (costaRicaFlow && AppData.shared.activity == "OnboardingActy") {
                    AppData.shared.numberOfQuestions = response.questions!!.size + 2
                } else {
                    AppData.shared.numberOfQuestions = response.questions!!.size + 3
                }
            } else {
                AppData.shared.numberOfQuestions = response.questions!!.size + 3
            }
            // The view is looked up again because this callback may arrive after initViews. The
            // indicator is reset to step 1 of the new total.
            progressStepsCircular =
                view?.findViewById(R.id.progressStepsCircular)
            progressStepsCircular?.setup(
                activityParent,
                1,
                AppData.shared.numberOfQuestions
            )
        }
    }

    /**
     * Fills the fields from the employee details returned by the presenter. The text "null" counts
     * as missing, and a field without a value leaves its view as it was.
     */
    override fun onFinishedGetEmployee(response: RespServiceEmployeeDetails?) {

        if (response?.employeeDetails?.employeeData?.idEmployee != null) {
            idEmployee = response.employeeDetails?.employeeData?.idEmployee
        }
        // A gender "F" selects the female spinner row and restores pregnancy. Any other value
        // selects male and makes the pregnancy box unclickable.
        if (response?.employeeDetails?.employeeData?.gender != null && response.employeeDetails?.employeeData?.gender != "null") {
            requireView().findViewById<TextView>(R.id.genderFld).visibility = View.GONE
            if (response.employeeDetails?.employeeData?.gender == "F") {
                requireView().findViewById<TextView>(R.id.genderFld).text =
                    questionnaireContent?.pFemaleOptionLabel
                spinnerGenders?.setSelection(1)
                if (response.employeeDetails?.pregnancyStatusFlag != null) {
                    if (response.employeeDetails?.pregnancyStatusFlag == true) {
                        requireView().findViewById<CheckBox>(R.id.isPregnant)?.isChecked = true
                        pregnancyStatusFlag = true
                    } else {
                        requireView().findViewById<CheckBox>(R.id.isPregnant)?.isChecked = false
                        pregnancyStatusFlag = false
                    }
                }
            } else {
                requireView().findViewById<TextView>(R.id.genderFld).text =
                    questionnaireContent?.pMaleOptionLabel
                requireView().findViewById<CheckBox>(R.id.isPregnant)?.isClickable = false
                spinnerGenders?.setSelection(0)
            }
        } else {
            requireView().findViewById<TextView>(R.id.genderFld).visibility = View.VISIBLE
        }

        if (response?.employeeDetails?.employeeData?.age != null && response.employeeDetails?.employeeData?.age != "null") {
            // The returned age is shown in the birth field. Neither birthDate nor birthYear
            // changes, so the completion check does not see it.
            requireView().findViewById<TextView>(R.id.birthDateFld).text =
                response.employeeDetails?.employeeData?.age
        }
        if (response?.employeeDetails?.employeeData?.firstName != null && response.employeeDetails?.employeeData?.firstName != "null") {
            requireView().findViewById<EditText>(R.id.firstNameFld)
                .setText(response.employeeDetails?.employeeData?.firstName)
        }
        if (response?.employeeDetails?.employeeData?.lastName != null && response.employeeDetails?.employeeData?.lastName != "null") {
            requireView().findViewById<EditText>(R.id.lastNameFld)
                .setText(response.employeeDetails?.employeeData?.lastName)
        }
        if (response?.employeeDetails?.employeeData?.secondLastName != null && response.employeeDetails?.employeeData?.secondLastName != "null") {
            requireView().findViewById<EditText>(R.id.profileSecondLastNameFld)
                .setText(response.employeeDetails?.employeeData?.secondLastName)
        }
        if (response?.employeeDetails?.employeeData?.phone != null && response.employeeDetails?.employeeData?.phone != "null") {
            requireView().findViewById<TextInputEditText>(R.id.phoneFld)
                .setText(response.employeeDetails?.employeeData?.phone)
        }
        // A "false" value is skipped. "Never" becomes "false" and any other value becomes "true",
        // which are not keys that onClick produces.
        if (response?.employeeDetails?.publicMobilityFrequency != null && response.employeeDetails?.publicMobilityFrequency != "false") {
            publicMobilityFrequency =
                if (response.employeeDetails?.publicMobilityFrequency != "Never") {
                    "true"
                } else {
                    "false"
                }
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Applies the language locale before moving to the next screen.
     */
    override fun onFinishedUpdateEmployeeHealthProfile() {
        setBaseContextWrapper()
        view?.findNavController()?.navigate(R.id.profileActn_next)
    }

    /**
     * The response itself is not read. The presenter has already fetched the strings, and
     * reloading the three contents from the database relabels the screen in
     * AppData.shared.language.
     */
    override fun onFinishedGetStrings(response: RespServiceGetStrings?) {
        dbUtils.startGetQuestionnaireContent(BaseApplication.room, AppData.shared.language)
        dbUtils.startGetCommonContent(BaseApplication.room, AppData.shared.language)
        dbUtils.startGetAppContent(BaseApplication.room, AppData.shared.language)
    }

    /**
     * The navigation target depends on the flow. The Costa Rica flow has separate actions for
     * MainActivity and OnboardingActy, and every other case uses profileActn_next.
     */
    override fun onFinishedUpdateEmployeeProfile() {
        setBaseContextWrapper()
        if(costaRicaFlow && AppData.shared.activity == "MainActivity"){
            view?.findNavController()?.navigate(R.id.profileActn_next_costa_rica_main)
        }else if(costaRicaFlow && AppData.shared.activity == "OnboardingActy"){
            view?.findNavController()?.navigate(R.id.profileActn_next_costa_rica_onboarding)
        }else{
            view?.findNavController()?.navigate(R.id.profileActn_next)
        }
    }

    /**
     * Sets the process default Locale from AppData.shared.language and wraps the activity. Only
     * "es" is wrapped with "es", and "fr", "pt" and any other value are wrapped with "en".
     */
    private fun setBaseContextWrapper() {
        baseContextWrapper = BaseContextWrapper(activityParent)
        when (AppData.shared.language) {
            "es" -> {
                Locale.setDefault(Locale("es", "ES"))
                baseContextWrapper.wrap(activityParent, "es")
            }
            "fr" -> {
                Locale.setDefault(Locale.FRANCE)
                baseContextWrapper.wrap(activityParent, "en")
            }
            "pt" -> {
                Locale.setDefault(Locale("pt", "PT"))
                baseContextWrapper.wrap(activityParent, "en")
            }
            else -> {
                Locale.setDefault(Locale.ENGLISH)
                baseContextWrapper.wrap(activityParent, "en")
            }
        }
    }

    /**
     * Nothing is shown for a null throwable, for a null message or for UserNotConfirmedException.
     * Any other message shows the retry text, and when offline the no-internet message is shown
     * instead.
     */
    override fun onResponseFailure(throwable: Throwable?) {
        if (throwable != null) {
            if (Utilities.isOnline(activityParent)) {
                if (throwable.localizedMessage != null) {
                    if (throwable.localizedMessage!!.contains("UserNotConfirmedException")) {
                        // Nothing is shown for unconfirmed users
                    } else if (throwable.localizedMessage!!.contains("UserNotFoundException")) {
                        PopUpMessage.showMessage(
                            activityParent,
                            "${AppData.shared.commonContent?.pleaseTryAgainLabel}",
                            "red"
                        )
                    } else {
                        PopUpMessage.showMessage(
                            activityParent,
                            "${AppData.shared.commonContent?.pleaseTryAgainLabel}",
                            "red"
                        )
                    }
                }
            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }
    }

    /**
     * A 401 answer starts re-authentication. Federated users refresh through the presenter
     * (onFinishedRefreshToken), and others log in again with the stored credentials (onOk or
     * onCancel). Both paths end in recall.
     */
    override fun onResponseMessage(t: Int?) {
        if (Utilities.isOnline(activityParent)) {
            if (t == 401) {
                progressUtils.showProgress()
                val authentication = Cognito(activityParent)
                if (SharedPreferencesUtils.getProfileData("isFederated")?.toBoolean() == true) {
                    presenter.refreshToken()
                } else {
                    authentication.userLogin(
                        CryptoUtils.getData("username"), CryptoUtils.getData("password"), this
                    )

                }
            } else {
                // Every status other than 401 shows the same retry message, null and the 300 to
                // 599 range included.
                if (t != null) {
                    if (t >= 300 && t < 600) {
                        PopUpMessage.showMessage(
                            activityParent,
                            "${AppData.shared.commonContent?.pleaseTryAgainLabel}",
                            "red"
                        )
                    } else {
                        PopUpMessage.showMessage(
                            activityParent,
                            "${AppData.shared.commonContent?.pleaseTryAgainLabel}",
                            "red"
                        )
                    }
                } else {
                    PopUpMessage.showMessage(
                        activityParent,
                        "${AppData.shared.commonContent?.pleaseTryAgainLabel}",
                        "red"
                    )
                }
            }
        } else {
            Utilities.showMessageNoInternet(activityParent)
        }
    }

    /**
     * The check covers the full date for most tenants and only the year for "braravia". Null,
     * "null" and empty count as missing.
     */
    private fun isBirthCompleted(): Boolean {
        var result = false
        if (SharedPreferencesUtils.getProfileData("tenantId") != "braravia") {
            result = true
            if (birthDate == null || birthDate == "null" || birthDate == "") {
                result = false
            }
        } else {
            result = true
            if (birthYear == null || birthYear == "null" || birthYear == "") {
                result = false
            }
        }
        return result
    }

    /**
     * Runs after every edit. It refreshes completed first and then enables or disables Next. For
     * example, with minPhoneLength 10 and maxPhoneLength 10, a 9-digit phone keeps Next disabled.
     */
    private fun isCompleted() {
        validateGenderAndCheckBox()
        val btn_next = requireView().findViewById<Button>(R.id.profileNextBtn)
        val phoneLenght =
            requireView().findViewById<TextInputEditText>(R.id.phoneFld).text.toString()

        // Next is enabled only when all of these hold: the birth value is set, a gender is chosen,
        // the phone is not empty, and the phone length is within the selected country's min and
        // max. While no country row is selected the check fails; otherwise the row's min and max
        // are asserted non-null. completed, set by validateGenderAndCheckBox, also has to be
        // true for the button to become clickable.
        if (!(!isBirthCompleted() || gender == "null" || gender == "" || phoneLenght == "null" || phoneLenght == "") && userDataCountryCode != null && requireView().findViewById<TextInputEditText>(
                R.id.phoneFld
            ).text?.length!! >= userDataCountryCode?.minPhoneLength!! && requireView().findViewById<TextInputEditText>(
                R.id.phoneFld
            ).text?.length!! <= userDataCountryCode?.maxPhoneLength!! && AppData.shared.questionnaireOnWhatsapp != null
        ) {

            if (!completed) {
                btn_next.setBackgroundResource(R.drawable.btn_burple_disabled)
                btn_next.isClickable = false
            } else {
                btn_next.setBackgroundResource(R.drawable.btn_burple)
                btn_next.isClickable = true
            }
        } else {
            completed = false
            btn_next.setBackgroundResource(R.drawable.btn_burple_disabled)
            btn_next.isClickable = false
        }
    }

    private fun publicMobilityFrequencyChecked(): Boolean {
        return publicMobilityFrequency != null
    }

    /**
     * completed is true only when gender equals the current male or female label and a transport
     * frequency has been chosen. A label from an older language counts as no gender.
     */
    private fun validateGenderAndCheckBox() {
        val female = questionnaireContent?.pFemaleOptionLabel
        val male = questionnaireContent?.pMaleOptionLabel
        if (gender == female) {
            completed = publicMobilityFrequencyChecked()
        } else if (gender == male) {
            completed = publicMobilityFrequencyChecked()
        } else {
            completed = false
        }
    }

    /**
     * The mode name tells the picker which value to collect. The picked value comes back through
     * onAccept or onAcceptReturned.
     */
    private fun selectDateOfBirth(
        fragmentName: String, date: Date? = null
    ) {
        val birthDate = DatePickerComponent(fragmentName, date)
        birthDate.show(activityParent, this)
    }

    override fun onAccept(response: Any) {
        // The returned value is stored as given and read elsewhere as yyyy-MM-dd, for example
        // "1990-05-14".
        birthDate = response.toString()
        birthDateViewFormat = DateUtils.convertDateOtherFormat(response.toString())
        requireView().findViewById<TextView>(R.id.birthDateFld).text = birthDateViewFormat
        bodyUpdateProfile.birthDate = birthDate
        isCompleted()
    }

    override fun onAcceptReturned(response: Any) {
        /* This is executed when user select year of birth */
        birthYear = response.toString().split("-")[0]
        birthDateViewFormat =
            DateUtils.convertDateOtherFormat(response.toString()).split("-")[2]
        requireView().findViewById<TextView>(R.id.birthDateFld).text = birthDateViewFormat
        // Only a draft. For tenant "braravia", Next nulls birthDate and sends birthYear.
        bodyUpdateProfile.birthDate = birthYear
        isCompleted()
    }

    override fun onItemSelected(
        parent: AdapterView<*>, selectedItemView: View?, position: Int, id: Long
    ) {
        // Each branch handles one spinner, and all of them index arrays that must already be
        // filled for the position.
        if (position >= 0) {
            if (parent.id == R.id.spinner_gender) {
                // Position 1 (female) enables the pregnancy box. Any other position clears it,
                // disables it and sets the flag to false.
                gender = genders[position]
                requireView().findViewById<TextView>(R.id.genderFld).text = gender
                requireView().findViewById<TextView>(R.id.genderFld).visibility = View.GONE
                isCompleted()
                if (position == 1) {
                    requireView().findViewById<CheckBox>(R.id.isPregnant)?.isClickable = true
                    requireView().findViewById<CheckBox>(R.id.isPregnant)?.isEnabled = true
                    requireView().findViewById<CheckBox>(R.id.isPregnant)?.background =
                        context?.let { ContextCompat.getDrawable(it, R.drawable.customcheck) }
                    requireView().findViewById<CheckBox>(R.id.isPregnant)?.buttonTintList =
                        context?.let { ColorStateList.valueOf(it.getColor(R.color.burple)) }
                } else {
                    requireView().findViewById<CheckBox>(R.id.isPregnant)?.isChecked = false
                    requireView().findViewById<CheckBox>(R.id.isPregnant)?.isClickable = false
                    requireView().findViewById<CheckBox>(R.id.isPregnant)?.isEnabled = false
                    pregnancyStatusFlag = false
                    requireView().findViewById<CheckBox>(R.id.isPregnant)?.buttonTintList =
                        context?.let { ColorStateList.valueOf(it.getColor(R.color.lavender)) }
                }
            }
            if (parent.id == R.id.spinner_language) {
                // Created on every language selection, which also makes sure the late-initialized
                // wrapper is set.
                baseContextWrapper = BaseContextWrapper(activityParent)
                // For example, choosing position 1 stores code 2 and "es". After the first handled
                // selection it also requests fresh strings, which later reach
                // onFinishedGetStrings.
                if (lastLanguageSelected != languages[position]) {
                    lastLanguageSelected = languages[position]
                    when (position) {
                        0 -> {
                            language = 1
                            requireView().findViewById<TextView>(R.id.input_language).text =
                                languages[0]
                            AppData.shared.language = "en"
                            if (!isFirstTime) {
                                presenter.getStrings(activityParent, BaseApplication.room, "json", "en", "2")
                            }
                        }

                        1 -> {
                            language = 2
                            requireView().findViewById<TextView>(R.id.input_language).text =
                                languages[1]
                            AppData.shared.language = "es"
                            if (!isFirstTime) {
                                presenter.getStrings(activityParent, BaseApplication.room, "json", "es", "2")
                            }
                        }

                        2 -> {
                            language = 3
                            requireView().findViewById<TextView>(R.id.input_language).text =
                                languages[2]
                            AppData.shared.language = "fr"
                            if (!isFirstTime) {
                                presenter.getStrings(activityParent, BaseApplication.room, "json", "fr", "2")
                            }
                        }

                        3 -> {
                            language = 4
                            requireView().findViewById<TextView>(R.id.input_language).text =
                                languages[3]
                            AppData.shared.language = "pt"
                            if (!isFirstTime) {
                                presenter.getStrings(activityParent, BaseApplication.room, "json", "pt", "2")
                            }
                        }
                    }
                    requireView().findViewById<TextView>(R.id.input_language).visibility =
                        View.GONE
                    // From here on, every new language label triggers a string fetch.
                    isFirstTime = false

                    // The local content is also reloaded at once in the new language. Its
                    // questionnaire branch reselects the spinner, and the label check above stops
                    // repeats.
                    dbUtils.startGetQuestionnaireContent(
                        BaseApplication.room,
                        AppData.shared.language
                    )
                    dbUtils.startGetCommonContent(BaseApplication.room, AppData.shared.language)
                    dbUtils.startGetAppContent(BaseApplication.room, AppData.shared.language)
                }
            }
            if (parent.id == R.id.spinner_phone_code) {
                // The position indexes listAreaCode because the spinner adapter was built from it
                // in the same order.
                userDataCountryCode = listAreaCode[position]
                AppData.shared.catAreaCode = userDataCountryCode
                // Saved as JSON under "catAreaCode", where setCountryCode reads it back through
                // getCatAreaCode.
                SharedPreferencesUtils.setProfileData(
                    "catAreaCode", Gson().toJson(userDataCountryCode)
                )
                countryCode = userDataCountryCode?.numCode?.replace("+", "")

                // Text longer than maxPhoneLength + 1 is cut to maxPhoneLength. For example, with
                // a maximum of 10, 12 digits become 10, while 11 digits are kept here and then
                // fail the maximum check in isCompleted.
                if (requireView().findViewById<TextInputEditText>(R.id.phoneFld).text!!.isNotEmpty()) {
                    if (requireView().findViewById<TextInputEditText>(R.id.phoneFld).text!!.length > userDataCountryCode?.maxPhoneLength!!.plus(
                            1
                        )
                    ) requireView().findViewById<TextInputEditText>(R.id.phoneFld).setText(
                        requireView().findViewById<TextInputEditText>(R.id.phoneFld).text.toString()
                            .substring(0, userDataCountryCode?.maxPhoneLength as Int)
                    )
                }

                if (requireView().findViewById<TextInputEditText>(R.id.phoneFld).text!!.length < userDataCountryCode?.minPhoneLength as Int) {
                    requireView().findViewById<TextInputLayout>(R.id.layout_phone_number_profile)
                        .setBackgroundResource(R.drawable.stk_textfield_red)
                } else {
                    requireView().findViewById<TextInputLayout>(R.id.layout_phone_number_profile)
                        .setBackgroundResource(R.drawable.stk_textfield)
                }
                // Limits further typing to the country's maximum length.
                requireView().findViewById<TextInputEditText>(R.id.phoneFld).filters =
                    arrayOf<InputFilter>(InputFilter.LengthFilter(userDataCountryCode?.maxPhoneLength as Int))
                isCompleted()
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>) {}

    companion object {
        /**
         * Lets onActivityResult tell the gallery result apart.
         */
        private const val PICK_IMAGE_REQUEST = 1
    }

    /**
     * Asks for any image type through a chooser. The result comes back to onActivityResult with
     * PICK_IMAGE_REQUEST.
     */
    private fun pickImageFromGallery() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(
            Intent.createChooser(intent, "Selecciona una imagen"), PICK_IMAGE_REQUEST
        )
    }

    /**
     * Only acts on RESULT_OK with the gallery request code. A failed decode is printed and leaves
     * bitmap null, so photo stays unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICK_IMAGE_REQUEST) {
                val imageUri = data?.data
                var bitmap: Bitmap? = null
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(
                        context?.contentResolver, imageUri
                    )
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                if (bitmap != null) {
                    ActivityUtils.clearCache(activityParent)
                    // The picture is encoded, passed through ImageUtils.getSizedURL and stripped
                    // of line breaks before display. It is only sent when Next is tapped.
                    photo = ImageUtils.getSizedURL(ImageUtils.encoder(bitmap), 5)?.trim()
                    photo = photo?.replace("\n", "")
                    photo = photo?.replace("\r", "")
                    // Later loads in initViews then treat photo as base64 data instead of an
                    // address.
                    AppData.shared.whereGetImageProfile = "profile"

                    val imageView = requireView().findViewById<ImageView>(R.id.imageView_photo)
                    ImageUtils.loadBase64(activityParent, imageView, photo, false)
                }
            }
        }
    }

    // Delegate de autentication
    override fun onOk(response: Any, token: String, tenantId: String) {
        // Stores the fresh token and tenant id, then repeats the request that received the 401.
        TokenManager.setTokenAuth(token)
        SharedPreferencesUtils.setProfileData("tenantId", tenantId)
        recall()
    }

    override fun onCancel(response: Any?) {
        // Hides the progress shown by onResponseMessage and asks the user to log in.
        progressUtils.dismissProgress()
        PopUpMessage.showMessage(
            activityParent,
            "${AppData.shared.commonContent?.loginToContinueLabel}",
            "red"
        )
    }

    /**
     * Repeats the request named by whoCallMe with the current state. For updates that means the
     * same bodyUpdateProfile. An unknown or null name shows the retry message.
     */
    private fun recall() {
        when (whoCallMe) {
            "updateEmployeeProfile" -> {
                presenter.updateEmployeeProfile(BaseApplication.room, bodyUpdateProfile)
            }

            "getCatalogAreaCode" -> {
                presenter.getCatalogAreaCode()
            }

            "getQuestionnaireDynamic" -> {
                presenter.getQuestionnaireDynamic(
                    activityParent,
                    BaseApplication.room,
                    AppData.shared.language,
                    AppData.shared.cmsQuizKey
                )
            }

            else -> PopUpMessage.showMessage(
                activityParent, "${AppData.shared.commonContent?.pleaseTryAgainLabel}", "red"
            )
        }
    }

    // Functions no required
    override fun onNewPasswordRequired(response: Any?) {
    }

    override fun onPasswordChanged(response: Boolean?, token: String?, tenantId: String?) {
    }

    override fun onOkGuard(response: Any, token: String, tenantId: String) {
    }

    override fun onPasswordChangedGuard(response: Boolean?, token: String, tenantId: String) {
    }


    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the stored language's locale whenever the fragment returns to the foreground.
        if (AppData.shared.language != null) {
            setBaseContextWrapper()
        }
    }
}
