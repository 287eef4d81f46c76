/*
 * Runs a guard's access-control screen. A camera scan or a typed employee number identifies a
 * person, the scanner view model looks up their access and check-in state, and the guard then
 * records a check-in or check-out with a temperature picked from a spinner. Each network call goes
 * through ScannerViewModel in the same way: a click or scan sets whoCallMe, clears the matching
 * status flag and fires the request, and the LiveData observers from onObserver pass the response
 * to an onFinished handler or the error to authOrMessage. whoCallMe is the shared state that lets
 * a re-login in onOkGuard repeat the last request. onCreate must bind the surface view and the
 * guard name before it builds the camera, checks the date and calls initViews.
 */
package com.braravia.resilient.digital.modules.scanner

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.SurfaceView
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.braravia.resilient.digital.adapters.CheckBoxViewCellAdtr
import com.braravia.resilient.digital.adapters.PeopleAdapter
import com.braravia.resilient.digital.adapters.Row
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.models.AppContent
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.CommonContent
import com.braravia.resilient.digital.models.PeopleRegistration
import com.braravia.resilient.digital.models.Project
import com.braravia.resilient.digital.models.ProjectResponsible
import com.braravia.resilient.digital.models.RequestSaveCheckin
import com.braravia.resilient.digital.models.RequestSaveCheckout
import com.braravia.resilient.digital.models.RespServiceEmployeeQrAccess
import com.braravia.resilient.digital.models.ScannerContent
import com.braravia.resilient.digital.modules.base.BaseActivity
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.modules.scanner.viewModel.ScannerViewModel
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.PermissionUtils
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay
import com.braravia.resilient.digital.R
import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.braravia.resilient.digital.models.BarcodeDecode
import com.braravia.resilient.digital.models.RespGetCheckin
import com.braravia.resilient.digital.models.RespServiceFacilities
import com.braravia.resilient.digital.models.RespServiceFacilitiesAccessHistory
import com.braravia.resilient.digital.models.RespServiceGetVisitorDetails
import com.braravia.resilient.digital.models.RespServiceSavedCheckin
import com.braravia.resilient.digital.models.RespServiceSavedCheckout
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.modules.login.LoginActy
import com.braravia.resilient.digital.modules.scanner.base.ServiceErrorHandler
import com.braravia.resilient.digital.modules.scanner.incidents.IncidentReportActy
import com.braravia.resilient.digital.modules.scanner.questionnaire.QuestionnaireGuardActivity
import com.braravia.resilient.digital.modules.scanner.repository.Status
import com.braravia.resilient.digital.utilities.Cognito
import com.braravia.resilient.digital.utilities.DateUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.Utilities
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.material.textfield.TextInputLayout
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.activity_scanner.*
import kotlinx.coroutines.withContext
import com.braravia.resilient.digital.modules.scanner.viewModel.ViewModelFactory

@SuppressLint("CommitPrefEdits", "SetTextI18n")
class ScannerActy : BaseActivity(),
	PermissionUtils.PermissionCheckCallback,
	AdapterView.OnItemSelectedListener,
	CognitoCallback,
	NavigationView.OnNavigationItemSelectedListener, ClickListener {

	/**
	 * Chooses which camera facing createCameraSource builds. The image_change_camera listener
	 * flips it and then rebuilds the detector and the source.
	 */
	private var isFrontCameraSelected = false
	private var isTablet: Boolean = false
	private var spinnerTemperature: Spinner? = null
	/**
	 * Set by the barcode processor: false for an employee code, true for a visitor code. While it
	 * is still null, showDetectionOnMain takes the employee path, because only true selects the
	 * visitor lookup.
	 */
	private var isVisitor: Boolean? = null
	private var idVisitor: String? = null
	internal var peopleInFacility: Int = 0
	private var project: Project? = null
	private var projectResponsible: ProjectResponsible? = null
	private var email: String? = null
	private var isPortrait: Int = 0
	/**
	 * Holds the answer from the last check-in lookup. onFinishedGetCheckin overwrites it only when
	 * the response carries a value, so a null in a later response leaves the earlier answer in
	 * force when the buttons are chosen.
	 */
	private var needsToAnswerQuiz: Boolean? = null
	private var cmsQuizKey: Int? = null
	private var layoutManagerFacilities: RecyclerView.LayoutManager? = null
	internal var adapterPeople: PeopleAdapter? = null
	private var adapterFacilities: CheckBoxViewCellAdtr? = null
	lateinit var context: Context
	private lateinit var barcodeDetector: BarcodeDetector
	private lateinit var cameraSource: CameraSource
	private var layoutManagerPeople: RecyclerView.LayoutManager? = null
	private lateinit var surfaceView: SurfaceView
	private val myPermissionsRequestCamera = 1
	/**
	 * Display value of the newest barcode. It is compared with tokenanterior so that one code seen
	 * in many consecutive frames triggers one lookup and not one per frame.
	 */
	private var token = ""
	/**
	 * Last barcode value acted on. It is reset to empty by scan-again, by the camera/input toggle
	 * and after the 20-second no-data wait, and only then can the same code be read again.
	 */
	internal var tokenanterior = ""
	/**
	 * Both request objects live as long as the activity and are reused for every scan. Fields such
	 * as employeeNumber, idVisitor, idHeadquarter and temperature are overwritten in place before
	 * each send, and the same objects are resent when onOkGuard retries after a re-login.
	 */
	private val requestSavedCheckin: RequestSaveCheckin = RequestSaveCheckin()
	private val requestSaveCheckout: RequestSaveCheckout = RequestSaveCheckout()
	/**
	 * Employee id from the last QR access response. Its text form goes to getCheckin, and a null
	 * value becomes the text null through toString.
	 */
	private var idEmployee: Long? = 0

	private var numberRegisters = 0
	private var today = ""
	/**
	 * Facility id used for history requests. It starts at 1 and is replaced by the stored
	 * facilityId when one exists. onClick sets it from a tapped facility row, or to 0 when that
	 * row is deselected.
	 */
	private var idHeadquarter = 1L
	internal var peopleRegistration: MutableList<PeopleRegistration> = ArrayList()
	private var facilities: MutableList<Row> = ArrayList()
	/**
	 * Spinner entries as text, filled in initViews. A spinner position indexes this array directly
	 * in onItemSelected.
	 */
	private var temperatures = arrayOf<String>()
	/**
	 * Name of the last request sent, such as getQrAccess or saveCheckin. authOrMessage,
	 * setNoInternetConnected, onOkGuard and onPasswordChangedGuard all branch on it, so every new
	 * request must set it before it calls the view model.
	 */
	internal var whoCallMe: String? = null
	internal var employeeNumber: String? = null
	private var employeeNumberWrotten: String? = null
	/**
	 * Count of mouth covers from the last employee response. It is kept across scans and is also
	 * shown with visitor details.
	 */
	private var masks = 0
	/**
	 * While this is true, refreshFacilitiesAccessHistory requests the history again.
	 * onFinishedGetFacilitiesAccessHistory sets it to false; after that, refreshes update only the
	 * counter text.
	 */
	internal var isFirstTime = true
	/**
	 * Mode of the scan panel. Camera shows the live preview and Input shows the typed-number
	 * field. The toggle listener and onFinishedGetQrAccess switch it.
	 */
	private var whocallButton = "Camera"
	private var itemScanner: MenuItem? = null
	private var itemIncidentsReport: MenuItem? = null
	private var isScanned = true
	private var recyclerViewFacilities: RecyclerView? = null
	private var recyclerViewPeople: RecyclerView? = null
	private lateinit var responseEmployeeQrAccess: RespServiceEmployeeQrAccess

	/**
	 * Labels used by pop-ups. initViews fills them from string resources, and setStringContent
	 * replaces most of them with content text whenever content is applied.
	 */
	private var tryAgainCommonLabel: String = ""
	private var outOfMemoryLabel: String = ""
	private var pleaseTurnOnThisPermissionLabel: String = ""
	private var fillAllFieldsLabel: String = ""
	private var checkoutCompletedSuccessfullyLabel: String = ""
	private var errorUserDoesNotHaveAnActiveCheckinLabel: String = ""
	private var notExistsUserLabel: String = ""

	/**
	 * Passed as the third argument of every getFacilitiesAccessHistory call.
	 */
	private var fetchRecords = "records"
	private var commonContent: CommonContent? = null
	private var appContent: AppContent? = null
	private var scannerContent: ScannerContent? = null
	lateinit var progressUtils: ProgressUtils
	/**
	 * Text of the temperature picked in the spinner. Check-in sends it as it is; check-out parses
	 * it into a number.
	 */
	private var temperature: String? = null

	private val parentJob = Job()
	/**
	 * The getter builds a new context each call, but scope reads it only once, so every coroutine
	 * launched from scope runs on the main thread, where views may be touched, and is a child of
	 * parentJob.
	 */
	private val coroutineContext: CoroutineContext get() = parentJob + Dispatchers.Main
	private val scope = CoroutineScope(coroutineContext)
	/**
	 * ViewModelFactory creates ScannerViewModel with its repository.
	 */
	internal val scannerViewModel: ScannerViewModel by viewModels { ViewModelFactory() }

	/**
	 * Steps run in dependency order: views are found after setContentView, content and the guard
	 * name are loaded into AppData, and only then are the camera, the date check and the texts set
	 * up.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Holds the application context, not the activity. It is used for tablet detection and for
		// online checks.
		context = applicationContext
		setContentView(R.layout.activity_scanner_s)
		// surfaceView must be bound before initialiseDetectorsAndSources, which registers the
		// surface callback on its holder.
		surfaceView = findViewById(R.id.surface_view)
		itemScanner = findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.scannerActivity)
		recyclerViewFacilities = findViewById(R.id.recyclerView_facilities)
		recyclerViewPeople = findViewById(R.id.recyclerView_checked_in)
		val drawerLayout: View = findViewById(R.id.drawer_layout)
		drawerLayout.findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)
		// Cached content is read back from the same preference keys that dbUtils writes after a
		// database load, so a later launch can skip the database.
		AppData.shared.commonContent = SharedPreferencesUtils.getCommonContent("commonContent")
		AppData.shared.appContent = SharedPreferencesUtils.getAppContent("appContent")
		AppData.shared.scannerContent = SharedPreferencesUtils.getScannerContent("scannerContent")
		// The guard name must be set before checkDate, which dereferences it with !! and uses it
		// as the key for the counter of people inside.
		AppData.shared.nameGuardUser = CryptoUtils.getData("username")
		initialiseDetectorsAndSources()
		checkDate()
		setupScreen()
		setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
		findViewById<ImageView>(R.id.toolbar_menuBtn)?.setOnSingleClickListener {
			findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
		}
		findViewById<TextView>(R.id.toolbar_title)?.setOnSingleClickListener {
			findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
		}

		// For each content kind: when nothing is cached, dbUtils loads it from the room database
		// for the stored language and delivers it later to onFinishedGetContent; otherwise the
		// cached copy is applied to the views at once.
		if (AppData.shared.appContent == null) {
			dbUtils.startGetAppContent(
				BaseApplication.room,
				SharedPreferencesUtils.getProfileData("language")
			)
		} else {
			AppData.shared.appContent?.let { setStringContent("app", it) }
		}
		if (AppData.shared.commonContent == null) {
			dbUtils.startGetCommonContent(
				BaseApplication.room,
				SharedPreferencesUtils.getProfileData("language")
			)
		} else {
			AppData.shared.commonContent?.let { setStringContent("common", it) }
		}
		if (AppData.shared.scannerContent == null) {
			dbUtils.startGetScannerContent(
				BaseApplication.room,
				SharedPreferencesUtils.getProfileData(
					"language"
				)
			)
		} else {
			AppData.shared.scannerContent?.let { setStringContent("scanner", it) }
		}
		// initViews runs after the cached setStringContent calls. The labels it fills from string
		// resources therefore replace the values those calls set; content that dbUtils delivers
		// later sets them again.
		initViews()
	}

	/////////////////////////////////Database helper////////////////////////
	val dbUtils: DatabaseUtils.LanguageListener = object :
		DatabaseUtils.LanguageListener {
		override fun onFinishedinsertContent(flag: Boolean) {

		}

		// Receives loaded content tagged by kind. Each branch stores the object in its field and
		// in AppData, saves it as JSON under the key that onCreate reads, and then applies the
		// texts on scope. A null content is ignored and leaves the labels unchanged. The cast
		// throws if the tag and the object type do not match.
		override fun onFinishedGetContent(content: Any?, finished: String?) {
			when (finished) {

				"app" -> {
					if (content != null) {
						appContent = content as AppContent
						AppData.shared.appContent = appContent
						val gson = Gson()
						val json = gson.toJson(appContent)
						SharedPreferencesUtils.setProfileData("appContent", json)
						// This runs on the main thread, as the cached path in onCreate does.
						scope.launch {
							appContent?.let { setStringContent("app", it) }
						}
					}
				}
				"common" -> {
					if (content != null) {
						commonContent = content as CommonContent
						AppData.shared.commonContent = commonContent
						val gson = Gson()
						val json = gson.toJson(commonContent)
						SharedPreferencesUtils.setProfileData("commonContent", json)
						scope.launch {
							commonContent?.let { setStringContent("common", it) }
						}
					}
				}

				"scanner" -> {
					if (content != null) {
						scannerContent = content as ScannerContent
						AppData.shared.scannerContent = scannerContent
						val gson = Gson()
						val json = gson.toJson(scannerContent)
						SharedPreferencesUtils.setProfileData("scannerContent", json)
						scope.launch {
							scannerContent?.let { setStringContent("scanner", it) }
						}
					}
				}

			}
		}
	}

    /**
     * Sets up the whole screen: labels, the spinner, the phone or tablet layout, every click
     * listener, the observers, the facility picker or camera view, and the two list adapters. It
     * calls onObserver, so running it a second time would register each observer twice.
     */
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

        // progressUtils must exist before onObserver runs, because its observers call showProgress
        // and hideProgress.
        progressUtils = ProgressUtils(this)

        //endregion
        isTablet = Utilities.isATablet(context)
        isPortrait = resources.configuration.orientation

        // Layout weights differ by device. On a phone the records list and the scanner data take
        // turns on the screen. On a tablet both stay visible together.
        var weightLayoutCounterCheckedIn: LinearLayout.LayoutParams =
            linearLayout_counter_checked_in.layoutParams as LinearLayout.LayoutParams

        // Phone layout: the name/button row and the data/temperature row stack vertically, the
        // separators become 1dp horizontal lines, and the list stays hidden until the counter is
        // tapped.
        if (!isTablet) {
            weightLayoutCounterCheckedIn.weight = 2f
            weightLayoutCounterCheckedIn.gravity = Gravity.CENTER
            linearLayout_counter_checked_in.layoutParams = weightLayoutCounterCheckedIn
            textView_checked_in.gravity = Gravity.CENTER
            textView_number_checked_in.gravity = Gravity.CENTER
            layout_area_check_name.orientation = LinearLayout.VERTICAL
            line_separator_name_from_buttons.layoutParams.width =
                LinearLayout.LayoutParams.MATCH_PARENT
            // applyDimension turns 1dp into pixels for this display. For example, at a density of
            // 3.0 it gives 3.0, and roundToInt makes that a height of 3 px.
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

            // On a phone, tapping the counter, its label or its number does the same work. It
            // swaps the scanner data for the records list, shows btn_back, requests the day's
            // history for the current facility and stops the camera.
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
                whoCallMe = "getFacilitiesAccessHistory"
                // Clearing the history status flag before the request lets the response observer
                // handle this one result.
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
            // Tablet layout: the rows are horizontal, the separators become 1dp vertical lines,
            // and the list stays visible beside the data. A tap on the counter therefore only
            // stops the camera and reloads the history.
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

        // Leaves the records list and returns to the scanner view. It restores the toolbar title
        // from appContent and restarts the camera. Only the phone counter listeners make this
        // button visible.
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


        // Switches between camera and typed input. In both directions it first clears
        // tokenanterior and resets the scan panel to its empty state; whocallButton then decides
        // whether the camera stops or starts.
        setOnSingleClickListener(image_scan_or_input) {
            tokenanterior = ""
            image_button_scan.visibility = View.GONE
            button_scan_again.visibility = View.GONE

            button_checkin.visibility = View.GONE
            button_checkout.visibility = View.GONE
            button_questionnaire.visibility = View.GONE
            layout_buttons_in_out.visibility = View.GONE
            line_separator_name_from_buttons.visibility = View.GONE

            textView_name.text = scannerContent?.name

            // For one tenant id the location block is hidden on every reset of the panel.
            if (SharedPreferencesUtils.getProfileData("tenantId") == "oxxo")
                hideLocation(true)

            textView_gdcLocation.text = ""
            textView_area.text = ""
            textView_work_station.text = ""
            textView_working_time.text = ""

            textView_items_medical_kits.text = scannerContent?.lastMedicalKit
            textView_employee_access.text = ""
            // Index 60 of the temperature list is 36.0, the default reading.
            spinnerTemperature?.setSelection(60)

            layout_button_scan.visibility = View.GONE
            layout_data_scanned.visibility = View.GONE
            layout_no_data_scanned.visibility = View.VISIBLE

            input_employee_number.setText("")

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

        // Switches camera facing. It flips the flag, spins the icon half a turn in 500 ms,
        // rebuilds the detector and the source with the new facing, then starts the preview.
        setOnSingleClickListener(image_change_camera) {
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

        // Typed-number path. It needs a connection, fills the check-in request as an employee with
        // the visitor id cleared, and then runs the QR access lookup. An empty entry shows the
        // fill-all-fields pop-up instead.
        setOnSingleClickListener(button_ok_employee_number) {

            if (Utilities.isOnline(context)) {

                isScanned = false

                // The entry is lower-cased and trimmed; for example " AB12 " becomes "ab12".
                employeeNumberWrotten = input_employee_number.text.toString().lowercase(Locale.getDefault()).trim()
                // facilityId is stored as text. toInt gives null when none is stored and throws on
                // text that is not a number.
                requestSavedCheckin.idHeadquarter = SharedPreferencesUtils.getProfileData("facilityId")?.toInt()
                requestSavedCheckin.employeeNumber = employeeNumberWrotten
                requestSavedCheckin.idVisitor = null
                AppData.shared.employeeNumber = employeeNumberWrotten

                if (employeeNumberWrotten != null && employeeNumberWrotten != "") {
                    showProgress()

                    employeeNumber = employeeNumberWrotten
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

        // Builds 100 temperature strings, from 30.0 up to 39.9 in steps of 0.1. The running double
        // drifts slightly, but %.1f rounds each value to one decimal. Replacing the comma keeps
        // the text parseable in locales that use a decimal comma. For example, after 60 steps the
        // value is about 36.0, stored at index 60.
        val arrayTemperatures: MutableList<String> = ArrayList()
        var value = 30.0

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

        // today is formatted as yyyy-MM-dd in a fixed locale and is sent as the day in every
        // history request.
        today = DateUtils.getDateWithFormat("yyyy-MM-dd", Calendar.getInstance().time, Locale.forLanguageTag("es-ES"))
        onObserver()

        // With a stored facility, the camera view opens directly and the counter shows
        // AppData.numberPeopleIn. Without one, the camera stops, the facility picker opens and the
        // facility list is requested.
        if (SharedPreferencesUtils.getProfileData("facilityId") != null && SharedPreferencesUtils.getProfileData(
                "facilityId"
            ) != ""
        ) {
            idHeadquarter = SharedPreferencesUtils.getProfileData("facilityId")?.toLong() ?: 0

            view_camera.visibility = View.VISIBLE
            view_facilities.visibility = View.GONE
            textView_number_checked_in.text =
                AppData.shared.numberPeopleIn.toString()

            // On return from the questionnaire, the QR access lookup runs again for the stored
            // employee number. The flag is then cleared so this happens once.
            if (AppData.shared.isBackFromQuestionnaire == true) {
                employeeNumber = AppData.shared.employeeNumber
                requestSavedCheckin.employeeNumber = employeeNumber
                requestSavedCheckin.idHeadquarter = SharedPreferencesUtils.getProfileData("facilityId")?.toInt()
                whoCallMe = "getQrAccess"
                scannerViewModel.statusGetQrAccess(false)
                scannerViewModel.getQrAccess(employeeNumber)
                AppData.shared.isBackFromQuestionnaire = false
            }
        } else {
            stopCamera()
            dbUtils.startGetAppContent(BaseApplication.room, SharedPreferencesUtils.getProfileData("language"))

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

        // Saves the chosen facility id and triggers the history fetch. The button is enabled by
        // onClick or by the single-facility auto-select in onFinishedGetFacilities.
        setOnSingleClickListener(button_ok_facility) {
            if (Utilities.isOnline(this)) {
                SharedPreferencesUtils.setProfileData("facilityId", idHeadquarter.toString())
                refreshFacilitiesAccessHistory()
            } else {
                Utilities.showMessageNoInternet(this)
            }
        }

        setOnSingleClickListener(linearLayout_counter_incidents_report) {
        }

        // Sends requestSavedCheckin, already filled by the scan or the typed number, together with
        // the spinner temperature. The action buttons are hidden while the request runs.
        setOnSingleClickListener(button_checkin) {
            if (Utilities.isOnline(this)) {
                button_checkin.visibility = View.GONE
                button_checkout.visibility = View.GONE
                button_questionnaire.visibility = View.GONE
                layout_buttons_in_out.visibility = View.GONE
                line_separator_name_from_buttons.visibility = View.GONE
                whoCallMe = "saveCheckin"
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
                // The check-out temperature is parsed from the spinner text; when it is missing or
                // not a number, 36.00 is sent. For example, "37.2" gives 37.2.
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

        // Opens the guard questionnaire. The action buttons are hidden here, and the QR lookup
        // runs again on return when AppData.shared.isBackFromQuestionnaire is true.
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
            // Scan again: clearing the last token lets the same code be read again. The panel then
            // resets to empty and the camera restarts.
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
        // Facility rows report checkbox taps to this activity's onClick.
        recyclerViewFacilities?.adapter = adapterFacilities
        layoutManagerFacilities = LinearLayoutManager(this)
        recyclerViewFacilities?.layoutManager = layoutManagerFacilities
        adapterFacilities?.notifyDataSetChanged()

        // The people list shares the peopleRegistration list with the history handling, which
        // empties it before refilling. Taps on people rows do nothing.
        adapterPeople = PeopleAdapter(this, peopleRegistration, object : ClickListener { override fun onClick(vista: View, posicion: Int) {} })
        recyclerViewPeople?.adapter = adapterPeople
        layoutManagerPeople = LinearLayoutManager(this)
        recyclerViewPeople?.layoutManager = layoutManagerPeople
        adapterPeople?.notifyDataSetChanged()

        // Four views log out, each through endSession.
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

    // Responses and errors are only handled while the matching status flag is still false;
    // the flag is set to true afterwards so each result is handled once.
    private fun onObserver() {
        // Each request has three observed streams: the status drives the progress dialog, the
        // response goes to its onFinished handler, and the error goes to authOrMessage.
        scannerViewModel.getStatusRequestGetFacilities().observe(this@ScannerActy) { status: Status? ->
            when (status) {
                Status.LOADING -> showProgress()
                Status.ERROR, Status.SUCCESS -> hideProgress()
                else -> {}
            }
        }
        // For example, a click clears the flag and calls getFacilities. When the response arrives,
        // the handler runs and the flag becomes true, so if the LiveData delivers the same value
        // again when the activity is re-created, that value is skipped.
        scannerViewModel.getResponseGetFacilities().observe(this@ScannerActy) { response: RespServiceFacilities? ->
            if (scannerViewModel.statusGetFacilities.value == false) {
                onFinishedGetFacilities(response)
            }
            scannerViewModel.statusGetFacilities(true)
        }
        // An error is acted on only when it has a code or a message. An empty error object still
        // marks the request as handled.
        scannerViewModel.getErrorGetFacilities().observe(this@ScannerActy) { error: ServiceErrorHandler? ->
            if (scannerViewModel.statusGetFacilities.value == false && (error?.code != null || error?.message != null)) {
                authOrMessage(error?.code, error?.message)
            }
            scannerViewModel.statusGetFacilities(true)
        }

        scannerViewModel.getStatusRequestGetFacilitiesAccessHistory().observe(this@ScannerActy)
        { status: Status? ->
                when (status) {
                    Status.LOADING -> showProgress()
                    Status.ERROR, Status.SUCCESS -> hideProgress()
                    else -> {}
                }
        }
        scannerViewModel.getResponseGetFacilitiesAccessHistory().observe(this)
        { response: RespServiceFacilitiesAccessHistory? ->
            if (scannerViewModel.statusGetFacilitiesAccessHistory.value == false) {
                // History processing runs on lifecycleScope, so it is cancelled if the activity is
                // destroyed first.
                lifecycleScope.launch {
                    onFinishedGetFacilitiesAccessHistory(response)
                }
            }
            scannerViewModel.statusGetFacilitiesAccessHistory(true)
        }
        scannerViewModel.getErrorGetFacilitiesAccessHistory().observe(this@ScannerActy) { error: ServiceErrorHandler? ->
            if (scannerViewModel.statusGetFacilitiesAccessHistory.value == false && (error?.code != null || error?.message != null)) {
                authOrMessage(error?.code, error?.message)
            }
            scannerViewModel.statusGetFacilitiesAccessHistory(true)
        }


        scannerViewModel.getStatusRequestGetQrAccess().observe(this@ScannerActy) { status: Status? ->
            when (status) {
                Status.LOADING -> showProgress()
                Status.ERROR, Status.SUCCESS -> hideProgress()
                else -> {}
            }
        }
        scannerViewModel.getResponseGetQrAccess().observe(this@ScannerActy) { response: RespServiceEmployeeQrAccess? ->
            if (scannerViewModel.statusGetQrAccess.value == false) {
                onFinishedGetQrAccess(response)
            }
            scannerViewModel.statusGetQrAccess(true)
        }
        scannerViewModel.getErrorGetQrAccess().observe(this@ScannerActy) { error: ServiceErrorHandler? ->
            if (scannerViewModel.statusGetQrAccess.value == false && (error?.code != null || error?.message != null)) {
                authOrMessage(error?.code, error?.message)
            }
            scannerViewModel.statusGetQrAccess(true)
        }


        scannerViewModel.getStatusRequestGetVisitorDetails().observe(this@ScannerActy) { status: Status? ->
            when (status) {
                Status.LOADING -> showProgress()
                Status.ERROR, Status.SUCCESS -> hideProgress()
                else -> {}
            }
        }
        scannerViewModel.getResponseGetVisitorDetails().observe(this@ScannerActy) { response: RespServiceGetVisitorDetails? ->
            if (scannerViewModel.statusGetVisitorDetails.value == false) {
                onFinishedGetVisitorDetails(response)
            }
            scannerViewModel.statusGetVisitorDetails(true)
        }
        scannerViewModel.getErrorGetVisitorDetails().observe(this@ScannerActy) { error: ServiceErrorHandler? ->
            if (scannerViewModel.statusGetVisitorDetails.value == false && (error?.code != null || error?.message != null)) {
                authOrMessage(error?.code, error?.message)
            }
            scannerViewModel.statusGetVisitorDetails(true)
        }


        scannerViewModel.getStatusRequestGetCheckin().observe(this@ScannerActy) { status: Status? ->
            when (status) {
                Status.LOADING -> showProgress()
                Status.ERROR, Status.SUCCESS -> hideProgress()
                else -> {}
            }
        }
        scannerViewModel.getResponseGetCheckin().observe(this@ScannerActy) { response: RespGetCheckin? ->
            if (scannerViewModel.statusGetCheckin.value == false) {
                onFinishedGetCheckin(response)
            }
            scannerViewModel.statusGetCheckin(true)
        }
        scannerViewModel.getErrorGetCheckin().observe(this@ScannerActy) { error: ServiceErrorHandler? ->
            if (scannerViewModel.statusGetCheckin.value == false && (error?.code != null || error?.message != null)) {
                authOrMessage(error?.code, error?.message)
            }
            scannerViewModel.statusGetCheckin(true)
        }


        scannerViewModel.getStatusRequestSaveCheckin().observe(this@ScannerActy) { status: Status? ->
            when (status) {
                Status.LOADING -> showProgress()
                Status.ERROR, Status.SUCCESS -> hideProgress()
                else -> {}
            }
        }
        scannerViewModel.getResponseSaveCheckin().observe(this@ScannerActy) { response: RespServiceSavedCheckin? ->
            if (scannerViewModel.statusSaveCheckin.value == false) {
                onFinishedSavedCheckin(response)
            }
            scannerViewModel.statusSaveCheckin(true)
        }
        scannerViewModel.getErrorSaveCheckin().observe(this@ScannerActy) { error: ServiceErrorHandler? ->
            if (scannerViewModel.statusSaveCheckin.value == false && (error?.code != null || error?.message != null)) {
                authOrMessage(error?.code, error?.message)
            }
            scannerViewModel.statusSaveCheckin(true)
        }


        scannerViewModel.getStatusRequestSaveCheckout().observe(this@ScannerActy) { status: Status? ->
            when (status) {
                Status.LOADING -> showProgress()
                Status.ERROR, Status.SUCCESS -> hideProgress()
                else -> {}
            }
        }
        scannerViewModel.getResponseSaveCheckout().observe(this@ScannerActy) { response: RespServiceSavedCheckout? ->
            if (scannerViewModel.statusSaveCheckout.value == false) {
                onFinishedSavedCheckout(response)
            }
            scannerViewModel.statusSaveCheckout(true)
        }
        scannerViewModel.getErrorSaveCheckout().observe(this@ScannerActy) { error: ServiceErrorHandler? ->
            if (scannerViewModel.statusSaveCheckout.value == false && (error?.code != null || error?.message != null)) {
                authOrMessage(error?.code, error?.message)
            }
            scannerViewModel.statusSaveCheckout(true)
        }
    }

    /**
     * A check-out counts as done only when data.success is true. A null response, null data or a
     * false success all show the no-active-checkin message. The history refresh follows in every
     * case.
     */
    private fun onFinishedSavedCheckout(response: RespServiceSavedCheckout?) {
        if (response?.data != null && response.data?.success == true) {
            PopUpMessage.showMessage(this, checkoutCompletedSuccessfullyLabel, "green")
        } else {
            PopUpMessage.showMessage(this, errorUserDoesNotHaveAnActiveCheckinLabel, "red")
        }
        refreshFacilitiesAccessHistory()
    }

    /**
     * Turns a check-in result into screen text and pop-ups. The access text starts red and turns
     * green only on success. Known refusal reasons map to content strings; an unknown reason sets
     * only the access-denied text, with no pop-up.
     */
    private fun onFinishedSavedCheckin(response: RespServiceSavedCheckin?) {
        var erroMessage: String? = null
        findViewById<TextView>(R.id.textView_employee_access).setTextColor(ContextCompat.getColor(this, R.color.employee_red))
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
                // For example, with accessDenied "Denied" and a reason text "No seat", the text
                // shown and popped up is "Denied: No seat". A null access-denied label becomes the
                // text null.
                erroMessage = AppData.shared.scannerContent?.accessDenied.toString() + ": " + erroMessage
                findViewById<TextView>(R.id.textView_employee_access).text = erroMessage
                PopUpMessage.showMessage(this, erroMessage, "red")
            }
        }else if(response?.data?.error == null){
            erroMessage = AppData.shared.scannerContent?.accessDenied.toString() + ": " + scannerContent?.visitorNotRegistered
            findViewById<TextView>(R.id.textView_employee_access).text = erroMessage
            PopUpMessage.showMessage(this, erroMessage, "red")
        }else if (response.data.error == false) {
            findViewById<TextView>(R.id.textView_employee_access).setTextColor(ContextCompat.getColor(this, R.color.green_pb))
            var message = AppData.shared.scannerContent?.accessAuthorized.toString()
            // For three tenant ids a doctor-check note is added. The symptom note below applies to
            // every tenant. Each note follows a period and starts on a new line.
            if ((SharedPreferencesUtils.getProfileData("tenantId") == "oxxo" ||  SharedPreferencesUtils.getProfileData("tenantId") == "braravia" || SharedPreferencesUtils.getProfileData("tenantId") == "test") && response.data.needsDoctorCheck == true) {
                message = message + ". \n" + AppData.shared.scannerContent?.userNeedsDoctorCheck.toString()
            }

            if (response.data.needSymptomReminder == true) {
                message = message + ". \n" + AppData.shared.scannerContent?.thisPersonHasPresentedSymptom.toString()
            }

            PopUpMessage.showMessage(this, message, "green")

            findViewById<TextView>(R.id.textView_employee_access).text = message
            findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.GONE
            // checkDate runs before the increment, so on a new day the count is first reset to 0.
            // For example, a stored 4 on the same day is saved as 5 and read back as 5, while the
            // first check-in of a new day saves 1.
            checkDate()
            // Increment the guard's stored count of people inside and reload it
            CryptoUtils.saveIntData(AppData.shared.nameGuardUser!!, AppData.shared.numberPeopleIn + 1)
            AppData.shared.numberPeopleIn = CryptoUtils.getIntData(AppData.shared.nameGuardUser!!)
        }
        // The refresh runs after every check-in result, refusals included.
        refreshFacilitiesAccessHistory()
    }

    /**
     * Handles an employee lookup. It stores the response and the project, fills the screen, copies
     * the id into the check-out request, then shows the data panel, stops the camera and asks for
     * the check-in state. For a null response the panel is still shown: the fields keep their old
     * values and the idEmployee from the previous employee is used.
     */
    private fun onFinishedGetQrAccess(response: RespServiceEmployeeQrAccess?) {
        if (response != null) {
            responseEmployeeQrAccess = response
            project = responseEmployeeQrAccess.data?.project
            projectResponsible = project?.projectResponsible
            fillDataFromResponseEmployeeQrAccess(response)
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
        // The next toggle tap then switches to typed input, matching the keyboard icon set below.
        whocallButton = "Camera"
        findViewById<ImageButton>(R.id.image_scan_or_input).setImageResource(R.drawable.ic_keyboard)
        findViewById<LinearLayout>(R.id.layout_employee_number).visibility = GONE
        stopCamera()
        whoCallMe= "getCheckin"
        scannerViewModel.statusGetCheckin(false)
        // The check-in state returned here decides which action button onFinishedGetCheckin shows.
        scannerViewModel.getCheckin(idEmployee.toString())
    }

    // Fills the screen fields from an employee QR access response: name, locations,
    // seats, the employee id, medical kit items and the project responsible block.
    private fun fillDataFromResponseEmployeeQrAccess(
        responseEmployeeQrAccess: RespServiceEmployeeQrAccess?) {
        // A missing name part shows as the text null; for example, a missing second last name
        // gives "First Last null".
        var name = "${responseEmployeeQrAccess?.data?.firstName} ${responseEmployeeQrAccess?.data?.lastName} ${responseEmployeeQrAccess?.data?.secondLastName}"

        findViewById<TextView>(R.id.textView_name).text = name

        if (SharedPreferencesUtils.getProfileData("tenantId")
            == "oxxo") hideLocation(true)

        // Location fields are filled in this order: scheduled express visit cards, rotation card,
        // hotelling cards, seat card. A later source overwrites an earlier one, and inside a list
        // the last card with a value wins. The text null and empty strings count as missing. For
        // example, a rotation card with gdc A and a seat card with gdc B shows B.
        if (responseEmployeeQrAccess?.data?.scheduledExpressVisitCards != null) {
            // The !! follows the null check above, so the list is present at this point.
            if (responseEmployeeQrAccess.data?.scheduledExpressVisitCards?.size!! > 0)
                responseEmployeeQrAccess.data?.scheduledExpressVisitCards?.forEach {
                    if (it?.gdc != null && it.gdc != "null" && it.gdc != "") {
                        findViewById<TextView>(R.id.textView_gdcLocation).text = it.gdc
                    }
                    if (it?.reason != null && it.reason != "null" && it.reason != "") {
                        findViewById<TextView>(R.id.textView_area).text = it.reason
                    }
                }
        }

        if (responseEmployeeQrAccess?.data?.rotationCard != null) {
            if (responseEmployeeQrAccess.data?.rotationCard?.gdc != null && responseEmployeeQrAccess.data?.rotationCard?.gdc != "null" && responseEmployeeQrAccess.data?.rotationCard?.gdc != "") {
                findViewById<TextView>(R.id.textView_gdcLocation).text = responseEmployeeQrAccess.data?.rotationCard?.gdc
            }
            if (responseEmployeeQrAccess.data?.rotationCard?.cds != null && responseEmployeeQrAccess.data?.rotationCard?.cds != "null" && responseEmployeeQrAccess.data?.rotationCard?.cds != "") {
                findViewById<TextView>(R.id.textView_area).text = responseEmployeeQrAccess.data?.rotationCard?.cds
            }
            if (responseEmployeeQrAccess.data?.rotationCard?.seat != null && responseEmployeeQrAccess.data?.rotationCard?.seat != "null" && responseEmployeeQrAccess.data?.rotationCard?.seat != "") {
                findViewById<TextView>(R.id.textView_work_station).text = responseEmployeeQrAccess.data?.rotationCard?.seat
            }
        }

        if (responseEmployeeQrAccess?.data?.hotellingCards != null) {
            if (responseEmployeeQrAccess.data?.hotellingCards!!.isNotEmpty()) {
                responseEmployeeQrAccess.data?.hotellingCards!!.forEach {
                    if (it.gdc != null && it.gdc != "null" && it.gdc != "") {
                        findViewById<TextView>(R.id.textView_gdcLocation).text = it.gdc
                    }
                    if (it.cds != null && it.cds != "null" && it.cds != "") {
                        findViewById<TextView>(R.id.textView_area).text = it.cds
                    }
                    if (it.seat != null && it.seat != "null" && it.seat != "") {
                        findViewById<TextView>(R.id.textView_work_station).text = it.seat
                    }
                }
            }
        }

        if (responseEmployeeQrAccess?.data?.seatCard != null) {
            if (responseEmployeeQrAccess.data?.seatCard?.gdc != null && responseEmployeeQrAccess.data?.seatCard?.gdc != "null" && responseEmployeeQrAccess.data?.seatCard?.gdc != "") {
                findViewById<TextView>(R.id.textView_gdcLocation).text = responseEmployeeQrAccess.data?.seatCard?.gdc
            }
            if (responseEmployeeQrAccess.data?.seatCard?.cds != null && responseEmployeeQrAccess.data?.seatCard?.cds != "null" && responseEmployeeQrAccess.data?.seatCard?.cds != "") {
                findViewById<TextView>(R.id.textView_area).text = responseEmployeeQrAccess.data?.seatCard?.cds
            }
            if (responseEmployeeQrAccess.data?.seatCard?.seat != null && responseEmployeeQrAccess.data?.seatCard?.seat != "null" && responseEmployeeQrAccess.data?.seatCard?.seat != "") {
                findViewById<TextView>(R.id.textView_work_station).text = responseEmployeeQrAccess.data?.seatCard?.seat
            }
        }

        // idEmployee is overwritten even with null, so a response without an id sends the text
        // null to getCheckin.
        idEmployee = responseEmployeeQrAccess?.data?.idEmployee

        // The medical kit row is shown when any safety attachment exists. The mask count text is
        // set only from a MOUTH_COVER item with a total, and the last such item wins. If there is
        // none, the row keeps its current text.
        val safetyAttachments = responseEmployeeQrAccess?.data?.safetyAttachments
        if (safetyAttachments != null && safetyAttachments.isNotEmpty()){
            showLastMedicalKit()

            safetyAttachments.forEach {
                if (it.item == "MOUTH_COVER" && it.totalGiven != null) {
                    masks = it.totalGiven
                    findViewById<TextView>(R.id.textView_items_medical_kits).text = "${scannerContent?.lastMedicalKit} ${"($masks)"}"
                }
            }
        }else{
            hideLastMedicalKit()
        }

        // The responsible block appears only for the "braravia" tenant with a project set; every
        // other case hides both the separator and the block.
        if(SharedPreferencesUtils.getProfileData("tenantId") == "braravia")
            if(project!=null){
                findViewById<ImageView>(R.id.imageView_line_separator_responsible).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linearLayout_responsible).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textView_project).text = project?.projectName
                findViewById<TextView>(R.id.textView_project_responsible).text = "${projectResponsible?.firstName} ${projectResponsible?.lastName} ${projectResponsible?.secondLastName}"
                findViewById<TextView>(R.id.textView_project_responsible_phone).text = projectResponsible?.phone
                findViewById<TextView>(R.id.textView_project_responsible_mail).text = projectResponsible?.email
            }else{
                findViewById<ImageView>(R.id.imageView_line_separator_responsible).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linearLayout_responsible).visibility = View.GONE
            }
        else{
            findViewById<ImageView>(R.id.imageView_line_separator_responsible).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linearLayout_responsible).visibility = View.GONE
        }
    }

    private fun hideLastMedicalKit() {
        val layoutMedicalKit = findViewById<LinearLayout>(R.id.layout_medical_kit)
        layoutMedicalKit.visibility = View.GONE
    }

    private fun showLastMedicalKit() {
        val layoutMedicalKit = findViewById<LinearLayout>(R.id.layout_medical_kit)
        layoutMedicalKit.visibility = View.VISIBLE
    }



    /**
     * Chooses the action buttons from the check-in state. With no quiz needed: hasCheckIn true
     * shows only check-out, false shows only check-in, and null hides all three. A needed quiz
     * shows only the questionnaire, whatever hasCheckIn is. It also records the email and the quiz
     * key in AppData.
     */
    private fun onFinishedGetCheckin(response: RespGetCheckin?) {
        val needsToAnswerQuiz = response?.data?.needsToAnswerQuiz
        if (needsToAnswerQuiz != null) {
            this.needsToAnswerQuiz = needsToAnswerQuiz
        }

        val email = response?.data?.email
        // The text null and empty strings are ignored, which keeps the previous email.
        if (email != null && email != "null" && email != "") {
            this.email = email
            AppData.shared.email = email
        }

        val cmsQuizKey = response?.data?.cmsQuizKey
        if (cmsQuizKey != null) {
            this.cmsQuizKey = cmsQuizKey
            AppData.shared.cmsQuizKey = this.cmsQuizKey
        } else {
            // When the response has no key, the shared quiz key becomes 1, while the field keeps
            // its earlier value.
            AppData.shared.cmsQuizKey = 1
        }

        val hasCheckIn = response?.data?.hasCheckIn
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
        // The device language decides, not the stored one: es, fr and pt are kept as they are, and
        // any other language becomes en.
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
        refreshFacilitiesAccessHistory()
    }

    /**
     * Shows a visitor's details in the employee fields: the headquarter description as location,
     * the access place as area, the organization as work station and the visit purpose as working
     * time. Check-in is the only action offered. When details are missing, the panel is left
     * unchanged, but the camera still stops.
     */
    private fun onFinishedGetVisitorDetails(response: RespServiceGetVisitorDetails?) {
        val minimalVisitor = response?.visitorDetails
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
            if (SharedPreferencesUtils.getProfileData("tenantId") == "oxxo") {
                //Disable GDC Location
                hideLocation(true)
            }

            findViewById<TextView>(R.id.textView_gdcLocation).text = minimalVisitor?.headquarter?.descHeadquarter
            findViewById<TextView>(R.id.textView_area).text = minimalVisitor?.accessPlace
            findViewById<TextView>(R.id.textView_work_station).text = minimalVisitor?.organization
            findViewById<TextView>(R.id.textView_working_time).text = minimalVisitor?.visitPurpose
            // masks is not updated here, so this shows the count from the last employee response.
            findViewById<TextView>(R.id.textView_items_medical_kits).text = "${scannerContent?.lastMedicalKit} ($masks)"
            findViewById<CardView>(R.id.layout_camera).visibility = View.GONE
            findViewById<ImageButton>(R.id.image_change_camera).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_button_scan).visibility = View.VISIBLE
        }

        stopCamera()

    }

    /**
     * Handles a history response. It switches to the camera view, empties peopleRegistration, then
     * starts two blocks on the IO dispatcher that receive the activity and the response. launch
     * returns at once, so hideProgress and the lines after it run without waiting for those
     * blocks.
     */
    internal fun onFinishedGetFacilitiesAccessHistory(response: RespServiceFacilitiesAccessHistory?){
        showProgress()
        findViewById<LinearLayout>(R.id.view_camera).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.view_facilities).visibility = View.GONE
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
        // From here on, refreshFacilitiesAccessHistory no longer requests the history again.
        isFirstTime = false
        if (AppData.shared.isBackFromQuestionnaire == true) {
            employeeNumber = AppData.shared.employeeNumber
            requestSavedCheckin.employeeNumber = employeeNumber
            val facilityId: Int? = SharedPreferencesUtils.getProfileData("facilityId")?.toInt()
            requestSavedCheckin.idHeadquarter = facilityId
            whoCallMe = "getQrAccess"
            scannerViewModel.statusGetQrAccess(false)
            scannerViewModel.getQrAccess(employeeNumber)
            AppData.shared.isBackFromQuestionnaire = false
        }

    }

    /**
     * Adds one row per facility whose description is present and is not the text null or empty.
     * The list is appended to, not cleared. When the response holds exactly one facility, the
     * first adapter row is selected, the OK button is enabled and the id is stored as facilityId.
     */
    private fun onFinishedGetFacilities(response: RespServiceFacilities?) {
        val facilitiesResponse = response?.data
        if (facilitiesResponse != null && facilitiesResponse.isNotEmpty()) {
            var facilitiesSizeDefault = facilitiesResponse.size
            for (item in facilitiesResponse) {
                if (item.descHeadquarter != null && item.descHeadquarter != "null" && item.descHeadquarter != "") {
                    val facility: Row?
                    val boolFacility: Boolean = false
                    val idFacilityX: Long = item.idHeadquarter
                    facility = Row(description = item.descHeadquarter, selected = boolFacility, id = idFacilityX)
                    facilities.add(facility)
                }
            }
            adapterFacilities?.notifyDataSetChanged()
            if(facilitiesSizeDefault == 1){
                var boolFacility= true
                var idFacilityX: Long = adapterFacilities?.items?.get(0)?.id!!
                idHeadquarter = idFacilityX
                findViewById<Button>(R.id.button_ok_facility).isEnabled = true
                findViewById<Button>(R.id.button_ok_facility).isClickable = true
                findViewById<Button>(R.id.button_ok_facility).setBackgroundResource(R.drawable.btn_burple)
                adapterFacilities?.items?.get(0)?.selected = boolFacility
                adapterFacilities?.notifyDataSetChanged()
                SharedPreferencesUtils.setProfileData("facilityId", idHeadquarter.toString())
                findViewById<TextView>(R.id.textView_number_checked_in).text = numberRegisters.toString()
            }
        }


    }

    /**
     * When online, a 401 code or the expired-token message shows progress and logs in again
     * through Cognito with the stored credentials, using this activity as callback; onOkGuard then
     * repeats the request named by whoCallMe. Any other error shows the try-again pop-up. When
     * offline, it shows the no-internet message and resets the scan panel.
     */
    private fun authOrMessage(code: Int?, message: String?) {
        val connected: Boolean = Utilities.isOnline(this)
        if (connected == true) {
            if (code == 401 || message == "The incoming token has expired") {
                progressUtils.showProgress()
                 val authentication:Cognito = Cognito(this)
                authentication.userLogin(CryptoUtils.getData("username"), CryptoUtils.getData("password"), this)
            } else {
                if (code in 300..599) {
                    PopUpMessage.showMessage(this, tryAgainCommonLabel, "red")
                } else {
                    PopUpMessage.showMessage(this, tryAgainCommonLabel, "red")
                }
            }
        } else{
            Utilities.showMessageNoInternet(this)
            setNoInternetConnected()
        }
        // For requests tied to a scan, the scan-again controls are shown at the end, whichever
        // branch ran above.
        if (whoCallMe == "saveCheckin" || whoCallMe == "getQrAccess" || whoCallMe == "saveCheckout" || whoCallMe == "getCheckin") {
            findViewById<ImageView>(R.id.image_button_scan).visibility = View.VISIBLE
            findViewById<Button>(R.id.button_scan_again).visibility = View.VISIBLE
        }
    }

    /**
     * The spinner position indexes temperatures directly; for example, position 60 stores 36.0.
     * The id check limits this to the temperature spinner.
     */
    override fun onItemSelected(arg0: AdapterView<*>, arg1: View?, position: Int, id: Long) {
        if (position >= 0 && arg0.id == R.id.spinner_temperatures) {
            temperature = temperatures[position]
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * Acts only after a QR lookup or a history request. It shows the scan-again controls, hides
     * the action buttons, the camera and the scanned data, shows the empty panel and stops the
     * camera.
     */
    private fun setNoInternetConnected() {
        if (whoCallMe == "getQrAccess" || whoCallMe == "getFacilitiesAccessHistory") {

            findViewById<ImageView>(R.id.image_button_scan).visibility = View.VISIBLE// ScanWords
            findViewById<Button>(R.id.button_scan_again).visibility = View.VISIBLE // ScanButton

            //hiding buttonIn, buttonOut and questionButton
            findViewById<LinearLayout>(R.id.button_checkin).visibility = View.GONE
            findViewById<LinearLayout>(R.id.button_checkout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.button_questionnaire).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_buttons_in_out).visibility = View.GONE
            findViewById<ImageView>(R.id.line_separator_name_from_buttons).visibility =
                View.GONE

            findViewById<CardView>(R.id.layout_camera).visibility = View.GONE // LayoutCamera
            findViewById<ImageButton>(R.id.image_change_camera).visibility =
                View.GONE // Image change Camera

            findViewById<LinearLayout>(R.id.layout_button_scan).visibility =
                View.VISIBLE // LayoutScanAndReady
            findViewById<LinearLayout>(R.id.layout_data_scanned).visibility =
                View.GONE // DataLayout
            findViewById<LinearLayout>(R.id.layout_no_data_scanned).visibility =
                View.VISIBLE // LayoutNoDataScanned

            stopCamera()
        }
    }

    /**
     * Lets callers pass the view first; the call is forwarded to the shared single-click
     * extension.
     */
    private fun setOnSingleClickListener(view: View, l: (View) -> Unit) = view.setOnSingleClickListener(l)

    /**
     * Looks up a scanned code: a visitor's details or an employee's QR access.
     */
    internal fun showDetectionOnMain(detection: String) {
        // isVisitor is the value left by the last parsed barcode. Each path sets whoCallMe and
        // clears its status flag before the request, like the other requests.
        if (isVisitor == true) {
            whoCallMe = "getVisitorDetails"
            scannerViewModel.statusGetVisitorDetails(false)
            scannerViewModel.getVisitorDetails(detection)
        } else {
            whoCallMe = "getQrAccess"
            scannerViewModel.statusGetQrAccess(false)
            scannerViewModel.getQrAccess(detection)
        }
    }

    /**
     * Progress is shown before closeSession runs and the login screen opens.
     */
    private fun endSession() {
        val loginActivity = Intent(this, LoginActy::class.java)
        showProgress()
        closeSession(this)
        goToActivity(loginActivity)
    }

    /**
     * Sets whoCallMe so that a token failure is treated as a history refresh. It requests the
     * history only while isFirstTime is true, and it always updates the counter text from
     * AppData.shared.numberPeopleIn.
     */
    private fun refreshFacilitiesAccessHistory() {
        whoCallMe = "getFacilitiesAccessHistory"
        if (isFirstTime) {
            scannerViewModel.statusGetFacilitiesAccessHistory(false)
            scannerViewModel.getFacilitiesAccessHistory(today, idHeadquarter, fetchRecords)
        }
        findViewById<TextView>(R.id.textView_number_checked_in).text =
            AppData.shared.numberPeopleIn.toString()
    }

    /**
     * Starts the preview on the surface when camera permission is granted. Without permission, it
     * asks again only if the system says a rationale should be shown, and then returns. An
     * IOException from start is logged when it has a message.
     */
    fun startCamera() {
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
            ) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    myPermissionsRequestCamera
                )
                return
            }
            cameraSource.start(surfaceView.holder)
        } catch (ie: Exception) {
            if (ie is IOException) {
                ie.message?.let { Log.e("CAMERA SOURCE", it) }
            } else if ((ie as Any) is OutOfMemoryError) {
                PopUpMessage.showMessage(this, outOfMemoryLabel, "red")
            } else {
                throw ie
            }
        }
    }

    /**
     * Only IOException is caught, and it is logged when it has a message.
     */
    private fun stopCamera() {
        try {
            cameraSource.stop()
        } catch (ie: IOException) {
            ie.message?.let { Log.e("CAMERA SOURCE", it) }
        }
    }

    override fun onPermissionCheckDenied(permissionID: Int) {
        PopUpMessage.showMessage(this, pleaseTurnOnThisPermissionLabel, "black")
    }

    override fun onPermissionCheckGranted(permissionID: Int) {
        PopUpMessage.showMessage(this, pleaseTurnOnThisPermissionLabel, "yellow")
    }

    /**
     * Makes the facility list single-choice. Tapping an unselected row stores its id in
     * idHeadquarter and enables OK. Tapping the selected row sets idHeadquarter to 0 and disables
     * OK. All rows are then cleared, and only the tapped row takes the new state. A row whose
     * selected value is null is treated like a selected row.
     */
    override fun onClick(vista: View, posicion: Int) {
        val faciltyChecked =
            if (adapterFacilities?.items?.get(posicion)?.selected == !true) {
                idHeadquarter = adapterFacilities?.items?.get(posicion)?.id!!
                findViewById<Button>(R.id.button_ok_facility).isEnabled = true
                findViewById<Button>(R.id.button_ok_facility).isClickable = true
                findViewById<Button>(R.id.button_ok_facility).setBackgroundResource(R.drawable.btn_burple)
                true
            } else {
                idHeadquarter = 0
                findViewById<Button>(R.id.button_ok_facility).isEnabled = false
                findViewById<Button>(R.id.button_ok_facility).isClickable = false
                findViewById<Button>(R.id.button_ok_facility).setBackgroundResource(R.drawable.btn_burple_disabled)
                false
            }

        adapterFacilities?.items?.forEach { it.selected = false }
        adapterFacilities?.items?.get(posicion)?.selected = faciltyChecked
        adapterFacilities?.notifyDataSetChanged()
    }

    private fun hideLocation(hide: Boolean) {
        if (hide)
            findViewById<LinearLayout>(R.id.linearLayout_location).visibility = View.GONE
        else
            findViewById<LinearLayout>(R.id.linearLayout_location).visibility = View.VISIBLE
    }

    private fun showProgress() {
        progressUtils.showProgress()
    }

    private fun hideProgress() {
        progressUtils.dismissProgress()
    }

    /**
     * The front camera asks for a 720x1280 preview and the back camera for 1080x1920; both use
     * autofocus and feed barcodeDetector. This must run after barcodeDetector is built.
     */
    private fun createCameraSource() {
        cameraSource = if (isFrontCameraSelected) {
            CameraSource.Builder(this, barcodeDetector)
                .setRequestedPreviewSize(720, 1280)
                .setAutoFocusEnabled(true)
                .setFacing(CameraSource.CAMERA_FACING_FRONT)
                .build()
        } else {
            CameraSource.Builder(this, barcodeDetector)
                .setRequestedPreviewSize(1080, 1920)
                .setAutoFocusEnabled(true)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .build()
        }
    }

    /**
     * Builds a detector for all barcode formats, a camera source for the current facing, a surface
     * callback that starts and stops the preview, and the processor that reacts to codes. onResume
     * and changeCamera run it again; each run replaces the detector and the source and adds one
     * more surface callback.
     */
    private fun initialiseDetectorsAndSources() {

        barcodeDetector = BarcodeDetector.Builder(this)
            .setBarcodeFormats(Barcode.ALL_FORMATS)
            .build()

        createCameraSource()

        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            @SuppressLint("MissingPermission")
            override fun surfaceCreated(holder: SurfaceHolder) {
                try {

                    // With permission, the preview starts as soon as the surface exists. Without
                    // it, permission is requested and the preview waits for a later startCamera.
                    if (ActivityCompat.checkSelfPermission(
                            this@ScannerActy, Manifest.permission.CAMERA
                        )
                        == PackageManager.PERMISSION_GRANTED
                    ) {
                        cameraSource.start(surfaceView.holder)
                    } else {
                        ActivityCompat.requestPermissions(
                            this@ScannerActy,
                            arrayOf(Manifest.permission.CAMERA),
                            myPermissionsRequestCamera
                        )
                    }

                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
            override fun surfaceDestroyed(holder: SurfaceHolder) {
                cameraSource.stop()
            }
        })

        barcodeDetector.setProcessor(object : Detector.Processor<Barcode> {
            override fun release() {}

            // Runs for each processed frame. It uses only the first detected code, and only when
            // its value differs from tokenanterior. The value must be JSON matching BarcodeDecode.
            // Text that is not JSON is ignored, but tokenanterior already holds it, so the same
            // code is not parsed again until it is cleared.
            override fun receiveDetections(detections: Detector.Detections<Barcode>) {

                val barcodes: SparseArray<Barcode> = detections.detectedItems

                if (barcodes.size() > 0) {

                    var gson = Gson()

                    // toString turns a missing display value into the text null.
                    token = barcodes.valueAt(0)?.displayValue.toString()
                    if (token != tokenanterior) {
                        tokenanterior = token
                        val barcodeDetected = try {
                            gson.fromJson(
                                barcodes.valueAt(0)?.displayValue,
                                BarcodeDecode::class.java
                            )
                        } catch (e: JsonParseException) {
                            null
                        } ?: return
                        // The facility id is read again from storage on every scan.
                        requestSavedCheckin.idHeadquarter =
                            SharedPreferencesUtils.getProfileData("facilityId")
                                ?.toInt()

                        // Employee code: fills the check-in request as an employee and passes the
                        // activity to saveCheckin on scope, whose dispatcher is Main.
                        if (barcodeDetected.employeeNumber != null) {
                            isScanned = true
                            isVisitor = false
                            requestSavedCheckin.employeeNumber =
                                barcodeDetected.employeeNumber
                            requestSavedCheckin.idVisitor = null
                            employeeNumber = barcodeDetected.employeeNumber
                            AppData.shared.employeeNumber = employeeNumber
                            scope.launch {
                                saveCheckin(this@ScannerActy) }
                        } else if (barcodeDetected.idVisitor != null) {
                            isScanned = true
                            whoCallMe = ""
                            idVisitor = barcodeDetected.idVisitor.toString()
                            requestSaveCheckout.idEmployee = barcodeDetected.idVisitor
                            requestSavedCheckin.idVisitor = barcodeDetected.idVisitor
                            requestSavedCheckin.employeeNumber = null
                            isVisitor = true
                            idVisitor?.let {
                                scope.launch { saveVisitor(this@ScannerActy, it) }
                            }
                        } else {
                            // The code parsed but has neither id. The view changes are posted with
                            // runOnUiThread: the panel shows no data with the scan controls, and
                            // the camera stops.
                            isScanned = true
                            runOnUiThread {
                            findViewById<LinearLayout>(R.id.layout_no_data_scanned).visibility =
                                View.VISIBLE // LayoutNoDataScanned

                            findViewById<ImageView>(R.id.image_button_scan).visibility =
                                View.VISIBLE // ScanWords
                            findViewById<Button>(R.id.button_scan_again).visibility =
                                View.VISIBLE // ScanButton

                            //hiding buttonIn, buttonOut and questionButton
                            findViewById<LinearLayout>(R.id.button_checkin).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.button_checkout).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.button_questionnaire).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.layout_buttons_in_out).visibility =
                                View.GONE
                            findViewById<ImageView>(R.id.line_separator_name_from_buttons).visibility =
                                View.GONE

                            findViewById<LinearLayout>(R.id.layout_data_scanned).visibility =
                                View.GONE // DataLayout

                            onResponseMessage(301)
                            // Waits, then resets the screen and restarts the camera for a new scan
                            lifecycleScope.launch {
                                // 20000 ms is 20 seconds. The block runs on lifecycleScope, so it
                                // is dropped if the activity is destroyed first.
                                delay(20000)
                                onResponseMessage(301)
                                tokenanterior = ""
                                findViewById<CardView>(R.id.layout_camera).visibility =
                                    View.VISIBLE // LayoutCamera
                                findViewById<ImageButton>(R.id.image_change_camera).visibility =
                                    View.VISIBLE // Image change Camera

                                findViewById<LinearLayout>(R.id.layout_button_scan).visibility =
                                    View.GONE // LayoutScanAndReady
                                findViewById<LinearLayout>(R.id.layout_no_data_scanned).visibility =
                                    View.GONE // LayoutNoDataScanned
                                findViewById<TextView>(R.id.textView_scan_temperature).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.layout_data_scanned).visibility =
                                    View.GONE // DataLayout
                                findViewById<TextView>(R.id.textView_scan_first_name).visibility =
                                    View.GONE
                                findViewById<TextView>(R.id.textView_scan_name).visibility =
                                    View.GONE
                                findViewById<ImageView>(R.id.line_separator_name_from_buttons).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.layout_buttons_in_out).visibility =
                                    View.GONE

                                findViewById<LinearLayout>(R.id.button_checkin).visibility =
                                    View.GONE // ButtonIn

                                findViewById<LinearLayout>(R.id.button_checkout).visibility =
                                    View.GONE // ButtonOut

                                findViewById<LinearLayout>(R.id.button_questionnaire).visibility =
                                    View.GONE

                                findViewById<ImageView>(R.id.button_filter).visibility =
                                    View.GONE

                                findViewById<ImageView>(R.id.image_button_check_checked_in).visibility =
                                    View.GONE

                                findViewById<ImageView>(R.id.image_button_close).visibility =
                                    View.GONE // ButtonClose

                                findViewById<ContentLoadingProgressBar>(R.id.progressBar_scan_activity).visibility =
                                    View.GONE

                                findViewById<LinearLayout>(R.id.linearLayout_location).visibility =
                                    View.GONE // LinearLayoutLocation

                                startCamera()
                            }
                            findViewById<CardView>(R.id.layout_camera).visibility =
                                View.GONE // LayoutCamera
                            findViewById<ImageButton>(R.id.image_change_camera).visibility =
                                View.GONE // Image change Camera

                            findViewById<LinearLayout>(R.id.layout_button_scan).visibility =
                                View.VISIBLE // LayoutScanAndReady
                            stopCamera()
                            }
                        }
                        // The array is cleared only for a new token; the early return for
                        // unparseable text skips this step.
                        barcodes.clear()
                    }
                }
            }
        })
    }

    /**
     * The current source is released before the rebuild so the old camera is freed; the new source
     * uses the toggled facing.
     */
    private fun changeCamera() {
        cameraSource.release()
        initialiseDetectorsAndSources()
    }

    // Resets the guard's people counter when a new day has started, otherwise restores it
    private fun checkDate() {
        // Cuts the current time down to a day by formatting and then parsing yyyy-MM-dd, so after
        // compares whole days. With no saved date, today is stored and the count is left as it is.
        // A saved date earlier than today triggers the reset and stores today. The same day, or a
        // saved date later than today, reads the stored count back.
        val format = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(format, Locale.getDefault())
        val instant = Date()
        val currentDate = sdf.format(instant)
        val dateCurrent: Date
        dateCurrent = sdf.parse(currentDate)!!

        if (SharedPreferencesUtils.getDateSaved("dateSaved").isNullOrEmpty()) {
            SharedPreferencesUtils.setDateSaved("dateSaved", currentDate)
        } else {
            val dateSaved = sdf.parse(SharedPreferencesUtils.getDateSaved("dateSaved").toString())
            if (dateCurrent.after(dateSaved)) {
                CryptoUtils.saveIntData(AppData.shared.nameGuardUser!!, 0)
                AppData.shared.numberPeopleIn = 0
                SharedPreferencesUtils.setDateSaved("dateSaved", currentDate)
            } else {
                AppData.shared.numberPeopleIn = CryptoUtils.getIntData(AppData.shared.nameGuardUser!!)
            }
        }
    }

    /**
     * Applies content texts to views and label fields. The type must match the object's class,
     * because each branch casts and a mismatch throws. It changes views directly, so it must run
     * on the main thread after setContentView.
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

                // toString on null content or a null field gives the text null, which then appears
                // in pop-ups.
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
                findViewById<TextView>(R.id.textView_closeSession)?.text = appContent?.closeSessionTitleLabel
                findViewById<TextView>(R.id.toolbar_title)?.text = appContent?.qrReader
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
                if (commonContent?.tryAgainCommonLabel != null) {
                    tryAgainCommonLabel = commonContent?.pleaseTryAgainLabel.toString()
                }
                if (commonContent?.fillAllFieldsLabel != null) {
                    fillAllFieldsLabel = commonContent?.pleaseFillInTheFields.toString()
                }
            }
        }
    }

    /**
     * Closes the drawer on every selection. Only the incidents entry opens a screen, and every
     * item is reported as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)

        when (item.itemId) {
            R.id.incidentsReportActivity -> goToActivity(Intent(this, IncidentReportActy::class.java))
        }
        return true
    }

    /**
     * Back presses are ignored here, because super is not called.
     */
    override fun onBackPressed() {
        return
    }

    /**
     * Releasing the source on pause frees the camera and the detector; onResume builds new ones.
     */
    override fun onPause() {
        super.onPause()
        cameraSource.release()
    }

    override fun onResume() {
        super.onResume()

        initialiseDetectorsAndSources()
    }

    /**
     * The non-guard login callbacks do nothing on this screen; the guard variants below handle the
     * re-login that authOrMessage starts.
     */
    override fun onOk(
        response: Any,
        token: String,
        tenantId: String
    ) {
    }

    /**
     * Hides the progress dialog that authOrMessage showed before the re-login.
     */
    override fun onCancel(response: Any?) {
        hideProgress()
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
        // The token is stored in TokenManager before any retry is sent. A history request is not
        // retried; only the counter text and the progress change. An empty whoCallMe, as after a
        // visitor scan, retries nothing.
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
                hideProgress()
            }
        }
    }

    override fun onPasswordChangedGuard(
        response: Boolean?,
        token: String,
        tenantId: String
    ) {
        // Uses the same retry table as onOkGuard. It is reached after a guard password change
        // instead of a plain login.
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
                hideProgress()
            }
        }
    }
}
