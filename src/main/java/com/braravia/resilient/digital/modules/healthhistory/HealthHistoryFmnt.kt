/*
 * Shows the signed-in employee's health histories for the current month as a list, or a "no data"
 * panel when there are none. Loading is a chain of callbacks. initViews asks for the
 * health-history text content, and onFinishedGetContent then asks for the vaccination content.
 * Once both have arrived it asks the presenter for histories, and onFinishedGetHealthHistories
 * fills the RecyclerView. On a 401 the fragment re-authenticates, by token refresh for federated
 * users or by a Cognito login with stored credentials. It then replays the request named in
 * whoCallMe through recallEndPoints.
 */
package com.braravia.resilient.digital.modules.healthhistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.HealthHistoryAdapter
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.MethodsSelectionItemController
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.HealthhistoryContent
import com.braravia.resilient.digital.models.History
import com.braravia.resilient.digital.models.RequestGetHealthHistories
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.models.VaccineContent
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.Cognito
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.DateUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.Utilities
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils

import java.util.Calendar
import java.util.Locale

class HealthHistoryFmnt : Fragment(), HealthHistoryContract.View, CognitoCallback,
        DatabaseUtils.LanguageListener, MethodsSelectionItemController {

    /**
     * Set in onCreateView. Every UI helper and callback here uses it, so touching it earlier
     * throws an uninitialized-property error.
     */
    private lateinit var activityParent: AppCompatActivity
    private var toolBarTitle: TextView? = null
    /**
     * Filled by the "healthhistory" content callback and passed to the adapter; the list is shown
     * only if this and vaccinesContent are both non-null.
     */
    private var healthHistoryContent: HealthhistoryContent? = null
    private var vaccinesContent: VaccineContent? = null
    lateinit var progressUtils: ProgressUtils
    /**
     * The presenter gets this fragment as its view and reports back through
     * onFinishedGetHealthHistories, onResponseFailure, onResponseMessage and
     * onFinishedRefreshToken.
     */
    private val presenter: HealthHistoryContract.Presenter = HealthHistoryPresenter(this@HealthHistoryFmnt)
    /**
     * Reused for every response and cleared first, so a replayed request after re-authentication
     * does not duplicate rows.
     */
    private var listHistories: ArrayList<History>? = ArrayList()
    private var healthHistoryAdapter: HealthHistoryAdapter? = null
    /**
     * Remembers which request recallEndPoints must repeat after re-authentication;
     * "getHealthHistories" is the only value acted on.
     */
    private var whoCallMe: String? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The cast throws if the host activity is not an AppCompatActivity.
        activityParent = activity as AppCompatActivity
        return inflater.inflate(R.layout.fragment_health_history_fmnt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initViews runs before super and depends on activityParent, which onCreateView has
        // already assigned.
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initViews() {
        progressUtils = ProgressUtils(activityParent)
        // The toolbar title and back button belong to the host activity's layout, so they are
        // looked up on the activity rather than on the fragment view.
        toolBarTitle = activityParent.findViewById(R.id.toolbar_title)
        toolBarTitle?.text = AppData.shared.appContent?.healthHistoryTitleLabel

        val btnBack = activityParent.findViewById<View>(R.id.btn_back)
        btnBack?.visibility = View.VISIBLE
        // navigate needs R.id.btn_back to resolve to an action or destination in the current
        // navigation graph; otherwise the Navigation library throws.
        btnBack?.setOnSingleClickListener {
            view?.let { view ->
                view.findNavController()?.let { navController ->
                    navController.navigate(R.id.btn_back)
                }
            }
        }

        // Get health history content from the database
        startGetHealthhistoryContent(BaseApplication.room, AppData.shared.language)
    }

    override fun onFinishedGetContent(content: Any?, finished: String?) {
        // The content callback is shared, and the finished tag tells the two loads apart; any
        // other tag is ignored.
        if (finished == "healthhistory") {
            healthHistoryContent = content as HealthhistoryContent

            // view!! throws if the fragment's view is gone when the database callback arrives.
            view!!.findViewById<TextView>(R.id.no_histories_title).text =
                AppData.shared.commonContent?.noDataToShow

            // getContent tipo vaccine
            startGetVaccinationContent(BaseApplication.room, AppData.shared.language)
        } else if (finished == "vaccination") {
            vaccinesContent = content as VaccineContent

            whoCallMe = "getHealthHistories"
            val date = Calendar.getInstance().time
            val locale = Locale.forLanguageTag("es-ES")
            // Year and month only (yyyy-MM)
            val mDate = DateUtils.getDateWithFormat("yyyy-MM-dd", date, locale).take(7)
            presenter.getHealthHistories(AppData.shared.employeeId, mDate)
        }

    }

    override fun onFinishedGetHealthHistories(response: RequestGetHealthHistories?) {
        // Clearing the list and dropping the adapter first means every outcome below starts from
        // an empty state.
        listHistories?.clear()
        healthHistoryAdapter = null

        // A null response, null data or an empty list all fall to the empty-state panel in the
        // outer else.
        if (response?.data != null && response.data!!.size > 0) {
            // Histories that arrive before both content objects are loaded are not shown; the
            // empty panel appears instead.
            if (healthHistoryContent != null && vaccinesContent != null) {
                view!!.findViewById<RecyclerView>(R.id.rv_histories)?.visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.no_histories_layout)?.visibility = View.GONE

                for (i in response.data!!) {
                    listHistories?.add(i)
                }

                // Se inicializa el adaptador
                healthHistoryAdapter = HealthHistoryAdapter(activityParent, listHistories, healthHistoryContent, vaccinesContent)
                view!!.findViewById<RecyclerView>(R.id.rv_histories).adapter = healthHistoryAdapter

                // Se asigna el Layout Manager al RecyclerView
                view!!.findViewById<RecyclerView>(R.id.rv_histories).layoutManager = LinearLayoutManager(activityParent)
                view!!.findViewById<RecyclerView>(R.id.rv_histories).adapter?.notifyDataSetChanged()
            } else {
                view!!.findViewById<RecyclerView>(R.id.rv_histories)?.visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.no_histories_layout)?.visibility = View.VISIBLE
            }
        } else {
            view!!.findViewById<RecyclerView>(R.id.rv_histories)?.visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.no_histories_layout)?.visibility = View.VISIBLE
        }
    }

    override fun showProgress() {
        progressUtils.showProgress()
    }

    override fun hideProgress() {
        progressUtils.dismissProgress()
    }

    /**
     * Called when the api service call failed with a Throwable
     */
    override fun onResponseFailure(throwable: Throwable?) {
        // Failures are split by connectivity: online means a generic retry message, offline means
        // the no-internet message.
        if (Utilities.isOnline(activityParent)) {
            PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.pleaseTryAgainLabel.toString(), "red")
        } else {
            Utilities.showMessageNoInternet(activityParent)
        }
    }

    /**
     * Called when the api service call failed. Check the Message code get from Server
     */
    override fun onResponseMessage(t: Int?) {
        if (Utilities.isOnline(activityParent)) {
            // The progress shown here stays up while re-authenticating. onCancel dismisses it if
            // the Cognito login does not complete.
            if (t == 401) { // Unauthorized - Usuario no autenticado
                progressUtils.showProgress()
                val aws = Cognito(activityParent)
                // A missing flag gives false, and toBoolean is true only for "true" in any case,
                // so any other stored text also means non-federated.
                val isFederated = SharedPreferencesUtils.getProfileData("isFederated")?.toBoolean() ?: false
                if (isFederated) {
                    presenter.refreshToken()
                } else {
                    aws.userLogin(
                            CryptoUtils.getData("username"),
                            CryptoUtils.getData("password"),
                            this
                    )
                }
            } else if (t != null && t in 300..599) {
                PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.pleaseTryAgainLabel.toString(), "red")
            } else {
                PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.pleaseTryAgainLabel.toString(), "red")
            }
        } else {
            Utilities.showMessageNoInternet(activityParent)
        }
    }

    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        if (response != null) {
            // Each token field is stored only when it is non-null, non-empty and not the literal
            // text "null", so a partial response keeps the older values of the rest.
            if (response.idToken != null && response.idToken != "" && response.idToken != "null") {
                TokenManager.setTokenAuth(response.idToken!!)
            }

            if (response.accessToken != null && response.accessToken != "" && response.accessToken != "null") {
                CryptoUtils.saveData("tokenAccess", response.accessToken!!)
            }

            if (response.expiresIn != null) {
                SharedPreferencesUtils.setProfileData("expiresIn", response.expiresIn.toString())
            }

            if (response.tokenType != null && response.tokenType != "" && response.tokenType != "null") {
                SharedPreferencesUtils.setProfileData("tokenType", response.tokenType!!)
            }
            // The request is replayed only when the refresh returned a body; a null response
            // stores and replays nothing.
            recallEndPoints()
        }
    }

    private fun recallEndPoints() {
        // With whoCallMe still null, for example if re-authentication finishes before the first
        // history request was made, nothing is replayed.
        if (whoCallMe == "getHealthHistories") {
            val date = Calendar.getInstance().time
            val locale = Locale.forLanguageTag("es-ES")
            // This uses the same year-month derivation as the first request, so the replay asks
            // for the current month.
            val mDate = DateUtils.getDateWithFormat("yyyy-MM-dd", date, locale).take(7)
            presenter.getHealthHistories(AppData.shared.employeeId, mDate)
        }
    }

    override fun onOk(response: Any, token: String, tenantId: String) {
        // On a successful stored-credential login, the new token and tenant are saved before the
        // replay so the repeated request carries them.
        TokenManager.setTokenAuth(token)
        SharedPreferencesUtils.setProfileData("tenantId", tenantId)
        recallEndPoints()
    }

    /**
     * The password-change, guard and item-selection callbacks have no role on this screen and do
     * nothing.
     */
    override fun onNewPasswordRequired(response: Any?) {}

    override fun onPasswordChanged(response: Boolean?, token: String?, tenantId: String?) {}

    override fun onOkGuard(response: Any, token: String, tenantId: String) {}

    override fun onPasswordChangedGuard(response: Boolean?, token: String, tenantId: String) {}

    override fun onSelectedItem(idItemSelected: Long?, nameItemSelected: String?, content: Any?) {}

    /**
     * Ends the progress indicator started by the 401 branch of onResponseMessage when the login is
     * cancelled.
     */
    override fun onCancel(response: Any?) {
        progressUtils.dismissProgress()
    }

    override fun onFinishedinsertContent(flag: Boolean) {}

}
