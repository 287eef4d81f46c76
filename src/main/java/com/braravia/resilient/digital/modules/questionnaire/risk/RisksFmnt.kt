/*
 * Runs one questionnaire screen that asks two yes/no questions, about contact with a covid person
 * and about recent travel, collects a list of trips, and then either submits the shared answers
 * through the presenter or navigates onward. onCreateView inflates the layout and sets up the
 * circular progress. onViewCreated then calls initViews, which loads localized labels from
 * preferences (or later through the database listener), wires the buttons and restores earlier
 * answers when the user comes back. Each answer click records state in the checkButton fields and
 * whatButton; performWhatButton then paints the selection and performNext enables or disables the
 * next button. On a 401 the screen re-authenticates and recall repeats whichever request whoCallMe
 * names; the answers live in AppData.shared.requestAddQuestionnaireAnswers, which is cleared after
 * a successful submit.
 */
package com.braravia.resilient.digital.modules.questionnaire.risk

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.TravelsAdapter
import com.braravia.resilient.digital.components.ProgressSteps
import com.braravia.resilient.digital.components.ProgressStepsCircular
import com.braravia.resilient.digital.components.ProgressStepsQuestionnaire
import com.braravia.resilient.digital.components.TravelDialogComponent
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.models.AppContent
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.CommonContent
import com.braravia.resilient.digital.models.QuestionnaireContent
import com.braravia.resilient.digital.models.RequestAddEmployeeCovidContact
import com.braravia.resilient.digital.models.RespServiceCities
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.models.Travel
import com.braravia.resilient.digital.models.TripContent
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.modules.scanner.ScannerActy
import com.braravia.resilient.digital.utilities.BaseContextWrapper
import com.braravia.resilient.digital.utilities.Cognito
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.TextUtils
import com.braravia.resilient.digital.utilities.Utilities
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils
import java.util.Locale

/**
 * Acts as the presenter's view through RiskContract.View and receives Cognito login results
 * through CognitoCallback; its own ClickListener.onClick does nothing, because trip-row taps use a
 * separate listener built in initViews.
 */
class RisksFmnt  : Fragment(), RiskContract.View,
    ClickListener, CognitoCallback {

    /**
     * Both references hold the same hosting activity under different types; activityDate is the
     * one handed to TravelDialogComponent.
     */
    private lateinit var activityParent: AppCompatActivity
    private lateinit var activityDate: Activity

    /**
     * Mirrors the enabled state that performNext gives the next button: true when enabled, false
     * when disabled.
     */
    private var questionaryFlag: Boolean = false

    /**
     * Built during field initialization with this fragment as its view, so the presenter exists
     * before onCreateView runs.
     */
    val presenter: RiskContract.Presenter = RiskPresenter(this)
    /**
     * Assigned only in initViews, so showProgress or hideProgress called before then would hit an
     * uninitialized lateinit property.
     */
    lateinit var progressUtils: ProgressUtils
    /**
     * Null until the covid question is answered or restored; both the yes and no handlers set it
     * to true, so it means "answered" rather than holding the answer itself.
     */
    private var checkButtonContactWithCovidPerson : Boolean? = null
    private var requestAddEmployeeCovidContact = RequestAddEmployeeCovidContact()
    /**
     * Read once when the fragment is constructed; a later change to AppData.shared.employeeId is
     * not picked up by this instance.
     */
    private val idEmployee = AppData.shared.employeeId
    /**
     * Null means unanswered, true means yes and false means no; with true, performNext also
     * requires a trip that has a city.
     */
    var checkButtonTravel : Boolean? =  null
    /**
     * Created anew on each press of the add-trip button; onFinishedGetCities writes into it, so it
     * needs the dialog to have been opened first.
     */
    private lateinit var travelDialogComponent: TravelDialogComponent
    /**
     * The adapter and, after next is pressed, the shared request both receive this same list
     * instance rather than a copy.
     */
    var travels: MutableList<Travel>? = mutableListOf()
    /**
     * Search text that recall passes to presenter.getCities when it retries a city lookup after
     * re-authentication.
     */
    var searcH: String = ""
    /**
     * Names the last server call so recall can repeat it after a 401: "getCities" or
     * "addQuestionnaireAnswers"; any other value makes recall show the retry message instead.
     */
    var whoCallMe: String? = null
    /**
     * Selects which button pair performWhatButton paints; a null or unmatched value falls into its
     * travel-no branch.
     */
    private var whatButton: String? = null
    /**
     * Set to true only when the profile's "guard" value is non-null and non-empty, and otherwise
     * left null, which is why the checks compare it with == true.
     */
    private var isGuard : Boolean? = null
    var adapter: TravelsAdapter? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var recyclerView: RecyclerView? = null
    /**
     * The default of 2 is overwritten in onCreateView before the progress circle is set up.
     */
    private var lastProgressStep: Int = 2
    private var commonContent : CommonContent? = null
    private var appContent : AppContent? = null
    var questionnaireContent : QuestionnaireContent? = null
    private lateinit var baseContextWrapper: BaseContextWrapper
    var tripContent: TripContent? = null
    private var progressStepsCircular:ProgressStepsCircular? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        val view: View = inflater.inflate(R.layout.fmnt_risks, container, false)
        // The cast throws if the fragment is not attached to an AppCompatActivity at this point.
        activityParent = activity as AppCompatActivity
        activityDate = activity as Activity
        // Guard mode is detected from a non-empty "guard" profile value; it also hides the host's
        // toolbar menu button.
        if(SharedPreferencesUtils.getProfileData("guard") != null && SharedPreferencesUtils.getProfileData("guard")!= "" ){
            isGuard = true
            //toolbar
            val toolbarMenuBtn = activityParent.findViewById<View>(R.id.toolbar_menuBtn)
            toolbarMenuBtn?.visibility = View.GONE
        }
        // Each branch yields AppData.shared.numberOfQuestions, so the circle is set up with
        // current step equal to total, for example 5 of 5.
        lastProgressStep = if (isGuard == true) {
            AppData.shared.numberOfQuestions
        } else {
            if(SharedPreferencesUtils.getProfileData("tenantId")  == "braravia" || SharedPreferencesUtils.getProfileData("tenantId")  == "test" ){
                AppData.shared.numberOfQuestions
            }else{
                AppData.shared.numberOfQuestions
            }
        }
        progressStepsCircular = view.findViewById(R.id.progressStepsCircular)
        progressStepsCircular?.setup(activityParent,lastProgressStep,AppData.shared.numberOfQuestions)
        // Only the view is looked up here; initViews attaches the adapter and layout manager
        // later.
        recyclerView = view.findViewById<View>(R.id.recycler_view) as RecyclerView

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Calling initViews before super is possible because the fragment's view is already set
        // once onCreateView returns, so requireView works inside initViews.
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }


    /**
     * Runs in this order: load text content, apply tenant-specific hiding, create progressUtils,
     * attach the trip adapter, register button listeners, disable next, restore earlier answers,
     * and finally redirect a guard who has no email. Button labels are read from commonContent
     * after the content loads.
     */
    override fun initViews() {
        // In guard mode the common and app content come from preferences; when they are missing
        // there, they are fetched from Room using the profile language and arrive later in
        // dbUtils.onFinishedGetContent, which caches them.
        if(SharedPreferencesUtils.getProfileData("guard") != null && SharedPreferencesUtils.getProfileData("guard")!= ""){
            AppData.shared.commonContent = SharedPreferencesUtils.getCommonContent("commonContent")
            AppData.shared.appContent = SharedPreferencesUtils.getAppContent("appContent")
            if(AppData.shared.commonContent == null){
                dbUtils.startGetCommonContent(BaseApplication.room, SharedPreferencesUtils.getProfileData("language"))
            }else{
                setStringContent("common",AppData.shared.commonContent!!)

            }
            if(AppData.shared.appContent == null){
                dbUtils.startGetAppContent(BaseApplication.room, SharedPreferencesUtils.getProfileData("language"))
            }else{
                setStringContent("app",AppData.shared.appContent!!)
            }
        }
        // For this tenant the travel question is hidden and pre-answered as no, so performNext
        // waits only for the covid answer.
        if(SharedPreferencesUtils.getProfileData("tenantId") == "udem"){
            requireView().findViewById<TextView>(R.id.travelQuestionFld).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.travelArea).visibility = View.GONE
            travels?.clear()
            checkButtonTravel = false
            whatButton = "travelBtn_no"
            val typeface = ResourcesCompat.getFont(requireContext(),R.font.lato_regular)
            requireView().findViewById<TextView>(R.id.riskTitleFld).typeface = typeface
        }

        progressUtils = ProgressUtils(activityParent)

        // Questionnaire and trip content are reloaded from preferences on every initViews, and
        // both fetches use AppData.shared.language.
        AppData.shared.questionnaireContent = SharedPreferencesUtils.getQuestionnaireContent("questionnaireContent")
        AppData.shared.tripContent = SharedPreferencesUtils.getTripContent("tripContent")

        // If content is cached, the labels are applied immediately; otherwise they are applied
        // when the asynchronous database callback delivers the content.
        if(AppData.shared.questionnaireContent == null){
            dbUtils.startGetQuestionnaireContent(BaseApplication.room, AppData.shared.language)
        }else{
            setStringContent("questionnaire",AppData.shared.questionnaireContent!!)
        }

        if(AppData.shared.tripContent == null){
            dbUtils.startGetTripContent(BaseApplication.room, AppData.shared.language)
        }else{
            setStringContent("trip",AppData.shared.tripContent!!)
        }

        AppData.shared.whoCallResult="questionnaire"

        //toolbar
        val toolBarTitle = activityParent.findViewById<TextView>(R.id.toolbar_title)
        if(toolBarTitle != null){
            toolBarTitle.text = AppData.shared.appContent?.selfAssesmentLabel
        }

        // The same id serves both to find the toolbar back button and as the navigation target
        // passed to navigate.
        val id = R.id.btn_back
        val btnBack = activityParent.findViewById<View>(id)
        if (btnBack != null) {
            btnBack.visibility = View.VISIBLE
        }
        btnBack?.setOnSingleClickListener {
            // Set before navigating so that the destination can see the return came from this
            // screen's back button.
            AppData.shared.isBackFromTravels = true
            view?.let { view -> view.findNavController().navigate(id) }
        }

        // Trip rows use this listener: it removes the tapped trip and re-runs performNext, so
        // deleting the only trip while travel is yes disables next again.
        val travelListener = object: ClickListener{
            override fun onClick(vista: View, posicion: Int) {
                // removeAt needs posicion to be a valid index into travels; an out-of-range
                // position throws.
                travels?.let { travels?.removeAt(posicion) }
                adapter?.notifyDataSetChanged()
                performNext()
            }
        }

        // The adapter holds the same travels list, so clear and addAll elsewhere become visible
        // after notifyDataSetChanged.
        adapter = TravelsAdapter(activityParent, travels, travelListener)
        recyclerView?.adapter = adapter
        layoutManager = LinearLayoutManager(activityParent)
        recyclerView?.layoutManager = layoutManager
        adapter?.notifyDataSetChanged()

        // These labels are read once here; if commonContent is still null because it is loading,
        // the buttons are given null text and show empty.
        requireView().findViewById<Button>(R.id.covidContactBtn_yes).text = AppData.shared.commonContent?.yesCommonLabel
        requireView().findViewById<Button>(R.id.covidContactBtn_no).text = AppData.shared.commonContent?.noCommonLabel
        requireView().findViewById<Button>(R.id.travelBtn_yes).text = AppData.shared.commonContent?.yesCommonLabel
        requireView().findViewById<Button>(R.id.travelBtn_no).text = AppData.shared.commonContent?.noCommonLabel

        // The answer itself is stored as the string "true" or "false" in both the local request
        // and the shared request; the checkButton flag only marks the question as answered.
        requireView().findViewById<Button>(R.id.covidContactBtn_yes).setOnSingleClickListener {
            whatButton = "covidContactBtn_yes"
                requestAddEmployeeCovidContact.idEmployee = idEmployee
                requestAddEmployeeCovidContact.contactWithCovidPerson = "true"
                AppData.shared.requestAddQuestionnaireAnswers?.covidContact = "true"
            checkButtonContactWithCovidPerson = true
            performWhatButton()
            performNext()
        }


        requireView().findViewById<Button>(R.id.covidContactBtn_no).setOnSingleClickListener {
            whatButton = "covidContactBtn_no"
            requestAddEmployeeCovidContact.idEmployee = idEmployee
            requestAddEmployeeCovidContact.contactWithCovidPerson = "false"
            AppData.shared.requestAddQuestionnaireAnswers?.covidContact = "false"
            checkButtonContactWithCovidPerson = true
            performWhatButton()
            performNext()
        }

        // Showing the trips area does not enable next; performNext keeps it disabled until the
        // first trip has a non-empty city.
        requireView().findViewById<Button>(R.id.travelBtn_yes).setOnSingleClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.travelsArea).visibility = View.VISIBLE
            checkButtonTravel = true
            whatButton = "travelBtn_yes"
            performWhatButton()
            performNext()
        }

        requireView().findViewById<Button>(R.id.travelBtn_no).setOnSingleClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.travelsArea).visibility = View.GONE
            // Clearing the list here ensures that a "no" answer submits no trips, because this
            // same list is copied into the shared request when next is pressed.
            travels?.clear()
            adapter?.notifyDataSetChanged()
            checkButtonTravel = false
            whatButton = "travelBtn_no"
            performWhatButton()
            performNext()
        }

        // Each press builds a new dialog whose labels come from questionnaire, trip and common
        // content; any of them may be null if that content has not loaded yet.
        requireView().findViewById<Button>(R.id.button_add_trip).setOnSingleClickListener{
            val listener = TravelDialogButtonsListener(this)
            travelDialogComponent = TravelDialogComponent(activityDate, listener ).setup(questionnaireContent?.addTripLabel, tripContent?.whereWentQuestionLabel,tripContent?.destinationLabel,tripContent?.kindOfTransportation,tripContent?.car,tripContent?.airplane, tripContent?.other, tripContent?.whenTookQuestionLabel,tripContent?.departureLabel, AppData.shared.commonContent?.dateLabel, AppData.shared.commonContent?.addCommonLabel )
            view?.rootView?.let { travelDialogComponent.display(it) }
        }

        // Requires connectivity. It then stores the trips in the shared request. A guard with a
        // usable email submits with source GUARD; a guard without one goes to the scanner; other
        // tenants submit or navigate depending on the tenant id.
        requireView().findViewById<Button>(R.id.riskNextBtn).setOnSingleClickListener { view ->

            if (Utilities.isOnline(activityParent)) {
                AppData.shared.requestAddQuestionnaireAnswers?.travel = travels
                if (isGuard == true) {
                    AppData.shared.requestAddQuestionnaireAnswers?.questionnaireSource = "GUARD"
                    whoCallMe = "addQuestionnaireAnswers"
                    // An email counts as missing when it is null, the literal text "null", empty,
                    // or a single space.
                    if(AppData.shared.requestAddQuestionnaireAnswers?.email != null && AppData.shared.requestAddQuestionnaireAnswers?.email != "null" && AppData.shared.requestAddQuestionnaireAnswers?.email != "" && AppData.shared.requestAddQuestionnaireAnswers?.email != " "){
                        // The elvis return leaves the click handler without submitting when the
                        // shared request is null.
                        presenter.addQuestionnaireAnswers(BaseApplication.room,AppData.shared.requestAddQuestionnaireAnswers ?: return@setOnSingleClickListener)
                    }else{
                        val intent = Intent(activityParent, ScannerActy::class.java)
                        Utilities.goToActivity(activityParent,intent)
                    }
                } else {
                    // Tenants other than "braravia" and "test" submit from this screen. Those two
                    // tenants continue to the next questionnaire screen, and the answers stay in
                    // the shared request.
                    if(SharedPreferencesUtils.getProfileData("tenantId") != "braravia" && SharedPreferencesUtils.getProfileData("tenantId") != "test" ){
                        whoCallMe = "addQuestionnaireAnswers"
                        AppData.shared.requestAddQuestionnaireAnswers?.let { presenter.addQuestionnaireAnswers(BaseApplication.room, it) }
                    }else{
                        AppData.shared.isBackFromPeopleWork = false
                        view.findNavController().navigate(R.id.risksActn_next)
                    }
                }
            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }

        // Next starts disabled; it is enabled only by performNext once both questions are
        // answered.
        requireView().findViewById<Button>(R.id.riskNextBtn).isClickable = false

        // When returning from a later screen, local state is rebuilt from the shared request.
        // Covid answers other than "true" or "false" leave that question unanswered.
        // performWhatButton runs after each part because one call paints only one button pair.
        if(AppData.shared.isBackFromPeopleWork == true){
            if(AppData.shared.requestAddQuestionnaireAnswers?.covidContact == "true"){
                whatButton = "covidContactBtn_yes"
                requestAddEmployeeCovidContact.idEmployee = idEmployee
                requestAddEmployeeCovidContact.contactWithCovidPerson = "true"
                checkButtonContactWithCovidPerson = true
            }else if(AppData.shared.requestAddQuestionnaireAnswers?.covidContact == "false"){
                whatButton = "covidContactBtn_no"
                requestAddEmployeeCovidContact.idEmployee = idEmployee
                requestAddEmployeeCovidContact.contactWithCovidPerson = "false"
                checkButtonContactWithCovidPerson = true
            }
            // Example: covidContact "false" and two saved trips. This call paints the covid
            // no-button; the travel block then sets travelBtn_yes and the second call paints it,
            // and performNext enables next only if the first trip's city is non-empty.
            performWhatButton()
            performNext()


            if(AppData.shared.requestAddQuestionnaireAnswers?.travel != null){
                if(AppData.shared.requestAddQuestionnaireAnswers?.travel?.size!! > 0){
                    requireView().findViewById<ConstraintLayout>(R.id.travelsArea).visibility = View.VISIBLE
                    // toList takes a snapshot before travels is cleared, so clearing cannot empty
                    // the saved trips when both names refer to the same list.
                    val savedTravels = AppData.shared.requestAddQuestionnaireAnswers?.travel?.toList()
                    travels?.clear()
                    savedTravels?.let { travels?.addAll(it) }
                    adapter?.notifyDataSetChanged()
                    checkButtonTravel = true
                    whatButton = "travelBtn_yes"
                }else if (AppData.shared.requestAddQuestionnaireAnswers?.travel?.size== 0) {
                    requireView().findViewById<ConstraintLayout>(R.id.travelsArea).visibility = View.GONE
                    travels?.clear()
                    adapter?.notifyDataSetChanged()
                    checkButtonTravel = false
                    whatButton = "travelBtn_no"
                }
            }
            performWhatButton()
            performNext()

        }

        // A guard who reaches this screen without a usable email is sent straight to the scanner
        // activity.
        if (isGuard == true) {
            if(AppData.shared.requestAddQuestionnaireAnswers?.email != null && AppData.shared.requestAddQuestionnaireAnswers?.email != "null" && AppData.shared.requestAddQuestionnaireAnswers?.email != "" && AppData.shared.requestAddQuestionnaireAnswers?.email != " "){
            }else{
                val intent = Intent(activityParent, ScannerActy::class.java)
                Utilities.goToActivity(activityParent,intent)
            }
        }

    }

    /**
     * Dispatches on the content key and casts content to the matching type; a mismatched pair
     * throws ClassCastException. "app" and "common" only store the content, "questionnaire" fills
     * the question labels, and "trip" sets the next button's text.
     */
    private fun setStringContent(type: String, content: Any?){
        when(type){
            "app" ->{
                appContent = content as AppContent
            }"questionnaire" ->{
            questionnaireContent  = content as QuestionnaireContent
            requireView().findViewById<TextView>(R.id.riskTitleFld)?.text = questionnaireContent?.physicalContactQuestionLabel
            requireView().findViewById<TextView>(R.id.travelQuestionFld)?.text = questionnaireContent?.last15DaysTraveledQuestionLabel
            requireView().findViewById<TextView>(R.id.textView_trips)?.text = questionnaireContent?.addYourTripsLabel
            requireView().findViewById<Button>(R.id.button_add_trip)?.text = questionnaireContent?.addTripLabel
            // The !! throws when physicalContactQuestionLabel is null. When the label is
            // non-empty, the plain text set above is replaced by a version in which
            // TextUtils.emboldenKeywords bolds the listed phrases.
            if(questionnaireContent?.physicalContactQuestionLabel?.length!!>0){
                var keyWords = listOf<String>("sin uso de medidas de protección personal (cubrebocas)","without the use of personal protection measures (face mask)")
                var contentBold: SpannableStringBuilder = TextUtils.emboldenKeywords(questionnaireContent?.physicalContactQuestionLabel.toString(), keyWords.toTypedArray() )
                requireView().findViewById<TextView>(R.id.riskTitleFld)?.text = contentBold
            }

        }"trip" ->{
            tripContent  = content as TripContent
            // The next button's label comes from common content even though this branch handles
            // trip content.
            requireView().findViewById<Button>(R.id.riskNextBtn).text = AppData.shared.commonContent?.nextCommonLabel
        }
            "common" ->{
            commonContent  = content as CommonContent
        }
        }
    }

    /**
     * Receives asynchronous content keyed by the finished string. Each branch stores the content
     * in the field and in AppData, writes its Gson JSON to preferences under the same key that
     * initViews reads, and then applies it. The common and app branches ignore null content; the
     * questionnaire and trip branches cast directly, so null fails there. setStringContent calls
     * requireView, which throws if the callback arrives after the view is gone.
     */
    val dbUtils = object : DatabaseUtils.LanguageListener {
        override fun onFinishedGetContent(content: Any?, finished: String?) {
            when (finished) {
                "common" -> {
                    if (content != null) {
                        commonContent = content as CommonContent
                        AppData.shared.commonContent = commonContent
                        var gson = Gson()
                        var json = gson.toJson(commonContent)
                        SharedPreferencesUtils.setProfileData("commonContent",json)
                        AppData.shared.commonContent?.let { setStringContent("common", it) }
                    }
                }
                "questionnaire" -> {
                    questionnaireContent = content as QuestionnaireContent
                    AppData.shared.questionnaireContent = questionnaireContent
                    var gson = Gson()
                    var json = gson.toJson(questionnaireContent)
                    SharedPreferencesUtils.setProfileData("questionnaireContent",json)
                    AppData.shared.questionnaireContent?.let { setStringContent("questionnaire", it) }
                }
                "app" -> {
                    if (content != null) {
                        appContent = content as AppContent
                        AppData.shared.appContent = appContent
                        var gson = Gson()
                        var json = gson.toJson(appContent)
                        SharedPreferencesUtils.setProfileData("appContent",json)
                        AppData.shared.appContent?.let { setStringContent("app", it) }
                    }
                }
                "trip" -> {
                    tripContent = content as TripContent
                    AppData.shared.tripContent = tripContent
                    var gson = Gson()
                    var json = gson.toJson(tripContent)
                    SharedPreferencesUtils.setProfileData("tripContent",json)
                    AppData.shared.tripContent?.let { setStringContent("trip", it) }
                }
            }
        }

        override fun onFinishedinsertContent(flag: Boolean) {

        }
    }

    /**
     * Spinner calls delegate to progressUtils, so they are only valid after initViews has created
     * it.
     */
    override fun showProgress() {
        progressUtils.showProgress()
    }

    override fun hideProgress() {
        progressUtils.dismissProgress()
    }

    /**
     * Handles the result of a federated token refresh. Each token is stored only when it is
     * neither empty nor the literal "null": the id token goes to TokenManager, the access token
     * goes through CryptoUtils, and expiry and token type go to preferences. recall then repeats
     * the request that failed.
     */
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        response?.let {
            if( response.idToken != ""  && response.idToken != "null" && response.idToken != null){
                TokenManager.setTokenAuth(response.idToken)
            }

            if( response.accessToken != ""  && response.accessToken != "null" && response.accessToken != null){
                CryptoUtils.saveData("tokenAccess", response.accessToken)
            }
            if(response.expiresIn != null){
                SharedPreferencesUtils.setProfileData("expiresIn", response.expiresIn.toString())
            }

            if( response.tokenType != ""  && response.tokenType != "null" && response.tokenType != null){
                SharedPreferencesUtils.setProfileData("tokenType", response.tokenType )
            }

            recall()

        }//response
    }

    /**
     * The exception message is matched by substring. A missing user gets the string-resource
     * message; other errors, apart from an unconfirmed user, get the generic retry label. When
     * offline, the no-internet message is shown instead.
     */
    override fun onResponseFailure(throwable: Throwable?) {
        throwable?.let {
            if (Utilities.isOnline(activityParent)) {
                var errorCode = it.localizedMessage ?: ""
                if (errorCode.contains("UserNotConfirmedException")) {
                } else if (errorCode.contains("UserNotFoundException")) {
                    PopUpMessage.showMessage(activityParent,getString(R.string.NotExistsUser),"red")
                } else {
                    PopUpMessage.showMessage(activityParent,"${AppData.shared.commonContent?.pleaseTryAgainLabel}","red")
                }

            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }
    }

    /**
     * On a 401 the screen re-authenticates, skipping the spinner for city lookups. Federated users
     * refresh through the presenter, which answers in onFinishedRefreshToken; others log in again
     * with the stored credentials, which answers in onOk or onCancel. Any other code, including
     * null, shows the retry label.
     */
    override fun onResponseMessage(t: Int?) {
        if (Utilities.isOnline(activityParent)) {
            //401 code error
            if (t == 401) {
                if (whoCallMe != "getCities") {
                    progressUtils.showProgress()
                }
                var authentication = Cognito(activityParent)
                if (SharedPreferencesUtils.getProfileData("isFederated")?.toBoolean() == true) {
                    presenter.refreshToken()
                }else{
                    authentication.userLogin(CryptoUtils.getData("username"),CryptoUtils.getData("password"), this )
                }

            } else {

                if (t != null && t >=300 && t <600) {
                    PopUpMessage.showMessage(activityParent,"${AppData.shared.commonContent?.pleaseTryAgainLabel}","red")
                } else {
                    PopUpMessage.showMessage(activityParent,"${AppData.shared.commonContent?.pleaseTryAgainLabel}","red")
                }
            }
        } else {
            Utilities.showMessageNoInternet(activityParent)
        }
    }

    /**
     * removeAll with the list itself empties the city list first. A null response or null data
     * leaves it empty; otherwise every returned city name is added and the dialog's adapter is
     * refreshed.
     */
    override fun onFinishedGetCities(response: RespServiceCities?) {

        val cities = response?.data
        travelDialogComponent.cities.removeAll(travelDialogComponent.cities)

        if (cities != null) {
            cities.forEach {
                travelDialogComponent.cities.add(it.name)
            }
            travelDialogComponent.adapter?.notifyDataSetChanged()
        }

    }

    /**
     * After a successful submit the shared request is cleared, so a later visit has no answers to
     * restore. A guard returns to the scanner with isBackFromQuestionnaire set, and other users
     * navigate to the result action.
     */
    override fun onFinishedAddQuestionnaireAnswers() {
        if (isGuard == true) {
            AppData.shared.requestAddQuestionnaireAnswers = null
            AppData.shared.isBackFromPeopleWork = false
            AppData.shared.isBackFromQuestionnaire = true
            val intent = Intent(activityParent, ScannerActy::class.java)
            Utilities.goToActivity(activityParent,intent)
        } else {
            AppData.shared.requestAddQuestionnaireAnswers = null
            AppData.shared.isBackFromPeopleWork = false
            view?.let { it.findNavController().navigate(R.id.risksActn_next_result) }
        }
    }

    override fun onClick(vista: View, posicion: Int) {
    }

    /**
     * Decides whether next is enabled. If either question is unanswered, it is disabled. If travel
     * is no, it is enabled. If travel is yes, it is enabled only when travels has at least one
     * entry and the first entry's travelCity is not "". Later trips are not checked, and a null
     * city passes because null differs from "".
     */
    fun performNext() {
        if(checkButtonContactWithCovidPerson != null && checkButtonTravel != null){
                if(checkButtonTravel == true) {
                    // With travel answered "yes", at least one trip with a city is required
                    if(travels != null && travels?.size!! > 0  && travels!![0].travelCity != ""){

                        // The progress component and its step count, 6 or 10, depend on
                        // AppData.shared.quizConfirmationFlag.
                        if(AppData.shared.quizConfirmationFlag == true){
                            view?.findViewById<ProgressStepsQuestionnaire>(R.id.progressStepsQuestionnaireComponent)?.setup(activityParent,6)
                        }else{
                            view?.findViewById<ProgressSteps>(R.id.progressStepsComponent)?.setup(activityParent,10)
                        }
                        requireView().findViewById<Button>(R.id.riskNextBtn).isClickable = true
                        requireView().findViewById<Button>(R.id.riskNextBtn).setBackgroundResource(R.drawable.btn_burple)

                        questionaryFlag = true
                    }else{
                        requireView().findViewById<Button>(R.id.riskNextBtn).isClickable = false
                        requireView().findViewById<Button>(R.id.riskNextBtn).setBackgroundResource(R.drawable.btn_burple_disabled)

                        questionaryFlag = false
                    }
                }else{
                        requireView().findViewById<Button>(R.id.riskNextBtn).isClickable = true
                        requireView().findViewById<Button>(R.id.riskNextBtn).setBackgroundResource(R.drawable.btn_burple)
                        questionaryFlag = true
                }
        } else {
            requireView().findViewById<Button>(R.id.riskNextBtn).isClickable = false
            requireView().findViewById<Button>(R.id.riskNextBtn).setBackgroundResource(R.drawable.btn_burple_disabled)
            questionaryFlag = false
        }
    }

    /**
     * Highlights the selected button and resets its partner, touching only the pair that
     * whatButton belongs to. The else branch covers "travelBtn_no" as well as null.
     */
    private fun performWhatButton(){
        when (whatButton) {
            "covidContactBtn_yes"->{
                requireView().findViewById<Button>(R.id.covidContactBtn_yes).setBackgroundResource(R.drawable.btn_burple)
                requireView().findViewById<Button>(R.id.covidContactBtn_yes).setTextColor(Color.parseColor("#ffffff"))

                requireView().findViewById<Button>(R.id.covidContactBtn_no).setBackgroundResource(R.drawable.btn_white)
                requireView().findViewById<Button>(R.id.covidContactBtn_no).setTextColor(Color.parseColor("#000000"))
            }
            "covidContactBtn_no"->{
                requireView().findViewById<Button>(R.id.covidContactBtn_no).setBackgroundResource(R.drawable.btn_burple)
                requireView().findViewById<Button>(R.id.covidContactBtn_no).setTextColor(Color.parseColor("#ffffff"))

                requireView().findViewById<Button>(R.id.covidContactBtn_yes).setBackgroundResource(R.drawable.btn_white)
                requireView().findViewById<Button>(R.id.covidContactBtn_yes).setTextColor(Color.parseColor("#000000"))
            }
            "travelBtn_yes"->{
                requireView().findViewById<Button>(R.id.travelBtn_yes).setBackgroundResource(R.drawable.btn_burple)
                requireView().findViewById<Button>(R.id.travelBtn_yes).setTextColor(Color.parseColor("#ffffff"))

                requireView().findViewById<Button>(R.id.travelBtn_no).setBackgroundResource(R.drawable.btn_white)
                requireView().findViewById<Button>(R.id.travelBtn_no).setTextColor(Color.parseColor("#000000"))
            }
            else ->{
                requireView().findViewById<Button>(R.id.travelBtn_no).setBackgroundResource(R.drawable.btn_burple)
                requireView().findViewById<Button>(R.id.travelBtn_no).setTextColor(Color.parseColor("#ffffff"))

                requireView().findViewById<Button>(R.id.travelBtn_yes).setBackgroundResource(R.drawable.btn_white)
                requireView().findViewById<Button>(R.id.travelBtn_yes).setTextColor(Color.parseColor("#000000"))
            }
        }
    }


    /**
     * Successful re-login: stores the new token and repeats the failed request through recall.
     */
    override fun onOk(response: Any, token: String, tenantId: String) {
        TokenManager.setTokenAuth(token)
        SharedPreferencesUtils.getProfileData("tenantId")
        recall()
    }

    override fun onPasswordChanged(response: Boolean?, token: String?, tenantId: String?) {
    }

    override fun onNewPasswordRequired(response: Any?) {
        //Nothing to do
    }

    /**
     * The re-login did not complete, so the spinner started in onResponseMessage is dismissed and
     * the user is asked to log in.
     */
    override fun onCancel(response: Any?) {
        progressUtils.dismissProgress()
        PopUpMessage.showMessage(activityParent,"${AppData.shared.commonContent?.loginToContinueLabel}", "red")
    }

    /**
     * Repeats the request named by whoCallMe after new credentials are stored: a city lookup uses
     * searcH, and a submit reuses the shared request if it is still present.
     */
    private fun recall(){
        if(whoCallMe == "getCities" ){
            presenter.getCities(BaseApplication.room,searcH)
        }else if(whoCallMe == "addQuestionnaireAnswers" ){
            AppData.shared.requestAddQuestionnaireAnswers?.let {  presenter.addQuestionnaireAnswers(BaseApplication.room, it) }
        }else {
            PopUpMessage.showMessage(activityParent, "${AppData.shared.commonContent?.pleaseTryAgainLabel}", "red")
        }
    }

    /**
     * Sets the JVM default locale and wraps the activity with a language tag. Only "es" passes a
     * tag other than "en" to wrap, even though "pt" and "fr" set a Portuguese or French default
     * locale.
     */
    private fun setBaseContextWrapper(){
        baseContextWrapper = BaseContextWrapper(activityParent)
        when (AppData.shared.language) {
            "pt" -> {
                val locale = Locale("pt", "PT")
                Locale.setDefault(locale)
                baseContextWrapper.wrap(activityParent, "en")
            }
            "es" -> {
                val locale = Locale("es", "ES")
                Locale.setDefault(locale)
                baseContextWrapper.wrap(activityParent, "es")
            }
            "fr" -> {
                Locale.setDefault(Locale.FRANCE)
                baseContextWrapper.wrap(activityParent, "en")
            }
            else -> {
                Locale.setDefault(Locale.ENGLISH)
                baseContextWrapper.wrap(activityParent, "en")
            }
        }
    }

    /**
     * The locale is reapplied on every resume, but only when a language has been set in AppData.
     */
    override fun onResume() {
        super.onResume()
        if (AppData.shared.language != null){
            setBaseContextWrapper()
        }

    }
    /**
     * The guard login path is handled the same way as onOk: the token is stored and the failed
     * request is retried.
     */
    override fun onOkGuard(response: Any, token: String, tenantId: String) {
        TokenManager.setTokenAuth(token)
        SharedPreferencesUtils.getProfileData("tenantId")
        recall()
    }

    override fun onPasswordChangedGuard(response: Boolean?, token: String, tenantId: String) {
    }

}//MAIN CLASS
