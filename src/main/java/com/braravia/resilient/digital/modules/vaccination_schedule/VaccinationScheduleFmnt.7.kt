package com.braravia.resilient.digital.modules.vaccination_schedule

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.VaccinationAdapter
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.utilities.BaseContextWrapper
import com.braravia.resilient.digital.utilities.DateUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import java.util.Locale

class VaccinationScheduleFmnt : Fragment(), VaccinationScheduleContract.View, ClickListener, CognitoCallback, DialogCallback {

    private lateinit var activityParent: AppCompatActivity
    private val presenter: VaccinationScheduleContract.Presenter = VaccinationSchedulePresenter(this)
    private var vaccinationModulesAdapter: VaccinationAdapter? = null
    private var vaccinationScheduleHoursAdapter: VaccinationAdapter? = null
    private var idModuleSelected : Int? = null
    private var dateSelected : String? = null
    private var datefilterSelected : String? = null
    private var timeReservation : String? = null
    private var timeReplace : String? = null
    private var eventFrom : String? = null
    private var dateReservation : String? = null
    private var assistanceConfirmed : Boolean? = null
    private var vaccineMark : String? = null
    private var responseStartDate : String? = null
    private var responseEndDate : String? = null
    private var moduleName : String? = null
    private var periodDays : Int? = null

    private var whoCallMe : String? = null
    private var requiredDosis : Int? = null
    private var applicationNumber : Int? = null
    private var statusCounter: String? = null
    private lateinit var baseContextWrapper: BaseContextWrapper

    private fun setCurrentItem(position: Int, smooth: Boolean) {
        val headquartersRecycle: RecyclerView? = requireView().findViewById(R.id.rv_hours)
        if (smooth) headquartersRecycle?.smoothScrollToPosition(position) else headquartersRecycle?.scrollToPosition(position)
    }

    /**
     * Formats a 24-hour clock value as a 12-hour string with a zero-padded minute, e.g. (15, 5)
     * gives "03:05 p.m" and (9, 30) gives "09:30 a.m".
     */
    private fun getHourFormat(hour:Int, minutes:Int) : String{
        var hourNew = ""
        val minutesNew:String = if(minutes.toString().count() < 2){
            "0$minutes"
        }else{
            "$minutes"
        }
        // Noon keeps 12 with "p.m"; 24 is halved to 12 with "a.m", so midnight passed as 24 reads
        // "12:mm a.m".
        when (hour) {
            12 -> {
                hourNew = "$hour:${minutesNew} p.m"
            }
            24 -> {
                hourNew = "${hour/2}:${minutesNew} a.m"
            }
            else -> {
                // Hours 13 to 23 drop 12 and are zero-padded below 10, e.g. 21 gives "09", 22
                // gives "10".
                hourNew = if(hour > 12) {
                    if((hour-12)<10){
                        "0${(hour-12)}:${minutesNew} p.m"
                    }else{
                        "${(hour-12)}:${minutesNew} p.m"
                    }
                }else{
                    // Hours 0 to 11 keep their value with "a.m" and a leading zero below 10, so 0
                    // gives "00".
                    if(hour > 9){
                        "${hour}:${minutesNew} a.m"
                    }else{
                        "0${hour}:${minutesNew} a.m"
                    }
                }
            }
        }
        return hourNew.toString()
    }

    /**
     * A refreshed session stores the new token and tenant before the pending request is repeated,
     * so the retry goes out with the new credentials.
     */
    override fun onOk(response: Any, token: String, tenantId: String) {
        TokenManager.setTokenAuth(token)
        SharedPreferencesUtils.setProfileData("tenantId", tenantId)
        recall()
    }

    override fun onOkGuard(response: Any, token: String, tenantId: String) {
    }

    override fun onNewPasswordRequired(response: Any?) {
    }

    override fun onCancel(response: Any?) {
    }

    override fun onPasswordChanged(response: Boolean?, token: String?, tenantId: String?) {
    }

    override fun onPasswordChangedGuard(response: Boolean?, token: String, tenantId: String) {
    }

    // Repeats the request that was pending when the session had to be refreshed
    private fun recall() {
        // whoCallMe names the last request sent; when it is null nothing is retried, and an
        // unknown name is ignored.
        whoCallMe?.let {whoCall->
            when(whoCall){
                "getLastReservationByUser" ->{
                    presenter.getLastReservationByUser(AppData.shared.employeeId?.toInt())
                }
                "getAllModulesByHeadquarter" -> {
                    presenter.getAllModulesByHeadquarter(AppData.shared.idHeadquarter?.toInt())
                }
                "getAllPeriodsByDate" -> {
                    if(AppData.shared.idVaccineTypeSchedule != null){
                        // The vaccine type and the schedule id of the last reservation are sent
                        // only when a vaccine type is set; otherwise both are null.
                        presenter.getAllPeriodsByDate(AppData.shared.idHeadquarter?.toInt(),this.idModuleSelected,this.dateReservation,AppData.shared.idVaccineTypeSchedule,AppData.shared.requestGetLastScheduleReservationByUser?.data?.vaccineModuleSchedule?.id)
                    }else{
                        presenter.getAllPeriodsByDate(AppData.shared.idHeadquarter?.toInt(),this.idModuleSelected,this.dateReservation, null, null)
                    }
                }
                "Edit" -> {
                    // The edit flow reloads the modules and then the periods for the kept module
                    // and date.
                    presenter.getAllModulesByHeadquarter(AppData.shared.idHeadquarter?.toInt())
                    if(AppData.shared.idVaccineTypeSchedule != null){
                        presenter.getAllPeriodsByDate(AppData.shared.idHeadquarter?.toInt(),this.idModuleSelected,this.dateReservation,AppData.shared.idVaccineTypeSchedule,AppData.shared.requestGetLastScheduleReservationByUser?.data?.vaccineModuleSchedule?.id)
                    }else{
                        presenter.getAllPeriodsByDate(AppData.shared.idHeadquarter?.toInt(),this.idModuleSelected,this.dateReservation, null, null)
                    }
                }
            }
        }
    }

    override fun onAccept(response: Any) {
        val date = response.toString()
        // The raw picked date is kept for the filter and for dateSelected; only the label shows
        // the converted form.
        datefilterSelected = date
        // English users see the date through the EN converter and the rest through the default
        // one; the label swaps "-" for "/".
        val dateView = if(AppData.shared.language == "en"){DateUtils.convertDateOtherFormatEN(date)} else{ DateUtils.convertDateOtherFormat(date)}
        val mDate = DateUtils.getDateFromString(dateView,"yyyy-MM-dd")
        if(AppData.shared.language == "en"){
            DateUtils.getDateWithFormat("MM-dd-yyyy", mDate,Locale.ENGLISH)
        }else{
            DateUtils.getDateWithFormat("dd-MM-yyyy", mDate,Locale.ENGLISH)
        }
        dateSelected = date
        requireView().findViewById<TextView>(R.id.lbl_date_schedule_content).text = "$dateView".replace("-","/")
        // Periods are fetched only once a module is chosen, and whoCallMe is set first so a
        // session refresh can repeat this request.
        if(idModuleSelected != null && datefilterSelected != null) {
            this.dateReservation = date
            this.whoCallMe = "getAllPeriodsByDate"
            if(AppData.shared.requestGetLastScheduleReservationByUser != null){
                // With a stored last reservation, its vaccine type and schedule id go with the
                // request; without one both are null.
                presenter.getAllPeriodsByDate(AppData.shared.idHeadquarter?.toInt(),this.idModuleSelected,date,AppData.shared.requestGetLastScheduleReservationByUser?.data?.vaccineModuleSchedule?.vaccineType?.id,AppData.shared.requestGetLastScheduleReservationByUser?.data?.vaccineModuleSchedule?.id)
            }else{
                presenter.getAllPeriodsByDate(AppData.shared.idHeadquarter?.toInt(),this.idModuleSelected,this.dateReservation, null, null)
            }
        }
        // Runs on every date pick, whether or not a module is chosen.
        checkEnableScheduleButton()
    }

    override fun onAcceptReturned(response: Any) {
    }

    @SuppressLint("NewApi")
    private fun setBaseContextWrapper() {
        baseContextWrapper = BaseContextWrapper(activityParent)
        val context: Context = activityParent
        // The default Locale is set from AppData.shared.language; only "es" wraps the context with
        // its own code, and every other case, "pt" and "fr" included, wraps with "en".
        when (AppData.shared.language) {
            "en" -> {
                Locale.setDefault(Locale.ENGLISH)
                baseContextWrapper.wrap(context, "en")
            }
            "es" -> {
                val locale = Locale("es", "ES")
                Locale.setDefault(locale)
                baseContextWrapper.wrap(context, "es")
            }
            "pt" -> {
                val locale = Locale("pt", "PT")
                Locale.setDefault(locale)
                baseContextWrapper.wrap(context, "en")
            }
            "fr" -> {
                Locale.setDefault(Locale.FRANCE)
                baseContextWrapper.wrap(context, "en")
            }
            else -> {
                Locale.setDefault(Locale.ENGLISH)
                baseContextWrapper.wrap(context, "en")
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The locale is set again on each resume, and only when a language is stored.
        if(AppData.shared.language != null)
            setBaseContextWrapper()
    }

    /**
     * Resets the reservation fields to empty strings, false or zero rather than null, and drops
     * both adapters.
     */
    private fun clearReservationData(){
        eventFrom = ""
        assistanceConfirmed = false
        vaccineMark = ""
        responseStartDate = ""
        responseEndDate = ""
        moduleName = ""
        timeReservation = ""
        timeReplace = ""
        dateReservation = ""
        periodDays = 0
        requiredDosis =0
        applicationNumber = 0
        statusCounter = ""
        vaccinationScheduleHoursAdapter = null
        vaccinationModulesAdapter = null
    }

    private data class PeriodData constructor(
        var idPeriod: Int,
        var startDate: String?,
        var endDate: String?
    )
}
