package com.braravia.resilient.digital.modules.scanner

import android.content.Intent
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.CheckBoxViewCellAdtr
import com.braravia.resilient.digital.adapters.PeopleAdapter
import com.braravia.resilient.digital.adapters.Row
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.models.AppContent
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.PeopleRegistration
import com.braravia.resilient.digital.models.RequestSaveCheckin
import com.braravia.resilient.digital.models.RequestSaveCheckout
import com.braravia.resilient.digital.models.ScannerContent
import com.braravia.resilient.digital.modules.base.BaseActivity
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.modules.scanner.questionnaire.QuestionnaireGuardActivity
import com.braravia.resilient.digital.utilities.DateUtils
import com.braravia.resilient.digital.utilities.PermissionUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.Utilities
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils
import kotlinx.android.synthetic.main.activity_scanner.*
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt

class ScannerActy : BaseActivity(), PermissionUtils.PermissionCheckCallback, AdapterView.OnItemSelectedListener
    , CognitoCallback, NavigationView.OnNavigationItemSelectedListener, ClickListener {

    private var appContent: AppContent? = null

    private var employeeNumberWrotten: String? = null
    private lateinit var temperatures: Array<String>
    private var temperature: String? = null

    private var recyclerViewFacilities: RecyclerView? = null
    private var recyclerViewPeople: RecyclerView? = null
    var adapterPeople: PeopleAdapter? = null
    private var adapterFacilities: CheckBoxViewCellAdtr? = null
    private var layoutManagerFacilities: RecyclerView.LayoutManager? = null
    private var layoutManagerPeople: RecyclerView.LayoutManager? = null
    private var spinnerTemperature: Spinner? = null

    private var whocallButton: String? = null
    private var isScanned = false

    private val requestSavedCheckin: RequestSaveCheckin
    private val requestSaveCheckout: RequestSaveCheckout

    var employeeNumber: String? = null
    private var isFrontCameraSelected: Boolean = false

    private var scannerContent: ScannerContent? = null
    private var isTablet: Boolean = false
    private var isPortrait: Int = 0
    var whoCallMe: String? = null
    var tokenanterior: String? = null
    private var today: String? = null
    private var idHeadquarter: Long = 0
    private var facilities: List<Row>? = null
    var peopleRegistration: List<PeopleRegistration>? = null

    private lateinit var tryAgainCommonLabel: String
    private lateinit var pleaseTurnOnThisPermissionLabel: String
    private lateinit var fillAllFieldsLabel: String
    private var fetchRecords: String? = null

    private val dbUtils: DatabaseUtils.LanguageListener

    private lateinit var checkoutCompletedSuccessfullyLabel: String
    private lateinit var errorUserDoesNotHaveAnActiveCheckinLabel: String
    private lateinit var notExistsUserLabel : String
    private lateinit var outOfMemoryLabel: String

    fun initViews() {

        //region initView
        tryAgainCommonLabel = getString(R.string.please_try_again)
        pleaseTurnOnThisPermissionLabel = getString(R.string.please_turn_on_this_permission)
        fillAllFieldsLabel = getString(R.string.please_fill_in_the_fields)
        checkoutCompletedSuccessfullyLabel = getString(R.string.checkout_completed_successfully)
        errorUserDoesNotHaveAnActiveCheckinLabel =
            getString(R.string.error_user_does_not_have_an_active_checkin)
        notExistsUserLabel = getString(R.string.employee_not_found)
        outOfMemoryLabel = getString (R.string.out_of_memory)

        spinnerTemperature = findViewById(R.id.spinner_temperatures)
        spinnerTemperature?.onItemSelectedListener = this

        progressUtils = ProgressUtils(this)

        //endregion
        isTablet = Utilities.isATablet(context)
        isPortrait = resources.configuration.orientation

        var weightLayoutCounterCheckedIn: LinearLayout.LayoutParams =
            linearLayout_counter_checked_in.layoutParams as LinearLayout.LayoutParams

        // On phones the layout stacks vertically. The separators become full-width lines 1dp tall,
        // and the list starts hidden. On tablets the same separators become 1dp-wide vertical
        // lines, and the list is shown beside the scanner.
        if (!isTablet) {
            weightLayoutCounterCheckedIn.weight = 2f
            weightLayoutCounterCheckedIn.gravity = Gravity.CENTER
            linearLayout_counter_checked_in.layoutParams = weightLayoutCounterCheckedIn
            textView_checked_in.gravity = Gravity.CENTER
            textView_number_checked_in.gravity = Gravity.CENTER
            layout_area_check_name.orientation = LinearLayout.VERTICAL
            line_separator_name_from_buttons.layoutParams.width =
                LinearLayout.LayoutParams.MATCH_PARENT
            // applyDimension converts 1dp to pixels for this screen. For example, at density 2.0
            // it gives 2.0, which rounds to 2px.
            line_separator_name_from_buttons.layoutParams.height =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1f,
                    resources.displayMetrics
                ).roundToInt()
            linearLayout_data_gdc_temperature.orientation = LinearLayout.VERTICAL
            line_separator_gdc_from_temperature.layoutParams.width =
                LinearLayout.LayoutParams.MATCH_PARENT
            line_separator_gdc_from_temperature.layoutParams.height =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1f,
                    resources.displayMetrics
                ).roundToInt()

            layout_list.visibility = View.GONE
            line_middle.visibility = View.GONE

            textView_checked_in.setTextColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.burple
                )
            )
            textView_number_checked_in.setTextColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.colorWhite
                )
            )
            textView_number_checked_in.setBackgroundResource(R.drawable.background_number_checked_in_burple)

            setOnSingleClickListener(linearLayout_counter_checked_in) {
                btn_back.visibility = View.VISIBLE
                imageView_line.visibility = View.GONE
                linearLayout_counter_incidents_report.visibility = View.VISIBLE
                layout_list.visibility = View.VISIBLE
                line_middle.visibility = View.GONE
                layout_data.visibility = View.GONE

                textView_checked_in.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.burple
                    )
                )
                textView_number_checked_in.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.colorWhite
                    )
                )
                textView_number_checked_in.setBackgroundResource(R.drawable.background_number_checked_in_burple)
                // Opening the history list on a phone hides the scan data area and stops the
                // camera, because the list and the scanner share the same space on small screens.
                whoCallMe = "getFacilitiesAccessHistory"
                scannerViewModel.statusGetFacilitiesAccessHistory(false)
                scannerViewModel.getFacilitiesAccessHistory(today, idHeadquarter, fetchRecords)

                stopCamera()
            }

            setOnSingleClickListener(textView_checked_in) {
                btn_back.visibility = View.VISIBLE
                imageView_line.visibility = View.GONE
                linearLayout_counter_incidents_report.visibility = View.VISIBLE
                layout_list.visibility = View.VISIBLE
                line_middle.visibility = View.GONE
                layout_data.visibility = View.GONE

                textView_checked_in.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.burple
                    )
                )
                textView_number_checked_in.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.colorWhite
                    )
                )
                textView_number_checked_in.setBackgroundResource(R.drawable.background_number_checked_in_burple)
                whoCallMe = "getFacilitiesAccessHistory"
                scannerViewModel.statusGetFacilitiesAccessHistory(false)
                scannerViewModel.getFacilitiesAccessHistory(today, idHeadquarter, fetchRecords)

                stopCamera()
            }
            setOnSingleClickListener(textView_number_checked_in) {
                btn_back.visibility = View.VISIBLE
                imageView_line.visibility = View.GONE
                linearLayout_counter_incidents_report.visibility = View.VISIBLE
                layout_list.visibility = View.VISIBLE
                line_middle.visibility = View.GONE
                layout_data.visibility = View.GONE

                textView_checked_in.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.burple
                    )
                )
                textView_number_checked_in.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.colorWhite
                    )
                )
                textView_number_checked_in.setBackgroundResource(R.drawable.background_number_checked_in_burple)
                whoCallMe = "getFacilitiesAccessHistory"
                scannerViewModel.statusGetFacilitiesAccessHistory(false)
                scannerViewModel.getFacilitiesAccessHistory(today, idHeadquarter, fetchRecords)

                stopCamera()
            }

        } else {
            // On tablets the list is always visible, so these listeners only stop the camera and
            // refresh the history. There is no back button and no layout switching.
            weightLayoutCounterCheckedIn.weight = 1f
            weightLayoutCounterCheckedIn.gravity = Gravity.START
            linearLayout_counter_checked_in.layoutParams = weightLayoutCounterCheckedIn
            textView_checked_in.gravity = Gravity.START
            textView_number_checked_in.gravity = Gravity.CENTER
            layout_area_check_name.orientation = LinearLayout.HORIZONTAL
            line_separator_name_from_buttons.layoutParams.width =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1f,
                    resources.displayMetrics
                ).roundToInt()
            line_separator_name_from_buttons.layoutParams.height =
                LinearLayout.LayoutParams.MATCH_PARENT
            linearLayout_data_gdc_temperature.orientation = LinearLayout.HORIZONTAL
            line_separator_gdc_from_temperature.layoutParams.width =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1f,
                    resources.displayMetrics
                ).roundToInt()
            line_separator_gdc_from_temperature.layoutParams.height =
                LinearLayout.LayoutParams.MATCH_PARENT

            btn_back.visibility = View.GONE
            imageView_line.visibility = View.GONE
            linearLayout_counter_incidents_report.visibility = View.VISIBLE
            layout_list.visibility = View.VISIBLE
            line_middle.visibility = View.VISIBLE

            textView_checked_in.setTextColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.burple
                )
            )
            textView_number_checked_in.setTextColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.colorWhite
                )
            )

            textView_number_checked_in.setBackgroundResource(R.drawable.background_number_checked_in_burple)

            setOnSingleClickListener(textView_number_checked_in) {
                stopCamera()

                whoCallMe = "getFacilitiesAccessHistory"
                scannerViewModel.statusGetFacilitiesAccessHistory(false)
                scannerViewModel.getFacilitiesAccessHistory(today, idHeadquarter, fetchRecords)
            }
            setOnSingleClickListener(textView_checked_in) {
                stopCamera()

                whoCallMe = "getFacilitiesAccessHistory"
                scannerViewModel.statusGetFacilitiesAccessHistory(false)
                scannerViewModel.getFacilitiesAccessHistory(today, idHeadquarter, fetchRecords)
            }
            setOnSingleClickListener(linearLayout_counter_checked_in) {
                stopCamera()

                whoCallMe = "getFacilitiesAccessHistory"
                scannerViewModel.statusGetFacilitiesAccessHistory(false)
                scannerViewModel.getFacilitiesAccessHistory(today, idHeadquarter, fetchRecords)
            }
        }

        // The back button restores the scanner view that the phone history listeners hid, and
        // restarts the camera they stopped.
        setOnSingleClickListener(btn_back) {
            toolbar_title?.text = appContent?.qrReader
            btn_back.visibility = View.GONE
            imageView_line.visibility = View.GONE
            linearLayout_counter_incidents_report.visibility = View.VISIBLE
            layout_list.visibility = View.GONE
            line_middle.visibility = View.GONE
            layout_data.visibility = View.VISIBLE

            textView_checked_in.setTextColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.burple
                )
            )
            textView_number_checked_in.setTextColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.colorWhite
                )
            )

            textView_number_checked_in.setBackgroundResource(R.drawable.background_number_checked_in_burple)

            startCamera()
        }


        // This toggles between camera scanning and manual number entry. All previous scan results
        // are cleared first so that data from the earlier employee never shows up in the new mode.
        setOnSingleClickListener(image_scan_or_input) {
            // Clearing tokenanterior lets the same code be accepted again after the reset.
            tokenanterior = ""
            image_button_scan.visibility = View.GONE
            button_scan_again.visibility = View.GONE

            button_checkin.visibility = View.GONE
            button_checkout.visibility = View.GONE
            button_questionnaire.visibility = View.GONE
            layout_buttons_in_out.visibility = View.GONE
            line_separator_name_from_buttons.visibility = View.GONE

            textView_name.text = scannerContent?.name

            // For one specific tenantId the location fields are hidden while the screen is reset.
            if (SharedPreferencesUtils.getProfileData("tenantId") == "oxxo")
                hideLocation(true)

            textView_gdcLocation.text = ""
            textView_area.text = ""
            textView_work_station.text = ""
            textView_working_time.text = ""

            textView_items_medical_kits.text = scannerContent?.lastMedicalKit
            textView_employee_access.text = ""
            spinnerTemperature?.setSelection(60)

            layout_button_scan.visibility = View.GONE
            layout_data_scanned.visibility = View.GONE
            layout_no_data_scanned.visibility = View.VISIBLE

            input_employee_number.setText("")

            // whocallButton starts out null, so the first tap goes to the else branch and switches
            // to camera mode.
            if (whocallButton == "Camera") {
                whocallButton = "Input"

                image_scan_or_input.setImageResource(R.drawable.ic_open_camera)

                layout_camera.visibility = View.GONE
                image_change_camera.visibility = View.GONE

                layout_employee_number.visibility = View.VISIBLE

                stopCamera()

            } else {
                whocallButton = "Camera"

                image_scan_or_input.setImageResource(R.drawable.ic_keyboard)

                layout_camera.visibility = View.VISIBLE
                image_change_camera.visibility = View.VISIBLE

                layout_employee_number.visibility = View.GONE

                startCamera()
            }
        }

        setOnSingleClickListener(image_change_camera) {
            // The rotation is only visual feedback. The flag is flipped before changeCamera and
            // startCamera so that the restart uses the newly selected lens.
            isFrontCameraSelected = !isFrontCameraSelected
            val rotate = RotateAnimation(
                0f,
                180f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
            rotate.duration = 500
            rotate.interpolator = LinearInterpolator()

            image_change_camera.startAnimation(rotate)

            changeCamera()
            startCamera()
        }

        setOnSingleClickListener(button_ok_employee_number) {

            if (Utilities.isOnline(context)) {

                isScanned = false

                // Input is lower-cased with the default locale and trimmed before it is used as
                // the employee number. Lookups therefore see one canonical form of what was typed.
                employeeNumberWrotten = input_employee_number.text.toString().lowercase(Locale.getDefault()).trim()
                // The facility id is read again on each submit, so a facility chosen after startup
                // is used. toInt throws on a non-numeric stored value.
                requestSavedCheckin.idHeadquarter = SharedPreferencesUtils.getProfileData("facilityId")?.toInt()
                requestSavedCheckin.employeeNumber = employeeNumberWrotten
                AppData.getShared().employeeNumber = employeeNumberWrotten

                // After toString the value is never null, so in practice this checks for an empty
                // entry. Only a non-empty number triggers the progress indicator and the QR access
                // request.
                if (employeeNumberWrotten != null && employeeNumberWrotten != "") {
                    showProgress()

                    employeeNumber = employeeNumberWrotten
                    // whoCallMe records which request is pending. The status call with false
                    // resets that request's state before the new call is made, so observers can
                    // tell which response they are handling.
                    whoCallMe = "getQrAccess"
                    scannerViewModel.statusGetQrAccess(false)
                    scannerViewModel.getQrAccess(employeeNumber)
                } else {
                    PopUpMessage.showMessage(this, fillAllFieldsLabel, "red")
                }
            } else {
                Utilities.showMessageNoInternet(this)
            }
        }

        val arrayTemperatures: MutableList<String> = ArrayList()
        var value = 30.0

        // Builds 100 spinner entries from 30.0 upward in steps of 0.1, so the list runs 30.0 to
        // 39.9. Index 60 is therefore 30.0 + 60 × 0.1 = 36.0, which is why every reset below calls
        // setSelection(60). Changing the start value or the step moves that default.
        for (i in 1..10) {
            for (j in 1..10) {
                var num = String.format("%.1f", value).replace(",", ".")
                arrayTemperatures.add(num.toString()) //agregate next (#.#)
                value += 0.1
            }
        }

        temperatures = arrayTemperatures.toTypedArray()

        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, temperatures)
        spinnerTemperature?.adapter = adapter
        spinnerTemperature?.setSelection(60)

        image_button_scan.visibility = View.GONE
        button_scan_again.visibility = View.GONE

        // The date is formatted as yyyy-MM-dd with a fixed es-ES locale rather than the device
        // locale, so the access-history query always gets the same digit and calendar format.
        today = DateUtils.getDateWithFormat("yyyy-MM-dd", Calendar.getInstance().time, Locale.forLanguageTag("es-ES"))
        onObserver()

        // A stored facilityId means a facility has already been chosen, so the camera view is
        // shown. Without one, the facility picker is shown and the facilities list is requested
        // instead. The empty string is treated the same as null here.
        if (SharedPreferencesUtils.getProfileData("facilityId") != null && SharedPreferencesUtils.getProfileData(
                "facilityId"
            ) != ""
        ) {
            // toLong throws on a value that is not numeric. The "?: 0" only covers a null result
            // from getProfileData.
            idHeadquarter = SharedPreferencesUtils.getProfileData("facilityId")?.toLong() ?: 0

            view_camera.visibility = View.VISIBLE
            view_facilities.visibility = View.GONE
            textView_number_checked_in.text =
                AppData.getShared().numberPeopleIn.toString()

            // When returning from the questionnaire, the employee number saved in AppData is
            // looked up again so the scan result is rebuilt. The flag is cleared afterwards so
            // that a later call to initViews does not repeat the lookup.
            if (AppData.getShared().isBackFromQuestionnaire == true) {
                employeeNumber = AppData.getShared().employeeNumber
                requestSavedCheckin.employeeNumber = employeeNumber
                requestSavedCheckin.idHeadquarter = SharedPreferencesUtils.getProfileData("facilityId")?.toInt()
                whoCallMe = "getQrAccess"
                scannerViewModel.statusGetQrAccess(false)
                scannerViewModel.getQrAccess(employeeNumber)
                AppData.getShared().isBackFromQuestionnaire = false
            }
        } else {
            stopCamera()
            dbUtils.startGetAppContent(BaseApplication.getRoom(), SharedPreferencesUtils.getProfileData("language"))

            view_camera.visibility = View.GONE
            view_facilities.visibility = View.VISIBLE

            whoCallMe = "getFacilities"
            scannerViewModel.statusGetFacilities(false)
            scannerViewModel.getFacilities()
        }

        // check permission for camera
        if (!PermissionUtils.isCameraPermissionGranted(this)) {
            PermissionUtils.checkCameraPermission(this)
        }

        setOnSingleClickListener(button_ok_facility) {
            if (Utilities.isOnline(this)) {
                // The chosen facility is stored before the history is refreshed, so the refresh
                // and later check-ins read the new facilityId.
                SharedPreferencesUtils.setProfileData("facilityId", idHeadquarter.toString())
                refreshFacilitiesAccessHistory()
            } else {
                Utilities.showMessageNoInternet(this)
            }
        }

        setOnSingleClickListener(linearLayout_counter_incidents_report) {
        }

        // The action buttons are hidden before the request is sent, so a second tap cannot send a
        // duplicate check-in while the first is still pending.
        setOnSingleClickListener(button_checkin) {
            if (Utilities.isOnline(this)) {
                button_checkin.visibility = View.GONE
                button_checkout.visibility = View.GONE
                button_questionnaire.visibility = View.GONE
                layout_buttons_in_out.visibility = View.GONE
                line_separator_name_from_buttons.visibility = View.GONE
                whoCallMe = "saveCheckin"
                // The temperature is copied into the request only at submit time, so the latest
                // spinner selection is the one that gets sent.
                requestSavedCheckin.temperature = temperature
                scannerViewModel.statusSaveCheckin(false)
                scannerViewModel.saveCheckin(requestSavedCheckin)
            } else {
                Utilities.showMessageNoInternet(this)
            }
        }

        setOnSingleClickListener(button_checkout) {
            if (Utilities.isOnline(this)) {
                button_checkout.visibility = View.GONE
                button_checkin.visibility = View.GONE
                button_questionnaire.visibility = View.GONE
                layout_buttons_in_out.visibility = View.GONE
                line_separator_name_from_buttons.visibility = View.GONE
                // The temperature comes from the spinner's selected text. If nothing was selected,
                // or the text does not parse, checkout sends 36.00. That matches the 36.0 entry at
                // the default index 60.
                val checkoutTemperature = temperature?.toDoubleOrNull()
                if (checkoutTemperature != null) {
                    requestSaveCheckout.checkoutTemperature = checkoutTemperature
                } else {
                    requestSaveCheckout.checkoutTemperature = 36.00
                }
                whoCallMe = "saveCheckout"
                scannerViewModel.statusSaveCheckout(false)
                scannerViewModel.saveCheckout(requestSaveCheckout)
            } else {
                Utilities.showMessageNoInternet(this)
            }
        }

        // The questionnaire opens in its own activity. When it finishes, isBackFromQuestionnaire
        // lets this screen reload the employee's data.
        setOnSingleClickListener(button_questionnaire) {
            if (Utilities.isOnline(this)) {
                button_checkout.visibility = View.GONE
                button_checkin.visibility = View.GONE
                button_questionnaire.visibility = View.GONE
                line_separator_name_from_buttons.visibility = View.GONE

                val intent =
                    Intent(this, QuestionnaireGuardActivity::class.java)
                Utilities.goToActivity(this, intent)
            } else {
                Utilities.showMessageNoInternet(this)
            }
        }

        //region buttons and actions

        setOnSingleClickListener(button_scan_again) {
            // This clears the previous result in the same way as the mode toggle, but always
            // returns to camera mode.
            tokenanterior = ""
            image_button_scan.visibility = View.GONE
            button_scan_again.visibility = View.GONE

            button_checkin.visibility = View.GONE
            button_checkout.visibility = View.GONE
            button_questionnaire.visibility = View.GONE
            layout_buttons_in_out.visibility = View.GONE
            line_separator_name_from_buttons.visibility = View.GONE

            textView_name.text = scannerContent?.name

            if (SharedPreferencesUtils.getProfileData("tenantId") == "oxxo")
                hideLocation(true)

            textView_gdcLocation.text = ""
            textView_area.text = ""
            textView_work_station.text = ""
            textView_working_time.text = ""

            textView_items_medical_kits.text = scannerContent?.lastMedicalKit
            textView_employee_access.text = ""
            spinnerTemperature?.setSelection(60)

            layout_camera.visibility = View.VISIBLE
            image_change_camera.visibility = View.VISIBLE

            layout_button_scan.visibility = View.GONE
            layout_data_scanned.visibility = View.GONE
            layout_no_data_scanned.visibility = View.VISIBLE

            startCamera()
        }

        // endregion

        //region home
        adapterFacilities = CheckBoxViewCellAdtr(this, facilities, "checkbox", this)
        recyclerViewFacilities?.adapter = adapterFacilities
        layoutManagerFacilities = LinearLayoutManager(this)
        recyclerViewFacilities?.layoutManager = layoutManagerFacilities
        adapterFacilities?.notifyDataSetChanged()

        // An empty ClickListener is passed, so taps on people rows trigger no action here.
        adapterPeople = PeopleAdapter(this, peopleRegistration, object : ClickListener {})
        recyclerViewPeople?.adapter = adapterPeople
        layoutManagerPeople = LinearLayoutManager(this)
        recyclerViewPeople?.layoutManager = layoutManagerPeople
        adapterPeople?.notifyDataSetChanged()

        // All four of these views end the session in the same way.
        setOnSingleClickListener(button_logout) {
            endSession()
        }
        setOnSingleClickListener(textView_closeSession) {
            endSession()
        }
        setOnSingleClickListener(textView_version) {
            endSession()
        }
        setOnSingleClickListener(textView_by_braravia) {
            endSession()
        }
        //endregion
    }


}
