/*
 * Shows the recommendations screen for the "faq" section. When the view is created it sets up the
 * video player, toolbar and done button, loads localized app content from the database, and asks
 * the presenter for recommendations. The presenter answers through the FaqContract.View callbacks.
 * onFinishedGetRecommendations fills an icon and two WebViews, and plays the video either in an
 * embedded YouTube player or in the VideoPlayer. A 401 reply starts re-authentication, either
 * presenter.refreshToken or a Cognito login with this fragment as callback, and both success paths
 * end in recall, which sends the same request again. Playback position survives recreation through
 * the saved Bundle, and orientation changes swap the fullscreen button's icon and action.
 */
package com.braravia.resilient.digital.modules.faq

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.GridLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ui.PlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.models.AppContent
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.Language
import com.braravia.resilient.digital.models.ParamsRecommendations
import com.braravia.resilient.digital.models.RequestGetRecommendations
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.RespServiceRecommendations
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.modules.main.MainActivity
import com.braravia.resilient.digital.utilities.Cognito
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.PlayerState
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.Utilities
import com.braravia.resilient.digital.utilities.VideoPlayer
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import com.braravia.resilient.digital.utilities.storage.AppDatabase
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils

import java.util.Locale

import kotlin.text.Charsets

/**
 * Acts as the presenter's view, which receives progress and result callbacks, and as the
 * CognitoCallback for the re-login started in onResponseMessage, so login results come back to
 * this instance.
 */
class FaqFmnt : Fragment(), FaqContract.View, CognitoCallback {
    /**
     * Assigned in onCreateView. Every later lifecycle method and callback depends on it being set
     * first.
     */
    private lateinit var activityParent: AppCompatActivity
    lateinit var progressUtils: ProgressUtils
    /**
     * Built when the fragment is constructed, with this fragment as its view, so presenter
     * callbacks can arrive as soon as initViews issues the first request.
     */
    private val presenter: FaqContract.Presenter = FaqPresenter(this)
    private var attemps = 0
    private var email: String = ""
    /**
     * One request object is shared by initViews and recall, so a retry after re-authentication
     * sends the same language, section and params.
     */
    private var requestGetRecommendations = RequestGetRecommendations()
    private var paramsRecommendations = ParamsRecommendations()
    /**
     * Stays null until the database listener delivers "app" content. The load is asynchronous, so
     * the toolbar title is set later than initViews.
     */
    var appContent: AppContent? = null
    private var btnBack: View? = null
    private var toolBarTitle: TextView? = null
    private var ignoresteps: String? = null
    /**
     * Assigned in onViewCreated. onSaveInstanceState, onViewStateRestored, onStop and onDestroy
     * all use it, so they throw UninitializedPropertyAccessException if the view was never
     * created.
     */
    private lateinit var player: VideoPlayer
    /**
     * Held by the fragment and handed to VideoPlayer, so both work on the same state object for as
     * long as this fragment instance lives.
     */
    private val playerState = PlayerState()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fmnt_quest_result, container, false)
        // The cast throws if the fragment is not attached to an AppCompatActivity.
        activityParent = activity as AppCompatActivity
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The PlayerView comes from this fragment's layout and is handed to VideoPlayer. It has to
        // exist before initViews hides it and before any video response starts playback.
        val mediaController =
            requireView().findViewById<PlayerView>(R.id.view_video_player)!!
        player = VideoPlayer(activityParent, mediaController, playerState)

        // initViews runs before super.onViewCreated, so the recommendations request goes out
        // during view creation.
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        // Applied again on every resume, so a language chosen on another screen and stored in
        // AppData reaches this fragment's resources.
        setLocale(AppData.shared.language)
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the playback position after super has saved its own state. onViewStateRestored
        // reads it back under the same key.
        outState.putLong(PLAYER_POSITION, player.getCurrentPosition())
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // No saved bundle gives 0L, and a bundle without the key also gives 0 from getLong, so a
        // fresh view seeks to the start.
        val position =
            savedInstanceState?.getLong(PLAYER_POSITION) ?: 0L
        player.seekTo(position)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only landscape and portrait are handled. Any other orientation value leaves the button
        // as it was.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                // In landscape the button shows the exit icon and forces portrait. This plain
                // click listener replaces the single-click listener that initViews installed.
                requireView().findViewById<ImageButton>(R.id.exo_fullscreen_button)!!
                    .apply {
                        setImageDrawable(
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.ic_exit_fullscreen
                            )
                        )
                        this.setOnClickListener {
                            activityParent.requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        }
                    }
            }
            // Portrait mirrors landscape: the enter icon, and a click that requests landscape.
            Configuration.ORIENTATION_PORTRAIT -> {
                requireView().findViewById<ImageButton>(R.id.exo_fullscreen_button)!!
                    .apply {
                        setImageDrawable(
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.ic_enter_fullscreen
                            )
                        )
                        this.setOnClickListener {
                            activityParent.requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        }
                    }
            }
        }


    }


    override fun onStop() {
        super.onStop()
        // Stops playback whenever the fragment is no longer visible. Release waits until
        // onDestroy.
        player.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Puts the host activity back to portrait, so leaving from fullscreen landscape does not
        // leave it rotated, then frees the player.
        activityParent.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        player.release()
    }


    override fun initViews() {
        // progressUtils is created here. showProgress, hideProgress, onResponseMessage and
        // onCancel all use it, so none of them may run before initViews.
        progressUtils = ProgressUtils(activityParent)

        // The toolbar views belong to the activity, not this fragment's layout, so the lookup goes
        // through activityParent and the results stay nullable.
        toolBarTitle = activityParent.findViewById(R.id.toolbar_title)
        btnBack = activityParent.findViewById(R.id.btn_back)

        // Loads the app content for the current language. The result reaches
        // dbUtils.onFinishedGetContent with finished equal to "app".
        dbUtils.startGetAppContent(BaseApplication.room, AppData.shared.language)

        setLocale(AppData.shared.language)

        // If commonContent or the label is null, Kotlin's toString on null makes the button text
        // the literal "null".
        requireView().findViewById<Button>(R.id.questResultDoneBtn)!!.text =
            AppData.shared.commonContent?.okCommonLabel.toString()
        ignoresteps = "employeeimage,sympthoms,hotelling,conditions,test,quarantine"
        btnBack?.visibility = View.GONE
        email = AppData.shared.email
        attemps = 1


        // Hidden until a response brings a video that is not a YouTube video.
        requireView().findViewById<PlayerView>(R.id.view_video_player)!!
            .visibility = View.GONE
        // This is the fullscreen action before any rotation. onConfigurationChanged replaces it
        // after each orientation change.
        requireView().findViewById<ImageButton>(R.id.exo_fullscreen_button)!!
            .setOnSingleClickListener {
                activityParent.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        requireView().findViewById<Button>(R.id.questResultDoneBtn)?.setOnSingleClickListener {

            // The done button navigates only while online. When the result screen was opened by
            // "questionnaire", it clears needsToAnswerQuiz before starting MainActivity.
            if (Utilities.isOnline(activityParent)) {
                if (AppData.shared.whoCallResult != null && AppData.shared.whoCallResult == "questionnaire") {
                    AppData.shared.needsToAnswerQuiz = false
                }

                val clickIntent = Intent(activity?.baseContext, MainActivity::class.java)
                startActivity(clickIntent)
            } else {
                Utilities.showMessageNoInternet(activityParent)
            }

        }

        // The request goes out with the current language, section "faq" and a default
        // ParamsRecommendations. Its result or error arrives in the callbacks below.
        requestGetRecommendations.language = AppData.shared.language
        requestGetRecommendations.section = "faq"
        requestGetRecommendations.params = paramsRecommendations
        presenter.getRecommendations(BaseApplication.room, requestGetRecommendations)
    }

    /**
     * Returns a listener that starts the given video at 0 seconds once the embedded player reports
     * it is ready.
     */
    private fun getListetenerYouTube(ID: String): AbstractYouTubePlayerListener {
        val listetenerYouTube = object :
            AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                val videoId = ID
                youTubePlayer.loadVideo(videoId, 0f)
            }
        }
        return listetenerYouTube
    }

    override fun showProgress() {
        progressUtils.showProgress()
    }

    override fun hideProgress() {
        progressUtils.dismissProgress()
    }


    /**
     * A null response does nothing. Otherwise each token field is stored only when it is not null,
     * empty or the text "null", while expiresIn only needs to be non-null. recall then runs
     * whatever was stored.
     */
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        if (response != null) {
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
                SharedPreferencesUtils.setProfileData("tokenType", response.tokenType!!)
            }
            recall()
        }
    }

    override fun onFinishedGetRecommendations(response: RespServiceRecommendations?) {
        // Each section below is treated as missing when it is null, empty or the literal text
        // "null".
        if (response?.riskIcon != null && response.riskIcon != "null" && response.riskIcon != "") {
            Glide.with(activityParent)
                .load(response.riskIcon)
                .into(requireView().findViewById<ImageView>(R.id.img_result))
        }

        if (response?.specialIndications != null && response.specialIndications != "null" && response.specialIndications != "") {
            requireView().findViewById<WebView>(R.id.webView_specialIndications)!!
                .visibility = View.VISIBLE

            // The HTML is encoded to UTF-8 bytes, then Base64 without padding, and loaded with the
            // "base64" encoding, so characters such as # or % in the markup are not read as URL
            // syntax. For example, é becomes the bytes C3 A9 and then "w6k".
            val specialIndicationss = response.specialIndications!!
            val bytes = specialIndicationss.toByteArray(Charsets.UTF_8)
            val encodedHtmls: String = Base64.encodeToString(bytes, Base64.NO_PADDING)
            requireView().findViewById<WebView>(R.id.webView_specialIndications)!!
                .loadData(encodedHtmls, "text/html", "base64")
            requireView().findViewById<WebView>(R.id.webView_specialIndications)!!
                .setBackgroundColor(Color.TRANSPARENT)
        } else {
            // Hidden when there are no special indications, so no empty area remains.
            requireView().findViewById<WebView>(R.id.webView_specialIndications)!!
                .visibility = View.GONE}

        // No else branch here: without recommendations this WebView keeps whatever visibility the
        // layout gave it.
        if (response?.recommendations != null && response.recommendations != "null" && response.recommendations != "") {
            requireView().findViewById<WebView>(R.id.webView_recommendations)!!
                .visibility = View.VISIBLE
            val recommendationss = response.recommendations!!
            val bytes = recommendationss.toByteArray(Charsets.UTF_8)
            val encodedHtml: String = Base64.encodeToString(bytes, Base64.NO_PADDING)


            // The custom client, which receives the whole response and this fragment, is set only
            // when styles are present. It is set before loadData so it sees the page load.
            if (response.recommendationStyles != null && response.recommendationStyles != "null" && response.recommendationStyles != "") {
                requireView().findViewById<WebView>(R.id.webView_recommendations)!!
                    .webViewClient = RecommendationsWebViewClient(response, this)
            }

            requireView().findViewById<WebView>(R.id.webView_recommendations)!!
                .loadData(encodedHtml, "text/html", "base64")
            requireView().findViewById<WebView>(R.id.webView_recommendations)!!
                .setBackgroundColor(Color.TRANSPARENT)
        }

        // A video needs both riskVideo and riskVideoType to be non-null and not "null". Only the
        // exact type "youtube" picks the embedded player, and every other type goes to
        // VideoPlayer.
        if (response?.riskVideo != null && response.riskVideo != "null" && response.riskVideoType != null && response.riskVideoType != "null") {
            if (response.riskVideoType == "youtube") {
                val youTubePlayerView = YouTubePlayerView(activityParent)
                // The YouTube player's fullscreen, YouTube and menu buttons are hidden, so the
                // user stays inside this screen.
                youTubePlayerView.playerUiController.showFullscreenButton(false)
                youTubePlayerView.playerUiController.showYouTubeButton(false)
                youTubePlayerView.playerUiController.showMenuButton(false)

                // The player view is registered as a lifecycle observer, so it follows this
                // fragment's lifecycle.
                lifecycle.addObserver(youTubePlayerView)
                if (response.riskVideo!!.contains("youtube.com/watch?v=")) {
                    val videoID = response.riskVideo!!.replace("https://www.youtube.com/watch?v=", "")
                    youTubePlayerView.addYouTubePlayerListener(getListetenerYouTube(videoID))
                } else {
                    val videoID = response.riskVideo!!.replace("https://youtu.be/", "")
                    youTubePlayerView.addYouTubePlayerListener(getListetenerYouTube(videoID))
                }

                // Each YouTube response adds a new player view to media_layout.
                requireView().findViewById<GridLayout>(R.id.media_layout)!!.addView(youTubePlayerView)
            } else {
                // Shows the PlayerView that initViews hid and plays riskVideo as a URI through the
                // shared VideoPlayer.
                requireView().findViewById<PlayerView>(R.id.view_video_player)!!
                    .visibility = View.VISIBLE
                val videoURI = response.riskVideo!!
                player.start(videoURI)
            }

        }
    }

    /**
     * A null language changes nothing. Otherwise the resource configuration gets the new locale
     * and AppData stores the language, so later screens read the same value.
     */
    private fun setLocale(lang: String?) {
        if (lang != null) {
            val myLocale = Locale(lang)
            val res = resources
            val dm = res.displayMetrics
            val conf = res.configuration
            conf.locale = myLocale
            res.updateConfiguration(conf, dm)
            AppData.shared.language = lang
        }
    }

    /**
     * Listener for database content. Each start* override only calls the interface default, and
     * initViews uses only startGetAppContent. Results arrive in onFinishedGetContent.
     */
    val dbUtils: DatabaseUtils.LanguageListener = object : DatabaseUtils.LanguageListener {

        override fun onFinishedinsertContent(flag: Boolean) {

        }

        override fun onFinishedGetContent(content: Any?, finished: String?) {
            // Only "app" results are used, and any other finished value is ignored. The cast
            // throws if "app" content is not an AppContent.
            when (finished) {
                "app" -> {
                    if (content != null) {
                        appContent = content as AppContent?
                        toolBarTitle?.text = appContent?.faq.toString()
                    }
                }
            }
        }

        // This and every start* override below simply pass through to the
        // DatabaseUtils.LanguageListener default implementation.
        override fun startInsertContent(
            languageContent: Language?,
            languageSelected: String?,
            appDatabase: AppDatabase?
        ) {
            super.startInsertContent(languageContent, languageSelected, appDatabase)
        }

        // This is the one start* method initViews calls. Its result comes back to
        // onFinishedGetContent above.
        override fun startGetAppContent(database: AppDatabase?, specificLanguage: String?) {
            super.startGetAppContent(database, specificLanguage)
        }

        override fun startGetCommonContent(database: AppDatabase?, specificLanguage: String?) {
            super.startGetCommonContent(database, specificLanguage)
        }

        override fun startGetConfigContent(database: AppDatabase?, specificLanguage: String?) {
            super.startGetConfigContent(database, specificLanguage)
        }

        override fun startGetCrowdsourcingContent(
            database: AppDatabase?,
            specificLanguage: String?
        ) {
            super.startGetCrowdsourcingContent(database, specificLanguage)
        }

        override fun startGetEmployeeHealthStatusSetContent(
            database: AppDatabase?,
            specificLanguage: String?
        ) {
            super.startGetEmployeeHealthStatusSetContent(database, specificLanguage)
        }

        override fun startGetErrorContent(database: AppDatabase?, specificLanguage: String?) {
            super.startGetErrorContent(database, specificLanguage)
        }

        override fun startGetExpressvisitContent(database: AppDatabase?, specificLanguage: String?) {
            super.startGetExpressvisitContent(database, specificLanguage)
        }

        override fun startGetExternalVisitsContent(
            database: AppDatabase?,
            specificLanguage: String?
        ) {
            super.startGetExternalVisitsContent(database, specificLanguage)
        }

        override fun startGetHealthhistoryContent(database: AppDatabase?, specificLanguage: String?) {
            super.startGetHealthhistoryContent(database, specificLanguage)
        }

        override fun startGetHotellingContent(database: AppDatabase?, specificLanguage: String?) {
            super.startGetHotellingContent(database, specificLanguage)
        }

        override fun startGetIncidentsReportContent(
            database: AppDatabase?,
            specificLanguage: String?
        ) {
            super.startGetIncidentsReportContent(database, specificLanguage)
        }

        override fun startGetKiosContent(database: AppDatabase?, specificLanguage: String?) {
            super.startGetKiosContent(database, specificLanguage)
        }

        override fun startGetLoginContent(database: AppDatabase?, specificLanguage: String?) {
            super.startGetLoginContent(database, specificLanguage)
        }

        override fun startGetNotificationsContent(
            database: AppDatabase?,
            specificLanguage: String?
        ) {
            super.startGetNotificationsContent(database, specificLanguage)
        }

        override fun startGetObservationsContent(
            database: AppDatabase?,
            specificLanguage: String?
        ) {
            super.startGetObservationsContent(database, specificLanguage)
        }

        override fun startGetPassportContent(database: AppDatabase?, specificLanguage: String?) {
            super.startGetPassportContent(database, specificLanguage)
        }

        override fun startGetQuestionnaireContent(
            database: AppDatabase?,
            specificLanguage: String?
        ) {
            super.startGetQuestionnaireContent(database, specificLanguage)
        }

        override fun startGetReportTestContent(database: AppDatabase?, specificLanguage: String?) {
            super.startGetReportTestContent(database, specificLanguage)
        }

        override fun startGetScannerContent(database: AppDatabase?, specificLanguage: String?) {
            super.startGetScannerContent(database, specificLanguage)
        }

        override fun startGetTripContent(database: AppDatabase?, specificLanguage: String?) {
            super.startGetTripContent(database, specificLanguage)
        }

        override fun startGetVaccinationContent(database: AppDatabase?, specificLanguage: String?) {
            super.startGetVaccinationContent(database, specificLanguage)
        }

        override fun startGetWorkplaceContent(database: AppDatabase?, specificLanguage: String?) {
            super.startGetWorkplaceContent(database, specificLanguage)
        }
    }


    /**
     * A null throwable is ignored. Offline shows the no-internet message. Online, a message
     * containing UserNotConfirmedException, or no message at all, shows nothing.
     * UserNotFoundException shows NotExistsUser, and anything else shows the try-again label.
     */
    override fun onResponseFailure(throwable: Throwable?) {
        if (throwable != null) {
            val exception: Throwable = throwable
            if (Utilities.isOnline(activityParent)) {
                val errorCode = exception.localizedMessage

                if (errorCode != null && !errorCode.contains("UserNotConfirmedException")) {
                    if (errorCode.contains("UserNotFoundException")) {
                        val errorMessage = getString(R.string.NotExistsUser)
                        PopUpMessage.showMessage(activityParent, errorMessage, "red")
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
    }

    /**
     * Only 401 starts re-authentication. Every other code, including null and codes outside 300 to
     * 599, ends in the same red try-again popup. For example, 500 and 200 both show it.
     */
    override fun onResponseMessage(t: Int?) {
        if (Utilities.isOnline(activityParent)) {
            if (t != null && t == 401) {
                progressUtils.showProgress()
                val authentication = Cognito(activityParent)
                // isFederated is stored as text. "true" in any letter case makes it true, while a
                // missing value or any other text takes the Cognito login path.
                val getFederated: String? = SharedPreferencesUtils.getProfileData("isFederated")
                val getFederated2: Boolean? = getFederated?.toBoolean()

                if (getFederated2 == true) {
                    // The refreshed tokens come back through onFinishedRefreshToken, which then
                    // calls recall.
                    presenter.refreshToken()

                } else {
                    // Logs in again with the credentials stored through CryptoUtils. Success
                    // arrives in onOk and failure in onCancel.
                    authentication.userLogin(
                        CryptoUtils.getData("username"),
                        CryptoUtils.getData("password"),
                        this
                    )
                }
            } else if (t != null && t >= 300 && t < 600) {
                PopUpMessage.showMessage(
                    activityParent,
                    AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),
                    "red"
                )

            } else {
                PopUpMessage.showMessage(
                    activityParent,
                    AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),
                    "red"
                )
            }
        } else {
            Utilities.showMessageNoInternet(activityParent)
        }
    }

    /**
     * Stores the new auth token and tenant id, then repeats the recommendations request.
     */
    override fun onOk(response: Any, token: String, tenantId: String) {
        TokenManager.setTokenAuth(token)
        SharedPreferencesUtils.setProfileData("tenantId", tenantId)
        recall()
    }

    /**
     * Reuses the same request object, so a retry matches the first call exactly.
     */
    private fun recall() {
        presenter.getRecommendations(BaseApplication.room, requestGetRecommendations)
    }

    /**
     * Dismisses the progress shown when re-authentication began and shows the try-again popup.
     */
    override fun onCancel(response: Any?) {
        progressUtils.dismissProgress()
        PopUpMessage.showMessage(
            activityParent,
            AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),
            "red"
        )
    }

    /**
     * This screen does nothing when a new password is required, and the same holds for the three
     * callbacks below.
     */
    override fun onNewPasswordRequired(response: Any?) {

    }

    override fun onPasswordChanged(response: Boolean?, token: String?, tenantId: String?) {

    }

    override fun onOkGuard(response: Any, token: String, tenantId: String) {
    }

    override fun onPasswordChangedGuard(response: Boolean?, token: String, tenantId: String) {

    }

    /**
     * Bundle key for the playback position, written in onSaveInstanceState and read in
     * onViewStateRestored.
     */
    companion object {
        const val PLAYER_POSITION =
            "com.braravia.resilient.digital.modules.questionnaire.result.PLAYER_POSITION"
    }
}
