package com.braravia.resilient.digital.modules.scanner

import android.view.MenuItem
import android.widget.AdapterView
import android.widget.Button
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.gms.vision.CameraSource
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.models.AppContent
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.CommonContent
import com.braravia.resilient.digital.models.RequestSaveCheckin
import com.braravia.resilient.digital.models.RequestSaveCheckout
import com.braravia.resilient.digital.models.ScannerContent
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.modules.base.BaseActivity
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.PermissionUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ScannerActy : BaseActivity(),
    PermissionUtils.PermissionCheckCallback,
    AdapterView.OnItemSelectedListener,
    CognitoCallback,
    NavigationView.OnNavigationItemSelectedListener,
    ClickListener {

    var employeeNumber: String? = null
    private var idEmployee: Long? = null
    private var idVisitor: String? = null
    var whoCallMe: String? = null
    private var numberRegisters: Int = 0

    private lateinit var cameraSource: CameraSource

    private var itemScanner: MenuItem? = null
    private var itemIncidentsReport: MenuItem? = null

    private var appContent: AppContent? = null
    private var commonContent: CommonContent? = null
    private var scannerContent: ScannerContent? = null

    private val requestSavedCheckin = RequestSaveCheckin()
    private val requestSaveCheckout = RequestSaveCheckout()

    private var pleaseTurnOnThisPermissionLabel: String? = null
    private var checkoutCompletedSuccessfullyLabel: String? = null
    private var errorUserDoesNotHaveAnActiveCheckinLabel: String? = null
    private var notExistsUserLabel: String? = null
    private var tryAgainCommonLabel: String? = null
    private var fillAllFieldsLabel: String? = null
    private var outOfMemoryLabel: String? = null

    // Resets the guard's people counter when a new day has started, otherwise restores it
    private fun checkDate() {
        // Day-only pattern, so formatting and parsing it back drops the time of day and dates are
        // compared at midnight.
        val format = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(format, Locale.getDefault())
        val instant = Date()
        val currentDate = sdf.format(instant)
        val dateCurrent: Date
        // Re-parsing the formatted string gives today's midnight, the same basis as the saved
        // date, so a later time on the same day never counts as "after".
        dateCurrent = sdf.parse(currentDate)!!

        // The first run only records today; the counter keeps whatever value it already has.
        if (SharedPreferencesUtils.getDateSaved("dateSaved").isNullOrEmpty()) {
            SharedPreferencesUtils.setDateSaved("dateSaved", currentDate)
        } else {
            val dateSaved = sdf.parse(SharedPreferencesUtils.getDateSaved("dateSaved").toString())
            // after() is strict: the same day restores the stored count, and only a later calendar
            // day resets it. A saved date later than today also restores it.
            if (dateCurrent.after(dateSaved)) {
                // Throws if no guard user name is set. The stored count is zeroed under that name,
                // so each guard has a separate counter.
                CryptoUtils.saveIntData(AppData.shared.nameGuardUser!!, 0)
                AppData.shared.numberPeopleIn = 0
                SharedPreferencesUtils.setDateSaved("dateSaved", currentDate)
            } else {
                // Keeps the in-memory count in line with the value persisted for this guard during
                // the same day.
                AppData.shared.numberPeopleIn = CryptoUtils.getIntData(AppData.shared.nameGuardUser!!)
            }
        }
    }

    /**
     * Applies translated texts for one content group. The type decides the cast, so content must
     * match it, or the cast throws ClassCastException. An unknown type is ignored.
     */
    fun setStringContent(
        type: String,
        content: Any?
    ) {
        when (type) {
            "scanner" -> {
                scannerContent = content as ScannerContent
                findViewById<TextView>(R.id.facilities_title).text = scannerContent?.selectFacility
                findViewById<TextView>(R.id.textView_checked_in).text = scannerContent?.records
                findViewById<TextView>(R.id.textView_name_title).text = scannerContent?.name
                findViewById<TextView>(R.id.textView_checked_in_title).text = scannerContent?.checkedIn
                findViewById<TextView>(R.id.textView_checked_out_title).text = scannerContent?.checkedOut
                findViewById<TextInputLayout>(R.id.layout_input_employee_number).hint = scannerContent?.typeId
                findViewById<Button>(R.id.button_scan_again).text = scannerContent?.scan
                findViewById<TextView>(R.id.textView_checkin).text = scannerContent?.checkIn
                findViewById<TextView>(R.id.textView_checkout).text = scannerContent?.checkOut
                findViewById<TextView>(R.id.textView_questionnaire_button).text = scannerContent?.answerQuestionnaire
                findViewById<TextView>(R.id.textView_name).text = scannerContent?.name
                findViewById<TextView>(R.id.textView_items_medical_kits).text = scannerContent?.lastMedicalKit
                findViewById<TextView>(R.id.textView_new_medical_kit).text = scannerContent?.newMedicalKit
                findViewById<TextView>(R.id.textView_temperature).text = scannerContent?.temperature
                findViewById<TextView>(R.id.textView_facility).text = scannerContent?.facility
                findViewById<TextView>(R.id.textView_workstation).text = scannerContent?.workstation
                findViewById<TextView>(R.id.textView_suggested_working_time).text =
                    scannerContent?.suggestedWorkingTime

                // These labels are kept for later messages rather than bound to a view.
                pleaseTurnOnThisPermissionLabel = scannerContent?.pleaseTurnOnThisPermission.toString()
                checkoutCompletedSuccessfullyLabel = scannerContent?.checkoutCompletedSuccessfully.toString()
                errorUserDoesNotHaveAnActiveCheckinLabel = scannerContent?.errorUserDoesNotHaveAnActiveCheckin.toString()
                notExistsUserLabel = scannerContent?.employeeNotFound.toString() // User not found
                outOfMemoryLabel = scannerContent?.outOfMemory.toString()

                findViewById<TextView>(R.id.textView_project_title).text = scannerContent?.project
                findViewById<TextView>(R.id.textView_project_responsible_title).text = scannerContent?.responsible
                findViewById<TextView>(R.id.textView_project_responsible_phone_title).text = scannerContent?.phone
                findViewById<TextView>(R.id.textView_project_responsible_mail_title).text = scannerContent?.email
            }

            "app" -> {
                appContent = content as AppContent
                findViewById<TextView>(R.id.textView_top_incidents_report).text = appContent?.incidentsReport
                // Safe calls here cover views that may be absent from the current layout; the
                // lookups above without them require the view to exist.
                findViewById<TextView>(R.id.textView_closeSession)?.text = appContent?.closeSessionTitleLabel
                findViewById<TextView>(R.id.toolbar_title)?.text = appContent?.qrReader
                // The menu items may still be null if the menu has not been built; then their
                // titles are left unchanged.
                itemScanner?.title = appContent?.qrReader
                itemIncidentsReport?.title = appContent?.incidentsReport
                val idioma = if (AppData.shared.language != null) AppData.shared.language.toString() else Locale.getDefault().language
                val version = "${appContent?.versionTitleLabel} ${AppData.shared.version}"
                findViewById<TextView>(R.id.textView_version)?.text = version
                findViewById<TextView>(R.id.textView_by_braravia)?.text = appContent?.byBraraviaLabel
            }

            "common" -> {
                commonContent = content as CommonContent
                findViewById<Button>(R.id.button_ok_facility).text = commonContent?.acceptButtonLabel
                findViewById<TextView>(R.id.textView_no_data_to_show_records).text = commonContent?.noDataToShow
                findViewById<Button>(R.id.button_ok_employee_number).text = commonContent?.acceptButtonLabel
                findViewById<TextView>(R.id.textView_area_title).text = commonContent?.area
                findViewById<TextView>(R.id.textView_no_data_to_show_scanned).text = commonContent?.noDataToShow
                // Each message label is updated only when its checked field is present, so
                // otherwise the previous value stays.
                if (commonContent?.tryAgainCommonLabel != null) {
                    tryAgainCommonLabel = commonContent?.pleaseTryAgainLabel.toString()
                }
                if (commonContent?.fillAllFieldsLabel != null) {
                    fillAllFieldsLabel = commonContent?.pleaseFillInTheFields.toString()
                }
            }
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // The drawer always closes, whichever item is picked, and the selection is always reported
        // as handled.
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)

        item.itemId
        return true
    }

    override fun onBackPressed() {
        // Back navigation is swallowed, so this screen cannot be left with the back button.
        return
    }

    override fun onPause() {
        super.onPause()
        // The camera is released whenever the screen is paused. This requires cameraSource to have
        // been set already, or the lateinit access throws.
        cameraSource.release()
    }

    override fun onResume() {
        super.onResume()

        // The detectors and camera source are rebuilt on every resume, because onPause released
        // the previous camera.
        initialiseDetectorsAndSources()
    }

    override fun onOk(
        response: Any,
        token: String,
        tenantId: String
    ) {
    }

    override fun onCancel(response: Any?) {
    }

    override fun onNewPasswordRequired(response: Any?) {
    }

    override fun onPasswordChanged(
        response: Boolean?,
        token: String?,
        tenantId: String?
    ) {
    }

    // Stores the refreshed token and retries the request that was pending
    override fun onOkGuard(
        response: Any,
        token: String,
        tenantId: String
    ) {
        TokenManager.tokenAuth = token
        // The tenant id is persisted along with the token, so later requests share both.
        SharedPreferencesUtils.setProfileData("tenantId", tenantId)
        // whoCallMe names the request that failed for lack of a valid token; only that request is
        // re-sent. A null or unmatched value retries nothing.
        when (whoCallMe) {
            "getFacilities" -> {
                // The status flag is cleared before the request is re-issued, so the retried call
                // is not treated as still pending or done.
                scannerViewModel.statusGetFacilities(false)
                scannerViewModel.getFacilities()
            }

            "getQrAccess" -> {
                scannerViewModel.statusGetQrAccess(false)
                scannerViewModel.getQrAccess(employeeNumber)
            }

            "getVisitorDetails" -> {
                // With no visitor id, nothing is retried and the status flag is left untouched.
                idVisitor?.let { idVisitor: String ->
                    scannerViewModel.statusGetVisitorDetails(false)
                    scannerViewModel.getVisitorDetails(idVisitor)
                }
            }

            "getCheckin" -> {
                scannerViewModel.statusGetCheckin(false)
                scannerViewModel.getCheckin(idEmployee.toString())
            }

            "saveCheckin" -> {
                scannerViewModel.statusSaveCheckin(false)
                // The request object is re-sent as it was last filled, so its fields must not be
                // cleared between the failure and this retry.
                scannerViewModel.saveCheckin(requestSavedCheckin)
            }
            "saveCheckout" -> {
                scannerViewModel.statusSaveCheckout(false)
                scannerViewModel.saveCheckout(requestSaveCheckout)
            }
            "getFacilitiesAccessHistory" -> {
                // The access history is not re-fetched; the last known register count is only
                // redrawn.
                findViewById<TextView>(R.id.textView_number_checked_in).text =
                    numberRegisters.toString()
            }
        }
    }

    /**
     * Same recovery path as onOkGuard, reached after a guard password change: store the new
     * credentials, then retry the pending request.
     */
    override fun onPasswordChangedGuard(
        response: Boolean?,
        token: String,
        tenantId: String
    ) {
        TokenManager.tokenAuth = token
        SharedPreferencesUtils.setProfileData("tenantId", tenantId)
        when (whoCallMe) {
            "getFacilities" -> {
                scannerViewModel.statusGetFacilities(false)
                scannerViewModel.getFacilities()
            }

            "getQrAccess" -> {
                scannerViewModel.statusGetQrAccess(false)
                scannerViewModel.getQrAccess(employeeNumber)
            }

            "getVisitorDetails" -> {
                idVisitor?.let { idVisitor: String ->
                    scannerViewModel.statusGetVisitorDetails(false)
                    scannerViewModel.getVisitorDetails(idVisitor)
                }
            }

            "getCheckin" -> {
                scannerViewModel.statusGetCheckin(false)
                scannerViewModel.getCheckin(idEmployee.toString())
            }

            "saveCheckin" -> {
                scannerViewModel.statusSaveCheckin(false)
                scannerViewModel.saveCheckin(requestSavedCheckin)
            }

            "saveCheckout" -> {
                scannerViewModel.statusSaveCheckout(false)
                scannerViewModel.saveCheckout(requestSaveCheckout)
            }

            "getFacilitiesAccessHistory" -> {
                findViewById<TextView>(R.id.textView_number_checked_in).text =
                    numberRegisters.toString()
            }
        }
    }
}
