/*
 * Lists travels, one item_travel row each, showing city, departure text, an arrival date
 * reformatted by app language, and two transport icons chosen from the travel source.
 * onCreateViewHolder hands the adapter's ClickListener to each TravelViewHolder. The holder
 * registers itself as its row's click handler and forwards taps with the position current at tap
 * time. A null list counts as empty.
 */
package com.braravia.resilient.digital.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.Travel
import com.braravia.resilient.digital.utilities.DateUtils

class TravelsAdapter(
    context: Context?,
    listTravel: List<Travel>?,
    clickListener: ClickListener
) : RecyclerView.Adapter<TravelsAdapter.TravelViewHolder>() {

    var context: Context?
    var listTravel: List<Travel>? = null
    private var listener: View.OnClickListener? = null
    /**
     * Created once from the constructor context and reused for every row inflation.
     */
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    var clickListener: ClickListener

    init {
        this.context = context
        this.listTravel = listTravel
        this.clickListener = clickListener
    }

    /**
     * Caches one row's views and acts as that row's OnClickListener, so each tap is routed through
     * onClick below.
     */
    class TravelViewHolder(itemView: View, listener: ClickListener) :
            RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var city: TextView = itemView.findViewById(R.id.textView_city)
        var departure: TextView = itemView.findViewById(R.id.textView_departure)
        var arrival: TextView = itemView.findViewById(R.id.textView_arrival)
        var icon1: ImageView = itemView.findViewById(R.id.imageView_kind_of_transportation1)
        var icon2: ImageView = itemView.findViewById(R.id.imageView_kind_of_transportation2)
        var listener: ClickListener?

        init {
            city = itemView.findViewById(R.id.textView_city)
            departure = itemView.findViewById(R.id.textView_departure)
            arrival = itemView.findViewById(R.id.textView_arrival)
            icon1 = itemView.findViewById(R.id.imageView_kind_of_transportation1)
            icon2 = itemView.findViewById(R.id.imageView_kind_of_transportation2)
            this.listener = listener
            itemView.setOnClickListener ( this )
        }

        /**
         * adapterPosition is read at click time rather than captured at bind. While the row is
         * being removed it can be RecyclerView.NO_POSITION, and that value is forwarded unchanged.
         */
        override fun onClick(v: View?) {
            if (listener != null) {
                listener!!.onClick(v!!, adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TravelViewHolder {
        val view = layoutInflater.inflate(R.layout.item_travel, parent, false)
        return TravelViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(holder: TravelViewHolder, position: Int) {
        // The !! relies on getItemCount returning 0 for a null list, so RecyclerView never asks to
        // bind a position in that case.
        val item = listTravel!![position]
        personalizaVista(holder, item)
    }

    /**
     * Writes one travel into the holder. The arrival text ends up as the language-specific
     * conversion of travelDate.
     */
    fun personalizaVista(holder: TravelViewHolder, travel: Travel) {
        holder.city.text = travel.travelCity
        holder.departure.text = travel.leaveDate
        holder.arrival.text = travel.travelDate
        // Only "en" selects the EN converter, and every other language uses the default one.
        // Either way dashes become slashes and only the first ten characters are kept, so the
        // converted string must have at least ten characters or substring throws.
        if(AppData.shared.language == "en"){
            holder.arrival.text = DateUtils.convertDateOtherFormatEN(travel.travelDate).replace("-", "/").substring(0, 10)
        }else{
            holder.arrival.text = DateUtils.convertDateOtherFormat(travel.travelDate).replace("-", "/").substring(0, 10)
        }
        val source = travel.travelSource
        // Only exact matches of "airplane" or "car" get their own icons. Any other source, null
        // included, falls back to the briefcase pair.
        if (source == "airplane") {
            holder.icon1.setImageResource(R.drawable.ic_icon_plane_departure)
            holder.icon2.setImageResource(R.drawable.ic_icon_plane_arrival)
        } else if (source == "car") {
            holder.icon1.setImageResource(R.drawable.ic_car)
            holder.icon2.setImageResource(R.drawable.ic_car)
        } else {
            holder.icon1.setImageResource(R.drawable.ic_briefcase)
            holder.icon2.setImageResource(R.drawable.ic_briefcase)
        }
    }

    /**
     * A null list yields zero rows instead of throwing.
     */
    override fun getItemCount(): Int {
        return if (listTravel == null) {
            0
        } else listTravel!!.size
    }
}
