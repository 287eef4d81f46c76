/*
 * Hosts the signed-in main screen: a toolbar, a navigation drawer and a navigation host whose
 * destinations the drawer items open. onCreate inflates the layout and wires the menu button and
 * the drawer listener, then initViews starts the localized content queries, fills the drawer
 * header with the user's name and photo, and decides which drawer items are visible from the
 * questionnaire type and the employee's app services. Content arrives in the dbUtils callback,
 * which stores it in fields and in AppData.shared and retitles the drawer items that initViews
 * looked up. Four footer views each end the session and open the login screen.
 */
package com.braravia.resilient.digital.modules.onboarding

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import com.bumptech.glide.Glide
import com.google.android.material.navigation.NavigationView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.models.AppContent
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.CommonContent
import com.braravia.resilient.digital.models.ExpressvisitContent
import com.braravia.resilient.digital.models.HotellingContent
import com.braravia.resilient.digital.modules.base.BaseActivity
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.modules.login.LoginActy
import com.braravia.resilient.digital.utilities.ImageUtils
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils
import java.util.Locale

/**
 * Acts as its own drawer listener, so every tap on a drawer item reaches onNavigationItemSelected.
 */
class OnboardingActy : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Created at the start of initViews, before any handler that shows it is attached.
     */
    lateinit var progressUtils: ProgressUtils

    /**
     * These four content objects are filled only by the dbUtils callback, matched by the string
     * passed as finished, and stay null until the matching result arrives.
     */
    var commonContent: CommonContent? = null
    var hotellingContent: HotellingContent? = null
    var expressvisitContent: ExpressvisitContent? = null
    var appContent: AppContent? = null

    /**
     * Copied from AppData.shared in initViews. It holds either an address for Glide or base64
     * text, depending on AppData.shared.whereGetImageProfile.
     */
    var photo: String? = null

    /**
     * Header label that gets the profile title when app content arrives.
     */
    var navMenuMyProfile: TextView? = null

    /**
     * Drawer menu items found in initViews. They are kept as fields so the content callback can
     * retitle them and the visibility logic can show or hide them.
     */
    var itemDigitalPassport: MenuItem? = null
    var itemQuestionnaire: MenuItem? = null
    var itemAvailabilityReport: MenuItem? = null
    var itemHealthHistory: MenuItem? = null
    var itemDisclaimer: MenuItem? = null
    var itemExpressVisit: MenuItem? = null
    var itemHotellingGdc: MenuItem? = null
    var itemConfigurations: MenuItem? = null
    var itemVaccine: MenuItem? = null
    var itemFaq: MenuItem? = null
    var itemExternalVisits: MenuItem? = null
    var itemRecovery: MenuItem? = null

    /** This interface is the response to Room queries */
    val dbUtils = object : DatabaseUtils.LanguageListener {
        override fun onFinishedinsertContent(flag: Boolean) {}
        // Dispatches on the finished key, and each known key casts content to its own type. An
        // unknown or null key is ignored.
        override fun onFinishedGetContent(content: Any?, finished: String?) {
            when (finished) {
                "hotelling" -> hotellingContent = content as HotellingContent
                "app" -> {
                    // Published to AppData.shared so other screens read the same labels.
                    appContent = content as AppContent
                    appContent?.let { AppData.shared.appContent = it }
                    // Each title write uses ?., so an item or view not yet found keeps its layout
                    // text.
                    navMenuMyProfile?.text = appContent?.profileTitleLabel
                    itemRecovery?.title = appContent?.recoveryQuestionnaireTitleLabel
                    itemDigitalPassport?.title = appContent?.digitalPassportTitleLabel
                    itemQuestionnaire?.title = appContent?.selfAssesmentLabel
                    itemAvailabilityReport?.title = appContent?.reportTitleLabel
                    itemHotellingGdc?.title = appContent?.hotellingTitleLabel
                    itemExpressVisit?.title = appContent?.expressVilsitTitleLabel
                    itemConfigurations?.title = appContent?.configurationTitleLabel
                    itemDisclaimer?.title = appContent?.guidelinesTitleLabel
                    itemVaccine?.title = appContent?.vaccinesTitle
                    itemFaq?.title = appContent?.faq
                    itemExternalVisits?.title = appContent?.externalVisits
                    itemHealthHistory?.title = appContent?.healthHistoryTitleLabel
                    findViewById<TextView>(R.id.textView_closeSession)?.text = appContent?.closeSessionTitleLabel
                    // Joins the label and AppData.shared.version with one space. For example, the
                    // label "Version" and the version "2.1" give "Version 2.1".
                    findViewById<TextView>(R.id.textView_version)?.text = "${appContent?.versionTitleLabel} ${AppData.shared.version}"
                    findViewById<TextView>(R.id.textView_by_braravia)?.text = appContent?.byBraraviaLabel
                }
                "expressVisit" -> expressvisitContent = content as ExpressvisitContent
                "common" -> {
                    // Besides app content, only common content is published to AppData.shared.
                    // Hotelling and express visit content stay in this activity.
                    commonContent = content as CommonContent
                    commonContent?.let { AppData.shared.commonContent = it }
                }
            }
        }
    }

    //------------------------------------------------------------------------------------------------------------------------------------------
    //	<!-- region: OVERRIDE METHODS -->
    //------------------------------------------------------------------------------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acty_onboarding)
        // The root view is the DrawerLayout (the same id opened below), and nav_view is looked up
        // inside it.
        val v = findViewById<View>(R.id.onboardingView)
        setupScreen()
        setSupportActionBar(findViewById(R.id.toolbarOnboarding))
        // The menu icon opens the drawer from the start edge, which is the left edge in
        // left-to-right layouts.
        findViewById<ImageView>(R.id.toolbar_menuBtnOnboarding).setOnClickListener {
            val drawerLayout: DrawerLayout = findViewById(R.id.onboardingView)
            drawerLayout.openDrawer(Gravity.START)
        }
        val nav: NavigationView = v.findViewById(R.id.nav_view)
        nav.setNavigationItemSelectedListener(this)
        // Runs last, so the toolbar and the drawer listener are in place before content loads and
        // menu items are looked up.
        initViews()
    }

    /**
     * Rebuilds the resource configuration from the stored language code. For example, "es" gives
     * Locale("es"), so later resource lookups through these resources use that language.
     */
    override fun setLocale() {
        val locale = Locale(SharedPreferencesUtils.getProfileData("language"))
        val res = resources
        val dm = res.displayMetrics
        val conf = res.configuration
        conf.locale = locale
        res.updateConfiguration(conf, dm)
    }

    /**
     * Closes the drawer first, then maps the tapped item's id to a destination in the
     * fragmentContainer graph. Most ids double as destination ids, but hotellingFmnt opens gdcFmnt
     * and expressVisitFmntMain opens expressVisitFmnt. An id not listed only closes the drawer.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        findViewById<DrawerLayout>(R.id.onboardingView).closeDrawer(Gravity.START)
        when (item.itemId) {
            R.id.passportFmnt -> findNavController(R.id.fragmentContainer).navigate(R.id.passportFmnt)
            R.id.laboratoryFmnt -> findNavController(R.id.fragmentContainer).navigate(R.id.laboratoryFmnt)
            R.id.healthHistoryFmnt -> findNavController(R.id.fragmentContainer).navigate(R.id.healthHistoryFmnt)
            R.id.hotellingFmnt -> findNavController(R.id.fragmentContainer).navigate(R.id.gdcFmnt)
            R.id.covidQuestFmntMain -> findNavController(R.id.fragmentContainer).navigate(R.id.covidQuestFmntMain)
            R.id.vaccinationFmnt -> findNavController(R.id.fragmentContainer).navigate(R.id.vaccinationFmnt)
            R.id.externalVisitsFmnt -> findNavController(R.id.fragmentContainer).navigate(R.id.externalVisitsFmnt)
            R.id.faqFmnt -> findNavController(R.id.fragmentContainer).navigate(R.id.faqFmnt)
            R.id.disclaimerActyMain -> findNavController(R.id.fragmentContainer).navigate(R.id.disclaimerActyMain)
            R.id.expressVisitFmntMain -> findNavController(R.id.fragmentContainer).navigate(R.id.expressVisitFmnt)
            R.id.configurationFmnt -> findNavController(R.id.fragmentContainer).navigate(R.id.configurationFmnt)
            R.id.recoveryFmnt -> findNavController(R.id.fragmentContainer).navigate(R.id.recoveryFmnt)
        }
        // Returning true marks the tapped item as selected in the drawer.
        return true
    }
    //	<!-- endregion -->

    //------------------------------------------------------------------------------------------------------------------------------------------
    //	<!-- region: PUBLIC METHODS -->
    //------------------------------------------------------------------------------------------------------------------------------------------
    /** This method is to initialize all view elements  */
    @SuppressLint("SetTextI18n")
    fun initViews() {

        // The logout handlers attached below depend on this instance.
        progressUtils = ProgressUtils(this)

        // Records this screen's name in shared state.
        AppData.shared.activity = "OnboardingActy"

        //       Query the database
        dbUtils.startGetHotellingContent(BaseApplication.room, SharedPreferencesUtils.getProfileData("language"))
        // All four queries pass the stored language, so content comes in the same language that
        // setLocale applies. Results return through dbUtils.onFinishedGetContent under the keys
        // "hotelling", "app", "common" and "expressVisit".
        dbUtils.startGetAppContent(BaseApplication.room, SharedPreferencesUtils.getProfileData("language"))
        dbUtils.startGetCommonContent(BaseApplication.room, SharedPreferencesUtils.getProfileData("language"))
        dbUtils.startGetExpressvisitContent(BaseApplication.room, SharedPreferencesUtils.getProfileData("language"))

//        View navigation sidebar
        val userName = "${AppData.shared.firstName} ${AppData.shared.lastName} ${AppData.shared.secondLastName}"
        // The displayed user name joins first name, last name and second last name with single
        // spaces. The header at index 0 must exist, because !! throws if the drawer or its header
        // is missing.
        val navMenuHeader: View = findViewById<NavigationView?>(R.id.nav_view)?.getHeaderView(0)!!
        val navMenuUserTxt: TextView = navMenuHeader.findViewById(R.id.navMenu_userTxt)!!
        val navMenuUserImg: ImageView = navMenuHeader.findViewById(R.id.navMenu_userImg)
        navMenuUserTxt.text = userName
        navMenuMyProfile = navMenuHeader.findViewById(R.id.navMenu_myProfile)
        // Clips the image to the outline of its background, for example a round shape.
        navMenuUserImg.clipToOutline = true
        photo = AppData.shared.photo

        // Each lookup finds nav_view again. The ?. chain leaves a field null if the view or the
        // item is missing.
        itemDigitalPassport = findViewById<NavigationView?>(R.id.nav_view)?.menu?.findItem(R.id.passportFmnt)
        itemQuestionnaire = findViewById<NavigationView?>(R.id.nav_view)?.menu?.findItem(R.id.covidQuestFmntMain)
        itemAvailabilityReport = findViewById<NavigationView?>(R.id.nav_view)?.menu?.findItem(R.id.laboratoryFmnt)
        itemHealthHistory = findViewById<NavigationView?>(R.id.nav_view)?.menu?.findItem(R.id.healthHistoryFmnt)
        itemHotellingGdc = findViewById<NavigationView?>(R.id.nav_view)?.menu?.findItem(R.id.hotellingFmnt)
        itemExpressVisit = findViewById<NavigationView?>(R.id.nav_view)?.menu?.findItem(R.id.expressVisitFmntMain)
        itemConfigurations = findViewById<NavigationView?>(R.id.nav_view)?.menu?.findItem(R.id.configurationFmnt)
        itemDisclaimer = findViewById<NavigationView?>(R.id.nav_view)?.menu?.findItem(R.id.disclaimerActyMain)
        itemVaccine = findViewById<NavigationView?>(R.id.nav_view)?.menu?.findItem(R.id.vaccinationFmnt)
        itemFaq = findViewById<NavigationView?>(R.id.nav_view)?.menu?.findItem(R.id.faqFmnt)
        itemExternalVisits = findViewById<NavigationView?>(R.id.nav_view)?.menu?.findItem(R.id.externalVisitsFmnt)
        itemRecovery = findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.recoveryFmnt)

        // Hotelling and express visit start visible, and the app services loop below can hide
        // them.
        itemHotellingGdc?.isVisible = true
        itemExpressVisit?.isVisible = true

        // One intent is shared by all four logout handlers.
        val loginIntent = Intent(this, LoginActy::class.java)

        // Sets questionnaire and recovery visibility before the service loop, which never changes
        // those two items.
        enableMenuItems()

        // Each service entry with a matching name shows its item only when active is exactly true,
        // so false or null hides it; an entry ("faq", null) hides the FAQ item. Unknown names are
        // skipped, a repeated name keeps the last entry's value, and items without an entry keep
        // their current visibility. A null or empty list changes nothing.
        val appServices = SharedPreferencesUtils.getEmployeeDetails("employeeDetails")?.employeeDetails?.appServices
        if (appServices != null && appServices.isNotEmpty()) {
            appServices.forEach {
                when(it.serviceName){
                    "covidReport" -> {
                        // The "covidReport" service controls the availability report item, whose
                        // id is laboratoryFmnt.
                        itemAvailabilityReport?.isVisible = it.active == true
                    }
                    "guidelines" -> {
                        itemDisclaimer?.isVisible = it.active == true
                    }
                    "hotelling" -> {
                        itemHotellingGdc?.isVisible = it.active == true
                    }
                    "expressVisit" -> {
                        itemExpressVisit?.isVisible = it.active == true
                    }
                    "healthHistory" -> {
                        itemHealthHistory?.isVisible = it.active == true
                    }
                    "configuration" -> {
                        itemConfigurations?.isVisible = it.active == true
                    }
                    "vaccines" -> {
                        itemVaccine?.isVisible = it.active == true
                    }
                    "faq" -> {
                        itemFaq?.isVisible = it.active == true
                    }
                    "externalVisit" -> {
                        itemExternalVisits?.isVisible = it.active == true
                    }
                }
            }
        }

        // With no photo, the header image keeps its layout default. For the "endpoint" source,
        // Glide loads the photo with the memory cache skipped, so a replaced image at the same
        // address is not served from memory. Any other source decodes the photo as base64 text.
        if (photo != null){
            if (AppData.shared.whereGetImageProfile == "endpoint"){
                Glide.with(this).load(photo).skipMemoryCache(true).into(navMenuUserImg)
            } else {
                ImageUtils.loadBase64(this, navMenuUserImg, photo!!,false)
            }
        }

        // The image, the name and the my-profile label all open profileFmnt and then close the
        // drawer.
        navMenuUserImg.setOnSingleClickListener {
            findNavController(R.id.fragmentContainer).navigate(R.id.profileFmnt)
            findViewById<DrawerLayout>(R.id.onboardingView)?.closeDrawer(Gravity.START)
        }
        navMenuUserTxt.setOnSingleClickListener {
            findNavController(R.id.fragmentContainer).navigate(R.id.profileFmnt)
            findViewById<DrawerLayout>(R.id.onboardingView)?.closeDrawer(Gravity.START)
        }
        navMenuMyProfile?.setOnSingleClickListener {
            findNavController(R.id.fragmentContainer).navigate(R.id.profileFmnt)
            findViewById<DrawerLayout>(R.id.onboardingView)?.closeDrawer(Gravity.START)
        }

        // Four footer views run the same sequence: show progress, end the session through
        // closeSession, then open the login screen through goToActivity.
        findViewById<Button>(R.id.button_logout_onboarding).setOnSingleClickListener {
            progressUtils.showProgress()

            closeSession(this)

            goToActivity(loginIntent)
        }
        // This handler uses textView_closeSession_onboarding, which is a different id from the
        // textView_closeSession view that the app content callback retitles. The version handler
        // below differs from its retitled view in the same way.
        findViewById<TextView>(R.id.textView_closeSession_onboarding).setOnSingleClickListener {
            progressUtils.showProgress()

            closeSession(this)

            goToActivity(loginIntent)
        }
        findViewById<TextView>(R.id.textView_version_onboarding).setOnSingleClickListener {
            progressUtils.showProgress()

            closeSession(this)

            goToActivity(loginIntent)
        }
        findViewById<TextView>(R.id.textView_by_braravia).setOnSingleClickListener {
            progressUtils.showProgress()

            closeSession(this)

            goToActivity(loginIntent)
        }

        AppData.shared.isVisitExpressResponsible == true
    }

    /**
     * Picks the questionnaire or recovery item from AppData.shared.questionnaireType. "STANDARD"
     * shows only the questionnaire, "INFECTED" and "WEARABLE" show only recovery, and any other
     * value, null included, hides both.
     */
    fun enableMenuItems() {
        when(AppData.shared.questionnaireType){
            "STANDARD" -> {
                itemQuestionnaire?.isVisible = true
                itemRecovery?.isVisible = false
            }
            "INFECTED" -> {
                itemQuestionnaire?.isVisible = false
                itemRecovery?.isVisible = true
            }
            "WEARABLE" -> {
                itemQuestionnaire?.isVisible = false
                itemRecovery?.isVisible = true
            }
            else -> {
                itemQuestionnaire?.isVisible = false
                itemRecovery?.isVisible = false
            }
        }
    }


    //	<!-- endregion -->
}
