package com.braravia.resilient.digital.adapters

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R

/***
 * @property titleDetail -> TextView: the element that renders the detail title
 * @property contentDetail -> TextView: the element that renders the content of the respective title in screen
 * @property lineDivisor -> LinearLayout: the divider line whose visibility depends on the completed sections
 * @property itemLayout -> LinearLayout: the container of the item
 * @constructor receives the itemView as parameter
 */

class DetailView(itemView : View): RecyclerView.ViewHolder(itemView) {
    /**
     * Looked up once per holder so binding only sets text and visibility.
     */
    val titleDetail = itemView.findViewById<TextView>(R.id.lbl_detail_title)
    val contentDetail = itemView.findViewById<TextView>(R.id.lbl_detail_content)
    /**
     * The adapter toggles this only at positions 5 and 12, where a new section starts.
     */
    val lineDivisor = itemView.findViewById<LinearLayout>(R.id.line_divisor)
    /**
     * Made visible only for rows with a defined title and non-empty content.
     */
    val itemLayout = itemView.findViewById<LinearLayout>(R.id.item_layout)
}
