package com.braravia.resilient.digital.modules.scanner

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.material.navigation.NavigationView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.CheckBoxViewCellAdtr
import com.braravia.resilient.digital.adapters.Row
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.PeopleRegistration
import com.braravia.resilient.digital.models.RequestSaveCheckin
import com.braravia.resilient.digital.models.RespGetCheckin
import com.braravia.resilient.digital.models.RespServiceFacilities
import com.braravia.resilient.digital.models.RespServiceFacilitiesAccessHistory
import com.braravia.resilient.digital.models.RespServiceGetVisitorDetails
import com.braravia.resilient.digital.models.ScannerContent
import com.braravia.resilient.digital.modules.base.BaseActivity
import com.braravia.resilient.digital.utilities.Cognito
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.PermissionUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.Utilities
import android.widget.AdapterView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Scanner screen: reads a QR code, looks up the visitor or employee, and drives the check-in,
 * check-out and questionnaire buttons from the server state.
 */
class ScannerActy: BaseActivity(), PermissionUtils.PermissionCheckCallback, AdapterView.OnItemSelectedListener, CognitoCallback, NavigationView.OnNavigationItemSelectedListener, ClickListener {

    private var adapterFacilities: CheckBoxViewCellAdtr? = null
    private var email: String? = null
    private var employeeNumber: String? = null
    private var numberRegisters: Int = 0
    private var whoCallMe: String? = null
    private val scope = CoroutineScope(coroutineContext)
    private val requestSavedCheckin: RequestSaveCheckin = RequestSaveCheckin()
    private var needsToAnswerQuiz: Boolean?=null
    private var masks:Int = 0
    private var cmsQuizKey: Int? = null
    private var idHeadquarter: Long = 0
    /**
     * Both lists are lateinit and must be initialised before any of the response handlers below
     * run, or they throw.
     */
    private lateinit var peopleRegistration: MutableList<PeopleRegistration>
    private lateinit var facilities: MutableList<Row>
    private var isFirstTime: Boolean = false
    private var tryAgainCommonLabel: String? = null

    private var scannerContent: ScannerContent? = null

    private fun hideLastMedicalKit() {
        val layoutMedicalKit = findViewById<LinearLayout>(R.id.layout_medical_kit)
        layoutMedicalKit.visibility = View.GONE
    }

    private fun showLastMedicalKit() {
        val layoutMedicalKit = findViewById<LinearLayout>(R.id.layout_medical_kit)
        layoutMedicalKit.visibility = View.VISIBLE
    }



    private fun onFinishedGetCheckin(response: RespGetCheckin?) {
        val needsToAnswerQuiz = response?.data?.needsToAnswerQuiz
        // A null flag keeps the previous answer, so a partial response does not reset quiz state.
        if (needsToAnswerQuiz != null) {
            this.needsToAnswerQuiz = needsToAnswerQuiz
        }

        val email = response?.data?.email
        // The literal "null" and the empty string are treated as absent, so a bad value never
        // overwrites an email already stored.
        if (email != null && email != "null" && email != "") {
            this.email = email
            AppData.shared.email = this.email
        }

        val cmsQuizKey = response?.data?.cmsQuizKey
        if (cmsQuizKey != null) {
            this.cmsQuizKey = cmsQuizKey
            AppData.shared.cmsQuizKey = this.cmsQuizKey
        } else {
            // Without a key from the server the shared quiz key falls back to 1, while
            // this.cmsQuizKey keeps any value set earlier.
            AppData.shared.cmsQuizKey = 1
        }

        val hasCheckIn = response?.data?.hasCheckIn
        // Check-in and check-out buttons are chosen only when no quiz is pending; a pending quiz
        // overrides hasCheckIn and shows only the questionnaire button.
        if (hasCheckIn == true && this.needsToAnswerQuiz != true) {
            findViewById<LinearLayout>(R.id.button_checkin).visibility = View.GONE
            findViewById<LinearLayout>(R.id.button_checkout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.button_questionnaire).visibility = View.GONE
        } else if (hasCheckIn == false && this.needsToAnswerQuiz != true) {
            findViewById<LinearLayout>(R.id.button_checkin).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.button_checkout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.button_questionnaire).visibility = View.GONE
        } else if (this.needsToAnswerQuiz == true) {
            findViewById<LinearLayout>(R.id.button_checkin).visibility = View.GONE
            findViewById<LinearLayout>(R.id.button_checkout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.button_questionnaire).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.button_checkin).visibility = View.GONE
            findViewById<LinearLayout>(R.id.button_checkout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.button_questionnaire).visibility = View.GONE
        }
        // Only es, fr and pt are kept as they are; every other device language is stored as "en"
        // in both preferences and AppData.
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
        // Access history is refreshed on every check-in result, even a null one, so the facility
        // view is reloaded after the buttons are set.
        refreshFacilitiesAccessHistory()
    }

    private fun onFinishedGetVisitorDetails(response: RespServiceGetVisitorDetails?) {
        val minimalVisitor = response?.visitorDetails
        // The scanned-data layout is shown only when visitor details came back; with none the
        // screen stays as it was, but the camera is stopped anyway.
        if (minimalVisitor != null) {
            findViewById<LinearLayout>(R.id.layout_no_data_scanned).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_data_scanned).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.button_checkin).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.button_checkout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.button_questionnaire).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_buttons_in_out).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.line_separator_name_from_buttons).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.image_button_scan).visibility = View.VISIBLE
            findViewById<Button>(R.id.button_scan_again).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textView_name).text = minimalVisitor?.fullName
            // For this tenant the location row is hidden, though its text is still filled in
            // below.
            if (SharedPreferencesUtils.getProfileData("tenantId") == "oxxo") {
                //Disable GDC Location
                hideLocation(true)
            }

            findViewById<TextView>(R.id.textView_gdcLocation).text = minimalVisitor?.headquarter?.descHeadquarter
            findViewById<TextView>(R.id.textView_area).text = minimalVisitor?.accessPlace
            findViewById<TextView>(R.id.textView_work_station).text = minimalVisitor?.organization
            findViewById<TextView>(R.id.textView_working_time).text = minimalVisitor?.visitPurpose
            // Shows the last medical kit label followed by the current mask count in parentheses,
            // for example "Kit (2)" when masks is 2.
            findViewById<TextView>(R.id.textView_items_medical_kits).text = "${scannerContent?.lastMedicalKit} ($masks)"
            findViewById<CardView>(R.id.layout_camera).visibility = View.GONE
            findViewById<ImageButton>(R.id.image_change_camera).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_button_scan).visibility = View.VISIBLE
        }

        stopCamera()

    }

    internal fun onFinishedGetFacilitiesAccessHistory(response: RespServiceFacilitiesAccessHistory?){
        showProgress()
        findViewById<LinearLayout>(R.id.view_camera).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.view_facilities).visibility = View.GONE
        // The list is emptied first so the history processed below replaces old entries rather
        // than adding to them.
        peopleRegistration.clear()
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {

                getFacilitiesAccessHistoryResult(this@ScannerActy)

            }
        }
        hideProgress()
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                processFacilitiesAccessHistory(this@ScannerActy, history = response)
            }
        }
        isFirstTime = false
        // After returning from the questionnaire, the QR access lookup is repeated for the stored
        // employee number, and the flag is cleared so it runs only once per return.
        if (AppData.shared.isBackFromQuestionnaire == true) {
            employeeNumber = AppData.shared.employeeNumber
            requestSavedCheckin.employeeNumber = employeeNumber
            // A missing preference gives a null headquarter id; a stored value that is not an
            // integer makes toInt throw.
            val facilityId: Int? = SharedPreferencesUtils.getProfileData("facilityId")?.toInt()
            requestSavedCheckin.idHeadquarter = facilityId
            // whoCallMe tells authOrMessage which request failed, so it must be set before the
            // call is started.
            whoCallMe = "getQrAccess"
            scannerViewModel.statusGetQrAccess(false)
            scannerViewModel.getQrAccess(employeeNumber)
            AppData.shared.isBackFromQuestionnaire = false
        }

    }

    private fun onFinishedGetFacilities(response: RespServiceFacilities?) {
        val facilitiesResponse = response?.data
        if (facilitiesResponse != null && facilitiesResponse.isNotEmpty()) {
            // This counts the raw response, including entries skipped below for a blank
            // description.
            var facilitiesSizeDefault = facilitiesResponse.size
            for (item in facilitiesResponse) {
                // Entries whose description is null, the literal "null" or empty are left out of
                // the selectable list.
                if (item.descHeadquarter != null && item.descHeadquarter != "null" && item.descHeadquarter != "") {
                    val facility: Row?
                    val boolFacility: Boolean = false
                    val idFacilityX: Long = item.idHeadquarter
                    facility = Row(title = item.descHeadquarter, isSelected = boolFacility, id = idFacilityX)
                    facilities.add(facility)
                }
            }
            adapterFacilities?.notifyDataSetChanged()
            if(facilitiesSizeDefault == 1){
                var boolFacility= true
                // The single facility is picked automatically; this relies on the adapter sharing
                // the list filled above, so index 0 is the row just added.
                var idFacilityX: Long = adapterFacilities?.items?.get(0)?.id!!
                idHeadquarter = idFacilityX
                findViewById<Button>(R.id.button_ok_facility).isEnabled = true
                findViewById<Button>(R.id.button_ok_facility).isClickable = true
                findViewById<Button>(R.id.button_ok_facility).setBackgroundResource(R.drawable.btn_burple)
                adapterFacilities?.items?.get(0)?.isSelected = boolFacility
                adapterFacilities?.notifyDataSetChanged()
                // The chosen facility id is saved as a string; the questionnaire return path reads
                // it back with toInt.
                SharedPreferencesUtils.setProfileData("facilityId", idHeadquarter.toString())
                findViewById<TextView>(R.id.textView_number_checked_in).text = numberRegisters.toString()
            }
        }


    }

    private fun authOrMessage(code: Int?, message: String?) {
        val connected: Boolean = Utilities.isOnline(this)
        if (connected == true) {
            // An expired session, shown either by HTTP 401 or by the token-expired message,
            // triggers a fresh login with the stored credentials, and this activity receives the
            // Cognito callback.
            if (code == 401 || message == "The incoming token has expired") {
                progressUtils.showProgress()
                 val authentication:Cognito = Cognito(this)
                authentication.userLogin(CryptoUtils.getData("username"), CryptoUtils.getData("password"), this)
            } else {
                // Both branches show the same retry message, so any other code, including null,
                // gives the same red popup.
                if (code in 300..599) {
                    PopUpMessage.showMessage(this, tryAgainCommonLabel, "red")
                } else {
                    PopUpMessage.showMessage(this, tryAgainCommonLabel, "red")
                }
            }
        } else{
            // Offline errors never try to log in again; the no-internet state is set instead.
            Utilities.showMessageNoInternet(this)
            setNoInternetConnected()
        }
        // For these scan-related requests the scan buttons are shown again whatever the error, so
        // the user can retry scanning.
        if (whoCallMe == "saveCheckin" || whoCallMe == "getQrAccess" || whoCallMe == "saveCheckout" || whoCallMe == "getCheckin") {
            findViewById<ImageView>(R.id.image_button_scan).visibility = View.VISIBLE
            findViewById<Button>(R.id.button_scan_again).visibility = View.VISIBLE
        }
    }

}
