package com.braravia.resilient.digital.modules.hotelling.gdc

import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.components.AreasComponent
import com.braravia.resilient.digital.components.DatePickerComponent
import com.braravia.resilient.digital.components.ExtendComponent
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DelegateClickListener
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.RequestToReserveWorkstation
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.DateUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Screen for reserving a workstation in steps: facility, time, area, seat, then the reservation
 * request. stepToShow picks what manageButton and manageBackButton show or send. type is either
 * "hours" (one date plus start and end times) or anything else, which uses a start and end date.
 */
class GDCFmnt : Fragment(), GDCContract.View, ClickListener, CognitoCallback,
    AdapterView.OnItemSelectedListener, DialogCallback, AreasComponent.MessageButtonsListener,
    DelegateClickListener, ExtendComponent.ExtendListener {
    private lateinit var activityParent: AppCompatActivity
    /**
     * Created with the fragment itself, so it exists before any view does. Callers must not use
     * view-based results before the view is created.
     */
    private val presenter: GDCContract.Presenter = GDCPresenter(this)

    private var idEmployee: Long? = null
    private var idHeadquarter: Long? = null
    private var type: String? = null
    private var date: String? = null
    private var dateViewFormat: String? = null
    private var startTime: String? = null
    private var startTimeViewFormat: String? = null
    private var endTime: String? = null
    private var endTimeViewFormat: String? = null
    private var startDate: String? = null
    private var startDateViewFormat: String? = null
    private var endDate: String? = null
    private var endDateViewFormat: String? = null

    /**
     * Set just before each presenter request, so shared callbacks can tell which request a result
     * belongs to.
     */
    private var whoCallMe: String? = null
    private var stepToShow: Int = 0

    /**
     * One instance is reused for every reservation attempt. Nothing here clears the lunch fields,
     * so values from an earlier attempt stay unless they are set again.
     */
    private var bodyRequestToReserveWorkstation: RequestToReserveWorkstation =
        RequestToReserveWorkstation()

    private var startTimeSelected: String? = null
    private var endTimeSelected: String? = null
    private var lunchFrom: String? = null
    private var lunchUntil: String? = null
    /**
     * Positions in the lunch time lists. They are compared as indexes, so the lists must be in
     * time order.
     */
    private var lunchfromPos: Int = 0
    private var lunchUntilPos: Int = 0

    private var idWorkstation: Long? = null

    private var maxPostDays: Int? = null
    private var maxReserveDays: Int? = null
    private var startTimeLabel: String = ""
    private var endTimeLabel: String = ""
    private var seatSelectLabel: String = ""
    private var startDateLabel: String = ""
    private var endDateLabel: String = ""
    private var assignSeatLabel: String? = null
    private var seeMapButtonLabel: String? = null
    private var mapNotAvailableLabel: String? = null
    private var imgUrlMap: String? = null


    /**
     * Shows only the seat-selection panel. The next button becomes the assign-seat action.
     */
    private fun setupStep3() {
        view!!.findViewById<ScrollView>(R.id.layout_seats_selected).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_no_seats_selected).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.layout_title_and_step).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.layout_select_facility).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_select_the_time).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_select_area).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.layout_select_workstation).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.textView_no_seats).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.icon_empty_hotelling).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.textView_title_select).text = seatSelectLabel
        view!!.findViewById<Button>(R.id.button_hotelling_next).visibility = View.VISIBLE
        view!!.findViewById<Button>(R.id.button_hotelling_next).text = assignSeatLabel

        // With no map image, the map link is disabled and greyed out, and shows the not-available
        // label instead.
        if (imgUrlMap != null) {
            view!!.findViewById<LinearLayout>(R.id.layout_see_map_area).isClickable = true
            view!!.findViewById<LinearLayout>(R.id.layout_see_map_area).isEnabled = true
            view!!.findViewById<TextView>(R.id.textView_see_map).isClickable = true
            view!!.findViewById<TextView>(R.id.textView_see_map).isEnabled = true
            view!!.findViewById<TextView>(R.id.textView_see_map).text = seeMapButtonLabel
            view!!.findViewById<TextView>(R.id.textView_see_map).setTextColor(
                ContextCompat.getColor(
                    activityParent,
                    R.color.burple
                )
            )
            view!!.findViewById<ImageView>(R.id.imageView_map).setColorFilter(
                ContextCompat.getColor(
                    activityParent,
                    R.color.burple
                )
            )
        } else {
            view!!.findViewById<LinearLayout>(R.id.layout_see_map_area).isClickable = false
            view!!.findViewById<LinearLayout>(R.id.layout_see_map_area).isEnabled = false
            view!!.findViewById<TextView>(R.id.textView_see_map).isClickable = false
            view!!.findViewById<TextView>(R.id.textView_see_map).isEnabled = false
            view!!.findViewById<TextView>(R.id.textView_see_map).text = mapNotAvailableLabel
            view!!.findViewById<TextView>(R.id.textView_see_map).setTextColor(
                ContextCompat.getColor(
                    activityParent,
                    R.color.qr_letters
                )
            )
            view!!.findViewById<ImageView>(R.id.imageView_map).setColorFilter(
                ContextCompat.getColor(
                    activityParent,
                    R.color.qr_letters
                )
            )
        }

        // Only the hours mode shows the single-date row. The days mode reuses the same start and
        // end views for dates, and leaves the lunchtime labels as they were.
        if (this.type == "hours") {
            view!!.findViewById<LinearLayout>(R.id.layout_date_selected_seat).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.textView_date_title_seat).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.textView_date_seat).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.textView_date_seat).text = dateViewFormat
            view!!.findViewById<TextView>(R.id.textView_start_seat).text = startTimeViewFormat
            view!!.findViewById<TextView>(R.id.textView_end_seat).text = endTimeViewFormat
            view!!.findViewById<TextView>(R.id.textView_start_title_seat).text = startTimeLabel
            view!!.findViewById<TextView>(R.id.textView_end_title_seat).text = endTimeLabel
            view!!.findViewById<TextView>(R.id.textView_start_lunchtime).text = startTimeLabel
            view!!.findViewById<TextView>(R.id.textView_end_lunchtime).text = endTimeLabel
        } else {
            view!!.findViewById<LinearLayout>(R.id.layout_date_selected_seat).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.textView_date_title_seat).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.textView_date_seat).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.textView_start_seat).text = startDateViewFormat
            view!!.findViewById<TextView>(R.id.textView_end_seat).text = endDateViewFormat
            view!!.findViewById<TextView>(R.id.textView_start_title_seat).text = startDateLabel
            view!!.findViewById<TextView>(R.id.textView_end_title_seat).text = endDateLabel
        }

    }

    /**
     * Forward action for the current step. Steps 1 and 3 only change the layout. Step 2 sends the
     * availability query and step 4 sends the reservation.
     */
    private fun manageButton() {
        when (this.stepToShow) {
            1 -> {
                setupSelectFacility()
                enableButton()
                setupProgressStep()
            }
            2 -> {
                // The lunch break must end after it starts
                if (view!!.findViewById<CheckBox>(R.id.checkbox_lunchtime).isChecked && lunchfromPos >= lunchUntilPos) {
                    PopUpMessage.showMessage(
                        activityParent,
                        "Seleccione una hora válida", "red"
                    )
                } else {
                    // The step 2 layout is shown before the request is sent. The result arrives
                    // later in a callback.
                    setupStep2()
                    setupProgressStep()

                    // Any type other than "hours" is sent as a by-days query.
                    if (this.type == "hours") {
                        whoCallMe = "getAvailableWorkstationsByHours"
                        presenter.getAvailableWorkstationsByHours(
                            BaseApplication.room,
                            idEmployee,
                            idHeadquarter,
                            type,
                            date,
                            startTime,
                            endTime
                        )
                    } else {
                        whoCallMe = "getAvailableWorkstationsByDays"
                        presenter.getAvailableWorkstationsByDays(
                            BaseApplication.room,
                            idEmployee,
                            idHeadquarter,
                            type,
                            startDate,
                            endDate
                        )
                    }
                }
            }
            3 -> {
                setupStep3()
                enableButton()
                setupProgressStep()
            }
            4 -> {
                if (type == "hours") {
                    // Joins the date and the time with one space. For example, "2024-05-10" and
                    // "09:00" give "2024-05-10 09:00". This assumes startTimeSelected holds only
                    // the time.
                    bodyRequestToReserveWorkstation.setFrom(date + " " + startTimeSelected)
                    bodyRequestToReserveWorkstation.setUntil(date + " " + endTimeSelected)
                    // Lunch is added only if the box is checked and both ends are set. Otherwise
                    // the body keeps whatever lunch values it already had.
                    if (view!!.findViewById<CheckBox>(R.id.checkbox_lunchtime).isChecked) {
                        if (!lunchFrom.isNullOrEmpty() && !lunchUntil.isNullOrEmpty()) {
                            bodyRequestToReserveWorkstation.setLunchFrom(lunchFrom)
                            bodyRequestToReserveWorkstation.setLunchUntil(lunchUntil)
                        }
                    }
                } else {
                    // Dates are sent as they are, in "yyyy-MM-dd" form as set by setInitialDate or
                    // the picker.
                    bodyRequestToReserveWorkstation.setFrom(startDate.toString())
                    bodyRequestToReserveWorkstation.setUntil(endDate.toString())
                    if (view!!.findViewById<CheckBox>(R.id.checkbox_lunchtime).isChecked) {
                        if (!lunchFrom.isNullOrEmpty() && !lunchUntil.isNullOrEmpty()) {
                            bodyRequestToReserveWorkstation.setLunchFrom(lunchFrom.toString())
                            bodyRequestToReserveWorkstation.setLunchUntil(lunchUntil.toString())
                        }
                    }
                }

                whoCallMe = "reserveWorkstationByHoursOrDays"
                presenter.reserveWorkstationByHoursOrDays(
                    BaseApplication.room,
                    idEmployee,
                    idHeadquarter,
                    type,
                    idWorkstation,
                    bodyRequestToReserveWorkstation
                )

            }

        }
    }

    /**
     * Back action. stepToShow is expected to have been set to the target step already. -1 leaves
     * the screen. Steps 2 and 3 redraw without calling enableButton, so the button keeps its
     * current state.
     */
    private fun manageBackButton() {
        when (this.stepToShow) {
            -1 -> {
                view?.findNavController()?.navigate(com.braravia.resilient.digital.debug.R.id.btn_back)
            }
            0 -> {
                setupStep0()
                enableButton()
            }
            1 -> {
                setupStep1()
                enableButton()
                setupProgressStep()
            }
            2 -> {
                setupStep2()
                setupProgressStep()
            }
            3 -> {
                setupStep3()
                setupProgressStep()
            }
        }
    }

    private fun selectDate(type: String) {
        // The picker is anchored on the chosen start date. For "hotelling3.0" it gets both limits;
        // the other types get only maxPostDays.
        val dateOfStartDate = DateUtils.getDateFromString(startDate, "yyyy-MM-dd")
        var mStartDate: Date? = null

        // A limit of 0 days means no limit
        if (type == "hotelling3.0") {
            // The 10000 is written back into the field, so later calls see 10000 rather than 0. A
            // null limit is passed on unchanged.
            if (this.maxReserveDays != null) {
                if (this.maxReserveDays == 0) {
                    this.maxReserveDays = 10000
                }
            }

            if (this.maxPostDays != null) {
                if (this.maxPostDays == 0) {
                    this.maxPostDays = 10000
                }
            }

            mStartDate = dateOfStartDate
            val datePickerComponent =
                DatePickerComponent(type, mStartDate, this.maxReserveDays, this.maxPostDays)
            datePickerComponent.show((activityParent), this)
        } else {
            if (this.maxPostDays != null) {
                if (this.maxPostDays == 0) {
                    this.maxPostDays = 10000
                }
            }

            val datePickerComponent =
                DatePickerComponent(type, dateOfStartDate, this.maxPostDays)
            datePickerComponent.show((activityParent), this)
        }
    }

    /**
     * Sets the hours date and both range dates to today, so a days range starts as a single day.
     */
    private fun setInitialDate() {
        val _date = Calendar.getInstance().time
        // The stored "yyyy-MM-dd" values are formatted with a fixed locale, so they do not depend
        // on the device settings. Only the displayed text depends on the app language.
        val locale = Locale.forLanguageTag("es-ES")
        //hours
        date = DateUtils.getDateWithFormat("yyyy-MM-dd", _date, locale)
        // Any language other than "en" uses the default display format.
        dateViewFormat =
            if (AppData.shared.language == "en") DateUtils.convertDateOtherFormatEN(date) else DateUtils.convertDateOtherFormat(
                date
            )
        view!!.findViewById<TextView>(R.id.date_hours).text = dateViewFormat
        //pickerFrom
        startDate = DateUtils.getDateWithFormat("yyyy-MM-dd", _date, locale)
        startDateViewFormat =
            if (AppData.shared.language == "en") DateUtils.convertDateOtherFormatEN(startDate) else DateUtils.convertDateOtherFormat(
                startDate
            )
        view!!.findViewById<TextView>(R.id.date_picker_from).text = startDateViewFormat
        //pickerUntil
        endDate = DateUtils.getDateWithFormat("yyyy-MM-dd", _date, locale)
        endDateViewFormat =
            if (AppData.shared.language == "en") DateUtils.convertDateOtherFormatEN(endDate) else DateUtils.convertDateOtherFormat(
                endDate
            )
        view!!.findViewById<TextView>(R.id.date_picker_until).text = endDateViewFormat
    }
}
