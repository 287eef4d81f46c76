/*
 * Turns a list of incidents into RecyclerView rows, each showing a localized type name, the area
 * id and an action label picked from the status. All text comes from the constructor strings, so
 * the adapter holds no wording of its own. A click goes from the row view through its holder to
 * clickListener, along with the row's position. listIncidents is a public var read on every bind,
 * so after replacing it the caller must notify the adapter.
 */
package com.braravia.resilient.digital.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.models.Incident

/**
 * One row per incident of the guard's report: its type, its area and what can be done with it
 * (finish an open one, see the note of a finished one, or its cancelled state). Row clicks go to
 * clickListener.
 */
class IncidentsGuardAdapter(
    context: Context?,
    var listIncidents: List<Incident>?,
    private val areaWithoutSoapOrHandSanitizer: String,
    private val crowdedSpace: String,
    private val invalidThermometerReading: String,
    private val teamMemberApparentlySick: String,
    private val teamMemberWithoutFaceMask: String,
    private val trespassingRestrictedArea: String,
    private val finish: String,
    private val seeNote: String,
    private val canceled: String,
    private val clickListener: ClickListener
) : RecyclerView.Adapter<IncidentsGuardAdapter.IncidentGuardViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IncidentGuardViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = layoutInflater.inflate(R.layout.item_incident_guard, parent, false)
        return IncidentGuardViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(holder: IncidentGuardViewHolder, position: Int) {
        // getItemCount reports 0 for a null list, so binding happens only while a list is present.
        val incident = listIncidents!![position]
        // Codes 1 to 6 map to the passed labels; any other code, e.g. 7, falls back to the
        // incident's own name.
        holder.name.text = when (incident.incidentType) {
            1 -> teamMemberApparentlySick
            2 -> areaWithoutSoapOrHandSanitizer
            3 -> teamMemberWithoutFaceMask
            4 -> invalidThermometerReading
            5 -> crowdedSpace
            6 -> trespassingRestrictedArea
            else -> incident.incidentName
        }
        holder.area.text = incident.idArea
        // Status 1 shows finish and 2 shows see note; any other value, including null, shows
        // canceled.
        holder.action.text = when (incident.status) {
            1 -> finish
            2 -> seeNote
            else -> canceled
        }
    }

    override fun getItemCount(): Int = listIncidents?.size ?: 0

    class IncidentGuardViewHolder(itemView: View, private val listener: ClickListener) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val name: TextView = itemView.findViewById(R.id.textView_incident_name)
        val area: TextView = itemView.findViewById(R.id.textView_incident_area)
        val action: TextView = itemView.findViewById(R.id.textView_incident_action)

        init {
            // The holder is the click listener, set once when the view is created, so recycled
            // rows keep it.
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // adapterPosition is the row's current index, read at click time rather than captured
            // at bind.
            listener.onClick(v, adapterPosition)
        }
    }
}
