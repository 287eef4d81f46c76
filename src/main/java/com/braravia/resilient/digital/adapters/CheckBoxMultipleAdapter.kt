/*
 * Renders Row items as checkbox rows whose look follows each item's selected flag. A selected row
 * gets a rounded background and a ticked box, and an unselected one gets a transparent background
 * and an empty box.
 */
package com.braravia.resilient.digital.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener

class CheckBoxMultipleAdapter(val context: Context, var items: List<Row>, val clickListener: ClickListener?) :
    RecyclerView.Adapter<CheckBoxViewCell>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckBoxViewCell {
        val view =
            LayoutInflater.from(context).inflate(R.layout.itemrow_checkbox, parent, false);
        return CheckBoxViewCell(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: CheckBoxViewCell, position: Int) {
        holder.checkBoxLbl?.text = items.get(position).description

        if (items.get(position).selected) {
            holder.containerBackground.setBackgroundResource(R.drawable.round_shape_item_quest)
            // The checkbox itself is not clickable, so taps land on the row and are reported
            // through the listener instead of toggling the box directly.
            holder.checkBox.isClickable = false
            holder.checkBox.isChecked = true
        } else {
            holder.containerBackground.setBackgroundResource(R.color.transparent_color)
            holder.checkBox.isClickable = false
            holder.checkBox.isChecked = false
        }

        // The position passed on is the one captured at bind, not one read at tap time.
        holder.itemView.setOnClickListener {
            clickListener?.onClick(it, position)
        }

        holder.checkBox?.isChecked = items.get(position).selected
    }
}
