/*
 * Binds a list of CDS items to item_cds_template rows, showing each identifier and its seat count
 * as text. Each bind sets a fresh row click handler that passes the tapped view and the position
 * captured at bind time to the optional ClickListener. With no listener, taps do nothing.
 */
package com.braravia.resilient.digital.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener

class CDSViewCellAdapter(
    val context: Context,
    var items: List<CDS>, val clickListener: ClickListener?
) :
    RecyclerView.Adapter<CDSViewCell>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CDSViewCell {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_cds_template, parent, false);
        return CDSViewCell(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: CDSViewCell, position: Int) {
        holder.idCds.text = items.get(position).idCds
        holder.noSeats.text = items.get(position).noSeats.toString()

        holder.itemView.setOnClickListener {
            clickListener?.onClick(it, position)
        }
    }
}
