/*
 * Shows the outcome of a questionnaire or exam. After the view is built, it asks the presenter for
 * the employee's details. It turns the returned health status into a content key and parameters,
 * then requests recommendations and renders an icon, a title, two HTML blocks and an optional
 * video. Calls chain as initViews → getEmployee → onFinishedGetEmployee → getRecommendations →
 * onFinishedGetRecommendations. A 401 answer triggers a token refresh or a fresh login, and both
 * success callbacks restart the chain through recall. Language, calling section and labels come
 * from AppData.shared, which also receives flags this screen changes.
 */
package com.braravia.resilient.digital.modules.questionnaire.result

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.util.Base64
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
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
import com.braravia.resilient.digital.interfaces.IOnBackPressed
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.ParamsRecommendations
import com.braravia.resilient.digital.models.QuestionnaireContent
import com.braravia.resilient.digital.models.RequestGetRecommendations
import com.braravia.resilient.digital.models.RespServiceEmployeeDetails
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
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils

import java.util.Locale

/**
 * Acts as the presenter's view, as the login callback target for re-authentication and as a
 * back-press handler for its host.
 */
class QuestResultFmnt : Fragment(), QuestResultContract.View, CognitoCallback, IOnBackPressed {

  /**
   * Always returns false, so this fragment never claims the back press itself. What happens next
   * is left to the caller.
   */
  override fun onBackPressed(): Boolean {
    return false
  }

  /**
   * The locale is applied before super.onResume so that strings resolved while resuming use the
   * language stored in AppData.
   */
  override fun onResume() {
    setLocale(AppData.shared.language)
    super.onResume()

  }

  /**
   * Built at field initialisation with this fragment as its view. Every result comes back through
   * the override methods below.
   */
  private val presenter: QuestResultContract.Presenter = QuestResultPresenter(this)
  var questionnaireContent: QuestionnaireContent? = null
  lateinit var progressUtils: ProgressUtils
  private var toolBarTitle: TextView? = null

  private var email: String = ""
  private var attemps: Int = 0
  /**
   * Assigned in initViews and passed to every getEmployee call, recall included. A recall is only
   * meaningful after initViews has run.
   */
  private var ignoresteps: String? = null
  private lateinit var activityParent: AppCompatActivity

  /**
   * A single request and params pair is reused across passes. When recall repopulates them, fields
   * set earlier, such as showSpecialIndications, stay set unless a later branch overwrites them.
   */
  private var requestGetRecommendations = RequestGetRecommendations()
  private var paramsRecommendations = ParamsRecommendations()

  // Video
  private lateinit var player: VideoPlayer
  /**
   * Shared with the VideoPlayer created in onViewCreated.
   */
  private val playerState = PlayerState()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    val view = inflater.inflate(
        R.layout.fmnt_quest_result, container, false)
    // Requires an AppCompatActivity host, because the cast throws otherwise. Every later use of
    // activityParent depends on this assignment.
    activityParent = activity as AppCompatActivity

    return view
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // The player must exist before initViews and before onViewStateRestored, which runs after this
    // method and seeks the player.
    val playerView = requireView().findViewById<PlayerView>(R.id.view_video_player)
    player = VideoPlayer(activityParent, playerView, playerState)
    initViews()
    super.onViewCreated(view, savedInstanceState)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Stores the playback position so onViewStateRestored can seek back to it after recreation.
    outState.putLong(
        PLAYER_POSITION,
        player.getCurrentPosition()
    )
  }

  override fun onViewStateRestored(savedInstanceState: Bundle?) {
    super.onViewStateRestored(savedInstanceState)
    // On a first creation the bundle is null, so playback starts at position 0.
    player.seekTo(savedInstanceState?.getLong(PLAYER_POSITION) ?: 0)
  }

  /**
   * Swaps the fullscreen button's icon and action to match the new orientation. In landscape it
   * offers a return to portrait, and in portrait it offers landscape. Any other orientation value
   * leaves the button as it was.
   */
  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)

    val ibFullscreen = requireView().findViewById<ImageButton>(R.id.exo_fullscreen_button)

    when (newConfig.orientation) {
      Configuration.ORIENTATION_LANDSCAPE -> {
        ibFullscreen.setImageDrawable(ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ic_exit_fullscreen))
        ibFullscreen.setOnClickListener {
          activityParent.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
      }
      Configuration.ORIENTATION_PORTRAIT -> {
        ibFullscreen.setImageDrawable(ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ic_enter_fullscreen))
        ibFullscreen.setOnClickListener {
          activityParent.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
      }
    }
  }

  override fun onStop() {
    super.onStop()
    player.stop()
  }

  override fun onDestroy() {
    super.onDestroy()
    // Portrait is forced back on leaving, so a video left in landscape fullscreen does not keep
    // the activity rotated. The player is released afterwards.
    activityParent.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    player.release()
  }

  /**
   * Sets up labels, the toolbar and click handlers, then starts the employee request that drives
   * the rest of the screen.
   */
  override fun initViews() {
    setLocale(AppData.shared.language)

    requireView().findViewById<Button>(R.id.questResultDoneBtn).text = getString(R.string.aware)

    // The resource label is only replaced by the server label when that label is non-null,
    // non-empty and not the literal text "null".
    if (AppData.shared.commonContent?.okCommonLabel != null && AppData.shared.commonContent?.okCommonLabel != "") {
      if (AppData.shared.commonContent?.okCommonLabel != "null") {
        requireView().findViewById<Button>(R.id.questResultDoneBtn).text = AppData.shared.commonContent?.okCommonLabel
      }
    }

    // Sent with each employee request, both here and in recall.
    ignoresteps = "employeeimage,sympthoms,hotelling,conditions,test,quarantine"

    progressUtils = ProgressUtils(activityParent)

    toolBarTitle = activityParent.findViewById(R.id.toolbar_title)
    toolBarTitle?.text = getString(R.string.recommendations)

    // Same rule as the button label: the server title is used only when it is present, non-empty
    // and not the text "null".
    if (AppData.shared.appContent?.recommendations != null && AppData.shared.appContent?.recommendations != "null" && AppData.shared.appContent?.recommendations != "") {
      toolBarTitle?.text = AppData.shared.appContent?.recommendations
    }
    // The safe call tolerates a host layout without a back button.
    activityParent.findViewById<View>(R.id.btn_back)?.visibility = View.GONE

    email = AppData.shared.email
    attemps = 1

    // Stays hidden until a non-YouTube video arrives in onFinishedGetRecommendations.
    requireView().findViewById<PlayerView>(R.id.view_video_player).visibility = View.GONE

    // This is the initial handler. onConfigurationChanged replaces it after each rotation.
    requireView().findViewById<ImageButton>(R.id.exo_fullscreen_button).setOnSingleClickListener {
      activityParent.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    val doneBtn = view?.findViewById<Button>(R.id.questResultDoneBtn)
    // Works only online. If this result came from the questionnaire, the quiz requirement is
    // cleared before MainActivity starts, and isFromLogin is set to false either way.
    doneBtn?.setOnSingleClickListener {
      if (Utilities.isOnline(activityParent)) {
        if (AppData.shared.whoCallResult != null ) {
          if (AppData.shared.whoCallResult == "questionnaire") {
            AppData.shared.needsToAnswerQuiz = false
          }
        }
        SharedPreferencesUtils.setProfileData("isFromLogin", "false")
        val clickIntent = Intent(activity?.baseContext, MainActivity::class.java)
        startActivity(clickIntent)
      } else {
        Utilities.showMessageNoInternet(activityParent)
      }
    }

    presenter.getEmployee(BaseApplication.room, ignoresteps)
  }

  /**
   * Cues the video at 0 seconds once the player is ready, which loads it without starting
   * playback.
   */
  private fun getListetenerYouTube(specificVideoID: String): AbstractYouTubePlayerListener {

    val listener = object : AbstractYouTubePlayerListener() {
      override fun onReady(youTubePlayer: YouTubePlayer) {
        youTubePlayer.cueVideo(specificVideoID, 0f)
      }
    }
    return listener

  }

  override fun showProgress() {
    progressUtils.showProgress()
  }

  override fun hideProgress() {
    progressUtils.dismissProgress()
  }

  /**
   * Each token field is stored only if it is meaningful, then recall repeats the employee request
   * with the new credentials. A null response stores nothing and does not recall.
   */
  override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
    if (response != null) {
      if (response.idToken != null && response.idToken != "" && response.idToken != "null") {
        TokenManager.setTokenAuth(response.idToken)
      }
      if (response.accessToken != null && response.accessToken != "" && response.accessToken != "null") {
        CryptoUtils.saveData("tokenAccess", response.accessToken)
      }
      response.expiresIn?.let {
        SharedPreferencesUtils.setProfileData("expiresIn", response.expiresIn.toString()) }
      if (response.tokenType != null && response.tokenType != "" && response.tokenType != "null") {
        SharedPreferencesUtils.setProfileData("tokenType", response.tokenType) }
      recall()
    }
  }

  /**
   * The calling section from AppData picks one of three ways to fill the request before the
   * recommendations call.
   */
  override fun onFinishedGetEmployee(response: RespServiceEmployeeDetails?) {
    requestGetRecommendations.language = AppData.shared.language
    requestGetRecommendations.section = AppData.shared.whoCallResult

    val requiresCovidTest = response?.employeeDetails?.requiresCovidTest
    // Only a true value is copied into AppData. False or null leaves any earlier value there
    // untouched.
    if (requiresCovidTest == true) {
      AppData.shared.requiresCovidTest = requiresCovidTest
      AppData.shared.flagRequiresCovidTest = false
    }
    // For an exam, status, questionnaire type and content key come from AppData. The covid-test
    // parameter gets the yes or no label, and toString turns a missing label into the text "null".
    if (requestGetRecommendations.section == "exam") {
      paramsRecommendations.status = AppData.shared.recommendationsStatus
      paramsRecommendations.questionaryType = AppData.shared.recommendationsQuestionnaireType
      requestGetRecommendations.content_key = AppData.shared.recommendationsContentKey
      if (AppData.shared.requiresCovidTest == true){
        paramsRecommendations.requireCovidTest = AppData.shared.commonContent?.yesCommonLabel.toString()
      } else {
        paramsRecommendations.requireCovidTest = AppData.shared.commonContent?.noCommonLabel.toString()
      }
    } else if (requestGetRecommendations.section == "questionnaire") {
      val status = response?.employeeDetails?.employeeData?.catEmployeeHealthStatus?.desc
      if (status != null && status != "null" && status != "") {
        // Maps the status text to a content key. For example, "QUARANTINE" gives 2 and "MEDICAL
        // REVISION" gives 8, while an unknown or missing status falls back to 1.
        when (status) {
          "HEALTHY" -> {
            requestGetRecommendations.content_key = 1
            val suspectStatus = response?.employeeDetails?.employeeData?.suspectStatus
            // For a HEALTHY status only, a true suspect flag asks the server for special
            // indications.
            if (suspectStatus == true) {
              requestGetRecommendations.showSpecialIndications = suspectStatus
            }
          }
          "QUARANTINE TEST" -> requestGetRecommendations.content_key = 7
          "QUARANTINE" -> requestGetRecommendations.content_key = 2
          "INFECTED" -> requestGetRecommendations.content_key = 3
          "EMERGENCY" -> requestGetRecommendations.content_key = 4
          "RECOVERED" -> requestGetRecommendations.content_key = 5
          "MEDICAL REVISION" -> requestGetRecommendations.content_key = 8
          else -> requestGetRecommendations.content_key = 1
        }
      } else{
        requestGetRecommendations.content_key = 1
      }
      // A true suspect flag selects the suspect label. False or null selects the not-suspect
      // label.
      paramsRecommendations.assesmentResult = when (response?.employeeDetails?.employeeData?.suspectStatus == true){
        true -> AppData.shared.commonContent?.assesmentResultSuspectCommonLabel
        else -> AppData.shared.commonContent?.assesmentResultNotSuspectCommonLabel
      }

      val days = (response?.employeeDetails?.quarantineDetails?.daysInQuarantine)
      if (days != null) {
        paramsRecommendations.quarentineDays = days
      }

      val symptomsDays = (response?.employeeDetails?.quarantineDetails?.daysWithSymptomsDuringQuarantine)
      if (symptomsDays != null) {
        paramsRecommendations.symptomsDays = symptomsDays
      }

      // The date arrives as a list of numbers. For "pt" and "es" the parts are joined in reverse
      // (elements 2-1-0), and for "fr" and all other languages in list order (0-1-2).
      val exitQuarantineDate = (response?.employeeDetails?.quarantineDetails?.estimatedDateToExitFromQuarantine)
      if (exitQuarantineDate != null && exitQuarantineDate.size > 0) {
        val date: List<Int> = exitQuarantineDate.map {
          it.toInt()
        }
        paramsRecommendations.quarentineEnds = when(AppData.shared.language){
          "pt" -> "${date[2]}-${date[1]}-${date[0]}"
          "fr" -> "${date[0]}-${date[1]}-${date[2]}"
          "es" -> "${date[2]}-${date[1]}-${date[0]}"
          else -> "${date[0]}-${date[1]}-${date[2]}"
        }
      }
    } else {
      // For any other section, the status text is passed through when present. The risk flag picks
      // both the key and the label: true gives key 1 with "high", and false or null gives key 2
      // with "low".
      val status = response?.employeeDetails?.employeeData?.catEmployeeHealthStatus?.desc
      if (status != null && status != "null" && status != "") {
        paramsRecommendations.status = status
      }

      val riskValue = response?.employeeDetails?.employeeData?.riskStatus
      if (riskValue == true) {
        requestGetRecommendations.content_key = 1
        paramsRecommendations.risk = getString(R.string.high)
      } else {
        requestGetRecommendations.content_key = 2
        paramsRecommendations.risk = getString(R.string.low)
      }
    }
    // The params object is attached only now, after the chosen branch has filled it.
    requestGetRecommendations.params = paramsRecommendations
    presenter.getRecommendations(BaseApplication.room, requestGetRecommendations)
  }

  /**
   * Each part of the response is rendered only when its field is present, non-empty and not the
   * text "null".
   */
  override fun onFinishedGetRecommendations(response: RespServiceRecommendations?) {

    if (response?.riskIcon != null && response.riskIcon != "null" && response.riskIcon != "") {
      Glide.with(activityParent).load(response.riskIcon).into(requireView().findViewById<ImageView>(R.id.img_result))
    }

    if (response?.riskTitle != null && response.riskTitle != "null" && response.riskTitle != "") {
      val riskTitle = response.riskTitle
      if (riskTitle != null) {
        requireView().findViewById<TextView>(R.id.textView_recommendations_title).text = riskTitle
      }
    }

    if (response?.specialIndications != null && response.specialIndications != "null" && response.specialIndications != "") {
      requireView().findViewById<WebView>(R.id.webView_specialIndications).visibility = View.VISIBLE
      val htmls = response.specialIndications
      val data = htmls.toByteArray()
      // The markup is Base64-encoded and loaded with the "base64" encoding, so characters such as
      // # or % in the HTML are not read as URL syntax.
      val encodedHtmls = Base64.encodeToString(data, Base64.NO_PADDING)
      requireView().findViewById<WebView>(R.id.webView_specialIndications).loadData(encodedHtmls, "text/html", "base64")
      requireView().findViewById<WebView>(R.id.webView_specialIndications).setBackgroundColor(Color.TRANSPARENT)
    } else {
      // Without special indications the block is removed from layout.
      requireView().findViewById<WebView>(R.id.webView_specialIndications).visibility = View.GONE
    }

    if (response?.recommendations != null && response.recommendations != "null" && response.recommendations != "") {
      requireView().findViewById<WebView>(R.id.webView_recommendations).visibility = View.VISIBLE
      val html = response.recommendations
      val data = html.toByteArray()
      val encodedHtml = Base64.encodeToString(data, Base64.NO_PADDING)
      // The client is installed before loadData so that onPageFinished fires for this load.
      if (response.recommendationStyles != null && response.recommendationStyles != "null" && response.recommendationStyles != "") {
        requireView().findViewById<WebView>(R.id.webView_recommendations).webViewClient = object : WebViewClient() {
          override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Stops here if the fragment was detached before the page finished loading.
            if (!isAdded) return
            // Append the received styles to the loaded page
            val styles = Base64.encodeToString((response.recommendationStyles ?: "").toByteArray(), Base64.NO_WRAP)
            view?.evaluateJavascript(
                "(function(){var s=document.createElement('style');s.innerHTML=window.atob('$styles');document.head.appendChild(s);})()",
                null)
          }
        }
      }
      requireView().findViewById<WebView>(R.id.webView_recommendations).loadData(encodedHtml, "text/html", "base64")
      requireView().findViewById<WebView>(R.id.webView_recommendations).setBackgroundColor(Color.TRANSPARENT)

    }

    // A video is shown only when both the address and its type are present and not the text
    // "null".
    if (response?.riskVideo != null && response?.riskVideo != "null" && response.riskVideoType != null && response.riskVideoType != "null") {
      if (response.riskVideoType == "youtube") {

        // A new player view is created per response, with its fullscreen, YouTube and menu buttons
        // hidden. It is registered as a lifecycle observer so it follows the fragment's lifecycle.
        val youTubePlayerView = YouTubePlayerView(activityParent)
        youTubePlayerView.getPlayerUiController().showFullscreenButton(false)
        youTubePlayerView.getPlayerUiController().showYouTubeButton(false)
        youTubePlayerView.getPlayerUiController().showMenuButton(false)
        lifecycle.addObserver(youTubePlayerView)

        // The video ID is taken by stripping the known watch-page prefix, or otherwise the
        // short-link prefix. Any address in another form is passed through unchanged.
        if (response.riskVideo.contains("youtube.com/watch?v=")) {
          var specificVideo = response.riskVideo
          var specificVideoID = specificVideo.replace("https://www.youtube.com/watch?v=", "")
          youTubePlayerView.addYouTubePlayerListener(
              getListetenerYouTube(
                  specificVideoID
              )
          )
        } else {
          var specificVideo = response.riskVideo
          var specificVideoID = specificVideo.replace("https://youtu.be/", "")
          youTubePlayerView.addYouTubePlayerListener(
              getListetenerYouTube(
                  specificVideoID
              )
          )
        }
        requireView().findViewById<GridLayout>(R.id.media_layout).addView(youTubePlayerView)

      } else {
        // Every other video type plays in the ExoPlayer view that initViews hid.
        requireView().findViewById<PlayerView>(R.id.view_video_player).visibility = View.VISIBLE
        player.start(response.riskVideo)
      }
    }

  }

  /**
   * Changes the locale in the shared resources configuration, so later string lookups use it. A
   * null language leaves everything unchanged, and a non-null one is written back to AppData.
   */
  private fun setLocale(lang: String?) {
    if (lang != null) {
      val myLocale = Locale(lang)
      val res: Resources = resources
      val dm: DisplayMetrics = res.displayMetrics
      val conf: Configuration = res.configuration
      conf.locale = myLocale
      res.updateConfiguration(conf, dm)
      AppData.shared.language = lang
    }
  }

  /**
   * Shows a message only for a non-null throwable. A missing user gets its own message, a message
   * containing UserNotConfirmedException or a null message shows nothing, and the offline case
   * shows the no-internet notice.
   */
  override fun onResponseFailure(throwable: Throwable?) {
    if (throwable != null) {
      if (Utilities.isOnline(activityParent)) {
        val errorCode = throwable.localizedMessage
        if (errorCode != null && !errorCode.contains("UserNotConfirmedException")) {
          if (errorCode.contains("UserNotFoundException")) {
            PopUpMessage.showMessage(activityParent, getString(R.string.NotExistsUser), "red") }
          else {
            PopUpMessage.showMessage(activityParent, (AppData.shared.commonContent?.pleaseTryAgainLabel.toString()), "red")
          }
            }
      } else {
        Utilities.showMessageNoInternet(activityParent)
      }
    }

    // Whatever the error, the screen falls back to a green icon, the questionnaire title label if
    // one was loaded, and a bundled HTML page.
    requireView().findViewById<ImageView>(R.id.img_result).setImageResource(R.drawable.ic_result_green)
    if (questionnaireContent?.takeTheFollowingRecomendationsLabel != null) {requireView().findViewById<TextView>(R.id.textView_recommendations_title).text =  questionnaireContent?.takeTheFollowingRecomendationsLabel.toString()}

    requireView().findViewById<WebView>(R.id.webView_recommendations).loadUrl("file:///android_asset/questResult_en_us.html")

  }

  override fun onResponseMessage(t: Int?) {
    if (Utilities.isOnline(activityParent)) {
      // A 401 code re-authenticates. Federated users refresh their tokens through the presenter,
      // while the others log in again with stored credentials and this fragment as the callback.
      // Both paths end in recall.
      if (t == 401) {
        // Session expired: refresh the token or log in again
        progressUtils.showProgress()
        val authentication = Cognito(activityParent)
        val isFederated = SharedPreferencesUtils.getProfileData("isFederated")?.toBoolean()
        if (isFederated == true) {
          this.presenter.refreshToken()
        } else {
          authentication.userLogin(CryptoUtils.getData("username"),
                  CryptoUtils.getData("password"), this)
        }
      } else if (t != null && t in 300..599) {
        PopUpMessage.showMessage(activityParent, (AppData.shared.commonContent?.pleaseTryAgainLabel.toString()), "red")
      } else {
        PopUpMessage.showMessage(activityParent, (AppData.shared.commonContent?.pleaseTryAgainLabel.toString()), "red")
      }
    } else {
      Utilities.showMessageNoInternet(activityParent)
    }

    // The same fallback content as in onResponseFailure is shown here too, even while a 401
    // re-authentication is still running.
    requireView().findViewById<ImageView>(R.id.img_result).setImageResource(R.drawable.ic_result_green)
    if (questionnaireContent?.takeTheFollowingRecomendationsLabel != null) { requireView().findViewById<TextView>(R.id.textView_recommendations_title).text = questionnaireContent?.takeTheFollowingRecomendationsLabel.toString()}

    requireView().findViewById<WebView>(R.id.webView_recommendations).loadUrl("file:///android_asset/questResult_en_us.html")

  }

  /**
   * A successful login stores the new token and tenant, then restarts the employee request.
   */
  override fun onOk(response: Any, token: String, tenantId: String) {
    TokenManager.setTokenAuth(token)
    SharedPreferencesUtils.setProfileData("tenantId", tenantId)
    recall()
  }

  private fun recall() {
    presenter.getEmployee(BaseApplication.room, ignoresteps)
  }

  override fun onCancel(response: Any?) {
    // Dismisses the progress shown when the 401 re-login started, then reports the failure.
    progressUtils.dismissProgress()
    PopUpMessage.showMessage(activityParent, (AppData.shared.commonContent?.pleaseTryAgainLabel.toString()), "red")
  }

  override fun onNewPasswordRequired(response: Any?) {
  }

  override fun onPasswordChanged(response: Boolean?, token: String?, tenantId: String?) {
  }

  override fun onOkGuard(response: Any, token: String, tenantId: String) {}

  override fun onPasswordChangedGuard(response: Boolean?, token: String, tenantId: String) {}

  companion object {
    /**
     * Bundle key shared by onSaveInstanceState and onViewStateRestored.
     */
    const val PLAYER_POSITION = "com.braravia.resilient.digital.modules.questionnaire.result.PLAYER_POSITION"
  }

  /**
   * Receives loaded content and stores it as questionnaireContent, which the fallback title in the
   * error handlers reads.
   */
  val dbUtils = object : DatabaseUtils.LanguageListener {
    override fun onFinishedinsertContent(flag: Boolean) {
    }

    override fun onFinishedGetContent(content: Any?, finished: String?) {
      questionnaireContent = content as QuestionnaireContent
    }
  }
}
