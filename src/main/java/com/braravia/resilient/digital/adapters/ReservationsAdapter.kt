/*
 * Fills a RecyclerView list of seat reservations, one card per reservation, using label strings
 * passed to the constructor and the fields of each reservation. Binding goes from onBindViewHolder
 * to customizeView, which calls setupDate to turn the raw start and end strings into display text.
 * setupDate writes that text into the shared fields fromDate and untilDate, and customizeView
 * reads them right after, so the two calls must stay in that order. The extend and release buttons
 * on every card report to the same ClickListener, along with the card's adapter position.
 */
package com.braravia.resilient.digital.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.Reservation
import com.braravia.resilient.digital.utilities.DateUtils
import com.braravia.resilient.digital.utilities.setOnSingleClickListener

/**
 * Every label string passed here is the same for all rows; only the reservation fields change from
 * card to card.
 */
class ReservationsAdapter(
    context: Context?, listReservations: List<Reservation>?,
    seatText: String,
    startText: String,
    endText: String,
    locationText: String,
    areaText: String,
    extendButtonText: String,
    releaseSeatText: String,
    var lunchTimeLabel: String,
    var timeZoneLabel: String,
    var clickListener: ClickListener
) : RecyclerView.Adapter<ReservationsAdapter.ReservationsViewHolder>() {

    var context: Context? = context
    var reservations: List<Reservation>? = listReservations
    var seatLabel: String = seatText
    var startLabel: String = startText
    var endLabel: String = endText
    var locationLabel: String = locationText
    var areaLabel: String = areaText
    var extendButtonLabel: String = extendButtonText
    var releaseSeatLabel: String = releaseSeatText

    /**
     * Built once in init from the given context and reused for every onCreateViewHolder call.
     */
    private val layoutInflater: LayoutInflater
    /**
     * Scratch output of setupDate, overwritten on each bind; it holds a value only for the row
     * currently being bound.
     */
    private var fromDate: String = ""
    private var untilDate: String = ""


    /**
     * The button handlers call through this field, which starts as the same object as
     * clickListener.
     */
    private var listener: ClickListener? = clickListener

    init {
        layoutInflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReservationsViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = layoutInflater.inflate(R.layout.fmnt_seat, parent, false)
        return ReservationsViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(holder: ReservationsViewHolder, position: Int) {
        // The `!!` holds because getItemCount returns 0 when reservations is null, so no position
        // is ever bound then.
        val reservation = reservations!![position]
        customizeView(holder, reservation, position)
    }

    override fun getItemCount(): Int {
        return if (reservations == null) {
            0
        } else {
            reservations!!.size
        }
    }

    private fun customizeView(
        holder: ReservationsViewHolder,
        reservation: Reservation,
        position: Int
    ) {

        holder.textViewSeatLabel.text = seatLabel
        holder.textViewIdAssignedSeat.text = reservation.seat?.seatName
        holder.textViewStartLabel.text = startLabel
        holder.textViewEndLabel.text = endLabel

        // Both bounds are needed to format; otherwise the fields are cleared so a recycled card
        // doesn't keep the previous row's dates.
        if (reservation.seat?.start != null && reservation.seat?.end != null) {
            setupDate(reservation.seat?.start, reservation.seat?.end)
        } else {
            fromDate = ""
            untilDate = ""
        }
        holder.textViewStart.text = fromDate
        holder.textViewEnd.text = untilDate
        // Visibility is set on both branches because holders are recycled; a card hidden for a row
        // without lunch time must be shown again for one that has it.
        if (!reservation.lunchTime.isNullOrEmpty()) {
            holder.textViewLunchTimeLabel.visibility = View.VISIBLE
            holder.textViewLunchTimeLabel.text = lunchTimeLabel
            holder.textViewlunchTime.visibility = View.VISIBLE
            holder.textViewlunchTime.text = reservation.lunchTime
        } else {
            holder.textViewLunchTimeLabel.visibility = View.GONE
            holder.textViewlunchTime.visibility = View.GONE
        }

        holder.textViewLocationLabel.text = locationLabel
        holder.textViewLocation.text = reservation.descHeadquarter
        holder.textviewTimeZoneLabel.text = timeZoneLabel
        // Time zone and UTC offset are joined with no separator between them.
        holder.textViewTimeZone.text = "${reservation.timezone}${reservation.utcOffset}"
        holder.textViewAreaLabel.text = areaLabel
        holder.textViewAreaDescription.text = reservation.descArea
        holder.buttonExtendReservation.text = extendButtonLabel
        holder.buttonReleaseSeat.text = releaseSeatLabel

        // Both buttons pass their own view and the position captured at bind time, so the listener
        // tells the actions apart by the view it receives.
        holder.buttonExtendReservation.setOnSingleClickListener {
            listener?.let { l -> l.onClick(it, position) }
        }

        holder.buttonReleaseSeat.setOnSingleClickListener {
            listener?.let { l -> l.onClick(it, position) }
        }

        //Here we control the visibility depending on condition
        if (reservation.completeDay == true) {
            holder.buttonExtendReservation.visibility = View.GONE
        } else {
            // Only completeDay == true hides the extend button; false or null shows it.
            holder.buttonExtendReservation.visibility = View.VISIBLE
        }
    }

    /**
     * Looks up the card's child views once so binding doesn't search the view tree each time. It
     * registers itself as the click listener of the whole card, and its onClick body is empty, so
     * a tap on the card does nothing; only the two buttons act.
     */
    class ReservationsViewHolder(itemView: View, listener: ClickListener) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        override fun onClick(v: View?) {
        }

        lateinit var textViewSeatLabel: TextView
        lateinit var textViewIdAssignedSeat: TextView
        lateinit var textViewStartLabel: TextView
        lateinit var textViewStart: TextView
        lateinit var textViewEndLabel: TextView
        lateinit var textViewEnd: TextView
        lateinit var textViewLunchTimeLabel: TextView
        lateinit var textViewlunchTime: TextView
        lateinit var textViewLocationLabel: TextView
        lateinit var textViewLocation: TextView
        lateinit var textviewTimeZoneLabel: TextView
        lateinit var textViewTimeZone: TextView
        lateinit var textViewAreaLabel: TextView
        lateinit var textViewAreaDescription: TextView
        lateinit var buttonExtendReservation: Button
        lateinit var buttonReleaseSeat: Button
        var listen: ClickListener? = null

        init {
            textViewSeatLabel = itemView.findViewById(R.id.textView_seat_label)
            textViewIdAssignedSeat = itemView.findViewById(R.id.textView_id_assigned_seat)
            textViewStartLabel = itemView.findViewById(R.id.textView_start_label)
            textViewStart = itemView.findViewById(R.id.textView_start)
            textViewEndLabel = itemView.findViewById(R.id.textView_end_label)
            textViewEnd = itemView.findViewById(R.id.textView_end)
            textViewLunchTimeLabel = itemView.findViewById(R.id.textView_lunchtime_label)
            textViewlunchTime = itemView.findViewById(R.id.textview_lunchtime)
            textViewLocationLabel = itemView.findViewById(R.id.textView_location_label)
            textViewLocation = itemView.findViewById(R.id.textView_location)
            textviewTimeZoneLabel = itemView.findViewById(R.id.textView_timezone_label_card)
            textViewTimeZone = itemView.findViewById(R.id.textView_timezone_card)
            textViewAreaLabel = itemView.findViewById(R.id.textView_area_label)
            textViewAreaDescription = itemView.findViewById(R.id.textView_area_description)
            buttonExtendReservation =
                itemView.findViewById(R.id.button_extend_reservation)
            buttonReleaseSeat = itemView.findViewById(R.id.btn_release_seat)

            textViewSeatLabel =
                itemView.findViewById(R.id.textView_seat_label)
            textViewIdAssignedSeat =
                itemView.findViewById(R.id.textView_id_assigned_seat)
            textViewStartLabel =
                itemView.findViewById(R.id.textView_start_label)
            textViewStart =
                itemView.findViewById(R.id.textView_start)
            textViewEndLabel =
                itemView.findViewById(R.id.textView_end_label)
            textViewEnd =
                itemView.findViewById(R.id.textView_end)
            textViewLunchTimeLabel =
                itemView.findViewById(R.id.textView_lunchtime_label)
            textViewlunchTime =
                itemView.findViewById(R.id.textview_lunchtime)
            textViewLocationLabel =
                itemView.findViewById(R.id.textView_location_label)
            textViewLocation =
                itemView.findViewById(R.id.textView_location)
            textviewTimeZoneLabel =
                itemView.findViewById(R.id.textView_timezone_label_card)
            textViewTimeZone =
                itemView.findViewById(R.id.textView_timezone_card)
            textViewAreaLabel =
                itemView.findViewById(R.id.textView_area_label)
            textViewAreaDescription =
                itemView.findViewById(R.id.textView_area_description)
            buttonExtendReservation =
                itemView.findViewById(R.id.button_extend_reservation)
            buttonReleaseSeat =
                itemView.findViewById(R.id.btn_release_seat)
            listen = listener
            itemView.setOnClickListener(this)

        }


    }


    private fun setupDate(
        startD: String?,
        endD: String?
    ) {
        // Expects "<date> <hour>:<minute>..." with a single space. Input with no space or no colon
        // throws IndexOutOfBoundsException on get(1), and a non-numeric hour throws
        // NumberFormatException.
        val startDate = startD?.split(" ")?.get(0)
        val hourCompleteStart = startD?.split(" ")?.get(1)
        val hourStart = hourCompleteStart?.split(":")?.get(0)
        val minuteStart = hourCompleteStart?.split(":")?.get(1)

        val endDate = endD?.split(" ")?.get(0)
        val hourCompleteEnd = endD?.split(" ")?.get(1)
        val hourEnd = hourCompleteEnd?.split(":")?.get(0)
        val minuteEnd = hourCompleteEnd?.split(":")?.get(1)
        // minutes must be numeric; the parsed values themselves are not used
        minuteStart?.toInt()!!
        minuteEnd?.toInt()!!
        var amPMStart: String
        var amPMEnd: String
        // The raw hour is kept as the default, so "10" and "11" stay unchanged in the morning
        // branch.
        var hh = "$hourStart"
        var hhEnd = "$hourEnd"

        // Example: hour "14" is at least 12, so it gets "pm" and returnHour gives "2"; the result
        // is "2:05 pm" for minute "05".
        if (hourStart?.toInt()!! >= 12) {
            amPMStart = "pm"
            hh = returnHour(hourStart)
        } else {
            amPMStart = "am"
            // Drops a leading zero: "09" becomes "9". "00" becomes "0", so midnight reads "0:45
            // am" rather than "12:45 am".
            if (hourStart.toInt() <= 9) {
                hh = hourStart.takeLast(1)
            }
        }
        // Same conversion as the start hour, applied to the end hour.
        if (hourEnd?.toInt()!! >= 12) {
            amPMEnd = "pm"
            hhEnd = returnHour(hourEnd)
        } else {
            amPMEnd = "am"
            if (hourEnd.toInt() <= 9) {
                hhEnd = hourEnd.takeLast(1)
            }
        }

        // The minutes keep their original two-character form, so "07" stays "07".
        val fromTime = "$hh:${minuteStart} $amPMStart"
        val untilTime = "$hhEnd:${minuteEnd} $amPMEnd"

        var startDateViewFormat: String
        var endDateViewFormat: String

        // Only a language value of exactly "en" picks the English converter; any other value,
        // including null, uses the other one.
        if (AppData.shared.language == "en") {
            startDateViewFormat = DateUtils.convertDateOtherFormatEN(startDate)
            endDateViewFormat = DateUtils.convertDateOtherFormatEN(endDate)
        } else {
            startDateViewFormat = DateUtils.convertDateOtherFormat(startDate)
            endDateViewFormat = DateUtils.convertDateOtherFormat(endDate)
        }
        startDateViewFormat.replace("-", "/")
        endDateViewFormat.replace("-", "/")
        // The converted date and the 12-hour time are joined with one space, for example "<date>
        // 9:30 am".
        val viewFromDate = "$startDateViewFormat $fromTime"
        val viewUntilDate = "$endDateViewFormat $untilTime"
        fromDate = viewFromDate
        untilDate = viewUntilDate
    }

    /**
     * Maps "12" through "23" to 12-hour form ("12" stays "12", "13" becomes "1"). Any other string
     * returns empty, so an hour such as "24", or "012" (which still parses to 12), shows an empty
     * hour.
     */
    private fun returnHour(hour: String?): String {
        var result = ""
        when (hour) {
            "12" -> result = "12"
            "13" -> result = "1"
            "14" -> result = "2"
            "15" -> result = "3"
            "16" -> result = "4"
            "17" -> result = "5"
            "18" -> result = "6"
            "19" -> result = "7"
            "20" -> result = "8"
            "21" -> result = "9"
            "22" -> result = "10"
            "23" -> result = "11"
        }
        return result
    }


}
