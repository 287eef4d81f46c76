/*
 * Runs a step-by-step questionnaire in which each fetched question is shown in one of four input
 * components: multiple option, unique option, discrete value or free text. Answers are gathered
 * into the details list and copied into AppData.shared.requestAddQuestionnaireAnswers before
 * navigating on. initViews loads labels from AppData, shared preferences or Room through dbUtils.
 * It then picks a starting point from the host activity, guard status, tenant and whether the user
 * is returning, and either asks the presenter for the questionnaire or resumes at a computed
 * index. manageButton and manageBackButton move questionToShow and stepToShow together and redraw
 * ProgressStepsCircular. On a 401 response it re-authenticates and replays the last request
 * through recall.
 */
package com.braravia.resilient.digital.modules.questionnaire.covid

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.google.gson.Gson
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.Row
import com.braravia.resilient.digital.components.DiscreteComponent
import com.braravia.resilient.digital.components.MultipleOptionComponent
import com.braravia.resilient.digital.components.ProgressStepsCircular
import com.braravia.resilient.digital.components.StringComponent
import com.braravia.resilient.digital.components.UniqueOptionComponent
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.models.AppContent
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.CommonContent
import com.braravia.resilient.digital.models.QuestionnaireContent
import com.braravia.resilient.digital.models.RequestAddQuestionnaireAnswers
import com.braravia.resilient.digital.models.RespServiceGetAnswersPeopleWork
import com.braravia.resilient.digital.models.RespServiceGetQuestionnaireDynamic
import com.braravia.resilient.digital.models.RespServiceGetQuestionnairePeopleWork
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.modules.scanner.ScannerActy
import com.braravia.resilient.digital.utilities.Cognito
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.Utilities
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils
import java.util.Locale

// Build environment the app was compiled for
private const val ENVIRONMENT = "PROD"

/**
 * Acts as the presenter's view, as the Cognito login callback and as the listener for all four
 * answer components, so every answer event and network result comes back into this one class.
 */
class CovidQuestFmnt: Fragment(), CovidQuestContract.View, CognitoCallback, MultipleOptionComponent.MultipleOptionListener, UniqueOptionComponent.UniqueOptionListener, DiscreteComponent.DiscreteListener, StringComponent.StringListener {
    private lateinit var activityParent: AppCompatActivity
    private var toolBarTitle: TextView? = null
    /**
     * Zero-based index into AppData.shared.questions for the question on screen; setUpQuestion
     * reads it directly.
     */
    private var questionToShow = 0
    /**
     * Holds one map per answered question, keyed by the id in the map each component sends. The
     * listener callbacks merge into it, showBeforeTheLast replaces it with the shared request's
     * list, and manageButton copies it back into the request on the last step.
     */
    private var details :MutableList<MutableMap<Long,Any>>? = mutableListOf()
    /**
     * One-based step passed to ProgressStepsCircular. It runs ahead of questionToShow by a
     * flow-dependent offset: 1 after a fetch, and 2 or 3 when the questions were already loaded.
     */
    private var stepToShow = 0
    private var multipleOptionComponent: MultipleOptionComponent? = null
    private var uniqueOptionComponent: UniqueOptionComponent? = null
    private var discreteComponent: DiscreteComponent? = null
    private var stringComponent: StringComponent? = null
    private val presenter: CovidQuestContract.Presenter = CovidQuestPresenter(this)
    /**
     * Records which request was last sent so that recall can repeat it after re-authentication;
     * only "getQuestionnaireDynamic" is ever set or replayed.
     */
    private var whoCallMe: String? = null
    private var idEmployee: Long? = null
    lateinit var progressUtils: ProgressUtils

    private var progressStepsCircular: ProgressStepsCircular? = null
    /**
     * Gates the test-required popup so that it appears only before the user first advances or
     * resumes; manageButton and showBeforeTheLast clear it.
     */
    private var isFirstTime:Boolean =true
    private var noneOfTheAboveLabel: String = ""

    private var isGuard: Boolean? = null
    /**
     * Set only in initViews, for one tenant whose "hqcountry" preference mentions Costa Rica. It
     * changes the starting step, the end index and the back-button targets.
     */
    private var costaRicaFlow: Boolean = false
    private var commonContent: CommonContent? = null
    var questionnaireContent: QuestionnaireContent? = null
    private var appContent: AppContent? = null

    /**
     * Copied from AppData.shared in initViews. Both the Done button and the questionnaire labels
     * show a popup when it is true.
     */
    private var requiresCovidTest: Boolean? = null

    /**
     * Receives content loaded from Room. Each kind is cached in AppData.shared, saved as JSON in
     * shared preferences under a matching key, then applied to the screen through
     * setStringContent.
     */
    val dbUtils = object : DatabaseUtils.LanguageListener{
        override fun onFinishedGetContent(
            content: Any?,
            finished: String?
        ) {
            if(finished != null){
                when(finished){
                    "common" -> {
                        // The common and app branches skip null content, so any cached value
                        // already in AppData.shared stays in place.
                        if(content!=null){
                            commonContent = content as CommonContent
                            AppData.shared.commonContent = commonContent
                            val gson = Gson()
                            val json = gson.toJson(commonContent)
                            // initViews reads this JSON back with
                            // getCommonContent("commonContent") on guard sessions before it falls
                            // back to Room.
                            SharedPreferencesUtils.setProfileData("commonContent", json)
                            AppData.shared.commonContent?.let { setStringContent("common", it) }
                        }
                    }

                    "app" -> {
                        if(content!=null){
                            appContent = content as AppContent
                            AppData.shared.appContent = appContent
                            val gson = Gson()
                            val json = gson.toJson(appContent)
                            SharedPreferencesUtils.setProfileData("appContent", json)
                            AppData.shared.appContent?.let { setStringContent("app", it) }
                        }
                    }

                    "questionnaire" -> {
                        questionnaireContent = content as QuestionnaireContent
                        AppData.shared.questionnaireContent = questionnaireContent
                        val gson = Gson()
                        val json = gson.toJson(questionnaireContent)
                        SharedPreferencesUtils.setProfileData("questionnaireContent", json)
                        questionnaireContent?.let { setStringContent("questionnaire", it) }
                    }
                }
            }
        }

        // Nothing is done after an insert; this screen only reads content.
        override fun onFinishedinsertContent(flag: Boolean) {

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fmnt_covid_quest, container, false)
       // The host must be an AppCompatActivity. The cast throws otherwise, and every later UI call
       // uses activityParent.
       activityParent = activity as AppCompatActivity
        return root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initViews runs in onViewCreated because it calls requireView and view, which are only
        // set once onCreateView has returned.
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }
    override fun onResume() {
        super.onResume()
        // Disables the Done button on every resume, so an answer has to be given again before
        // advancing.
        reviewItems()
    }
    override fun initViews() {
        // The Costa Rica check ignores case and applies only to this one tenant id.
        if(SharedPreferencesUtils.getProfileData("tenantId") == "sigma" ) {
            val country = (SharedPreferencesUtils.getProfileData("hqcountry"))
            if (country?.contains("Costa Rica", true) == true) costaRicaFlow = true
        }
        // Questionnaire labels are always requested from Room here. The branch below requests them
        // again when AppData has none cached, or applies the cached copy at once.
        dbUtils.startGetQuestionnaireContent(BaseApplication.room, AppData.shared.language)
        if(AppData.shared.questionnaireContent == null){
            dbUtils.startGetQuestionnaireContent(BaseApplication.room, AppData.shared.language)
        }else{
            setStringContent("questionnaire", AppData.shared.questionnaireContent!!)
        }

        // A non-empty "guard" preference marks a guard session. The toolbar menu is hidden, and
        // the common and app labels are taken from the shared-preference JSON first, with Room as
        // the fallback.
        if(SharedPreferencesUtils.getProfileData("guard") != null && SharedPreferencesUtils.getProfileData("guard") != ""){
            isGuard = true
            val menu = activityParent.findViewById<View>(R.id.toolbar_menuBtn)
            menu?.visibility = View.GONE

            AppData.shared.commonContent = SharedPreferencesUtils.getCommonContent("commonContent")
            AppData.shared.appContent = SharedPreferencesUtils.getAppContent("appContent")
            if(AppData.shared.commonContent == null){
                dbUtils.startGetCommonContent(BaseApplication.room, SharedPreferencesUtils.getProfileData("language"))
            }else{
                setStringContent("common", AppData.shared.commonContent!!)
            }

            if(AppData.shared.appContent == null){
                dbUtils.startGetAppContent(BaseApplication.room, SharedPreferencesUtils.getProfileData("language"))
            }else{
                setStringContent("app", AppData.shared.appContent!!)
            }
        }

        progressUtils = ProgressUtils(activityParent)
        // The none-of-the-above label is hard-coded Spanish for "es" and English for any other
        // language, and the English case also sets the default Locale. With no language set, the
        // resource string is used. setStringContent and setUpQuestion may later replace it.
        noneOfTheAboveLabel = if(!AppData.shared.language.isNullOrEmpty()){
            if(AppData.shared.language.equals("es")){
                "Ninguna de las anteriores"
            }else{
                Locale.setDefault(Locale.ENGLISH)
                "None of the above"
            }
        } else{
            getString(R.string.none_of_the_above)
        }
        toolBarTitle = activityParent.findViewById(R.id.toolbar_title)
        toolBarTitle?.text = AppData.shared.appContent?.selfAssesmentLabel
        val btnBack = activityParent.findViewById<View>(R.id.btn_back)
        btnBack?.visibility = View.VISIBLE
        idEmployee = AppData.shared.employeeId

        // Only non-guard "braravia" and "test" users with a known employee id fetch prior answers.
        // The presenter chains the questionnaire fetch after that in
        // onFinishedGetAnswersPeopleWork.
        if (isGuard != true){
            if(SharedPreferencesUtils.getProfileData("tenantId") == "braravia" || SharedPreferencesUtils.getProfileData("tenantId") == "test"){
                if(idEmployee!=null){
                    presenter.getAnswersPeopleWork(BaseApplication.room,idEmployee!!)
                }
            }

        }

        btnBack?.setOnSingleClickListener { manageBackButton() }

        // A fresh request object is created unless the user is returning, in which case the
        // answers from the earlier pass are kept.
        if (AppData.shared.isBackFromTravels != true) {
            AppData.shared.requestAddQuestionnaireAnswers = RequestAddQuestionnaireAnswers()
        }
        // The email and quiz key are written even onto a kept request, so both always match the
        // current session.
        if(AppData.shared.requestAddQuestionnaireAnswers!=null){
            AppData.shared.requestAddQuestionnaireAnswers!!.email = AppData.shared.email
            AppData.shared.requestAddQuestionnaireAnswers!!.cmsQuizKey = AppData.shared.cmsQuizKey
        }

        requiresCovidTest = AppData.shared.requiresCovidTest

        // When offline, the handler only shows the no-internet message. Since ENVIRONMENT is
        // "PROD", the first branch applies. If a test is required, it shows the PCR popup on the
        // first pass and does not advance; if no test is required, it advances through
        // manageButton. The other environments show a popup and advance in every case.
        view?.findViewById<Button>(R.id.covidQuestDoneBtn)?.setOnSingleClickListener {
                if (Utilities.isOnline(activityParent)) {
                    if (ENVIRONMENT != "DEV" && ENVIRONMENT != "QA" && ENVIRONMENT != "STAGE") {
                        if (requiresCovidTest != null && requiresCovidTest == true) {
                            if (isFirstTime && AppData.shared.isBackFromTravels != true) {
                                PopUpMessage.showMessage(activityParent, questionnaireContent?.takePCRTestAndUploadEvidenceLabel.toString(), "red")
                            }
                        } else {
                            manageButton()
                        }
                    } else {
                        if (requiresCovidTest != null && requiresCovidTest == true && isFirstTime && AppData.shared.isBackFromTravels != true) {
                            PopUpMessage.showMessage(activityParent, questionnaireContent?.requiresCovidTestLabel.toString(), "red")
                        }
                        manageButton()
                    }
                } else {
                    Utilities.showMessageNoInternet(activityParent)
                }

        }

        // AppData.shared.activity names the host and decides the start. From MainActivity, a
        // returning user resumes at numberOfQuestions - 2, or - 3 for the two special tenants.
        // With 5 questions that is 6 - 2 = 4 or 7 - 3 = 4, which is the last question either way.
        // Otherwise the questionnaire is fetched.
        if(AppData.shared.activity=="MainActivity"){
            if(AppData.shared.isBackFromTravels == true){
                questionToShow = if(SharedPreferencesUtils.getProfileData("tenantId") != "braravia" && SharedPreferencesUtils.getProfileData("tenantId") != "test"){
                    AppData.shared.numberOfQuestions -2
                }else {
                    AppData.shared.numberOfQuestions -3
                }
                showBeforeTheLast()
            }else {
                whoCallMe = "getQuestionnaireDynamic"
                presenter.getQuestionnaireDynamic(
                    activityParent,
                    BaseApplication.room,
                    AppData.shared.language,
                    AppData.shared.cmsQuizKey
                )
            }
        }else{
            // A guard needs a usable email on the request; null, "null", empty and a single space
            // all count as missing. Without one, the guard is sent to ScannerActy to start over.
            if(isGuard == true){
                if(((AppData.shared.requestAddQuestionnaireAnswers?.email != null) &&(AppData.shared.requestAddQuestionnaireAnswers?.email != "null") && (AppData.shared.requestAddQuestionnaireAnswers?.email !=  "") && (AppData.shared.requestAddQuestionnaireAnswers?.email !=  " "))){
                    if(AppData.shared.isBackFromTravels == true){
                        questionToShow = AppData.shared.numberOfQuestions -2
                        showBeforeTheLast()
                    }else {
                        whoCallMe = "getQuestionnaireDynamic"
                        presenter.getQuestionnaireDynamic(
                            activityParent,
                            BaseApplication.room,
                            AppData.shared.language,
                            AppData.shared.cmsQuizKey
                        )
                    }
                }else{
                    Utilities.goToActivity(
                        activityParent,
                        Intent(activityParent, ScannerActy::class.java)
                    )
                }
            }else {
                // A returning non-guard user outside MainActivity resumes at numberOfQuestions -
                // 4, or - 5 for the special tenants. With 5 questions that gives 6 - 4 = 2, or 7 -
                // 5 = 2. The Costa Rica onboarding flow always resumes at index 1.
                if(AppData.shared.isBackFromTravels == true){
                    questionToShow = if(SharedPreferencesUtils.getProfileData("tenantId") != "braravia" && SharedPreferencesUtils.getProfileData("tenantId") != "test"){
                        AppData.shared.numberOfQuestions -4
                    }else {
                        AppData.shared.numberOfQuestions -5
                    }
                    if(costaRicaFlow && AppData.shared.activity=="OnboardingActy"){
                        questionToShow = 1
                    }
                    showBeforeTheLast()
                }else {
                    // No fetch happens on this path, so questions must already be in
                    // AppData.shared.questions. The first is shown at progress step 3, or at step
                    // 2 in Costa Rica onboarding.
                    if(AppData.shared.questions !=null){
                        if(AppData.shared.questions?.size!! > 0){
                            setUpQuestion(questionToShow)
                            progressStepsCircular = getView()?.findViewById(R.id.progressStepsCircular)
                            if(costaRicaFlow && AppData.shared.activity=="OnboardingActy"){
                                stepToShow = 2
                                progressStepsCircular?.setup(activityParent,stepToShow,AppData.shared.numberOfQuestions)
                            }else{
                                stepToShow = 3
                                progressStepsCircular?.setup(activityParent,stepToShow,AppData.shared.numberOfQuestions)
                            }
                        }
                    }
                }
            }
        }
        // The Done button stays unclickable until a component reports an answer through
        // isCompleted(true).
        requireView().findViewById<Button>(R.id.covidQuestDoneBtn).isClickable = false
        // The notice view is shown only for one tenant and only on the first question;
        // manageButton hides it and manageBackButton shows it again.
        if(SharedPreferencesUtils.getProfileData("tenantId") == "udem" && questionToShow == 0) {
            requireView().findViewById<TextView>(R.id.tv_udem_noticie).visibility=View.VISIBLE
        }else{
            requireView().findViewById<TextView>(R.id.tv_udem_noticie).visibility=View.GONE
        }
    }
    /**
     * Applies loaded labels to the screen. It uses getView()!!, so it must not run before the view
     * exists or after it is destroyed, including when a Room callback arrives.
     */
    private fun setStringContent(type: String, content: Any) {
        when(type){
            "common" -> {
                commonContent = content as CommonContent?
                getView()!!.findViewById<Button>(R.id.covidQuestDoneBtn).text = AppData.shared.commonContent?.nextCommonLabel
            }
            "app" -> {
                appContent = content as AppContent?
            }

            "questionnaire" -> {
                // On null, noSymtoms.toString() yields the text "null", so isNotEmpty alone would
                // pass. The != "null" check is what keeps a missing value from replacing the
                // label.
                questionnaireContent = content as QuestionnaireContent?
                if(questionnaireContent?.noSymtoms
                        .toString().isNotEmpty() && questionnaireContent?.noSymtoms != "null"
                ){
                    noneOfTheAboveLabel = questionnaireContent?.noneOfTheAboveLabel.toString()
                }
                getView()!!.findViewById<TextView>(R.id.tv_udem_noticie).text = questionnaireContent?.udemNotice.toString()
                getView()!!.findViewById<Button>(R.id.covidQuestDoneBtn).text = AppData.shared.commonContent?.nextCommonLabel
                // Both branches show the same PCR label here, under the same first-pass and
                // not-returning conditions.
                if (ENVIRONMENT != "DEV" && ENVIRONMENT != "QA" && ENVIRONMENT != "STAGE") {
                    if (requiresCovidTest != null && requiresCovidTest == true && isFirstTime && AppData.shared.isBackFromTravels != true) {
                        PopUpMessage.showMessage(activityParent,questionnaireContent?.takePCRTestAndUploadEvidenceLabel.toString(),"red")
                    }
                } else {
                    if (AppData.shared.isBackFromTravels != true) {
                        if(requiresCovidTest != null && requiresCovidTest == true && isFirstTime && AppData.shared.isBackFromTravels != true) {
                            PopUpMessage.showMessage(activityParent,questionnaireContent?.takePCRTestAndUploadEvidenceLabel.toString(),"red")
                        }
                    }
                }
            }
        }
    }

    /**
     * Resumes near the end of the questionnaire. It restores details from the shared request so
     * earlier answers are overwritten instead of duplicated, and it clears isFirstTime so the test
     * popup is not shown again.
     */
    private fun showBeforeTheLast(){
        details = AppData.shared.requestAddQuestionnaireAnswers?.details
        isFirstTime =false
        if(AppData.shared.questions !=null){
            // Nothing is drawn unless questions are already loaded; the starting index comes from
            // the caller through questionToShow.
            if(AppData.shared.questions?.size!! > 0){
                // The progress step for a resumed question is derived from the total, not from
                // questionToShow. It is numberOfQuestions - 1, or - 2 for "braravia" and "test", so
                // the circle sits one step before the last.
                stepToShow = if(isGuard == true){
                    // For guards, numberOfQuestions is the question count plus one, so 5 questions
                    // put the circle at 6 - 1 = 5.
                    AppData.shared.numberOfQuestions - 1
                }else if(SharedPreferencesUtils.getProfileData("tenantId") != "braravia" && SharedPreferencesUtils.getProfileData("tenantId") != "test"){
                    AppData.shared.numberOfQuestions - 1
                }else{
                    AppData.shared.numberOfQuestions -2
                }
                setUpQuestion(questionToShow)
                progressStepsCircular = getView()?.findViewById(R.id.progressStepsCircular)
                progressStepsCircular?.setup(activityParent,stepToShow,AppData.shared.numberOfQuestions)
            }
        }
    }

    override fun showProgress() {
        progressUtils.showProgress()
    }

    override fun hideProgress() {
        progressUtils.dismissProgress()
    }

    /**
     * Each token field is stored only when it is present, non-empty and not the text "null", and
     * then the failed request is replayed. A null response stores nothing and replays nothing.
     */
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        if(response!=null){
            if((response.idToken != null) &&(response.idToken != "") &&(response.idToken != "null") ){
                TokenManager.setTokenAuth(response.idToken!!)
            }
            if((response.accessToken != null) &&(response.accessToken != "") &&(response.accessToken != "null") ){
                CryptoUtils.saveData("tokenAccess",response.accessToken!!)
            }
            if(response.expiresIn != null ){
                SharedPreferencesUtils.setProfileData("expiresIn", response.expiresIn.toString())
            }
            if((response.tokenType != null) &&(response.tokenType != "") &&(response.tokenType != "null") ){
                SharedPreferencesUtils.setProfileData("tokenType",response.tokenType!!)
            }
            recall()
        }
    }

    override fun onFinishedGetQuestionnaireDynamic(response: RespServiceGetQuestionnaireDynamic?) {
        // The shared question list is reset before the response is checked, so a null or empty
        // response leaves no questions, and numberOfQuestions keeps its previous value.
        AppData.shared.questions = mutableListOf()
        if((response?.questionnaireTitle != null) &&(response.questionnaireTitle != "null") && (response.questionnaireTitle != "")){
            AppData.shared.questionnaireTitle = response.questionnaireTitle
        }
        if(response!=null){
            if(response.questions?.isNotEmpty() == true){
                response.questions?.forEach {
                    AppData.shared.questions?.add(it)
                }
                if(isGuard==true){
                    // For guards and for tenants other than "braravia" and "test",
                    // numberOfQuestions is the fetched question count plus one extra step; for
                    // example 5 questions give 7 steps. Every "numberOfQuestions - n" offset
                    // elsewhere in this class depends on these two extra counts.
                    AppData.shared.numberOfQuestions = response.questions!!.size +1
                }else{
                    if(SharedPreferencesUtils.getProfileData("tenantId") == "braravia" || SharedPreferencesUtils.getProfileData("tenantId") == "test"){
                        // The "braravia" and "test" tenants count two extra steps beyond the
                        // questions, for example 5 questions give 7. This matches the extra "- 1"
                        // those tenants subtract in manageButton and showBeforeTheLast.
                        AppData.shared.numberOfQuestions = response.questions!!.size +2
                    }else{
                        AppData.shared.numberOfQuestions = response.questions!!.size +1
                    }

                }
                setUpQuestion(questionToShow)

            }
        }
        // A fetched questionnaire always starts at step 1, and the progress circle is drawn even
        // when no questions came back.
        stepToShow = 1
        progressStepsCircular = getView()?.findViewById(R.id.progressStepsCircular)
        progressStepsCircular?.setup(activityParent,stepToShow,AppData.shared.numberOfQuestions)
    }

    /**
     * Stores prior answers only when data is present, then always moves on to the questionnaire
     * fetch, so a null response still continues the chain.
     */
    override fun onFinishedGetAnswersPeopleWork(response: RespServiceGetAnswersPeopleWork?){
        if (response?.data!=null){
            AppData.shared.dataServiceGetAnswersPeopleWork = response.data
        }
        presenter.getQuestionnairePeopleWork(BaseApplication.room )
    }
    override fun onFinishedGetQuestionnairePeopleWork(response: RespServiceGetQuestionnairePeopleWork?){
        // Only a non-empty list replaces the stored questionnaire; null or empty data leaves the
        // earlier value.
        if (response?.data?.isNotEmpty()==true){
            AppData.shared.questionnairePeopleWork = response.data
        }
    }
    /**
     * Chooses a component by elementType, sets it up with the question, shows it and hides the
     * other three. Only negative positions are rejected, so the index must be inside the question
     * list. An unrecognized elementType leaves the screen as it was.
     */
    private fun setUpQuestion(position: Int){
        if (AppData.shared.questions!= null && position>= 0){
            val question = AppData.shared.questions?.get(position)
            if (question?.elementType == "multipleOption" && question?.options!=null){
                if (question?.options?.size!!>0){
                    val listOptions =  mutableListOf<Row>()
                    // Options without a label are dropped, and every row starts unselected, with
                    // the option id kept for the answer map.
                    question?.options?.forEach { option ->
                        val row = option.label?.let { label ->
                            Row(
                                label,
                                false,
                                option.id
                            )
                        }
                        if (row != null) {
                            listOptions.add(row)
                        }
                    }
                    multipleOptionComponent = view?.findViewById(R.id.multiple_option_component)
                    // For one tenant, the questionnaire's noSymtoms text becomes the
                    // none-of-the-above label, using the same null and "null" check as
                    // setStringContent.
                    if(SharedPreferencesUtils.getProfileData("tenantId") == "sigma" ) {
                        if (questionnaireContent?.noSymtoms.toString()
                                .isNotEmpty() && questionnaireContent?.noSymtoms != "null"
                        ) {
                            noneOfTheAboveLabel = questionnaireContent?.noSymtoms.toString()
                        }
                    }
                    multipleOptionComponent?.setup(  activityParent,
                        question.idQuestion,
                        question.title,
                        options = listOptions,
                        question.allowNoneOption,
                        noneOfTheAboveLabel,
                        this
                    )
                    multipleOptionComponent?.visibility = View.VISIBLE
                    // The unique component is hidden through a direct view lookup because its
                    // field is still null if no unique question has been shown yet.
                    requireView().findViewById<UniqueOptionComponent>(R.id.unique_option_component)?.visibility = View.GONE
                    // The discrete and string components are hidden only when their fields were
                    // set by an earlier question; otherwise these calls do nothing.
                    discreteComponent?.visibility = View.GONE
                    stringComponent?.visibility = View.GONE
                }
            }else if (question?.elementType == "uniqueOption" && question?.options!=null){
                if (question?.options?.size!!>0){
                    val listOptions =  mutableListOf<Row>()
                    question?.options?.forEach { option ->
                        val row = option.label?.let { label ->
                            Row(
                                label,
                                false,
                                option.id
                            )
                        }
                        if (row != null) {
                            listOptions.add(row)
                        }
                    }
                    uniqueOptionComponent = view?.findViewById(R.id.unique_option_component)
                    uniqueOptionComponent?.setup(
                        activityParent,
                        question.idQuestion,
                        question.title,
                        listOptions,
                        this
                    )
                    requireView().findViewById<MultipleOptionComponent>(R.id.multiple_option_component)?.visibility = View.GONE
                    requireView().findViewById<UniqueOptionComponent>(R.id.unique_option_component)?.visibility = View.VISIBLE
                    discreteComponent?.visibility = View.GONE
                    stringComponent?.visibility = View.GONE
                }
            }else if (question?.elementType == "discreteValue"){
                discreteComponent = view?.findViewById(R.id.discrete_component)
                // The discrete component starts with a null initial value, while the string
                // component below receives the text "null".
                discreteComponent?.setup(
                    activityParent,
                    question?.idQuestion,
                    question?.title,
                    null,
                    question?.valueType,
                    question?.constrains,
                    this
                )
                requireView().findViewById<MultipleOptionComponent>(R.id.multiple_option_component)?.visibility = View.GONE
                requireView().findViewById<UniqueOptionComponent>(R.id.unique_option_component)?.visibility = View.GONE
                discreteComponent?.visibility = View.VISIBLE
                stringComponent?.visibility = View.GONE

            }else if (question?.elementType == "anyValue"){
                stringComponent = view?.findViewById(R.id.string_component)
                stringComponent?.setup(
                    activityParent,
                    question?.idQuestion,
                    question?.title,
                    "null",
                    question?.constrains,
                    this
                )
                requireView().findViewById<MultipleOptionComponent>(R.id.multiple_option_component)?.visibility = View.GONE
                requireView().findViewById<UniqueOptionComponent>(R.id.unique_option_component)?.visibility = View.GONE
                discreteComponent?.visibility = View.GONE
                stringComponent?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Advances one question or leaves the screen. It clears the returning flag and the first-pass
     * flag and moves the index and the step together.
     */
    private fun manageButton() {
        requireView().findViewById<TextView>(R.id.tv_udem_noticie).visibility=View.GONE
        AppData.shared.isBackFromTravels = false
        isFirstTime = false
        questionToShow += 1
        stepToShow += 1
        // numberOfQ is the question index at which this screen hands off. From MainActivity with 5
        // questions, it is 6 - 1 = 5 for most tenants and 7 - 2 = 5 for "braravia" and "test". So
        // both end after the last fetched question.
        val numberOfQ = if(AppData.shared.activity=="MainActivity"){
            if(SharedPreferencesUtils.getProfileData("tenantId") != "braravia" && SharedPreferencesUtils.getProfileData("tenantId") != "test"){
                AppData.shared.numberOfQuestions -1
            }else{
                AppData.shared.numberOfQuestions -2
            }
        }else{
            // Outside MainActivity, guards end at numberOfQuestions - 1. For example, 5 questions
            // give 6 - 1 = 5. Other users end at numberOfQuestions - 3, which is 6 - 3 = 3 or 7 -
            // 3 = 4 for the special tenants, or at - 2 in Costa Rica onboarding, so later steps
            // are left to the next screen.
            if(isGuard == true){
                AppData.shared.numberOfQuestions - 1
            }else if(SharedPreferencesUtils.getProfileData("tenantId") != "braravia" && SharedPreferencesUtils.getProfileData("tenantId") != "test"){
                if(costaRicaFlow && AppData.shared.activity=="OnboardingActy"){
                    AppData.shared.numberOfQuestions -2
                }else{
                    AppData.shared.numberOfQuestions -3
                }
            }else{
                AppData.shared.numberOfQuestions -3
            }
        }

        // On the hand-off index, the collected details are written to the shared request before
        // navigating. Otherwise the next question is drawn with the Done button disabled until it
        // is answered.
        if (questionToShow == numberOfQ){
            if(AppData.shared.requestAddQuestionnaireAnswers!=null){
                AppData.shared.requestAddQuestionnaireAnswers!!.details = details
            }
            view?.let { it.findNavController().navigate(R.id.covidQuestActn_next) }
        }else{
            isCompleted(false)
            setUpQuestion(questionToShow)
            progressStepsCircular?.setup(activityParent,stepToShow,AppData.shared.numberOfQuestions)
        }
    }

    /**
     * Moves back one question, or leaves when stepToShow reaches the flow's start. Leaving clears
     * the shared request, which drops the answers collected so far.
     */
    private fun manageBackButton() {
        if(SharedPreferencesUtils.getProfileData("tenantId") == "udem") {
            // Going back from index 1 to index 0 restores the first-question notice for that one
            // tenant.
            if (questionToShow == 1) {
                requireView().findViewById<TextView>(R.id.tv_udem_noticie).visibility = View.VISIBLE
            }
        }
        AppData.shared.isBackFromTravels = false
        questionToShow -= 1
        stepToShow -= 1
        if(AppData.shared.activity=="MainActivity"){
            if(stepToShow == 0){
                AppData.shared.requestAddQuestionnaireAnswers = null
                view?.let { it.findNavController().navigate(R.id.btn_back) }
            }else{
                setUpQuestion(questionToShow)
                progressStepsCircular?.setup(activityParent,stepToShow,AppData.shared.numberOfQuestions)
                isCompleted(false)
            }
        }else if(AppData.shared.activity=="questionnaireGuardActivity"){
            // The guard activity returns to ScannerActy instead of popping navigation, and marks
            // isBackFromQuestionnaire for the scanner.
            if(stepToShow == 0){
                AppData.shared.requestAddQuestionnaireAnswers = null
                AppData.shared.isBackFromQuestionnaire = true
                Utilities.goToActivity(
                    activityParent,
                    Intent(activityParent, ScannerActy::class.java)
                )

            }else{
                setUpQuestion(questionToShow)
                progressStepsCircular?.setup(activityParent,stepToShow,AppData.shared.numberOfQuestions)
                isCompleted(false)
            }
        }else{
            // Outside those two activities, the flow starts at step 3, or 2 in Costa Rica
            // onboarding. Step 2 therefore exits the normal flow, but in Costa Rica onboarding it
            // redraws question 0. Step 1 navigates to the Costa Rica back destination and still
            // redraws the current question.
            when (stepToShow) {
                0 -> {
                    AppData.shared.requestAddQuestionnaireAnswers = null
                    view?.let { it.findNavController().navigate(R.id.btn_back) }
                }
                1 -> {
                    if(costaRicaFlow && AppData.shared.activity=="OnboardingActy"){
                        view?.let { it.findNavController().navigate(R.id.btn_back_costa_rica) }
                    }
                    setUpQuestion(questionToShow)
                    progressStepsCircular?.setup(activityParent,stepToShow,AppData.shared.numberOfQuestions)
                    isCompleted(false)
                }
                2 -> {
                    if(costaRicaFlow && AppData.shared.activity=="OnboardingActy"){
                        setUpQuestion(0)
                        progressStepsCircular?.setup(activityParent,stepToShow,AppData.shared.numberOfQuestions)
                        isCompleted(false)
                    }else{
                        AppData.shared.requestAddQuestionnaireAnswers = null
                        view?.let { it.findNavController().navigate(R.id.btn_back) }
                    }
                }
                else -> {
                    setUpQuestion(questionToShow)
                    progressStepsCircular?.setup(activityParent,stepToShow,AppData.shared.numberOfQuestions)
                    isCompleted(false)
                }
            }
        }
    }

    /**
     * Failures are told apart by their localized message text. UserNotConfirmedException is
     * ignored, UserNotFoundException shows a not-found message, and anything else shows the retry
     * label. A null throwable or a null message shows nothing.
     */
    override fun onResponseFailure(throwable: Throwable?) {
        if(throwable!=null){
            if(Utilities.isOnline(activityParent)){
                val exception = throwable.localizedMessage
                if (exception != null) {
                    if(exception.contains("UserNotConfirmedException")){
                    }else if(exception.contains("UserNotFoundException")){
                        PopUpMessage.showMessage(activityParent,getString(R.string.NotExistsUser), "red")
                    }else{
                        PopUpMessage.showMessage(activityParent,AppData.shared.commonContent?.pleaseTryAgainLabel.toString(), "red")
                    }
                }
            }else{
                Utilities.showMessageNoInternet(activityParent)
            }
        }
    }

    /**
     * A 401 starts re-authentication. Federated users refresh tokens through the presenter, which
     * answers in onFinishedRefreshToken. Other users log in again through Cognito with the stored
     * credentials, which answers in onOk or onCancel. Any other code, including null, shows the
     * same retry popup.
     */
    override fun onResponseMessage(errorCode: Int?) {
        if(Utilities.isOnline(activityParent)){
            when{
                errorCode==401 -> {
                    progressUtils.showProgress()
                    val userAuth = Cognito(activityParent)
                    if(SharedPreferencesUtils.getProfileData("isFederated")?.toBoolean()==true){
                        presenter.refreshToken()
                    }else {
                        userAuth.userLogin(
                            CryptoUtils.getData("username"),
                            CryptoUtils.getData("password"),
                            this
                        )
                    }
                }
                errorCode!=null && errorCode in 300..599 -> {
                    PopUpMessage.showMessage(activityParent,AppData.shared.commonContent?.pleaseTryAgainLabel.toString(), "red")
                }
                else -> {
                    PopUpMessage.showMessage(activityParent,AppData.shared.commonContent?.pleaseTryAgainLabel.toString(), "red")
                }
            }
        }else{
            Utilities.showMessageNoInternet(activityParent)
        }
    }

    /**
     * Only true enables the Done button; false and null both disable it and switch it to the
     * disabled drawable.
     */
    private fun isCompleted(isCompleted:Boolean?){
        if(isCompleted==true){
            requireView().findViewById<Button>(R.id.covidQuestDoneBtn).setBackgroundResource(R.drawable.btn_burple)
            requireView().findViewById<Button>(R.id.covidQuestDoneBtn).isClickable = true
            requireView().findViewById<Button>(R.id.covidQuestDoneBtn).isEnabled = true
        }else{
            requireView().findViewById<Button>(R.id.covidQuestDoneBtn).setBackgroundResource(R.drawable.btn_burple_disabled)
            requireView().findViewById<Button>(R.id.covidQuestDoneBtn).isClickable = false
            requireView().findViewById<Button>(R.id.covidQuestDoneBtn).isEnabled = false
        }
    }

    private fun reviewItems(){
        isCompleted(null)
    }

    /**
     * Stores the new token and tenant id from the repeated login before replaying, so the replayed
     * request uses them.
     */
    override fun onOk(response: Any, token: String, tenantId: String) {
        TokenManager.setTokenAuth(token)
        SharedPreferencesUtils.setProfileData("tenantId", tenantId)
        recall()
    }

    /**
     * Replays the questionnaire fetch when that was the last request; for anything else it only
     * asks the user to try again.
     */
    private fun recall() {
        when {
            whoCallMe == "getQuestionnaireDynamic" -> {
                presenter.getQuestionnaireDynamic(
                    activityParent,
                    BaseApplication.room,
                    AppData.shared.language,
                    AppData.shared.cmsQuizKey
                )
            }
            else -> {
                PopUpMessage.showMessage(
                    activityParent,
                    AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),
                    "red"
                )
            }
        }
    }

    /**
     * Dismisses the progress shown at the 401 and asks the user to log in; nothing is replayed.
     */
    override fun onCancel(response: Any?) {
        progressUtils.dismissProgress()
        PopUpMessage.showMessage(
            activityParent,
            AppData.shared.commonContent?.loginToContinueLabel.toString(),
            "red"
        )
    }

    /**
     * Password-change and guard login results are not used on this screen.
     */
    override fun onNewPasswordRequired(response: Any?) {

    }

    override fun onPasswordChanged(
        response: Boolean?,
        token: String?,
        tenantId: String?
    ) {

    }

    override fun onOkGuard(response: Any, token: String, tenantId: String) {
    }

    override fun onPasswordChangedGuard(response: Boolean?, token: String, tenantId: String) {
    }

    /**
     * Enables Done, then merges the selection into details. If any stored map already has the
     * question id, its value is replaced with a fresh list copied from the selection; otherwise
     * the whole map is appended. For example, {12:[3,4]} with details [{12:[3]}] gives
     * [{12:[3,4]}]. Each value must be a Collection or the cast throws.
     */
    override fun onMultipleOptionSelected(optionsSelected: MutableMap<Long, Any>?) {
        isCompleted(true)
        var isSet = false
        if(optionsSelected!=null){
            optionsSelected.forEach { answered ->
                var entryKey = answered.key
                var entryValue = answered.value
                details?.forEach { details ->
                    if (details.containsKey(entryKey)){
                        val listIds: MutableList<Any> = mutableListOf()
                        listIds.addAll(entryValue as Collection<Any>)
                        details[entryKey] = listIds
                        isSet = true
                    }
                }
            }
            // isSet is shared across every key of the incoming map, so one matching key stops the
            // whole map from being appended.
            if(isSet!=true)details?.add(optionsSelected)
        }
    }

    override fun onMultipleOptionUnselected() {
        isCompleted(false)
    }

    /**
     * Same merge as the multiple-option case, but the value must be an Int. Because the incoming
     * map is read-only, a mutable copy is appended.
     */
    override fun onOptionSelected(optionSelected: Map<Long, Any>?) {
        isCompleted(true)
        var isSet = false
        if(optionSelected!=null){
            optionSelected.forEach { answered ->
                var entryKey = answered.key
                var entryValue = answered.value
                details?.forEach { details ->
                    if (details.containsKey(entryKey)){
                        details[entryKey] = entryValue as Int
                        isSet = true
                    }
                }
                }
                if(isSet!=true)details?.add(optionSelected.toMutableMap())
            }
        }

    override fun onOptionUnselected() {
        isCompleted(false)
    }

    /**
     * A null map means the input was cleared, so Done is disabled and details are left as they
     * are; otherwise an Int value is merged like the other answers.
     */
    override fun onWrittenInt(discreteWritten: MutableMap<Long, Any>?) {
        if(discreteWritten!=null){
            isCompleted(true)
            var isSet = false
            discreteWritten?.forEach { answered ->
                var entryKey = answered.key
                var entryValue = answered.value
                details?.forEach { details ->
                    if (details.containsKey(entryKey)){
                        details[entryKey] = entryValue as Int
                        isSet = true
                    }
                }
            }
            if(isSet!=true)details?.add(discreteWritten)
        }else{
            isCompleted(false)
        }
    }

    /**
     * Same as onWrittenInt, but the stored value must be a Double or the cast throws.
     */
    override fun onWrittenDouble(discreteWritten: MutableMap<Long, Any>?) {
        if(discreteWritten!=null){
            isCompleted(true)
            var isSet = false
            discreteWritten?.forEach { answered ->
                var entryKey = answered.key
                var entryValue = answered.value
                details?.forEach { details ->
                    if (details.containsKey(entryKey)){
                        details[entryKey] = entryValue as Double
                        isSet = true
                    }
                }
            }
            if(isSet!=true)details?.add(discreteWritten)
        }else{
            isCompleted(false)
        }
    }

    override fun onDiscreteUnwritten() {
        isCompleted(false)
    }

    /**
     * Unlike the discrete callbacks, this enables Done even when the map is null; a non-null map
     * merges a String value.
     */
    override fun onWrittenString(stringWritten: MutableMap<Long, Any>?) {
        isCompleted(true)
        var isSet = false
        if(stringWritten!=null){
            stringWritten.forEach { answered ->
                var entryKey = answered.key
                var entryValue = answered.value
                details?.forEach { details ->
                    if (details.containsKey(entryKey)){
                        details[entryKey] = entryValue as String
                        isSet = true
                    }
                }
            }
            if(isSet!=true)details?.add(stringWritten)
        }
    }

    override fun onStringUnwritten() {
        isCompleted(false)
    }

    override fun onDestroy(){
        super.onDestroy()
        // Only the multiple-option component reference is released; the other component fields
        // keep their views.
        multipleOptionComponent = null
    }
}
