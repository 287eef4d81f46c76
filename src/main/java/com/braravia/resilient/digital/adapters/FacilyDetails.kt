/*
 * Holds the views of one facility row and looks each one up once, when the holder is built, so
 * binding can reuse them. Every id must exist in the inflated layout with the cast type, or
 * building the holder throws.
 */
package com.braravia.resilient.digital.adapters

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R

class FacilyDetails(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val facilityLayout = itemView.findViewById(R.id.facility_layout) as LinearLayout
    val facilityName =  itemView.findViewById(R.id.lbl_facility_name) as TextView
    val facilityCheck = itemView.findViewById(R.id.check_facility) as CheckBox
    val facilityDivisorTop = itemView.findViewById(R.id.divisor_top) as LinearLayout
    val facilityDivisorBottom = itemView.findViewById(R.id.divisor_bottom) as LinearLayout

}
