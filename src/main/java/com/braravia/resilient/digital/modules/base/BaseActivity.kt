package com.braravia.resilient.digital.modules.base

import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.EmployeeConditions
import com.braravia.resilient.digital.models.RequestAddQuestionnaireAnswers
import com.braravia.resilient.digital.models.RequestUpdateTokenFirebase
import com.braravia.resilient.digital.models.RespServiceEmployeeDetails
import com.braravia.resilient.digital.utilities.ActivityUtils
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

open class BaseActivity : AppCompatActivity(), BaseContract.View {

    override fun onResume() {
        super.onResume()
    }

    /**
     * function for change the set screen with background
     */
    fun setupScreen() {
        val w: Window = window
        val background =
            ResourcesCompat.getDrawable(resources, R.drawable.ic_background_vignette_2, theme)
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        w.statusBarColor =
            ResourcesCompat.getColor(resources, android.R.color.transparent, theme)
        w.setBackgroundDrawable(background)
    }

    /**
     * function for change the set screen with background
     */
    fun setupSplashLogin() {
        val w: Window = window
        val background =
            ResourcesCompat.getDrawable(resources, R.drawable.splash_background, theme)
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        w.statusBarColor = ResourcesCompat.getColor(resources, R.color.splash, theme)
        w.setBackgroundDrawable(background)
    }

    /**
     * function for change the set screen with background
     */
    fun setupLogin() {
        val w: Window = window
        val background =
            ResourcesCompat.getDrawable(resources, R.drawable.splash_background, theme)
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        w.statusBarColor = ResourcesCompat.getColor(resources, R.color.colorPrimaryDark, theme)
        w.setBackgroundDrawable(background)
    }

    /**
     * function for remove focus of the EditText, when the virtual keyboard is shown and the user taps anywhere outside the EditText.
     * @param event Receives MotionEvent
     * @return A boolean value to if it took or not the action for the event.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Only the press that starts a gesture is checked. Moves and releases pass straight
        // through to the normal dispatch.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v: View? = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                // Raw coordinates are screen based, which matches the global visible rect. Local
                // event coordinates would be relative to the touched view and would not line up.
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        // The event is always passed on, so the tap outside still reaches its own target after the
        // keyboard is hidden.
        return super.dispatchTouchEvent(event)
    }

    /**
     * Function for go to a certain Activity.
     * @param intent Receive a description of the Intent and target action to perform.
     */
    fun goToActivity(intent: Intent) {
        startActivity(intent)
    }

    /**
     * Function for go to a activity to get a result when finish the activity.
     * @param intent Receive a description of the Intent and target action to perform
     * @param valueStatusActivity An integer value to status of the activity.
     */
    fun goToActivityForResult(intent: Intent, valueStatusActivity: Int) {
        startActivityForResult(intent, valueStatusActivity)
        // The transition is only overridden for the for-result start. goToActivity uses the
        // default animation.
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right)
    }

    /**
     * Handles the back button with the default behaviour.
     */
    override fun onBackPressed() {
        super.onBackPressed()

    }

    /**
     * function for set view visibility on Views.
     * @param visibility An integer value to set the visibility of Views.
     * @param views An array of Views, depending of the need you can add as many views you want
     */
    fun changeViewsVisibility(visibility: Int, vararg views: View?) {
        // Null entries are skipped, so callers can pass views that may not be present in the
        // current layout.
        for (v in views) {
            if (v != null) {
                v.visibility = visibility
            }
        }
    }

    /**
     * Closes the user session, clearing the stored user data.
     */
    fun closeSession(context: Context) {
        // Delete token firebase from API for close session
        val presenter = BasePresenter(this)
        val token = RequestUpdateTokenFirebase()
        // An empty token string is the value sent to the server when the push token is dropped for
        // this employee.
        token.token = ""

        // Delete all variable in AppData and variables in android to update data user
        val tokenFirebase = CryptoUtils.getData("tokenFirebase")
        // With a stored push token this branch sends the emptied token to the server, and its
        // callbacks come back into deleteTokenAndEmployeeId. Without one the server call is skipped
        // and the local session data is cleared at once.
        if (tokenFirebase != null && tokenFirebase != "" && tokenFirebase != "-") {
            presenter.updateTokenFirebase(AppData.shared.employeeId.toString(), token)
        } else {
            AppData.shared.email = ""
            AppData.shared.gender = ""
            AppData.shared.age = ""
            AppData.shared.firstName = ""
            AppData.shared.lastName = ""
            AppData.shared.secondLastName = ""
            AppData.shared.phone = ""
            AppData.shared.pregnancyStatusFlag = null
            AppData.shared.birthDate = ""
            AppData.shared.birthYear = null
            AppData.shared.testResultImage = ""
            AppData.shared.quizConfirmationFlag = null
            AppData.shared.updatedDate = null
            AppData.shared.photo = null
            AppData.shared.requiresCovidTest = null
            AppData.shared.flagRequiresCovidTest = null
            AppData.shared.publicMobilityFrequency = null
            AppData.shared.employeSymptoms = ArrayList()
            AppData.shared.employeeConditions = ArrayList()
            AppData.shared.isLoginFederated = null
            AppData.shared.questionnaireType = null
            AppData.shared.needsToAnswerQuiz = null
            AppData.shared.language = null
            AppData.shared.whoCallResult = null
            AppData.shared.recommendationsStatus = null
            AppData.shared.recommendationsQuestionnaireType = null
            AppData.shared.recommendationsContentKey = null
            // The values set here are not nulls: the screen name and the image source are reset to
            // the ones a fresh login starts from.
            AppData.shared.activity = "LoginActy"
            AppData.shared.whereGetImageProfile = "endpoint"
            AppData.shared.idHeadquarter = null
            AppData.shared.canRequestHotelling = null
            AppData.shared.reasonsCanNotRequestHotelling = ArrayList()
            AppData.shared.canScheduleExpressVisit = null
            AppData.shared.reasonsCanNotScheduleExpressVisit = ArrayList()
            AppData.shared.cmsQuizKey = null
            AppData.shared.questionnaireTitle = null
            AppData.shared.questions = ArrayList()
            // The question count goes back to 1, not 0. Code that reads this count expects at
            // least one question.
            AppData.shared.numberOfQuestions = 1
            AppData.shared.employeeNumber = null
            AppData.shared.requestAddQuestionnaireAnswers = RequestAddQuestionnaireAnswers()
            AppData.shared.isBackFromTravels = null
            AppData.shared.isVisitExpressResponsible = null
            AppData.shared.commonContent = null
            AppData.shared.appContent = null
            AppData.shared.active = null
            AppData.shared.vaccineReminderTitle = null
            AppData.shared.vaccineReminderBody = null
            AppData.shared.secondApplicationDate = null
            AppData.shared.questionnaireOnWhatsapp = null
            AppData.shared.questionnairePeopleWork = ArrayList()
            AppData.shared.dataServiceGetAnswersPeopleWork = null
            AppData.shared.isBackFromPeopleWork = null
            AppData.shared.isBackFromQuestionnaire = null
            AppData.shared.toScheduleSecondDate = null
            AppData.shared.idVaccineTypeSchedule = null
            AppData.shared.dateVaccinationSchedule = null
            AppData.shared.requestGetLastScheduleReservationByUser = null
            AppData.shared.titleRequirements = null
            AppData.shared.requirements = null
            AppData.shared.css = null
            AppData.shared.comments = ArrayList()
            AppData.shared.requirementsList = ArrayList()
            AppData.shared.nameEvidence = null

            // The plain preferences, the encrypted preferences and the cache are all wiped, so
            // nothing from the old user survives a restart either.
            SharedPreferencesUtils.clearSharedPreference()
            CryptoUtils.clearPreference()
            ActivityUtils.clearCache(context)

            // A failure while cancelling scheduled jobs is only logged. The logout goes on even if
            // this step throws.
            try {
                val jobScheduler =
                    getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                jobScheduler.cancelAll()
            } catch (e: Exception) {
                Log.e("ERROR", e.toString())
            }
        }
    }

    /**
     * set the language of the application
     */
    open fun setLocale() {
        val languaje = SharedPreferencesUtils.getProfileData("language")
        // With no stored language the locale is set to null. The displayed resources then use
        // whatever the configuration update does with a null locale, rather than a fixed default.
        val locale: Locale? = if (languaje == null) {
            null
        } else {
            Locale(languaje)
        }
        val res = resources
        val dm = res.displayMetrics
        val conf = res.configuration
        conf.locale = locale
        res.updateConfiguration(conf, dm)
    }

    /**
     * delete the token firebase from the user account and sesion
     */
    private fun deleteTokenAndEmployeeId() {
        CryptoUtils.clearPreference()
        // Calls closeSession again after the stored preferences are cleared, so the second pass
        // reads the token again and takes whichever branch that value leads to.
        closeSession(this)
    }

    /**
     * function for updated if the tokenFirebase delete applyed properly
     */
    override fun onResponseFailure(throwable: Throwable?) {
        // A failed request still ends the session locally. The logout is not held up waiting for
        // the server to drop the token.
        deleteTokenAndEmployeeId()
    }

    /**
     * function for updated if the tokenFirebase delete applyed properly
     */
    override fun onResponseMessage(t: Int?) {
        deleteTokenAndEmployeeId()
    }

    /**
     * function for updated if the tokenFirebase delete applyed properly
     */
    override fun onFinishedUpdateTokenFirebase() {
        deleteTokenAndEmployeeId()
    }

    /**
     * function for set the orientation in the device for the activity
     */
    fun lockDeviceRotation(value: String) {
        // Only the exact value "Tablet" locks to landscape. Any other text, including a different
        // case, locks to portrait. Both settings still follow the sensor within that orientation.
        requestedOrientation = if (value == "Tablet") {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }

    /**
     * fun for settings the employee details in the application
     * @param response type RespServiceEmployeeDetails
     */
    fun setEmployeeDetails(response: RespServiceEmployeeDetails?) {

        // Save employee data
        val flagQuestionnaireOnWhatsapp =
            response?.employeeDetails?.employeeData?.questionnaireOnWhatsapp
        flagQuestionnaireOnWhatsapp?.let {
            AppData.shared.questionnaireOnWhatsapp = it
        }

        // The employee id is written to the profile preferences and also kept in memory. The
        // profile copy lasts after this object's values are reset.
        val idEmployee = response?.employeeDetails?.employeeData?.idEmployee
        idEmployee?.let {
            SharedPreferencesUtils.setProfileData("employeeId", idEmployee.toString())
            AppData.shared.employeeId = it
        }

        val email = response?.employeeDetails?.employeeData?.email
        email?.let {
            // The server may send the literal text "null" in place of a missing value. That text
            // is ignored here so it never shows as a name or value. The same check repeats for the
            // other text fields below.
            if (email != "null") {
                AppData.shared.email = it
            }
        }

        val gender = response?.employeeDetails?.employeeData?.gender
        gender?.let {
            if (gender != "null") {
                AppData.shared.gender = it
            }
        }

        val age = response?.employeeDetails?.employeeData?.age
        age?.let {
            if (age != "null") {
                AppData.shared.age = it
            }
        }

        val firstName = response?.employeeDetails?.employeeData?.firstName
        firstName?.let {
            if (firstName != "null") {
                AppData.shared.firstName = it
            }
        }

        val firstLastName = response?.employeeDetails?.employeeData?.lastName
        firstLastName?.let {
            if (firstLastName != "null") {
                AppData.shared.lastName = it
            }
        }

        val secondLastName = response?.employeeDetails?.employeeData?.secondLastName
        secondLastName?.let {
            if (secondLastName != "null") {
                AppData.shared.secondLastName = it
            }
        }

        val phone = response?.employeeDetails?.employeeData?.phone
        phone?.let {
            if (phone != "null") {
                AppData.shared.phone = it
            }
        }

        val date = response?.employeeDetails?.employeeData?.birthDate
        date?.let {
            try {
                // The birth date goes through the deprecated Date(String) parser and is then
                // reformatted as yyyy-MM-dd. Text that will not parse is only printed, and the
                // earlier birthDate stays as it was.
                val date = Date(it)
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                AppData.shared.birthDate = sdf.format(date)
            } catch (exc: Exception) {
                print(exc.printStackTrace())
            }
        }

        val pregnancyStatusFlag = response?.employeeDetails?.pregnancyStatusFlag
        pregnancyStatusFlag?.let {
            AppData.shared.pregnancyStatusFlag = it
        }

        val photoString = response?.employeeDetails?.employeeData?.photo
        photoString?.let {
            // A real photo value also sets the image source back to "endpoint", so the profile
            // picture is loaded from this value and not from an older source.
            if (it != "" && it != "null") {
                AppData.shared.whereGetImageProfile = "endpoint"
                AppData.shared.photo = it
            }
        }

        // Save data and type quiz
        val requiresCovidTest = response?.employeeDetails?.requiresCovidTest
        requiresCovidTest?.let {
            AppData.shared.requiresCovidTest = it
        }

        val publicMobilityFrequency = response?.employeeDetails?.publicMobilityFrequency
        publicMobilityFrequency?.let {
            if (it != "") {
                AppData.shared.publicMobilityFrequency = it
            }
        }

        // Save data employee conditions
        val employeeConditionData = response?.employeeDetails?.employeeConditionData
        employeeConditionData?.let {
            // Conditions are replaced, not appended, so a later call lists each condition once.
            AppData.shared.employeeConditions = ArrayList()
            if (it.size > 0) {
                for (employeeCondition in it) {
                    val dataEmployeeConditions = EmployeeConditions()
                    employeeCondition?.condition?.descConditions?.let { description ->
                        dataEmployeeConditions.descConditions = description
                    }
                    employeeCondition?.condition?.idConditions?.let { description ->
                        dataEmployeeConditions.idConditions = description
                    }
                    AppData.shared.employeeConditions.add(dataEmployeeConditions)
                }
            }
        }

        // Save data and type quiz
        val questionnaireType = response?.employeeDetails?.questionnaireType
        questionnaireType?.let {
            if (it != "" && it != "null") {
                AppData.shared.questionnaireType = it
            }
        }

        val needsToAnswerQuiz = response?.employeeDetails?.needsToAnswerQuiz
        // A missing flag counts as false, so needsToAnswerQuiz is never left null after this call.
        AppData.shared.needsToAnswerQuiz = ((needsToAnswerQuiz != null) && needsToAnswerQuiz)

        // GET AND SET LANGUAGE OF THE APP
        val language = response?.employeeDetails?.employeeData?.language
        // Language codes: 1 is en, 2 is es, 3 is fr, 4 is pt. Any other number leaves the stored
        // language as it was. Only a null language falls back to the device locale.
        language?.let {
            when (language) {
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
        } ?: kotlin.run {
            val codeLanguage = Locale.getDefault().language

            when (codeLanguage) {
                "en" -> {
                    SharedPreferencesUtils.setProfileData("language", "en")
                    AppData.shared.language = "en"
                }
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

        // Save idHeadquarter
        val idHeadquarter = response?.employeeDetails?.employeeData?.idHeadquarter
        idHeadquarter?.let {
            AppData.shared.idHeadquarter = it
        }

        // Save info canRequestHotelling
        val canRequestHotelling =
            response?.employeeDetails?.employeeData?.hotellingAuthorization?.canRequestHotelling
        canRequestHotelling?.let {
            AppData.shared.canRequestHotelling = it
        }

        // Get and save reasons bto can not request hotelling
        AppData.shared.reasonsCanNotRequestHotelling = ArrayList()
        val reasonsHotelling =
            response?.employeeDetails?.employeeData?.hotellingAuthorization?.reasons
        reasonsHotelling?.let { reason ->
            if (reason.size > 0) {
                for (reasonRecord in reason) {
                    AppData.shared.reasonsCanNotRequestHotelling?.add(reasonRecord)
                }
            }
        }

        // Save info canScheduleExpressVisit
        val canScheduleExpressVisit =
            response?.employeeDetails?.employeeData?.expressVisitAuthorization?.canScheduleExpressVisit
        canScheduleExpressVisit?.let {
            AppData.shared.canScheduleExpressVisit = it
        }

        // Get and save can not schedule express visit
        AppData.shared.reasonsCanNotScheduleExpressVisit = ArrayList()
        val reasonsCanNotScheduleExpressVisit =
            response?.employeeDetails?.employeeData?.expressVisitAuthorization?.reasons
        reasonsCanNotScheduleExpressVisit?.let { reasons ->
            if (reasons.size > 0) {
                for (reason in reasons) {
                    AppData.shared.reasonsCanNotScheduleExpressVisit?.add(reason)
                }
            }
        }

        // Save employee number
        val employeeNumber = response?.employeeDetails?.employeeData?.employeeNumber
        employeeNumber?.let {
            // Save employee number
            if ((employeeNumber != "null") && (employeeNumber != "")) {
                AppData.shared.employeeNumber = employeeNumber
            }
        }

        // Get and save cmsQuizKey
        val cmsQuizKey = response?.employeeDetails?.employeeData?.cmsQuizKey
        cmsQuizKey?.let {
            AppData.shared.cmsQuizKey = it
        }

        // get flag to need to accept the confirm form
        val quizConfirmationFlag = response?.employeeDetails?.employeeData?.quizConfirmationFlag
        // When the confirmation flag is true, it is kept in memory and in the profile preferences.
        // A false or missing flag is never written, so an earlier stored true stays. The
        // disclaimer flag is saved the same way on both branches.
        if ((quizConfirmationFlag != null) && (quizConfirmationFlag == true)) {
            AppData.shared.quizConfirmationFlag = quizConfirmationFlag
            SharedPreferencesUtils.setProfileData(
                "quizConfirmationFlag",
                quizConfirmationFlag.toString()
            )

            // Get and save the disclaimerFlag (confirmation)
            val disclaimerFlag = response?.employeeDetails?.employeeData?.disclaimerFlag
            if (disclaimerFlag != null) {
                AppData.shared.disclaimerFlag = disclaimerFlag
                SharedPreferencesUtils.setProfileData("disclaimerFlag", disclaimerFlag.toString())
            }
        } else {
            // Get flag to confirmation form
            val disclaimerFlag = response?.employeeDetails?.employeeData?.disclaimerFlag
            disclaimerFlag?.let {
                AppData.shared.disclaimerFlag = disclaimerFlag
                SharedPreferencesUtils.setProfileData("disclaimerFlag", disclaimerFlag.toString())
            }
        }

        // Save flag is visit express responsible
        val isVisitExpressResponsible =
            response?.employeeDetails?.employeeData?.isVisitExpressResponsible
        isVisitExpressResponsible?.let {
            AppData.shared.isVisitExpressResponsible = it
        }
    }
}
