/*
 * Wraps one RecyclerView row and looks up its two TextViews once; each is null if the row layout
 * lacks that id.
 */
package com.braravia.resilient.digital.adapters

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R

class GDCViewCell(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val idCds: TextView? = itemView.findViewById(R.id.textView_area_description)
    val noSeats: TextView? = itemView.findViewById(R.id.no_seats)
}
