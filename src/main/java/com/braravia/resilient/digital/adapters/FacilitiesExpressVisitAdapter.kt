/*
 * Binds facility rows for the express visit flow and marks which facilities are already chosen. A
 * facility counts as chosen when its site is set: its row gets the rounded highlight and a checked
 * box, and otherwise a transparent background and an unchecked box. A returnGroup of 1 shows a
 * bottom divider that separates groups. Taps on a row go to the ClickListener with the row
 * position, while the checkbox itself takes no clicks, so its state follows the data only.
 */
package com.braravia.resilient.digital.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.models.Facility
import com.braravia.resilient.digital.utilities.setOnSingleClickListener

class FacilitiesExpressVisitAdapter(private var context: Context?, var listFacilities: List<Facility>?, delegate: ClickListener?):
    RecyclerView.Adapter<FacilyDetails>() {

    var clickListener: ClickListener ? =  delegate

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FacilyDetails {

        return FacilyDetails(LayoutInflater.from(context).inflate(R.layout.facility_item_template, parent, false))

    }

    override fun onBindViewHolder(holder: FacilyDetails, position: Int) {

        holder.facilityCheck.isClickable = false

        // Only the value 1 shows the bottom divider; the top divider is hidden in both branches.
        val isDivisor = listFacilities?.get(position)?.returnGroup

        if(isDivisor==1){
            holder.facilityDivisorTop.visibility = ConstraintLayout.GONE
            holder.facilityDivisorBottom.visibility = ConstraintLayout.VISIBLE
        }else{
            holder.facilityDivisorTop.visibility = ConstraintLayout.GONE
            holder.facilityDivisorBottom.visibility = ConstraintLayout.GONE
        }

        val site =  listFacilities?.get(position)?.site
        val siteName =  listFacilities?.get(position)?.descHeadquarter

        if(site != null){
            holder.facilityLayout.background = context?.getDrawable(R.drawable.round_shape_item_quest)
            holder.facilityCheck.isChecked = true
            holder.facilityName.text = siteName
        }else{
            holder.facilityLayout.background= context?.getDrawable(R.color.transparent_color)
            holder.facilityCheck.isChecked = false
            holder.facilityName.text = siteName
        }

        holder.facilityLayout.setOnSingleClickListener {

            // The tap is forwarded only if the facility has both an idHeadquarter and a
            // descHeadquarter; otherwise nothing happens.
            val idSite = listFacilities?.get(position)?.idHeadquarter

            if (idSite != null) {
                val descriptionSite = listFacilities?.get(position)?.descHeadquarter
                if (descriptionSite != null) {
                    clickListener?.onClick(it, position)
                }
            }

        }

    }

    override fun getItemCount(): Int {
        // The list must be non-null when the count is requested, because `!!` throws on null; an
        // empty list gives no rows.
        return listFacilities!!.size
    }

}
