/*
 * Shows a help-center menu as a list of categories and, when one is tapped, swaps that list for an
 * expandable list of the category's subsections. On create it reads the "from" extra, starts
 * loading localized common and app content from the local database, and, if online, asks the
 * presenter for the no-role help content. The presenter reports back through the view callbacks:
 * for "guard" or "collaborator" callers the first menu is kept and a second, role-specific request
 * is made, and its items are appended before the category list is shown. listMenuHelpCenter holds
 * the items from both responses, and onClick reads subsections from it by position.
 */
package com.braravia.resilient.digital.modules.help_desk

import android.os.Bundle
import android.view.View
import android.widget.ExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.HelpCenterChildAdapter
import com.braravia.resilient.digital.adapters.HelpCenterParentAdapter
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.models.AppContent
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.CommonContent
import com.braravia.resilient.digital.models.MenuContentHelpCenter
import com.braravia.resilient.digital.models.MenuSubsectionHelpCenter
import com.braravia.resilient.digital.models.RespServiceGetContentHelpCenter
import com.braravia.resilient.digital.modules.base.BaseActivity
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.Utilities
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils

import java.util.ArrayList
import java.util.Locale

class HelpDeskActy : BaseActivity(), ClickListener, HelpDeskContract.View {

    var commonContent: CommonContent? = null
    var appContent: AppContent? = null
    private var callTimes = 0
    private lateinit var expandableListAdapter: ExpandableListAdapter
    private lateinit var expandableListDetail: List<MenuSubsectionHelpCenter>
    private lateinit var helpcenterParentAdapter: HelpCenterParentAdapter
    private var menuHelpCenter: RespServiceGetContentHelpCenter? = null
    lateinit var progressUtils: ProgressUtils

    /**
     * Replaced in initViews by the app's stored language or the device locale. It is used for the
     * database reads, both requests and the toolbar title fallback.
     */
    private var specificDeviceLanguage: String = "en"
    /**
     * These keys are passed as the last argument of the presenter requests to choose which content
     * set is returned.
     */
    private val callHelpCenterGuard = "guard_help-desk"
    private val callHelpCenterCollaborator = "collaborator_help-desk"
    private val callHelpCenterLogin = "no-role_help-desk"

    /**
     * Collects items from both responses in arrival order and is never cleared, so every
     * successful response appends to it. Adapter positions map directly to indexes here.
     */
    private val listMenuHelpCenter: MutableList<MenuContentHelpCenter> = ArrayList()
    /**
     * Built when the activity is constructed, with this activity as its view.
     */
    private val presenter: HelpDeskContract.Presenter = HelpDeskPresenter(this)

    private var fromActivity: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acty_help_center)
        fromActivity = intent.getStringExtra("from").toString()
        setupScreen()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        initViews()
    }

    private fun initViews() {

        specificDeviceLanguage = AppData.shared?.language?.toString() ?: Locale.getDefault().language
        // Both reads report back through dbUtils.onFinishedGetContent, tagged "common" or "app".
        dbUtils.startGetCommonContent(BaseApplication.room, specificDeviceLanguage)
        dbUtils.startGetAppContent(BaseApplication.room, specificDeviceLanguage)

        // Assigned before any request starts, because showProgress and hideProgress use this
        // lateinit field.
        progressUtils = ProgressUtils(this)
        if (Utilities.isOnline(applicationContext)) {
            // All three known callers start with the no-role key; guard and collaborator content
            // is requested later, from onFinishedGetContentHelper.
            if (fromActivity.isNotEmpty()) {
                // The first request always loads the no-role content
                when (fromActivity) {
                    "guard" -> presenter.getContentHelpCenter("json", specificDeviceLanguage, callHelpCenterLogin)
                    "collaborator" -> presenter.getContentHelpCenter("json", specificDeviceLanguage, callHelpCenterLogin)
                    "login" -> presenter.getContentHelpCenter("json", specificDeviceLanguage, callHelpCenterLogin)
                    else -> {}
                }
            } else {
                // Only reached when the "from" extra is empty.
                PopUpMessage.showMessage(
                    this,
                    "No se pudo cargar el contenido",
                    "red"
                )

            }

        } else {
            Utilities.showMessageNoInternet(this)
        }

        // While the subsection list is shown, the categories list is GONE, so the button restores
        // the categories; otherwise it closes the screen.
        findViewById<ImageView>(R.id.btn_back).setOnSingleClickListener {
            if (findViewById<RecyclerView>(R.id.rv_categories_help_center).visibility == View.GONE) {
                findViewById<RecyclerView>(R.id.rv_categories_help_center).visibility = View.VISIBLE
                findViewById<ExpandableListView>(R.id.elv_subsection).visibility = View.GONE
            } else {
                finish()
            }
        }

    }

    /**
     * posicion indexes listMenuHelpCenter, so tapping the second category (posicion 1) shows
     * listMenuHelpCenter[1].subsection in a new child adapter.
     */
    override fun onClick(vista: View, posicion: Int) {

        expandableListDetail = listMenuHelpCenter[posicion].subsection

        expandableListAdapter = HelpCenterChildAdapter(applicationContext, expandableListDetail)

        findViewById<ExpandableListView>(R.id.elv_subsection).setAdapter(expandableListAdapter)

        findViewById<RecyclerView>(R.id.rv_categories_help_center).visibility = View.GONE
        findViewById<ExpandableListView>(R.id.elv_subsection).visibility = View.VISIBLE

    }

    override fun showProgress() {
        progressUtils.showProgress()
    }

    override fun hideProgress() {
        progressUtils.dismissProgress()

    }

    /**
     * For example, a guard caller with 3 no-role items keeps them and then requests guard content;
     * if that returns 2 items, the categories list shows 5 rows, no-role items first.
     */
    override fun onFinishedGetContentHelper(response: RespServiceGetContentHelpCenter?) {
        menuHelpCenter = response
        val list = response?.menu
        if (!list.isNullOrEmpty()) {
            if ((fromActivity.isNotEmpty()) && (fromActivity == "collaborator" || fromActivity == "guard")){
                for (i in list) {
                    listMenuHelpCenter.add(i)
                }
                presenter.getContentHelpCenterSecondCall(
                    "json",
                    specificDeviceLanguage,
                    if (fromActivity == "collaborator") callHelpCenterCollaborator else callHelpCenterGuard
                )
            } else {
                for (i in list) {
                    listMenuHelpCenter.add(i)
                }
                // Callers other than guard and collaborator show only the first response.
                helpcenterParentAdapter = HelpCenterParentAdapter(
                    applicationContext,
                    listMenuHelpCenter,
                    this
                )
                findViewById<RecyclerView>(R.id.rv_categories_help_center).layoutManager = LinearLayoutManager(this)
                findViewById<RecyclerView>(R.id.rv_categories_help_center).adapter = helpcenterParentAdapter
            }
        } else {
            // A null or empty first menu stops the chain here, so guard and collaborator callers
            // get no second request and no list.
            PopUpMessage.showMessage(
                this,
                AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),
                "red"
            )
        }
    }

    /**
     * Appends after the items kept from the first call and rebuilds the adapter over the whole
     * list.
     */
    override fun onFinishedGetContentHelperSecondCall(response: RespServiceGetContentHelpCenter?) {
        menuHelpCenter = response
        val list = response?.menu
        if (!list.isNullOrEmpty()) {
            for (i in list) {
                listMenuHelpCenter.add(i)
            }
            helpcenterParentAdapter = HelpCenterParentAdapter(
                applicationContext,
                listMenuHelpCenter,
                this
            )
            findViewById<RecyclerView>(R.id.rv_categories_help_center).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rv_categories_help_center).adapter = helpcenterParentAdapter
        } else {
            PopUpMessage.showMessage(
                this,
                AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),
                "red"
            )
        }
    }

    /**
     * While online this shows the generic retry label from AppData; while offline it shows the
     * no-internet message.
     */
    override fun onResponseFailure(throwable: Throwable?) {
        if (Utilities.isOnline(applicationContext)) {
            PopUpMessage.showMessage(
                this,
                AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),
                "red"
            )
        } else {
            Utilities.showMessageNoInternet(this)
        }
    }

    /**
     * While online, every status code, inside 300..599 or not, leads to the same retry popup.
     */
    override fun onResponseMessage(t: Int?) {
        if (Utilities.isOnline(applicationContext)) {

            if (t != null && t in 300..599) {
                PopUpMessage.showMessage(
                    this,
                    AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),
                    "red"
                )
            } else {
                PopUpMessage.showMessage(
                    this,
                    AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),
                    "red"
                )
            }
        } else {
            Utilities.showMessageNoInternet(this)
        }
    }

    /**
     * The empty override turns off the system back action, so leaving the screen or returning to
     * categories only goes through btn_back.
     */
    override fun onBackPressed() {
    }

    /**
     * This object starts the database reads and also receives their results; the finished tag
     * chooses which content type content is cast to.
     */
    val dbUtils = object : DatabaseUtils.LanguageListener {
        override fun onFinishedinsertContent(flag: Boolean) {}
        override fun onFinishedGetContent(content: Any?, finished: String?) {
            when (finished) {
                "app" -> {
                    appContent = content as AppContent
                    if (appContent != null) {
                        // A stored but empty title falls back to a built-in label, and the !!
                        // throws if the label itself is null.
                        if (appContent?.helpDeskTitleLabel!!.isNotEmpty()) {
                            findViewById<TextView>(R.id.toolbar_title).text = appContent?.helpDeskTitleLabel
                        } else {
                            // Every language other than "en" gets the Spanish fallback.
                            if (specificDeviceLanguage == "en") {
                                findViewById<TextView>(R.id.toolbar_title).text = "Help Center"
                            } else {
                                findViewById<TextView>(R.id.toolbar_title).text = "Centro de Ayuda"
                            }
                        }
                    }
                }
                "common" -> {
                    commonContent = content as CommonContent
                    if (commonContent != null) {
                        // Publishes the content to AppData, where the retry popups read
                        // pleaseTryAgainLabel. It also saves the content as JSON under
                        // "commonContent" in shared preferences.
                        AppData.shared?.commonContent = commonContent
                        val gson = Gson()
                        val json = gson.toJson(commonContent)
                        SharedPreferencesUtils.setProfileData("commonContent", json)
                    }
                }
            }

        }
    }


}
