/*
 * Shows city names in a RecyclerView: each row is inflated from item_city, and its label is filled
 * with the string at that position. Each holder makes itself the click handler for its row. It
 * passes taps, with the row's adapter position, to the ClickListener given to the adapter. A null
 * list counts as zero rows.
 */
package com.braravia.resilient.digital.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener

class CitiesAdapter(
    var context: Context?,
    var listCities: List<String>?,
    var clickListener: ClickListener
) : RecyclerView.Adapter<CitiesAdapter.CityViewHolder>() {

    /**
     * Built once from the constructor's context, so assigning a new context later does not change
     * the inflater used for rows.
     */
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private var listener: View.OnClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityViewHolder {
        val view: View = layoutInflater.inflate(R.layout.item_city, parent, false)

        return CityViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
        // getItemCount reports 0 for a null list, so this only runs while a list is set.
        val city = listCities!![position]
        personalizaVista(holder, city)
    }

    fun personalizaVista(holder: CityViewHolder, city: String) {
        holder.city.text = city
    }

    override fun getItemCount(): Int = listCities?.size ?: 0

    class CityViewHolder(itemView: View, listener: ClickListener) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var city: TextView = itemView.findViewById(R.id.textView_adapter_city)

        init {
            // Rebinds the label using the debug variant's resource id
            city = itemView.findViewById(R.id.textView_adapter_city)
        }

        /**
         * A null listener makes taps on the row do nothing.
         */
        var listener: ClickListener? = listener

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            listener?.let {
                // The position is read at tap time, so it reflects where the row sits now. It can
                // be RecyclerView.NO_POSITION (-1) while the row is being removed.
                it.onClick(view!!, adapterPosition)
            }
        }

    }
}
