package com.braravia.resilient.digital.modules.vaccination_schedule

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageView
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
import com.braravia.resilient.digital.models.RequestGetLastScheduleReservationByUser
import com.braravia.resilient.digital.models.RequestScheduleReservation
import com.braravia.resilient.digital.models.VaccineContent
import com.braravia.resilient.digital.utilities.DateUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.Utilities
import java.util.Calendar
import java.util.Locale

/**
 * Fragment that shows the user's latest vaccination reservation and picks one of several layouts
 * from the number of doses in the scheme, which application this is, and whether attendance was
 * confirmed. It is also the view, click, Cognito and dialog callback target for its presenter.
 */
class VaccinationScheduleFmnt : Fragment(),VaccinationScheduleContract.View, ClickListener,  CognitoCallback, DialogCallback {
    private var vaccinationContent: VaccineContent? = null

    private lateinit var activityParent: AppCompatActivity

    private var responseStartDate: String? = null

    private var responseEndDate: String? = null

    private var periodDays: Int? = null

    private var eventFrom: String? = null
    private var idCurrentReservation: Int? = null
    private var idModuleSelected: Int? = null
    private var whoCallMe: String? = null
    /**
     * The presenter is built with this fragment as its view, so presenter results come back
     * through the contract callbacks on this instance.
     */
    private val presenter: VaccinationScheduleContract.Presenter = VaccinationSchedulePresenter(this)
    private var assistanceConfirmed: Boolean? = null
    private var vaccineMark: String? = null
    private var moduleName: String? = null
    private var timeReservation: String? = null
    private var timeReplace: String? = null
    private var dateReservation: String? = null
    private var requiredDosis: Int? = null
    private var applicationNumber: Int? = null
    private var statusCounter: String? = null
    /**
     * Holds the reservation being saved or edited. Every write below uses a safe call, so while
     * this is null those writes have no effect.
     */
    private var scheduleReservationSaveEdit: RequestScheduleReservation? = null

    /**
     * Entry point after the last reservation is fetched. Both outer branches repeat the same
     * parsing and layout logic. They differ only in when the response is stored in AppData: with
     * toScheduleSecondDate true it is stored even when data is null, otherwise only when data is
     * present.
     */
    override fun onFinishedGetLastReservationScheduleByUser(response: RequestGetLastScheduleReservationByUser?) {
        // Clears the fields filled by a previous response first, so a shorter or partial response
        // cannot leave stale values on screen.
        clearReservationData()
        // "00" is the fallback event code. It stays in place when no dose/application combination
        // below matches, for example application 3 in a two-dose scheme.
        eventFrom = "00"
        val idVaccineTypeSchedule = AppData.shared.idVaccineTypeSchedule
        val dateVaccinationSchedule = AppData.shared.dateVaccinationSchedule
        if (AppData.shared.toScheduleSecondDate == true){

            // This branch stores the response before checking data, so a null-data response still
            // replaces any earlier stored reservation.
            AppData.shared.requestGetLastScheduleReservationByUser = response
            if (response?.data != null) {

                idCurrentReservation= response.data?.id
                idModuleSelected = response.data?.vaccineModuleSchedule?.vaccineModules?.id

                assistanceConfirmed = response.data?.confirmStatus
                vaccineMark = response.data?.vaccineModuleSchedule?.vaccineType?.name
                responseStartDate = response.data?.startDate
                responseEndDate = response.data?.endDate
                moduleName = response.data?.vaccineModuleSchedule?.vaccineModules?.name

                // startDate is expected to end in "HH:mm:ss". takeLast(8) keeps that time part and
                // take(5) keeps "HH:mm". For example, a value ending in "09:30:00" gives "09:30".
                var hourStart = responseStartDate?.takeLast(8)
                var hourEnd = responseEndDate?.takeLast(8)

                hourStart = hourStart?.take(5)
                hourEnd = hourEnd?.take(5)

                // Splitting "09:30" on ":" gives hour 9 and minute 30. A time with no ":" makes
                // get(1) throw, and non-digit text makes toInt throw. A null date only yields null
                // here.
                val hourScheduleStart = hourStart?.split(":")?.get(0)?.toInt()
                val minutesScheduleStart = hourStart?.split(":")?.get(1)?.toInt()

                val hourScheduleEnd = hourEnd?.split(":")?.get(0)?.toInt()
                val minutesScheduleEnd = hourEnd?.split(":")?.get(1)?.toInt()

                // Replaces the raw "HH:mm" with the display format only when both the hour and the
                // minute parsed. Otherwise the raw five-character text is kept.
                if (hourScheduleStart != null) {
                    if (minutesScheduleStart != null) {
                        hourStart = getHourFormat(hourScheduleStart, minutesScheduleStart)
                    }
                }

                if (hourScheduleEnd != null) {
                    if (minutesScheduleEnd != null) {
                        hourEnd = getHourFormat(hourScheduleEnd, minutesScheduleEnd)
                    }
                }

                // Interval shown to the user, for example "<start> - <end>" built from the two
                // formatted hours. If a date was null, the text "null" appears in its place.
                timeReservation = "$hourStart - $hourEnd"

                timeReplace = response.data?.vaccineModuleSchedule?.startDate?.replace(" ", "")
                // Keeps the last eight characters of the module schedule start, which is its time
                // part. toString turns a null start into the text "null".
                timeReplace = response.data?.vaccineModuleSchedule?.startDate?.takeLast(8).toString()
                // Removing the time part and then every space leaves only the date portion of the
                // module schedule start. replace removes every occurrence of that time text, not
                // just the trailing one.
                dateReservation = response.data?.vaccineModuleSchedule?.startDate?.replace(timeReplace.toString(), "")
                dateReservation = dateReservation.toString().replace(" ", "")
                // Number of days added to the first appointment to get the projected next date in
                // case 1A. It is forced non-null there.
                periodDays = response.data?.vaccineModuleSchedule?.vaccineType?.applicationPeriod

                requiredDosis = response.data?.vaccineModuleSchedule?.vaccineType?.numberDosis
                applicationNumber = response.data?.application
                // Progress text such as "1 <stepper label> 2": the application number, the common
                // stepper label, then the required doses.
                statusCounter = "$applicationNumber ${AppData.shared.commonContent?.radialStepperOfCommonLabel} $requiredDosis"

                // Copies the current reservation ids and dates into the edit request, so a later
                // edit or cancel acts on this reservation.
                scheduleReservationSaveEdit?.idScheduledVaccineReservation = response.data?.id
                scheduleReservationSaveEdit?.idEmployee = response.data?.idEmployee?.toLong()
                scheduleReservationSaveEdit?.idVaccineModuleSchedule = response.data?.vaccineModuleSchedule?.id
                scheduleReservationSaveEdit?.startDate = response.data?.startDate
                scheduleReservationSaveEdit?.endDate = response.data?.endDate
                scheduleReservationSaveEdit?.application = response.data?.application

                // Zero or null doses means the scheme has nothing to schedule. That case goes to
                // the error path at the bottom instead of any layout.
                if (requiredDosis != null && requiredDosis != 0){
                    //Primera cita Esquema de 1 o 2 dosis
                    if (requiredDosis!! <= 2){
                        //--------------------------------1--------------------------------
                        if (applicationNumber == 1){
                            //--------------------------------1a--------------------------------
                            //primera cita Esquema de 1 dosis
                            if(requiredDosis == 1){
                                // "11" marks the first appointment of a one-dose scheme. It is
                                // read elsewhere to tell which case the screen is in.
                                eventFrom = "11"

                                // Hides the status icon and subtitle. The subtitle text is still
                                // set so it is ready if another case makes it visible.
                                requireView().findViewById<ImageView>(R.id.icon_top_title).visibility = View.GONE

                                requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle).visibility = View.GONE

                                val txtapplications = requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle)
                                txtapplications.text = vaccinationContent?.applicationsLabel

                                // Only an explicit true counts as confirmed. A null confirmStatus
                                // falls into the unconfirmed layout.
                                if(assistanceConfirmed==true){
                                    //--------------------------------1A--------------------------------
                                    //MainArea
                                    requireView().findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.GONE
                                    //SecondArea
                                    requireView().findViewById<LinearLayout>(R.id.second_details_area).visibility = View.VISIBLE


                                    val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                    txt_main_title_schedule.text = vaccinationContent?.yourVaccine

                                    val txt_count_applications_title_schedule = requireView().findViewById<TextView>(R.id.lbl_count_applications_title_schedule)
                                    txt_count_applications_title_schedule.text = vaccinationContent?.applicationsLabel

                                    val txt_vaccionation_date_title_schedule = requireView().findViewById<TextView>(R.id.lbl_vaccionation_date_title_schedule)
                                    txt_vaccionation_date_title_schedule.text = vaccinationContent?.secondApplication

                                    val txt_vaccionation_location_title = requireView().findViewById<TextView>(R.id.lbl_vaccionation_location_title)
                                    txt_vaccionation_location_title.text = AppData.shared.commonContent?.locationLabel

                                    requireView().findViewById<TextView>(R.id.second_vaccination_mark).text = vaccineMark

                                    requireView().findViewById<TextView>(R.id.lbl_count_applications_content_schedule).text = statusCounter

                                    requireView().findViewById<TextView>(R.id.lbl_vaccionation_location_content).text = moduleName

                                    //fecha de la primera cita más los días del periodo de aplicación

                                    val startDateArrive = Calendar.getInstance()

                                    // The projected date is the first appointment's start date
                                    // plus applicationPeriod days. For example, a start date plus
                                    // 21 days lands three weeks later, and Calendar rolls the
                                    // month and year as needed.
                                    val dateToSecondReservation = DateUtils.getDateFromString(responseStartDate, "yyyy-MM-dd")
                                    startDateArrive.time = dateToSecondReservation
                                    // periodDays!! throws if the vaccine type has no
                                    // applicationPeriod, so this layout requires that field.
                                    startDateArrive.add(Calendar.DAY_OF_MONTH, periodDays!!)

                                    //formato de fecha según el idioma
                                    val periodSecondDate = if (AppData.shared.language == "en"){
                                        DateUtils.getDateWithFormat("MM-dd-yyyy", startDateArrive.time, Locale.ENGLISH)
                                    }else{
                                        DateUtils.getDateWithFormat("dd-MM-yyyy", startDateArrive.time, Locale.ENGLISH)
                                    }

                                    // The date is built with "-" and shown with "/", so
                                    // "dd-MM-yyyy" is displayed as "dd/MM/yyyy".
                                    requireView().findViewById<TextView>(R.id.lbl_vaccionation_date_content_schedule).text= periodSecondDate.replace("-","/",false)

                                }else{
                                    //--------------------------------1B--------------------------------


                                    val timeValidToShow: Calendar = Calendar.getInstance()
                                    //MainArea
                                    requireView().findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.VISIBLE
                                    //SecondArea
                                    requireView().findViewById<LinearLayout>(R.id.second_details_area).visibility = View.GONE

                                    // Unconfirmed first appointment of a one-dose scheme: the main
                                    // area shows hour, date and location, and both edit and cancel
                                    // are offered.
                                    val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                    txt_main_title_schedule.text = vaccinationContent?.scheduledDateLabel

                                    val txt_hour_schedule_title = requireView().findViewById<TextView>(R.id.lbl_hour_schedule_title)
                                    txt_hour_schedule_title.text = vaccinationContent?.hourLabel

                                    val txt_date_schedule_details_title = requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_title)
                                    txt_date_schedule_details_title.text = AppData.shared.commonContent?.dateLabel

                                    val txt_location_detail_title = requireView().findViewById<TextView>(R.id.lbl_location_detail_title)
                                    txt_location_detail_title.text = AppData.shared.commonContent?.locationLabel

                                    val txt_reminder_schedule_title = requireView().findViewById<TextView>(R.id.lbl_reminder_schedule_title)
                                    txt_reminder_schedule_title.text = vaccinationContent?.scheduleAnotherDateLabel

                                    val txt_reminder_schedule_content = requireView().findViewById<TextView>(R.id.lbl_reminder_schedule_content)
                                    txt_reminder_schedule_content.text = vaccinationContent?.timeVaccinatedAlreadyExpired

                                    val btn_cancel_appoiment = requireView().findViewById<Button>(R.id.btn_cancel_appoiment)
                                    btn_cancel_appoiment.text = vaccinationContent?.cancelMyAppointmentLabel

                                    requireView().findViewById<TextView>(R.id.lbl_hour_schedule_content).text = timeReservation

                                    // In this branch the date is shown as the raw date part,
                                    // without the language conversion used in the other
                                    // unconfirmed cases.
                                    requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_content).text = dateReservation

                                    requireView().findViewById<TextView>(R.id.lbl_location_detail_content).text = moduleName

                                    val dateFormat = "yyyy-MM-dd"
                                    //mostrar recordatorio si la fecha de la cita ya pasó
                                    if(timeValidToShow.after(DateUtils.getDateFromString(responseStartDate,dateFormat))){
                                        requireView().findViewById<LinearLayout>(R.id.reminder_schedule_layout).visibility = View.VISIBLE

                                        val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                        txt_main_title_schedule.text = vaccinationContent?.scheduledVaccinationLabel


                                        val btn_edit_schedule = requireView().findViewById<Button>(R.id.btn_edit_schedule)
                                        btn_edit_schedule.text = vaccinationContent?.scheduleAnotherDateLabel

                                    }else{

                                        //la fecha de la cita aún no pasa

                                        requireView().findViewById<LinearLayout>(R.id.reminder_schedule_layout).visibility = View.GONE

                                        val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                        txt_main_title_schedule.text = vaccinationContent?.scheduledDateLabel

                                        val btn_edit_schedule = requireView().findViewById<Button>(R.id.btn_edit_schedule)
                                        btn_edit_schedule.text = vaccinationContent?.editScheduleLabel

                                    }
                                    // Both buttons are made visible after the branch, whichever
                                    // text was chosen.
                                    requireView().findViewById<Button>(R.id.btn_edit_schedule).visibility = View.VISIBLE

                                    requireView().findViewById<Button>(R.id.btn_cancel_appoiment).visibility = View.VISIBLE
                                }

                            }
                        }
                        //--------------------------------2--------------------------------
                        if (applicationNumber == 1){
                            //--------------------------------2a--------------------------------
                            //primera cita Esquema de 2 dosis
                            if(requiredDosis == 2){

                                // "12" marks the first appointment of a two-dose scheme. This
                                // block runs after case 11, and the two cannot both match because
                                // requiredDosis differs.
                                eventFrom = "12"
                                //ocultar imagen de estatus y label
                                requireView().findViewById<ImageView>(R.id.icon_top_title).visibility = View.GONE
                                // The icon and subtitle are hidden by default here and shown again
                                // only in the confirmed case below.
                                requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle).visibility = View.GONE
                                val txtapplications = requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle)
                                txtapplications.text = vaccinationContent?.applicationsLabel
                                // Confirmed first dose of two: the main area is reused to show the
                                // vaccine name and the dose counter in the hour slots, plus a
                                // reminder to book the second dose.
                                if(assistanceConfirmed==true){
                                    //--------------------------------2A--------------------------------
                                    //mostrar imagen de estatus y label
                                    requireView().findViewById<ImageView>(R.id.icon_top_title).visibility = View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle).visibility = View.VISIBLE
                                    val txtapplications = requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle)
                                    txtapplications.text = vaccinationContent?.applicationsLabel
                                    //MainArea
                                    requireView().findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.VISIBLE
                                    //SecondArea
                                    requireView().findViewById<LinearLayout>(R.id.second_details_area).visibility = View.GONE


                                    val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                    txt_main_title_schedule.text = vaccinationContent?.yourVaccine


                                    val txt_hour_schedule_title = requireView().findViewById<TextView>(R.id.lbl_hour_schedule_title)
                                    // The hour title and content widgets hold the vaccine name and
                                    // the progress counter here, not a time.
                                    txt_hour_schedule_title.text = vaccineMark

                                    val txt_hour_schedule_content = requireView().findViewById<TextView>(R.id.lbl_hour_schedule_content)
                                    txt_hour_schedule_content.text = statusCounter

                                    //mostrar imagen de estatus y label
                                    requireView().findViewById<ImageView>(R.id.icon_top_title).visibility = View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle).visibility = View.VISIBLE
                                    val txtapplicationsSubtitle = requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle)
                                    txtapplicationsSubtitle.text = vaccinationContent?.applicationsLabel


                                    val txt_date_schedule_details_title = requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_title)
                                    txt_date_schedule_details_title.text = vaccinationContent?.firtsApplicationsDateLabel

                                    val txt_location_detail_title = requireView().findViewById<TextView>(R.id.lbl_location_detail_title)
                                    txt_location_detail_title.text = AppData.shared.commonContent?.locationLabel


                                    val txt_reminder_schedule_title = requireView().findViewById<TextView>(R.id.lbl_reminder_schedule_title)
                                    txt_reminder_schedule_title.text = vaccinationContent?.scheduledVaccinationLabel

                                    val txt_reminder_schedule_content = requireView().findViewById<TextView>(R.id.lbl_reminder_schedule_content)
                                    txt_reminder_schedule_content.text = vaccinationContent?.dontForgetScheduleSecondVacciantion


                                    val btn_cancel_appoiment = requireView().findViewById<Button>(R.id.btn_cancel_appoiment)
                                    btn_cancel_appoiment.text = vaccinationContent?.cancelMyAppointmentLabel


                                    requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_content).text = dateReservation

                                    requireView().findViewById<TextView>(R.id.lbl_location_detail_content).text = moduleName
                                    // The reminder is always visible in this case, because the
                                    // second dose still has to be booked.
                                    requireView().findViewById<LinearLayout>(R.id.reminder_schedule_layout).visibility = View.VISIBLE

                                    val btn_edit_schedule = requireView().findViewById<Button>(R.id.btn_edit_schedule)
                                    // The edit button becomes the action to schedule the second
                                    // vaccination. Cancel is hidden because the attended first
                                    // dose cannot be cancelled.
                                    btn_edit_schedule.text = vaccinationContent?.scheduleSecondVaccinationLabel

                                    requireView().findViewById<Button>(R.id.btn_edit_schedule).visibility = View.VISIBLE

                                    requireView().findViewById<Button>(R.id.btn_cancel_appoiment).visibility = View.GONE

                                }else{
                                    //--------------------------------2B--------------------------------
                                    //MainArea
                                    requireView().findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.VISIBLE
                                    //SecondArea
                                    requireView().findViewById<LinearLayout>(R.id.second_details_area).visibility = View.GONE

                                    // Unconfirmed first dose of two: same layout as the one-dose
                                    // unconfirmed case, but with first-application titles.
                                    val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                    txt_main_title_schedule.text = vaccinationContent?.scheduledFirstApplicationDateLabel

                                    val txt_hour_schedule_title = requireView().findViewById<TextView>(R.id.lbl_hour_schedule_title)
                                    txt_hour_schedule_title.text = vaccinationContent?.hourLabel

                                    val txt_date_schedule_details_title = requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_title)
                                    txt_date_schedule_details_title.text = AppData.shared.commonContent?.dateLabel

                                    val txt_location_detail_title = requireView().findViewById<TextView>(R.id.lbl_location_detail_title)
                                    txt_location_detail_title.text = AppData.shared.commonContent?.locationLabel

                                    val txt_reminder_schedule_title = requireView().findViewById<TextView>(R.id.lbl_reminder_schedule_title)
                                    txt_reminder_schedule_title.text = vaccinationContent?.scheduleAnotherDateLabel

                                    val txt_reminder_schedule_content = requireView().findViewById<TextView>(R.id.lbl_reminder_schedule_content)
                                    txt_reminder_schedule_content.text = vaccinationContent?.firtsApplicationsDateLabel


                                    val btn_cancel_appoiment = requireView().findViewById<Button>(R.id.btn_cancel_appoiment)
                                    btn_cancel_appoiment.text = vaccinationContent?.cancelMyAppointmentLabel


                                    requireView().findViewById<TextView>(R.id.lbl_hour_schedule_content).text = timeReservation

                                    requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_content).text = dateReservation

                                    requireView().findViewById<TextView>(R.id.lbl_location_detail_content).text = moduleName


                                    val timeValidToShow: Calendar = Calendar.getInstance()

                                    val dateFormat = "yyyy-MM-dd"

                                    //mostrar recordatorio si la fecha de la cita ya pasó
                                    if(timeValidToShow.after(DateUtils.getDateFromString(responseStartDate,dateFormat))){
                                        requireView().findViewById<LinearLayout>(R.id.reminder_schedule_layout).visibility = View.VISIBLE

                                        val btn_edit_schedule = requireView().findViewById<Button>(R.id.btn_edit_schedule)
                                        btn_edit_schedule.text = vaccinationContent?.scheduleAnotherDateLabel


                                    }else{

                                        //la fecha de la cita aún no pasa

                                        requireView().findViewById<LinearLayout>(R.id.reminder_schedule_layout).visibility = View.GONE

                                        val btn_edit_schedule = requireView().findViewById<Button>(R.id.btn_edit_schedule)
                                        btn_edit_schedule.text = vaccinationContent?.editScheduleLabel

                                    }

                                    requireView().findViewById<Button>(R.id.btn_edit_schedule).visibility = View.VISIBLE

                                    // Cancel stays available while the first appointment is
                                    // unconfirmed.
                                    requireView().findViewById<Button>(R.id.btn_cancel_appoiment).visibility = View.VISIBLE


                                }
                            }
                        }
                        //--------------------------------3--------------------------------
                        if (applicationNumber == 2){
                            //--------------------------------3a--------------------------------
                            //Segunda cita Esquema de 2 dosis
                            if(requiredDosis == 2){
                                // "22" marks the second appointment of a two-dose scheme. The
                                // reminder is hidden for both of its sub-cases.
                                eventFrom = "22"
                                //ocultar imagen de estatus y label
                                requireView().findViewById<ImageView>(R.id.icon_top_title).visibility = View.GONE
                                requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle).visibility = View.GONE
                                val txtapplications = requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle)
                                txtapplications.text = vaccinationContent?.applicationsLabel

                                //reminder
                                requireView().findViewById<LinearLayout>(R.id.reminder_schedule_layout).visibility = View.GONE
                                // Confirmed second dose: the scheme is complete, so the summary
                                // area is shown and both edit and cancel are hidden.
                                if(assistanceConfirmed==true){
                                    //--------------------------------3A--------------------------------
                                    //MainArea
                                    requireView().findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.GONE
                                    //SecondArea
                                    requireView().findViewById<LinearLayout>(R.id.second_details_area).visibility = View.VISIBLE


                                    requireView().findViewById<TextView>(R.id.second_vaccination_mark).text = vaccineMark

                                    val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                    txt_main_title_schedule.text = vaccinationContent?.yourVaccine

                                    val txt_count_applications_title_schedule = requireView().findViewById<TextView>(R.id.lbl_count_applications_title_schedule)
                                    txt_count_applications_title_schedule.text = vaccinationContent?.applicationsLabel

                                    requireView().findViewById<TextView>(R.id.lbl_count_applications_content_schedule).text = statusCounter

                                    val txt_vaccionation_date_title_schedule = requireView().findViewById<TextView>(R.id.lbl_vaccionation_date_title_schedule)
                                    txt_vaccionation_date_title_schedule.text = vaccinationContent?.secondApplication

                                    // dateReservation is the date part of the module schedule
                                    // start. The converter chosen by language turns it into a
                                    // numeric date string, and its "-" separators are then shown
                                    // as "/".
                                    val dateAssistance = dateReservation
                                    //convertir dia en espa;ol a numero
                                    val dateConfirmViewText = if (AppData.shared.language == "en"){
                                        DateUtils.convertDateOtherFormatEN(dateAssistance)
                                    }else{
                                        DateUtils.convertDateOtherFormat(dateAssistance)
                                    }

                                    requireView().findViewById<TextView>(R.id.lbl_vaccionation_date_content_schedule).text= dateConfirmViewText.replace("-","/",false)

                                    val txt_vaccionation_location_title = requireView().findViewById<TextView>(R.id.lbl_vaccionation_location_title)
                                    txt_vaccionation_location_title.text = AppData.shared.commonContent?.locationLabel

                                    requireView().findViewById<TextView>(R.id.lbl_vaccionation_location_content).text = moduleName


                                    requireView().findViewById<Button>(R.id.btn_cancel_appoiment).visibility = View.GONE

                                    requireView().findViewById<Button>(R.id.btn_edit_schedule).visibility = View.GONE
                                }else{
                                    //--------------------------------3B--------------------------------
                                    //MainArea
                                    requireView().findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.VISIBLE
                                    //SecondArea
                                    requireView().findViewById<LinearLayout>(R.id.second_details_area).visibility = View.GONE


                                    val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                    // Unconfirmed second dose: the appointment can be edited but
                                    // not cancelled, so cancel is hidden below while edit stays
                                    // visible.
                                    txt_main_title_schedule.text = vaccinationContent?.scheduledSecondApplicationDateLabel

                                    val txt_hour_schedule_title = requireView().findViewById<TextView>(R.id.lbl_hour_schedule_title)
                                    txt_hour_schedule_title.text = vaccinationContent?.hourLabel

                                    requireView().findViewById<TextView>(R.id.lbl_hour_schedule_content).text = timeReservation

                                    val txt_date_schedule_details_title = requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_title)
                                    txt_date_schedule_details_title.text = AppData.shared.commonContent?.dateLabel

                                    //convertir dia en espa;ol a numero
                                    val dateReservationViewText = if (AppData.shared.language == "en"){
                                        DateUtils.convertDateOtherFormatEN(dateReservation)
                                    }else{
                                        DateUtils.convertDateOtherFormat(dateReservation)
                                    }

                                    requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_content).text = dateReservationViewText.replace("-","/",false)

                                    val txt_location_detail_title = requireView().findViewById<TextView>(R.id.lbl_location_detail_title)
                                    txt_location_detail_title.text = AppData.shared.commonContent?.locationLabel

                                    requireView().findViewById<TextView>(R.id.lbl_location_detail_content).text = moduleName


                                    val btn_edit_schedule = requireView().findViewById<Button>(R.id.btn_edit_schedule)
                                    btn_edit_schedule.text = vaccinationContent?.editScheduleLabel




                                    val btn_cancel_appoiment = requireView().findViewById<Button>(R.id.btn_cancel_appoiment)
                                    btn_cancel_appoiment.text = vaccinationContent?.cancelMyAppointmentLabel

                                    requireView().findViewById<Button>(R.id.btn_edit_schedule).visibility = View.VISIBLE

                                    // Cancel is hidden for the second appointment even though its
                                    // text was set above.
                                    requireView().findViewById<Button>(R.id.btn_cancel_appoiment).visibility = View.GONE
                                }
                            }
                        }
                        // Runs only when the scheme has one or two doses, after whichever layout
                        // matched. It is not reached on the error paths.
                        setDefaultValuesLoaded()
                    }else{
                        //+2 dosis
                        val view = this.view
                        // Navigation needs an attached view, so it is skipped when the view is
                        // gone. The message is still shown.
                        if (view != null) {
                            view.findNavController().navigate(R.id.vaccinationFmnt)
                        }
                        PopUpMessage.showMessage(activityParent as Activity,AppData.shared.commonContent?.anUnexpectedErrorOccurredPleaseTryAgainLaterLabel.toString(), "red")

                    }
                }else{
                    //Esquema de 0 dosis (ya no se vacuna)
                    val view = this.view
                    if (view != null) {
                        view.findNavController().navigate(R.id.vaccinationFmnt)
                    }
                    PopUpMessage.showMessage(activityParent as Activity,AppData.shared.commonContent?.anUnexpectedErrorOccurredPleaseTryAgainLaterLabel.toString(), "red")
                }





            } else if (Utilities.isOnline(activityParent)) {
                requireView().findViewById<LinearLayout>(R.id.main_schedule_layout).visibility=View.VISIBLE
                requireView().findViewById<Button>(R.id.btn_vaccination_schedule).visibility = View.VISIBLE

                requireView().findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.GONE

                requireView().findViewById<LinearLayout>(R.id.second_details_area).visibility = View.GONE

                // Clears the reservation id and sets application 1, so the next save creates a new
                // first-dose reservation instead of editing one.
                scheduleReservationSaveEdit?.idScheduledVaccineReservation = null
                scheduleReservationSaveEdit?.application = 1
                // whoCallMe is set before the request, so the shared presenter callback can tell
                // which call returned.
                whoCallMe = "getAllModulesByHeadquarter"
                presenter.getAllModulesByHeadquarter(AppData.shared.idHeadquarter?.toInt())

            } else {
                // Offline with no reservation shows only the no-internet message and leaves the
                // layout unchanged.
                Utilities.showMessageNoInternet(activityParent as Activity)
            }
        }else{

            // In this branch the response is stored in AppData only when it carries data, so an
            // empty response keeps any earlier stored reservation.
            if (response?.data != null) {

                AppData.shared.requestGetLastScheduleReservationByUser = response
                idCurrentReservation= response.data?.id
                idModuleSelected = response.data?.vaccineModuleSchedule?.vaccineModules?.id

                assistanceConfirmed = response.data?.confirmStatus
                vaccineMark = response.data?.vaccineModuleSchedule?.vaccineType?.name
                responseStartDate = response.data?.startDate
                responseEndDate = response.data?.endDate
                moduleName = response.data?.vaccineModuleSchedule?.vaccineModules?.name

                var hourStart = responseStartDate?.takeLast(8)
                var hourEnd = responseEndDate?.takeLast(8)

                hourStart = hourStart?.take(5)
                hourEnd = hourEnd?.take(5)

                val hourScheduleStart = hourStart?.split(":")?.get(0)?.toInt()
                val minutesScheduleStart = hourStart?.split(":")?.get(1)?.toInt()

                val hourScheduleEnd = hourEnd?.split(":")?.get(0)?.toInt()
                val minutesScheduleEnd = hourEnd?.split(":")?.get(1)?.toInt()

                if (hourScheduleStart != null) {
                    if (minutesScheduleStart != null) {
                        hourStart = getHourFormat(hourScheduleStart, minutesScheduleStart)
                    }
                }

                if (hourScheduleEnd != null) {
                    if (minutesScheduleEnd != null) {
                        hourEnd = getHourFormat(hourScheduleEnd, minutesScheduleEnd)
                    }
                }

                timeReservation = "$hourStart - $hourEnd"

                timeReplace = response.data?.vaccineModuleSchedule?.startDate?.replace(" ", "")
                timeReplace = response.data?.vaccineModuleSchedule?.startDate?.takeLast(8).toString()
                dateReservation = response.data?.vaccineModuleSchedule?.startDate?.replace(timeReplace.toString(), "")
                dateReservation = dateReservation.toString().replace(" ", "")
            // Same parsing as the first branch: "HH:mm" slices for the interval, the date part of
            // the module start, the period days and the dose counter.
            periodDays = response.data?.vaccineModuleSchedule?.vaccineType?.applicationPeriod

                requiredDosis = response.data?.vaccineModuleSchedule?.vaccineType?.numberDosis
                applicationNumber = response.data?.application
                statusCounter = "$applicationNumber ${AppData.shared.commonContent?.radialStepperOfCommonLabel} $requiredDosis"

                scheduleReservationSaveEdit?.idScheduledVaccineReservation = response.data?.id
                scheduleReservationSaveEdit?.idEmployee = response.data?.idEmployee?.toLong()
                scheduleReservationSaveEdit?.idVaccineModuleSchedule = response.data?.vaccineModuleSchedule?.id
                scheduleReservationSaveEdit?.startDate = response.data?.startDate
                scheduleReservationSaveEdit?.endDate = response.data?.endDate
                scheduleReservationSaveEdit?.application = response.data?.application

                // Zero or null doses goes to the error path, as in the first branch.
                if (requiredDosis != null && requiredDosis != 0){
                    //Primera cita Esquema de 1 o 2 dosis
                    if (requiredDosis!! <= 2){
                        //--------------------------------1--------------------------------
                        if (applicationNumber == 1){
                            //--------------------------------1a--------------------------------
                            //primera cita Esquema de 1 dosis
                            if(requiredDosis == 1){
                                eventFrom = "11"

                                requireView().findViewById<ImageView>(R.id.icon_top_title).visibility = View.GONE

                                requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle).visibility = View.GONE

                                val txtapplications = requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle)
                                txtapplications.text = vaccinationContent?.applicationsLabel

                                if(assistanceConfirmed==true){
                                    //--------------------------------1A--------------------------------
                                    //MainArea
                                    requireView().findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.GONE
                                    //SecondArea
                                    requireView().findViewById<LinearLayout>(R.id.second_details_area).visibility = View.VISIBLE


                                    val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                    txt_main_title_schedule.text = vaccinationContent?.yourVaccine

                                    val txt_count_applications_title_schedule = requireView().findViewById<TextView>(R.id.lbl_count_applications_title_schedule)
                                    txt_count_applications_title_schedule.text = vaccinationContent?.applicationsLabel

                                    val txt_vaccionation_date_title_schedule = requireView().findViewById<TextView>(R.id.lbl_vaccionation_date_title_schedule)
                                    txt_vaccionation_date_title_schedule.text = vaccinationContent?.secondApplication

                                    val txt_vaccionation_location_title = requireView().findViewById<TextView>(R.id.lbl_vaccionation_location_title)
                                    txt_vaccionation_location_title.text = AppData.shared.commonContent?.locationLabel

                                    requireView().findViewById<TextView>(R.id.second_vaccination_mark).text = vaccineMark

                                    requireView().findViewById<TextView>(R.id.lbl_count_applications_content_schedule).text = statusCounter

                                    requireView().findViewById<TextView>(R.id.lbl_vaccionation_location_content).text = moduleName

                                    //fecha de la primera cita más los días del periodo de aplicación

                                    val startDateArrive = Calendar.getInstance()

                                    val dateToSecondReservation = DateUtils.getDateFromString(responseStartDate, "yyyy-MM-dd")
                                    startDateArrive.time = dateToSecondReservation
                                    // periodDays!! throws here too when applicationPeriod is
                                    // missing.
                                    startDateArrive.add(Calendar.DAY_OF_MONTH, periodDays!!)

                                    //formato de fecha según el idioma
                                    val periodSecondDate = if (AppData.shared.language == "en"){
                                        DateUtils.getDateWithFormat("MM-dd-yyyy", startDateArrive.time, Locale.ENGLISH)
                                    }else{
                                        DateUtils.getDateWithFormat("dd-MM-yyyy", startDateArrive.time, Locale.ENGLISH)
                                    }

                                    requireView().findViewById<TextView>(R.id.lbl_vaccionation_date_content_schedule).text= periodSecondDate.replace("-","/",false)

                                }else{
                                    //--------------------------------1B--------------------------------


                                    val timeValidToShow: Calendar = Calendar.getInstance()
                                    //MainArea
                                    requireView().findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.VISIBLE
                                    //SecondArea
                                    requireView().findViewById<LinearLayout>(R.id.second_details_area).visibility = View.GONE

                                    val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                    txt_main_title_schedule.text = vaccinationContent?.scheduledDateLabel

                                    val txt_hour_schedule_title = requireView().findViewById<TextView>(R.id.lbl_hour_schedule_title)
                                    txt_hour_schedule_title.text = vaccinationContent?.hourLabel

                                    val txt_date_schedule_details_title = requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_title)
                                    txt_date_schedule_details_title.text = AppData.shared.commonContent?.dateLabel

                                    val txt_location_detail_title = requireView().findViewById<TextView>(R.id.lbl_location_detail_title)
                                    txt_location_detail_title.text = AppData.shared.commonContent?.locationLabel

                                    val txt_reminder_schedule_title = requireView().findViewById<TextView>(R.id.lbl_reminder_schedule_title)
                                    txt_reminder_schedule_title.text = vaccinationContent?.scheduleAnotherDateLabel

                                    val txt_reminder_schedule_content = requireView().findViewById<TextView>(R.id.lbl_reminder_schedule_content)
                                    txt_reminder_schedule_content.text = vaccinationContent?.timeVaccinatedAlreadyExpired

                                    val btn_cancel_appoiment = requireView().findViewById<Button>(R.id.btn_cancel_appoiment)
                                    btn_cancel_appoiment.text = vaccinationContent?.cancelMyAppointmentLabel

                                    requireView().findViewById<TextView>(R.id.lbl_hour_schedule_content).text = timeReservation

                                    //convertir dia en espa;ol a numero
                                    val dateReservationViewText = if (AppData.shared.language == "en"){
                                        DateUtils.convertDateOtherFormatEN(dateReservation)
                                    }else{
                                        DateUtils.convertDateOtherFormat(dateReservation)
                                    }

                                    requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_content).text = dateReservationViewText.replace("-","/",false)

                                    requireView().findViewById<TextView>(R.id.lbl_location_detail_content).text = moduleName

                                    //mostrar recordatorio si la fecha de la cita ya pasó
                                    if(timeValidToShow.after(DateUtils.getDateFromString(responseStartDate,"yyyy-MM-dd"))){
                                        requireView().findViewById<LinearLayout>(R.id.reminder_schedule_layout).visibility = View.VISIBLE

                                        val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                        txt_main_title_schedule.text = vaccinationContent?.scheduledVaccinationLabel



                                        val btn_edit_schedule = requireView().findViewById<Button>(R.id.btn_edit_schedule)
                                        btn_edit_schedule.text = vaccinationContent?.scheduleAnotherDateLabel



                                    }else{
                                        requireView().findViewById<LinearLayout>(R.id.reminder_schedule_layout).visibility = View.GONE

                                        val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                        txt_main_title_schedule.text = vaccinationContent?.scheduledDateLabel




                                        val btn_edit_schedule = requireView().findViewById<Button>(R.id.btn_edit_schedule)
                                        btn_edit_schedule.text = vaccinationContent?.editScheduleLabel



                                    }

                                    requireView().findViewById<Button>(R.id.btn_edit_schedule).visibility = View.VISIBLE

                                    requireView().findViewById<Button>(R.id.btn_cancel_appoiment).visibility = View.VISIBLE

                                }
                            }
                        }
                        //--------------------------------2--------------------------------
                        if (applicationNumber == 1){
                            //--------------------------------2a--------------------------------
                            //primera cita Esquema de 2 dosis
                            if(requiredDosis == 2){

                                // "12" as in the first branch. Here the confirmed case also shows
                                // the converted date in the date content.
                                eventFrom = "12"
                                //ocultar imagen de estatus y label
                                requireView().findViewById<ImageView>(R.id.icon_top_title).visibility = View.GONE
                                requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle).visibility = View.GONE
                                val txtapplications = requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle)
                                txtapplications.text = vaccinationContent?.applicationsLabel
                                if(assistanceConfirmed==true){
                                    //--------------------------------2A--------------------------------
                                    //mostrar imagen de estatus y label
                                    requireView().findViewById<ImageView>(R.id.icon_top_title).visibility = View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle).visibility = View.VISIBLE
                                    val txtapplications = requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle)
                                    txtapplications.text = vaccinationContent?.applicationsLabel
                                    //MainArea
                                    requireView().findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.VISIBLE
                                    //SecondArea
                                    requireView().findViewById<LinearLayout>(R.id.second_details_area).visibility = View.GONE


                                    val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                    txt_main_title_schedule.text = vaccinationContent?.yourVaccine


                                    val txt_hour_schedule_title = requireView().findViewById<TextView>(R.id.lbl_hour_schedule_title)
                                    txt_hour_schedule_title.text = vaccineMark

                                    val txt_hour_schedule_content = requireView().findViewById<TextView>(R.id.lbl_hour_schedule_content)
                                    txt_hour_schedule_content.text = statusCounter

                                    //mostrar imagen de estatus y label
                                    requireView().findViewById<ImageView>(R.id.icon_top_title).visibility = View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle).visibility = View.VISIBLE
                                    val txtapplicationsSubtitle = requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle)
                                    txtapplicationsSubtitle.text = vaccinationContent?.applicationsLabel


                                    val txt_date_schedule_details_title = requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_title)
                                    txt_date_schedule_details_title.text = vaccinationContent?.firtsApplicationsDateLabel

                                    val txt_location_detail_title = requireView().findViewById<TextView>(R.id.lbl_location_detail_title)
                                    txt_location_detail_title.text = AppData.shared.commonContent?.locationLabel


                                    val txt_reminder_schedule_title = requireView().findViewById<TextView>(R.id.lbl_reminder_schedule_title)
                                    txt_reminder_schedule_title.text = vaccinationContent?.scheduledVaccinationLabel

                                    val txt_reminder_schedule_content = requireView().findViewById<TextView>(R.id.lbl_reminder_schedule_content)
                                    txt_reminder_schedule_content.text = vaccinationContent?.dontForgetScheduleSecondVacciantion


                                    val btn_cancel_appoiment = requireView().findViewById<Button>(R.id.btn_cancel_appoiment)
                                    btn_cancel_appoiment.text = vaccinationContent?.cancelMyAppointmentLabel

                                    //convertir dia en espa;ol a numero
                                    val dateReservationViewText = if (AppData.shared.language == "en"){
                                        DateUtils.convertDateOtherFormatEN(dateReservation)
                                    }else{
                                        DateUtils.convertDateOtherFormat(dateReservation)
                                    }

                                    requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_content).text = dateReservationViewText.replace("-","/",false)

                                    requireView().findViewById<TextView>(R.id.lbl_location_detail_content).text = moduleName
                                    requireView().findViewById<LinearLayout>(R.id.reminder_schedule_layout).visibility = View.VISIBLE

                                    val btn_edit_schedule = requireView().findViewById<Button>(R.id.btn_edit_schedule)
                                    // The edit button schedules the second dose. Cancel is hidden
                                    // below.
                                    btn_edit_schedule.text = vaccinationContent?.scheduleSecondVaccinationLabel

                                    requireView().findViewById<Button>(R.id.btn_edit_schedule).visibility = View.VISIBLE

                                    requireView().findViewById<Button>(R.id.btn_cancel_appoiment).visibility = View.GONE

                                }else{
                                    //--------------------------------2B--------------------------------
                                    //MainArea
                                    requireView().findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.VISIBLE
                                    //SecondArea
                                    requireView().findViewById<LinearLayout>(R.id.second_details_area).visibility = View.GONE

                                    val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                    txt_main_title_schedule.text = vaccinationContent?.scheduledFirstApplicationDateLabel

                                    val txt_hour_schedule_title = requireView().findViewById<TextView>(R.id.lbl_hour_schedule_title)
                                    txt_hour_schedule_title.text = vaccinationContent?.hourLabel

                                    val txt_date_schedule_details_title = requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_title)
                                    txt_date_schedule_details_title.text = AppData.shared.commonContent?.dateLabel

                                    val txt_location_detail_title = requireView().findViewById<TextView>(R.id.lbl_location_detail_title)
                                    txt_location_detail_title.text = AppData.shared.commonContent?.locationLabel

                                    val txt_reminder_schedule_title = requireView().findViewById<TextView>(R.id.lbl_reminder_schedule_title)
                                    txt_reminder_schedule_title.text = vaccinationContent?.scheduleAnotherDateLabel

                                    val txt_reminder_schedule_content = requireView().findViewById<TextView>(R.id.lbl_reminder_schedule_content)
                                    txt_reminder_schedule_content.text = vaccinationContent?.firtsApplicationsDateLabel


                                    val btn_cancel_appoiment = requireView().findViewById<Button>(R.id.btn_cancel_appoiment)
                                    btn_cancel_appoiment.text = vaccinationContent?.cancelMyAppointmentLabel

                                    requireView().findViewById<TextView>(R.id.lbl_hour_schedule_content).text = timeReservation

                                    //convertir dia en espa;ol a numero
                                    val dateReservationViewText = if (AppData.shared.language == "en"){
                                        DateUtils.convertDateOtherFormatEN(dateReservation)
                                    }else{
                                        DateUtils.convertDateOtherFormat(dateReservation)
                                    }

                                    requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_content).text = dateReservationViewText.replace("-","/",false)

                                    requireView().findViewById<TextView>(R.id.lbl_location_detail_content).text = moduleName

                                    //mostrar recordatorio si la fecha de la cita ya pasó
                                    val timeValidToShow: Calendar = Calendar.getInstance()
                                    // Only the reminder visibility and the edit button text depend
                                    // on this comparison.
                                    if(timeValidToShow.after(DateUtils.getDateFromString(responseStartDate,"yyyy-MM-dd"))){
                                        requireView().findViewById<LinearLayout>(R.id.reminder_schedule_layout).visibility = View.VISIBLE



                                        val btn_edit_schedule = requireView().findViewById<Button>(R.id.btn_edit_schedule)
                                        btn_edit_schedule.text = vaccinationContent?.scheduleAnotherDateLabel



                                    }else{
                                        requireView().findViewById<LinearLayout>(R.id.reminder_schedule_layout).visibility = View.GONE




                                        val btn_edit_schedule = requireView().findViewById<Button>(R.id.btn_edit_schedule)
                                        btn_edit_schedule.text = vaccinationContent?.editScheduleLabel



                                    }

                                    requireView().findViewById<Button>(R.id.btn_edit_schedule).visibility = View.VISIBLE

                                    requireView().findViewById<Button>(R.id.btn_cancel_appoiment).visibility = View.VISIBLE


                                }
                            }
                        }
                        //--------------------------------3--------------------------------
                        if (applicationNumber == 2){
                            //--------------------------------3a--------------------------------
                            //Segunda cita Esquema de 2 dosis
                            if(requiredDosis == 2){
                                // "22" as in the first branch. The confirmed case hides both
                                // buttons because no further action is offered.
                                eventFrom = "22"
                                //ocultar imagen de estatus y label
                                requireView().findViewById<ImageView>(R.id.icon_top_title).visibility = View.GONE
                                requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle).visibility = View.GONE
                                val txtapplications = requireView().findViewById<TextView>(R.id.lbl_bottom_application_subtitle)
                                txtapplications.text = vaccinationContent?.applicationsLabel

                                if(assistanceConfirmed==true){
                                    //--------------------------------3A--------------------------------
                                    //MainArea
                                    requireView().findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.GONE
                                    //SecondArea
                                    requireView().findViewById<LinearLayout>(R.id.second_details_area).visibility = View.VISIBLE


                                    requireView().findViewById<TextView>(R.id.second_vaccination_mark).text = vaccineMark

                                    val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                    txt_main_title_schedule.text = vaccinationContent?.yourVaccine

                                    val txt_count_applications_title_schedule = requireView().findViewById<TextView>(R.id.lbl_count_applications_title_schedule)
                                    txt_count_applications_title_schedule.text = vaccinationContent?.applicationsLabel

                                    requireView().findViewById<TextView>(R.id.lbl_count_applications_content_schedule).text = statusCounter

                                    val txt_vaccionation_date_title_schedule = requireView().findViewById<TextView>(R.id.lbl_vaccionation_date_title_schedule)
                                    txt_vaccionation_date_title_schedule.text = vaccinationContent?.secondApplication

                                    val dateAssistance = dateReservation
                                    //convertir dia en espa;ol a numero
                                    val dateConfirmViewText = if (AppData.shared.language == "en"){
                                        DateUtils.convertDateOtherFormatEN(dateAssistance)
                                    }else{
                                        DateUtils.convertDateOtherFormat(dateAssistance)
                                    }

                                    requireView().findViewById<TextView>(R.id.lbl_vaccionation_date_content_schedule).text= dateConfirmViewText.replace("-","/",false)

                                    val txt_vaccionation_location_title = requireView().findViewById<TextView>(R.id.lbl_vaccionation_location_title)
                                    txt_vaccionation_location_title.text = AppData.shared.commonContent?.locationLabel

                                    requireView().findViewById<TextView>(R.id.lbl_vaccionation_location_content).text = moduleName


                                    requireView().findViewById<Button>(R.id.btn_cancel_appoiment).visibility = View.GONE

                                    requireView().findViewById<Button>(R.id.btn_edit_schedule).visibility = View.GONE
                                }else{
                                    //--------------------------------3B--------------------------------
                                    //MainArea
                                    requireView().findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.VISIBLE
                                    //SecondArea
                                    requireView().findViewById<LinearLayout>(R.id.second_details_area).visibility = View.GONE


                                    val txt_main_title_schedule = requireView().findViewById<TextView>(R.id.lbl_main_title_schedule)
                                    txt_main_title_schedule.text = vaccinationContent?.scheduledSecondApplicationDateLabel

                                    val txt_hour_schedule_title = requireView().findViewById<TextView>(R.id.lbl_hour_schedule_title)
                                    txt_hour_schedule_title.text = vaccinationContent?.hourLabel

                                    requireView().findViewById<TextView>(R.id.lbl_hour_schedule_content).text = timeReservation

                                    val txt_date_schedule_details_title = requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_title)
                                    txt_date_schedule_details_title.text = AppData.shared.commonContent?.dateLabel

                                    //convertir dia en espa;ol a numero
                                    val dateReservationViewText = if (AppData.shared.language == "en"){
                                        DateUtils.convertDateOtherFormatEN(dateReservation)
                                    }else{
                                        DateUtils.convertDateOtherFormat(dateReservation)
                                    }

                                    requireView().findViewById<TextView>(R.id.lbl_date_schedule_details_content).text = dateReservationViewText.replace("-","/",false)

                                    val txt_location_detail_title = requireView().findViewById<TextView>(R.id.lbl_location_detail_title)
                                    txt_location_detail_title.text = AppData.shared.commonContent?.locationLabel

                                    requireView().findViewById<TextView>(R.id.lbl_location_detail_content).text = moduleName


                                    val btn_edit_schedule = requireView().findViewById<Button>(R.id.btn_edit_schedule)
                                    btn_edit_schedule.text = vaccinationContent?.editScheduleLabel




                                    val btn_cancel_appoiment = requireView().findViewById<Button>(R.id.btn_cancel_appoiment)
                                    btn_cancel_appoiment.text = vaccinationContent?.cancelMyAppointmentLabel

                                    requireView().findViewById<Button>(R.id.btn_edit_schedule).visibility = View.VISIBLE

                                    // Cancel is hidden for the unconfirmed second appointment.
                                    // Only edit remains.
                                    requireView().findViewById<Button>(R.id.btn_cancel_appoiment).visibility = View.GONE
                                }
                            }
                        }
                        // Reached only for one- or two-dose schemes, as in the first branch.
                        setDefaultValuesLoaded()
                    }else{
                        //+2 dosis
                        val view = this.view
                        // Navigation is skipped if the view has been destroyed, but the error
                        // message is still shown.
                        if (view != null) {
                            view.findNavController().navigate(R.id.vaccinationFmnt)
                        }
                        PopUpMessage.showMessage(activityParent as Activity,AppData.shared.commonContent?.anUnexpectedErrorOccurredPleaseTryAgainLaterLabel.toString(), "red")

                    }
                }else{
                    //Esquema de 0 dosis (ya no se vacuna)
                    val view = this.view
                    if (view != null) {
                        view.findNavController().navigate(R.id.vaccinationFmnt)
                    }
                    PopUpMessage.showMessage(activityParent as Activity,AppData.shared.commonContent?.anUnexpectedErrorOccurredPleaseTryAgainLaterLabel.toString(), "red")
                }



            } else if (Utilities.isOnline(activityParent)) {
                requireView().findViewById<LinearLayout>(R.id.main_schedule_layout).visibility=View.VISIBLE
                requireView().findViewById<Button>(R.id.btn_vaccination_schedule).visibility = View.VISIBLE

                requireView().findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.GONE

                requireView().findViewById<LinearLayout>(R.id.second_details_area).visibility = View.GONE

                scheduleReservationSaveEdit?.idScheduledVaccineReservation = null
                scheduleReservationSaveEdit?.application = 1
                // The call tag must be set before the presenter request so its callback is routed
                // correctly.
                whoCallMe = "getAllModulesByHeadquarter"
                presenter.getAllModulesByHeadquarter(AppData.shared.idHeadquarter?.toInt())

            } else {
                Utilities.showMessageNoInternet(activityParent as Activity)
            }
        }
    }

}
