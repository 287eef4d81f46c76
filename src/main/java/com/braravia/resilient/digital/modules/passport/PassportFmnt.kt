/*
 * Builds the digital passport screen: the employee's name and photo, an access QR panel coloured
 * by status, a horizontal carousel of status cards with a dot pager, and buttons for checkout,
 * incident reporting, incident notifications and a WebView sign-in used for check-in and
 * check-out. Data arrives through a chain of presenter callbacks: employee details lead to the QR
 * request, and the QR result leads to the requirements requests. When the stored "isFromLogin"
 * flag is "true", each step of that chain is fed from JSON cached in SharedPreferences instead,
 * and the requirements step sets the flag back to "false". The field whoCallMe names the request
 * in flight, so a renewed session can repeat it and a failure can reset the matching part of the
 * screen.
 */
package com.braravia.resilient.digital.modules.passport

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.CarouselViewAdapter
import com.braravia.resilient.digital.adapters.PaginationItem
import com.braravia.resilient.digital.adapters.PaginationViewAdapter
import com.braravia.resilient.digital.components.CustomDialogComponent
import com.braravia.resilient.digital.components.IncidentDialogComponent
import com.braravia.resilient.digital.components.IncidentNotificationDialogComponent
import com.braravia.resilient.digital.components.RequirementsDialogComponent
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.IOnBackPressed
import com.braravia.resilient.digital.interfaces.MethodsSelectionItemController
import com.braravia.resilient.digital.interfaces.RequirementSpecialCallback
import com.braravia.resilient.digital.models.AppContent
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.AppService
import com.braravia.resilient.digital.models.Comment
import com.braravia.resilient.digital.models.CommonContent
import com.braravia.resilient.digital.models.CrowdsourcingContent
import com.braravia.resilient.digital.models.EmployeeConditions
import com.braravia.resilient.digital.models.ErrorContent
import com.braravia.resilient.digital.models.HotellingCard
import com.braravia.resilient.digital.models.Incident
import com.braravia.resilient.digital.models.IncidentTypes
import com.braravia.resilient.digital.models.ParamsRecommendations
import com.braravia.resilient.digital.models.PassportContent
import com.braravia.resilient.digital.models.QRCard
import com.braravia.resilient.digital.models.RequestAddIncident
import com.braravia.resilient.digital.models.RequestCheckBraravia
import com.braravia.resilient.digital.models.RequestConfirmIncident
import com.braravia.resilient.digital.models.RequestGetRecommendations
import com.braravia.resilient.digital.models.RequestGetVaccinationApplications
import com.braravia.resilient.digital.models.RequestSaveCheckout
import com.braravia.resilient.digital.models.RequestSaveRequirementsSpecial
import com.braravia.resilient.digital.models.Requirement
import com.braravia.resilient.digital.models.RespGetCheckin
import com.braravia.resilient.digital.models.RespServiceAddIncident
import com.braravia.resilient.digital.models.RespServiceEmployeeDetails
import com.braravia.resilient.digital.models.RespServiceEmployeeQrAccess
import com.braravia.resilient.digital.models.RespServiceGetFacilityAreas
import com.braravia.resilient.digital.models.RespServiceGetFavoriteAreas
import com.braravia.resilient.digital.models.RespServiceGetIncidentTypes
import com.braravia.resilient.digital.models.RespServiceGetIncidents
import com.braravia.resilient.digital.models.RespServiceGetRequirementsSpecial
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.RespServiceRecommendations
import com.braravia.resilient.digital.models.RespServiceSavedCheckout
import com.braravia.resilient.digital.models.ResponseCheckApiBraravia
import com.braravia.resilient.digital.models.RotationCard
import com.braravia.resilient.digital.models.ScheduledExpressVisitCard
import com.braravia.resilient.digital.models.SeatCard
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.models.VaccineEmployeeDetails
import com.braravia.resilient.digital.models.VaccineTypeDetails
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.modules.configuration.ConfigurationFmnt
import com.braravia.resilient.digital.modules.main.MainActivity
import com.braravia.resilient.digital.modules.onboarding.OnboardingActy
import com.braravia.resilient.digital.utilities.ActivityUtils
import com.braravia.resilient.digital.utilities.BaseContextWrapper
import com.braravia.resilient.digital.utilities.Cognito
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.DateUtils
import com.braravia.resilient.digital.utilities.ImageUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.Utilities
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * A fragment that is also the presenter's view, the Cognito callback, the carousel click listener
 * and the swipe-to-refresh listener, so every presenter result, sign-in result and card tap lands
 * on this one object and shares its fields.
 */
class PassportFmnt : Fragment(), PassportContract.View, CognitoCallback, IOnBackPressed, ClickListener, SwipeRefreshLayout.OnRefreshListener {

    fun onStartSatellite() {
    }

    fun onFinishStartSatellite() {
        TODO("Not yet implemented")
    }

    /**
     * Inflates the layout and stores the host activity. initViews and the presenter callbacks
     * later use that activity for Glide, dialogs, pop-ups and navigation; activityParent is
     * lateinit, so this must run before any of them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fmnt_passport, container, false)

        // Clipping to the outline makes the profile image take the shape of the view's outline
        // instead of drawing as a full rectangle.
        val imageView = view.findViewById<ImageView>(R.id.Ellipse_402);
        imageView.setClipToOutline(true);

        val imageView1 = view.findViewById<ImageView>(R.id.Ellipse_402);
        imageView1.setClipToOutline(true);
        // The cast assumes the host is an AppCompatActivity; any other host throws here.
        activityParent = activity as AppCompatActivity

        return view
    }

    /**
     * initViews runs before super but after onCreateView has returned the view, so requireView()
     * inside it already resolves.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Rebuilds the context wrapper on every resume with the current app language. "es" gets the
     * Spanish wrap, and any other value, including "fr" or "pt", falls back to English.
     */
    override fun onResume() {
        super.onResume()
        baseContextWrapper = BaseContextWrapper(requireContext())
        when (AppData.shared.language) {
            "es" -> {
                baseContextWrapper.wrap(requireContext(), "es")
            }


            else -> {
                baseContextWrapper.wrap(requireContext(), "en")
            }

        }
    }

    /**
     * Returns false for every back press; the fragment never consumes one.
     */
    override fun onBackPressed(): Boolean {
        return false
    }


    /**
     * Name of the last request sent to the presenter, such as "getEmployee" or "getQrAccess".
     * recall switches on it after a session renewal, onResponseFailure and onResponseMessage use
     * it to clear the QR panel or close the WebView, and the WebView page handler uses it to
     * choose between check-in and check-out. Each button or callback sets it just before its call,
     * so a later request overwrites the earlier name.
     */
    internal var whoCallMe: String? = null

    var paramUpdate: String? = null



    /**
     * Created with the fragment itself as the view, so its results come back through the override
     * methods below.
     */
    internal val presenter: PassportContract.Presenter = PassportPresenter(this)

    /**
     * Read once when the fragment is constructed. A later change to AppData.shared.employeeId made
     * by onFinishedGetEmployee does not reach this field.
     */
    internal var idEmployee: Long? = AppData.shared.employeeId

    /**
     * Set from the check-in response before the incident flow and reset to false after a checkout
     * response.
     */
    private var hasCheckIn: Boolean? = null
    /**
     * String form of idEmployee, filled in initViews and sent with the check-in and checkout
     * lookups; a null id becomes the text "null".
     */
    private var idEmployeeCheckout: String = ""

    private var photo: String? = AppData.shared.photo


    private var firstName: String = ""
    private var lastName: String = ""
    private var secondLastName: String = ""

    /**
     * Today in yyyy-MM-dd, paired with idEmployeeCheckout for the check-in and checkout lookups.
     */
    private var today: String = ""

    internal val requestSaveCheckout = RequestSaveCheckout()


    private var requestGetRequirements: RequestGetRecommendations = RequestGetRecommendations()

    private var paramsRecommendations: ParamsRecommendations = ParamsRecommendations()

    /**
     * Falls back to 0 when no headquarter is stored. Incident types, facility areas and incidents
     * are all requested for this id.
     */
    private var idHeadquarter: Long = AppData.shared.idHeadquarter ?: 0

    private var requestAddIncident: RequestAddIncident = RequestAddIncident()
    private var incidentTypes: MutableList<IncidentTypes> = ArrayList()
    private var areas: MutableList<String> = ArrayList()

    /**
     * Cards shown in the carousel, rebuilt from scratch on every QR response. The chevrons, the
     * scroll listener and the pagination dots all read its size.
     */
    private var carouselData : MutableList<QRCard> = ArrayList();
    private var carouselViewAdapter: CarouselViewAdapter? = null
    private var paginationViewAdapter: PaginationViewAdapter? = null

    /**
     * One dot per carousel card, with exactly one marked active after each rebuild.
     */
    private var paginationData: MutableList<PaginationItem> = ArrayList()

    private var listIncidents: MutableList<Incident> = ArrayList()

    /**
     * Fixed status filter sent with every incident search.
     */
    private var status: Int? = 1
    /**
     * Today in yyyy/MM/dd, used as the date filter for incident searches.
     */
    private var dateToSearch: String = ""

    /**
     * Comma-joined favorite area names built by onFinishedGetFavoriteAreas and kept so that recall
     * can resend the same incident search.
     */
    private var favoriteAreas: String = ""

    private var idIncidentToConfirm: String = ""

    private var requestConfirmIncident = RequestConfirmIncident()

    /**
     * Doses required and doses applied, both taken from the vaccination response; checkVaccinated
     * compares the two.
     */
    private var requiredDosis: Int? = 0
    private var applicationNumber: Int? = 0
    /**
     * Index the chevrons move from. The scroll listener resets it to the first visible card
     * whenever scrolling stops.
     */
    private var currentPosition: Int = 0;
    private var comments: MutableList<Comment> = ArrayList()
    private var requirementsList: MutableList<Requirement> = ArrayList()
    private var requirements: String? = null
    private var requestSendRequirementsSpecial: RequestSaveRequirementsSpecial = RequestSaveRequirementsSpecial()
    private var titleRequirements: String? = null
    private var url: String = ""
    /**
     * Assigned in onFinishedGetQR before any read of it; reading it before a non-null QR response
     * throws.
     */
    private lateinit var responseEmployeeQrAccess: RespServiceEmployeeQrAccess

    /**
     * Stays false until an employee response lists the checkout service as active.
     */
    private var checkOutButtonIsActive: Boolean = false


    /**
     * One request object is reused for both web check-in and check-out. onPageFinished fills it,
     * and recall resends it unchanged.
     */
    private var requestCheckinBraravia: RequestCheckBraravia = RequestCheckBraravia()

    private lateinit var progressUtils: ProgressUtils
    private lateinit var baseContextWrapper: BaseContextWrapper
    private lateinit var activityParent: AppCompatActivity

    /**
     * Passed to every getEmployee call; initViews sets it to "sympthoms" before the first call.
     */
    private var ignoresteps: String? = null

    private var name: String? = null

    private var bitmap: Bitmap? = null

    private var toolBarTitle: TextView? = null

    private var errorContent : ErrorContent? = null
    private var passportContent:PassportContent? = null
    private var css: String? = null
    private var crowdSourcigContent: CrowdsourcingContent? = null;

    /**
     * Receives localized content loaded from the Room database, and the finished tag names which
     * content arrived. Each branch keeps the content in memory and, except for error content,
     * stores it as JSON in SharedPreferences, so initViews can show it before the next database
     * load finishes.
     */
    private val dbUtils: DatabaseUtils.LanguageListener = object : DatabaseUtils.LanguageListener {
        override fun onFinishedinsertContent(flag: Boolean) {
        }

        override fun onFinishedGetContent(content: Any?, finished: String?) {
            // Each branch matches a tag string exactly; any other tag is ignored.
            when (finished) {
                "crowsourcing" -> {
                    crowdSourcigContent = content as CrowdsourcingContent;
                    val mCrowdSourcigContent = Gson().toJson(crowdSourcigContent);
                    SharedPreferencesUtils.setProfileData("crowdSourcigContent", mCrowdSourcigContent);
                }
                "common" -> {
                    if (content != null) {
                        var commonContent = content as CommonContent;
                        AppData.shared.commonContent = commonContent;
                        view!!.findViewById<TextView>(R.id.textView_swipe_to_refresh).setText(AppData.shared.commonContent?.swipeToRefresh.toString())
                        val mCommonContent = Gson().toJson(commonContent)
                        SharedPreferencesUtils.setProfileData("commonContent", mCommonContent)
                    }

                }
                "app" -> {
                    if (content != null) {
                        var appContent = content as AppContent;
                        AppData.shared.appContent = appContent;
                        val mAppContent = Gson().toJson(appContent)
                        SharedPreferencesUtils.setProfileData("appContent", mAppContent)
                    }
                }
                "error" -> {
                    if (content != null) {
                        errorContent = content as ErrorContent;
                    }


                }
                "passport" -> {
                    if (content != null) {
                        passportContent = content as PassportContent
                        val mPassportContent = Gson().toJson(passportContent)
                        SharedPreferencesUtils.setProfileData("passportContent", mPassportContent)

                        // The passport branch also retitles the toolbar and reruns the vaccinated
                        // badge check, because the badge needs passportContent labels that may
                        // arrive after the vaccination data.
                        toolBarTitle?.text = passportContent?.digitalPassportTitleLabel


                        checkVaccinated(passportContent, requiredDosis, applicationNumber)

                    }
                }
            }
        }

    }

    /**
     * Handles taps on carousel cards, and only the self-assessment card navigates. The
     * questionnaire type picks the destination: "STANDARD" opens the questionnaire screen,
     * "INFECTED" and "WEARABLE" open the recovery screen, and any other type does nothing.
     */
    private val qrCardItemSelection = object : MethodsSelectionItemController {
        override fun onSelectedItem(
            idItemSelected: Long?, nameItemSelected: String?, content: Any?) {

            if (nameItemSelected == "selfAssesment") {
                when (AppData.shared.questionnaireType) {
                    "STANDARD" -> {
                        val navController = activityParent.findNavController(R.id.fragmentContainer)

                        navController.navigate(R.id.covidQuestFmntMain)

                    }
                    "INFECTED", "WEARABLE" -> {
                        val navController = activityParent.findNavController(R.id.fragmentContainer)

                        navController.navigate(R.id.recoveryFmnt)

                    }
                }
            }
        }
    }


    /**
     * Sets up the whole screen and starts the first loads. Employee and vaccination data come
     * either from cache or from the presenter, according to "isFromLogin", and the employee result
     * then drives the QR and requirements requests. It also wires every button, the carousel
     * chevrons and the scroll listener, and, for the web sign-in tenant, the WebView that catches
     * the returned session code.
     */
    override fun initViews() {

        if (photo != null){
            if (AppData.shared.whereGetImageProfile == "endpoint") {
                // On API 24 and 25 the Glide load gets a 20000 ms timeout; other versions use
                // Glide's default.
                if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.N
                    || Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.N_MR1
                ) {
                    Glide.with(activityParent)
                        .load(this.photo)
                        .timeout(20000)
                        .skipMemoryCache(true)
                        .into(requireView().findViewById<ImageView>(R.id.Ellipse_402))
                } else {
                    Glide.with(activityParent)
                        .load(this.photo)
                        .skipMemoryCache(true)
                        .into(requireView().findViewById<ImageView>(R.id.Ellipse_402))
                }
            } else {
                // Any other image source means photo holds Base64 image data rather than a URL.
                ImageUtils.loadBase64(activityParent, requireView().findViewById<ImageView>(R.id.Ellipse_402), photo, false)
            }
        }

        progressUtils = ProgressUtils(activityParent)

        // Content saved by earlier runs is restored first, so labels are available at once; the
        // database loads below replace it when they finish.
        this.passportContent = SharedPreferencesUtils.getPassportContent("passportContent")
        this.crowdSourcigContent = SharedPreferencesUtils.getCrowdSourcigContent("crowdSourcigContent")

        // Passport, crowdsourcing, common, app and error content are requested for the current
        // language, and each result arrives later through dbUtils.
        dbUtils.startGetPassportContent(BaseApplication.room, AppData.shared.language)
        dbUtils.startGetCrowdsourcingContent(BaseApplication.room, AppData.shared.language)
        dbUtils.startGetCommonContent(BaseApplication.room, AppData.shared.language)
        dbUtils.startGetAppContent(BaseApplication.room,AppData.shared.language)
        dbUtils.startGetErrorContent(BaseApplication.room,AppData.shared.language)

        // getProfileData can return null or "" when the flag was never written. Both cases, like
        // "false", load vaccination data through the presenter and hide the swipe hint.
        if(SharedPreferencesUtils.getProfileData("isFromLogin") != null && SharedPreferencesUtils.getProfileData("isFromLogin") != "") {
            if(SharedPreferencesUtils.getProfileData("isFromLogin").toBoolean()){
                // Right after login, the cached vaccination JSON is replayed through the same
                // callback, and the shared common and app content also come from cache.
                onFinishedGetVaccinationApplications(SharedPreferencesUtils.getVaccinationsApplications2("vaccinationApplications2"))

                // The swipe hint is shown only on the cached path; onRefresh hides it again.
                requireView().findViewById<LinearLayout>(R.id.layout_swipe).visibility = View.VISIBLE
                AppData.shared.commonContent = SharedPreferencesUtils.getCommonContent("commonContent")
                AppData.shared.appContent = SharedPreferencesUtils.getAppContent("appContent")
            }else {
                presenter.getVaccinationApplications(AppData.shared.employeeId.toString())
                requireView().findViewById<LinearLayout>(R.id.layout_swipe).visibility = View.GONE
            }
        }else{
            presenter.getVaccinationApplications(AppData.shared.employeeId.toString())
            requireView().findViewById<LinearLayout>(R.id.layout_swipe).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.textView_swipe_to_refresh).text = AppData.shared.commonContent?.swipeToRefresh
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
        // Must be set before the getEmployee calls at the end of this method, which pass it along.
        ignoresteps = "sympthoms"
        AppData.shared.whoCallResult = "profile"

        toolBarTitle = activityParent.findViewById<TextView>(R.id.toolbar_title)
        val btnBack = activityParent.findViewById<View>(R.id.btn_back)
        btnBack?.visibility = View.GONE

        // Taken once idEmployee has its value. recall and the check-in and checkout lookups all
        // read this copy.
        idEmployeeCheckout = idEmployee.toString()

        val dateToFormat: Date = Calendar.getInstance().time

        // Both dates are formatted with a fixed Spanish locale, so their digits and separators do
        // not depend on the device language.
        var optLocale = Locale.forLanguageTag("es-ES")
        today = DateUtils.getDateWithFormat("yyyy-MM-dd", dateToFormat, optLocale)
        //------------------------------PARA LA BUSQUEDA DE REQUIREMENTS
        dateToSearch = DateUtils.getDateWithFormat("yyyy/MM/dd", dateToFormat, optLocale)
        //Main Header
        firstName = AppData.shared.firstName
        lastName =  AppData.shared.lastName
        secondLastName = AppData.shared.secondLastName
        // The three name parts are joined with single spaces, so an empty second last name leaves
        // a trailing space.
        name = "$firstName $lastName $secondLastName"

        requireView().findViewById<TextView>(R.id.textView_name).text = name
        requireView().findViewById<ImageButton>(R.id.button_checkout).isEnabled = true
        requireView().findViewById<ImageButton>(R.id.button_checkout).isClickable = true

        // The notifications row and its icon start the same chain: favorite areas, then the
        // incident search, then the notifications dialog in onFinishedGetIncidents. Nothing is
        // sent when idEmployee is null.
        requireView().findViewById<LinearLayout>(R.id.layout_button_notifications).setOnSingleClickListener {
            if (Utilities.isOnline(activityParent)) {
                whoCallMe = "getFavoriteAreas"
                idEmployee?.let { presenter.getFavoriteAreas(BaseApplication.room, it) }
            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }

        requireView().findViewById<ImageButton>(R.id.button_notifications).setOnSingleClickListener {
            if (Utilities.isOnline(activityParent)) {
                whoCallMe = "getFavoriteAreas"
                idEmployee?.let { presenter.getFavoriteAreas(BaseApplication.room, it) }
            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }

        // Starts the incident report chain: check-in status, then incident types, then facility
        // areas, then the report dialog.
        requireView().findViewById<ImageButton>(R.id.button_crowd_sourcing).setOnSingleClickListener {
            if (Utilities.isOnline(activityParent)) {
                whoCallMe = "getCheckin"
                this.presenter.getCheckin(BaseApplication.room, idEmployeeCheckout, today)
            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }

        // Opens the checkout confirmation dialog over the root view, and its answer goes to
        // CheckoutDialogListener, which holds this fragment. Any label whose content has not
        // loaded yet appears as the text "null".
        requireView().findViewById<ImageButton>(R.id.button_checkout).setOnSingleClickListener {
            if (Utilities.isOnline(activityParent)) {

                view?.rootView?.let {
                    CustomDialogComponent(activityParent,  "CHEKOUT", CheckoutDialogListener( this@PassportFmnt))
                        .setupButtons(true,
                            true,
                            AppData.shared.appContent?.checkoutLabel.toString(),
                            AppData.shared.commonContent?.checkoutQuestionCommonLabel.toString(),
                            AppData.shared.commonContent?.yesCommonLabel.toString(),
                            AppData.shared.commonContent?.noCommonLabel.toString()
                        ).setupCheckout(
                            true,
                            false,
                            AppData.shared.appContent?.actionSuccessMessageLabel.toString(),
                            AppData.shared.appContent?.seeYouLaterLabel.toString()
                        )
                        .display(it)
                }
            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }

        // Requirements are requested for the express visit section in the current language, and
        // the shared params object is sent as it stands.
        requestGetRequirements.language = AppData.shared.language
        requestGetRequirements.section = "expressVisit"
        requestGetRequirements.params = paramsRecommendations

        // Configuración del carrusel

        requireView().findViewById<ImageButton>(R.id.chevron_left).setOnClickListener {

            // Steps back one card and moves currentPosition with it; otherwise the left chevron is
            // hidden. The scroll listener later corrects currentPosition from what is actually on
            // screen.
            if (currentPosition - 1 >= 0 && currentPosition < carouselData!!.size - 1) {

                setCurrentItem(currentPosition - 1, true)
                currentPosition = (currentPosition - 1)

            } else if (currentPosition - 1 < 0) {
                requireView().findViewById<ImageButton>(R.id.chevron_left).visibility = View.GONE
            } else  {
                requireView().findViewById<ImageButton>(R.id.chevron_left).visibility = View.GONE
            }
        }

        requireView().findViewById<ImageButton>(R.id.chevron_right).setOnClickListener {
            // Moves forward only when a next card exists. With 3 cards at index 1 it scrolls to
            // index 2, while at index 2 it hides the right chevron instead.
            if (currentPosition + 1 < carouselData!!.size
                && (currentPosition) != carouselData!!.size - 1) {

                setCurrentItem(currentPosition + 1, true)
                currentPosition = currentPosition + 1
            } else if (currentPosition + 1 >= carouselData!!.size) {
                requireView().findViewById<ImageButton>(R.id.chevron_right).visibility = View.GONE
            }else if(currentPosition+1 == carouselData!!.size -1){
                requireView().findViewById<ImageButton>(R.id.chevron_right).visibility = View.GONE
            }
        }

        requireView().findViewById<RecyclerView>(R.id.carousel_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Acts only when scrolling stops, so the index read from the layout manager is the
                // settled one rather than an in-between position.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val currentItem = getCurrentItem()
                    currentPosition = currentItem

                    // Chevron rules: the first of several cards shows only the right arrow, the
                    // last shows only the left, and a middle card shows both. A single card
                    // matches no branch and keeps the arrows as they were.
                    if (currentItem == 0 && carouselData!!.size > 1 ){
                        requireView().findViewById<ImageButton>(R.id.chevron_left).visibility = View.GONE
                        requireView().findViewById<ImageButton>(R.id.chevron_right).visibility = View.VISIBLE
                    }else if (currentItem > 0 && currentItem == carouselData!!.size -1){
                        requireView().findViewById<ImageButton>(R.id.chevron_right).visibility = View.GONE
                        requireView().findViewById<ImageButton>(R.id.chevron_left).visibility = View.VISIBLE
                    }else if (currentItem > 0 && currentItem < carouselData!!.size -1){
                        requireView().findViewById<ImageButton>(R.id.chevron_left).visibility = View.VISIBLE
                        requireView().findViewById<ImageButton>(R.id.chevron_right).visibility = View.VISIBLE
                    }
                    // The dot list is rebuilt each time; for example, 3 cards with card 1 visible
                    // give inactive, active, inactive. A new adapter is then attached, so the
                    // pager shows the new state.
                    paginationData?.clear()

                    // Llena el arreglo
                    for (i in 0..(carouselData!!.size - 1)) {
                        if (i == currentItem) {
                            paginationData?.add(PaginationItem(true))
                        } else {
                            paginationData?.add(PaginationItem(false))
                        }
                    }

                    paginationViewAdapter = PaginationViewAdapter(requireContext(), paginationData!!)
                    requireView().findViewById<RecyclerView>(R.id.pagination_view)?.layoutManager =
                        LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                    requireView().findViewById<RecyclerView>(R.id.pagination_view)?.adapter = paginationViewAdapter

                    // Scrolling again to the first visible card pulls the carousel onto a whole
                    // card when it stopped part way.
                    setCurrentItem(currentItem, true)

                }
            }
        })

        // Right after login, the cached employee JSON goes straight to onFinishedGetEmployee,
        // which continues to the cached QR and requirements. Otherwise the presenter fetches the
        // employee, and whoCallMe records the request for a retry.
        if(SharedPreferencesUtils.getProfileData("isFromLogin") != null && SharedPreferencesUtils.getProfileData("isFromLogin") != ""){
            if(SharedPreferencesUtils.getProfileData("isFromLogin").toBoolean()) {
                onFinishedGetEmployee(SharedPreferencesUtils.getEmployeeDetails("employeeDetails"))
            }
            else{
                whoCallMe = "getEmployee"
                presenter.getEmployee(BaseApplication.room, ignoresteps)
            }
        }
        else{
            whoCallMe = "getEmployee"
            presenter.getEmployee(BaseApplication.room, ignoresteps)
        }

        // The WebView is configured only for the "braravia" tenant. JavaScript and DOM storage are
        // enabled for the login page that returns the session code.
        if(SharedPreferencesUtils.getProfileData("tenantId")=="braravia") {
            setUrlLoginCheck()
            requireView().findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true
            requireView().findViewById<WebView>(R.id.webview).settings.loadWithOverviewMode = true
            requireView().findViewById<WebView>(R.id.webview).settings.useWideViewPort = true
            requireView().findViewById<WebView>(R.id.webview).settings.domStorageEnabled = true
            requireView().findViewById<WebView>(R.id.webview).webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)

                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    progressUtils.dismissProgress()

                    // The sign-in page redirects back with the session code in its query. Every
                    // finished page is checked, and only a URL holding "code=" goes on.
                    val todocode = url.toString()
                    if (todocode.contains("code=")) {
                        // The code is the text between "code=" and "&state=", so
                        // "?code=XYZ&state=S" gives "XYZ". Without "&state=", the whole rest of
                        // the URL after "code=" is used.
                        val wrapcode = todocode.split("code=".toRegex()).map { it.trim() }
                        val wrapcode2 = wrapcode[1].split("&state=".toRegex()).map { it.trim() }
                        val urlstr = wrapcode2[0]
                        requestCheckinBraravia.sessionCode = urlstr
                        // Browser name and version are fixed to "NA", so checkBodyNotEmpty does
                        // not reject a request sent from the app.
                        requestCheckinBraravia.browser = "NA"
                        requestCheckinBraravia.browserVer = "NA"
                        requestCheckinBraravia.ipAddress = Utilities.getLocalIpAddress().toString()
                        requestCheckinBraravia.os = "Android"
                        requestCheckinBraravia.osVer = Build.VERSION.RELEASE
                        requestCheckinBraravia.isMobile = true
                        requestCheckinBraravia.dateReg = getDateForApiSof()

                        if (checkBodyNotEmpty(requestCheckinBraravia)) {
                            // The same page-finished handler serves both check-in and check-out,
                            // so whoCallMe must be set by the button or action that opened the
                            // WebView; any value other than "checkinApiBraravia" sends a check-out.
                            if(whoCallMe == "checkinApiBraravia") {
                                presenter.getCheckinApiBraravia(BaseApplication.room, requestCheckinBraravia)
                            }else{
                                presenter.getCheckoutApiBraravia(BaseApplication.room, requestCheckinBraravia)
                            }
                        } else {
                            // A request with any empty required field is not sent; only a retry
                            // message is shown.
                            PopUpMessage.showMessage(activity = requireActivity(),AppData.shared.commonContent?.tryAgainCommonLabel.toString(),"red")
                        }
                    }
                }
            }
        }
        //Revisar si se va a implementar el check in para Braravia
        requireView().findViewById<ImageButton>(R.id.button_checkin_braravia).setOnClickListener{
            // Shows the WebView layer and loads the sign-in page. whoCallMe is set after loadUrl,
            // which is enough because the page finishes loading later, when onPageFinished reads
            // it.
            val frameLayout = activity?.findViewById<FrameLayout>(R.id.layout_webview)
            frameLayout?.visibility = View.VISIBLE
            requireView().findViewById<WebView>(R.id.webview).visibility = View.VISIBLE
            // The URL is set by setUrlLoginCheck, which is only called for the "braravia" tenant;
            // tapping this button for another tenant fails on the !!.
            requireView().findViewById<WebView>(R.id.webview).loadUrl(this.url!!)
            whoCallMe = "checkinApiBraravia"
        }
        //Revisar si se va implementar el check out de Braravia
        requireView().findViewById<ImageButton>(R.id.button_checkout_braravia).setOnClickListener{
            val frameLayout = activity?.findViewById<FrameLayout>(R.id.layout_webview)
            frameLayout?.visibility = View.VISIBLE
            requireView().findViewById<WebView>(R.id.webview).visibility = View.VISIBLE
            whoCallMe = "checkoutApiBraravia"
            requireView().findViewById<WebView>(R.id.webview).loadUrl(this.url!!)
        }
        //Imagen para cerrar el webview
        requireView().findViewById<ImageButton>(R.id.btn_close_webview).setOnClickListener{
            // Hides the WebView layer without clearing the page it holds.
            val frameLayout = activity?.findViewById<FrameLayout>(R.id.layout_webview)
            frameLayout?.visibility = View.GONE
            requireView().findViewById<WebView>(R.id.webview).visibility = View.GONE
        }
    }

    // The presenter is created together with the fragment
    fun setPresenter(presenter: PassportContract.Presenter?) {
    }

    //Get Favorite Areas
    private fun getFavoriteAreas() {
        val favoriteAreasFmnt =
            BaseApplication.INSTANCE.findFragment(R.id.favorite_areas_fmnt) as? ConfigurationFmnt

        favoriteAreasFmnt?.paramPassport = "favAreas"
        BaseApplication.INSTANCE.push(R.id.favorite_areas_fmnt)
    }

    //Crowdsourcing
    private fun setCrowdSourcingPassport() {
        val crowdsourcingFmnt =
            BaseApplication.INSTANCE.findFragment(R.id.crowdsourcingFmnt) as? PassportFmnt
        crowdsourcingFmnt?.paramUpdate = "BADGE"
        BaseApplication.INSTANCE.push(R.id.crowdsourcingFmnt)
    }

    //Checkout -> Do Checkout
    fun doCheckout() {
        // Tenants other than "braravia" check out through the presenter; "braravia" checks out
        // through the web login flow, whose redirect is handled in onPageFinished.
        if(SharedPreferencesUtils.getProfileData("tenantId")!="braravia") {
            // Recorded before the request, so recall can repeat the checkout lookup after a
            // session renewal.
            whoCallMe = "getCheckout"
            presenter.getCheckout(BaseApplication.room, idEmployeeCheckout, today)
        }
        else{
            val frameLayout = activity?.findViewById<FrameLayout>(R.id.layout_webview)
            frameLayout?.visibility = View.VISIBLE
            requireView().findViewById<WebView>(R.id.webview).visibility = View.VISIBLE

            setUrlLoginCheck()

            // The sign-in page is loaded only on API 21 and above. A load failure is logged, the
            // progress dialog is closed, and a retry message is shown.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                try
                {
                    requireView().findViewById<WebView>(R.id.webview).loadUrl(this.url!!)
                }
                catch(ex:Exception)
                {
                    println("Error: URL : "+ ex.toString())
                    progressUtils.dismissProgress()
                    PopUpMessage.showMessage(activity = requireActivity(),AppData.shared.commonContent?.tryAgainCommonLabel.toString(),"red")
                }
            }
            // Set after loadUrl so that the page handler treats the returned code as a check-out.
            whoCallMe = "checkoutApiBraravia"
        }
    }

    //HHP
    fun doHealthexpressVisit() {
        // Tenants other than "braravia" play the eye-screening video; "braravia" opens the web login
        // and treats the returned code as a check-in.
        if(SharedPreferencesUtils.getProfileData("tenantId")!="braravia") {
            (this@PassportFmnt).activity?.showExoplayer(EYE_SCREENING_URL)
        }
        else {
            // Uses the same WebView sequence as doCheckout, except that the returned code is sent
            // as a check-in.
            val frameLayout = activity?.findViewById<FrameLayout>(R.id.layout_webview)
            frameLayout?.visibility = View.VISIBLE
            requireView().findViewById<WebView>(R.id.webview).visibility = View.VISIBLE

            setUrlLoginCheck()

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                try
                {
                   requireView().findViewById<WebView>(R.id.webview).loadUrl(this.url!!)
                }
                catch(ex:Exception)
                {
                    println("Error: URL : "+ ex.toString())
                    progressUtils.dismissProgress()
                    PopUpMessage.showMessage(activity = requireActivity(),AppData.shared.commonContent?.tryAgainCommonLabel.toString(),"red")
                }
            }
            whoCallMe = "checkinApiBraravia"
        }
    }


    // Click handlers wired to the buttons in initViews
    private fun onPreviousClick() {
        this.setCurrentItem(--this.currentPosition, true)
    }

    private fun onNextClick() {
        this.setCurrentItem(++this.currentPosition, true)
    }

    private fun onCheckinClick() {
        if (Utilities.isOnline(requireContext())) {
            this.showProgress()
            this.whoCallMe = "checkinApiBraravia"
            requireView().findViewById<WebView>(R.id.webview).visibility = View.VISIBLE
            requireView().findViewById<ImageButton>(R.id.btn_close_webview).visibility = View.VISIBLE
            requireView().findViewById<WebView>(R.id.webview).loadUrl(this.url)
        } else {
            this.hideProgress()
            Utilities.showMessageNoInternet(requireActivity())
        }
    }

    private fun onCheckoutClick() {
        if (Utilities.isOnline(requireContext())) {
            this.showProgress()
            this.whoCallMe = "checkoutApiBraravia"
            requireView().findViewById<WebView>(R.id.webview).visibility = View.VISIBLE
            requireView().findViewById<ImageButton>(R.id.btn_close_webview).visibility = View.VISIBLE
            requireView().findViewById<WebView>(R.id.webview).loadUrl(this.url)
        } else {
            this.hideProgress()
            Utilities.showMessageNoInternet(requireActivity())
        }
    }

    private fun onCloseWebviewClick() {
        requireView().findViewById<WebView>(R.id.webview).visibility = View.GONE
        requireView().findViewById<ImageButton>(R.id.btn_close_webview).visibility = View.GONE
        requireView().findViewById<WebView>(R.id.webview).loadUrl("")
    }

    /**
     * Adds one dot per card with the first one active, so 3 cards give active, inactive, inactive.
     * It appends without clearing, so callers empty paginationData first, as onFinishedGetQR does.
     */
    private fun setPaginationData() {
        val dataSize: Int = carouselData!!.size - 1
        for (i in 0..dataSize) {
            if (i == 0) {
                paginationData?.add(PaginationItem(true))
            } else {
                paginationData?.add(PaginationItem(false))
            }
        }
    }

    /**
     * True when an adapter is set and the first visible card comes before the last one; with 3
     * cards, index 1 gives true and index 2 gives false.
     */
    fun hasNext(): Boolean {
        return (requireView().findViewById<RecyclerView>(R.id.carousel_view)?.adapter) != null && getCurrentItem() < requireView().findViewById<RecyclerView>(R.id.carousel_view)?.adapter?.itemCount!!.minus(1)
    }

    /**
     * Returns quietly when no adapter is set, and does nothing on the last card.
     */
    fun next() {
        requireView().findViewById<RecyclerView>(R.id.carousel_view)?.adapter ?: return
        val current: Int = getCurrentItem()
        if (current < requireView().findViewById<RecyclerView>(R.id.carousel_view)?.adapter?.itemCount!!.minus(1)) {
            setCurrentItem(current + 1, true)
        }
    }

    /**
     * The index comes from the first visible item, and RecyclerView reports -1 when nothing is
     * visible. Without a layout manager it throws, and a layout manager of another type fails the
     * cast.
     */
    private fun getCurrentItem(): Int {
        var layoutManager = (requireView().findViewById<RecyclerView>(R.id.carousel_view)?.layoutManager
                ?: throw NullPointerException("null cannot be cast to non-null type androidx.recyclerview.widget.LinearLayoutManager")) as LinearLayoutManager
        return layoutManager.findFirstVisibleItemPosition()
    }

    /**
     * Smooth scrolling animates to the card; the other path jumps there at once.
     */
    private fun setCurrentItem(position: Int, smooth: Boolean) {
        val pager = requireView().findViewById<RecyclerView>(R.id.carousel_view)
        if (smooth) {
            pager?.smoothScrollToPosition(position)
        } else {
            pager?.scrollToPosition(position)
        }
    }

    /**
     * Maps afternoon hours to the 12-hour clock: 13 becomes 1 and 12 stays 12. Callers pass only
     * hours above 11; any other value maps to 0.
     */
    private fun convertFrom24To12(hour: Int): Int {
        return when (hour) {
            12 -> 12
            13 -> 1
            14 -> 2
            15 -> 3
            16 -> 4
            17 -> 5
            18 -> 6
            19 -> 7
            20 -> 8
            21 -> 9
            22 -> 10
            23 -> 11
            else -> 0
        }
    }

    override fun showProgress() {
        progressUtils.showProgress()
    }

    override fun hideProgress() {
        progressUtils.dismissProgress()
    }

    /**
     * Stores the renewed tokens and then repeats the request named by whoCallMe. Each string field
     * is skipped when it is null, empty or the text "null". A null response stores nothing and
     * repeats nothing.
     */
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        if (response != null) {
            if (response.idToken != null && response.idToken != "" && response.idToken != "null") {
                TokenManager.setTokenAuth(response.idToken!!)
            }

            if (response.accessToken != null && response.accessToken != "" && response.accessToken != "null") {
                CryptoUtils.saveData("tokenAccess", response.accessToken)
            }

            if (response.expiresIn != null) {
                SharedPreferencesUtils.setProfileData("expiresIn", response.expiresIn.toString())
            }

            if (response.tokenType != null && response.tokenType != "" && response.tokenType != "null") {
                SharedPreferencesUtils.setProfileData("tokenType", response.tokenType!!)
            }
            this.recall()
        }
    }
    /**
     * Caches the vaccination response and works out required and applied doses. After the first of
     * two doses it also computes the date of the second. The badge is then rechecked with the
     * current passport content.
     */
    override fun onFinishedGetVaccinationApplications(vaccinationApplications: RequestGetVaccinationApplications?) {
        if (vaccinationApplications != null) {
            SharedPreferencesUtils.setProfileData("vaccinationApplications2", Gson().toJson(vaccinationApplications))

            if (vaccinationApplications.data != null) {
                this.applicationNumber = vaccinationApplications.data!!.applicationNumber
                val dataEmployee: VaccineEmployeeDetails? = vaccinationApplications.data!!.vaccineEmployee
                val dataVaccine: VaccineTypeDetails? = dataEmployee?.vaccineApplicationPlace?.vaccineType
                val id: Int? = dataVaccine?.id
                // A vaccine type id of 0 marks a public vaccine. Its dose count comes from the
                // employee record; otherwise the count comes from the vaccine type.
                val isPublic: Boolean = id != null && id == 0
                val numberDosis = if (isPublic) vaccinationApplications.data!!.vaccineEmployee?.numberDosis else vaccinationApplications.data!!.vaccineEmployee?.vaccineApplicationPlace?.vaccineType?.numberDosis
                this.requiredDosis = numberDosis

                // The second-dose date is computed only after dose 1 of 2; a period of 21 days,
                // for example, gives a date 21 days after the first dose.
                if (applicationNumber == 1 && requiredDosis == 2) {
                    var applicationDate: Date?
                    if (AppData.shared.language == "en") {
                        // In English the stored date is read month first; other languages read it
                        // day first. The output below follows the same order.
                        applicationDate = DateUtils.getDateFromString(vaccinationApplications.data!!.applicationDate, "MM-dd-yyyy")
                    } else {
                        applicationDate = DateUtils.getDateFromString(vaccinationApplications.data!!.applicationDate, "dd-MM-yyyy")
                    }
                    val callCalendar = Calendar.getInstance()

                    // If the date cannot be parsed, the calendar keeps the current time, so the
                    // period is counted from today.
                    if (applicationDate!= null) {
                        callCalendar.time = applicationDate!!
                    }

                    // Ten days is used when the vaccine type gives no application period.
                    var applicationPeriodCount = 10
                    val applicationPeriod: Int? = vaccinationApplications.data!!.vaccineEmployee?.vaccineApplicationPlace?.vaccineType?.applicationPeriod

                    if (applicationPeriod != null) {
                        applicationPeriodCount = vaccinationApplications.data!!.vaccineEmployee!!.vaccineApplicationPlace!!.vaccineType!!.applicationPeriod!!
                    }

                    callCalendar.add(Calendar.DATE, applicationPeriodCount)

                    // Formatted with an English locale in either order, so the digits stay plain.
                    val secondApplicationDate: String = if (AppData.shared.language == "en") DateUtils.getDateWithFormat("MM-dd-yyyy", callCalendar.time, Locale.ENGLISH) else DateUtils.getDateWithFormat("dd-MM-yyyy", callCalendar.time, Locale.ENGLISH)

                    AppData.shared.secondApplicationDate = secondApplicationDate
                }
                this.checkVaccinated(passportContent, this.requiredDosis, this.applicationNumber)
            }
        }
    }

    /**
     * Copies the employee record into the shared app state and SharedPreferences, updates the
     * photo and the checkout buttons, and then moves on to the QR step. Text fields are kept only
     * when they are neither null nor the text "null", so a missing value leaves the old one in
     * place. The QR step runs even when the response is null: from cache right after login,
     * otherwise through the presenter.
     */
    override fun onFinishedGetEmployee(response: RespServiceEmployeeDetails?) {
        ActivityUtils.clearCache(requireContext())
        if (response != null) {
            val r = response
            val gson = Gson()
            val employeeDetails = gson.toJson(r)
            SharedPreferencesUtils.setProfileData("employeeDetails", employeeDetails)

            if (r.employeeDetails?.employeeData?.questionnaireOnWhatsapp != null) {
                AppData.shared.questionnaireOnWhatsapp =
                    r.employeeDetails.employeeData.questionnaireOnWhatsapp!!
            }

            if (r.employeeDetails?.employeeData?.idEmployee != null) {
                SharedPreferencesUtils.setProfileData(
                    "employeeId",
                    r.employeeDetails.employeeData.idEmployee.toString()
                )
                AppData.shared.employeeId = r.employeeDetails.employeeData.idEmployee!!
            }
            if (r.employeeDetails?.employeeData?.email != null && r.employeeDetails.employeeData.email != "null") {
                AppData.shared.email = r.employeeDetails.employeeData.email!!
            }
            if (r.employeeDetails?.employeeData?.gender != null && r.employeeDetails.employeeData.gender != "null") {
                AppData.shared.gender = r.employeeDetails.employeeData.gender!!
            }
            if (r.employeeDetails?.employeeData?.age != null && r.employeeDetails.employeeData.age != "null") {
                AppData.shared.age = r.employeeDetails.employeeData.age!!
            }
            if (r.employeeDetails?.employeeData?.firstName != null && r.employeeDetails.employeeData.firstName != "null") {
                AppData.shared.firstName = r.employeeDetails.employeeData.firstName!!
            }
            if (r.employeeDetails?.employeeData?.lastName != null && r.employeeDetails.employeeData.lastName != "null") {
                AppData.shared.lastName = r.employeeDetails.employeeData.lastName!!
            }
            if (r.employeeDetails?.employeeData?.secondLastName != null && r.employeeDetails.employeeData.secondLastName != "null") {
                AppData.shared.secondLastName = r.employeeDetails.employeeData.secondLastName
            }
            if (r.employeeDetails?.employeeData?.phone != null && r.employeeDetails.employeeData.phone != "null") {
                AppData.shared.phone = r.employeeDetails.employeeData.phone!!
            }
            // The birth date is stored as yyyy-MM-dd in a US locale. A failure to build or format
            // it is printed, and the previous birth date is kept.
            if (r.employeeDetails?.employeeData?.birthDate != null) {
                try {
                    val date = Date(r.employeeDetails.employeeData.birthDate!!)
                    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    val birthDate = sdf.format(date)
                    AppData.shared.birthDate = birthDate.toString()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            if (r.employeeDetails?.employeeData?.birthYear != null) {
                AppData.shared.birthYear = r.employeeDetails.employeeData.birthYear!!
            }
            if (r.employeeDetails?.pregnancyStatusFlag != null) {
                AppData.shared.pregnancyStatusFlag = r.employeeDetails.pregnancyStatusFlag
            }
            // A non-empty photo value marks the image as coming from the endpoint and loads it
            // into the header image, again with a 20000 ms timeout on API 24 and 25.
            if (r.employeeDetails?.employeeData?.photo != null && r.employeeDetails.employeeData.photo != "" && r.employeeDetails.employeeData.photo != "null") {
                AppData.shared.whereGetImageProfile = "endpoint"
                AppData.shared.photo = r.employeeDetails.employeeData.photo!!
                photo = AppData.shared.photo
                if (AppData.shared.whereGetImageProfile == "endpoint") {
                    if (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25) {
                        Glide.with(requireActivity()).load(photo).timeout(20000).skipMemoryCache(true)
                            .into(requireView().findViewById<ImageView>(R.id.Ellipse_402))
                    } else {
                        Glide.with(requireActivity()).load(photo).skipMemoryCache(true).into(requireView().findViewById<ImageView>(R.id.Ellipse_402))
                    }
                } else {
                    ImageUtils.loadBase64(requireContext(), requireView().findViewById<ImageView>(R.id.Ellipse_402), photo, false)
                }
            }
            if (r.employeeDetails?.requiresCovidTest != null) {
                AppData.shared.requiresCovidTest = r.employeeDetails.requiresCovidTest
            }
            if (r.employeeDetails?.publicMobilityFrequency != null && r.employeeDetails.publicMobilityFrequency != "") {
                AppData.shared.publicMobilityFrequency = r.employeeDetails.publicMobilityFrequency
            }
            // Conditions replace those of earlier responses in AppData.shared.employeeConditions.
            if (r.employeeDetails?.employeeConditionData != null) AppData.shared.employeeConditions = mutableListOf()
            // A list that is present, even an empty one, replaces the stored conditions, while a
            // null list keeps them. Only the description and id of each condition are copied.
            if (r.employeeDetails?.employeeConditionData != null && r.employeeDetails.employeeConditionData.size > 0) {
                for (conditions in r.employeeDetails.employeeConditionData) {
                    val employeeConditions = EmployeeConditions()
                    if (conditions?.condition?.descConditions != null) {
                        employeeConditions.descConditions = conditions?.condition?.descConditions
                    }
                    if (conditions?.condition?.idConditions != null) {
                        employeeConditions.idConditions = conditions?.condition?.idConditions
                    }
                    AppData.shared.employeeConditions.add(employeeConditions)
                }
            }

            /**
             * Questionnaire Type
             */
            if (r.employeeDetails?.questionnaireType != null && r.employeeDetails.questionnaireType != "" && r.employeeDetails.questionnaireType != "null"
            ) {
                AppData.shared.questionnaireType = r.employeeDetails.questionnaireType
            }

            // Anything other than an explicit true, including a missing value, stores false.
            AppData.shared.needsToAnswerQuiz = r.employeeDetails?.needsToAnswerQuiz == true

            // Language codes 1 to 4 map to "en", "es", "fr" and "pt", and any other number leaves
            // the stored language as it was. Without a code, the device language is used, and any
            // language other than Spanish, French or Portuguese becomes English.
            if (r.employeeDetails?.employeeData?.language != null) {
                when (r.employeeDetails.employeeData.language) {
                    1 -> {
                        SharedPreferencesUtils.setProfileData("language", "en")
                        AppData.shared.language = "en"
                    }
                    2 -> {
                        SharedPreferencesUtils.setProfileData("language", "es")
                        AppData.shared.language = "es"
                    }
                    3 -> {
                        SharedPreferencesUtils.setProfileData("language", "fr")
                        AppData.shared.language = "fr"
                    }
                    4 -> {
                        SharedPreferencesUtils.setProfileData("language", "pt")
                        AppData.shared.language = "pt"
                    }
                }
            } else {
                when (Locale.getDefault().language) {
                    "es" -> {
                        SharedPreferencesUtils.setProfileData("language", "es")
                        AppData.shared.language = "es"
                    }
                    "fr" -> {
                        SharedPreferencesUtils.setProfileData("language", "fr")
                        AppData.shared.language = "fr"
                    }
                    "pt" -> {
                        SharedPreferencesUtils.setProfileData("language", "pt")
                        AppData.shared.language = "pt"
                    }
                    else -> {
                        SharedPreferencesUtils.setProfileData("language", "en")
                        AppData.shared.language = "en"
                    }
                }
            }

            if (r.employeeDetails?.employeeData?.idHeadquarter != null) {
                AppData.shared.idHeadquarter = r.employeeDetails.employeeData.idHeadquarter!!
            }

            if (r.employeeDetails?.employeeData?.hotellingAuthorization?.canRequestHotelling != null) {
                AppData.shared.canRequestHotelling = r.employeeDetails.employeeData.hotellingAuthorization.canRequestHotelling!!
            }


            // The reason list is emptied on every response, so reasons from an earlier response
            // never remain.
            AppData.shared.reasonsCanNotRequestHotelling = arrayListOf()

            if (r.employeeDetails?.employeeData?.hotellingAuthorization?.reasons != null && r.employeeDetails.employeeData.hotellingAuthorization.reasons.size > 0) {
                for (reason in r.employeeDetails.employeeData.hotellingAuthorization.reasons) {
                    AppData.shared.reasonsCanNotRequestHotelling?.add(reason)
                }
            }


            if (r.employeeDetails?.employeeData?.expressVisitAuthorization?.canScheduleExpressVisit != null) {
                AppData.shared.canScheduleExpressVisit = r.employeeDetails.employeeData.expressVisitAuthorization.canScheduleExpressVisit!!
            }

            // Emptied on every response for the same reason as the hotelling reasons above.
            AppData.shared.reasonsCanNotScheduleExpressVisit = arrayListOf()

            if (r.employeeDetails?.employeeData?.expressVisitAuthorization?.reasons != null && r.employeeDetails.employeeData.expressVisitAuthorization.reasons.size > 0) {
                for (reason in r.employeeDetails.employeeData.expressVisitAuthorization.reasons) {
                    AppData.shared.reasonsCanNotScheduleExpressVisit?.add(reason)
                }
            }


            if (r.employeeDetails?.employeeData?.employeeNumber != null && r.employeeDetails.employeeData.employeeNumber != "null" && r.employeeDetails.employeeData.employeeNumber != "") {
                AppData.shared.employeeNumber = r.employeeDetails.employeeData.employeeNumber
            }

            if (r.employeeDetails?.employeeData?.cmsQuizKey != null) {
                AppData.shared.cmsQuizKey = r.employeeDetails.employeeData.cmsQuizKey
            }

            // When the quiz is confirmed, the disclaimer flag is also stored if present; otherwise
            // only the disclaimer flag is stored. A false quiz flag is never written, so an
            // earlier true value stays.
            if (r.employeeDetails?.employeeData?.quizConfirmationFlag != null && r.employeeDetails.employeeData.quizConfirmationFlag == true) {
                AppData.shared.quizConfirmationFlag = r.employeeDetails.employeeData.quizConfirmationFlag
                SharedPreferencesUtils.setProfileData("quizConfirmationFlag", r.employeeDetails.employeeData.quizConfirmationFlag.toString())
                if (r.employeeDetails.employeeData.disclaimerFlag != null) {
                    AppData.shared.disclaimerFlag = r.employeeDetails.employeeData.disclaimerFlag
                    SharedPreferencesUtils.setProfileData("disclaimerFlag",r.employeeDetails.employeeData.disclaimerFlag.toString())
                }
            } else if (r.employeeDetails?.employeeData?.disclaimerFlag != null) {
                AppData.shared.disclaimerFlag = r.employeeDetails.employeeData.disclaimerFlag
                SharedPreferencesUtils.setProfileData("disclaimerFlag", r.employeeDetails.employeeData.disclaimerFlag.toString())
            }

            if (r.employeeDetails?.employeeData?.isVisitExpressResponsible != null) {
                AppData.shared.isVisitExpressResponsible = r.employeeDetails.employeeData.isVisitExpressResponsible!!
            }

            // Values that only look like a project ("null", "" and a single space) are not stored,
            // and getRequirementsSpecial treats the same values as no project.
            if (r.employeeDetails?.employeeData?.project != null && r.employeeDetails.employeeData.project != "null" && r.employeeDetails.employeeData.project != "" && r.employeeDetails.employeeData.project != " ") {
                SharedPreferencesUtils.setProfileData("project", r.employeeDetails.employeeData.project)
            }

            if (r.employeeDetails?.employeeData?.special != null) {
                SharedPreferencesUtils.setProfileData("special", r.employeeDetails.employeeData.special.toString())
            }

            // checking if checkout button should be displayed or not
            if (r.employeeDetails?.appServices != null && r.employeeDetails.appServices.size > 0) {
                // The last "employeeCheckout" entry decides the flag, and entries for other
                // services are ignored. If the service list is null or empty, the buttons keep
                // their current state.
                for (appService: AppService? in r.employeeDetails.appServices) {
                    if (appService!!.serviceName == "employeeCheckout") {
                        checkOutButtonIsActive = appService.active == true
                    }
                }

                // An active checkout shows the checkout button and its separator line, and
                // switches the crowdsourcing button to its center background. Otherwise both are
                // hidden, and the crowdsourcing button gets the right-side background.
                if (checkOutButtonIsActive) {
                    val lineButton = requireView().findViewById<ImageView?>(R.id.imageView_line_button)
                    if (lineButton != null){
                        lineButton.visibility = View.VISIBLE
                    }

                    val checkoutButton = requireView().findViewById<ImageButton?>(R.id.button_checkout)
                    if (checkoutButton != null) {
                        checkoutButton.visibility = View.VISIBLE
                    }

                    val crowdSourcingButton = requireView().findViewById<ImageButton?>(R.id.button_crowd_sourcing)
                    if (crowdSourcingButton != null) {
                        crowdSourcingButton.setBackgroundResource(R.drawable.background_notifications_center_enabled)
                    }

                } else {

                    val lineButton = requireView().findViewById<ImageView?>(R.id.imageView_line_button)
                    if (lineButton != null){
                        lineButton.visibility = View.GONE
                    }

                    val checkoutButton = requireView().findViewById<ImageButton?>(R.id.button_checkout)
                    if (checkoutButton != null) {
                        checkoutButton.visibility = View.GONE
                    }

                    val crowdSourcingButton = requireView().findViewById<ImageButton?>(R.id.button_crowd_sourcing)
                    if (crowdSourcingButton != null) {
                        crowdSourcingButton.setBackgroundResource(R.drawable.background_notifications_right_enabled)
                    }
                }
            }
        }
        // The return ends the method once the cached QR data has been handled, so the presenter
        // request below is skipped right after login.
        if (SharedPreferencesUtils.getProfileData("isFromLogin") != null && SharedPreferencesUtils.getProfileData("isFromLogin") != "") {
            val isFromLogin = SharedPreferencesUtils.getProfileData("isFromLogin")?.toBoolean()
            if (isFromLogin == true) {
                return onFinishedGetQR(SharedPreferencesUtils.getEmployeeQrAccess("employeeQrAccess"))
            }
        }
        whoCallMe = "getQrAccess"
        presenter.getQrAccess(BaseApplication.room, AppData.shared.employeeNumber)
    }

    /**
     * Rebuilds the QR panel and the carousel from the access response, caches the response, and
     * then starts the requirements step. Cards are added in a fixed order: self-assessment,
     * requirements, health status, allocation, seat, hotelling, rotation, express visits and the
     * vaccine cards, each only when present. Nothing happens when the fragment has no activity.
     */
    override fun onFinishedGetQR(response: RespServiceEmployeeQrAccess?) {
        if (activity != null) {
            // The lists are emptied and the old adapters notified first, so a null response leaves
            // an empty carousel rather than stale cards.
            carouselData?.clear()
            paginationData?.clear()
            carouselViewAdapter?.notifyDataSetChanged()
            paginationViewAdapter?.notifyDataSetChanged()

            if (response != null) {
                responseEmployeeQrAccess = response
                val employeeQrAccess: RespServiceEmployeeQrAccess = response
                val gson = Gson()
                val json = gson.toJson(employeeQrAccess)
                SharedPreferencesUtils.setProfileData("employeeQrAccess", json)

                // The self-assessment card appears only when at least one day has passed since the
                // last assessment; 0 or null shows none.
                if (response.data?.selfAssessmentCard?.daysSinceLastSelfAssessment != null && response.data?.selfAssessmentCard?.daysSinceLastSelfAssessment!! > 0){
                    carouselData?.add(QRCard("selfAssesment", response.data?.selfAssessmentCard?.daysSinceLastSelfAssessment.toString(), false, false,
                            "", null, null, null, null, passportContent))
                }

                if (response.data?.requirementsCard != null){
                    if (response.data?.requirementsCard == true){
                        carouselData?.add(QRCard("requirements", "", response.data?.requirementsCard, false, "", null, null, null, null, passportContent))
                    }
                }

                // A health status of "None" is treated as no card.
                if (response.data?.healthStatusCard != null){
                    if(response.data?.healthStatusCard != "None") {
                        carouselData?.add(QRCard("healthStatus", "", false, false, response.data?.healthStatusCard, null, null, null, null, passportContent))
                    }
                }

                // The allocation card is shown when the employee is not allocated. One tenant
                // never gets it, nor the seat, hotelling, rotation or express visit cards.
                if (response.data?.allocated != null){
                    if (response.data?.allocated == false && SharedPreferencesUtils.getProfileData("tenantId") != "oxxo"){
                        carouselData?.add(QRCard("allocated", "", false, response.data?.allocated, "", null, null, null, null, passportContent))
                    }
                }

                if (response.data?.seatCard != null && SharedPreferencesUtils.getProfileData("tenantId") != "oxxo"){
                    val card = SeatCard(response.data?.seatCard?.gdc, response.data?.seatCard?.cds, response.data?.seatCard?.seat)
                    carouselData?.add(QRCard("seat", "", false, false, "", null, null, null, card, passportContent))
                }

                if (response.data?.hotellingCards != null && response.data?.hotellingCards?.isNotEmpty()!!) {
                    // start and end arrive as "date HH:mm"; the hours are shown in 12-hour format
                    for (item: HotellingCard in response.data?.hotellingCards!!) {
                        var amPmStart = "am"
                        var amPmEnd = "am"
                        // Takes the hour and minute from the time after the space: a time part of
                        // "14:05" gives hour 2, "pm" and minute "05", while "09:30" gives hour 9
                        // and "am". toInt drops the hour's leading zero.
                        var hourStart = item.start?.split(" ")?.get(1)?.split(":")?.get(0)?.toInt()
                        if (hourStart != null) {
                            if (hourStart > 11) {
                                hourStart = convertFrom24To12(hourStart)
                                amPmStart = "pm"
                            }
                        }

                        val minuteStart = item.start?.split(" ")?.get(1)?.split(":")?.get(1)

                        var hourEnd = item.end?.split(" ")?.get(1)?.split(":")?.get(0)?.toInt()
                        if (hourEnd != null) {
                            if (hourEnd > 11) {
                                hourEnd = convertFrom24To12(hourEnd)
                                amPmEnd = "pm"
                            }
                        }
                        val minuteEnd = item.end?.split(" ")?.get(1)?.split(":")?.get(1)

                        var startDateFinal = ""
                        var endDateFinal = ""

                        // Both dates are converted in the language's order, dashes become slashes,
                        // and only the first eight characters are kept. A converted date shorter
                        // than that throws.
                        if (AppData.shared.language == "en") {
                            startDateFinal = DateUtils.convertDateOtherFormatEN(item.start).replace("-", "/").substring(0,8)
                            endDateFinal = DateUtils.convertDateOtherFormatEN(item.end).replace("-", "/").substring(0,8)
                        }else {
                            startDateFinal = DateUtils.convertDateOtherFormat(item.start).replace("-", "/").substring(0,8)
                            endDateFinal = DateUtils.convertDateOtherFormat(item.end).replace("-", "/").substring(0,8)
                        }

                        // A missing hour or minute appears as the text "null" on the card.
                        val startDate = "$startDateFinal $hourStart:$minuteStart $amPmStart"
                        val endDate = "$endDateFinal $hourEnd:$minuteEnd $amPmEnd"
                        val card = HotellingCard(item.gdc, item.cds, item.seat, startDate, endDate)
                        if (SharedPreferencesUtils.getProfileData("tenantId") != "oxxo") {
                            carouselData?.add(QRCard("hotelling", "", false, false, "", card, null, null, null, passportContent))
                        }
                    }
                }

                if (response.data?.rotationCard != null && SharedPreferencesUtils.getProfileData("tenantId") != "oxxo"){
                    val card = RotationCard(response.data?.rotationCard?.gdc, response.data?.rotationCard?.cds, response.data?.rotationCard?.seat,
                            response.data?.rotationCard?.groupNumber, response.data?.rotationCard?.start, response.data?.rotationCard?.end)
                    carouselData?.add(QRCard("rotation", "", false, false, "", null, card, null, null, passportContent))
                }

                if (response.data?.scheduledExpressVisitCards != null && response.data?.scheduledExpressVisitCards?.isNotEmpty()!!) {
                    response.data?.scheduledExpressVisitCards?.forEach {
                        val card = ScheduledExpressVisitCard(it?.startTime, it?.endTime, it?.gdc, it?.reason, it?.priority, it?.approvalStatus)
                        if (SharedPreferencesUtils.getProfileData("tenantId") != "oxxo") {
                            carouselData?.add(QRCard("expressVisit", null, false, false, "", null, null, card, null, passportContent))
                        }
                    }
                }

                if (response.data?.requiredVaccineCertificate != null){
                    if (response.data?.requiredVaccineCertificate == true){
                        carouselData?.add(QRCard("vaccineCertificate", "", false, false, "", null, null, null, null, passportContent))
                    }
                }

                if (response.data?.requiredVaccineApplication != null){
                    if (response.data?.requiredVaccineApplication == true){
                        carouselData?.add(QRCard("requiredVaccineApplicationCard", "", false, false, "", null, null, null, null, passportContent))
                    }
                }

                if (response.data?.requiredBoosterVaccine != null){
                    if (response.data?.requiredBoosterVaccine == true){
                        carouselData?.add(QRCard("requiredBoosterVaccine", "", false, false, "", null, null, null, null, passportContent))
                    }
                }

                if (response.data?.requiredBoosterVaccineCertificate != null){
                    if (response.data?.requiredBoosterVaccineCertificate == true){
                        carouselData?.add(QRCard("requiredBoosterVaccineCertificate", "", false, false, "", null, null, null, null, passportContent))
                    }
                }

                // A single card hides the dot pager. More than one card shows the pager and the
                // right chevron, since the first card is on screen.
                if (carouselData != null && carouselData?.size!! > 0){
                    if (carouselData?.size == 1){
                        view?.findViewById<RecyclerView>(R.id.pagination_view)?.visibility = View.GONE
                    }else{
                        view?.findViewById<RecyclerView>(R.id.pagination_view)?.visibility = View.VISIBLE
                        view?.findViewById<ImageButton>(R.id.chevron_right)?.visibility = View.VISIBLE
                    }

                    // The adapter gets this fragment as its click listener, so the requirements
                    // card reaches onClick, and it gets qrCardItemSelection for card taps.
                    carouselViewAdapter = CarouselViewAdapter(requireContext(), carouselData!!, this, qrCardItemSelection)
                    view?.findViewById<RecyclerView>(R.id.carousel_view)?.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
                    view?.findViewById<RecyclerView>(R.id.carousel_view)?.adapter = carouselViewAdapter
                    view?.findViewById<RecyclerView>(R.id.carousel_view)?.visibility = View.VISIBLE

                    setPaginationData()

                    if (paginationData?.isNotEmpty() == true){
                        paginationViewAdapter = PaginationViewAdapter(requireContext(), paginationData!!)
                        view?.findViewById<RecyclerView>(R.id.pagination_view)?.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
                        view?.findViewById<RecyclerView>(R.id.pagination_view)?.adapter = paginationViewAdapter
                    }
                }else {
                    view?.findViewById<RecyclerView>(R.id.carousel_view)?.visibility = View.GONE
                    view?.findViewById<RecyclerView>(R.id.pagination_view)?.visibility = View.GONE
                }

                paginationViewAdapter?.notifyDataSetChanged()
                carouselViewAdapter?.notifyDataSetChanged()

                view?.findViewById<LinearLayout>(R.id.qr_area)?.visibility = View.VISIBLE
                // A BLACK status hides the QR code and shows the home icon even when a code
                // exists, while other colours show the Base64 code. No code at all also shows the
                // home icon.
                if (responseEmployeeQrAccess.data?.qrCodeBase64 != null && responseEmployeeQrAccess.data?.qrCodeBase64 != "null" && responseEmployeeQrAccess.data?.qrCodeBase64 != "") {
                    view?.findViewById<ImageView>(R.id.img_codigoqr)?.visibility = View.VISIBLE
                    if (responseEmployeeQrAccess.data?.color != null && responseEmployeeQrAccess.data?.color != "null") {
                        if(responseEmployeeQrAccess.data?.color.equals("BLACK")) {
                            view?.findViewById<ImageView>(R.id.img_home)?.visibility = View.VISIBLE
                            view?.findViewById<ImageView>(R.id.img_codigoqr)?.visibility = View.GONE
                        }else{
                            view?.findViewById<ImageView>(R.id.img_home)?.visibility = View.GONE
                            view?.findViewById<ImageView>(R.id.img_codigoqr)?.visibility = View.VISIBLE
                            view?.findViewById<ImageView>(R.id.img_codigoqr)?.let {
                                ImageUtils.loadBase64(activityParent, it, responseEmployeeQrAccess.data?.qrCodeBase64, false)
                            }
                        }
                    }
                } else {
                    view?.findViewById<ImageView>(R.id.img_home)?.visibility = View.VISIBLE
                    view?.findViewById<ImageView>(R.id.img_codigoqr)?.visibility = View.GONE
                }

                // Only the date part before the space is used. For one tenant the date is shown as
                // the day and the written month in large 28 sp text, with the month first in
                // English. For the rest it is the converted date with slashes at 16 sp.
                if (responseEmployeeQrAccess.data?.expiredDate != null && responseEmployeeQrAccess.data?.expiredDate != "null" && responseEmployeeQrAccess.data?.expiredDate != "") {
                    val dateQr = responseEmployeeQrAccess.data?.expiredDate?.split(" ")?.get(0)
                    val queueDate = DateUtils.getDateFromString(dateQr, "yyyy-MM-dd")
                    if (SharedPreferencesUtils.getProfileData("tenantId") == "udem") {
                        // Date.month counts from 0, hence the plus one: January is 0 and is passed
                        // as 1.
                        val month = queueDate?.month
                        val queueDateCal: Calendar = Calendar.getInstance()
                        queueDateCal.setTime(queueDate)
                        val day = queueDateCal.get(Calendar.DAY_OF_MONTH)
                        if (AppData.shared.language == "en") {
                            val dateFormatWithMonthWritten = DateUtils.getMonthEN(month?.plus(1))
                            view?.findViewById<TextView>(R.id.textView_expire)?.text = "$dateFormatWithMonthWritten $day"
                        } else {
                            val dateFormatWithMonthWritten = DateUtils.getMonth(month?.plus(1))
                            view?.findViewById<TextView>(R.id.textView_expire)?.text = "$day $dateFormatWithMonthWritten"
                        }
                        view?.findViewById<TextView>(R.id.textView_expire)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
                    } else {
                        var dateFormat = ""
                        if (AppData.shared.language == "en") {
                            dateFormat = DateUtils.convertDateOtherFormatEN(dateQr)
                        } else {
                            dateFormat = DateUtils.convertDateOtherFormat(dateQr)
                        }
                        view?.findViewById<TextView>(R.id.textView_expire)?.text = dateFormat.replace("-", "/")
                        view?.findViewById<TextView>(R.id.textView_expire)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    }
                }
                // The access text is cleared first, so only the BLACK branch below leaves text in
                // it.
                view?.findViewById<TextView>(R.id.textView_access)?.text = ""

                view?.findViewById<TextView>(R.id.textView_access)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.textView_expire)?.visibility = View.VISIBLE

                // The colour picks the panel background and tints the home icon white. BLACK
                // instead shows the stay-home icon and label and hides the expiry date, and an
                // unknown colour gives a white panel with a black icon.
                if (responseEmployeeQrAccess.data?.color != null && responseEmployeeQrAccess.data?.color != "null") {
                    when {
                        responseEmployeeQrAccess.data?.color.equals("GREEN") -> {
                            view?.findViewById<ImageView>(R.id.img_home)?.setColorFilter(Color.parseColor("#ffffff"))
                            view?.findViewById<LinearLayout>(R.id.qr_area)?.setBackgroundResource(R.drawable.background_green)
                        }

                        responseEmployeeQrAccess.data?.color.equals("YELLOW") -> {
                            view?.findViewById<ImageView>(R.id.img_home)?.setColorFilter(Color.parseColor("#ffffff"))
                            view?.findViewById<LinearLayout>(R.id.qr_area)?.setBackgroundResource(R.drawable.background_yellow)
                        }

                        responseEmployeeQrAccess.data?.color.equals("ORANGE") -> {
                            view?.findViewById<ImageView>(R.id.img_home)?.setColorFilter(Color.parseColor("#ffffff"))
                            view?.findViewById<LinearLayout>(R.id.qr_area)?.setBackgroundResource(R.drawable.background_orange)
                        }

                        responseEmployeeQrAccess.data?.color.equals("RED") -> {
                            view?.findViewById<ImageView>(R.id.img_home)?.setColorFilter(Color.parseColor("#ffffff"))
                            view?.findViewById<LinearLayout>(R.id.qr_area)?.setBackgroundResource(R.drawable.background_red)
                        }

                        responseEmployeeQrAccess.data?.color.equals("GRAY") -> {
                            view?.findViewById<ImageView>(R.id.img_home)?.setColorFilter(Color.parseColor("#ffffff"))
                            view?.findViewById<LinearLayout>(R.id.qr_area)?.setBackgroundResource(R.drawable.background_gray2)
                        }

                        responseEmployeeQrAccess.data?.color.equals("BLACK") -> {
                            view?.findViewById<ImageView>(R.id.img_home)?.setImageResource(R.drawable.ic_icon_stay_home)
                            view?.findViewById<LinearLayout>(R.id.qr_area)?.setBackgroundResource(R.drawable.background_infected)
                            view?.findViewById<TextView>(R.id.textView_access)?.text = passportContent?.stayHomeLabel
                            view?.findViewById<TextView>(R.id.textView_expire)?.visibility = View.GONE
                        }

                        else -> {
                            view?.findViewById<ImageView>(R.id.img_home)?.setColorFilter(Color.parseColor("#000000"))
                            view?.findViewById<LinearLayout>(R.id.qr_area)?.setBackgroundResource(R.drawable.background_white)
                        }
                    }
                }
                view?.findViewById<ImageView>(R.id.img_codigoqr)?.setColorFilter(Color.parseColor("#ffffff"))

                view?.findViewById<ImageButton>(R.id.button_checkout)?.isEnabled = true
                view?.findViewById<ImageButton>(R.id.button_checkout)?.isClickable = true

            }
            // The requirements step follows the QR step. Right after login it comes from cache,
            // together with the special requirements for one tenant. Otherwise it goes through the
            // presenter, and getRequirementsSpecial decides by itself whether to send its request.
            if (SharedPreferencesUtils.getProfileData("isFromLogin") != null && SharedPreferencesUtils.getProfileData("isFromLogin") != ""){
                if (SharedPreferencesUtils.getProfileData("isFromLogin")?.toBoolean() == true){
                    val responseRequirements = SharedPreferencesUtils.getRequirements("requirements")
                    onFinishedGetRequirements(responseRequirements)
                    if (SharedPreferencesUtils.getProfileData("tenantId") == "lala"){
                        val responseRequirementsSpecial = SharedPreferencesUtils.getRequirementsSpecial("requirementsSpecial")
                        onFinishedGetRequirementsSpecial(responseRequirementsSpecial)
                    }
                }else{
                    whoCallMe = "getRequirements"
                    presenter.getRequirements(BaseApplication.room, requestGetRequirements)
                    getRequirementsSpecial()
                }
            }else{
                whoCallMe = "getRequirements"
                presenter.getRequirements(BaseApplication.room, requestGetRequirements)
                getRequirementsSpecial()
            }
            // The menu is enabled on the host activity; a host that is not MainActivity is cast to
            // OnboardingActy.
            if (activityParent is MainActivity) {
                (activityParent as MainActivity).enableMenuItems()
            } else {
                (activityParent as OnboardingActy).enableMenuItems()
            }
        }
    }

    /**
     * Stores the recommendations title, text and styles for the requirements dialog. Right after
     * login it clears "isFromLogin" and stops, which ends the cached chain; otherwise an employee
     * who needs a test may be sent to the laboratory screen.
     */
    override fun onFinishedGetRequirements(response: RespServiceRecommendations?) {
        if (response != null) {
            val json = Gson().toJson(response)
            SharedPreferencesUtils.setProfileData("requirements", json)
            if (response.riskTitle != null && response.riskTitle != "null" && response.riskTitle != "") {
                titleRequirements = response.riskTitle
                AppData.shared.titleRequirements = response.riskTitle
            }
            if (response.recommendations != null && response.recommendations != "null" && response.recommendations != "") {
                requirements = response.recommendations
                AppData.shared.requirements = response.recommendations
                if (response.recommendationStyles != null && response.recommendationStyles != "null"
                    && response.recommendationStyles != "") {
                    css = response.recommendationStyles
                    AppData.shared.css
                }
            }
        }
        if (SharedPreferencesUtils.getProfileData("isFromLogin") != null
            && SharedPreferencesUtils.getProfileData("isFromLogin") != "") {
            val profileData = SharedPreferencesUtils.getProfileData("isFromLogin")
            if (profileData?.toBoolean() == true) {
                SharedPreferencesUtils.setProfileData("isFromLogin", "false")
                return
            }
        }
        // The redirect happens only while flagRequiresCovidTest is still null. Setting it to false
        // here stops later requirement responses, such as those after a refresh, from navigating
        // again.
        if (AppData.shared.requiresCovidTest == true && AppData.shared.flagRequiresCovidTest == null) {
            AppData.shared.flagRequiresCovidTest = false
            setLocale(AppData.shared.language)
            this.view?.findNavController()?.navigate(R.id.laboratoryFmnt)
        }
    }

    /**
     * Replaces the comments and the requirement list, both the local copies and the shared ones,
     * only when the response carries data. A null list inside the data leaves the old items.
     */
    override fun onFinishedGetRequirementsSpecial(response: RespServiceGetRequirementsSpecial?) {
        if (response?.data != null) {
            val json = Gson().toJson(response)
            SharedPreferencesUtils.setProfileData("requirementsSpecial", json)
            if (response.data.comments != null) {
                comments?.clear()
                AppData.shared.comments?.clear()
                for (comment in response.data.comments) {
                    comments?.add(comment)
                    AppData.shared.comments?.add(comment)
                }
            }
            if (response.data.requirements != null) {
                requirementsList?.clear()
                AppData.shared.requirementsList?.clear()
                for (requirement in response.data.requirements) {
                    requirementsList?.add(requirement)
                    AppData.shared.requirementsList?.add(requirement)
                }
            }
        }
    }

    /**
     * Reloads the special requirements so the dialog shows what was just saved, then confirms with
     * a pop-up.
     */
    override fun onFinishedSaveRequirementsSpecial() {
        getRequirementsSpecial()
        PopUpMessage.showMessage(activityParent, AppData.shared.appContent?.actionSuccessMessageLabel.toString(), "green")
    }

    /**
     * Only an employee who is checked in may report an incident; anyone else gets a dialog saying
     * no incident can be added.
     */
    override fun onFinishedGetCheckin(response: RespGetCheckin?) {
        if(response?.data?.hasCheckIn != null && response.data.hasCheckIn == true) {
            hasCheckIn = response.data.hasCheckIn
            whoCallMe = "getIncidentTypes"
            presenter.getIncidentTypes(BaseApplication.room, idHeadquarter)
        } else {
            this.view?.rootView?.let { view ->
                IncidentDialogComponent(activityParent, object : IncidentDialogComponent.MessageButtonsListener {
                    override fun onCancelButtonPressed() {
                        super.onCancelButtonPressed()
                    }
                    override fun onOKButtonPressed() {
                        super.onOKButtonPressed()
                    }
                }).setupYouCannotAddIncident(
                    crowdSourcigContent?.noCheckinLabel,
                    AppData.shared.commonContent?.okCommonLabel)
                    .display(view)
            }
        }
    }

    /**
     * Switches the app resources to the given language before navigating and stores it as the
     * current language.
     */
    private fun setLocale(lang: String?) {
        val myLocale = Locale(lang)
        val res = resources
        val dm = res.displayMetrics
        val conf = res.configuration
        conf.locale = myLocale
        res.updateConfiguration(conf, dm)
        AppData.shared.language = lang
    }

    /**
     * Any checkout response clears hasCheckIn. Success shows the dialog in its confirmation state
     * with no listener; otherwise the user is told the checkout was already made.
     */
    override fun onFinishedSavedCheckout(response: RespServiceSavedCheckout?) {
        hasCheckIn = false
        if (response?.data?.success != null && response.data.success) {
            this.view?.rootView?.let { view ->
                CustomDialogComponent(activityParent, "CHEKOUT", null)
                    .setupButtons(
                        true,
                        true,
                        AppData.shared.appContent?.checkoutLabel.toString(),
                        AppData.shared.commonContent?.checkoutQuestionCommonLabel.toString(),
                        AppData.shared.commonContent?.yesCommonLabel.toString(),
                        AppData.shared.commonContent?.noCommonLabel.toString())
                    .setupCheckout(
                        false,
                        true,
                        AppData.shared.appContent?.actionSuccessMessageLabel.toString(),
                        AppData.shared.appContent?.seeYouLaterLabel.toString())
                    .display(view)
            }
        } else {
            PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.userHasAlreadyCheckOutLabel.toString(), "red")
        }
    }

    /**
     * Types missing an id, image or name are dropped. An empty or null list stops the chain here
     * without any message.
     */
    override fun onFinishedGetIncidentTypes(response: RespServiceGetIncidentTypes?) {
        if(response?.data != null && response.data.isNotEmpty()) {
            incidentTypes = mutableListOf()
            for (item in response.data) {
                if (item.idType != null && item.imagePath != null && item.name != null) {
                    incidentTypes?.add(item)
                }
            }
            whoCallMe = "getFacilityAreas"
            presenter.getFacilityAreas(BaseApplication.room, idHeadquarter)
        }
    }

    /**
     * Shows the report dialog with the kept types and areas. Accepting stores the request, so
     * recall can resend it, and then sends it.
     */
    override fun onFinishedGetFacilityAreas(response: RespServiceGetFacilityAreas?) {
        if(response?.data != null && response.data.isNotEmpty()) {
            areas = mutableListOf()
            for (item in response.data) {
                areas?.add(item)
            }
            this.view?.rootView?.let { view ->
                IncidentDialogComponent(activityParent, object : IncidentDialogComponent.MessageButtonsListener {
                    override fun onAcceptButtonPressed(requestAddIncidentSelected: RequestAddIncident) {
                        requestAddIncident = requestAddIncidentSelected
                        whoCallMe = "addIncident"
                        presenter.addIncident(
                            BaseApplication.room,
                            requestAddIncident)
                    }
                    override fun onCancelButtonPressed() {
                        super.onCancelButtonPressed()
                    }
                }).setupIncidentTypes(
                    AppData.shared.appContent?.notificationsLabel,
                    crowdSourcigContent?.whereLabel,
                    crowdSourcigContent?.areaTextFieldPlaceholderLabel,
                    crowdSourcigContent?.addIncidentLabel,
                    incidentTypes,
                    areas).display(view)
            }
        }
    }

    /**
     * Any non-null data counts as success.
     */
    override fun onFinishedAddIncident(response: RespServiceAddIncident?) {
        response?.data?.let {
            PopUpMessage.showMessage(activityParent, getString(R.string.incident_added_successfully), "green")
        } ?: PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.pleaseTryAgainLabel.toString(), "red")
    }

    /**
     * Joins the area names with commas and no spaces, so three areas A, B and C give "A,B,C", and
     * no areas give "". The incident search runs in both cases.
     */
    override fun onFinishedGetFavoriteAreas(response: RespServiceGetFavoriteAreas?) {
        favoriteAreas = ""
        if(response?.data != null && response.data.isNotEmpty()) {
            var count = 0
            val total = response.data.size
            for (item in response.data) {
                count++
                favoriteAreas += if(total == count) item else "$item,"
            }
        }
        whoCallMe = "getIncidents"
        presenter.getIncidents(BaseApplication.room, idHeadquarter, status, dateToSearch, favoriteAreas)
    }

    /**
     * With incidents, a dialog lists them, and accepting one sends a confirmation with the typed
     * note. Without any, a dialog says that no incident can be confirmed.
     */
    override fun onFinishedGetIncidents(response: RespServiceGetIncidents?) {
        listIncidents?.clear()
        if (response?.data != null && response.data.isNotEmpty()) {
            response.data?.forEach {
                listIncidents?.add(it)
            }
            view?.rootView?.let { root ->
                val notifMsgs = object : IncidentNotificationDialogComponent.MessageButtonsListener {
                    // Only the note is copied into the shared confirmation request. The id and the
                    // request are kept so that recall can resend them.
                    override fun onAcceptButtonPressed(idIncidentSelected: String, requestConfirmIncidentSelected: RequestConfirmIncident) {
                        requestConfirmIncident!!.note = requestConfirmIncidentSelected.note
                        idIncidentToConfirm = idIncidentSelected
                        whoCallMe = "confirmIncident"
                        presenter.confirmIncident(BaseApplication.room, idIncidentToConfirm, requestConfirmIncident)
                    }
                }
                IncidentNotificationDialogComponent(activityParent, notifMsgs)
                    .setupNotifications(crowdSourcigContent, listIncidents)
                    .display(root)
            }
        } else {
            view?.rootView?.let { root ->
                val cannotConfirmListener = object : IncidentNotificationDialogComponent.MessageButtonsListener {
                    override fun onAcceptButtonPressed(idIncidentSelected: String, requestConfirmIncidentSelected: RequestConfirmIncident) {
                    }
                }
                IncidentNotificationDialogComponent(activityParent, cannotConfirmListener)
                    .setupYouCannotConfirmIncident()
                    .display(root)
            }

        }
    }

    override fun onFinishedConfirmIncident() {
        val message = getString(R.string.incident_confirmed_successfully)
        PopUpMessage.showMessage(activityParent, message, "green")
    }

    /**
     * Shows an error message, or the no-internet message when offline, and then resets the part of
     * the screen tied to the failed request. The QR panel goes white with no text, and a web
     * check-in or check-out closes and clears the WebView. These resets run even when throwable is
     * null.
     */
    override fun onResponseFailure(throwable: Throwable?) {
        hideProgress()
        throwable?.let { exception ->
            val isOnline = Utilities.isOnline(requireContext())
            if (isOnline) {
                (exception.localizedMessage)?.let { errorCode ->
                    if (errorCode.contains("UserNotConfirmedException")) {
                        PopUpMessage.showMessage(
                            activityParent,
                            passportContent?.pTryAgainLabel.toString(),
                            "red"
                        )
                    } else if (errorCode.contains("UserNotFoundException")) {
                        val message = getString(R.string.NotExistsUser)
                        PopUpMessage.showMessage(activityParent, message, "red")
                    } else {
                        PopUpMessage.showMessage(
                            activityParent,
                            passportContent?.pTryAgainLabel.toString(),
                            "red"
                        )
                    }
                }
            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }

        if (whoCallMe.equals("getQrAccess")) {
            requireView().findViewById<LinearLayout>(R.id.qr_area)
                .setBackgroundResource(R.drawable.background_white)
            requireView().findViewById<TextView>(R.id.textView_access).text = ""
        }

        if (whoCallMe.equals("checkinApiBraravia") || whoCallMe.equals(
                "checkoutApiBraravia"
            )
        ) {
            requireView().findViewById<WebView>(R.id.webview).visibility = View.GONE
            requireView().findViewById<ImageButton>(R.id.btn_close_webview).visibility = View.GONE
            requireView().findViewById<WebView>(R.id.webview).loadUrl("")
        }
    }

    /**
     * Handles an HTTP status from the presenter. A 401 starts a session renewal: a token refresh
     * for federated accounts, or a Cognito sign-in with the stored credentials. Both renewal
     * callbacks repeat the interrupted request through recall. Any other status shows a retry
     * message, and offline only the no-internet message is shown.
     */
    override fun onResponseMessage(t: Int?) {
        hideProgress()
        if (Utilities.isOnline(activityParent)) {
            if (t != null && t == 401) {
                progressUtils.showProgress()
                val cognitoUtilities = Cognito(activityParent)
                // toBoolean is true only for a stored "true", so a missing value takes the Cognito
                // sign-in path.
                val isFederated = SharedPreferencesUtils.getProfileData("isFederated")?.toBoolean()

                if (isFederated == true) {
                    presenter.refreshToken()
                } else {

                    cognitoUtilities.userLogin(
                        CryptoUtils.getData("username"),
                        CryptoUtils.getData("password"),
                        this
                    )
                }
            } else if (t != null && (t in 300..599)) {
                // Codes from 300 to 599 and every other non-401 status show the same message and
                // close the WebView for the web check flows.
                PopUpMessage.showMessage(
                    activityParent,
                    passportContent?.pTryAgainLabel.toString(),
                    "red"
                )

                if (whoCallMe.equals("checkinApiBraravia") || whoCallMe.equals(
                        "checkoutApiBraravia"
                    )
                ) {
                    requireView().findViewById<WebView>(R.id.webview).visibility = View.GONE
                    requireView().findViewById<ImageButton>(R.id.btn_close_webview).visibility =
                        View.GONE
                    requireView().findViewById<WebView>(R.id.webview).loadUrl("")
                }
            } else {
                PopUpMessage.showMessage(
                    activityParent,
                    passportContent?.pTryAgainLabel.toString(),
                    "red"
                )

                if (whoCallMe.equals("checkinApiBraravia") || whoCallMe.equals(
                        "checkoutApiBraravia"
                    )
                ) {
                    requireView().findViewById<WebView>(R.id.webview).visibility = View.GONE
                    requireView().findViewById<ImageButton>(R.id.btn_close_webview).visibility =
                        View.GONE
                    requireView().findViewById<WebView>(R.id.webview).loadUrl("")
                }
            }
        } else {
            Utilities.showMessageNoInternet(activityParent)
        }

        // The QR panel reset runs whatever the status, including 401 and offline.
        if (whoCallMe.equals("getQrAccess")) {
            requireView().findViewById<LinearLayout>(R.id.qr_area)
                .setBackgroundResource(R.drawable.background_white)
            requireView().findViewById<TextView>(R.id.textView_access).text = ""
        }
    }

    /**
     * Shows the vaccinated badge when required and applied doses match and neither is 0: 2 of 2
     * shows it, 1 of 2 does not. Without passport content nothing happens, and a badge already
     * shown is never hidden here.
     */
    private fun checkVaccinated(passportContent: PassportContent?, requiredApplications: Int?, applicationNumber: Int?){
        if(passportContent!=null) {
            if(requiredApplications != 0 && applicationNumber != 0) {
                if (requiredApplications == applicationNumber) {
                    requireView().findViewById<LinearLayout>(R.id.layout_vaccinated).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.layout_vaccinated_circle).setBackgroundResource(R.drawable.background_vaccinated)
                    requireView().findViewById<TextView>(R.id.lbl_vaccined).text = passportContent.vaccinatedLabel
                }
            }
        }
    }

    /**
     * After a successful Cognito sign-in, stores the new token and repeats the interrupted
     * request.
     */
    override fun onOk(response: Any, token: String, tenantId: String) {
        TokenManager.tokenAuth = token
        recall()
    }

    // Repeats the last request, named by whoCallMe, once the session is renewed
    private fun recall() {
        // Each name resends the stored request object or ids as they stood when first sent. An
        // unknown or null name shows a retry message instead.
        when (whoCallMe) {
            "getIncidents" -> presenter.getIncidents(
                BaseApplication.room,
                idHeadquarter,
                status,
                dateToSearch,
                favoriteAreas
            )
            "getIncidentTypes" -> presenter.getIncidentTypes(
                BaseApplication.room,
                idHeadquarter
            )
            "getFavoriteAreas" -> {
                // Without an employee id there is nothing to resend.
                if(idEmployee==null) return
                presenter.getFavoriteAreas(BaseApplication.room, idEmployee!!)
            }
            "getEmployee" -> presenter.getEmployee(BaseApplication.room, ignoresteps)
            "getQrAccess" -> presenter.getQrAccess(
                BaseApplication.room,
                AppData.shared.employeeNumber
            )
            "saveCheckout" -> presenter.saveCheckout(
                BaseApplication.room,
                requestSaveCheckout
            )
            "confirmIncident" -> presenter.confirmIncident(
                BaseApplication.room,
                idIncidentToConfirm,
                requestConfirmIncident
            )
            "getRequirements" -> {
                presenter.getRequirements(
                    BaseApplication.room,
                    requestGetRequirements
                )
            }
            "saveRequirementsSpecial" -> presenter.saveRequirementsSpecial(
                BaseApplication.room,
                requestSendRequirementsSpecial
            )
            "checkinApiBraravia" -> presenter.getCheckinApiBraravia(
                BaseApplication.room,
                requestCheckinBraravia
            )
            "checkoutApiBraravia" -> presenter.getCheckoutApiBraravia(
                BaseApplication.room,
                requestCheckinBraravia
            )
            "addIncident" -> presenter.addIncident(
                BaseApplication.room,
                requestAddIncident
            )
            "getFacilityAreas" -> presenter.getFacilityAreas(
                BaseApplication.room,
                idHeadquarter
            )
            "getCheckin" -> presenter.getCheckin(
                BaseApplication.room,
                idEmployeeCheckout,
                today
            )
            "getCheckout" -> presenter.getCheckout(
                BaseApplication.room,
                idEmployeeCheckout,
                today
            )
            else -> {
                PopUpMessage.showMessage(
                    activityParent,
                    passportContent?.pTryAgainLabel.toString(),
                    "red"
                )
            }
        }
    }

    override fun onNewPasswordRequired(response: Any?) {
    }

    /**
     * When sign-in is cancelled, shows the localized "login to continue" label, or the bundled
     * string when that label is missing, empty or "null".
     */
    override fun onCancel(response: Any?) {
        hideProgress()
        var message = getString(R.string.please_login_to_continue)
        if (AppData.shared.commonContent?.loginToContinueLabel != null && AppData.shared.commonContent?.loginToContinueLabel != "null" && AppData.shared.commonContent?.loginToContinueLabel != "") {
            message = AppData.shared.commonContent?.loginToContinueLabel.toString()
        }
        PopUpMessage.showMessage(activityParent, message, "red")
    }

    override fun onPasswordChanged(response: Boolean?, token: String?, tenantId: String?) {
    }

    /**
     * Position -1 marks the requirements card. One tenant opens the special requirements screen,
     * and the others get a dialog with the stored title, recommendations, styles, comments and
     * requirement list, from which a sent form is saved through the presenter.
     */
    override fun onClick(vista: View, posicion: Int) {
        if (posicion == -1) {
            if (SharedPreferencesUtils.getProfileData("tenantId") == "lala") {
                view?.findNavController()?.navigate(R.id.specialRequirementsFmnt)
            } else {
                view?.rootView?.let {
                    RequirementsDialogComponent(
                        activityParent,
                        RequirementsDialogListener(),
                        delegate = object: RequirementSpecialCallback {
                            // The request is stored before sending, so recall can resend it after
                            // a session renewal.
                            override fun onRequirementSpecialSent(requestSaveRequirementsSpecial: RequestSaveRequirementsSpecial?) {
                                requestSaveRequirementsSpecial?.let {
                                    requestSendRequirementsSpecial = requestSaveRequirementsSpecial
                                    whoCallMe = "saveRequirementsSpecial"
                                    presenter.saveRequirementsSpecial(room = BaseApplication.room, data = it)
                                }
                            }

                        })
                        .setupRequirements(
                            titleText = titleRequirements,
                            requirements = requirements,
                            css = css,
                            comments = comments,
                            requirementsList = requirementsList
                        )
                        .display(view = it)
                }
            }
        }
    }

    /**
     * Reloads localized content and restarts the vaccination and employee chain, which also
     * refreshes the QR panel and the requirements. The spinner stops at once rather than when the
     * data arrives, and the swipe hint is hidden.
     */
    override fun onRefresh() {
        if (Utilities.isOnline(activityParent)) {
            dbUtils.startGetPassportContent(BaseApplication.room, AppData.shared.language)
            dbUtils.startGetCrowdsourcingContent(BaseApplication.room, AppData.shared.language)
            dbUtils.startGetCommonContent(BaseApplication.room, AppData.shared.language)
            dbUtils.startGetAppContent(BaseApplication.room, AppData.shared.language)
            presenter.getVaccinationApplications(AppData.shared.employeeId.toString())
            whoCallMe = "getEmployee"
            presenter.getEmployee(BaseApplication.room, ignoresteps)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
            requireView().findViewById<LinearLayout>(R.id.layout_swipe).visibility = View.GONE
        } else
            Utilities.showMessageNoInternet(activityParent)
    }

    /**
     * Asks for special requirements only for one tenant, and only when a usable project is stored.
     */
    private fun getRequirementsSpecial() {
        if (SharedPreferencesUtils.getProfileData("tenantId") == "lala") {
            // "null", "" and a single space all count as no project, the same values
            // onFinishedGetEmployee declines to store.
            val project = SharedPreferencesUtils.getProfileData("project").takeUnless { it == null || it == "null" || it == "" || it == " " } ?: ""
            if (project != "") {
                presenter.getRequirementsSpecial(
                    room = BaseApplication.room,
                    employeeId = AppData.shared.employeeId,
                    project = project
                )
            }
        }
    }

    // Sign-in URL for the current environment
    private fun setUrlLoginCheck() {
        // The when subject is a fixed literal, so the first branch supplies the URL. The redirect
        // back carries the code that onPageFinished reads.
        url = when ("PROD") {
            "PROD" -> "https://login.microsoftonline.com/YOUR_TENANT_ID/oauth2/v2.0/authorize?client_id=YOUR_CLIENT_ID&response_type=code&response_mode=query&scope=https://tenant.example/InteractiveHubSvcUAT/user_impersonation&state=12345&redirect_uri=https://prod.portal.example/user/passport"
            "STAGE" -> "https://login.microsoftonline.com/YOUR_TENANT_ID/oauth2/v2.0/authorize?client_id=YOUR_CLIENT_ID&response_type=code&response_mode=query&scope=https://tenant.example/InteractiveHubSvcUAT/user_impersonation&state=12345&redirect_uri=https://stage.portal.example/user/passport"
            "QA" -> "https://login.microsoftonline.com/YOUR_TENANT_ID/oauth2/v2.0/authorize?client_id=YOUR_CLIENT_ID&response_type=code&response_mode=query&scope=https://tenant.example/InteractiveHubSvcUAT/user_impersonation&state=12345&redirect_uri=https://qa.portal.example/user/passport"
            else ->  "https://login.microsoftonline.com/YOUR_TENANT_ID/oauth2/v2.0/authorize?client_id=YOUR_CLIENT_ID&response_type=code&response_mode=query&scope=https://tenant.example/InteractiveHubSvcUAT/user_impersonation&state=12345&redirect_uri=https://dev.portal.example/user/passport"
        }
    }

    private fun getDateForApiSof():String{
        // Gives local time with a numeric zone offset, shaped like 2000-01-31T13:45:00+0100, in
        // plain digits whatever the default locale.
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(Date())
    }

    /**
     * True only when session code, IP address, browser, browser version, OS, OS version and date
     * are all non-null and non-empty; isMobile is not checked.
     */
    private fun checkBodyNotEmpty(requestCheckinBraravia: RequestCheckBraravia): Boolean {
        return !(requestCheckinBraravia.sessionCode.isNullOrEmpty() || requestCheckinBraravia.ipAddress.isNullOrEmpty()
                || requestCheckinBraravia.browser.isNullOrEmpty() || requestCheckinBraravia.browserVer.isNullOrEmpty()
                || requestCheckinBraravia.os.isNullOrEmpty() || requestCheckinBraravia.osVer.isNullOrEmpty()
                || requestCheckinBraravia.dateReg.isNullOrEmpty())
    }

    /**
     * Closes and clears the WebView, then reports the check-in result: the success label, or the
     * unavailable message when the error flag is set. A response with neither flag shows nothing.
     */
    override fun onFinishedGetCheckinApiBraravia(response: ResponseCheckApiBraravia?) {
        requireView().findViewById<WebView>(R.id.webview).visibility =  View.GONE
        requireView().findViewById<ImageButton>(R.id.btn_close_webview).visibility =  View.GONE
        requireView().findViewById<WebView>(R.id.webview).loadUrl("")
        if(response?.data!= null && response.data.toString().isNotEmpty()){
            if(response.data.successCheckin != null && response.data.successCheckin==true)
                PopUpMessage.showMessage(requireActivity(), passportContent?.successfulBraraviaCheckin.toString(), "green")
            else{
                if(response.data.error != null && response.data.error==true)
                    PopUpMessage.showMessage(requireActivity(), errorContent?.checkoutNotAvailableLabel.toString(), "red")
            }
        }
    }
    /**
     * Handles check-out the same way, using the check-out success flag and label.
     */
    override fun onFinishedGetCheckoutApiBraravia(response: ResponseCheckApiBraravia?) {
        requireView().findViewById<WebView>(R.id.webview).visibility =  View.GONE
        requireView().findViewById<ImageButton>(R.id.btn_close_webview).visibility =  View.GONE
        requireView().findViewById<WebView>(R.id.webview).loadUrl("")
        if(response?.data!= null && response.data.toString().isNotEmpty()){
            if(response.data.successCheckout != null && response.data.successCheckout==true)
                PopUpMessage.showMessage(requireActivity(), passportContent?.successfulBraraviaCheckout.toString(), "green")
            else{
                if(response.data.error != null && response.data.error==true)
                    PopUpMessage.showMessage(requireActivity(), errorContent?.checkoutNotAvailableLabel.toString(), "red")
            }
        }
    }

    override fun onOkGuard(response: Any, token: String, tenantId: String) {
    }

    override fun onPasswordChangedGuard(response: Boolean?, token: String, tenantId: String) {
    }
}
