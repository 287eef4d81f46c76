package com.braravia.resilient.digital.modules.vaccination_schedule

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.RequestScheduleReservation
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.DateUtils
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.Utilities.Companion.isOnline
import com.braravia.resilient.digital.utilities.Utilities.Companion.showMessageNoInternet
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils
import java.util.Locale

/**
 * Screen for booking and editing a vaccination appointment. Which flow it shows is decided in
 * initViews from AppData.shared, and the eventFrom code then routes the edit, save and cancel
 * buttons.
 */
class VaccinationScheduleFmnt : Fragment(), VaccinationScheduleContract.View, ClickListener, CognitoCallback, DialogCallback {

    private lateinit var activityParent: AppCompatActivity
    private var toolBarTitle: TextView? = null
    private var btnBack: View? = null
    private var whoCallMe: String? = null
    private val presenter: VaccinationScheduleContract.Presenter = VaccinationSchedulePresenter(this)
    private var dateSelected: String? = null
    private var datefilterSelected: String? = null
    private var dateReservation: String? = null
    private var assistanceConfirmed: Boolean? = null
    private var scheduleReservationSaveEdit: RequestScheduleReservation? = null
    private lateinit var dbUtils: DatabaseUtils.LanguageListener
    private var eventFrom: String? = null

    override fun initViews() {
        setProgressUtils(ProgressUtils(activityParent))
        scheduleReservationSaveEdit?.idEmployee = AppData.shared.employeeId
        // "00" means a plain new booking. It is only replaced by "11", "12" or "22" when a second
        // date is being scheduled from an earlier reservation.
        eventFrom = "00"
        //FILLING LIST OF VACCINATION CONTENT
        dbUtils.startGetVaccinationContent(BaseApplication.room, AppData.shared.language)
        toolBarTitle = activityParent.findViewById(com.braravia.resilient.digital.debug.R.id.toolbar_title)
        // The second-date flow needs both the flag and the earlier reservation. If either is
        // missing, the screen falls back to the plain "00" flow in the else branch.
        if(AppData.shared.toScheduleSecondDate == true && AppData.shared.requestGetLastScheduleReservationByUser != null) {
            eventFrom = "00"
            //OBTENIENDO VALORES PARA SABER CONDICIÓN
            var aplication = AppData.shared.requestGetLastScheduleReservationByUser?.data?.application
            var dosis = AppData.shared.requestGetLastScheduleReservationByUser?.data?.vaccineModuleSchedule?.vaccineType?.numberDosis
            // The code is the application number followed by the dose count. For example,
            // application 1 with 2 doses gives "12". Other combinations, such as application 2
            // with 1 dose, leave eventFrom at "00".
            if (aplication == 1 && dosis == 1) {
                //PRIMERA APLICACION, PRIMERA DOSIS
                eventFrom = "11"
            } else if (aplication == 1 && dosis == 2) {
                //PRIMERA APLICACION, SEGUNDA DOSIS
                eventFrom = "12"
            } else if (aplication == 2 && dosis == 2) {
                //SEGUNDA APLICACION, SEGUNDA DOSIS
                eventFrom = "22"
            }
            btnBack = activityParent.findViewById(com.braravia.resilient.digital.debug.R.id.btn_back)
            btnBack?.visibility = View.VISIBLE
            btnBack?.setOnSingleClickListener {
                view?.findNavController()?.navigate(R.id.vaccinationFmnt)
            }

            requireView().findViewById<LinearLayout>(R.id.location_schedule_layout)?.setOnClickListener {
                (activityParent
                        as PreviewDetailActivity).replaceFragment(LocationScheduleFmnt.newInstance())

            }

            requireView().findViewById<LinearLayout>(R.id.btn_date_schedule_layout)?.setOnSingleClickListener {
                selectDateVaccination("expressVisit")
            }

            requireView().findViewById<Button>(R.id.btn_vaccination_schedule)?.setOnSingleClickListener {
                if (isOnline(activityParent)) {
                    // Saving happens only when every field the request needs is present. Otherwise
                    // the tap does nothing and shows no message.
                    if (scheduleReservationSaveEdit != null &&
                        scheduleReservationSaveEdit!!.application != null && scheduleReservationSaveEdit!!.idEmployee != null &&
                        scheduleReservationSaveEdit!!.idVaccineModuleSchedule != null && scheduleReservationSaveEdit!!.startDate != null &&
                        scheduleReservationSaveEdit!!.endDate != null
                    ) {
                        //IF IN SECOND DATE FROM CONTINUES SCHEDULE
                        if (AppData.shared.toScheduleSecondDate == true && AppData.shared.requestGetLastScheduleReservationByUser != null){
                            // A second-date booking is always saved as application 2, whatever
                            // value the reservation held before.
                            scheduleReservationSaveEdit!!.application = 2
                            presenter?.saveEditScheduleReservation(scheduleReservationSaveEdit!!)
                        } else {
                            presenter?.saveEditScheduleReservation(scheduleReservationSaveEdit!!)
                        }
                    }
                } else  showMessageNoInternet(activityParent)
            }
            requireView().findViewById<Button>(R.id.btn_edit_schedule)?.setOnSingleClickListener {
                when (eventFrom) {
                    "00" -> { }
                    "11", "12", "22" -> {
                        // Re-running initEditSchedule only makes sense once assistanceConfirmed
                        // has a value. While it is null the tap is ignored, and with code "00" it
                        // is always ignored.
                        if (assistanceConfirmed != null) initEditSchedule()
                    }
                }
            }

            requireView().findViewById<Button>(R.id.btn_cancel_appoiment)?.setOnSingleClickListener {
                if (isOnline(activityParent)) {
                    setWhoCallMe("deleteScheduleReservation")
                    presenter?.deleteScheduleReservation(scheduleReservationSaveEdit?.idScheduledVaccineReservation)

                } else {
                    showMessageNoInternet(activityParent)
                }
            }

            // The second-date flow starts from the date stored in AppData rather than today. The
            // filter, selection and reservation dates all begin equal to it.
            val vto = AppData.shared.dateVaccinationSchedule
            var today = vto.toString()
            datefilterSelected = today
            dateSelected = today
            dateReservation = today
            //DATE TO DISPLAY
            if(AppData.shared.language == "en"){
                today = DateUtils.convertDateOtherFormatEN(today)
            }else{
                today = DateUtils.convertDateOtherFormat(today)
            }
            // The converters return dash-separated text, and the label shows slashes. For example,
            // "10-05-2021" becomes "10/05/2021".
            today = today.replace("-", "/")
            requireView().findViewById<TextView>(R.id.lbl_date_schedule_content).text = today


            //GO GET LAST SCHEDULE RESERVATION
            if(isOnline(activityParent)) {
                // An earlier reservation that is already confirmed goes straight to edit mode,
                // with no new request to the presenter. Any other state fetches the last
                // reservation again.
                if(AppData.shared.requestGetLastScheduleReservationByUser?.data != null && AppData.shared.requestGetLastScheduleReservationByUser?.data?.confirmStatus == true){
                    initEditSchedule()
                } else {
                    // If employeeId is null or not numeric, toInt yields null or throws. The
                    // presenter receives whatever results.
                    presenter.getLastReservationByUser(AppData.shared.employeeId?.toInt())
                }
            } else {
                showMessageNoInternet(activityParent)
            }
        } else {
            eventFrom = "00"
            //GO GET LAST SCHEDULE RESERVATION
            whoCallMe = "getLastReservationByUser"
            if(isOnline(activityParent)) {
                presenter.getLastReservationByUser(AppData.shared.employeeId?.toInt())
            } else {
                showMessageNoInternet(activityParent)
            }
            btnBack = activityParent.findViewById(com.braravia.resilient.digital.debug.R.id.btn_back)
            btnBack?.visibility = View.VISIBLE
            btnBack?.setOnSingleClickListener {
                view?.findNavController()?.navigate(R.id.vaccinationFmnt)
            }

            requireView().findViewById<LinearLayout>(R.id.location_schedule_layout)?.setOnClickListener {
                (activityParent
                        as PreviewDetailActivity).replaceFragment(LocationScheduleFmnt.newInstance())

            }

            requireView().findViewById<LinearLayout>(R.id.btn_date_schedule_layout)?.setOnSingleClickListener {
                selectDateVaccination("expressVisit")
            }

            requireView().findViewById<Button>(R.id.btn_vaccination_schedule)?.setOnSingleClickListener {
                if (isOnline(activityParent)) {
                    if (scheduleReservationSaveEdit != null &&
                        scheduleReservationSaveEdit!!.application != null && scheduleReservationSaveEdit!!.idEmployee != null &&
                        scheduleReservationSaveEdit!!.idVaccineModuleSchedule != null && scheduleReservationSaveEdit!!.startDate != null &&
                        scheduleReservationSaveEdit!!.endDate != null
                    ) {
                        presenter?.saveEditScheduleReservation(scheduleReservationSaveEdit!!)
                    }
                } else  showMessageNoInternet(activityParent)
            }
            requireView().findViewById<Button>(R.id.btn_edit_schedule)?.setOnSingleClickListener {
                when (eventFrom) {
                    "00" -> { }
                    "11", "12", "22" -> {
                        if (assistanceConfirmed != null) initEditSchedule()
                    }
                }
            }

            requireView().findViewById<Button>(R.id.btn_cancel_appoiment)?.setOnSingleClickListener {
                if (isOnline(activityParent)) {
                    setWhoCallMe("deleteScheduleReservation")
                    presenter?.deleteScheduleReservation(scheduleReservationSaveEdit?.idScheduledVaccineReservation)
                } else {
                    showMessageNoInternet(activityParent)
                }
            }

            // The pattern is the same for both languages and only the locale changes. The
            // resulting "yyyy-MM-dd" text is what the convertDateOtherFormat helpers take as
            // input.
            var today = if(AppData.shared.language == "en") { DateUtils.getTodayDateWithFormat("yyyy-MM-dd", Locale.ENGLISH)
            }else{ DateUtils.getTodayDateWithFormat("yyyy-MM-dd", Locale("es", "ES")) }
            datefilterSelected = today
            dateSelected = today
            dateReservation = today
            //DATE TO DISPLAY
            if(AppData.shared.language == "en"){
                today = DateUtils.convertDateOtherFormatEN(today)
            }else{
                today = DateUtils.convertDateOtherFormat(today)
            }
            today = today.replace("-", "/")
            requireView().findViewById<TextView>(R.id.lbl_date_schedule_content).text = today
        }
    }

    /**
     * Fills the date label from the reservation being edited and rebinds every button. It is
     * called both at setup and from the edit button, so the listeners are set again on each call.
     */
    private fun initEditSchedule() {
        when (eventFrom) {
            "11", "12", "22"-> {
                // Cancelling is offered only for an unconfirmed reservation whose source name
                // contains "APP". In that case the save button is hidden so the two actions are
                // not shown together. Nothing here makes them visible again for other states.
                if(scheduleReservationSaveEdit?.confirmStatus == false && scheduleReservationSaveEdit?.reservationSource?.reservationSourceName?.contains("APP") == true) {
                    requireView().findViewById<Button>(R.id.btn_cancel_appoiment)?.visibility = View.VISIBLE
                    requireView().findViewById<Button>(R.id.btn_vaccination_schedule)?.visibility = View.GONE
                }
            }
        }

        var today = ""
        when (eventFrom) {
            "00" -> {
                if (scheduleReservationSaveEdit?.startDate != null) {
                    // The server date carries a midnight time suffix. Stripping it leaves
                    // "yyyy-MM-dd", for example "2021-05-10T00:00:00" becomes "2021-05-10", which
                    // is the form the converters expect.
                    today = scheduleReservationSaveEdit!!.startDate!!.replace("T00:00:00", "")
                    if(AppData.shared.language == "en"){
                        today = DateUtils.convertDateOtherFormatEN(today)
                    }else{
                        today = DateUtils.convertDateOtherFormat(today)
                    }
                    today = today.replace("-", "/")
                    requireView().findViewById<TextView>(R.id.lbl_date_schedule_content).text = today
                    // In the "00" flow the reservation date takes the formatted label text.
                    dateReservation = today
                } else {
                    today = if(AppData.shared.language == "en") { DateUtils.getTodayDateWithFormat("yyyy-MM-dd", Locale.ENGLISH)
                    }else{ DateUtils.getTodayDateWithFormat("yyyy-MM-dd", Locale("es", "ES")) }
                    datefilterSelected = today
                    dateSelected = today
                    dateReservation = today
                    //DATE TO DISPLAY
                    if(AppData.shared.language == "en"){
                        today = DateUtils.convertDateOtherFormatEN(today)
                    }else{
                        today = DateUtils.convertDateOtherFormat(today)
                    }
                    today = today.replace("-", "/")
                    requireView().findViewById<TextView>(R.id.lbl_date_schedule_content).text = today
                }
            }
            "11" -> {
                if(scheduleReservationSaveEdit?.startDate!= null) {
                    // The confirmed and unconfirmed branches format the date the same way. A null
                    // confirmStatus matches neither, so the label keeps its previous text.
                    when (scheduleReservationSaveEdit?.confirmStatus) {
                        true -> {
                            today = scheduleReservationSaveEdit!!.startDate!!.replace("T00:00:00", "")
                            if(AppData.shared.language == "en"){
                                today = DateUtils.convertDateOtherFormatEN(today)
                            }else{
                                today = DateUtils.convertDateOtherFormat(today)
                            }
                            today = today.replace("-", "/")
                            requireView().findViewById<TextView>(R.id.lbl_date_schedule_content).text = today
                        }
                        false -> {
                            today = scheduleReservationSaveEdit!!.startDate!!.replace("T00:00:00", "")
                            if(AppData.shared.language == "en"){
                                today = DateUtils.convertDateOtherFormatEN(today)
                            }else{
                                today = DateUtils.convertDateOtherFormat(today)
                            }
                            today = today.replace("-", "/")
                            requireView().findViewById<TextView>(R.id.lbl_date_schedule_content).text = today
                        }
                    }

                } else {
                    // With no start date, the label falls back to today. Unlike the "00" branch,
                    // dateReservation keeps whatever value it had before.
                    today = if(AppData.shared.language == "en") { DateUtils.getTodayDateWithFormat("yyyy-MM-dd", Locale.ENGLISH)
                    }else{ DateUtils.getTodayDateWithFormat("yyyy-MM-dd", Locale("es", "ES")) }
                    datefilterSelected = today
                    dateSelected = today
                    //DATE TO DISPLAY
                    if(AppData.shared.language == "en"){
                        today = DateUtils.convertDateOtherFormatEN(today)
                    }else{
                        today = DateUtils.convertDateOtherFormat(today)
                    }
                    today = today.replace("-", "/")
                    requireView().findViewById<TextView>(R.id.lbl_date_schedule_content).text = today
                }
            }
            "12" -> {
                if(scheduleReservationSaveEdit?.startDate != null) {
                    when (scheduleReservationSaveEdit?.confirmStatus) {
                        true -> {
                            today = scheduleReservationSaveEdit!!.startDate!!.replace("T00:00:00", "")
                            if(AppData.shared.language == "en"){
                                today = DateUtils.convertDateOtherFormatEN(today)
                            }else{
                                today = DateUtils.convertDateOtherFormat(today)
                            }
                            today = today.replace("-", "/")
                            requireView().findViewById<TextView>(R.id.lbl_date_schedule_content).text = today
                        }
                        false -> {
                            today = scheduleReservationSaveEdit!!.startDate!!.replace("T00:00:00", "")
                            if(AppData.shared.language == "en"){
                                today = DateUtils.convertDateOtherFormatEN(today)
                            }else{
                                today = DateUtils.convertDateOtherFormat(today)
                            }
                            today = today.replace("-", "/")
                            requireView().findViewById<TextView>(R.id.lbl_date_schedule_content).text = today
                        }
                    }

                } else {
                    today = if(AppData.shared.language == "en") { DateUtils.getTodayDateWithFormat("yyyy-MM-dd", Locale.ENGLISH)
                    }else{ DateUtils.getTodayDateWithFormat("yyyy-MM-dd", Locale("es", "ES")) }
                    datefilterSelected = today
                    dateSelected = today
                    //DATE TO DISPLAY
                    if(AppData.shared.language == "en"){
                        today = DateUtils.convertDateOtherFormatEN(today)
                    }else{
                        today = DateUtils.convertDateOtherFormat(today)
                    }
                    today = today.replace("-", "/")
                    requireView().findViewById<TextView>(R.id.lbl_date_schedule_content).text = today
                }
            }
            "22" -> {
                if(scheduleReservationSaveEdit?.startDate != null) {
                    when (scheduleReservationSaveEdit?.confirmStatus) {
                        true -> {
                            today = scheduleReservationSaveEdit!!.startDate!!.replace("T00:00:00", "")
                            if(AppData.shared.language == "en"){
                                today = DateUtils.convertDateOtherFormatEN(today)
                            }else{
                                today = DateUtils.convertDateOtherFormat(today)
                            }
                            today = today.replace("-", "/")
                            requireView().findViewById<TextView>(R.id.lbl_date_schedule_content).text = today
                        }
                        false -> {
                            today = scheduleReservationSaveEdit!!.startDate!!.replace("T00:00:00", "")
                            if(AppData.shared.language == "en"){
                                today = DateUtils.convertDateOtherFormatEN(today)
                            }else{
                                today = DateUtils.convertDateOtherFormat(today)
                            }
                            today = today.replace("-", "/")
                            requireView().findViewById<TextView>(R.id.lbl_date_schedule_content).text = today
                        }
                    }

                } else {
                    today = if(AppData.shared.language == "en") { DateUtils.getTodayDateWithFormat("yyyy-MM-dd", Locale.ENGLISH)
                    }else{ DateUtils.getTodayDateWithFormat("yyyy-MM-dd", Locale("es", "ES")) }
                    datefilterSelected = today
                    dateSelected = today
                    //DATE TO DISPLAY
                    if(AppData.shared.language == "en"){
                        today = DateUtils.convertDateOtherFormatEN(today)
                    }else{
                        today = DateUtils.convertDateOtherFormat(today)
                    }
                    today = today.replace("-", "/")
                    requireView().findViewById<TextView>(R.id.lbl_date_schedule_content).text = today
                }
            }
            else -> { }
        }
        requireView().findViewById<LinearLayout>(R.id.location_schedule_layout)?.setOnClickListener {
            (activityParent
                    as PreviewDetailActivity).replaceFragment(LocationScheduleFmnt.newInstance())

        }

        requireView().findViewById<LinearLayout>(R.id.btn_date_schedule_layout)?.setOnSingleClickListener {
            selectDateVaccination("expressVisit")
        }

        requireView().findViewById<Button>(R.id.btn_vaccination_schedule)?.setOnSingleClickListener {
            if (isOnline(activityParent)) {
                if (scheduleReservationSaveEdit != null &&
                    scheduleReservationSaveEdit!!.application != null && scheduleReservationSaveEdit!!.idEmployee != null &&
                    scheduleReservationSaveEdit!!.idVaccineModuleSchedule != null && scheduleReservationSaveEdit!!.startDate != null &&
                    scheduleReservationSaveEdit!!.endDate != null
                ) {
                    // Here a save is sent only for the known codes, and only "12" is forced to
                    // application 2. Any other eventFrom value makes the tap do nothing.
                    when (eventFrom) {
                        "00", "11", "22"-> {
                            setWhoCallMe("saveEditScheduleReservation")
                            presenter?.saveEditScheduleReservation(scheduleReservationSaveEdit!!)
                        }
                        "12" -> {
                            scheduleReservationSaveEdit!!.application = 2
                            setWhoCallMe("saveEditScheduleReservation")
                            presenter?.saveEditScheduleReservation(scheduleReservationSaveEdit!!)
                        }
                        else -> { }
                    }
                }
            } else  showMessageNoInternet(activityParent)
        }
        requireView().findViewById<Button>(R.id.btn_edit_schedule)?.setOnSingleClickListener {
            when (eventFrom) {
                "00" -> { }
                "11", "12", "22" -> {
                    if (assistanceConfirmed != null) initEditSchedule()
                }
            }
        }

        requireView().findViewById<Button>(R.id.btn_cancel_appoiment)?.setOnSingleClickListener {
            if (isOnline(activityParent)) {
                setWhoCallMe("deleteScheduleReservation")
                // A null reservation id is passed through as is. The presenter decides what
                // happens with it.
                presenter.deleteScheduleReservation(scheduleReservationSaveEdit?.idScheduledVaccineReservation)
            } else {
                showMessageNoInternet(activityParent)
            }
        }
    }

    companion object {
        /**
         * No arguments are passed. All the input comes from AppData.shared when the view is set
         * up.
         */
        fun newInstance(): VaccinationScheduleFmnt {
            return VaccinationScheduleFmnt()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an AppCompatActivity, or this cast throws when the fragment is
        // attached. The location and back handlers further assume it is a PreviewDetailActivity.
        activityParent = context as AppCompatActivity
    }

    override fun onStart() {
        super.onStart()
        // The toolbar elevation is only flattened when BaseApplication.validateAndroid is true. If
        // actionBar is null, nothing is changed.
        if(BaseApplication.validateAndroid)
            (activityParent as PreviewDetailActivity).actionBar?.elevation = 0f
        // toolBarTitle is found on the activity, not on this fragment's view. It is null until
        // initViews has run, and in that case the title is not set.
        toolBarTitle?.text = getString(R.string.lbl_medical_management)
    }


    /**
     * Listeners are cleared before super.onDestroyView, while requireView still returns the view.
     * Clearing them drops the references the lambdas hold to this fragment and the activity.
     */
    override fun onDestroyView() {
        toolBarTitle = null
        // The back button belongs to the activity and outlives this view, so its listener has to
        // be removed explicitly.
        btnBack?.setOnClickListener(null)
        btnBack = null
        requireView().findViewById<LinearLayout>(R.id.location_schedule_layout)?.setOnClickListener(null)
        requireView().findViewById<Button>(R.id.btn_vaccination_schedule)?.setOnClickListener(null)
        requireView().findViewById<LinearLayout>(R.id.btn_date_schedule_layout)?.setOnClickListener(null)
        requireView().findViewById<Button>(R.id.btn_edit_schedule)?.setOnClickListener(null)
        requireView().findViewById<Button>(R.id.btn_cancel_appoiment)?.setOnClickListener(null)
        // These buttons are never bound in this class. Their clicks are cleared here as well, so
        // no listener left on them outlives the view.
        requireView().findViewById<Button>(R.id.continue_vaccination_one)?.setOnClickListener(null)
        requireView().findViewById<Button>(R.id.confirm_vaccination_one)?.setOnClickListener(null)
        requireView().findViewById<Button>(R.id.continue_vaccination_two)?.setOnClickListener(null)
        requireView().findViewById<Button>(R.id.confirm_vaccination_two)?.setOnClickListener(null)
        super.onDestroyView()
    }
}
