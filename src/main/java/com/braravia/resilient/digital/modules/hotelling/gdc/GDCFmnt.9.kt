package com.braravia.resilient.digital.modules.hotelling.gdc

import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.AreasAdapter
import com.braravia.resilient.digital.adapters.Row
import com.braravia.resilient.digital.adapters.WorkstationsAdapter
import com.braravia.resilient.digital.components.AreasComponent
import com.braravia.resilient.digital.components.ExtendComponent
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DelegateClickListener
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.AreaHotelling
import com.braravia.resilient.digital.models.HotellingContent
import com.braravia.resilient.digital.models.RequestToReserveWorkstation
import com.braravia.resilient.digital.models.RespServiceGetReservationOrSeatsHotelling
import com.braravia.resilient.digital.models.RespServiceGetTimeExtend
import com.braravia.resilient.digital.models.RespServiceReserveHotelling
import com.braravia.resilient.digital.models.Seat
import com.braravia.resilient.digital.models.WorkstationHotelling3
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.PopUpMessage

/**
 * Fragment acting as the view of GDCContract. The presenter reports results through the
 * onFinished... callbacks, and this class updates the hotelling screens from them.
 */
class GDCFmnt
    : Fragment(),
    GDCContract.View,
    ClickListener,
    CognitoCallback,
    AdapterView.OnItemSelectedListener,
    DialogCallback,
    AreasComponent.MessageButtonsListener,
    DelegateClickListener,
    ExtendComponent.ExtendListener {

    private lateinit var activityParent: AppCompatActivity
    private val presenter: GDCContract.Presenter = GDCPresenter(this)
    private var areas: MutableList<Row> = ArrayList()
    private var idEmployee: Long? = null
    private var listAreas: MutableList<AreaHotelling>? = ArrayList()
    private var listWorkstations: MutableList<WorkstationHotelling3>? = ArrayList()
    private var itemsWorkstations: MutableList<Row> = ArrayList()
    private var adapterAreas: AreasAdapter? = null
    private var recyclerViewAreas: RecyclerView? = null
    private var layoutManagerAreas: RecyclerView.LayoutManager? = null
    private var workAreasAvailableLabel: String? = null
    private var stepToShow: Int = 0
    private var whoCallMe: String? = null
    private var hotellingContent: HotellingContent? = null
    private var adapterWorkstations: WorkstationsAdapter? = null
    private var bodyRequestToReserveWorkstation: RequestToReserveWorkstation =
        RequestToReserveWorkstation()
    private var facility: String = ""
    private lateinit var extendComponent: ExtendComponent
    private var type: String? = null
    private var idWorkstation: Long? = null
    private var maxHours: Int? = null
    private var maxMinutues: Int? = null
    private var title: String = ""
    private var instructions: String = ""
    private var hoursLabel: String = ""
    private var minutesLabel: String = ""
    private var extendLabel: String = ""
    private var errorHotellingConfigurationNotActiveLabel: String? = null
    private var errorHotellingConfigurationNotFoundLabel: String? = null
    private var errorHotellingEmployeeReservationNotFoundLabel: String? = null
    private var errorHotellingReservationExistsLabel: String? = null
    private var errorHotellingReservationExtendedDaysLabel: String? = null
    private var errorHotellingReservationExtendedLimitSurpassedLabel: String? = null
    private var errorHotellingReservationHoursNotSameDayLabel: String? = null
    private var errorHotellingReservationInvalidStartTimeLabel: String? = null
    private var errorHotellingReservationMaxReservationDaysLabel: String? = null
    private var errorHotellingReservationStartDateBeforeEndDateLabel: String? = null
    private var errorHotellingReservationStartDateInPastLabel: String? = null
    private var errorHotellingReservationStartTimeBeforeEndTimeLabel: String? = null
    private var errorHotellingReservationStartTimeInPastLabel: String? = null
    private var errorHotellingWorkstationNotHotel: String? = null

    // There are three outcomes. If areas come back, the list is shown and "next" is enabled. If
    // data arrives with no areas, only the empty state is shown and the "next" button is left as
    // it was. If data is null, an error popup appears and "next" is disabled.
    override fun onFinishedGetAvailableWorkstationsByDays(response: RespServiceGetReservationOrSeatsHotelling?) {


        if (response?.data != null) {
            // An empty area list is treated like a missing one, so the empty state appears instead
            // of a blank list.
            if (response.data.seats?.areas != null && response.data.seats.areas.isNotEmpty()) {
                view!!.findViewById<RecyclerView>(R.id.recyclerView_areas_hotelling).visibility =
                    View.VISIBLE
                view!!.findViewById<TextView>(R.id.textView_no_seats).visibility = View.GONE
                view!!.findViewById<ImageView>(R.id.icon_empty_hotelling).visibility = View.GONE
                view!!.findViewById<Button>(R.id.button_hotelling_next).setBackgroundResource(R.drawable.btn_burple)
                view!!.findViewById<Button>(R.id.button_hotelling_next).isEnabled = true
                view!!.findViewById<Button>(R.id.button_hotelling_next).isClickable = true
                // This replaces the stored list reference, so later clear() calls act on the list
                // that came from this response.
                listAreas = response.data.seats.areas
                // toString() on a null descHeadquarter gives the text "null", not an empty string.
                facility = response.data.seats.descHeadquarter.toString()
                recyclerViewAreas =
                    view?.findViewById<RecyclerView>(com.braravia.resilient.digital.debug.R.id.recyclerView_areas_hotelling)
                // A new adapter is built on every response. Any state held by the previous adapter
                // does not carry over.
                adapterAreas = AreasAdapter(
                    activityParent,
                    listAreas,
                    workAreasAvailableLabel,
                    this
                )
                recyclerViewAreas?.adapter = adapterAreas
                layoutManagerAreas = LinearLayoutManager(activityParent)
                recyclerViewAreas?.layoutManager = layoutManagerAreas
                adapterAreas?.notifyDataSetChanged()
            } else {
                view!!.findViewById<RecyclerView>(R.id.recyclerView_areas_hotelling).visibility =
                    View.GONE
                view!!.findViewById<TextView>(R.id.textView_no_seats).visibility = View.VISIBLE
                view!!.findViewById<ImageView>(R.id.icon_empty_hotelling).visibility = View.VISIBLE
            }
        } else {
            // The service message is treated as an error code and mapped to a label by
            // getErrorMessage.
            var message = getErrorMessage(response?.message)
            PopUpMessage.showMessage(activityParent!!, message, "red")
            view!!.findViewById<Button>(R.id.button_hotelling_next)
                .setBackgroundResource(R.drawable.btn_burple_disabled)
            view!!.findViewById<Button>(R.id.button_hotelling_next).isEnabled = false
            view!!.findViewById<Button>(R.id.button_hotelling_next).isClickable = false
        }

    }

    // Maps a service error code to its label; unknown or missing codes get the generic error label
    private fun getErrorMessage(message: String?): String {
        // Codes must match exactly. A label that was never loaded is still returned, but
        // toString() on null gives the text "null".
        return when (message) {
            "errorHotellingInvalidReservationType" -> hotellingContent?.errorHotellingInvalidReservationType.toString()
            "error.hotelling.configuration.not.active" -> errorHotellingConfigurationNotActiveLabel.toString()
            "error.hotelling.configuration.not.found" -> errorHotellingConfigurationNotFoundLabel.toString()
            "error.hotelling.workstation.not.hotel" -> errorHotellingWorkstationNotHotel.toString()
            "error.hotelling.employee.reservation.not.found" -> errorHotellingEmployeeReservationNotFoundLabel.toString()
            "error.hotelling.reservation.exists" -> errorHotellingReservationExistsLabel.toString()
            "error.hotelling.reservation.hours.not.same.day" -> errorHotellingReservationHoursNotSameDayLabel.toString()
            "error.hotelling.reservation.start.date.before.end.date" -> errorHotellingReservationStartDateBeforeEndDateLabel.toString()
            "error.hotelling.reservation.start.date.in.past" -> errorHotellingReservationStartDateInPastLabel.toString()
            "error.hotelling.reservation.start.time.before.end.time" -> errorHotellingReservationStartTimeBeforeEndTimeLabel.toString()
            "error.hotelling.reservation.start.time.in.past" -> errorHotellingReservationStartTimeInPastLabel.toString()
            "error.hotelling.reservation.max.reservation.days" -> errorHotellingReservationMaxReservationDaysLabel.toString()
            "error.hotelling.reservation.extended.days" -> errorHotellingReservationExtendedDaysLabel.toString()
            "error.hotelling.reservation.extended.limit.surpassed" -> errorHotellingReservationExtendedLimitSurpassedLabel.toString()
            "error.hotelling.reservation.invalid.start.time" -> errorHotellingReservationInvalidStartTimeLabel.toString()
            else -> AppData.shared.commonContent?.anUnexpectedErrorOccurredPleaseTryAgainLaterLabel.toString()
        }
    }

    // A successful reservation resets the flow to step 0 and clears the previous choice. It then
    // asks for the reservation again so the screen shows the new booking.
    override fun onFinishedReserveWorkstationByHoursOrDays(response: RespServiceReserveHotelling?) {
        if (response?.data != null) {
            var newReservation = response.data.reservation
            var chosenSeat = Seat(
                newReservation?.workstation?.idWorkstation,
                newReservation?.workstation?.idDepartment,
                newReservation?.workstation?.descWorkstation,
                newReservation?.workstation?.floorNumber,
                newReservation?.workstation?.seatName,
                newReservation?.workstation?.allocatedFlag,
                newReservation?.workstation?.undefinedRotationFlag,
                newReservation?.reservedFrom,
                newReservation?.reservedUntil,
                newReservation?.workstation?.idPolicy?.catPolicy?.idPolicy
            )
            // The step counter is reset before setupStep0() so both agree on the current step.
            stepToShow = 0
            setupStep0()
            // A fresh request object keeps fields from the last reservation from leaking into the
            // next one.
            bodyRequestToReserveWorkstation = RequestToReserveWorkstation()
            type = null
            idWorkstation = null
            setInitialDate()
            // The hours/days choice is cleared on both sides: the checkbox, the highlight and the
            // detail layout. Otherwise a mode would still look selected on step 0.
            view!!.findViewById<CheckBox>(R.id.checkbox_for_hours).isChecked = false
            view!!.findViewById<LinearLayout>(R.id.layout_for_hours)
                .setBackgroundResource(R.color.transparent_color)
            view!!.findViewById<LinearLayout>(R.id.layout_hours).visibility = View.GONE
            view!!.findViewById<CheckBox>(R.id.checkbox_for_days).isChecked = false
            view!!.findViewById<LinearLayout>(R.id.layout_for_days)
                .setBackgroundResource(R.color.transparent_color)
            view!!.findViewById<LinearLayout>(R.id.layout_days).visibility = View.GONE
            hotellingContent?.assignedSeatLabel?.let {
                PopUpMessage.showMessage(
                    activityParent,
                    it,
                    "green"
                )
            }
            // The lists are emptied before notifying the adapters, so they redraw with no stale
            // areas or workstations.
            listAreas?.clear()
            adapterAreas?.notifyDataSetChanged()
            listWorkstations?.clear()
            itemsWorkstations.clear()
            adapterWorkstations?.notifyDataSetChanged()
            // whoCallMe is set before the request is made, so it is already in place when the
            // response comes back.
            this.whoCallMe = "getReservationHotelling"
            presenter.getReservationHotelling(BaseApplication.room, idEmployee)
        } else {
            // On failure the step counter goes back by one and "next" is disabled until something
            // enables it again.
            stepToShow--
            var message = getErrorMessage(response?.message)
            PopUpMessage.showMessage(activityParent!!, message, "red")
            view!!.findViewById<Button>(R.id.button_hotelling_next)
                .setBackgroundResource(R.drawable.btn_burple_disabled)
            view!!.findViewById<Button>(R.id.button_hotelling_next).isEnabled = false
            view!!.findViewById<Button>(R.id.button_hotelling_next).isClickable = false
        }
    }

    // The response gives the maximum time the current reservation can still be extended.
    override fun onFinishedGetTimeExtend(response: RespServiceGetTimeExtend?) {
        var message = ""
        if (response?.data != null) {
            var hours = response.data.hours
            maxHours = hours?.toInt()
            var minutes = response.data.minutes
            maxMinutues = minutes?.toInt()
            // An extension is refused only when both values are exactly 0. A null value is not
            // equal to 0, so it falls through to the dialog.
            if (maxHours == 0 && maxMinutues == 0) {
                message = hotellingContent?.extensionNotPosibleLabel.toString()
                PopUpMessage.showMessage(activityParent, message, "red")
            } else {
                // The placeholders are filled with the limits. For example, hours 2 and minutes 30
                // turn "{H}" into "2" and "{M}" into "30". The match is case-sensitive, and a null
                // limit becomes "null".
                instructions =
                    hotellingContent?.extendReservationInstructionsLabel.toString()
                        .replace("{H}", maxHours.toString(), false)
                        .replace("{M}", maxMinutues.toString(), false)
                // A new ExtendComponent is created on every call. The fragment is passed in as the
                // listener for the user's choice.
                extendComponent = ExtendComponent(
                    activityParent,
                    title,
                    instructions,
                    maxHours,
                    maxMinutues,
                    hoursLabel,
                    minutesLabel,
                    extendLabel,
                    this
                )
                // The dialog is shown only while the fragment has a view, and it is attached to
                // the root of that view's hierarchy.
                view?.rootView?.let { extendComponent.display(it) }
            }
        } else {
            var message = getErrorMessage(response?.message)
            PopUpMessage.showMessage(activityParent!!, message, "red")
        }
    }

}
