package com.braravia.resilient.digital.modules.vaccination_schedule

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.VaccinationAdapter
import com.braravia.resilient.digital.adapters.VaccinationPlace
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.RequestGetAllModulesByHeadquarter
import com.braravia.resilient.digital.models.RequestGetAllPeriods
import com.braravia.resilient.digital.models.RequestGetAllPeriodsByModule
import com.braravia.resilient.digital.models.RequestGetLastScheduleApplicationByUser
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.utilities.Cognito
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.Utilities

class VaccinationScheduleFmnt : Fragment(), VaccinationScheduleContract.View,
        ClickListener, CognitoCallback, DialogCallback {

    private lateinit var activityParent: AppCompatActivity
    private var locationSelected: String? = null
    private var dateSelected: String? = null
    private var hourSelected: String? = null
    private var vaccinationModulesAdapter: VaccinationAdapter? = null

    private val presenter: VaccinationScheduleContract.Presenter = VaccinationSchedulePresenter(this)

    //For location places
    private var modulesList = mutableListOf<VaccinationPlace>()
    /**
     * Module name to module id, filled from the headquarter modules response.
     */
    private val modulesHashMap = hashMapOf<String, Int>()
    /**
     * Enables the schedule button only when the location,
     * date and hour have all been selected
     */
    private fun checkEnableScheduleButton() {
        //if any of these values are null then the button cannot be pushed
        if (locationSelected != null && dateSelected != null && hourSelected != null) {
            // Clickable, enabled and activated are set together with the background so the
            // button's look always matches whether it can be pressed.
            requireView().findViewById<Button>(R.id.btn_vaccination_schedule).isClickable = true
            requireView().findViewById<Button>(R.id.btn_vaccination_schedule).isEnabled = true
            requireView().findViewById<Button>(R.id.btn_vaccination_schedule).isActivated = true
            requireView().findViewById<Button>(R.id.btn_vaccination_schedule).background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.btn_burple)
        } else {
            // Any missing selection turns the button back off, so clearing a value after all three
            // were chosen disables it again.
            requireView().findViewById<Button>(R.id.btn_vaccination_schedule).isClickable = false
            requireView().findViewById<Button>(R.id.btn_vaccination_schedule).isEnabled = false
            requireView().findViewById<Button>(R.id.btn_vaccination_schedule).isActivated = false
            requireView().findViewById<Button>(R.id.btn_vaccination_schedule).background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.btn_burple_disabled)
        }
    }

    override fun showProgress() {
        progressUtils.showProgress()
    }

    override fun hideProgress() {
        progressUtils.dismissProgress()
    }

    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        if (response != null) {
            // Each token field is stored only when it is non-null, non-empty and not the literal
            // text "null", so a blank or "null" field keeps the value already stored.
            if (response.idToken != null && !response.idToken.equals("") && response.idToken != "null") {
                TokenManager.setTokenAuth(response.idToken)
            }

            if (response.accessToken != null && !response.accessToken.equals("") && response.accessToken != "null") {
                CryptoUtils.saveData("tokenAccess", response.accessToken)
            }

            if (response.expiresIn != null) {
                SharedPreferencesUtils.setProfileData("expiresIn", response.expiresIn.toString())
            }

            if (response.tokenType != null && !response.tokenType.equals("") && response.tokenType != "null") {
                SharedPreferencesUtils.setProfileData("tokenType", response.tokenType)
            }
            // recall() runs after every non-null refresh response, even when no field was stored;
            // a null response stores nothing and recall() is not called.
            recall()
        }
    }

    override fun onResponseFailure(throwable: Throwable?) {
        if (throwable != null) {
            // A null throwable shows nothing; otherwise the online check decides between the retry
            // message and the no-internet message.
            if (Utilities.isOnline(activityParent)) {
                PopUpMessage.showMessage(
                        activityParent,
                        AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),
                        "red"
                )
            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }
    }

    override fun onResponseMessage(t: Int?) {
        if (Utilities.isOnline(activityParent)) {
            // A 401 triggers re-authentication: federated users refresh through the presenter,
            // others log in again with the stored username and password, with this fragment as the
            // Cognito callback.
            if (t != null && t == 401) {
                // The progress shown here is not hidden in this method; it stays up until the
                // refresh or login completes.
                progressUtils.showProgress()
                val authentication =
                        Cognito(activityParent)
                // Only the stored text "true" (any case) counts as federated; a missing or other
                // value falls back to the username and password login.
                val isFederated = SharedPreferencesUtils.getProfileData("isFederated")
                if (isFederated?.toBoolean() == true) {
                    presenter.refreshToken()
                } else {
                    authentication.userLogin(
                            CryptoUtils.getData("username"),
                            CryptoUtils.getData("password"),
                            this
                    )
                }
            } else if (t != null && t >= 300 && t < 600) {
                PopUpMessage.showMessage(
                        activityParent,
                        AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),
                        "red"
                )
            } else {
                PopUpMessage.showMessage(
                        activityParent,
                        AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),
                        "red"
                )
            }
        } else {
            Utilities.showMessageNoInternet(activityParent)
        }
    }

    override fun onFinishedGetAllPeriods(response: RequestGetAllPeriods?) {
        if (response != null) {
            response.data
        }
    }

    /**
     * Rebuilds the module list from scratch on every response so stale locations never remain
     * selectable.
     */
    override fun onFinishedGetAllModulesByHeadquarter(response: RequestGetAllModulesByHeadquarter?) {
        modulesList.clear()
        vaccinationModulesAdapter = null
        // A null response or null data leaves the list empty and disables the location picker
        // instead of showing the schedule layout.
        if (response?.data != null) {
            for (i in response.data) {
                modulesList.add(VaccinationPlace(i.name, false))
                // Maps each module name to its id; a repeated name keeps the id of its last
                // occurrence. Entries are never removed, so names from earlier responses stay in
                // the map.
                modulesHashMap[i.name] = i.id
            }
            //Now we create the adapter for the modules vaccinations
            vaccinationModulesAdapter =
                    VaccinationAdapter(
                            activityParent,
                            modulesList,
                            this,
                            true
                    )
            //here we set all the views and default values for this fragment
            requireView().findViewById<LinearLayout>(R.id.main_schedule_layout).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btn_vaccination_schedule).visibility = View.VISIBLE
            // Runs after the adapter and views are ready, so the default values apply to the
            // freshly loaded list.
            setDefaultValuesLoaded()
        } else {
            requireView().findViewById<LinearLayout>(R.id.location_schedule_layout).isEnabled =
                    false
            requireView().findViewById<LinearLayout>(R.id.location_schedule_layout).isClickable =
                    false
        }
    }

    override fun onFinishedGetAllPeriodsByModule(response: RequestGetAllPeriodsByModule?) {
    }


    override fun onFinishedGetLastApplicationScheduleByUser(response: RequestGetLastScheduleApplicationByUser?) {
    }

}
