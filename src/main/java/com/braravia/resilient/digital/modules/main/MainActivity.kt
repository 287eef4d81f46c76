/*
 * Hosts the signed-in main screen: a navigation drawer whose header shows the employee's name and
 * photo, and whose menu entries open destinations in the fragment container's navigation graph.
 * onCreate inflates the layout, wires the toolbar and drawer listener, and stops the check-out
 * reminder service when asked to. It then calls initViews and schedules the reminder as a job.
 * initViews requests four kinds of localized content from the database through the dbUtils
 * listener; when the "app" content arrives, the listener retitles the menu items and footer texts.
 * Menu visibility is decided in three passes: questionnaire type, then per-employee app services,
 * then a final hide of the configuration entry.
 */
package com.braravia.resilient.digital.modules.main

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import com.bumptech.glide.Glide
import com.google.android.material.navigation.NavigationView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.IOnBackPressed
import com.braravia.resilient.digital.models.AppContent
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.CommonContent
import com.braravia.resilient.digital.models.ExpressvisitContent
import com.braravia.resilient.digital.models.HotellingContent
import com.braravia.resilient.digital.modules.base.BaseActivity
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.modules.checkoutreminder.CheckOutReminder
import com.braravia.resilient.digital.modules.login.LoginActy
import com.braravia.resilient.digital.utilities.ImageUtils
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils
import java.util.Locale

/**
 * Acts as its own drawer item listener, so onNavigationItemSelected receives every tap on a menu
 * entry.
 */
class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned at the start of initViews, before the logout listeners that call showProgress on it
     * are attached.
     */
    lateinit var progressUtils: ProgressUtils
    /**
     * Copied from AppData in initViews and passed either to Glide or to ImageUtils.loadBase64,
     * depending on AppData.shared.whereGetImageProfile.
     */
    var photo: String? = null
    /**
     * Kept as a field because the app content callback later sets its text to the localized
     * profile title.
     */
    var navMenuMyProfile: TextView? = null
    /**
     * Null until onCreate schedules the check-out reminder job; the null check there keeps an
     * instance from scheduling twice.
     */
    var jobScheduler: JobScheduler? = null

    /**
     * Menu entries are looked up once in initViews and stay null until then, which is why every
     * access uses a safe call; both visibility passes and the content callback work through these
     * fields.
     */
    var itemDigitalPassport: MenuItem? = null
    var itemQuestionnaire: MenuItem? = null
    var itemRecovery: MenuItem? = null
    var itemAvailabilityReport: MenuItem? = null
    var itemHealthHistory: MenuItem? = null
    var itemHotellingGdc: MenuItem? = null
    var itemExpressVisit: MenuItem? = null
    var itemConfigurations: MenuItem? = null
    var itemDisclaimer: MenuItem? = null
    var itemVaccine: MenuItem? = null
    var itemFaq: MenuItem? = null
    var itemExternalVisits: MenuItem? = null
    /**
     * These four content fields are filled by dbUtils callbacks as the database lookups finish;
     * only app and common content are also published to AppData.shared.
     */
    var hotellingContent: HotellingContent? = null
    var appContent: AppContent? = null
    var commonContent: CommonContent? = null
    var expressvisitContent: ExpressvisitContent? = null

    /**
     * Must run after setContentView, since every lookup here targets views of activity_main and
     * its drawer header. The callback retitles items only through the fields, so a result
     * delivered before they are assigned leaves the titles unchanged.
     */
    fun initViews() {

        progressUtils = ProgressUtils(this)

        // Each request uses the current AppData language; the callback tells the results apart by
        // its finished argument.
        dbUtils.startGetHotellingContent(BaseApplication.room, AppData.shared.language)
        dbUtils.startGetAppContent(BaseApplication.room, AppData.shared.language)
        dbUtils.startGetCommonContent(BaseApplication.room, AppData.shared.language)
        dbUtils.startGetExpressvisitContent(BaseApplication.room, AppData.shared.language)

        // Marks MainActivity as the current activity in shared app data.
        AppData.shared.activity = "MainActivity"

        // Joins the three name parts with single spaces, e.g. Ana, Ruiz and Soto give "Ana Ruiz
        // Soto".
        val name: String = AppData.shared.firstName + " " + AppData.shared.lastName + " " + AppData.shared.secondLastName
        this.photo = AppData.shared.photo

        //Menu navigation drawer
        val navigationView = findViewById<NavigationView>(R.id.nav_view)

        // Index 0 is the drawer's header layout, which holds the user name, the photo and the
        // my-profile link.
        val headerView = navigationView.getHeaderView(0)
        val navMenuUserTxt = headerView.findViewById<TextView>(R.id.navMenu_userTxt)
        navMenuUserTxt.text = name
        navMenuMyProfile = headerView.findViewById(R.id.navMenu_myProfile)
        val navMenuUserImg = headerView.findViewById<ImageView>(R.id.navMenu_userImg)
        // Clips the image to its background outline, so the photo takes the outline's shape.
        navMenuUserImg.clipToOutline = true

        // Each lookup yields null if the menu lacks that id, and the safe calls below then skip
        // that entry.
        itemDigitalPassport = findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.passportFmnt)
        itemQuestionnaire = findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.covidQuestFmntMain)
        itemAvailabilityReport = findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.laboratoryFmnt)
        itemHealthHistory = findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.healthHistoryFmnt)
        itemHotellingGdc = findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.hotellingFmnt)
        itemExpressVisit = findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.expressVisitFmntMain)
        itemConfigurations = findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.configurationFmnt)
        itemRecovery = findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.recoveryFmnt)
        itemDisclaimer = findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.disclaimerActyMain)
        itemVaccine = findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.vaccinationFmnt)
        itemFaq = findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.faqFmnt)
        itemExternalVisits = findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.externalVisitsFmnt)

        // Hotelling and express visit default to visible; an inactive matching service below can
        // still hide them.
        itemHotellingGdc?.setVisible(true)
        itemExpressVisit?.setVisible(true)

        // One intent, which opens the login screen, is shared by all four logout listeners.
        val intent = Intent(this, LoginActy::class.java)

        // Runs before the service pass; no service name there touches questionnaire or recovery,
        // so this method alone decides those two entries.
        enableMenuItems()

        // Show or hide menu entries according to the services enabled for the employee
        val responService = SharedPreferencesUtils.getEmployeeDetails("employeeDetails")
        // A null employee record, a null service list or an empty list skips the pass, leaving
        // each item as set above or as the menu layout declares it.
        val appService = responService?.employeeDetails?.appServices

        if (appService != null) {
            if (appService.isNotEmpty()) {
                // Only active == true shows an entry, while false or null hides it. Unknown
                // service names and helpDesk change nothing, and when a name appears twice the
                // later entry wins.
                appService.forEach { response ->
                    when (response.serviceName) {
                        "vaccines" -> itemVaccine?.setVisible(response.active == true)
                        "covidReport" -> itemAvailabilityReport?.setVisible(response.active == true)
                        "helpDesk" -> {
                        }
                        "hotelling" -> itemHotellingGdc?.setVisible(response.active == true)
                        "externalVisit" -> itemExternalVisits?.setVisible(response.active == true)
                        "faq" -> itemFaq?.setVisible(response.active == true)
                        "guidelines" -> itemDisclaimer?.setVisible(response.active == true)
                        "expressVisit" -> itemExpressVisit?.setVisible(response.active == true)
                        "healthHistory" -> itemHealthHistory?.setVisible(response.active == true)
                        "configuration" -> itemConfigurations?.setVisible(response.active == true)
                    }
                }
            }
        }

        // Applied after the loop, so the configuration entry stays hidden even when its service is
        // active.
        itemConfigurations?.setVisible(false)

        // Without a photo, the header keeps the image view's default content.
        if (photo != null) {
            if (AppData.shared.whereGetImageProfile == "endpoint") {
                // skipMemoryCache makes Glide load again instead of reusing an in-memory copy, so
                // an updated photo at the same address is shown.
                Glide.with(this).load(photo).skipMemoryCache(true).into(navMenuUserImg)
            } else {
                ImageUtils.loadBase64(this, navMenuUserImg, photo, false)
            }
        }

        // The image, the name and the my-profile link all open the profile destination and then
        // close the drawer.
        navMenuUserImg.setOnSingleClickListener {
            findNavController(R.id.fragmentContainer).navigate(R.id.profileFmnt)
            findViewById<DrawerLayout>(R.id.drawer_layout)?.closeDrawer(GravityCompat.START) }
        navMenuUserTxt.setOnSingleClickListener {
            findNavController(R.id.fragmentContainer).navigate(R.id.profileFmnt)
            findViewById<DrawerLayout>(R.id.drawer_layout)?.closeDrawer(GravityCompat.START) }
        navMenuMyProfile?.setOnSingleClickListener {
            findNavController(R.id.fragmentContainer).navigate(R.id.profileFmnt)
            findViewById<DrawerLayout>(R.id.drawer_layout)?.closeDrawer(GravityCompat.START) }

        val buttonLogout = findViewById<Button>(R.id.button_logout)
        // Each of the four footer views logs out the same way: show progress, end the session
        // through closeSession, then open the login intent.
        buttonLogout.setOnSingleClickListener { progressUtils.showProgress(); closeSession(this); goToActivity(intent) }
        val textViewCloseSession = findViewById<TextView>(R.id.textView_closeSession)
        textViewCloseSession.setOnSingleClickListener { progressUtils.showProgress(); closeSession(this); goToActivity(intent) }
        val textViewVersion = findViewById<TextView>(R.id.textView_version)
        textViewVersion.setOnSingleClickListener { progressUtils.showProgress(); closeSession(this); goToActivity(intent) }
        val textViewByBraraVia = findViewById<TextView>(R.id.textView_by_braravia)
        textViewByBraraVia.setOnSingleClickListener { progressUtils.showProgress(); closeSession(this); goToActivity(intent) }
    }

    /**
     * Chooses which of the questionnaire and recovery entries is visible from
     * AppData.shared.questionnaireType: STANDARD shows only the questionnaire, WEARABLE and
     * INFECTED show only recovery, and any other value, null included, hides both.
     */
    fun enableMenuItems() {
        when (AppData.shared.questionnaireType) {
            "STANDARD" -> {
                itemQuestionnaire?.setVisible(true)
                itemRecovery?.setVisible(false)
            }
            "WEARABLE" -> {
                itemQuestionnaire?.setVisible(false)
                itemRecovery?.setVisible(true)
            }
            "INFECTED" -> {
                itemQuestionnaire?.setVisible(false)
                itemRecovery?.setVisible(true)
            }
            else -> {
                itemQuestionnaire?.setVisible(false)
                itemRecovery?.setVisible(false)
            }
        }
    }

    /**
     * Reads the language code from the stored profile data and applies it to this activity's
     * resources, so resources resolved after this call use that locale, e.g. "es" becomes
     * Locale("es").
     */
    override fun setLocale() {
        val config = resources.configuration

        val selectedLang = Locale(SharedPreferencesUtils.getProfileData("language"))
        val dm = resources.displayMetrics

        config.locale = selectedLang

        resources.updateConfiguration(config, dm)

    }

    /**
     * Initialized during construction, so it is ready before onCreate calls initViews. The
     * finished argument selects the content kind and the matching cast, and any other tag is
     * ignored.
     */
    val dbUtils: DatabaseUtils.LanguageListener = object : DatabaseUtils.LanguageListener {
                override fun onFinishedGetContent(content: Any?, finished: String?) {
                    when (finished) {
                        "app" -> {
                            // App content drives the visible text: it is published to AppData,
                            // then relabels the profile link, every stored menu item and the three
                            // footer texts.
                            appContent = content as AppContent
                            appContent?.let {
                                AppData.shared.appContent = it

                                navMenuMyProfile?.text = it.profileTitleLabel
                                itemRecovery?.title = it.recoveryQuestionnaireTitleLabel
                                itemDigitalPassport?.title = it.digitalPassportTitleLabel
                                itemQuestionnaire?.title = it.selfAssesmentLabel
                                itemAvailabilityReport?.title = it.reportTitleLabel
                                itemHotellingGdc?.title = it.hotellingTitleLabel
                                itemExpressVisit?.title = it.expressVilsitTitleLabel
                                itemConfigurations?.title = it.configurationTitleLabel
                                itemDisclaimer?.title = it.guidelinesTitleLabel
                                itemVaccine?.title = it.vaccinesTitle
                                itemFaq?.title = it.faq
                                itemExternalVisits?.title = it.externalVisits
                                itemHealthHistory?.title = it.healthHistoryTitleLabel

                                findViewById<TextView>(R.id.textView_closeSession)?.text = it.closeSessionTitleLabel

                                // The version footer is the localized label, a space, then
                                // AppData.shared.version.
                                val versionText = "${it.versionTitleLabel} ${AppData.shared.version}"
                                findViewById<TextView>(R.id.textView_version)?.text = versionText

                                findViewById<TextView>(R.id.textView_by_braravia)?.text = it.byBraraviaLabel
                            }
                        }
                        "common" -> {
                            commonContent = content as CommonContent
                            commonContent?.let {
                                AppData.shared.commonContent = it
                            }
                        }
                        "hotelling" -> hotellingContent = content as HotellingContent
                        "expressvisit" -> expressvisitContent = content as ExpressvisitContent
                    }
                }

                // Insert results are not acted on here.
                override fun onFinishedinsertContent(flag: Boolean) {

                }
            }


    /**
     * Closes the drawer first, then navigates within the fragment container's graph; an id not
     * listed below only closes the drawer. Returning true marks the tapped item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)

        when (item.itemId) {
            R.id.passportFmnt -> {
                val navController = findNavController(R.id.fragmentContainer)
                navController.navigate(R.id.passportFmnt)
            }
            R.id.covidQuestFmntMain -> {
                val navController = findNavController(R.id.fragmentContainer)
                navController.navigate(R.id.covidQuestFmntMain)
            }
            R.id.laboratoryFmnt -> {
                val navController = findNavController(R.id.fragmentContainer)
                navController.navigate(R.id.laboratoryFmnt)
            }
            R.id.healthHistoryFmnt -> {
                val navController = findNavController(R.id.fragmentContainer)
                navController.navigate(R.id.healthHistoryFmnt)
            }
            // The menu id and the destination differ here: the hotelling entry opens gdcFmnt, and
            // the express visit entry below opens expressVisitFmnt.
            R.id.hotellingFmnt -> {
                val navController = findNavController(R.id.fragmentContainer)
                navController.navigate(R.id.gdcFmnt)
            }
            R.id.expressVisitFmntMain -> {
                val navController = findNavController(R.id.fragmentContainer)
                navController.navigate(R.id.expressVisitFmnt)
            }
            R.id.configurationFmnt -> {
                val navController = findNavController(R.id.fragmentContainer)
                navController.navigate(R.id.configurationFmnt)
            }
            R.id.disclaimerActyMain -> {
                val navController = findNavController(R.id.fragmentContainer)
                navController.navigate(R.id.disclaimerActyMain)
            }
            // The only destination that receives arguments, with from set to collaborator; this
            // entry is not among the stored items, so neither visibility pass changes it.
            R.id.helpDeskActy -> {
                val args = bundleOf("from" to "collaborator")
                val navController = findNavController(R.id.fragmentContainer)
                navController.navigate(R.id.helpDeskActy, args)
            }
            R.id.vaccinationFmnt -> {
                val navController = findNavController(R.id.fragmentContainer)
                navController.navigate(R.id.vaccinationFmnt)
            }
            R.id.recoveryFmnt -> {
                val navController = findNavController(R.id.fragmentContainer)
                navController.navigate(R.id.recoveryFmnt)
            }
            R.id.faqFmnt -> {
                val navController = findNavController(R.id.fragmentContainer)
                navController.navigate(R.id.faqFmnt)
            }
            R.id.externalVisitsFmnt -> {
                val navController = findNavController(R.id.fragmentContainer)
                navController.navigate(R.id.externalVisitsFmnt)
            }
        }

        return true
    }

    /**
     * Looks up two possible containers by id, passport and health. For each one found, it asks
     * that container's primary navigation fragment, if it implements IOnBackPressed, and runs the
     * default back handling only when that fragment returns true. When neither container is found,
     * or no fragment agrees, a back press does nothing here.
     */
    override fun onBackPressed() {
        val boolFmnt = this.supportFragmentManager.findFragmentById(R.id.passportFmnt)
        if (boolFmnt != null) {
            val navHostFragment = boolFmnt
            val fragment = navHostFragment.childFragmentManager.primaryNavigationFragment

            if (fragment != null && fragment is IOnBackPressed && fragment.onBackPressed()) {
                super.onBackPressed()
            }
        }

        val bolfHealthProfile = this.supportFragmentManager.findFragmentById(R.id.healthFmnt)
        if (bolfHealthProfile != null) {
            val navHostFragment = bolfHealthProfile
            val fragment = navHostFragment.childFragmentManager.primaryNavigationFragment

            if (fragment != null && fragment is IOnBackPressed && fragment.onBackPressed()) {
                super.onBackPressed()
            }
        }
    }

    /**
     * Order matters: the layout must be set before any view lookup, and the drawer listener is
     * attached before initViews fills the menu.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        val drawerLayout = findViewById<View>(R.id.drawer_layout)

        setupScreen()

        //================================================================================
        // Toolbar
        //================================================================================
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<ImageView>(R.id.toolbar_menuBtn)?.setOnSingleClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START) }

        // Routes drawer item taps to onNavigationItemSelected.
        drawerLayout.findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)

        try {
            val intent = intent
            // An extra StopService equal to Stop stops the CheckOutReminder service before the
            // screen is built; any exception is only logged.
            if (intent.getStringExtra("StopService") == "Stop") {
                stopService(Intent(applicationContext, CheckOutReminder::class.java))
            }
        } catch (e: Exception) {
            Log.e("Error: ", e.toString())
        }

        // Runs after the drawer listener is set and before the reminder job is scheduled.
        initViews()

        try {
            // The field starts null and is assigned only here, so each new activity instance
            // schedules the job once.
            if (jobScheduler == null) {
                jobScheduler = getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

                // The job runs CheckOutReminder and needs a network connection of any type;
                // scheduling with the same id as an earlier job replaces that job.
                val builder: JobInfo.Builder = JobInfo.Builder(
                    11, ComponentName(
                        applicationContext,
                        CheckOutReminder::class.java
                    )
                ).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                jobScheduler?.schedule(builder.build())
            }
        } catch (e: Exception) {
            Log.e("Error: ", e.toString())
        }
    }
}
