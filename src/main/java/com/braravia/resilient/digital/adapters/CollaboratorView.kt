package com.braravia.resilient.digital.adapters

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R

/***
 * @property lblCollaboratorName -> TextView: the element that renders the collaborator full name
 * @property checkCollaborator -> CheckBox: an interactive element to render if the user was selected
 * @property collaboratorLayout -> LinearLayout: the element that renders the background selection
 * @constructor receives the itemView as parameter
 */

class CollaboratorView(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Lookups run once per holder, so recycled rows reuse these views instead of searching the
     * tree on each bind.
     */
    val lblCollaboratorName = itemView.findViewById<TextView>(R.id.lbl_collaborator_name)
    val checkCollaborator = itemView.findViewById<CheckBox>(R.id.check_collaborator)
    /**
     * Its background is reset on every bind, so a recycled row never keeps another row's selection
     * look.
     */
    val collaboratorLayout = itemView.findViewById<LinearLayout>(R.id.collaborator_layout)
}
