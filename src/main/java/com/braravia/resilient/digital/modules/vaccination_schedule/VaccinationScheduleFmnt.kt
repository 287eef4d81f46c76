package com.braravia.resilient.digital.modules.vaccination_schedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.VaccinationAdapter
import com.braravia.resilient.digital.adapters.VaccinationPlace
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.ExternalVisitsContent
import com.braravia.resilient.digital.models.PeriodTime
import com.braravia.resilient.digital.models.RequestScheduleReservation
import com.braravia.resilient.digital.models.VaccineContent
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.BaseContextWrapper
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils

class VaccinationScheduleFmnt : Fragment(),
    VaccinationScheduleContract.View,
    ClickListener, CognitoCallback,
    DialogCallback {

    private var applicationNumber: Int? = 0
    /**
     * The presenter is built together with the fragment and holds this view from construction on,
     * before any view is inflated.
     */
    private val presenter: VaccinationScheduleContract.Presenter = VaccinationSchedulePresenter(this)
    private var vaccinationHoursList: MutableList<VaccinationPlace>? = mutableListOf()
    private var modulesList: MutableList<VaccinationPlace>? = mutableListOf()
    private val modulesHashMap = HashMap<String, Int>()
    private var assistanceConfirmed: Boolean? = false
    private var vaccineMark: String? = ""
    private var responseStartDate: String? = ""
    private var responseEndDate: String? = ""
    private var moduleName: String? = ""
    private var timeReservation: String? = ""
    private var timeReplace: String? = ""
    private var dateReservation: String? = ""
    private var periodDays: Int? = 0
    private var requiredDosis: Int? = 0
    private var statusCounter: String? = ""
    /**
     * Starts empty and is never null, unlike the nullable lists above.
     */
    private var listPeriods: ArrayList<PeriodData> = ArrayList()
    /**
     * Every field starts as null and is filled in as the user picks a location, date and hour.
     */
    private var scheduleReservationSaveEdit = RequestScheduleReservation(null, null, null, null, null, null)
    private var vaccinationContent: VaccineContent? = null
    private var externalVisitsContent: ExternalVisitsContent? = null
    private var whoCallMe: String? = null
    private var locationSelected: String? = null
    private var currentLocationSelected: String? = null
    private var idModuleSelected: Int? = null
    private var dateSelected: String? = null
    private var datefilterSelected: String? = null
    private var hourSelected: String? = null
    private var toolBarTitle: TextView? = null
    private var btnBack : View? = null
    private var activityParent: AppCompatActivity? = null
    private var baseContextWrapper: BaseContextWrapper? = null
    private var idCurrentReservation: Int? = null
    private var vaccinationModulesAdapter: VaccinationAdapter? = null
    private var vaccinationScheduleHoursAdapter: VaccinationAdapter? = null

    private var vaccinationHoursFullDataList: MutableList<PeriodTime>? = mutableListOf()

    private var eventFrom: String? = null
    lateinit var progressUtils: ProgressUtils

    // Fills the screen labels once the vaccination texts are loaded, then requests the external visits texts
    val dbUtils: DatabaseUtils.LanguageListener = object : DatabaseUtils.LanguageListener {
        // Left empty: this listener is used only to read content, not to insert it.
        override fun onFinishedinsertContent(flag: Boolean) {

        }

        // The event string decides the cast: "vaccination" must carry a VaccineContent and
        // "externalVisits" an ExternalVisitsContent, or the cast throws ClassCastException. Any
        // other event, including null, is ignored.
        override fun onFinishedGetContent(content: Any?, event: String?) {
            when (event) {
                "vaccination" -> {

                    vaccinationContent = content as VaccineContent
                    toolBarTitle?.text = AppData.shared.appContent?.vaccinesTitle

                    // Every label lookup goes through view!!, so this callback has to arrive while
                    // the fragment's view exists. Outside onCreateView to onDestroyView it throws.
                    view!!.findViewById<TextView>(R.id.lbl_main_title_schedule).text =
                        vaccinationContent?.scheduleAnDateForApplicationLabel

                    view!!.findViewById<TextView>(R.id.lbl_location_schedule_title).text =
                        AppData.shared.commonContent?.locationLabel

                    view!!.findViewById<TextView>(R.id.lbl_date_schedule_title).text =
                        AppData.shared.commonContent?.dateLabel

                    view!!.findViewById<Button>(R.id.btn_vaccination_schedule).text =
                        AppData.shared.commonContent?.scheduleLabel

                    view!!.findViewById<TextView>(R.id.lbl_select_hour_title).text =
                       vaccinationContent?.selectAnHourLabel

                    // The external visits texts are requested only after the vaccination texts
                    // arrive, so externalVisitsContent stays null until this chained load
                    // finishes.
                    startGetExternalVisitsContent(BaseApplication.room, AppData.shared.language)

                }
                "externalVisits" -> {
                    // Only stored here; no labels are updated from it.
                    externalVisitsContent = content as ExternalVisitsContent
                }
            }
        }
    }

    fun getToolBarTitle(): TextView? {
        return toolBarTitle
    }

    fun setToolBarTitle(toolBarTitle: TextView?) {
        this.toolBarTitle = toolBarTitle
    }

    fun getWhoCallMe():String? {
        return this.whoCallMe
    }

    fun setWhoCallMe(event:String? ) {
        this.whoCallMe = event
    }

    /**
     * initViews runs before super.onViewCreated. By then the view returned from onCreateView is
     * already attached to the fragment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The host must be an AppCompatActivity; any other activity makes this cast throw.
        activityParent = activity as AppCompatActivity
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Passing true would add it twice.
        return inflater.inflate(
            R.layout.fragment_vaccination_schedule_fmnt,
            container,
            false
        )
    }
}
