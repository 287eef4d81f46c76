/*
 * Seat cell holder that looks up its checkbox and background container once, when the holder is
 * created, so that binding code can set their state and styling.
 */
package com.braravia.resilient.digital.adapters

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R

class SeatViewCell(itemView: View) : RecyclerView.ViewHolder(itemView){
    val checkBoxSeat = itemView.findViewById<CheckBox>(R.id.checkbox_seat)
    val containerBackground = itemView.findViewById<LinearLayout>(R.id.generalContainerSeat)
}
