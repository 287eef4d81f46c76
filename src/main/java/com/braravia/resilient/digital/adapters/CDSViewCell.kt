/*
 * Caches the identifier and seat-count text views of one row, looked up once when the holder is
 * created so binding does not search again.
 */
package com.braravia.resilient.digital.adapters

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R

class CDSViewCell(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val idCds: TextView
    val noSeats: TextView

    init {
        idCds = itemView.findViewById(R.id.textView_area_description)
        noSeats = itemView.findViewById(R.id.no_seats)
    }
}
