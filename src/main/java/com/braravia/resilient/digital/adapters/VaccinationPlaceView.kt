/*
 * Looks up the layout, description label and checkbox of vaccination_place_item_template once per
 * holder, so each bind in VaccinationAdapter reuses them without searching again. Every id must
 * exist in that layout.
 */
package com.braravia.resilient.digital.adapters

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R

class VaccinationPlaceView constructor(itemView: View): RecyclerView.ViewHolder(itemView) {
    val vacionationPlaceLayout: LinearLayout
    val lblPlaceVaccinationDescription: TextView
    val checkboxVaccination: CheckBox
    init {
        vacionationPlaceLayout = itemView.findViewById(R.id.vacionation_place_layout)
        lblPlaceVaccinationDescription = itemView.findViewById(R.id.lbl_place_vaccination_description)
        checkboxVaccination =itemView.findViewById(R.id.checkbox_vaccination)
    }

}
