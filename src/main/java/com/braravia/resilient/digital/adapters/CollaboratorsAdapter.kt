package com.braravia.resilient.digital.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.MethodsSelectionItemController
import com.braravia.resilient.digital.models.ResponsiblePerson
import com.braravia.resilient.digital.utilities.setOnSingleClickListener

import java.util.ArrayList
import java.util.Locale

/***
 * @property context -> Context?: the context that the environment will act
 * @property collaboratorsList -> ArrayList<ResponsiblePerson>?: the list of the users to show
 * @property currentCollaboratorSelected -> String?: the variable to manage a possible preSelection of the user
 * @property isTherePreSelection -> Boolean: if the user was preselected
 * @property currentCollaboratorEntered -> String?: the text entered for the collaborator
 * @property selectionListener -> MethodsSelectionItemController?: a listener notified when a collaborator is selected
 * @constructor receives five parameters.
 */

class CollaboratorsAdapter(
    val context: Context?,
    var collaboratorsList: ArrayList<ResponsiblePerson>?,
    var currentCollaboratorSelected: String?,
    private var currentCollaboratorEntered: String?,
    var selectionListener: MethodsSelectionItemController?
) :
    RecyclerView.Adapter<CollaboratorView>() {
    private var isTherePreSelection: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollaboratorView {
        return CollaboratorView(
            LayoutInflater.from(context)
                .inflate(R.layout.collaborator_item_template, parent, false)
        )
    }

    /**
     * Builds "FIRST LAST SECONDLAST" in upper case; a null part prints as "null", e.g. first
     * "Ana", last "Ruiz", no second gives "ANA RUIZ NULL".
     */
    override fun onBindViewHolder(holder: CollaboratorView, position: Int) {
        var completeCollaboratorName =
            "${collaboratorsList?.get(position)?.firstName?.trim()} ${collaboratorsList?.get(position)?.lastName?.trim()} ${
                collaboratorsList?.get(
                    position
                )?.secondLastName?.trim()
            }"
        // Upper-casing happens before the contains check, so currentCollaboratorSelected must be
        // upper case to match.
        completeCollaboratorName = completeCollaboratorName.uppercase(Locale.getDefault())
        holder.lblCollaboratorName.text = completeCollaboratorName.trim()

        // Resetting state first keeps a recycled holder from showing the previous row's check.
        holder.collaboratorLayout.background = context?.getDrawable(R.color.transparent_color)
        holder.checkCollaborator.isChecked = false

        //Preselects the collaborator whose name contains the current selection
        if (currentCollaboratorSelected?.let { completeCollaboratorName.contains(it) } == true) {
            // Once set, this flag stays true; nothing here resets it to false.
            isTherePreSelection = true

            holder.collaboratorLayout.background = context?.getDrawable(R.color.transparent_color)

            holder.checkCollaborator.isChecked = true
        } else {
            holder.collaboratorLayout.background = context?.getDrawable(R.color.transparent_color)
            holder.checkCollaborator.isChecked = false
        }

        //Marks the item as selected and notifies the selection listener
        holder.collaboratorLayout?.setOnSingleClickListener {
            holder.collaboratorLayout.background = context?.getDrawable(R.color.transparent_color)
            holder.checkCollaborator.isChecked = true

            selectionListener?.onSelectedItem(null, "COLLABORATOR_SELECTION", collaboratorsList?.get(position))
        }
    }

    /**
     * Throws if collaboratorsList is null, unlike the safe calls in onBindViewHolder.
     */
    override fun getItemCount(): Int = collaboratorsList!!.size
}
