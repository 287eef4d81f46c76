/*
 * Caches one row's label, switch, checkbox and container views so adapters can restyle them on
 * each bind. Only the label is typed nullable, and the other lookups keep the platform type from
 * findViewById.
 */
package com.braravia.resilient.digital.adapters

import android.view.View
import android.widget.CheckBox
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R

class CheckBoxViewCell(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val checkBoxLbl: TextView? = itemView.findViewById(R.id.checkboxLbl)
    val swithComponent = itemView.findViewById<Switch>(R.id.switchcomponent)
    val checkBox = itemView.findViewById<CheckBox>(R.id.checkbox)
    val containerBackground = itemView.findViewById<ConstraintLayout>(R.id.generalContainer)
}
