/*
 * Caches the views of one external-visit card: text for the manager and collaborator names, the
 * reason, dates and site, plus an alert-point layout. Lookups by id run once when the holder is
 * created, so binding code can set text and visibility on these fields directly.
 */
package com.braravia.resilient.digital.adapters

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R

class ExternalVisitView(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val lblCompleteNameManagerExternalVisit: TextView =
        itemView.findViewById(R.id.lbl_complete_name_manager_external_visit)
    val lblReasonExternalVisit: TextView = itemView.findViewById(R.id.lbl_reason_external_visit)
    val lblDatesExternalVisit: TextView = itemView.findViewById(R.id.lbl_dates_external_visit)
    val lblSiteExternalVisit: TextView = itemView.findViewById(R.id.lbl_site_external_visit)
    /**
     * Despite its lbl prefix, this field is a LinearLayout, not a TextView.
     */
    val lblAlertPointCollaboratorExternalVisit: LinearLayout =
        itemView.findViewById(R.id.alert_point_collaborator_external_visit)
    val lblCompleteNameCollaboratorExternalVisit: TextView =
        itemView.findViewById(R.id.lbl_complete_name_collaborator_external_visit)
}
