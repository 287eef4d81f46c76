package com.braravia.resilient.digital.modules.expressvisit

import android.view.View
import android.widget.AdapterView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.CheckBoxViewCellAdtr
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.CommonContent
import com.braravia.resilient.digital.models.ExpressvisitContent
import com.braravia.resilient.digital.models.RequestAddExpressVisit
import com.braravia.resilient.digital.models.RequestSaveExpressVisit
import com.braravia.resilient.digital.models.RespAdd
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.Cognito
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.Utilities

class ExpressVisitFmnt : Fragment(), ExpressVisitContract.View, CognitoCallback, ClickListener, AdapterView.OnItemSelectedListener, DialogCallback {

    private lateinit var activityParent: AppCompatActivity
    private var adapterHours: CheckBoxViewCellAdtr? = null
    private var expressvisitContent: ExpressvisitContent? = null
    private var idCatExpressVisitReason: Int? = null
    private var whoCallMe: String? = null
    /**
     * Created with the fragment itself as its view.
     */
    private val presenter: ExpressVisitContract.Presenter = ExpressVisitPresenter(this)
    /**
     * Read once when the fragment is built, so a later change to AppData.shared.employeeId is not
     * seen here.
     */
    private var idEmployee:Long? = AppData.shared.employeeId
    private var idScheduleExpressVisit: Int? = null
    private var requestAddExpressVisit: RequestAddExpressVisit? = null
    private var fromDate: String? = null
    private var toDate: String? = null
    private var idEmployeeExpressVisit: String? = null
    private var expressVisitDateStart: String? = null
    private var idReasonSelected:Int? = null
    private var idLocationSelected:Int? = null
    private var expressVisitDetailsToSave: ExpressVisitDetailsToSave? = null
    private var typeVisit: String? = null
    private lateinit var commonContent: CommonContent

    /**
     * A successful cancel reloads the visit details so the list drops the cancelled visit; a null
     * data field shows nothing.
     */
    override fun onFinishedCancelExpressVisit(response: RespAdd?) {
        if(response?.data != null){
            PopUpMessage.showMessage(activityParent, expressvisitContent?.cancelSuccessLabel.toString(),"green")
            // Throws if employeeId in AppData is null.
            presenter.getExpressVisitDetails(BaseApplication.room, AppData.shared.employeeId!!)
        }
    }
    
    /**
     * Errors are told apart by text in the localized message; a null message shows nothing, and
     * offline shows the no-internet notice instead.
     */
    override fun onResponseFailure(throwable: Throwable?) {
        throwable?.let {
            if (Utilities.isOnline(activityParent)){
                val errorCode = throwable.localizedMessage
                if(errorCode!=null){
                    if(errorCode.contains("UserNotConfirmedException")){
                        PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),"red")
                    } else if(errorCode.contains("UserNotFoundException")){
                        PopUpMessage.showMessage(activityParent, getString(R.string.NotExistsUser),"red")
                    } else if(errorCode.contains("Express visit reasons not found for such headquarter")){
                        PopUpMessage.showMessage(activityParent, "Express visit reasons not found for such headquarter","red")
                    } else {
                        PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),"red")
                    }
                }
            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }
    }

    /**
     * A 401 re-authenticates before retrying: federated profiles refresh the token, others log in
     * again with the stored credentials and come back through onOk.
     */
    override fun onResponseMessage(t: Int?) {
        if (Utilities.isOnline(activityParent)){
            if(t==401){
                progressUtils.showProgress()
                val cognito = Cognito(activityParent)
                if(SharedPreferencesUtils.getProfileData("isFederated")?.toBoolean() == true){
                    presenter.refreshToken()
                } else{
                    cognito.userLogin(CryptoUtils.getData("username"),CryptoUtils.getData("password"),this)
                }
            }
            else if (t != null && (t >= 300) && (t < 600))
                PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),"red")
            else
                PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),"red")

        } else{
            Utilities.showMessageNoInternet(activityParent)
        }
    }

    /**
     * The token and tenant id are stored before recall so the replayed request uses them.
     */
    override fun onOk(response: Any, token: String, tenantId: String) {
        TokenManager.tokenAuth = token
        SharedPreferencesUtils.setProfileData("tenantId",tenantId)
        recall()
    }

    /**
     * Replays the call named by whoCallMe after a new token is stored, using the fields saved by
     * the first attempt; nothing happens when whoCallMe is null or unknown.
     */
    private fun recall() {
        whoCallMe?.let {
            when (whoCallMe) {
                "cancelVisit" -> {
                    presenter.cancelVisit(BaseApplication.room, idEmployeeExpressVisit)
                }
                "addExpressVisit" -> {
                    presenter.addExpressVisit(BaseApplication.room, requestAddExpressVisit)
                }
                "getAllHeadquarterDescAvailable" -> {
                    presenter.getAllHeadquarterDescAvailable(AppData.shared.employeeId!!)
                }
                "saveExpressTemporaryPass" -> {
                    val expressVisitToSave = RequestSaveExpressVisit()
                    expressVisitToSave.idCatExpressVisitReason = idReasonSelected
                    expressVisitToSave.idEmployee = AppData.shared.employeeId?.toInt()
                    expressVisitToSave.idHeadquarter = idLocationSelected
                    expressVisitToSave.fromDate = fromDate
                    expressVisitToSave.toDate = toDate
                    presenter.saveExpressVisit(expressVisitToSave)
                }
                "cancelExpressVisit" -> {
                    // Throws if idScheduleExpressVisit was never set before the cancel was first
                    // attempted.
                    presenter.cancelExpressVisit(idScheduleExpressVisit!!, typeVisit)
                }
                "getSchedule" -> {
                    // The schedule is only reloaded when a reason id is set.
                    idCatExpressVisitReason?.let {
                        presenter.getSchedule(BaseApplication.room,it, expressVisitDateStart)
                    }
                }
                "getExpressVisitReasons" -> {
                    // A null idLocationSelected is sent as the string "null".
                    presenter.getExpressVisitReasons(BaseApplication.room,idLocationSelected.toString())
                }
                "getExpressVisitDetails" -> {
                    idEmployee?.let { presenter.getExpressVisitDetails(BaseApplication.room, it) }
                }
            }
        }
    }

    override fun onCancel(response: Any?) {
        PopUpMessage.showMessage(
            activityParent,
            AppData.shared.commonContent?.loginToContinueLabel.toString(),
            "red"
        )
    }
    /**
     * The password and guard callbacks are not used by this screen.
     */
    override fun onNewPasswordRequired(response: Any?) {}

    override fun onPasswordChanged(response: Boolean?, token: String?, tenantId: String?) {}

    override fun onOkGuard(response: Any, token: String, tenantId: String) {}

    override fun onPasswordChangedGuard(response: Boolean?, token: String, tenantId: String) {}

    override fun onClick(vista: View, posicion: Int) {
        // A tap toggles the tapped slot: itemSelected is true only when the slot was unselected
        // before, so tapping a selected slot clears it.
        val itemSelected = adapterHours?.items?.get(posicion)?.selected == false
        if(itemSelected){
            val hour = adapterHours?.items?.get(posicion)?.description
            // The slot description is split on "-" and trimmed, so "09 - 10" gives fromDate "<day>
            // 09:00:00" and toDate "<day> 10:00:00"; a description without "-" makes get(1) throw.
            val hrs = hour?.split("-".toRegex())?.map { it.trim() }
            fromDate = "$expressVisitDateStart ${hrs?.get(0)}:00"
            toDate = "$expressVisitDateStart ${hrs?.get(1)}:00"
            expressVisitDetailsToSave?.detail4 = "${hrs?.get(0)}:00 - ${hrs?.get(1)}:00"
        }else{
            // Deselecting leaves empty strings rather than null in the dates sent by a later save.
            fromDate = ""
            toDate = ""
        }

        // Only one hour slot may be selected at a time, so every slot is cleared before the tapped
        // one takes its new state.
        adapterHours?.items?.forEach { it.selected = false }
        adapterHours?.items?.get(posicion)?.selected = itemSelected
        adapterHours?.notifyDataSetChanged()
        // Called after every tap so the send button can follow the new selection.
        performSendButton()
    }

}
