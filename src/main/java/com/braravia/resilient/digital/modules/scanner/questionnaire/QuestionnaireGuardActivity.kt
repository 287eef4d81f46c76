/*
 * Hosts the questionnaire screens inside a navigation drawer. On creation it inflates the layout
 * and wires the toolbar button to open the drawer. initViews then loads cached app and common
 * content from shared preferences into AppData.shared and asks the database for fresh content in
 * the current language. The dbUtils listener stores each result in AppData and writes it back to
 * preferences as Gson JSON. Back presses go to the visible fragment of either of two nav hosts
 * when that fragment implements IOnBackPressed.
 */
package com.braravia.resilient.digital.modules.scanner.questionnaire

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MenuItem
import android.widget.ImageView

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.IOnBackPressed
import com.braravia.resilient.digital.models.AppContent
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.CommonContent
import com.braravia.resilient.digital.modules.base.BaseActivity
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils

import java.io.File
import java.util.Locale

class QuestionnaireGuardActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {

    lateinit var progressUtils: ProgressUtils
    var appContent: AppContent? = null
    var commonContent: CommonContent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questionnaire_guard)
        findViewById<DrawerLayout>(R.id.drawer_layout)

        setupScreen()
        setSupportActionBar(findViewById(R.id.toolbar))
        // The safe call skips the listener when the layout has no toolbar_menuBtn.
        findViewById<ImageView?>(R.id.toolbar_menuBtn)?.setOnSingleClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
        }
        initViews()

    }

    /**
     * Builds a Locale from the stored "language" profile value and writes it into the resource
     * configuration, so resources resolve in that language.
     */
    override fun setLocale() {
        val languaje = Locale(SharedPreferencesUtils.getProfileData("language"))
        val res = resources
        val dm: DisplayMetrics = res.displayMetrics
        val conf = res.configuration
        conf.locale = languaje
        res.updateConfiguration(conf, dm)
    }

    /**
     * Cached content goes into AppData before the database requests start, so the listener's later
     * results replace it. dbUtils is a property initializer, so it already exists when this runs
     * from onCreate.
     */
    fun initViews() {
        progressUtils = ProgressUtils(this)
        AppData.shared.commonContent =
            SharedPreferencesUtils.getCommonContent(
                "commonContent"
            )
        AppData.shared.appContent =
            SharedPreferencesUtils.getAppContent(
                "appContent"
            )
        dbUtils.startGetAppContent(BaseApplication.room, AppData.shared.language)
        dbUtils.startGetCommonContent(BaseApplication.room, AppData.shared.language)
        AppData.shared.activity = "questionnaireGuardActivity"
        doSomethingMemoryIntensive()
    }


    override fun onBackPressed() {
        var backPressed: IOnBackPressed? = null

        // Two nav hosts are checked in turn. The default back action runs only when a primary
        // fragment implements IOnBackPressed and returns true. If neither host has such a
        // fragment, the press does nothing.
        supportFragmentManager.findFragmentById(R.id.covidQuestFmntMain)?.let { navHost ->
            navHost.childFragmentManager.primaryNavigationFragment?.let { currentFragment ->
                backPressed = if (currentFragment is IOnBackPressed) currentFragment else null
                (backPressed as? IOnBackPressed)?.let {
                    if (it.onBackPressed()) super.onBackPressed()
                }
            }
        }
        supportFragmentManager.findFragmentById(R.id.risksFmnt)?.let { navHost ->
            navHost.childFragmentManager.primaryNavigationFragment?.let { currentFragment ->
                backPressed = if (currentFragment is IOnBackPressed) currentFragment else null
                (backPressed as? IOnBackPressed)?.let {
                    if (it.onBackPressed()) super.onBackPressed()
                }
            }
        }

    }

    /**
     * Runs once per initViews call and acts only when the system reports low memory.
     */
    private fun doSomethingMemoryIntensive() {
        // When the device is low on memory, clear the cache directory.
        if (getAvailableMemory().lowMemory) {
            val root = File(applicationContext.cacheDir.path)
            // deleteRecursively removes the cache directory itself along with everything in it.
            root.deleteRecursively()
        }
    }

    /**
     * ActivityManager fills the passed MemoryInfo in place. Its lowMemory flag is the system's own
     * judgement, with no threshold chosen here.
     */
    private fun getAvailableMemory(): ActivityManager.MemoryInfo {
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)

        return memoryInfo
    }




    /**
     * Every drawer item only closes the drawer. Returning true marks the item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val drawerLayout: DrawerLayout = findViewById(R.id.drawer_layout)
        drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Results are routed by the finished tag. Any tag other than "app" or "common" is ignored, and
     * a failed cast leaves the previous AppData value in place.
     */
    val dbUtils: DatabaseUtils.LanguageListener = object : DatabaseUtils.LanguageListener {
        override fun onFinishedGetContent(content: Any?, finished: String?) {
            when (finished) {
                "app" -> {
                    // A null or mismatched content casts to null and is skipped by the check below.
                    appContent = content as? AppContent
                    if (appContent != null) {
                        AppData.shared.appContent = appContent
                        val gsonP = Gson()
                        val serilizedObjectP = gsonP.toJson(appContent)
                        // Saved under the same name initViews reads back, so the next launch
                        // starts from the latest content.
                        SharedPreferencesUtils.setProfileData("appContent", serilizedObjectP)
                    }
                }
                "common" -> {
                    // Mirrors the "app" branch for common content.
                    commonContent = content as? CommonContent
                    if (commonContent != null) {
                        AppData.shared.commonContent = commonContent
                        val gsonP = Gson()
                        val serilizedObjectP = gsonP.toJson(commonContent)
                        SharedPreferencesUtils.setProfileData("commonContent", serilizedObjectP)
                    }
                }
            }
        }
        // Insert completions need no handling here.
        override fun onFinishedinsertContent(flag: Boolean) {
        }

    }

}
