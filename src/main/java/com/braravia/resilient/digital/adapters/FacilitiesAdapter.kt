/*
 * Lists facilities as checkbox-style rows, each showing the facility's headquarter description.
 * The constructor values are copied into fields in init, and the inflater built there is reused
 * for every row. Each FacilitiesViewHolder sets itself as its row's click handler and forwards the
 * tapped view and its adapter position to the ClickListener passed in.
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
import com.braravia.resilient.digital.models.Facility

class FacilitiesAdapter (

     context: Context?,
     listFacilities: List<Facility>?,
     clickListener: ClickListener
) : RecyclerView.Adapter<FacilitiesAdapter.FacilitiesViewHolder>() {

    private val layoutInflater: LayoutInflater
    var listFacilities: List<Facility>? = null
    var clickListener: ClickListener
    var context: Context? = null
    private var listener: View.OnClickListener? = null

    init {
        layoutInflater = LayoutInflater.from(context)
        this.context = context
        this.listFacilities = listFacilities
        this.clickListener = clickListener
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FacilitiesViewHolder {
        val view = layoutInflater.inflate(R.layout.itemrow_checkbox, parent, false)
        return FacilitiesViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(holder: FacilitiesViewHolder, position: Int) {

        // This runs only after getItemCount returned a positive count, which needs a non-null
        // list, so the `!!` here relies on that.
        val facility = listFacilities!![position]

        customizeView(holder, facility)

    }

    /**
     * Only writes descHeadquarter into the row label; the checkbox state is not touched here.
     */
    fun customizeView(holder: FacilitiesViewHolder, facility: Facility) {
        holder.nameFacility.text =  facility.descHeadquarter
    }

    override fun getItemCount(): Int {

        // A null list counts as empty, so no row is ever bound against it.
        return listFacilities?.size ?: 0
    }

    class FacilitiesViewHolder(itemView: View, listener: ClickListener) : RecyclerView.ViewHolder(itemView), View.OnClickListener  {
        var nameFacility = itemView.findViewById<View>(R.id.checkboxLbl) as TextView
        var listener: ClickListener? = null
        /**
         * adapterPosition is the holder's current position in the adapter, so the listener
         * receives the index of the tapped facility at the moment of the click.
         */
        override fun onClick(v: View?) {
            listener?.onClick(v!!, adapterPosition)
        }
        init {
            nameFacility = itemView.findViewById<View>(R.id.checkboxLbl) as TextView
            this.listener = listener
            itemView.setOnClickListener(this)
        }
    }
}
