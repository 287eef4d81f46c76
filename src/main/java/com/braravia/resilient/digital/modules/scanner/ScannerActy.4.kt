package com.braravia.resilient.digital.modules.scanner

import android.annotation.SuppressLint
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.google.android.material.navigation.NavigationView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.Project
import com.braravia.resilient.digital.models.ProjectResponsible
import com.braravia.resilient.digital.models.RequestSaveCheckout
import com.braravia.resilient.digital.models.RespServiceEmployeeQrAccess
import com.braravia.resilient.digital.models.RespServiceSavedCheckin
import com.braravia.resilient.digital.models.ScannerContent
import com.braravia.resilient.digital.modules.base.BaseActivity
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.PermissionUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils

@SuppressLint("CommitPrefEdits", "SetTextI18n")
class ScannerActy : BaseActivity(), PermissionUtils.PermissionCheckCallback, AdapterView.OnItemSelectedListener, CognitoCallback, NavigationView.OnNavigationItemSelectedListener, ClickListener {

    private var idEmployee: Long? = null

    private lateinit var responseEmployeeQrAccess: RespServiceEmployeeQrAccess
    private val requestSaveCheckout = RequestSaveCheckout()
    var whoCallMe: String? = null
    private var whocallButton:String? = null
    private var project: Project? = null
    private var projectResponsible: ProjectResponsible? = null

    private var scannerContent: ScannerContent? = null

    private fun onFinishedSavedCheckin(response: RespServiceSavedCheckin?) {
        var erroMessage: String? = null
        // Red is set first as the default; only the authorized branch switches it to green.
        findViewById<TextView>(R.id.textView_employee_access).setTextColor(ContextCompat.getColor(this, R.color.employee_red))
        // Only an explicit error == true reaches the reason mapping; reasons are matched by exact
        // text.
        if (response?.data != null && response.data.error == true) {
            when(response.data.reason){
                "Temperature was not received" ->{
                    erroMessage = AppData.shared.scannerContent?.temperatureWasNotReceived
                }
                "Employee temperature is equal or higher than 37 Celsius"->{
                    erroMessage = AppData.shared.scannerContent?.employeeTemperatureIsEqualOrHigher
                }
                "User needs to answer quiz"->{
                    erroMessage = AppData.shared.scannerContent?.userNeedsToAnswerQuiz
                }
                "Employee was not found"->{
                    erroMessage = AppData.shared.scannerContent?.employeeWasNotFound
                }
                "checking already in progress"->{
                    erroMessage = AppData.shared.scannerContent?.checkingAlreadyInProgress
                }
                "Invalid QR, employee is required to answer the questionnaire first"->{
                    erroMessage = AppData.shared.scannerContent?.employeeIsRequiredToAnswerTheQuestionnaire
                }
                "Employee has not seat"->{
                    erroMessage = AppData.shared.scannerContent?.employeeHasNotSeat
                }
                "EMPLOYEE_NOT_FOUND"->{
                    erroMessage= AppData.shared.scannerContent?.employeeNotFound
                }
                "Employee is not in healthy status"->{
                    erroMessage= AppData.shared.scannerContent?.employeeIsNotInHealthyStatus
                }
                "Status healthy with suspect true, user cannot access to facility"->{
                    erroMessage= AppData.shared.scannerContent?.statusHealthyWithSuspectTrue
                }
                "Employee does not belong to the headquarter"->{
                    erroMessage= AppData.shared.scannerContent?.employeeDoesNotBelongToTheHeadquarter
                }
                else ->{ findViewById<TextView>(R.id.textView_employee_access).text =AppData.shared.scannerContent?.accessDenied }
            }
            if(erroMessage != null) {
                // A matched reason is prefixed with the access-denied text, e.g. "<accessDenied>:
                // <employeeWasNotFound>"; an unmatched reason shows only the access-denied text
                // and no popup.
                erroMessage = AppData.shared.scannerContent?.accessDenied.toString() + ": " + erroMessage
                findViewById<TextView>(R.id.textView_employee_access).text = erroMessage
                PopUpMessage.showMessage(this, erroMessage, "red")
            }
        }else if(response?.data?.error == null){
            // Reads visitorNotRegistered from this activity's own scannerContent, not the shared
            // one, so it may render as "null" when that field is unset.
            erroMessage = AppData.shared.scannerContent?.accessDenied.toString() + ": " + scannerContent?.visitorNotRegistered
            findViewById<TextView>(R.id.textView_employee_access).text = erroMessage
            PopUpMessage.showMessage(this, erroMessage, "red")
        }else if (response.data.error == false) {
            findViewById<TextView>(R.id.textView_employee_access).setTextColor(ContextCompat.getColor(this, R.color.green_pb))
            var message = AppData.shared.scannerContent?.accessAuthorized.toString()
            // The doctor-check notice is added only for these three tenant ids, and only when the
            // service flags it.
            if ((SharedPreferencesUtils.getProfileData("tenantId") == "oxxo" ||  SharedPreferencesUtils.getProfileData("tenantId") == "braravia" || SharedPreferencesUtils.getProfileData("tenantId") == "test") && response.data.needsDoctorCheck == true) {
                message = message + ". \n" + AppData.shared.scannerContent?.userNeedsDoctorCheck.toString()
            }

            if (response.data.needSymptomReminder == true) {
                message = message + ". \n" + AppData.shared.scannerContent?.thisPersonHasPresentedSymptom.toString()
            }

            PopUpMessage.showMessage(this, message, "green")

            findViewById<TextView>(R.id.textView_employee_access).text = message
            findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.GONE
            checkDate()
            // Increment the guard's stored count of people inside and reload it
            CryptoUtils.saveIntData(AppData.shared.nameGuardUser!!, AppData.shared.numberPeopleIn + 1)
            AppData.shared.numberPeopleIn = CryptoUtils.getIntData(AppData.shared.nameGuardUser!!)
        }
        // Runs after every outcome, denied or authorized, so the history list always reflects the
        // latest attempt.
        refreshFacilitiesAccessHistory()
    }

    private fun onFinishedGetQrAccess(response: RespServiceEmployeeQrAccess?) {
        // A null response skips the data fill but still switches the screen to the scanned layout
        // and requests the check-in.
        if (response != null) {
            responseEmployeeQrAccess = response
            project = responseEmployeeQrAccess.data?.project
            projectResponsible = project?.projectResponsible
            fillDataFromResponseEmployeeQrAccess(response)
            // The checkout request keeps its previous idEmployee when the response carries none.
            response.data?.idEmployee?.let { requestSaveCheckout.idEmployee = it }
        }
        findViewById<LinearLayout>(R.id.layout_no_data_scanned).visibility = GONE
        findViewById<LinearLayout>(R.id.layout_buttons_in_out).visibility = VISIBLE
        findViewById<ImageView>(R.id.line_separator_name_from_buttons).visibility = VISIBLE
        findViewById<LinearLayout>(R.id.layout_data_scanned).visibility = VISIBLE
        findViewById<ImageView>(R.id.image_button_scan).visibility = VISIBLE
        findViewById<Button>(R.id.button_scan_again).visibility = VISIBLE
        findViewById<CardView>(R.id.layout_camera).visibility = GONE
        findViewById<ImageButton>(R.id.image_change_camera).visibility = GONE
        findViewById<LinearLayout>(R.id.layout_button_scan).visibility = VISIBLE
        // Marks camera as the current input so the toggle button, now showing the keyboard icon,
        // switches to manual entry next.
        whocallButton = "Camera"
        findViewById<ImageButton>(R.id.image_scan_or_input).setImageResource(R.drawable.ic_keyboard)
        findViewById<LinearLayout>(R.id.layout_employee_number).visibility = GONE
        // Camera is stopped once a result is in; scanning resumes only through the scan-again
        // controls made visible above.
        stopCamera()
        // Set before the request so the shared callback can tell this check-in reply apart from
        // other calls.
        whoCallMe= "getCheckin"
        // Resets the check-in status before requesting, so a result left over from an earlier scan
        // is not taken as this one's.
        scannerViewModel.statusGetCheckin(false)
        // The check-in lookup uses idEmployee, not the id from this response; if idEmployee is
        // still null the request is sent with the text "null".
        scannerViewModel.getCheckin(idEmployee.toString())
    }
}
