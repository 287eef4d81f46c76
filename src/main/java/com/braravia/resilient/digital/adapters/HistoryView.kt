/*
 * Holds direct references to the views of one history row, looked up once when the holder is
 * created, so the row can be rebound on recycling without searching the view tree again. The row
 * has a month and day label, a status marker with connector lines above and below it, a status
 * label, numbered detail blocks and a risk alert block.
 */
package com.braravia.resilient.digital.adapters

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R

/**
 * itemView must come from a layout that contains every id below. Each field is non-null, so a
 * missing id makes findViewById return null and construction fails with a NullPointerException.
 */
class HistoryView(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val lblMonth: TextView = itemView.findViewById(R.id.lbl_month)
    val lblDay: TextView = itemView.findViewById(R.id.lbl_day)
    val status: LinearLayout = itemView.findViewById(R.id.status)
    val statusIcon: ImageView = itemView.findViewById(R.id.status_icon)
    val statusLineBottom: LinearLayout = itemView.findViewById(R.id.status_line_bottom)
    val statusLineTop: LinearLayout = itemView.findViewById(R.id.status_line_top)

    val lblStatusDetails: TextView = itemView.findViewById(R.id.lbl_status)

    /**
     * Containers are held alongside their labels, so a whole block can be hidden rather than only
     * its text.
     */
    val layoutDetailsResume: LinearLayout = itemView.findViewById(R.id.layout_details_resume)
    val layoutFirstDetail: LinearLayout = itemView.findViewById(R.id.layout_first_detail)
    val layoutSecondDetail: LinearLayout = itemView.findViewById(R.id.layout_second_detail)
    val layoutThirdDetail: LinearLayout = itemView.findViewById(R.id.layout_third_detail)
    val layoutFourthDetail: LinearLayout = itemView.findViewById(R.id.layout_fourth_detail)

    val lblFirstDetailTitle: TextView = itemView.findViewById(R.id.lbl_first_detail_title)
    val lblFirstDetailContent: TextView = itemView.findViewById(R.id.lbl_first_detail_content)
    val lblSecondDetailTitle: TextView = itemView.findViewById(R.id.lbl_second_detail_title)
    val lblSecondDetailContent: TextView = itemView.findViewById(R.id.lbl_second_detail_content)
    val lblThirdDetailTitle: TextView = itemView.findViewById(R.id.lbl_third_detail_title)
    val lblThirdDetailContent: TextView = itemView.findViewById(R.id.lbl_third_detail_content)
    val lblFourthDetailTitle: TextView = itemView.findViewById(R.id.lbl_fourth_detail_title)

    /**
     * The risk alert container, its icon and its text are held separately.
     */
    val layoutRiskAlert: LinearLayout = itemView.findViewById(R.id.layout_risk_alert)
    val iconRiskAlert: ImageView = itemView.findViewById(R.id.icon_risk_alert)
    val lblRiskAlertContent: TextView = itemView.findViewById(R.id.lbl_risk_alert)
}
