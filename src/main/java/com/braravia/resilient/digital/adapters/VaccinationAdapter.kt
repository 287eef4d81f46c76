/*
 * Shows vaccination places as checkable rows, highlighting and ticking the selected ones.
 * isClickable chooses between an active style and a disabled, grayed style with a different
 * checkbox drawable. Each row reports its bound position to the optional ClickListener. The
 * checkbox never takes taps itself, so selection changes must come through the listener and a
 * rebind.
 */
package com.braravia.resilient.digital.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener

class VaccinationAdapter(context: Context, items: List<VaccinationPlace>, delegate: ClickListener?, isClickable: Boolean):
    RecyclerView.Adapter<VaccinationPlaceView>() {
    var context: Context
    var items:List<VaccinationPlace>
    var isClickable:Boolean
    var clickListener: ClickListener? = null
    init {
        this.context = context
        this.items = items
        this.isClickable = isClickable
        clickListener = delegate
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VaccinationPlaceView {
        return VaccinationPlaceView(LayoutInflater.from(context).inflate(R.layout.vaccination_place_item_template, parent, false))
    }

    override fun onBindViewHolder(holder: VaccinationPlaceView, position: Int) {
        holder.lblPlaceVaccinationDescription.text = items[position].placeDescription
        // Both branches set every property because the holder may be recycled from a row in the
        // other state.
        if (items[position].selected == true) {
            holder.vacionationPlaceLayout.setBackgroundResource(R.drawable.round_shape_item_quest)
            holder.checkboxVaccination.isClickable = false
            holder.checkboxVaccination.isChecked = true

        }else{
            holder.vacionationPlaceLayout.setBackgroundResource(R.color.transparent_color)
            holder.checkboxVaccination.isClickable = false
            holder.checkboxVaccination.isChecked = false
        }

        if (isClickable == true)
        {
            holder?.itemView?.isClickable = true
            holder?.itemView?.isEnabled = true
            holder?.itemView?.isFocusable = true
            // This finds the same TextView the holder already caches as
            // lblPlaceVaccinationDescription.
            holder?.itemView?.findViewById<TextView>(R.id.lbl_place_vaccination_description)?.setTextColor(context.getColor(R.color.black))
            holder?.checkboxVaccination?.buttonDrawable = context.getDrawable(R.drawable.customcheck)
        }
        else
        {
            holder?.itemView?.isClickable = false
            holder?.itemView?.isEnabled = false
            holder?.itemView?.isFocusable = false
            holder?.itemView?.findViewById<TextView>(R.id.lbl_place_vaccination_description)?.setTextColor(context.getColor(R.color.background_gray))
            holder?.checkboxVaccination?.buttonDrawable = context.getDrawable(R.drawable.unable_checkbox_shape)
        }

        // setOnClickListener marks the row clickable again. In the disabled branch, isEnabled
        // false still keeps the row from delivering clicks.
        holder.itemView.setOnClickListener{ clickListener?.onClick(it, position) }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
