/*
 * A full-screen popup for crowdsourced incident reporting that switches between three panels: a
 * grid of incident types, an add form, and a notice that reporting is unavailable. Callers set it
 * up with one of the two setup methods, which return the dialog so calls can be chained, and then
 * call display. Picking a type in the grid (onClick) and an area in the spinner (onItemSelected)
 * fill two ids. performSendButton enables the add button only once both ids are set. The add
 * button then passes a filled RequestAddIncident to the listener. Localized labels arrive from the
 * database callback into crowdsourcingContent.
 */
package com.braravia.resilient.digital.components

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.PopupWindow
import android.widget.Spinner

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.IncidentTypesAdapter
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.CrowdsourcingContent
import com.braravia.resilient.digital.models.IncidentTypes
import com.braravia.resilient.digital.models.RequestAddIncident
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import com.braravia.resilient.digital.utilities.storage.AppDatabase
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils
import kotlinx.android.synthetic.main.warning_crowd_sourcing.view.*

class IncidentDialogComponent(context: Context, val listener: MessageButtonsListener?) :
        PopupWindow(context), ClickListener,
    AdapterView.OnItemSelectedListener {

    // The methods have empty default bodies, so an implementer overrides only what it needs; this
    // class only ever calls onAcceptButtonPressed.
    interface MessageButtonsListener {
        fun onCancelButtonPressed() {}
        fun onOKButtonPressed() {}
        fun onAcceptButtonPressed(requestAddIncident: RequestAddIncident) {}
    }

    val context: Context = context
    // Stays null until the database callback delivers content, so labels read before then come out
    // null.
    var crowdsourcingContent: CrowdsourcingContent? = null
    var adapter: IncidentTypesAdapter? = null
    // This and idAreaSelected must both be non-null before the add button is enabled and a request
    // is sent.
    var idIncidentTypeSelected: Int? = null
    var idAreaSelected: String? = null
    var recyclerView: RecyclerView? = null
    var layoutManager: RecyclerView.LayoutManager? = null
    var spinnerAreas: Spinner? = null
    // Assigned only when setupIncidentTypes receives a non-null area list.
    lateinit var spinner: ArrayAdapter<String>
    lateinit var incidentSelected: IncidentTypes
    // A single request object is reused, and its fields are overwritten on each send.
    var requestAddIncident: RequestAddIncident = RequestAddIncident()
    var listIncidentTypes: List<IncidentTypes>? = ArrayList()
    var listAreas: List<String>? = ArrayList()

    // Only content delivered with the tag "crowsourcing" is kept, cast to CrowdsourcingContent;
    // other tags are ignored.
    val dbUtils: DatabaseUtils.LanguageListener = object :
        DatabaseUtils.LanguageListener {
        override fun onFinishedGetContent(content: Any?, finished: String?) {
            if (finished == "crowsourcing") {
                crowdsourcingContent = content as CrowdsourcingContent
            }
        }

        override fun onFinishedinsertContent(flag: Boolean) {
        }

        // Only delegates to the interface's default implementation.
        override fun startGetCrowdsourcingContent(
            database: AppDatabase?,
            specificLanguage: String?
        ) {
            super.startGetCrowdsourcingContent(database, specificLanguage)
        }

    }

    init {
        // The content request starts before any setup call, so labels may already be loaded when
        // the panels are filled.
        dbUtils.startGetCrowdsourcingContent(
            BaseApplication.room,
            AppData.shared.language
        )

        height = ViewGroup.LayoutParams.MATCH_PARENT
        width = ViewGroup.LayoutParams.MATCH_PARENT

        contentView =
            LayoutInflater.from(context).inflate(R.layout.warning_crowd_sourcing, null)

        // With a null background the popup draws only its inflated layout.
        setBackgroundDrawable(null)

        // Back returns to the type grid but leaves the selected ids as they are, so an earlier
        // choice still counts.
        contentView.imageButton_back_crowd_sourcing.setOnSingleClickListener {
            setup("incidentTypes")
        }
        contentView.textView_title_incident.setOnSingleClickListener {
            dismiss()
        }
        contentView.imageButton_close_crowd_sourcing.setOnSingleClickListener {
            dismiss()
        }

        contentView.button_aware_can_not_add_incident.setOnSingleClickListener {
            dismiss()
        }
        contentView.button_add_incident.setOnSingleClickListener {

            // The popup closes before the request is built. If either id is missing, nothing is
            // sent and the listener is not called.
            dismiss()
            // A missing headquarter id is sent as 0.
            requestAddIncident.idHeadquarter = AppData.shared.idHeadquarter ?: 0L
            if (idIncidentTypeSelected != null && idAreaSelected != null) {
                requestAddIncident.incidentType = idIncidentTypeSelected!!
                requestAddIncident.idArea = idAreaSelected!!
                listener?.onAcceptButtonPressed(requestAddIncident)
            }

        }


    }

    // Shows the unavailable panel. A null text leaves the layout's own text in place.
    fun setupYouCannotAddIncident(
        cannotReportAnIncidentText: String?,
        awareCanNotAddIncidentText: String?
    ): IncidentDialogComponent {
        setup("youCannotAddIncident")
        cannotReportAnIncidentText?.let {
            contentView.textView_you_cannot_report_an_incident.text = it
        }
        awareCanNotAddIncidentText?.let{
            contentView.button_aware_can_not_add_incident.text = it
        }
        return this
    }

    // Shows the type grid. Each null argument leaves the matching text or list unchanged, so
    // partial updates are possible.
    fun setupIncidentTypes(
            titleText: String?,
            whereFindIncidentText: String?,
            areaText: String?,
            addIncidentText: String?,
            incidentTypes: List<IncidentTypes>?  = null,
            areas: List<String>? = null
    ): IncidentDialogComponent {

        setup("incidentTypes")

        titleText?.let {
            contentView.textView_title_incident.text = it
        }
        whereFindIncidentText?.let {
            contentView.textView_where_find_incident.text = it
        }
        areaText?.let {
            contentView.textView_area.text = it
        }
        addIncidentText?.let {
            contentView.button_add_incident.text = it
        }
        incidentTypes?.let{
            listIncidentTypes = incidentTypes
            // The adapter receives crowdsourcingContent as it is at this moment, which is null if
            // the callback has not fired yet.
            adapter = IncidentTypesAdapter(context, listIncidentTypes, crowdsourcingContent, this)
            contentView.recyclerView_incident_types?.adapter = adapter
            // Two columns, so six types form three rows.
            contentView.recyclerView_incident_types?.layoutManager = GridLayoutManager(context, 2)
            contentView.recyclerView_incident_types?.adapter?.notifyDataSetChanged()
        }
        areas?.let{
            listAreas = areas

            spinnerAreas = contentView.findViewById(R.id.spinner_areas)
            spinner = ArrayAdapter(
                context,
                android.R.layout.simple_spinner_item,
                areas
            )
            spinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinnerAreas?.adapter = spinner
            // Selections in this spinner are routed to onItemSelected, which records the area.
            spinnerAreas?.onItemSelectedListener = this
        }

        return this
    }

    // Any string other than "incidentTypes" or "addIncident", for example "youCannotAddIncident",
    // falls through to the unavailable panel. Only the add panel shows the back button.
    fun setup(whoCallIncident: String) {
        if (whoCallIncident == "incidentTypes") {
            contentView.imageButton_back_crowd_sourcing.visibility = View.GONE
            contentView.scrollView_can_not_add_incident.visibility = View.GONE
            contentView.scrollView_incident_types.visibility = View.VISIBLE
            contentView.scrollView_add_incident.visibility = View.GONE

        } else if (whoCallIncident == "addIncident") {
            contentView.imageButton_back_crowd_sourcing.visibility = View.VISIBLE
            contentView.scrollView_can_not_add_incident.visibility = View.GONE
            contentView.scrollView_incident_types.visibility = View.GONE
            contentView.scrollView_add_incident.visibility = View.VISIBLE

        } else {
            contentView.imageButton_back_crowd_sourcing.visibility = View.GONE
            contentView.scrollView_can_not_add_incident.visibility = View.VISIBLE
            contentView.scrollView_incident_types.visibility = View.GONE
            contentView.scrollView_add_incident.visibility = View.GONE

        }

    }

    // Centers the popup in the window that holds the given view; the view only supplies that
    // window.
    fun display(view: View) {
        showAtLocation(view, Gravity.CENTER, 0, 0)
    }

    // Clickable state, enabled state and background change together, so the button looks disabled
    // whenever it cannot be pressed.
    private fun performSendButton() {
        if (idIncidentTypeSelected != null && idAreaSelected != null) {
            contentView.button_add_incident.isClickable = true
            contentView.button_add_incident.isEnabled = true
            contentView.button_add_incident.setBackgroundResource(R.drawable.btn_burple)
        } else {
            contentView.button_add_incident.isClickable = false
            contentView.button_add_incident.isEnabled = false
            contentView.button_add_incident.setBackgroundResource(R.drawable.btn_burple_disabled)
        }
    }

    // posicion indexes listIncidentTypes, so it must match the list given to the adapter. The
    // chosen entry is copied field by field into incidentSelected.
    override fun onClick(vista: View, posicion: Int) {
        idIncidentTypeSelected = listIncidentTypes?.get(posicion)?.idType
        incidentSelected = IncidentTypes(
            listIncidentTypes?.get(posicion)?.idType,
            listIncidentTypes?.get(posicion)?.name,
            listIncidentTypes?.get(posicion)?.idHeadquarter,
            listIncidentTypes?.get(posicion)?.imagePath
        )

        com.bumptech.glide.Glide
            .with(context)
            .load(incidentSelected.imagePath)
            .into(contentView.imageView_incident_selected)

        // The label is picked by exact match on the English name. An unknown name shows a single
        // space, and missing content shows null.
        contentView.textView_type_incident_selected.text = when (incidentSelected.name) {
            "Invalid thermometer reading." -> {
                crowdsourcingContent?.invalidThermometerReadingLabel
            }
            "Crowded space." -> {
                crowdsourcingContent?.crowdedSpaceLabel
            }
            "Area without soap or hand sanitizer." -> {
                crowdsourcingContent?.areaWithoutSoapOrHandSanitizerLabel
            }
            "Team member apparently sick." -> {
                crowdsourcingContent?.teamMemberApparentlySickLabel
            }
            "Team member without face mask." -> {
                crowdsourcingContent?.teamMemberWithoutFaceMaskLabel
            }
            "Trespassing restricted area." -> {
                crowdsourcingContent?.restrictedAreaIncidentTitleLabel
            }
            else -> {
                " "
            }
        }
        // Switching to the add panel before refreshing the button means the form appears with the
        // correct enabled state for the current area choice.
        setup("addIncident")
        performSendButton()
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Negative positions are skipped. Only the areas spinner is handled; any other view id is
        // ignored.
        if (position >= 0) {
            when (parent?.id) {
                R.id.spinner_areas -> {
                    // The position indexes listAreas, which holds the same list given to the
                    // spinner's adapter.
                    idAreaSelected = listAreas?.get(position)
                    performSendButton()
                }

            }
        }

    }

    // Clearing the spinner keeps the previously selected area.
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
