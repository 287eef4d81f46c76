/*
 * Shows a list of AreaHotelling entries in a RecyclerView, one row per area, using the
 * item_cds_template layout. onCreateViewHolder inflates a row and wraps it in an AreasViewHolder
 * that forwards taps to the shared ClickListener with the row's adapter position. onBindViewHolder
 * then fills in the area description and a workstation count followed by the label passed to the
 * constructor. A null list is treated as empty.
 */
package com.braravia.resilient.digital.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.models.AreaHotelling

class AreasAdapter : RecyclerView.Adapter<AreasAdapter.AreasViewHolder> {

    //region Properties
    var clickListener: ClickListener
    var context: Context?
    var listAreas: List<AreaHotelling>?
    var workAreasAvailableLabel: String?
    private val layoutInflater: LayoutInflater
    private var listener: View.OnClickListener? = null
    //endregion


    /**
     * Constructor
     */
    constructor(
        context: Context?,
        listAreas: List<AreaHotelling>?,
        workAreasAvailableLabel: String?,
        clickListener: ClickListener
    ) {
        this.clickListener = clickListener
        this.context = context
        this.listAreas = listAreas
        this.workAreasAvailableLabel = workAreasAvailableLabel
        // The inflater is built once from the given context and reused for every row.
        layoutInflater = LayoutInflater.from(context)
    }

    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): AreasViewHolder {
        val view: View = layoutInflater.inflate(R.layout.item_cds_template, parent, false)
        return AreasViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(@NonNull holder: AreasViewHolder, position: Int) {
        // This is only reached for positions below getItemCount, which reports zero for a null
        // list, so the unwrap is not reached when the list is null.
        val areaHotelling: AreaHotelling = listAreas!!.get(position)
        customizeView(holder, areaHotelling)
    }

    private fun customizeView(holder: AreasViewHolder, areaHotelling: AreaHotelling) {
        holder.areaDesc.setText(areaHotelling.descArea)
        // With three workstations and the label "available" the row reads "3 available".
        holder.areasAvailable.setText(
            java.lang.String.valueOf(areaHotelling.workstations?.size) + " " + workAreasAvailableLabel
        )
    }

    override fun getItemCount(): Int {
        return if (listAreas == null) 0 else listAreas!!.size
    }

    class AreasViewHolder(itemView: View, listener: ClickListener) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var areaDesc: TextView
        var areasAvailable: TextView
        var listener: ClickListener?

        init {
            areaDesc = itemView.findViewById(R.id.textView_area_description)
            areasAvailable = itemView.findViewById(R.id.textView_areas_available)
            // Looked up again with the module's resource ids
            areaDesc = itemView.findViewById(R.id.textView_area_description)
            areasAvailable = itemView.findViewById(R.id.textView_areas_available)
            this.listener = listener
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // adapterPosition is read at tap time, so the reported index follows moves made after
            // binding.
            if (listener != null) listener!!.onClick(v!!, adapterPosition)
        }
    }

}
