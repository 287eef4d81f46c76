/*
 * Shows a full-screen popup that either lists incidents in a RecyclerView or shows a
 * no-notifications message, with setup switching between the two scroll views. Callers pick a mode
 * through setupNotifications or setupYouCannotConfirmIncident, then call display. Tapping a row
 * reaches onClick through the ClickListener handed to the adapter. onClick looks up the incident
 * at that position in the shared list, reports its id to MessageButtonsListener, and closes the
 * popup.
 */
package com.braravia.resilient.digital.components

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.GridLayout
import android.widget.ImageButton
import android.widget.PopupWindow
import android.widget.ScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.IncidentNotificationAdapter
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.models.CrowdsourcingContent
import com.braravia.resilient.digital.models.Incident
import com.braravia.resilient.digital.models.RequestConfirmIncident
import com.braravia.resilient.digital.utilities.setOnSingleClickListener

class IncidentNotificationDialogComponent(
    context: Context,
    listener: MessageButtonsListener?
) : PopupWindow(context),
    ClickListener {
    val context: Context = context
    val listener: MessageButtonsListener? = listener
    var adapter: IncidentNotificationAdapter? = null
    var recyclerView: RecyclerView? = null
    var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * Created empty here and passed unchanged with every selection; nothing in this class fills it
     * in.
     */
    var requestConfirmIncident: RequestConfirmIncident = RequestConfirmIncident()
    var idIncidentSelected: String = ""
    var listIncidents: MutableList<Incident>? = mutableListOf<Incident>()

    /**
     * -1 is MATCH_PARENT for both sizes, and the null background drops the default popup frame.
     */
    init {
        this.height = -1
        this.width = -1

        this.contentView = LayoutInflater.from(context).inflate(R.layout.warning_incident_notification, null)
        this.setBackgroundDrawable(null)
        val linearLayout = this.contentView.findViewById<GridLayout>(R.id.linearLayout_title_notifications)
        // The title row and the close button both dismiss the popup without calling the listener.
        linearLayout.setOnSingleClickListener { this.dismiss() }

        val button = this.contentView.findViewById<ImageButton>(R.id.imageButton_close_notifications)
        button.setOnSingleClickListener { this.dismiss() }
    }

    fun setupYouCannotConfirmIncident(): IncidentNotificationDialogComponent {
        this.setup("youCannotAddIncident")
        return this
    }

    /**
     * The list view is shown first; with a null list it stays visible but no adapter is attached,
     * so it appears empty.
     */
    fun setupNotifications(
        crowdSourcigContent: CrowdsourcingContent? = null,
        listIncidentsSetup: MutableList<Incident>? = null
    ): IncidentNotificationDialogComponent {
        this.setup("confirmIncident")


        if (listIncidentsSetup != null) {
            this.listIncidents = listIncidentsSetup
            // The adapter is built on the same list object that onClick indexes, and it receives
            // this dialog as its ClickListener, which is the route to onClick.
            adapter = IncidentNotificationAdapter(
                context, this.listIncidents,
                crowdSourcigContent, this
            )

            this.contentView.findViewById<RecyclerView>(R.id.recyclerView_notification_types)?.adapter = adapter
            this.contentView.findViewById<RecyclerView>(R.id.recyclerView_notification_types)?.layoutManager = LinearLayoutManager(context)

            this.contentView.findViewById<RecyclerView>(R.id.recyclerView_notification_types)?.adapter?.notifyDataSetChanged()
        }

        return this
    }

    /**
     * Any value other than "confirmIncident" hides the list and shows the no-notifications view.
     */
    fun setup(whoCallIncident: String) {

        if (whoCallIncident == "confirmIncident") {
            this.contentView.findViewById<ScrollView>(R.id.scrollView_notification_types).visibility = View.VISIBLE
            this.contentView.findViewById<ScrollView>(R.id.scrollView_you_don_not_have_any_notifications).visibility = View.GONE
        }
        else {
            this.contentView.findViewById<ScrollView>(R.id.scrollView_notification_types).visibility = View.GONE
            this.contentView.findViewById<ScrollView>(R.id.scrollView_you_don_not_have_any_notifications).visibility = View.VISIBLE
        }
    }

    /**
     * The anchor view only supplies the window; the popup is centered with no offset.
     */
    fun display(view: View) {
        this.showAtLocation(view, Gravity.CENTER, 0, 0)
    }

    override fun onClick(view: View, position: Int) {
        // The position indexes listIncidents directly; a null list or a null id yields the string
        // "null".
        idIncidentSelected = listIncidents?.get(position)?.idIncident.toString()
        // The listener is notified before dismiss, so it runs while the popup is still showing.
        listener?.onAcceptButtonPressed(idIncidentSelected, requestConfirmIncident)
        this.dismiss()
    }

    interface MessageButtonsListener {
        fun onAcceptButtonPressed(idIncident: String, requestConfirmIncident: RequestConfirmIncident)
        fun onCancelButtonPressed() {}
    }
}
