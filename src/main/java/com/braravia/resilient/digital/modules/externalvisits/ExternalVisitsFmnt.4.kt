package com.braravia.resilient.digital.modules.externalvisits

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.components.ExternalVisitMultiConfirmationComponent
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.interfaces.IOnBackPressed
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.ExternalVisitsContent
import com.braravia.resilient.digital.utilities.setOnSingleClickListener

// Fills the second-stage views with the visit's data and wires their click actions.
class ExternalVisitsFmnt: Fragment(), ExternalVisitsContract.View, DialogCallback, IOnBackPressed, CognitoCallback {
    private var idStatusAccess: Int? = null

    private lateinit var activityParent: AppCompatActivity

    private var stage: String? = null
    private var externalVisitsContent: ExternalVisitsContent? = null

    private fun initSecondStageContent() {
        // Records that the screen now shows the second stage, so later handlers can tell which
        // stage is visible.
        stage = "second_stage"
        //Info content
        /* Title */
        val stageTitle = requireView().findViewById<TextView>(R.id.host_title)
        // Every label is assigned through safe calls, so a missing view or unloaded content leaves
        // the label unchanged rather than throwing.
        stageTitle?.text = externalVisitsContent?.host
        /* Title */
        val reasonTitle = requireView().findViewById<TextView>(R.id.reason_title)
        reasonTitle?.text = externalVisitsContent?.reason
        /* Title */
        val dateStartTitle = requireView().findViewById<TextView>(R.id.date_start_title)
        // Shared labels such as the date, place, edit and delete captions come from AppData's
        // common content, and the visit-specific ones come from externalVisitsContent.
        dateStartTitle?.text = AppData.shared.commonContent?.startDate
        /* Title */
        val dateEndTitle = requireView().findViewById<TextView>(R.id.date_end_title)
        dateEndTitle?.text = AppData.shared.commonContent?.endDate
        /* Title */
        val placeTitle = requireView().findViewById<TextView>(R.id.place_title)
        placeTitle?.text = AppData.shared.commonContent?.locationLabel
        /* Title */
        val guestTitle = requireView().findViewById<TextView>(R.id.guest_title)
        guestTitle?.text = externalVisitsContent?.guest
        /* Name */
        val nameTitle = requireView().findViewById<TextView>(R.id.name_title)
        nameTitle?.text = externalVisitsContent?.completeName
        /* Email */
        val emailTitle = requireView().findViewById<TextView>(R.id.mail_title)
        emailTitle?.text = externalVisitsContent?.email
        /* Phone*/
        val phoneTitle = requireView().findViewById<TextView>(R.id.phone_title)
        phoneTitle?.text = externalVisitsContent?.phoneNumber
        /* Company */
        val companyTitle = requireView().findViewById<TextView>(R.id.company_title)
        companyTitle?.text = externalVisitsContent?.company
        /* Chatbot status */
        val countriesTitle = requireView().findViewById<TextView>(R.id.chatbotstatus_title)
        countriesTitle?.text = externalVisitsContent?.chatBotStatus

        /** Buttons */
        val updateBtn = requireView().findViewById<Button>(R.id.update_button_second_stage)
        updateBtn?.text = externalVisitsContent?.updateAccess

        val editBtn = requireView().findViewById<Button>(R.id.edit_button_second_stage)
        editBtn?.text = AppData.shared.commonContent?.edit

        val deleteTitle = requireView().findViewById<TextView>(R.id.delete_button_second_stage_title)
        deleteTitle?.text = AppData.shared.commonContent?.delete

        /** Actions */
        updateBtn?.setOnSingleClickListener {

            // The "confirm_access" key selects the confirmation variant. The current visit and
            // idStatusAccess are passed in, and the choice is reported back through
            // selectionListener.
            ExternalVisitMultiConfirmationComponent(activityParent, "confirm_access", selectionListener, null, externalVisitsContent, idStatusAccess).display(it)
        }

        editBtn?.setOnSingleClickListener {
            // Stage 3 is cleared before navigating, and the selected visit is filled in only after
            // goToStage3, so no data from an earlier edit is left in the form.
            clearDataStage3()
            goToStage3()
            setExternalVisitDataSelectedToEdit()
        }

        // The delete control is a LinearLayout rather than a Button, with its caption in a
        // separate TextView.
        val deleteBtn = requireView().findViewById<LinearLayout>(R.id.delete_button_second_stage)
        deleteBtn?.setOnSingleClickListener {

            // This is the same confirmation component as the update action, with the
            // "delete_visit" key choosing the delete flow.
            ExternalVisitMultiConfirmationComponent(activityParent, "delete_visit", selectionListener, null, externalVisitsContent, idStatusAccess).display(it)
        }
    }
}
