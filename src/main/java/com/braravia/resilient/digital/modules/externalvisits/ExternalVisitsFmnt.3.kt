package com.braravia.resilient.digital.modules.externalvisits

import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.CollaboratorsAdapter
import com.braravia.resilient.digital.adapters.ExternalVisitsAdapter
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.interfaces.IOnBackPressed
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.AvailableExternalVisit
import com.braravia.resilient.digital.models.DataRespServiceFacilities
import com.braravia.resilient.digital.models.ExternalVisitsContent
import com.braravia.resilient.digital.models.ResponsiblePerson
import com.braravia.resilient.digital.utilities.DateUtils
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Screen for listing and creating external visits, filtered by site and date range; presenter
 * results come back through ExternalVisitsContract.View.
 */
class ExternalVisitsFmnt : Fragment(), ExternalVisitsContract.View, DialogCallback, IOnBackPressed, CognitoCallback {

    private var toolBarTitle: TextView? = null
    private var correctDatesFilter: Boolean? = false
    private val presenter: ExternalVisitsContract.Presenter = ExternalVisitsPresenter(this)
    private var stage: String? = null
    private var filterSite: String? = null
    private var filterSiteIndex: Int? = null
    private var filterStartDate: String? = null
    private var filterStartDateSelected: Date? = null
    private var filterEndDate: String? = null

    private var dateEvent: String? = null
    private var updateOrCreate: String? = null

    private var externalVisitsContent: ExternalVisitsContent? = null

    private var facilitiesList: ArrayList<DataRespServiceFacilities?> = ArrayList()
    private var collaboratorsAdapter: CollaboratorsAdapter? = null
    private var collaboratorList: ArrayList<ResponsiblePerson?> = ArrayList()

    private var whoCallMe: String? = null

    private var externalVisitsList: ArrayList<AvailableExternalVisit?> = ArrayList()
    private var externalVisitsAdapter: ExternalVisitsAdapter? = null
    private var externalVisitIndexSelected: Int? = null

    /**
     * Sets labels, listeners and default filters for the first stage, then applies the default
     * filter once.
     */
    private fun initFirstStageContent() {

        stage = "first_stage"

        requireView().findViewById<TextView>(R.id.filter_site_title)?.text = AppData.shared.commonContent?.locationLabel

        requireView().findViewById<TextView>(R.id.filter_title_start_date)?.text = AppData.shared.commonContent?.fromCommonLabel + ":"
        requireView().findViewById<TextView>(R.id.filter_title_end_date)?.text = AppData.shared.commonContent?.toCommonLabel + ":"
        requireView().findViewById<Button>(R.id.filter_btn_apply)?.text =  AppData.shared.commonContent?.apply
        requireView().findViewById<TextView>(R.id.lbl_create_new_visit)?.text = AppData.shared.commonContent?.createNew


        //SPINNER CONFIG
        requireView().findViewById<Spinner>(R.id.filter_spinner)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // Disables the create button on every spinner change, so a visit can't be created
                // for a site whose collaborators are still loading.
                requireView().findViewById<LinearLayout>(R.id.btn_create_new_visit).background = ContextCompat.getDrawable(requireContext(), R.drawable.btn_burple_disabled)
                requireView().findViewById<LinearLayout>(R.id.btn_create_new_visit).isClickable = false


                // Position 0 means no site is chosen, so facilitiesList is indexed by spinner
                // position and its entry 0 is never used as a site.
                if(position != 0){
                    filterSiteIndex = position
                    filterSite = facilitiesList[position]?.descHeadquarter
                    requireView().findViewById<TextView>(R.id.filter_facility_content)?.text = filterSite
                    // Clears the previous site's visits and selection so stale rows can't be
                    // picked while the new site loads.
                    externalVisitsList.clear()
                    externalVisitsAdapter = null
                    requireView().findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter = null
                    requireView().findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).adapter?.notifyDataSetChanged()
                    externalVisitIndexSelected = null
                    requireView().findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.no_data_layout_external_visits).visibility = View.GONE


                    // whoCallMe records which request is in flight, so the shared response
                    // handling can tell the results apart.
                    whoCallMe = "getResponsiblePersonsByHeadquarter"
                    // Throws if the chosen facility has no idHeadquarter or it isn't numeric.
                    presenter.getResponsiblePersonsByHeadquarter(facilitiesList[position]?.idHeadquarter!!.toInt())

                }else {
                    filterSite = null
                    filterSiteIndex = null
                    collaboratorList.clear()
                    collaboratorsAdapter = null
                    requireView().findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.no_data_layout_external_visits).visibility = View.VISIBLE

                }

                // Reruns the apply logic so the list follows the new site with the current dates.
                performApplyFilterButton()
            }
        }




        requireView().findViewById<LinearLayout>(R.id.filter_btn_start_date)?.setOnSingleClickListener {
            dateEvent = "start"
            selectDateExternalVisit("filterexternalvisitstart", null)
        }

        requireView().findViewById<LinearLayout>(R.id.filter_btn_end_date)?.setOnSingleClickListener {
            // The end date can only be picked after a start date, which is passed on as the
            // earliest allowed value.
            if (filterStartDateSelected != null) {
                dateEvent = "end"
                selectDateExternalVisit("filterexternalvisitend", filterStartDateSelected)
            }
        }


        requireView().findViewById<Button>(R.id.filter_btn_apply)?.setOnSingleClickListener {

                // Nothing is requested unless both ends of the range are set; the request also
                // needs filterSiteIndex to be non-null.
                if(filterStartDate != null && filterEndDate != null ){

                        requireView().findViewById<RecyclerView>(R.id.first_stage_rv_external_visits).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.no_data_layout_external_visits).visibility = View.GONE


                        whoCallMe = "getAvailableExternalVisits"
                        // Dates go to the presenter as yyyy-MM-dd strings, not the localized text
                        // shown on screen.
                        presenter.getAvailableExternalVisits(filterStartDate!!,filterEndDate!!,facilitiesList[filterSiteIndex!!]?.idHeadquarter?.toInt())

                        // The summary labels copy the date text currently shown in the filter
                        // panel.
                        requireView().findViewById<TextView>(R.id.filter_start_date_content)?.text = AppData.shared.commonContent?.fromCommonLabel + ": " + requireView().findViewById<TextView>(R.id.filter_content_start_date).text
                        requireView().findViewById<TextView>(R.id.filter_end_date_content)?.text = AppData.shared.commonContent?.toCommonLabel + ": " + requireView().findViewById<TextView>(R.id.filter_content_end_date).text
                        requireView().findViewById<TextView>(R.id.filter_facility_content)?.text = facilitiesList[filterSiteIndex!!]?.descHeadquarter



                    // Collapses the filter panel once the filter is applied.
                    requireView().findViewById<LinearLayout>(R.id.filter_content_layout).visibility = View.GONE

                }
        }


        requireView().findViewById<LinearLayout>(R.id.btn_create_new_visit)?.setOnSingleClickListener {
            // Creating is allowed only after collaborators for the chosen site have loaded and an
            // adapter exists.
            if (collaboratorList != null && collaboratorList!!.size != 0 && collaboratorsAdapter != null){

            updateOrCreate = "create"

            toolBarTitle?.text = externalVisitsContent?.createVisit

            requireView().findViewById<Button>(R.id.third_stage_btn_add_guest).visibility = View.VISIBLE
            // Clears earlier form data before stage 3 opens, so a new visit starts empty.
            clearDataStage3()
                goToStage3()
            }
        }

        // Tapping the filter card toggles the filter panel open or closed.
        requireView().findViewById<LinearLayout>(R.id.filter_card_layout)?.setOnSingleClickListener {
            if (requireView().findViewById<LinearLayout>(R.id.filter_content_layout).visibility == View.GONE) {
                requireView().findViewById<LinearLayout>(R.id.filter_content_layout).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.filter_content_layout).visibility = View.GONE
            }
        }



        val currentDate = Calendar.getInstance().time

        // Formats with a fixed es-ES locale so the yyyy-MM-dd string doesn't depend on the device
        // language.
        val formattedDate = com.braravia.resilient.digital.utilities.DateUtils.getDateWithFormat("yyyy-MM-dd", currentDate, Locale.forLanguageTag("es-ES"))



        // Both ends of the default range are today, and today is the minimum for the end picker.
        filterStartDate = formattedDate
        filterEndDate = formattedDate
        filterStartDateSelected = currentDate

        var selectedDate: String? = null

        // The shown date uses the English or the other format depending on the app language; its
        // dashes are then replaced by slashes.
        if (AppData.shared.language == "en"){
            selectedDate = DateUtils.convertDateOtherFormatEN(formattedDate)
        } else {
            selectedDate = DateUtils.convertDateOtherFormat(formattedDate)
        }

        requireView().findViewById<TextView>(R.id.filter_content_start_date).text = selectedDate.replace("-", "/")

        requireView().findViewById<TextView>(R.id.filter_content_end_date).text = selectedDate.replace("-", "/")

        // Starts on spinner position 0, the no-site entry.
        filterSite = requireView().findViewById<Spinner>(R.id.filter_spinner).adapter.getItem(0).toString()
        filterSiteIndex = 0
        if (filterSite == "" && filterSite == null){
            filterSite = null
            filterSiteIndex = null
        }

        // Stores the date check result for the defaults just set.
        correctDatesFilter = checkDatesFilter()

        requireView().findViewById<TextView>(R.id.filter_start_date_content)?.text = AppData.shared.commonContent?.fromCommonLabel + ": " + selectedDate.replace("-", "/")

        requireView().findViewById<TextView>(R.id.filter_end_date_content)?.text = AppData.shared.commonContent?.toCommonLabel + ": " + selectedDate.replace("-", "/")
        requireView().findViewById<TextView>(R.id.filter_facility_content)?.text = filterSite ?: null

        // Runs the apply logic once so the screen opens with today's range.
        performApplyFilterButton()

    }
}
