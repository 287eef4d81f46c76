package com.braravia.resilient.digital.modules.vaccination_schedule

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.VaccinationAdapter
import com.braravia.resilient.digital.components.DatePickerComponent
import com.braravia.resilient.digital.components.VaccinationPlacesPopUpComponent
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.RequestScheduleReservation
import com.braravia.resilient.digital.models.VaccineContent
import com.braravia.resilient.digital.utilities.DateUtils
import com.braravia.resilient.digital.utilities.Utilities

class VaccinationScheduleFmnt :
    Fragment(),
    //Implementation of contract View
    VaccinationScheduleContract.View,
    // Implementation of protocol click listener
    ClickListener,
    //Implementation of  interface CognitoCallback
    CognitoCallback,
    //Implementation of  interface DialogCallback
    DialogCallback {

    // Initialization of shared context in the activity
    private  lateinit var activityParent : AppCompatActivity

    // Presenter declaration
    private var eventFrom : String? = null
    private val  presenter : VaccinationScheduleContract.Presenter = VaccinationSchedulePresenter(this)

    // Initialization of objects for binding components
    private var vaccinationModulesAdapter : VaccinationAdapter? = null
    private var vaccinationScheduleHoursAdapter : VaccinationAdapter? = null
    private var vaccinationContent : VaccineContent? = null

    // Initialization of var components
    private var locationSelected : String? = null
    private var currentLocationSelected : String? = null
    private var dateSelected : String? = null
    private var hourSelected : String? = null
    private var whoCallMe : String? = null
    private var scheduleReservationSaveEdit : RequestScheduleReservation? = null
    private var idCurrentReservation : Int? = null
    private var idModuleSelected : Int? = null
    private var responseStartDate : String? = null
    private var responseEndDate : String? = null
    private var moduleName : String? = null
    private var dateReservation : String? = null
    private var timeReservation : String? = null
    private var applicationNumber : Int? = null
    private var datefilterSelected : String? = null

    private fun showPlacesFromFirstButton(fragment: VaccinationScheduleFmnt, v : View){
        // The places pop-up opens only after vaccine content has been loaded. Otherwise the tap
        // does nothing.
        fragment.vaccinationContent?.let {      // Show pop up of vaccination places
            val popUpVaccinatonPlaces = VaccinationPlacesPopUpComponent(fragment.activityParent, fragment, fragment.vaccinationModulesAdapter,
                fragment.vaccinationContent, fragment.currentLocationSelected, false)
            popUpVaccinatonPlaces.display(v)
        }
    }

    private fun showPlacesFromSecondButton(fragment: VaccinationScheduleFmnt, v : View){
        fragment.vaccinationContent?.let {      // Show pop up of vaccination places
            val popUpVaccinatonPlaces = VaccinationPlacesPopUpComponent(fragment.activityParent, fragment, fragment.vaccinationModulesAdapter,
                fragment.vaccinationContent, fragment.currentLocationSelected, false)
            popUpVaccinatonPlaces.display(v)
        }
    }

    // Method for initializing the edit of a schedule: shows the schedule layout, hides the details
    // and requests the modules and the periods of the reservation being edited
    private fun initEditSchedule() {
        // When offline, only a message is shown, and layouts and requests are left untouched.
        if(Utilities.isOnline(activityParent)){
            requireView().findViewById<Button>(R.id.btn_vaccination_schedule).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.main_schedule_layout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.second_details_area).visibility = View.GONE
            // This marks the screen as being in edit mode for later callbacks.
            whoCallMe = "Edit"
            presenter.getAllModulesByHeadquarter(AppData.shared.idHeadquarter?.toInt())
            if(AppData.shared.requestGetLastScheduleReservationByUser != null){
                // The local and shared dates are synced in both directions. A local
                // dateReservation wins, and otherwise it is filled from the shared value.
                if(dateReservation != null){
                    AppData.shared.dateVaccinationSchedule = dateReservation
                }else {
                    dateReservation = AppData.shared.dateVaccinationSchedule
                }
                idModuleSelected = AppData.shared.requestGetLastScheduleReservationByUser?.data?.vaccineModuleSchedule?.vaccineModules?.id

                // The shared date is used here because it was just synced with dateReservation
                // above.
                presenter.getAllPeriodsByDate(AppData.shared.idHeadquarter?.toInt(),
                                            AppData.shared.requestGetLastScheduleReservationByUser?.data?.vaccineModuleSchedule?.vaccineModules?.id,
                                            AppData.shared.dateVaccinationSchedule,
                                            AppData.shared.requestGetLastScheduleReservationByUser?.data?.vaccineModuleSchedule?.vaccineType?.id,
                                            AppData.shared.requestGetLastScheduleReservationByUser?.data?.vaccineModuleSchedule?.id)
            } else {
                // Without a previous reservation, the vaccine type and module schedule ids are
                // sent as null, with the locally held module and date.
                presenter.getAllPeriodsByDate(AppData.shared.idHeadquarter?.toInt(),idModuleSelected,dateReservation,null,null)
            }
        } else {
            Utilities.showMessageNoInternet(activityParent)
        }
    }

    // Method to open Date picker Calendar
    private fun selectDateVaccination (type: String){
        // Initialize model for open the picker and set the current date to the component
        if(AppData.shared.toScheduleSecondDate != null){
            val dateAux = DateUtils.getDateFromString(AppData.shared.dateVaccinationSchedule, "yyyy-MM-dd")
            val datePicker = DatePickerComponent(type ,dateAux)
            datePicker.show( activityParent, this)
        } else {
            // Without the flag, the picker opens with its own default date.
            val datePicker = DatePickerComponent(type)
            datePicker.show( activityParent, this)
        }
    }

    // Method for set a default value of view components
    private fun setDefaultValuesLoaded(){
        // This branch needs both the second-date flag to be true and a previous reservation.
        // checkEnableScheduleButton runs even when eventFrom is "00" and nothing else in the
        // branch is set.
        if (AppData.shared.toScheduleSecondDate == true && AppData.shared.requestGetLastScheduleReservationByUser != null) {     // Condition to check the default values not to be none
            // An eventFrom value of "00" skips restoring the saved reservation values.
            if (eventFrom != "00") {
                locationSelected = moduleName
                datefilterSelected = dateReservation
                dateSelected = dateReservation
                // When scheduleReservationSaveEdit is null, these assignments are skipped.
                scheduleReservationSaveEdit?.idScheduledVaccineReservation = idCurrentReservation
                scheduleReservationSaveEdit?.idVaccineModuleSchedule = idModuleSelected
                scheduleReservationSaveEdit?.idEmployee =  AppData.shared.employeeId
                scheduleReservationSaveEdit?.startDate =  responseStartDate
                scheduleReservationSaveEdit?.endDate = responseEndDate
                scheduleReservationSaveEdit?.application = applicationNumber
                val dateFormat = when (AppData.shared.language) {
                    "en" -> DateUtils.convertDateOtherFormatEN(dateReservation)
                    else -> DateUtils.convertDateOtherFormat(dateReservation)
                }
                // The converted date comes with dashes, and they are shown as slashes.
                requireView().findViewById<TextView>(R.id.lbl_date_schedule_content).text = dateFormat.replace("-", "/")
                vaccinationModulesAdapter?.let {
                    // moduleName is replaced here by the previous reservation's module name.
                    // locationSelected still holds the value moduleName had before this line.
                    moduleName = AppData.shared.requestGetLastScheduleReservationByUser?.data?.vaccineModuleSchedule?.vaccineModules?.name
                    vaccinationModulesAdapter?.items?.forEach {
                        // Every item is reset, so only items whose description exactly equals
                        // moduleName stay selected. If two items share the name, both are marked,
                        // and if none match, the label keeps its old text.
                        it.selected = (it.placeDescription == moduleName)
                        if (it.selected){
                            requireView().findViewById<TextView>(R.id.lbl_location_schedule_content).text = moduleName
                        }

                    }

                    vaccinationScheduleHoursAdapter?.let {
                        vaccinationScheduleHoursAdapter?.items?.forEach {
                            // The hour is matched by exact text against timeReservation. If no
                            // item matches, hourSelected keeps whatever it held before.
                            it.selected = (it.placeDescription == timeReservation)
                            if (it.selected){
                                hourSelected = it.placeDescription
                            }
                        }
                        vaccinationScheduleHoursAdapter?.notifyDataSetChanged()
                    }
                }

            }
            checkEnableScheduleButton()
        } else if (eventFrom != "00") {
            // This path only runs when both adapters exist. If either is null, nothing is updated
            // and the schedule button is not rechecked.
            vaccinationModulesAdapter?.let {
                vaccinationScheduleHoursAdapter?.let {
                    locationSelected = moduleName
                    datefilterSelected = dateReservation
                    dateSelected = dateReservation
                    scheduleReservationSaveEdit?.idScheduledVaccineReservation = idCurrentReservation
                    scheduleReservationSaveEdit?.idVaccineModuleSchedule = idModuleSelected
                    scheduleReservationSaveEdit?.idEmployee =  AppData.shared.employeeId
                    scheduleReservationSaveEdit?.startDate =  responseStartDate
                    scheduleReservationSaveEdit?.endDate = responseEndDate
                    scheduleReservationSaveEdit?.application = applicationNumber
                    vaccinationModulesAdapter?.items?.forEach {
                        it.selected = (it.placeDescription == moduleName)
                        if (it.selected){
                            requireView().findViewById<TextView>(R.id.lbl_location_schedule_content).text = moduleName
                        }
                    }

                    val dateFormat = when (AppData.shared.language) {
                        "en" -> DateUtils.convertDateOtherFormatEN(dateReservation)
                        else -> DateUtils.convertDateOtherFormat(dateReservation)
                    }
                    requireView().findViewById<TextView>(R.id.lbl_date_schedule_content).text = dateFormat.replace("-", "/")

                    vaccinationScheduleHoursAdapter?.items?.forEach {
                        it.selected = (it.placeDescription == timeReservation)
                        if (it.selected){
                            hourSelected = it.placeDescription
                        }
                    }
                    vaccinationScheduleHoursAdapter?.notifyDataSetChanged()

                    checkEnableScheduleButton()
                }

            }
        }
    }

}
