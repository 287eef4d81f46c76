/*
 * Binds seats into item_seat_template rows. Each row's checkbox is shown only for available seats
 * and is ticked only when the seat is both selected and available. Selected seats get a
 * highlighted background. The checkbox itself is never clickable, so a tap goes to the row, which
 * reports its bound position to the optional ClickListener.
 */
package com.braravia.resilient.digital.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener

class SeatViewCellAdapter(val context: Context, var items: List<Seat>, delegate: ClickListener?):
    RecyclerView.Adapter<SeatViewCell>() {
    val clickListener: ClickListener? = delegate
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeatViewCell {
        return SeatViewCell(
            LayoutInflater.from(context).inflate(R.layout.item_seat_template, parent, false)
        )
    }
    override fun onBindViewHolder(holder: SeatViewCell, position: Int) {
        // Rows are recycled, so every visual state is reset on each bind rather than left from the
        // seat shown before.
        holder.containerBackground.setBackgroundResource(R.color.transparent_color)
        if (items[position].isAvailable == true){
            holder.checkBoxSeat.visibility = View.VISIBLE
        }else{
            holder.checkBoxSeat.visibility = View.GONE
        }

        if (items[position].selected == true) {
            holder.containerBackground.setBackgroundResource(R.drawable.round_shape_item_quest)
            holder.checkBoxSeat.isChecked = true
            holder.checkBoxSeat.isClickable = false
        } else {
            holder.containerBackground.setBackgroundResource(R.color.transparent_color)
            holder.checkBoxSeat.isChecked = false
            holder.checkBoxSeat.isClickable = false
        }

        // This overrides the checked state set above. For example, a selected but unavailable seat
        // is ticked by the earlier branch, unticked here, and keeps its highlight behind a hidden
        // checkbox.
        if (items[position].selected == true && items[position].isAvailable == true){
            holder.checkBoxSeat.isChecked = items[position].selected
        }else{
            holder.checkBoxSeat.isChecked = false
        }


        // The position passed on is the one captured when this row was last bound.
        holder.itemView.setOnClickListener {
            clickListener?.onClick(
                it,
                position
            )
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
