/*
 * Shows a full-screen popup that asks the user to confirm a vaccination record before it is saved.
 * The constructor stores the record, the screen texts and the listener, inflates the layout and
 * calls initViews. initViews fills the labels from AppData.shared and the passed objects, then
 * wires the buttons. Cancel reports -4 and save reports -5 to the listener with the given item
 * view, and both then dismiss the popup. The close icon only dismisses. display then shows the
 * popup centred.
 */
package com.braravia.resilient.digital.components

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.VaccineContent
import com.braravia.resilient.digital.models.VaccineToSave
import com.braravia.resilient.digital.utilities.DateUtils
import com.braravia.resilient.digital.utilities.setOnSingleClickListener

class VaccinationConfirmationComponent(context: Context, delegate: ClickListener?,
                           details: VaccineToSave?, itemView: View?, vaccinationContent: VaccineContent?, isSecondDose: Boolean?):
        PopupWindow(context) {
    /**
     * The constructor arguments are copied into these fields so that initViews and the click
     * handlers can read them after construction.
     */
    private var contex: Context? = null
    private var itemViewHelper: View? = null
    private var vaccinationDetails: VaccineToSave? = null
    private var vaccinationContent: VaccineContent? = null
    private var isSecondDose: Boolean? = null
    val clickListener: ClickListener?
    private var activityParent: AppCompatActivity? = null

    init {
        contex = context
        itemViewHelper = itemView
        vaccinationDetails = details
        this.vaccinationContent = vaccinationContent
        this.isSecondDose = isSecondDose
        this.clickListener = delegate

        // MATCH_PARENT in both directions makes the popup cover the whole window. Being focusable
        // lets it take input away from the screen behind it.
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.isFocusable = true

        // The context must be an AppCompatActivity. Any other context makes this cast throw while
        // the popup is being built.
        activityParent = context as AppCompatActivity

        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.fragment_vaccination_confirmation_component, null)
        contentView = view

        initViews()
    }

    fun initViews() {
        //Setup texts
        contentView?.findViewById<TextView>(R.id.lbl_date_datail_title)?.text = AppData.shared.commonContent?.dateLabel
        // The date label stays empty when no date was chosen. When a date exists, the English or
        // the default formatter is picked from AppData.shared.language.
        var startDateViewFormat = ""
        if (vaccinationDetails?.vaccineDateSelected != null) {
            if (AppData.shared.language == "en") {
                startDateViewFormat = DateUtils.convertDateOtherFormatEN(vaccinationDetails?.vaccineDateSelected)
            } else {
                startDateViewFormat = DateUtils.convertDateOtherFormat(vaccinationDetails?.vaccineDateSelected)
            }
        }
        // Any dashes in the formatted date are shown as slashes.
        contentView?.findViewById<TextView>(R.id.lbl_date_datail_content)?.text = startDateViewFormat.replace("-", "/")
        contentView?.findViewById<TextView>(R.id.lbl_place_datail_title)?.text = vaccinationContent?.vaccinationPlace
        contentView?.findViewById<TextView>(R.id.lbl_place_datail_content)?.text = vaccinationDetails?.vaccinePlaceSelected
        contentView?.findViewById<TextView>(R.id.lbl_type_datail_title)?.text = vaccinationContent?.vaccineType
        contentView?.findViewById<TextView>(R.id.lbl_do_you_want)?.text = vaccinationContent?.confirmVaccineRegistrationQuestion

        // If the user selected the option "I don't know"
        if (vaccinationDetails?.vaccineTypeSelected == "IDK") {
            contentView?.findViewById<TextView>(R.id.lbl_type_datail_content)?.text = AppData.shared.commonContent?.iDontKnowLabel
            vaccinationDetails?.vaccineTypeSelected = AppData.shared.commonContent?.iDontKnowLabel
        } else {
            contentView?.findViewById<TextView>(R.id.lbl_type_datail_content)?.text = vaccinationDetails?.vaccineTypeSelected
        }

        // The application row is only made visible for a second dose. When shown, it always
        // displays the fixed value "2".
        if (isSecondDose == true) {
            contentView?.findViewById<TextView>(R.id.lbl_application_datail_title)?.visibility = View.VISIBLE
            contentView?.findViewById<TextView>(R.id.lbl_application_datail_content)?.visibility = View.VISIBLE
            contentView?.findViewById<TextView>(R.id.lbl_application_datail_title)?.text = vaccinationContent?.applicationLabel
            contentView?.findViewById<TextView>(R.id.lbl_application_datail_content)?.text = "2"
        }
        contentView?.findViewById<Button>(R.id.btn_details_cancel)?.text = AppData.shared.commonContent?.cancelCommonLabel
        contentView?.findViewById<Button>(R.id.btn_details_save)?.text = AppData.shared.commonContent?.saveCommonLabel

        // Optional evidence section:
        contentView?.findViewById<TextView>(R.id.lbl_application_evidence_title)?.text = AppData.shared.commonContent?.evidence
        // If evidence was selected:
        if (vaccinationDetails?.vaccineEvidence != null) {
            // The evidence rows are only shown when the record has evidence attached. In that case
            // the displayed name comes from AppData.shared.nameEvidence, not from the record.
            contentView?.findViewById<TextView>(R.id.lbl_application_evidence_title)?.visibility = View.VISIBLE
            contentView?.findViewById<TextView>(R.id.lbl_application_evidence_content)?.visibility = View.VISIBLE
            contentView?.findViewById<TextView>(R.id.lbl_application_evidence_content)?.text = AppData.shared.nameEvidence
        } else {
            contentView?.findViewById<TextView>(R.id.lbl_application_evidence_title)?.visibility = View.GONE
            contentView?.findViewById<TextView>(R.id.lbl_application_evidence_content)?.visibility = View.GONE
        }

        //Set on click action
        contentView?.findViewById<Button>(R.id.btn_details_cancel)?.setOnSingleClickListener {
            // The listener is told about the tap before the popup closes, using -4 for cancel. If
            // no item view was passed, the !! throws here before dismiss runs.
            clickListener?.onClick(itemViewHelper!!, -4)
            dismiss()
        }

        contentView?.findViewById<Button>(R.id.btn_details_save)?.setOnSingleClickListener {
            // Same order as cancel, but with -5, which the listener reads as the save choice.
            clickListener?.onClick(itemViewHelper!!, -5)
            dismiss()
        }

        contentView?.findViewById<ImageView>(R.id.close_vaccine_confirmation)?.setOnSingleClickListener {
            // Only closes the popup. The listener is not told, so neither -4 nor -5 is reported.
            dismiss()
        }

    }

    fun display(view: View) {
        // Centres the popup in the window that holds the given view, with no offset.
        showAtLocation(view, Gravity.CENTER,0,0)
    }
}
