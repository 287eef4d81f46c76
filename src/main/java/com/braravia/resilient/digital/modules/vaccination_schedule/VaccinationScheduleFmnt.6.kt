package com.braravia.resilient.digital.modules.vaccination_schedule

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.annotations.SerializedName
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.VaccinationAdapter
import com.braravia.resilient.digital.adapters.VaccinationPlace
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.ExternalVisitsContent
import com.braravia.resilient.digital.models.PeriodTime
import com.braravia.resilient.digital.models.RequestGetAllPeriodsByDate
import com.braravia.resilient.digital.models.RequestScheduleReservation
import com.braravia.resilient.digital.models.VaccineContent
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.Utilities

class VaccinationScheduleFmnt : Fragment(),
    VaccinationScheduleContract.View,
    ClickListener,
    CognitoCallback,
    DialogCallback {

    private lateinit var activityParent: AppCompatActivity
    private val presenter: VaccinationScheduleContract.Presenter = VaccinationSchedulePresenter(this)
    private lateinit var whoCallMe:String

    private var datefilterSelected:String? = null
    private var locationSelected:String? = null
    private var currentLocationSelected:String? = null
    private var idModuleSelected:Int? = null
    private var hourSelected:String? = null
    private var vaccinationModulesAdapter : VaccinationAdapter? = null
    private var vaccinationScheduleHoursAdapter : VaccinationAdapter? = null
    private var vaccinationHoursList : MutableList<VaccinationPlace> = mutableListOf()
    private var modulesList : MutableList<VaccinationPlace> = mutableListOf()
    private val modulesHashMap:HashMap<String,Int> = hashMapOf()
    private var externalVisitsContent: ExternalVisitsContent? = null
    private var vaccinationContent: VaccineContent? = null
    private var listPeriods: ArrayList<PeriodData> = arrayListOf()
    private var scheduleReservationSaveEdit: RequestScheduleReservation? = null
    private var vaccinationHoursFullDataList : MutableList<PeriodTime> = mutableListOf()


    override fun onFinishedGetAllPeriodsByDate(response: RequestGetAllPeriodsByDate?) {

        // Every earlier hour choice is cleared, including the reservation's start and end dates,
        // so a stale hour can never be saved against the new module or date.
        vaccinationHoursList.clear()
        vaccinationScheduleHoursAdapter = null
        hourSelected = null
        listPeriods.clear()
        scheduleReservationSaveEdit?.startDate = null
        scheduleReservationSaveEdit?.endDate = null

        vaccinationHoursFullDataList.clear()


        // An empty list is handled like a missing one and goes to the message branch, where the
        // server message picks which popup, if any, is shown.
        if (response?.data != null&&response?.data?.size != 0) {
            val data: List<PeriodTime>? = response.data
            if (data!= null) {
                // The adapter is null at this point, so the old hours are detached from the list
                // before the new ones are built.
                view!!.findViewById<RecyclerView>(R.id.rv_hours)?.adapter = vaccinationScheduleHoursAdapter
                val hasMapHours = hashMapOf<String, String>()
                var currentHour: String
                if (data.size != 0) {
                    // hours repeated across periods are listed only once
                    for (period in data) {
                        vaccinationHoursFullDataList.add(period)
                        currentHour = "${(period.startTime)} - ${(period.endTime)}"
                        if (!hasMapHours.containsKey(currentHour)) {
                            vaccinationHoursList.add(
                                VaccinationPlace(
                                    "${(period.startTime)} - ${(period.endTime)}",
                                    false
                                )
                            )
                            this.listPeriods.add(
                                PeriodData(
                                    period.idVaccinemoduleSchedule,
                                    period.startTime,
                                    period.endTime
                                )
                            )
                        }
                        // The key is stored even when already present; only the first period of
                        // each time range reaches vaccinationHoursList and listPeriods, keeping
                        // those two lists the same length and order.
                        hasMapHours[currentHour] = currentHour
                    }
                }
                // The adapter is rebuilt around the freshly filled vaccinationHoursList instead of
                // being reused.
                vaccinationScheduleHoursAdapter =
                    VaccinationAdapter(
                        this@VaccinationScheduleFmnt.activityParent,
                        vaccinationHoursList,
                        this@VaccinationScheduleFmnt,
                        true
                    )
                view!!.findViewById<RecyclerView>(R.id.rv_hours)?.adapter = vaccinationScheduleHoursAdapter
                view!!.findViewById<RecyclerView>(R.id.rv_hours)?.layoutManager = LinearLayoutManager(this@VaccinationScheduleFmnt.activityParent)
                view!!.findViewById<RecyclerView>(R.id.rv_hours)?.adapter?.notifyDataSetChanged()
                view!!.findViewById<TextView>(R.id.lbl_select_hour_title).visibility = View.VISIBLE
                view!!.findViewById<RecyclerView>(R.id.rv_hours).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.GONE
            } else {
                view!!.findViewById<TextView>(R.id.lbl_select_hour_title).visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.rv_hours).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE
            }

            // Defaults are applied only after the hour lists are filled, since they may select an
            // entry from them.
            setDefaultValuesLoaded()
            checkEnableScheduleButton()

        }else {
            view!!.findViewById<TextView>(R.id.lbl_select_hour_title).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.rv_hours).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE
            when (response?.message) {

                "scheduleCapacityFull" -> PopUpMessage.showMessage(
                    this.activityParent,
                    externalVisitsContent?.scheduleCapacityFull.toString(),
                    "red"
                )

                "scheduleNotConfigured" -> PopUpMessage.showMessage(
                    this.activityParent,
                    externalVisitsContent?.scheduleNotConfigured.toString(),
                    "red"
                )
            }

        }

        // Runs on both the data and the no-data path, so the button state always follows the
        // cleared selection.
        checkEnableScheduleButton()

    }

    override fun onFinishedDeleteScheduleReservation(data: String?) {
        if ((data != null)&&(view!=null)) {
            // Navigation happens only when the server returned something and the fragment still
            // has a view; otherwise the result is dropped.
            view!!.findNavController().navigate(com.braravia.resilient.digital.debug.R.id.btn_back)
        }
    }

    override fun onFinishedSaveEditScheduleReservation(data: String?) {
        if (data!=null) {
            // Known error codes show a popup and leave the form as is; any other non-null result
            // counts as success and reloads the user's last reservation.
            when (data) {
                "fullSchedule" -> {
                    PopUpMessage.showMessage(this.activityParent, externalVisitsContent?.scheduleCapacityFull.toString(),"red")
                }
                "noValidFetchParam" -> {
                    PopUpMessage.showMessage(this.activityParent, vaccinationContent?.noValidFetchParam.toString(),"red")
                }
                "notFound" -> {
                    PopUpMessage.showMessage(this.activityParent, vaccinationContent?.notFound.toString(),"red")
                }
            else->{
                    if (Utilities.isOnline(activityParent) ){
                        // The form is hidden before the reload so it cannot be used again while
                        // the new reservation is fetched.
                        view!!.findViewById<LinearLayout>(R.id.main_schedule_layout).visibility = View.GONE
                        view!!.findViewById<Button>(R.id.btn_vaccination_schedule).visibility = View.GONE
                        view!!.findViewById<LinearLayout>(R.id.main_details_schedule_layout).visibility = View.GONE
                        view!!.findViewById<LinearLayout>(R.id.second_details_area).visibility = View.GONE
                        // whoCallMe records which request is pending, so the shared callbacks know
                        // how to handle the reply.
                        whoCallMe = "getLastReservationByUser"
                        presenter.getLastReservationByUser(AppData.shared.employeeId?.toInt())
                    }else{
                        Utilities.showMessageNoInternet(activityParent)
                    }
                }
            }
        }
    }

    /**
     * posicion -3 marks a location row; any other value is a row index in the module list or the
     * hours list.
     */
    override fun onClick(vista: View, posicion: Int) {

        if (posicion == -3) {
            this.locationSelected = vista.findViewById<TextView>(R.id.lbl_place_vaccination_description).text.toString()
            view!!.findViewById<TextView>(R.id.lbl_location_schedule_content).text = this.locationSelected
            // Picking a location drops any loaded hours and the chosen hour, so a time from a
            // different place cannot stay selected.
            currentLocationSelected = locationSelected
            vaccinationHoursList.clear()
            vaccinationScheduleHoursAdapter = null
            view!!.findViewById<RecyclerView>(R.id.rv_hours)?.adapter = vaccinationScheduleHoursAdapter
            hourSelected = null

            view!!.findViewById<TextView>(R.id.lbl_select_hour_title).visibility = View.GONE
        }else{


            var itemselected = vista.findViewById<TextView>(R.id.lbl_place_vaccination_description).text.toString().trim()

            // A row whose text is a module name is handled as a module pick; anything else is
            // taken as an hour row.
            if (this.modulesHashMap.containsKey(itemselected)){

                val moduleSelected = modulesList[posicion]

                currentLocationSelected = null

                // Only one module stays selected: each item is marked by comparing its description
                // with the tapped one.
                this.vaccinationModulesAdapter?.items?.forEach {

                    it.selected  = moduleSelected.placeDescription == it.placeDescription

                    if (it.selected) {
                        locationSelected = moduleSelected.placeDescription
                        view!!.findViewById<TextView>(R.id.lbl_location_schedule_content).text = locationSelected
                    }
                }
                // The module id is looked up by the selected description; periods are requested
                // only once both a module and a date are known.
                idModuleSelected = this.modulesHashMap[locationSelected]

                if (idModuleSelected != null&&datefilterSelected != null){


                    if (Utilities.isOnline(activityParent) ){
                        whoCallMe = "getAllPeriodsByDate"
                        // validate schedule exist
                        if (AppData.shared.idVaccineTypeSchedule != null ) {
                            presenter.getAllPeriodsByDate(
                                AppData.shared.idHeadquarter?.toInt(),
                                idModuleSelected,
                                datefilterSelected,
                                AppData.shared.idVaccineTypeSchedule,
                                AppData.shared.requestGetLastScheduleReservationByUser?.data?.vaccineModuleSchedule?.id)
                        }else{
                            presenter.getAllPeriodsByDate(
                                AppData.shared.idHeadquarter?.toInt(),
                                idModuleSelected,
                                datefilterSelected,
                                null,
                                null)
                        }
                    }else{
                        Utilities.showMessageNoInternet(activityParent)
                    }
                }


            }else{

                val hourDataSelected = vaccinationHoursList[posicion]
                this.vaccinationScheduleHoursAdapter?.items?.forEach {
                    it.selected  = hourDataSelected.placeDescription == it.placeDescription
                    if (it.selected){
                        hourSelected = hourDataSelected.placeDescription
                        // This index is used into vaccinationHoursFullDataList, which keeps every
                        // period including repeated time ranges, so when a range repeats it can
                        // point at a different period than the tapped row.
                        scheduleReservationSaveEdit?.idVaccineModuleSchedule = vaccinationHoursFullDataList[posicion].idVaccinemoduleSchedule
                    }
                }

                // The index is used into listPeriods, which holds one entry per distinct time
                // range, so it lines up with the tapped row; startDate and endDate there carry
                // "HH:mm" times, and ":00" adds seconds, e.g. "2024-05-10" and "09:00" give
                // "2024-05-10 09:00:00".
                this.scheduleReservationSaveEdit?.startDate = "${this.datefilterSelected} ${this.listPeriods[posicion].startDate}:00"
                this.scheduleReservationSaveEdit?.endDate = "${this.datefilterSelected} ${this.listPeriods[posicion].endDate}:00"

                // The same adapter is set again and refreshed so the new selected flags are drawn.
                view!!.findViewById<RecyclerView>(R.id.rv_hours)?.adapter = this.vaccinationScheduleHoursAdapter
                view!!.findViewById<RecyclerView>(R.id.rv_hours)?.adapter?.notifyDataSetChanged()

                this.setCurrentItem(posicion, false)

            }

        }

        checkEnableScheduleButton()
    }

    /**
     * Holds one distinct time range together with the module schedule id of the first period that
     * had it.
     */
    private class PeriodData(idScheduleModule:Int,fromDate:String, toDate:String){

        @SerializedName("idVaccineModuleSchedule")
        var idVaccineModuleSchedule:Int = idScheduleModule

        @SerializedName("startDate")
        var startDate:String = fromDate

        @SerializedName("endDate")
        var endDate:String = toDate
    }

}
