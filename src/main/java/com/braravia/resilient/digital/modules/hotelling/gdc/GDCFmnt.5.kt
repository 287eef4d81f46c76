package com.braravia.resilient.digital.modules.hotelling.gdc

import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.components.AreasComponent
import com.braravia.resilient.digital.components.ExtendComponent
import com.braravia.resilient.digital.components.ProgressStepsCircular
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DelegateClickListener
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.HotellingContent
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils

// Helpers of the GDCFmnt fragment that set the hotelling next button state
// and the layout visibility and texts for each step.
// Members used here but declared in other parts:
//   private val dbUtils: DatabaseUtils.LanguageListener
class GDCFmnt : Fragment(), GDCContract.View, ClickListener, CognitoCallback, AdapterView.OnItemSelectedListener, DialogCallback, AreasComponent.MessageButtonsListener, ExtendComponent.ExtendListener, DelegateClickListener {

    private var hotellingContent: HotellingContent? = null
    private var hasSeatHotelling = false
    private var stepToShow = 0
    private var steps = 0

    private var areaSelectLabel = ""
    private var timeSelectTitleLabel = ""
    private var startTimeLabel = ""
    private var endTimeLabel = ""
    private var startDateLabel = ""
    private var endDateLabel = ""

    private var dateViewFormat: String? = null
    private var startTimeViewFormat: String? = null
    private var endTimeViewFormat: String? = null
    private var startDateViewFormat: String? = null
    private var endDateViewFormat: String? = null

    private var spinnerFacilities: Spinner? = null

    private var type: String? = null
    private var idWorkstation: Long? = null
    private var progressStepsCircular: ProgressStepsCircular? = null

    private lateinit var activityParent: AppCompatActivity

    fun getDbUtils(): DatabaseUtils.LanguageListener = dbUtils

    /**
     * Sets the next button for the current step; the enabled state, clickability and background
     * are always changed together so the button never looks enabled while ignoring taps. Steps 2
     * and other values are not handled here, so the button keeps whatever state it had before;
     * setupStep2 hides it instead.
     */
    private fun enableButton() {
        // ENABLED/DISABLED BUTTON
        when (stepToShow) {
            // Step 0 is the overview of existing seats, where starting a new reservation is always
            // allowed.
            0 -> {
                view!!.findViewById<Button>(R.id.button_hotelling_next).setBackgroundResource(R.drawable.btn_burple)
                view!!.findViewById<Button>(R.id.button_hotelling_next).isEnabled = true
                view!!.findViewById<Button>(R.id.button_hotelling_next).isClickable = true
            }
            1 -> {
                // On the facility/time step the user may go on only once a reservation type of
                // "hours" or "days" has been chosen; a null or any other value keeps the button
                // disabled.
                if (type == "hours" || type == "days") {
                    view!!.findViewById<Button>(R.id.button_hotelling_next).setBackgroundResource(R.drawable.btn_burple)
                    view!!.findViewById<Button>(R.id.button_hotelling_next).isEnabled = true
                    view!!.findViewById<Button>(R.id.button_hotelling_next).isClickable = true
                } else {
                    view!!.findViewById<Button>(R.id.button_hotelling_next).setBackgroundResource(R.drawable.btn_burple_disabled)
                    view!!.findViewById<Button>(R.id.button_hotelling_next).isEnabled = false
                    view!!.findViewById<Button>(R.id.button_hotelling_next).isClickable = false
                }
            }
            // Step 3 is gated on a workstation having been picked; idWorkstation is null until
            // then.
            3 -> {
                if (idWorkstation != null) {
                    view!!.findViewById<Button>(R.id.button_hotelling_next).setBackgroundResource(R.drawable.btn_burple)
                    view!!.findViewById<Button>(R.id.button_hotelling_next).isEnabled = true
                    view!!.findViewById<Button>(R.id.button_hotelling_next).isClickable = true
                } else {
                    view!!.findViewById<Button>(R.id.button_hotelling_next).setBackgroundResource(R.drawable.btn_burple_disabled)
                    view!!.findViewById<Button>(R.id.button_hotelling_next).isEnabled = false
                    view!!.findViewById<Button>(R.id.button_hotelling_next).isClickable = false
                }
            }
        }
    }

    /**
     * Does nothing while progressStepsCircular is null. activityParent is lateinit, so calling
     * this before it is assigned throws.
     */
    private fun setupProgressStep() {
        progressStepsCircular?.setup(activityParent, stepToShow, steps)
    }

    /**
     * Resets the screen to the starting overview. Which list is shown depends on hasSeatHotelling:
     * the selected-seats layout when true, the empty layout when false, and never both.
     */
    private fun setupStep0() {

        view!!.findViewById<ScrollView>(R.id.layout_seats_selected).visibility = if (hasSeatHotelling) View.VISIBLE else View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_no_seats_selected).visibility = if (hasSeatHotelling) View.GONE else View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.layout_title_and_step).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.layout_select_facility).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_select_the_time).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_select_area).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_select_workstation).visibility = View.GONE

        view!!.findViewById<Button>(R.id.button_hotelling_next).visibility = View.VISIBLE
        // If hotellingContent is null, the safe call yields null and toString() turns it into the
        // text "null" on the button.
        view!!.findViewById<Button>(R.id.button_hotelling_next).text = hotellingContent?.newReservation.toString()

        view!!.findViewById<TextView>(R.id.textView_no_seats).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.icon_empty_hotelling).visibility = View.GONE

        // Clears the choices of a previous pass through the flow, so a new reservation starts from
        // the first facility, lunchtime unchecked and its hour row hidden.
        spinnerFacilities?.setSelection(0)

        view!!.findViewById<CheckBox>(R.id.checkbox_lunchtime).isChecked = false
        view!!.findViewById<LinearLayout>(R.id.layout_lunchtime_hour).visibility = View.GONE
        // INVISIBLE rather than GONE keeps the timezone row's space in the layout while hiding it.
        view!!.findViewById<LinearLayout>(R.id.layout_timezone).visibility = View.INVISIBLE
    }

    /**
     * Facility selection only, before the time section is revealed; the next button shows the
     * shared common label and may be null if commonContent has not been loaded.
     */
    private fun setupSelectFacility() {

        view!!.findViewById<ScrollView>(R.id.layout_seats_selected).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_no_seats_selected).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.layout_title_and_step).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.layout_select_facility).visibility = View.VISIBLE
        view!!.findViewById<ScrollView>(R.id.layout_select_the_time).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_select_area).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_select_workstation).visibility = View.GONE

        view!!.findViewById<Button>(R.id.button_hotelling_next).visibility = View.VISIBLE
        view!!.findViewById<Button>(R.id.button_hotelling_next).text = AppData.shared.commonContent?.nextCommonLabel

        view!!.findViewById<TextView>(R.id.textView_no_seats).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.icon_empty_hotelling).visibility = View.GONE
    }

    /**
     * Keeps the facility layout visible and adds the time section below it, so both are edited on
     * the same screen.
     */
    private fun setupStep1() {

        view!!.findViewById<ScrollView>(R.id.layout_seats_selected).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_no_seats_selected).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.layout_title_and_step).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.layout_select_facility).visibility = View.VISIBLE
        view!!.findViewById<ScrollView>(R.id.layout_select_the_time).visibility = View.VISIBLE
        view!!.findViewById<ScrollView>(R.id.layout_select_area).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_select_workstation).visibility = View.GONE

        view!!.findViewById<TextView>(R.id.textView_no_seats).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.icon_empty_hotelling).visibility = View.GONE

        view!!.findViewById<TextView>(R.id.textView_title_select).text = timeSelectTitleLabel

        view!!.findViewById<Button>(R.id.button_hotelling_next).visibility = View.VISIBLE
        view!!.findViewById<Button>(R.id.button_hotelling_next).text = AppData.shared.commonContent?.nextCommonLabel
    }

    /**
     * Area selection. The next button is hidden here, so moving on from this step does not go
     * through the button.
     */
    private fun setupStep2() {

        view!!.findViewById<ScrollView>(R.id.layout_seats_selected).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_no_seats_selected).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.layout_title_and_step).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.layout_select_facility).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_select_the_time).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_select_area).visibility = View.VISIBLE
        view!!.findViewById<ScrollView>(R.id.layout_select_workstation).visibility = View.GONE

        view!!.findViewById<TextView>(R.id.textView_no_seats).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.icon_empty_hotelling).visibility = View.GONE

        view!!.findViewById<TextView>(R.id.textView_title_select).text = areaSelectLabel

        // enableButton has no branch for step 2, so hiding the button is what keeps it from being
        // used on this step.
        view!!.findViewById<Button>(R.id.button_hotelling_next).visibility = View.GONE

        // Only "hours" shows a single date plus start and end times. Every other type value,
        // including "days" and null, falls into the branch that shows start and end dates.
        if (type == "hours") {
            view!!.findViewById<LinearLayout>(R.id.layout_date_selected).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.textView_date_title).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.textView_date).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.textView_date).text = dateViewFormat
            view!!.findViewById<TextView>(R.id.textView_start).text = startTimeViewFormat
            view!!.findViewById<TextView>(R.id.textView_end).text = endTimeViewFormat

            // The lunchtime fields receive only the start and end time labels, not formatted
            // values.
            view!!.findViewById<TextView>(R.id.textView_start_lunchtime).text = startTimeLabel
            view!!.findViewById<TextView>(R.id.textView_end_lunchtime).text = endTimeLabel

            view!!.findViewById<TextView>(R.id.textView_start_title).text = startTimeLabel
            view!!.findViewById<TextView>(R.id.textView_end_title).text = endTimeLabel

            // The seat summary repeats the same formatted start and end values as the main fields,
            // so the two stay identical for either type.
            view!!.findViewById<TextView>(R.id.textView_start_seat).text = startTimeViewFormat
            view!!.findViewById<TextView>(R.id.textView_end_seat).text = endTimeViewFormat

            // The time match note is shown only for hourly reservations.
            view!!.findViewById<LinearLayout>(R.id.layout_time_matchnote).visibility = View.VISIBLE
        } else {
            // The date row is hidden because, for date ranges, the dates themselves appear in the
            // start and end fields.
            view!!.findViewById<LinearLayout>(R.id.layout_date_selected).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.textView_date_title).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.textView_date).visibility = View.GONE

            view!!.findViewById<TextView>(R.id.textView_start).text = startDateViewFormat
            view!!.findViewById<TextView>(R.id.textView_end).text = endDateViewFormat

            view!!.findViewById<TextView>(R.id.textView_start_title).text = startDateLabel
            view!!.findViewById<TextView>(R.id.textView_end_title).text = endDateLabel

            view!!.findViewById<TextView>(R.id.textView_start_seat).text = startDateViewFormat
            view!!.findViewById<TextView>(R.id.textView_end_seat).text = endDateViewFormat

            view!!.findViewById<LinearLayout>(R.id.layout_time_matchnote).visibility = View.GONE
        }
    }
}
