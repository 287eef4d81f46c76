package com.braravia.resilient.digital.modules.passport

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.components.CustomDialogComponent
import com.braravia.resilient.digital.components.IncidentDialogComponent
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.IOnBackPressed
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.Comment
import com.braravia.resilient.digital.models.CrowdsourcingContent
import com.braravia.resilient.digital.models.IncidentTypes
import com.braravia.resilient.digital.models.RequestAddIncident
import com.braravia.resilient.digital.models.Requirement
import com.braravia.resilient.digital.models.RespGetCheckin
import com.braravia.resilient.digital.models.RespServiceAddIncident
import com.braravia.resilient.digital.models.RespServiceGetFacilityAreas
import com.braravia.resilient.digital.models.RespServiceGetFavoriteAreas
import com.braravia.resilient.digital.models.RespServiceGetIncidentTypes
import com.braravia.resilient.digital.models.RespServiceGetRequirementsSpecial
import com.braravia.resilient.digital.models.RespServiceRecommendations
import com.braravia.resilient.digital.models.RespServiceSavedCheckout
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import java.util.Locale

// Passport screen fragment: handles the requirements, check-in, checkout, incident types,
// facility areas, incident creation and favorite areas results from the presenter, and
// updates the screen and stored data.
class PassportFmnt : Fragment(),
    PassportContract.View,
    CognitoCallback,
    IOnBackPressed,
    ClickListener,
    SwipeRefreshLayout.OnRefreshListener {

    private lateinit var activityParent: AppCompatActivity
    private val presenter: PassportContract.Presenter = PassportPresenter(this)
    private var status: Int? = null
    private var favoriteAreas: String? = null
    private var titleRequirements: String? = null
    private var requirements: String? = null
    private var css: String? = null
    private var dateToSearch: String? = null
    private var whoCallMe: String? = null
    private var idHeadquarter: Long = 0
    private var hasCheckIn: Boolean? = null
    private var crowdSourcigContent: CrowdsourcingContent? = null
    private var incidentTypes: MutableList<IncidentTypes>? = null
    private var areas: MutableList<String>? = null
    private var requestAddIncident: RequestAddIncident? = null
    private var requirementsList: MutableList<Requirement>? = null
    private var comments: MutableList<Comment>? = null

    override fun onFinishedGetRequirements(response: RespServiceRecommendations?) {
        if (response != null) {
            // The whole response is cached as JSON before any field is checked, so the stored copy
            // can still hold "null" or empty values.
            val json = Gson().toJson(response)
            SharedPreferencesUtils.setProfileData("requirements", json)
            // The literal string "null" counts as absent, the same as null or empty. The
            // previously held title is kept in that case.
            if (response.riskTitle != null && response.riskTitle != "null" && response.riskTitle != "") {
                titleRequirements = response.riskTitle
                AppData.shared.titleRequirements = response.riskTitle
            }
            if (response.recommendations != null && response.recommendations != "null" && response.recommendations != "") {
                requirements = response.recommendations
                AppData.shared.requirements = response.recommendations
                if (response.recommendationStyles != null && response.recommendationStyles != "null"
                    && response.recommendationStyles != "") {
                    css = response.recommendationStyles
                    AppData.shared.css
                }
            }
        }
        // The login flag is consumed once. It is reset to "false" and the method returns, so the
        // first requirements result after login never triggers the navigation below.
        if (SharedPreferencesUtils.getProfileData("isFromLogin") != null
            && SharedPreferencesUtils.getProfileData("isFromLogin") != "") {
            val profileData = SharedPreferencesUtils.getProfileData("isFromLogin")
            if (profileData?.toBoolean() == true) {
                SharedPreferencesUtils.setProfileData("isFromLogin", "false")
                return
            }
        }
        // The flag is set to false before navigating. While it stays non-null, later requirements
        // results never navigate again.
        if (AppData.shared.requiresCovidTest == true && AppData.shared.flagRequiresCovidTest == null) {
            AppData.shared.flagRequiresCovidTest = false
            // The stored language is reapplied to the resources before navigating, so the next
            // screen uses that locale.
            setLocale(AppData.shared.language)
            this.view?.findNavController()?.navigate(com.braravia.resilient.digital.debug.R.id.btn_back)
        }
    }

    override fun onFinishedGetRequirementsSpecial(response: RespServiceGetRequirementsSpecial?) {
        if (response?.data != null) {
            val json = Gson().toJson(response)
            SharedPreferencesUtils.setProfileData("requirementsSpecial", json)
            if (response.data.comments != null) {
                // Each list is cleared before it is filled, so a result replaces the earlier
                // contents instead of appending. If the response has no comments, the earlier list
                // stays as it was.
                comments?.clear()
                AppData.shared.comments?.clear()
                for (comment in response.data.comments) {
                    comments?.add(comment)
                    AppData.shared.comments?.add(comment)
                }
            }
            if (response.data.requirements != null) {
                requirementsList?.clear()
                AppData.shared.requirementsList?.clear()
                for (requirement in response.data.requirements) {
                    requirementsList?.add(requirement)
                    AppData.shared.requirementsList?.add(requirement)
                }
            }
        }
    }

    /**
     * After a save, the special requirements are fetched again so the local lists match the
     * server.
     */
    override fun onFinishedSaveRequirementsSpecial() {
        getRequirementsSpecial()
        PopUpMessage.showMessage(activityParent, AppData.shared.appContent?.actionSuccessMessageLabel.toString(), "green")
    }

    override fun onFinishedGetCheckin(response: RespGetCheckin?) {
        // Only an explicit true continues the incident flow. A null or false value shows the
        // "cannot add incident" dialog instead.
        if(response?.data?.hasCheckIn != null && response.data.hasCheckIn == true) {
            hasCheckIn = response.data.hasCheckIn
            // whoCallMe records which presenter call is in flight. The flow runs check-in, then
            // incident types, then facility areas, then the dialog, then addIncident.
            whoCallMe = "getIncidentTypes"
            presenter.getIncidentTypes(BaseApplication.room, idHeadquarter)
        } else {
            this.view?.rootView?.let { view ->
                IncidentDialogComponent(activityParent, object : IncidentDialogComponent.MessageButtonsListener {
                    override fun onCancelButtonPressed() {
                        super.onCancelButtonPressed()
                    }
                    override fun onOKButtonPressed() {
                        super.onOKButtonPressed()
                    }
                }).setupYouCannotAddIncident(
                    crowdSourcigContent?.noCheckinLabel,
                    AppData.shared.commonContent?.okCommonLabel)
                    .display(view)
            }
        }
    }

    /**
     * This changes the configuration of the fragment's own resources in place and also stores the
     * language in AppData.
     */
    private fun setLocale(lang: String?) {
        val myLocale = Locale(lang)
        val res = resources
        val dm = res.displayMetrics
        val conf = res.configuration
        conf.locale = myLocale
        res.updateConfiguration(conf, dm)
        AppData.shared.language = lang
    }

    override fun onFinishedSavedCheckout(response: RespServiceSavedCheckout?) {
        // The local check-in state is cleared even when the checkout response reports failure.
        hasCheckIn = false
        if (response?.data?.success != null && response.data.success) {
            this.view?.rootView?.let { view ->
                CustomDialogComponent(activityParent, "CHEKOUT", null)
                    .setupButtons(
                        true,
                        true,
                        AppData.shared.appContent?.checkoutLabel.toString(),
                        AppData.shared.commonContent?.checkoutQuestionCommonLabel.toString(),
                        AppData.shared.commonContent?.yesCommonLabel.toString(),
                        AppData.shared.commonContent?.noCommonLabel.toString())
                    .setupCheckout(
                        false,
                        true,
                        AppData.shared.appContent?.actionSuccessMessageLabel.toString(),
                        AppData.shared.appContent?.seeYouLaterLabel.toString())
                    .display(view)
            }
        } else {
            PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.userHasAlreadyCheckOutLabel.toString(), "red")
        }
    }

    override fun onFinishedGetIncidentTypes(response: RespServiceGetIncidentTypes?) {
        // A null or empty type list ends the flow here. Facility areas are not requested and no
        // dialog is shown.
        if(response?.data != null && response.data.isNotEmpty()) {
            incidentTypes = mutableListOf()
            for (item in response.data) {
                // Types missing an id, an image path or a name are dropped, so the dialog only
                // gets complete entries.
                if (item.idType != null && item.imagePath != null && item.name != null) {
                    incidentTypes?.add(item)
                }
            }
            whoCallMe = "getFacilityAreas"
            presenter.getFacilityAreas(BaseApplication.room, idHeadquarter)
        }
    }

    override fun onFinishedGetFacilityAreas(response: RespServiceGetFacilityAreas?) {
        // With no areas, the incident dialog is never shown.
        if(response?.data != null && response.data.isNotEmpty()) {
            areas = mutableListOf()
            for (item in response.data) {
                areas?.add(item)
            }
            // The dialog is built only while the fragment still has a view. A result that arrives
            // after the view is gone is ignored.
            this.view?.rootView?.let { view ->
                IncidentDialogComponent(activityParent, object : IncidentDialogComponent.MessageButtonsListener {
                    // The selection is kept in requestAddIncident before it is sent, so the field
                    // holds the last submitted request.
                    override fun onAcceptButtonPressed(requestAddIncidentSelected: RequestAddIncident) {
                        requestAddIncident = requestAddIncidentSelected
                        whoCallMe = "addIncident"
                        presenter.addIncident(
                            BaseApplication.room,
                            requestAddIncident)
                    }
                    override fun onCancelButtonPressed() {
                        super.onCancelButtonPressed()
                    }
                }).setupIncidentTypes(
                    AppData.shared.appContent?.notificationsLabel,
                    crowdSourcigContent?.whereLabel,
                    crowdSourcigContent?.areaTextFieldPlaceholderLabel,
                    crowdSourcigContent?.addIncidentLabel,
                    incidentTypes,
                    areas).display(view)
            }
        }
    }

    /**
     * Any non-null data counts as success. Its contents are not inspected.
     */
    override fun onFinishedAddIncident(response: RespServiceAddIncident?) {
        response?.data?.let {
            PopUpMessage.showMessage(activityParent, getString(R.string.incident_added_successfully), "green")
        } ?: PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.pleaseTryAgainLabel.toString(), "red")
    }

    override fun onFinishedGetFavoriteAreas(response: RespServiceGetFavoriteAreas?) {
        // The string is reset each time so areas from an earlier call are not appended. For
        // example, ["A","B","C"] becomes "A,B,C" with no trailing comma.
        favoriteAreas = ""
        if(response?.data != null && response.data.isNotEmpty()) {
            var count = 0
            val total = response.data.size
            for (item in response.data) {
                count++
                favoriteAreas += if(total == count) item else "$item,"
            }
        }
        // Incidents are requested even when there are no favorite areas. In that case the filter
        // is an empty string.
        whoCallMe = "getIncidents"
        presenter.getIncidents(BaseApplication.room, idHeadquarter, status, dateToSearch, favoriteAreas)
    }
}
