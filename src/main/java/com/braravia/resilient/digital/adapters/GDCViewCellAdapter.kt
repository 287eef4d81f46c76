/*
 * Binds a list of GDC items into RecyclerView rows built from item_gdc_template. It writes each
 * item's idCds and noSeats into the row's text views and forwards row taps, with their position,
 * to an optional listener.
 */
package com.braravia.resilient.digital.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener

class GDCViewCellAdapter(val context: Context, var items: List<GDC>, val clickListener: ClickListener?) :  RecyclerView.Adapter<GDCViewCell>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GDCViewCell {
        val cellForRow = LayoutInflater.from(context).inflate(R.layout.item_gdc_template, parent, false)
        return GDCViewCell(cellForRow)
    }

    override fun onBindViewHolder(holder: GDCViewCell, position: Int) {
        holder.idCds?.text = items[position].idCds
        holder.noSeats?.text = items[position].noSeats.toString()
        // The listener gets the position captured at bind time, so it can be stale if items is
        // replaced without the rows being rebound.
        holder.itemView?.setOnClickListener {
            clickListener?.onClick(it, position)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
