/*
 * Shows incident reports as notification rows in a RecyclerView. Each holder's layout is inflated
 * in onCreateViewHolder, and customizeView fills the row from one Incident: a header label, a
 * description chosen by incident type with the notes appended, and an elapsed-time string built
 * from the creation date. Labels come from the optional crowdsourcing content when it is set, and
 * from string resources through the context when it is not. Taps are caught by the view holder,
 * which passes the tapped view and its adapter position to the shared ClickListener.
 */
package com.braravia.resilient.digital.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.CrowdsourcingContent
import com.braravia.resilient.digital.models.Incident
import com.braravia.resilient.digital.utilities.DateUtils
import java.util.Date

/**
 * crowdSourcigContent defaults to null, which makes every label come from the string resources.
 */
class IncidentNotificationAdapter(
    context: Context?,
    listIncidents: List<Incident>?,
    crowdSourcigContent: CrowdsourcingContent? = null,
    clickListener: ClickListener
) : RecyclerView.Adapter<IncidentNotificationAdapter.IncidentNotificationViewHolder>() {

    private var listener: View.OnClickListener? = null
    /**
     * Built once from the constructor's context and reused to inflate every row.
     */
    private val layoutInflater = LayoutInflater.from(context)
    var listIncidents: List<Incident>? = null
    var context: Context? = null
    var crowdSourcigContent: CrowdsourcingContent? = null
    /**
     * The same listener is given to every view holder this adapter creates.
     */
    var clickListener: ClickListener

    /**
     * The constructor values are copied into public vars, so a caller can swap the list or labels
     * later, and rows show the change only when they are bound again.
     */
    init {
        this.listIncidents = listIncidents
        this.clickListener = clickListener
        this.context = context
        this.crowdSourcigContent = crowdSourcigContent
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IncidentNotificationViewHolder {
        val view = layoutInflater.inflate(R.layout.item_incident_notification, parent, false)
        return IncidentNotificationViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(holder: IncidentNotificationViewHolder, position: Int) {
        // Binding happens only for positions below getItemCount, which is 0 for a null list, so
        // the !! holds as long as the list is not set to null between a count and a bind.
        val incident = listIncidents!![position]
        customizeView(holder, incident)
    }

    override fun getItemCount(): Int = listIncidents?.size ?: 0

    private fun customizeView(holder: IncidentNotificationViewHolder, incident: Incident) {
        val imageNotification: Int
        var description: String? = null
        // The header is the same for every type: the crowdsourcing label when that content is
        // present, otherwise the string resource, which is null when context is null.
        var originAlertName = if (crowdSourcigContent == null) this.context?.getString(R.string.incident_report) else crowdSourcigContent?.incidentReportLabel.toString()
        // Codes 1 to 6 each pick their own description, and every branch, including unknown codes,
        // sets the same icon and makes the confirm button visible, so a recycled row always ends
        // up with it shown.
        when (incident.incidentType) {
            4 -> {
                imageNotification = R.drawable.ic_crowdsourcing_burple
                description =
                    if (crowdSourcigContent == null) this.context?.getString(R.string.invalid_thermometer_reading) else crowdSourcigContent?.invalidThermometerReadingLabel.toString()
                holder.buttonConfirmNotification.visibility = View.VISIBLE
            }
            2 -> {
                imageNotification = R.drawable.ic_crowdsourcing_burple
                description =
                    if (crowdSourcigContent == null) this.context?.getString(R.string.area_without_soap_or_hand_sanitizer) else crowdSourcigContent?.areaWithoutSoapOrHandSanitizerLabel.toString()
                holder.buttonConfirmNotification.visibility = View.VISIBLE
            }
            1 -> {
                imageNotification = R.drawable.ic_crowdsourcing_burple
                description =
                    if (crowdSourcigContent == null) this.context?.getString(R.string.team_member_apparently_sick) else crowdSourcigContent?.teamMemberApparentlySickLabel.toString()
                holder.buttonConfirmNotification.visibility = View.VISIBLE
            }
            5 -> {
                imageNotification =R.drawable.ic_crowdsourcing_burple
                description = if (crowdSourcigContent == null) this.context?.getString(R.string.crowded_space) else crowdSourcigContent?.crowdedSpaceLabel.toString()
                holder.buttonConfirmNotification.visibility = View.VISIBLE
            }
            3 -> {
                imageNotification = R.drawable.ic_crowdsourcing_burple
                description =
                    if (crowdSourcigContent == null) this.context?.getString(R.string.team_member_without_face_mask) else crowdSourcigContent?.teamMemberWithoutFaceMaskLabel.toString()
                holder.buttonConfirmNotification.visibility = View.VISIBLE
            }
            6 -> {
                imageNotification = R.drawable.ic_crowdsourcing_burple
                description =
                    if (crowdSourcigContent == null) this.context?.getString(R.string.trespassing_restricted_area) else crowdSourcigContent?.restrictedAreaIncidentTitleLabel.toString()
                holder.buttonConfirmNotification.visibility = View.VISIBLE
            }
            else -> {
                // Unknown type codes get an empty description, so the message holds only the
                // notes, each after a line break.
                imageNotification = R.drawable.ic_crowdsourcing_burple
                description = ""
                holder.buttonConfirmNotification.visibility = View.VISIBLE
            }
        }

        var msgNotification = description

        // Each note's text goes on its own line after the description: description D with notes A
        // and B gives D, A and B on three lines. A null or empty notes list leaves the description
        // unchanged.
        if (incident!!.notes != null && !incident!!.notes!!.isEmpty()) {
            val notes = incident!!.notes
            for (i in notes!!.indices) {
                val note = notes[i]
                msgNotification = "$msgNotification\n${note.text}"
            }
        }
        // Stays empty when createdDate is null, which also clears any time text left on a recycled
        // row.
        var since: String = ""
        incident.createdDate?.let {
            // createdDate is read as epoch milliseconds by Date(long).
            val date = Date(it)
            val diffHours = DateUtils.getHoursDiff(date)
            val diffMinutes = DateUtils.getMinutesDiff(date)
            val hours = diffHours.toString()
            val minutes = diffMinutes.toString()
            // Spanish puts the ago label first: with 2 hours and 5 minutes, es gives ago 2 h 5 m,
            // and other languages give 2 h 5 m ago, all using the localized labels.
            since = if (AppData.shared.language == "es") "${context?.getString(R.string.ago)} $hours ${context?.getString(R.string.h)} $minutes ${context?.getString(R.string.m)}"
            else "$hours ${context?.getString(R.string.h)} $minutes ${context?.getString(R.string.m)} ${context?.getString(R.string.ago)}"
        }
        holder.imageNotification.setImageResource(imageNotification)
        holder.nameNotification.text = originAlertName
        holder.descriptionNotification.text = msgNotification
        holder.incidentDate.text = since
    }

    /**
     * Holds the row's views and handles taps on the whole row; the confirm and cancel buttons get
     * no listener here.
     */
    class IncidentNotificationViewHolder(
        itemView: View,
        listener: ClickListener
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var listener: ClickListener? = null

        var imageNotification: ImageView = itemView.findViewById(R.id.imageView_notification)
        var nameNotification: TextView = itemView.findViewById(R.id.textView_name_notification)
        var descriptionNotification: TextView = itemView.findViewById(R.id.textView_incident_description)
        var buttonConfirmNotification: TextView = itemView.findViewById(R.id.button_confirm_notification)
        var buttonCancelNotification: TextView = itemView.findViewById(R.id.button_cancel_notification)
        var incidentDate: TextView = itemView.findViewById(R.id.textView_incident_date)

        init {
            this.listener = listener
            // The views are looked up again with the debug build's resource ids.
            imageNotification = itemView.findViewById(R.id.imageView_notification)
            nameNotification = itemView.findViewById(R.id.textView_name_notification)
            descriptionNotification = itemView.findViewById(R.id.textView_incident_description)
            buttonConfirmNotification = itemView.findViewById(R.id.button_confirm_notification)
            buttonCancelNotification = itemView.findViewById(R.id.button_cancel_notification)
            incidentDate = itemView.findViewById(R.id.textView_incident_date)
            // The holder itself is the row's click listener.
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            if (listener != null) {
                // adapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed or before layout, so the listener has to accept that value.
                v?.let { listener!!.onClick(it, adapterPosition) }
            }
        }
    }

}
