package com.braravia.resilient.digital.modules.externalvisits

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.interfaces.IOnBackPressed
import com.braravia.resilient.digital.models.ExternalVisitToSave
import com.braravia.resilient.digital.models.ExternalVisitsContent
import com.braravia.resilient.digital.models.ResponsiblePerson

/**
 * Holds the helpers that show or hide the edit and trash icons, switch between the
 * three stage layouts, enable or disable the create-guest button, and reset the
 * stage three form.
 */
class ExternalVisitsFmnt : Fragment(), ExternalVisitsContract.View, DialogCallback, IOnBackPressed,
    CognitoCallback {
    private var externalVisitsContent: ExternalVisitsContent? = null
    private var collaboratorDataSelected: ResponsiblePerson? = null
    private var currentCollaboratorSelected: String? = null
    private var guestAddedCreate: ExternalVisitToSave = ExternalVisitToSave()
    private var reason: String? = null
    private var createStartDate: String? = null
    private var createEndDate: String? = null
    private var place: String? = null
    private var stage: String? = null

    /**
     * Every lookup uses requireView(), so calling this before the view exists or after it is
     * destroyed throws instead of doing nothing.
     */
    private fun setAvailableEditAndTrash() {
        requireView().findViewById<ImageView>(R.id.third_stage_edit_icon)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.third_stage_trash_icon)?.visibility = View.VISIBLE

        requireView().findViewById<ImageView>(R.id.third_stage_edit_icon)?.isClickable = true
        requireView().findViewById<ImageView>(R.id.third_stage_trash_icon)?.isClickable = true

        requireView().findViewById<ImageView>(R.id.third_stage_edit_icon)?.isEnabled = true
        requireView().findViewById<ImageView>(R.id.third_stage_trash_icon)?.isEnabled = true
    }

    /**
     * GONE removes the icons from layout, and clearing clickable and enabled as well keeps them
     * from reacting if another path makes them visible again.
     */
    private fun setUnavailableEditAndTrash() {
        requireView().findViewById<ImageView>(R.id.third_stage_edit_icon)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.third_stage_trash_icon)?.visibility = View.GONE

        requireView().findViewById<ImageView>(R.id.third_stage_edit_icon)?.isClickable = false
        requireView().findViewById<ImageView>(R.id.third_stage_trash_icon)?.isClickable = false

        requireView().findViewById<ImageView>(R.id.third_stage_edit_icon)?.isEnabled = false
        requireView().findViewById<ImageView>(R.id.third_stage_trash_icon)?.isEnabled = false
    }

    private fun checkExternalVisitData() {
        if (
            collaboratorDataSelected != null &&
            currentCollaboratorSelected != null &&
            reason != null &&
            createStartDate != null &&
            createEndDate != null &&
            place != null &&
            guestAddedCreate != ExternalVisitToSave()
        ) {
            // Only isClickable and the background change here; isEnabled is left alone, so the
            // button's enabled state does not follow this check.
            requireView().findViewById<Button>(R.id.third_stage_create_guest).isClickable = true
            requireView().findViewById<Button>(R.id.third_stage_create_guest).background =
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.btn_burple,
                    requireContext().theme
                )
        } else {
            requireView().findViewById<Button>(R.id.third_stage_create_guest).isClickable = false
            requireView().findViewById<Button>(R.id.third_stage_create_guest).background =
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.btn_burple_disabled,
                    requireContext().theme
                )
        }
    }

    /**
     * The stage string and the three layout visibilities are set together, so exactly one stage
     * layout is shown and stage names it.
     */
    private fun goToStage1() {
        stage = "first_stage"
        requireView().findViewById<ScrollView>(R.id.first_stage_main_layout).visibility =
            View.VISIBLE
        requireView().findViewById<ScrollView>(R.id.second_stage_main_layout).visibility =
            View.GONE
        requireView().findViewById<ScrollView>(R.id.third_stage_main_layout).visibility =
            View.GONE
    }

    private fun goToStage2() {
        stage = "second_stage"
        requireView().findViewById<ScrollView>(R.id.first_stage_main_layout).visibility =
            View.GONE
        requireView().findViewById<ScrollView>(R.id.second_stage_main_layout).visibility =
            View.VISIBLE
        requireView().findViewById<ScrollView>(R.id.third_stage_main_layout).visibility =
            View.GONE
    }

    private fun goToStage3() {
        stage = "third_stage"
        requireView().findViewById<ScrollView>(R.id.first_stage_main_layout).visibility =
            View.GONE
        requireView().findViewById<ScrollView>(R.id.second_stage_main_layout).visibility =
            View.GONE
        requireView().findViewById<ScrollView>(R.id.third_stage_main_layout).visibility =
            View.VISIBLE
    }

    /**
     * This clears only the stage three views and selections; reason, the start and end dates and
     * place keep their values in the fields.
     */
    private fun clearDataStage3() {
        requireView().findViewById<TextView>(R.id.third_stage_host_entry)?.text = ""
        requireView().findViewById<TextInputEditText>(R.id.third_stage_reason_entry)?.setText("")
        requireView().findViewById<TextView>(R.id.third_stage_content_start_date)?.text = ""
        requireView().findViewById<TextView>(R.id.third_stage_content_end_date)?.text = ""
        requireView().findViewById<TextInputEditText>(R.id.third_stage_place_entry)?.setText("")
        requireView().findViewById<TextView>(R.id.third_stage_content_end_date)?.text = ""
        // The guest title and add button text go back to the labels from externalVisitsContent; if
        // that content is null, both become empty.
        requireView().findViewById<TextView>(R.id.third_stage_guest_title)?.text =
            externalVisitsContent?.guest
        requireView().findViewById<LinearLayout>(R.id.third_stage_guest_content_layout)?.visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.third_stage_guest_content)?.text = ""
        requireView().findViewById<Button>(R.id.third_stage_btn_add_guest)?.text =
            externalVisitsContent?.addGuest
        requireView().findViewById<TextInputEditText>(R.id.third_stage_input_collaborator_to_search)?.setText(
            ""
        )

        // Resetting these three fields makes checkExternalVisitData fall into its else branch, so
        // the create-guest button goes unclickable until the form is filled again.
        collaboratorDataSelected = null
        currentCollaboratorSelected = null
        guestAddedCreate = ExternalVisitToSave()

        // The text field backgrounds go back to stk_textfield, replacing any other drawable set
        // earlier on these fields.
        requireView().findViewById<TextInputLayout>(R.id.third_stage_layout_collaborator_to_search)
            .setBackgroundResource(R.drawable.stk_textfield)
        requireView().findViewById<TextInputLayout>(R.id.third_stage_place_layout)
            .setBackgroundResource(R.drawable.stk_textfield)
        requireView().findViewById<TextInputLayout>(R.id.third_stage_reason_layout)
            .setBackgroundResource(R.drawable.stk_textfield)
    }
}
