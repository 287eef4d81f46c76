package com.braravia.resilient.digital.modules.hotelling.gdc

import android.annotation.SuppressLint
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.Row
import com.braravia.resilient.digital.adapters.WorkstationsAdapter
import com.braravia.resilient.digital.components.AreasComponent
import com.braravia.resilient.digital.components.ExtendComponent
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DelegateClickListener
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.AreaHotelling
import com.braravia.resilient.digital.models.CommonContent
import com.braravia.resilient.digital.models.RequestToReserveWorkstation
import com.braravia.resilient.digital.models.Reservation
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.models.WorkstationHotelling3
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.Cognito
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.Utilities

class GDCFmnt : Fragment(), GDCContract.View, ClickListener, CognitoCallback, AdapterView.OnItemSelectedListener, DialogCallback, AreasComponent.MessageButtonsListener, DelegateClickListener, ExtendComponent.ExtendListener {

    private val commonContent: CommonContent? = AppData.shared.commonContent

    // Used to perform pending actions after a re-authentication event
    private var whoCallMe: String? = null

    private lateinit var activityParent: AppCompatActivity

    /**
     * Layout
     * General objects
     */
    private var stepToShow: Int = 0

    /**
     * Select Time - Values
     */
    private var type: String? = null
    private var date: String? = null
    private var startTime: String? = null
    private var endTime: String? = null
    private var startTimeViewFormat: String? = null
    private var endTimeViewFormat: String? = null
    private var startDate: String? = null
    private var endDate: String? = null
    private var idHeadquarter: Long? = null
    private var idEmployee: Long? = null

    /**
     * Slide Panel - Workstations Module
     */
    // Map views and settings
    private var listAreas: List<AreaHotelling>? = ArrayList()
    private var listWorkstations: List<WorkstationHotelling3>? = ArrayList()

    // Recycler view
    private var recyclerViewWorkstations: RecyclerView? = null
    private var layoutManagerWorkstations: RecyclerView.LayoutManager? = null
    private var adapterWorkstations: WorkstationsAdapter? = null

    /**
     * Reserve
     */
    private var bodyRequestToReserveWorkstation: RequestToReserveWorkstation = RequestToReserveWorkstation()

    /**
     * Vars - Data
     */
    private var areaSelected: AreaHotelling? = null
    private var workstationSelected: WorkstationHotelling3? = null
    private var idWorkstation: Long? = null
    private var startTimeSelected: String? = null
    private var endTimeSelected: String? = null
    private var descArea: String = ""
    private var imgUrlMap: String? = null

    /**
     * Reservations List
     */
    private var reservations: List<Reservation>? = ArrayList()
    private var currentReservationId: Int? = null
    private var idHotellingReservation: String? = null

    /**
     * Presenter
     */
    private val presenter: GDCContract.Presenter = GDCPresenter(this)

    private var messageGeneral: String = ""
    private var notExistsUser: String = ""
    private var pleaseLoginToContinue: String = ""
    private var hotellingReservationExtendedLabel: String = ""
    private var releaseSeatSuccessLabel: String = ""

    /**
     * After an extension or release the reservation list is reloaded, and whoCallMe is set so a
     * 401 on that reload is retried.
     */
    override fun onFinishedReserveTimeExtend() {
        PopUpMessage.showMessage(activityParent, hotellingReservationExtendedLabel, "green")
        whoCallMe = "getReservationHotelling"
        presenter.getReservationHotelling(BaseApplication.room, idEmployee)
    }

    override fun onFinishedDeleteReservation() {
        PopUpMessage.showMessage(activityParent, releaseSeatSuccessLabel, "green")
        whoCallMe = "getReservationHotelling"
        presenter.getReservationHotelling(BaseApplication.room, idEmployee)
    }

    override fun onResponseFailure(throwable: Throwable?) {
        // Undoes the step advance made before the request, so the flow stays on the screen that
        // failed.
        stepToShow--

        throwable?.let {
            if (Utilities.isOnline(activityParent)) {
                // The Cognito exception name is read from the message text; any other error shows
                // the generic retry label.
                it.localizedMessage?.let { errorCode ->
                    if (errorCode.contains("UserNotConfirmedException"))
                        PopUpMessage.showMessage(activityParent, messageGeneral, "red")
                    else if (errorCode.contains("UserNotFoundException"))
                        PopUpMessage.showMessage(activityParent, notExistsUser, "red")
                    else
                        PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.tryAgainCommonLabel.toString(), "red")
                }
            } else
                Utilities.showMessageNoInternet(activityParent)
        }
    }

    override fun onResponseMessage(code: Int?) {
        // Same step rollback as in onResponseFailure, applied before the status code is handled.
        stepToShow--

        if (Utilities.isOnline(activityParent)) {
            // A 401 means the token expired: federated users refresh the token, others log in
            // again with the stored credentials, and onOk then calls recall().
            if (code == 401) {
                progressUtils.showProgress()

                val authentication = Cognito(activityParent)
                if (SharedPreferencesUtils.getProfileData("isFederated")?.toBoolean() == true)
                    presenter.refreshToken()
                else
                    authentication.userLogin(CryptoUtils.getData("username"), CryptoUtils.getData("password"), this)
            } else if (code != null && code >= 300 && code < 600)
                PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.tryAgainCommonLabel.toString(), "red")
            else
                PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.tryAgainCommonLabel.toString(), "red")
        } else
            Utilities.showMessageNoInternet(activityParent)
    }

    /**
     * Reservation buttons and area selection
     */
    @SuppressLint("SetTextI18n")
    override fun onClick(vista: View, posicion: Int) {
        if (Utilities.isOnline(activityParent)) {
            when (vista.id) {
                com.braravia.resilient.digital.debug.R.id.button_extend_reservation -> {
                    // Throws if posicion is outside reservations; a null id leaves
                    // currentReservationId null and that null is still sent to getTimeExtend.
                    currentReservationId = reservations?.get(posicion)?.idHotellingReservation?.toInt()
                    // Recorded before the call so recall() can repeat it if the request comes back
                    // with a 401.
                    whoCallMe = "getTimeExtend"
                    presenter.getTimeExtend(BaseApplication.room, currentReservationId)
                }
                com.braravia.resilient.digital.debug.R.id.btn_release_seat -> {
                    idHotellingReservation = reservations?.get(posicion)?.idHotellingReservation
                    whoCallMe = "deleteReservation"
                    // The release request is only sent when the reservation has an id.
                    idHotellingReservation?.let {
                        presenter.deleteReservation(BaseApplication.room, it)
                    }
                }
                else -> {
                    // Get Map info
                    areaSelected = listAreas?.get(posicion)
                    descArea = areaSelected?.descArea.toString()
                    requireView().findViewById<TextView>(R.id.textView_desc_area).text = descArea

                    // Get Image Url
                    imgUrlMap = areaSelected?.imgUrl

                    // Update list
                    listWorkstations = areaSelected?.workstations

                    // Rebuilt from scratch so rows from a previously chosen area do not remain; a
                    // missing description becomes an empty label and every row starts unselected.
                    itemsWorkstations.clear()
                    if (areaSelected?.workstations != null)
                        for (i in areaSelected?.workstations!!)
                            itemsWorkstations.add(Row(i.descWorkstation
                                    ?: "", false))

                    // RecyclerView - Workstations
                    recyclerViewWorkstations = view?.findViewById(R.id.recyclerView_workstations)
                    // A new adapter is created per area click, so any workstation selection from
                    // the previous area is dropped.
                    adapterWorkstations = WorkstationsAdapter(activityParent, listWorkstations, itemsWorkstations, type, startTimeViewFormat, endTimeViewFormat, this)
                    layoutManagerWorkstations = LinearLayoutManager(activityParent)
                    recyclerViewWorkstations?.run {
                        adapter = adapterWorkstations
                        layoutManager = layoutManagerWorkstations
                    }
                    adapterWorkstations?.notifyDataSetChanged()

                    // Advances to the next step of the flow; manageButton() updates the buttons
                    // for the new step.
                    stepToShow++
                    manageButton()
                }
            }
        } else
            Utilities.showMessageNoInternet(activityParent)
    }

    /**
     * Workstation selection
     */
    override fun delegateOnClick(vista: View, position: Int) {
        // Computed before the reset below, so tapping an already selected row toggles it off
        // instead of reselecting it.
        val isSelected = adapterWorkstations?.items?.get(position)?.selected == false

        // Only one workstation can be selected at a time: every row is cleared before the tapped
        // one is set.
        adapterWorkstations?.items?.forEach { it.selected = false }
        adapterWorkstations?.items?.get(position)?.selected = isSelected
        adapterWorkstations?.notifyDataSetChanged()

        // Relies on the adapter rows and listWorkstations sharing the same order, since both were
        // built from the same area's workstations.
        workstationSelected = listWorkstations?.get(position)

        idWorkstation = workstationSelected?.idWorkstation

        // The time part is taken as the second space-separated token, so start and end must be
        // "date time" strings; a value with no space throws IndexOutOfBoundsException.
        val start = workstationSelected?.start?.split(" ")?.get(1)
        val end = workstationSelected?.end?.split(" ")?.get(1)

        // Keeps the first five characters of the time, e.g. "09:30:00" becomes "09:30"; a time
        // shorter than five characters throws.
        startTimeSelected = start?.substring(0, 5)
        endTimeSelected = end?.substring(0, 5)

        enableButton()
    }

    override fun onOk(response: Any, token: String, tenantId: String) {
        // Stores the new token and tenant before recall(), so the retried request uses the
        // refreshed credentials.
        TokenManager.setTokenAuth(token)
        SharedPreferencesUtils.setProfileData("tenantId", tenantId)

        recall()
    }

    override fun onCancel(response: Any?) {
        PopUpMessage.showMessage(activityParent, pleaseLoginToContinue, "red")
    }

    override fun onNewPasswordRequired(response: Any?) {

    }

    override fun onPasswordChanged(response: Boolean?, token: String?, tenantId: String?) {

    }

    override fun onOkGuard(response: Any, token: String, tenantId: String) {

    }

    /**
     * Replays the request named in whoCallMe after a successful re-login, using the fields saved
     * when that request was first made; an unknown or null name replays nothing.
     */
    private fun recall() {
        when (whoCallMe) {
            "getHeadquartersAvailable" -> idEmployee?.let { presenter.getHeadquartersAvailable(BaseApplication.room, it) }
            "getReservationHotelling" -> presenter.getReservationHotelling(BaseApplication.room, idEmployee)
            "deleteReservation" -> idHotellingReservation?.let { presenter.deleteReservation(BaseApplication.room, it) }
            "getAvailableWorkstationsByHours" -> presenter.getAvailableWorkstationsByHours(BaseApplication.room, idEmployee, idHeadquarter, type, date, startTime, endTime)
            "getAvailableWorkstationsByDays" -> presenter.getAvailableWorkstationsByDays(BaseApplication.room, idEmployee, idHeadquarter, type, startDate, endDate)
            "reserveWorkstationByHoursOrDays" -> presenter.reserveWorkstationByHoursOrDays(BaseApplication.room, idEmployee, idHeadquarter, type, idWorkstation, bodyRequestToReserveWorkstation)
        }
    }

    // Items - Will be used for the Adapter
    private var itemsWorkstations: MutableList<Row> = mutableListOf()
}
