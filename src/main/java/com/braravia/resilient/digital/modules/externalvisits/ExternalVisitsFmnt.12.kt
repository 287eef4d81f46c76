package com.braravia.resilient.digital.modules.externalvisits

import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.ExternalVisitsAdapter
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.interfaces.IOnBackPressed
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.AvailableExternalVisit
import com.braravia.resilient.digital.models.DataRespServiceFacilities
import com.braravia.resilient.digital.models.ExternalVisitsContent
import com.braravia.resilient.digital.models.RespAdd
import com.braravia.resilient.digital.models.RespServiceFacilities
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.Cognito
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.Utilities

class ExternalVisitsFmnt : Fragment(), ExternalVisitsContract.View, DialogCallback,
    IOnBackPressed, CognitoCallback {
    private val presenter: ExternalVisitsContract.Presenter = ExternalVisitsPresenter(this)
    private lateinit var activityParent: AppCompatActivity
    private var toolBarTitle: TextView? = null

    private var externalVisitsAdapter: ExternalVisitsAdapter? = null
    private var externalVisitsList: ArrayList<AvailableExternalVisit>? = arrayListOf()

    private var whoCallMe: String? = null
    private var idVisitorAccess: Int? = null
    private var idStatusAccess: Int? = null
    private var filterSiteIndex: Int? = null
    private var filterStartDate: String? = null
    private var filterEndDate: String? = null
    private var facilitiesList: ArrayList<DataRespServiceFacilities>? = arrayListOf()
    private var externalVisitsContent: ExternalVisitsContent? = null
    private var externalVisitIndexSelected: Int? = null
    private var updateOrCreate: String? = null


    //Response API Methods
    override fun onFinishedGetFacilities(response: RespServiceFacilities?) {
        facilitiesList?.clear()
        if (response?.data == null || response.data?.size == 0) {
            PopUpMessage.showMessage(
                activityParent,
                externalVisitsContent?.noHeadquartersAvailable.toString(), "red"
            )
        } else {
            // Placeholder entry with id 0 and an empty name is always inserted first, so the
            // spinner has an "all sites" choice even when the response lists only one headquarter.
            val allFacilities = DataRespServiceFacilities(
                0L, "", "", "",
                0, "", "", 0, 0, 0,
                0, "", "", null
            )
            facilitiesList?.add(allFacilities)
            for (i in response.data!!) {
                facilitiesList?.add(i)
            }

            //Sort HQ's arrayList
            facilitiesList?.sortWith(compareBy { it.descHeadquarter })

            //SetUp facilities data in spinner
            val sitesList = Array(facilitiesList?.size!!, { i -> facilitiesList?.get(i)?.descHeadquarter.toString() })
            requireView().findViewById<Spinner>(R.id.filter_spinner)?.adapter = ArrayAdapter(
                activityParent,
                android.R.layout.simple_spinner_item,
                sitesList
            )

            initFirstStageContent()
            initSecondStageContent()
            initThirdStageContent()
        }
    }
    override fun onFinishedUpdateAccess(response: RespAdd?) {
        if (response?.data == null) {
            PopUpMessage.showMessage(
                activityParent,
                AppData.shared.commonContent?.tryAgainCommonLabel.toString(), "red"
            )
            // Reloads the list even when the update failed, so the screen shows server state
            // rather than a partial change; filterSiteIndex must already be set or the !! throws.
            presenter.getAvailableExternalVisits(
                filterStartDate,
                filterEndDate,
                facilitiesList?.get(filterSiteIndex!!)?.idHeadquarter?.toInt()
            )
        } else {
            // The selection index, list and adapter are reset together so a stale index cannot
            // point into the reloaded list.
            externalVisitIndexSelected = null
            externalVisitsList?.clear()
            externalVisitsAdapter = null
            requireView().findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).setAdapter(
                null
            )
            requireView().findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter?.notifyDataSetChanged()
            requireView().findViewById<LinearLayout>(R.id.filter_content_layout).visibility =
                View.VISIBLE
            // Returning to stage 1 happens before the toolbar title is reset, leaving the screen
            // on the list view with its default title.
            goToStage1()
            toolBarTitle?.text = AppData.shared.appContent?.externalVisits
            PopUpMessage.showMessage(
                activityParent,
                externalVisitsContent?.accessSuccessfullyUpdated.toString(),
                "green"
            )
            presenter.getAvailableExternalVisits(
                filterStartDate,
                filterEndDate,
                facilitiesList?.get(filterSiteIndex!!)?.idHeadquarter?.toInt()
            )
        }
    }
    override fun onFinishedDeleteExternalVisit(response: RespAdd?) {
        // The filter is shown and the list hidden before the response is examined, so both the
        // failure and success branches start from the same layout.
        requireView().findViewById<LinearLayout>(R.id.filter_content).visibility =
            View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).visibility =
            View.GONE

        if (response?.data == null) {
            // The server message "visitorDueDateInPast" gets its own localized text; every other
            // failure falls back to the generic try-again label.
            if (response?.message == "visitorDueDateInPast") {
                PopUpMessage.showMessage(
                    activityParent,
                    externalVisitsContent?.visitorDueDateInPast.toString(), "red"
                )
            } else {
                PopUpMessage.showMessage(
                    activityParent,
                    AppData.shared.commonContent?.tryAgainCommonLabel.toString(), "red"
                )
            }
            presenter.getAvailableExternalVisits(
                filterStartDate,
                filterEndDate,
                facilitiesList?.get(filterSiteIndex!!)?.idHeadquarter?.toInt()
            )
        } else {
            // updateOrCreate is also cleared here, unlike after an update, because the stage 3
            // form is cleared as well.
            updateOrCreate = null
            externalVisitIndexSelected = null
            externalVisitsList?.clear()
            externalVisitsAdapter = null
            requireView().findViewById<RecyclerView>(R.id.first_stage_rv_external_visits)?.setAdapter(
                null
            )
            requireView().findViewById<RecyclerView>(R.id.first_stage_rv_external_visits)?.adapter?.notifyDataSetChanged()
            goToStage1()
            clearDataStage3()
            toolBarTitle?.text = AppData.shared.appContent?.externalVisits
            PopUpMessage.showMessage(
                activityParent,
                externalVisitsContent?.visitSuccessfullyDeleted.toString(),
                "green"
            )
            presenter.getAvailableExternalVisits(
                filterStartDate,
                filterEndDate,
                facilitiesList?.get(filterSiteIndex!!)?.idHeadquarter?.toInt()
            )
        }
    }
    override fun onResponseFailure(throwable: Throwable?) {
        // A null throwable is ignored and shows no message at all.
        if (throwable != null) {
            if (Utilities.isOnline(activityParent)) {
                // whoCallMe names the last request sent, and only that request is retried; any
                // other value only shows a try-again message.
                when (whoCallMe) {
                    "updateAccess" -> presenter.updateAccess(idVisitorAccess, idStatusAccess)
                    "getFacilities" -> presenter.getFacilities(BaseApplication.room)
                    "getAvailableExternalVisits" -> {
                        presenter.getAvailableExternalVisits(
                            filterStartDate,
                            filterEndDate,
                            facilitiesList?.get(filterSiteIndex!!)?.idHeadquarter?.toInt()
                        )
                    }
                    else -> {
                        PopUpMessage.showMessage(
                            activityParent,
                            AppData.shared.commonContent?.pleaseTryAgainLabel.toString(), "red"
                        )
                    }
                }
            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }
    }
    override fun onResponseMessage(t: Int?) {
        if (Utilities.isOnline(activityParent)) {
            if (t != null) {
                val exception = t
                // Only HTTP 401 starts re-authentication; every other code shows a generic
                // message. A null code does nothing.
                if (exception == 401) {
                    // The progress indicator is shown before the token refresh or login, since
                    // both finish asynchronously.
                    getProgressUtils().showProgress()
                    val authCognito = Cognito(activityParent)
                    val isFederated = SharedPreferencesUtils.getProfileData("isFederated")?.toBoolean()
                    // Federated profiles refresh the token; all others log in again with the
                    // stored credentials. A missing or non-"true" flag counts as not federated.
                    if (isFederated == true) {
                        presenter.refreshToken()
                    } else {
                        authCognito.userLogin(
                            CryptoUtils.getData("username"),
                            CryptoUtils.getData("password"),
                            this
                        )
                    }
                } else {
                    PopUpMessage.showMessage(
                        activityParent,
                        AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),
                        "red"
                    )
                }
            }
        } else {
            Utilities.showMessageNoInternet(activityParent)
        }
    }


    //Cognito login callback
    override fun onOk(response: Any, token: String, tenantId: String) {
        // The new token and tenant are stored before recall(), so the repeated request is sent
        // with the new credentials.
        TokenManager.setTokenAuth(token)
        SharedPreferencesUtils.setProfileData("tenantId", tenantId)
        recall()
    }
}
