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
import com.braravia.resilient.digital.R

class ScannerActy : BaseActivity(),
	PermissionUtils.PermissionCheckCallback,
	AdapterView.OnItemSelectedListener,
	CognitoCallback,
	NavigationView.OnNavigationItemSelectedListener, ClickListener {

	/**
	 * The back camera is used unless this flag is set.
	 */
	private var isFrontCameraSelected = false
	private var isTablet: Boolean = false
	private var spinnerTemperature: Spinner? = null
	private var isVisitor: Boolean? = null
	private var idVisitor: String? = null
	internal var peopleInFacility: Int = 0
	private var project: Project? = null
	private var projectResponsible: ProjectResponsible? = null
	private var email: String? = null
	private var isPortrait: Int = 0
	private var needsToAnswerQuiz: Boolean? = null
	private var cmsQuizKey: Int? = null
	private var layoutManagerFacilities: RecyclerView.LayoutManager? = null
	internal var adapterPeople: PeopleAdapter? = null
	private var adapterFacilities: CheckBoxViewCellAdtr? = null
	lateinit var context: Context
	private var barcodeDetector: BarcodeDetector? = null
	private var cameraSource: CameraSource? = null
	private var layoutManagerPeople: RecyclerView.LayoutManager? = null
	private lateinit var surfaceView: SurfaceView
	/**
	 * Request code passed with the camera permission request. It is matched again when the
	 * permission result arrives.
	 */
	private val myPermissionsRequestCamera = 1
	private var token = ""
	internal var tokenanterior = ""
	private val requestSavedCheckin: RequestSaveCheckin = RequestSaveCheckin()
	private val requestSaveCheckout: RequestSaveCheckout = RequestSaveCheckout()
	/**
	 * Nullable, but it starts at 0 rather than null.
	 */
	private var idEmployee: Long? = 0

	private var numberRegisters = 0
	private var today = ""
	/**
	 * Defaults to headquarter 1 until another value is assigned.
	 */
	private var idHeadquarter = 1L
	internal var peopleRegistration: List<PeopleRegistration> = ArrayList()
	private var facilities: List<Row> = ArrayList()
	private var temperatures = arrayOf<String>()
	internal var whoCallMe: String? = null
	internal var employeeNumber: String? = null
	private var employeeNumberWrotten: String? = null
	private var masks = 0
	internal var isFirstTime = true
	private var whocallButton = "Camera"
	private var itemScanner: MenuItem? = null
	private var itemIncidentsReport: MenuItem? = null
	private var isScanned = true
	private var recyclerViewFacilities: RecyclerView? = null
	private var recyclerViewPeople: RecyclerView? = null
	private var responseEmployeeQrAccess: RespServiceEmployeeQrAccess? = null

	private var tryAgainCommonLabel: String = ""
	private var outOfMemoryLabel: String = ""
	private var pleaseTurnOnThisPermissionLabel: String = ""
	private var fillAllFieldsLabel: String = ""
	private var checkoutCompletedSuccessfullyLabel: String = ""
	private var errorUserDoesNotHaveAnActiveCheckinLabel: String = ""
	private var notExistsUserLabel: String = ""

	private var fetchRecords = "records"
	private var commonContent: CommonContent? = null
	private var appContent: AppContent? = null
	private var scannerContent: ScannerContent? = null
	lateinit var progressUtils: ProgressUtils
	private var temperature: String? = null

	/**
	 * Cancelling parentJob cancels every coroutine started through scope, including pending
	 * setStringContent calls from the database callback.
	 */
	private val parentJob = Job()
	/**
	 * The getter builds a new context each call, but scope reads it only once, so every coroutine
	 * launched from scope runs on IO threads and is a child of parentJob.
	 */
	private val coroutineContext: CoroutineContext get() = parentJob + Dispatchers.IO
	private val scope = CoroutineScope(coroutineContext)
	/**
	 * NewInstanceFactory creates ScannerViewModel through its no-argument constructor.
	 */
	internal val scannerViewModel: ScannerViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// This holds the application context, not the activity, so it is not tied to this screen's
		// lifecycle.
		context = applicationContext
		setContentView(R.layout.activity_scanner_s)
		surfaceView = findViewById(R.id.surface_view)
		itemScanner = findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.scannerActivity)
		recyclerViewFacilities = findViewById(R.id.recyclerView_facilities)
		recyclerViewPeople = findViewById(R.id.recyclerView_checked_in)
		val drawerLayout: View = findViewById(com.braravia.resilient.digital.debug.R.id.drawer_layout)
		drawerLayout.findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)
		// The keys "commonContent", "appContent" and "scannerContent" must match those written in
		// onFinishedGetContent, or the cache is never hit.
		AppData.shared.commonContent = SharedPreferencesUtils.getCommonContent("commonContent")
		AppData.shared.appContent = SharedPreferencesUtils.getAppContent("appContent")
		AppData.shared.scannerContent = SharedPreferencesUtils.getScannerContent("scannerContent")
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

		// Cached content is applied at once. When it is missing, a database load is started and
		// the result comes back through dbUtils.onFinishedGetContent with the "app" tag.
		if (AppData.shared.appContent == null) {
			dbUtils.startGetAppContent(
				BaseApplication.room,
				SharedPreferencesUtils.getProfileData("language")
			)
		} else {
			AppData.shared.appContent?.let { setStringContent("app", it) }
		}
		// Same pattern as app content, with the "common" tag.
		if (AppData.shared.commonContent == null) {
			dbUtils.startGetCommonContent(
				BaseApplication.room,
				SharedPreferencesUtils.getProfileData("language")
			)
		} else {
			AppData.shared.commonContent?.let { setStringContent("common", it) }
		}
		// Same pattern as app content, with the "scanner" tag. All three loads use the language
		// stored in the profile data.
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
		initViews()
	}

	/////////////////////////////////Database helper////////////////////////
	val dbUtils: DatabaseUtils.LanguageListener = object :
		DatabaseUtils.LanguageListener {
		// Insert results are not used on this screen.
		override fun onFinishedinsertContent(flag: Boolean) {

		}

		// The finished tag decides the content type. A null content or an unknown tag is ignored.
		// The cast throws if the tag does not match the object's real type.
		override fun onFinishedGetContent(content: Any?, finished: String?) {
			when (finished) {

				"app" -> {
					if (content != null) {
						appContent = content as AppContent
						AppData.shared.appContent = appContent
						val gson = Gson()
						val json = gson.toJson(appContent)
						// This JSON is saved under the same key that onCreate reads back, so the
						// next launch uses the cached copy instead of querying the database.
						SharedPreferencesUtils.setProfileData("appContent", json)
						// This runs on a Dispatchers.IO thread, unlike the cached path in
						// onCreate, which calls setStringContent directly on the thread running
						// onCreate.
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


}
