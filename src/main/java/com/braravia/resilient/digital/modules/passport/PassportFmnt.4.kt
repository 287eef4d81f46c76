package com.braravia.resilient.digital.modules.passport

import android.os.Build
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.IOnBackPressed
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.AppService
import com.braravia.resilient.digital.models.EmployeeConditions
import com.braravia.resilient.digital.models.RespServiceEmployeeDetails
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.ActivityUtils
import com.braravia.resilient.digital.utilities.ImageUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PassportFmnt : Fragment(), PassportContract.View, CognitoCallback, IOnBackPressed
    , ClickListener, SwipeRefreshLayout.OnRefreshListener {

    // Parameters for knowing behaviour in presenter callBacks
    var whoCallMe : String? = null

    val presenter: PassportContract.Presenter = PassportPresenter(this)

    // Data of User.
    var idEmployee: Long? = AppData.shared.employeeId
    private var photo: String? = AppData.shared.photo
// TODO check if we don't already have those values somewhere else, like in AppData
    private var firstName: String? = ""
    private var lastName: String? = ""
    private var secondLastName: String? = ""
    private var idHeadquarter: Long = 0L

    // indicates whether the checkout button is displayed
    private var checkOutButtonIsActive = false

    // Copies the employee details response into AppData and profile preferences, then moves on to
    // QR access. A null response skips the copying, but the QR step below still runs.
    override fun onFinishedGetEmployee(response: RespServiceEmployeeDetails?) {
        // The cache is cleared before anything is read from the response, so it is cleared even
        // when the response is null.
        ActivityUtils.clearCache(requireContext())
        if (response != null) {
            val r = response
            val gson = Gson()
            // The whole response is stored as JSON under "employeeDetails" before any field
            // checks, so the stored copy includes values the checks below reject.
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
            // The server can send the literal text "null", which is treated the same as a missing
            // value, so AppData keeps whatever it held before.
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
            // birthDate is passed to Date(...) as milliseconds since the epoch and formatted with
            // the default locale, giving, for example, "1990-05-17". If formatting fails, the
            // stack trace is printed and AppData.birthDate is left unchanged.
            if (r.employeeDetails?.employeeData?.birthDate != null) {
                try {
                    val date = Date(r.employeeDetails.employeeData.birthDate!!)
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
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
            // An empty photo string is skipped here as well as null and "null", so a Glide load is
            // never attempted with an empty source.
            if (r.employeeDetails?.employeeData?.photo != null && r.employeeDetails.employeeData.photo != "" && r.employeeDetails.employeeData.photo != "null") {
                AppData.shared.whereGetImageProfile = "endpoint"
                AppData.shared.photo = r.employeeDetails.employeeData.photo!!
                photo = AppData.shared.photo
                // whereGetImageProfile was set to "endpoint" on the line above, so the else branch
                // with loadBase64 never runs from this point.
                if (AppData.shared.whereGetImageProfile == "endpoint") {
                    // On SDK levels 24 and 25 the load gets a 20000 ms timeout. Both branches skip
                    // the memory cache, so a changed photo at the same URL is fetched again.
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
            // Conditions are appended to AppData.shared.employeeConditions without clearing it
            // first, so each call adds to entries left from earlier responses.
            if (r.employeeDetails?.employeeConditionData != null && r.employeeDetails.employeeConditionData.size > 0) {
                for (conditions in r.employeeDetails.employeeConditionData) {
                    // A new EmployeeConditions is added even when a condition has neither a
                    // description nor an id, leaving those fields at their defaults.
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

            // A missing needsToAnswerQuiz counts as false, so this flag is always overwritten,
            // unlike the guarded fields around it.
            AppData.shared.needsToAnswerQuiz = r.employeeDetails?.needsToAnswerQuiz == true

            if (r.employeeDetails?.employeeData?.language != null) {
                // Language codes map as 1 to "en", 2 to "es", 3 to "fr" and 4 to "pt". Any other
                // number sets nothing and does not fall back to the device locale.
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
                // With no language from the server, the device locale is used, and any language
                // other than es, fr or pt falls back to "en".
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


            // The hotelling reasons list is reset before being refilled, so reasons from an
            // earlier response do not carry over. The same applies to the express visit reasons
            // below.
            AppData.shared.reasonsCanNotRequestHotelling = arrayListOf()

            if (r.employeeDetails?.employeeData?.hotellingAuthorization?.reasons != null && r.employeeDetails.employeeData.hotellingAuthorization.reasons.size > 0) {
                for (reason in r.employeeDetails.employeeData.hotellingAuthorization.reasons) {
                    AppData.shared.reasonsCanNotRequestHotelling?.add(reason)
                }
            }


            if (r.employeeDetails?.employeeData?.expressVisitAuthorization?.canScheduleExpressVisit != null) {
                AppData.shared.canScheduleExpressVisit = r.employeeDetails.employeeData.expressVisitAuthorization.canScheduleExpressVisit!!
            }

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

            // quizConfirmationFlag is only written when it is true, so a false value never clears
            // a true one already stored. disclaimerFlag is written in either branch whenever it is
            // present.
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
                AppData.shared.visitExpressResponsible = r.employeeDetails.employeeData.isVisitExpressResponsible!!
            }

            // A project of a single space is also rejected, along with null, "null" and "".
            if (r.employeeDetails?.employeeData?.project != null && r.employeeDetails.employeeData.project != "null" && r.employeeDetails.employeeData.project != "" && r.employeeDetails.employeeData.project != " ") {
                SharedPreferencesUtils.setProfileData("project", r.employeeDetails.employeeData.project)
            }

            if (r.employeeDetails?.employeeData?.special != null) {
                SharedPreferencesUtils.setProfileData("special", r.employeeDetails.employeeData.special.toString())
            }

            // checking if checkout button should be displayed or not
            if (r.employeeDetails?.appServices != null && r.employeeDetails.appServices.size > 0) {
                // Every service named "employeeCheckout" is visited, so if the list holds several,
                // the last one decides the flag. If none matches, the flag keeps its earlier value
                // instead of being reset to false.
                for (appService: AppService? in r.employeeDetails.appServices) {
                    if (appService!!.serviceName == "employeeCheckout") {
                        checkOutButtonIsActive = appService.active == true
                    }
                }

                // Showing checkout also swaps the crowd sourcing button's background between the
                // center and right variants, so the two stay in sync. Each view is null-checked
                // because it may be missing from the layout.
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
        // When the stored "isFromLogin" flag parses as true, the cached QR access is handed to
        // onFinishedGetQR and the presenter is not asked for a new one; otherwise whoCallMe is set
        // to "getQrAccess" before the request so the callback can tell which call answered.
        if (SharedPreferencesUtils.getProfileData("isFromLogin") != null && SharedPreferencesUtils.getProfileData("isFromLogin") != "") {
            val isFromLogin = SharedPreferencesUtils.getProfileData("isFromLogin")?.toBoolean()
            if (isFromLogin == true) {
                return onFinishedGetQR(SharedPreferencesUtils.getEmployeeQrAccess("employeeQrAccess"))
            }
        }
        whoCallMe = "getQrAccess"
        presenter.getQrAccess(BaseApplication.room, AppData.shared.employeeNumber)
    }
}
