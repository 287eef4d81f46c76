/*
 * Shows the user's current hotelling seat reservation and lets them extend it or release it. The
 * `dbUtils` listener loads localized labels from the local database, puts some of them on the
 * screen and keeps the rest as strings for dialogs and messages. The extend button opens
 * `ExtendComponent`, limited by the hours and minutes that `onFinishedGetTimeExtend` stores. The
 * release button opens a confirmation popup whose accept click calls `deleteReservation`. Before
 * each request `whoCallMe` records which presenter call was made, so that after a 401 the Cognito
 * re-login can run the same call again in `onOk`.
 */
package com.braravia.resilient.digital.modules.hotelling.seat

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController

import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.components.ExtendComponent
import com.braravia.resilient.digital.components.PopUpComponent
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.models.HotellingContent
import com.braravia.resilient.digital.models.RespServiceGetReservationOrSeatsHotelling
import com.braravia.resilient.digital.models.RespServiceGetTimeExtend
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.Cognito
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.Utilities
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils

class SeatFmnt: Fragment(), SeatContract.View, ClickListener, CognitoCallback,
    ExtendComponent.ExtendListener {

    /**
     * Set in `onCreateView` and used by every popup, toolbar lookup and online check, so any use
     * before `onCreateView` throws `UninitializedPropertyAccessException`.
     */
    private lateinit var activityParent: AppCompatActivity
    /**
     * Created in `initViews`; `showProgress`, `hideProgress` and the 401 path throw if they run
     * before that.
     */
    lateinit var progressUtils: ProgressUtils
    /**
     * Reservation id passed to `getTimeExtend` and `reserveTimeExtend`, both on the first call and
     * when `onOk` repeats it.
     */
    private var currentReservationId: Int? = null
    private lateinit var extendComponent: ExtendComponent
    /**
     * Name of the last presenter request, matched in `onOk` against "getReservationHotelling",
     * "getTimeExtend", "reserveTimeExtend" and "deleteReservation"; null or any other value means
     * nothing is repeated after re-login.
     */
    private var whoCallMe : String? = null
    /**
     * Extension limits stay null until `onFinishedGetTimeExtend` stores them; the extend button
     * treats null as zero.
     */
    private var maxHours : Int? = null
    private var maxMinutues : Int? = null
    /**
     * Stays null until the database listener runs; string templates built from it before then hold
     * the text "null".
     */
    var hotellingContent : HotellingContent? = null
    private var extendReservationInstructionsLabel : String? = null

    /**
     * Labels cached as plain strings; they stay empty until `onFinishedGetContent` fills them.
     */
    private var startTimeLabel = ""
    private var endTimeLabel = ""
    private var startDateLabel = ""
    private var endDateLabel = ""

    private var releaseSeatLabel = ""
    private var releaseSeatQuestionLabel = ""
    private var acceptButtonLabel = ""
    private var cancelCommonLabel = ""
    /**
     * The last extension amount from `ExtendComponent`, kept so `onOk` can resend the same request
     * after a re-login.
     */
    private var requestTimeExtend = ""

    private var title = ""
    private var instructions = ""
    private var hoursLabel = ""
    private var minutesLabel = ""
    private var extendLabel = ""
    private var hotellingReservationExtendedLabel = ""
    private var notExistsUser =""
    private var pleaseLoginToContinue = ""

    private var releaseSeatSuccessLabel = ""


    /**
     * The presenter reports back through the `SeatContract.View` overrides below, such as
     * `onFinishedGetTimeExtend` and `onResponseMessage`.
     */
    private val presenter: SeatContract.Presenter = SeatPresenter(this)

    @SuppressLint("SetTextI18n")
    val dbUtils: DatabaseUtils.LanguageListener =
        object : DatabaseUtils.LanguageListener {
            override fun onFinishedinsertContent(flag: Boolean) {}
            override fun onFinishedGetContent(content: Any?, finished: String?) {


                // The cast throws if `content` is null or of another type, and every `requireView`
                // call below throws if the fragment no longer has a view.
                hotellingContent = content as HotellingContent
                requireView().findViewById<TextView>(R.id.textView_seat_label).text = hotellingContent?.seatLabel

                startDateLabel ="${hotellingContent?.startDateLabel}"
                endDateLabel ="${hotellingContent?.endDateLabel}"
                startTimeLabel = "${hotellingContent?.startTimeLabel}"
                endTimeLabel = "${hotellingContent?.endTimeLabel}"
                requireView().findViewById<TextView>(R.id.textView_start_label).text =
                    hotellingContent?.startLabel

                requireView().findViewById<TextView>(R.id.textView_end_label).text =
                    hotellingContent?.endLabel

                requireView().findViewById<TextView>(R.id.textView_location_label).text =
                    hotellingContent?.locationLabel

                requireView().findViewById<TextView>(R.id.textView_area_label).text =
                    hotellingContent?.areaLabel

                // Title, question and button texts for the release confirmation popup; the two
                // button labels come from the shared common content, not the hotelling content.
                releaseSeatLabel= "${hotellingContent?.releaseSeatLabel}"
                releaseSeatQuestionLabel= "${hotellingContent?.releaseSeatQuestionLabel}"
                acceptButtonLabel= "${AppData.shared.commonContent?.acceptButtonLabel}"
                cancelCommonLabel= "${AppData.shared.commonContent?.cancelCommonLabel}"


                requireView().findViewById<Button>(R.id.button_extend_reservation).text =
                    hotellingContent?.extendButtonLabel
                requireView().findViewById<Button>(R.id.btn_release_seat).text =
                    hotellingContent?.releaseSeatLabel

                // Holds the `{H}` and `{M}` placeholders that the extend click fills with the
                // current limits.
                extendReservationInstructionsLabel = hotellingContent?.extendReservationInstructionsLabel
                title = "${hotellingContent?.extendReservationButtonLabel}"
                instructions = "${hotellingContent?.extendReservationInstructionsLabel}"
                hoursLabel = "${hotellingContent?.hoursLabel}"
                minutesLabel =  "${hotellingContent?.minutesLabel}"
                extendLabel =  "${hotellingContent?.extendButtonLabel}"
                hotellingReservationExtendedLabel= "${hotellingContent?.hotellingReservationExtendedLabel}"
                pleaseLoginToContinue= "${AppData.shared.commonContent?.loginToContinueLabel}"
                releaseSeatSuccessLabel= "${hotellingContent?.releaseSeatSuccessLabel}"

            }

        }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fmnt_seat, container, false)
        // The cast throws if the fragment is detached or its host is not an `AppCompatActivity`.
        activityParent = activity as AppCompatActivity
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // `initViews` can call `requireView` here because `onCreateView` has already returned the
        // view.
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }


    override fun initViews() {
        progressUtils = ProgressUtils(activityParent as Context)
        // The seat labels and cached strings are filled only when the listener's
        // `onFinishedGetContent` runs.
        dbUtils.startGetHotellingContent(BaseApplication.room, AppData.shared.language)

        (activityParent.findViewById(R.id.toolbar_title) as TextView?)?.text = "${AppData.shared.appContent?.hotellingTitleLabel}"


        val imgBtnBack = (activityParent.findViewById(R.id.btn_back) as View?)
        imgBtnBack?.visibility = View.VISIBLE
        setupDate()

        // Back navigation passes the button's own id to `navigate`, so the navigation graph must
        // define that id.
        imgBtnBack?.setOnSingleClickListener {
            view?.findNavController()?.navigate(R.id.btn_back)
        }

        requireView().findViewById<Button>(R.id.button_extend_reservation).setOnSingleClickListener {
            if (Utilities.isOnline(activityParent)) {
                // Extension is refused when both limits are zero or not yet loaded.
                if ((maxHours ?: 0) == 0 && (maxMinutues ?: 0) == 0) {
                    val errorMessage = "${hotellingContent?.extensionNotPosibleLabel}"
                    PopUpMessage.showMessage(activityParent, errorMessage,"red")
                } else {
                    // The template is rebuilt from the content on every click, so earlier
                    // substitutions don't stick; for example "Up to {H} h {M} min" with limits 2
                    // and 30 becomes "Up to 2 h 30 min".
                    instructions = "${hotellingContent?.extendReservationInstructionsLabel}"
                    instructions = instructions.replace("{H}","$maxHours")
                    instructions = instructions.replace("{M}","$maxMinutues")
                    // `this@SeatFmnt` is the `ExtendListener`, so the chosen amount comes back
                    // through `onAddButtonPressed`.
                    extendComponent = ExtendComponent(
                        activityParent,
                        title,
                        instructions,
                        maxHours,
                        maxMinutues,
                        hoursLabel,
                        minutesLabel,
                        extendLabel,
                        this@SeatFmnt
                    )
                    view?.rootView?.let { extendComponent.display(it) }
                }
            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }


        // The fragment is passed as the popup's `ClickListener`; the user's choice arrives in
        // `onClick`.
        requireView().findViewById<Button>(R.id.btn_release_seat).setOnClickListener {
            if (Utilities.isOnline(activityParent)) {
                val customPopUp = PopUpComponent(
                    activity as Context,
                    releaseSeatLabel,
                    releaseSeatQuestionLabel,
                    acceptButtonLabel,
                    cancelCommonLabel,
                    this
                )
                customPopUp.show(
                    activityParent.supportFragmentManager,
                    "ReleaseSeatPopUp"
                )
            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }

    }

    @SuppressLint("SetTextI18n")
    private fun setupDate() {
    }

    /**
     * Converts a two-digit 24-hour hour string to 12-hour form: "12" stays "12", "13" to "23" lose
     * 12 (for example "15" gives "3"), and any other input, including "00" to "11", gives an empty
     * string.
     */
    private fun returnHour(hour:String):String{
        var h = ""
        when(hour){
            "12" -> h = "12"
            "13" -> h = "1"
            "14" -> h  = "2"
            "15" -> h = "3"
            "16" -> h = "4"
            "17"-> h = "5"
            "18" -> h = "6"
            "19"-> h = "7"
            "20" -> h = "8"
            "21"-> h = "9"
            "22" -> h = "10"
            "23"-> h = "11"
        }
        return h
    }
    override fun showProgress() {
        progressUtils.showProgress()
    }

    override fun hideProgress() {
        progressUtils.dismissProgress()
    }

    /**
     * Maps a server error key to its localized label; a null or unknown key gives the common
     * unexpected-error label, and a label not yet loaded comes out as "null".
     */
    private fun getErrorMessage(responseMessage: String?): String {
        return when (responseMessage) {
            "error.hotelling.reservation.hours.not.same.day" ->
                "${hotellingContent?.errorHotellingReservationHoursNotSameDayLabel}"
            "error.hotelling.reservation.start.date.before.end.date" ->
                "${hotellingContent?.errorHotellingReservationStartDateBeforeEndDateLabel}"
            "error.hotelling.reservation.start.time.before.end.time" ->
                "${hotellingContent?.errorHotellingReservationStartTimeBeforeEndTimeLabel}"
            "error.hotelling.reservation.max.reservation.days" ->
                "${hotellingContent?.errorHotellingReservationMaxReservationDaysLabel}"
            "error.hotelling.reservation.start.date.in.past" ->
                "${hotellingContent?.errorHotellingReservationStartDateInPastLabel}"
            "error.hotelling.reservation.start.time.in.past" ->
                "${hotellingContent?.errorHotellingReservationStartTimeInPastLabel}"
            "error.hotelling.reservation.extended.days" ->
                "${hotellingContent?.errorHotellingReservationExtendedDaysLabel}"
            "error.hotelling.reservation.extended.limit.surpassed" ->
                "${hotellingContent?.errorHotellingReservationExtendedLimitSurpassedLabel}"
            "error.hotelling.reservation.invalid.start.time" ->
                "${hotellingContent?.errorHotellingReservationInvalidStartTimeLabel}"
            "error.hotelling.employee.reservation.not.found" ->
                "${hotellingContent?.errorHotellingEmployeeReservationNotFoundLabel}"
            "error.hotelling.workstation.not.hotel" ->
                "${hotellingContent?.errorHotellingWorkstationNotHotel}"
            "error.hotelling.configuration.not.active" ->
                "${hotellingContent?.errorHotellingConfigurationNotActiveLabel}"
            "error.hotelling.configuration.not.found" ->
                "${hotellingContent?.errorHotellingConfigurationNotFoundLabel}"
            "error.hotelling.reservation.exists" ->
                "${hotellingContent?.errorHotellingReservationExistsLabel}"
            "errorHotellingInvalidReservationType" ->
                "${hotellingContent?.errorHotellingInvalidReservationType}"
            else -> "${AppData.shared.commonContent?.anUnexpectedErrorOccurredPleaseTryAgainLaterLabel}"
        }
    }

    /**
     * With data present, the limits are replaced by the server values. Without data, an error
     * popup is built from the response message and the old limits are kept.
     */
    override fun onFinishedGetTimeExtend(response: RespServiceGetTimeExtend?) {
        if (response?.data != null) {
            maxHours= response.data.hours?.toInt()
            maxMinutues= response.data.minutes?.toInt()
        } else {
            PopUpMessage.showMessage(
                activityParent,
                getErrorMessage(response?.message),
                "red"
            )
        }
    }
    /**
     * A successful extension starts a refresh chain: reservation first, then, in
     * `onFinishedGetReservationHotelling`, the time limits, so the next extension uses updated
     * maximums.
     */
    override fun onFinishedReserveTimeExtend() {
        PopUpMessage.showMessage(activityParent, hotellingReservationExtendedLabel, "green")

        // Set before the request so that a 401 during it makes `onOk` repeat this same call.
        whoCallMe="getReservationHotelling"
        presenter.getReservationHotelling(BaseApplication.room, AppData.shared.employeeId)
    }

    /**
     * A successful release only shows the success message; no data is reloaded here.
     */
    override fun onFinishedDeleteReservation() {
        PopUpMessage.showMessage(activityParent, releaseSeatSuccessLabel, "green")

    }
    /**
     * The response body is not read; this callback only moves the refresh chain on to the
     * time-limit request.
     */
    override fun onFinishedGetReservationHotelling(response: RespServiceGetReservationOrSeatsHotelling?) {
        whoCallMe="getTimeExtend"
        presenter.getTimeExtend(BaseApplication.room, currentReservationId)
    }
    /**
     * Nothing is shown for a null throwable or a null message. Otherwise the message text is
     * searched for Cognito exception names to pick the popup label, and offline failures show the
     * no-internet message instead.
     */
    override fun onResponseFailure(throwable: Throwable?) {
        if (throwable != null) {
            if (Utilities.isOnline(activityParent)) {
                val errorCode = throwable.localizedMessage
                if (errorCode != null) {
                    if (errorCode.contains("UserNotConfirmedException")){
                        PopUpMessage.showMessage(
                            activityParent,
                            "${AppData.shared.commonContent?.pleaseTryAgainLabel}",
                            "red"
                        )
                    }else if(errorCode.contains("UserNotFoundException")){
                        PopUpMessage.showMessage(
                            activityParent,
                            notExistsUser,
                            "red"
                        )
                    }else{
                        PopUpMessage.showMessage(
                            activityParent,
                            "${AppData.shared.commonContent?.pleaseTryAgainLabel}",
                            "red"
                        )
                    }
                }
            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onResponseMessage(t: Int?) {
        if (Utilities.isOnline(activityParent)) {
            // A 401 triggers a silent re-login with the stored credentials; the outcome arrives in
            // onOk or onCancel, and the progress shown here is dismissed in either.
            if (t == 401) {
                progressUtils.showProgress()
                // The stored credentials are read by key, and this fragment receives the result as
                // the `CognitoCallback`.
                Cognito(activityParent).userLogin(
                    CryptoUtils.getData("username"),
                    CryptoUtils.getData("password"),
                    this
                )
            }else{
                // Any code other than 401, including null, ends in the same "please try again"
                // popup.
                if (t != null && t in 300..599) {
                    PopUpMessage.showMessage(
                        activityParent,
                        "${AppData.shared.commonContent?.pleaseTryAgainLabel}",
                        "red"
                    )
                } else {
                    PopUpMessage.showMessage(
                        activityParent,
                        "${AppData.shared.commonContent?.pleaseTryAgainLabel}",
                        "red"
                    )
                }
            }
        } else {
            Utilities.showMessageNoInternet(activityParent)
        }

    }

    /**
     * Position 1 is the popup's accept action; other positions are ignored, and no request is made
     * while `employeeId` is null.
     */
    override fun onClick(vista: View, posicion: Int) {
        if (posicion == 1) {
            whoCallMe="deleteReservation"
            AppData.shared.employeeId?.let {
                presenter.deleteReservation(BaseApplication.room,
                    "$it"
                )
            }

        }
    }

    override fun onOk(response: Any, token: String, tenantId: String) {
        progressUtils.dismissProgress()
        // The new token and tenant are stored before the request is repeated, so the repeated call
        // uses them.
        TokenManager.setTokenAuth(token)
        SharedPreferencesUtils.setProfileData("tenantId", tenantId)

        // Repeats the request named by `whoCallMe` with the same arguments it last used.
        when (whoCallMe) {
            "getReservationHotelling" -> {
                presenter.getReservationHotelling(BaseApplication.room, AppData.shared.employeeId)

            }
            "getTimeExtend" -> {
                presenter.getTimeExtend(BaseApplication.room, currentReservationId)
            }
            "reserveTimeExtend" -> {
                presenter.reserveTimeExtend(BaseApplication.room, currentReservationId, requestTimeExtend)
            }
            "deleteReservation" -> {
                AppData.shared.employeeId?.let {
                    presenter.deleteReservation(BaseApplication.room,
                        "$it"
                    )
                }
            }
        }

    }

    /**
     * A failed re-login dismisses the progress and asks the user to log in; the pending request is
     * not retried.
     */
    override fun onCancel(response: Any?) {
        progressUtils.dismissProgress()
        PopUpMessage.showMessage(
            activityParent,
            "${AppData.shared.commonContent?.loginToContinueLabel}",
            "red"
        )
    }

    /**
     * The remaining Cognito callbacks do nothing on this screen.
     */
    override fun onNewPasswordRequired(response: Any?) {

    }

    override fun onPasswordChanged(response: Boolean?, token: String?, tenantId: String?) {

    }
    override fun onOkGuard(response: Any, token: String, tenantId: String) {

    }

    override fun onPasswordChangedGuard(response: Boolean?, token: String, tenantId: String) {

    }
    /**
     * Called by `ExtendComponent` with the chosen amount, which is stored so the same request can
     * be resent after a re-login.
     */
    override fun onAddButtonPressed(requestTimeExtend: String) {
        this.requestTimeExtend = requestTimeExtend
        whoCallMe="reserveTimeExtend"
        presenter.reserveTimeExtend(
            BaseApplication.room,
            currentReservationId,
            this.requestTimeExtend
        )
    }
}
