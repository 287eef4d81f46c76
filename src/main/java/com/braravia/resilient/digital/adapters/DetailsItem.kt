/*
 * Holds the views of one express-visit detail card, each looked up by id once when the holder is
 * created. DetailsExpressVisitAdapter can then refill them on every bind without searching the
 * view tree again. The adapter sets the reason, date, facility, approval and timezone text,
 * toggles the visibility of the layout groups and attaches the cancel click handler to the button.
 */
package com.braravia.resilient.digital.adapters

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R

class DetailsItem (itemView: View) : RecyclerView.ViewHolder(itemView) {
    val detailsReason: TextView = itemView.findViewById(R.id.details_reason)
    val detailsReasonDate: TextView = itemView.findViewById(R.id.details_reason_date)
    /**
     * Separate date block, shown only for rows without a temporary pass id.
     */
    val anyReasonDateLayout: LinearLayout = itemView.findViewById(R.id.details_any_reason_date_layout)
    val anyReasonDateTitle: TextView = itemView.findViewById(R.id.details_any_reason_date_title)
    val anyReasonDateContent: TextView = itemView.findViewById(R.id.details_any_reason_date_content)
    val divisorLayout: LinearLayout = itemView.findViewById(R.id.details_divisor_layout)
    val detailsFacilityLayout: LinearLayout = itemView.findViewById(R.id.details_facility_layout)
    val detailsFacilityTitle: TextView = itemView.findViewById(R.id.details_facility_title)
    val detailsFacilityContent: TextView = itemView.findViewById(R.id.details_facility_content)
    /**
     * Approval divider and row, shown only on temporary-pass rows for the matched tenant.
     */
    val divisorApproval: LinearLayout = itemView.findViewById(R.id.divisor_layout_approval)
    val layoutApproval: LinearLayout = itemView.findViewById(R.id.layout_approval)
    val lblApproval: TextView = itemView.findViewById(R.id.lbl_approval)
    val approvalStatus: TextView = itemView.findViewById(R.id.textView_approval_status)
    val detailsButtonCancelVisit: Button = itemView.findViewById(R.id.btn_cancel_details_visit)
    /**
     * Timezone row, hidden whenever the record lacks a time zone name or a UTC offset.
     */
    val layoutTimezone1: LinearLayout = itemView.findViewById(R.id.layout_timezone1)
    val textviewTimeZone1: TextView = itemView.findViewById(R.id.details_timezone1)
    val textviewtitleTimezone1: TextView = itemView.findViewById(R.id.details_title_timezone1)
}
