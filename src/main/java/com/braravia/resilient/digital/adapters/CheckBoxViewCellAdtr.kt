/*
 * Renders Row items as either switch rows or checkbox rows, chosen by the typeItem string passed
 * in. Each bind shows one control, hides the other, and sets its checked state from the item's
 * selected flag. Taps on the row go to the optional ClickListener with the bound position.
 */
package com.braravia.resilient.digital.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener

class CheckBoxViewCellAdtr(
    val context: Context,
    var items: List<Row>,
    val typeItem: String,
    val clickListener: ClickListener?
) :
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

        // Only the exact strings "switch" and "checkbox" are handled, and any other value leaves
        // visibility and state as the layout or a previous bind left them.
        if(typeItem=="switch") {
            holder.swithComponent.visibility =  View.VISIBLE
            holder.checkBox.visibility = View.GONE
            if (items.get(position).selected) {
                // Switches are made non-clickable so a tap reaches the row listener instead of
                // flipping the switch.
                holder.swithComponent.isClickable = false
                holder.swithComponent.isChecked = true
            } else {
                holder.swithComponent.isClickable = false
                holder.swithComponent.isChecked = false
            }
        } else if(typeItem=="checkbox"){
            holder.swithComponent.visibility =  View.GONE
            holder.checkBox.visibility = View.VISIBLE
            if (items.get(position).selected) {
                holder.containerBackground.setBackgroundResource(R.drawable.round_shape_item_quest)
                holder.checkBox.isClickable = false
                holder.checkBox.isChecked = true
                holder.checkBox.isActivated = true
            } else {
                holder.containerBackground.setBackgroundResource(R.color.transparent_color)
                holder.checkBox.isClickable = false
                holder.checkBox.isActivated = false
                holder.checkBox.background = context.getDrawable(R.drawable.unable_checkbox_shape)
            }
        }

        holder.itemView.setOnClickListener {
            clickListener?.onClick(it, position)
        }

        // This applies to the checkbox in both modes, including when it is hidden, so its checked
        // state always matches the item.
        holder.checkBox?.isChecked = items.get(position).selected
    }
}
