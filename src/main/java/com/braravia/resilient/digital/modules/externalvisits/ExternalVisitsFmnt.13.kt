package com.braravia.resilient.digital.modules.externalvisits

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.interfaces.IOnBackPressed
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.AvailableExternalVisit
import com.braravia.resilient.digital.models.DataRespServiceFacilities
import com.braravia.resilient.digital.models.ExternalVisitToSave
import com.braravia.resilient.digital.models.ExternalVisitToUpdate
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.PopUpMessage

class ExternalVisitsFmnt : Fragment(), ExternalVisitsContract.View, DialogCallback, IOnBackPressed, CognitoCallback {

    /**
     * Must be assigned before recall or onCancel runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activityParent : AppCompatActivity
    private var whoCallMe : String? = null
    private var idStatusAccess : Int? = null
    private var idVisitorAccess : Int? = null
    /**
     * Built at construction, so it is bound to this instance before any lifecycle callback runs.
     */
    private val presenter : ExternalVisitsContract.Presenter = ExternalVisitsPresenter(this)
    private var facilitiesList : ArrayList<DataRespServiceFacilities>? = ArrayList()
    private var filterStartDate : String? = null
    private var filterEndDate : String? = null
    private var filterSiteIndex : Int? = null
    private var externalVisitsList : ArrayList<AvailableExternalVisit>? = ArrayList()
    private var externalVisitIndexSelected : Int? = null
    private var externalVisitToUpdate : ExternalVisitToUpdate = ExternalVisitToUpdate()
    private var externalVisitToSave : ExternalVisitToSave = ExternalVisitToSave()

    // Repeats the presenter call named by whoCallMe; an unknown or missing name shows a retry message
    private fun recall(){

        // The strings must match whoCallMe exactly; a renamed presenter call that is not updated
        // here falls through to the retry message.
        when(whoCallMe){
            "getFacilities" -> {
                presenter.getFacilities(BaseApplication.room)
            }

            "getAvailableExternalVisits" -> {
                // Needs filterSiteIndex set and within facilitiesList; a null index throws at !!,
                // and a null list or idHeadquarter passes null on to the presenter.
                presenter.getAvailableExternalVisits(filterStartDate, filterEndDate, facilitiesList?.get(filterSiteIndex!!)?.idHeadquarter?.toInt())
            }

            "getResponsiblePersonsByHeadquarter" -> {
                presenter.getResponsiblePersonsByHeadquarter(facilitiesList?.get(filterSiteIndex!!)?.idHeadquarter?.toInt())
            }

            "saveExternalVisit" -> {
                presenter.saveExternalVisit(externalVisitToSave)
            }

            "deleteExternalVisit" -> {
                // Needs externalVisitIndexSelected set and within externalVisitsList; the !!
                // throws when it is null.
                presenter.deleteExternalVisit(externalVisitsList?.get(externalVisitIndexSelected!!)?.idVisitor)
            }

            "updateAccess" -> {
                presenter.updateAccess(idVisitorAccess, idStatusAccess)
            }

            "updateExternalVisit" -> {
                presenter.updateExternalVisit(externalVisitToUpdate)
            }

            else -> {
                PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.pleaseTryAgainLabel.toString(), "red")
            }
        }//end when
    }//end recall

    /**
     * Cancelling the Cognito sign-in keeps the pending request unsent and asks the user to log in
     * instead.
     */
    override fun onCancel(response: Any?) {
        PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.loginToContinueLabel.toString(), "red")
    }//end onCancel

    /**
     * The remaining callbacks take no action on this screen.
     */
    override fun onNewPasswordRequired(response: Any?) {}

    override fun onPasswordChanged(response: Boolean?, token: String?, tenantId: String?) {}

    override fun onOkGuard(response: Any, token: String, tenantId: String) {}

    override fun onPasswordChangedGuard(response: Boolean?, token: String, tenantId: String) {}

}//end ExternalVisitsFmnt
