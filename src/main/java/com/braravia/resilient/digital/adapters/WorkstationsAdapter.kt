/*
 * Displays a scrolling list of bookable seats, one row per WorkstationHotelling3, each showing the
 * seat name and its time span. onCreateViewHolder inflates a row and sends its clicks to the
 * shared DelegateClickListener with the row's position. onBindViewHolder reads the seat from
 * listWorkstations and its selection flag from items at the same index, so both lists must line
 * up. customizeView then formats the span as 12-hour times when type is "hours" and as dates
 * otherwise, colouring the times green when they match the selected start and end.
 */
package com.braravia.resilient.digital.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.DelegateClickListener
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.WorkstationHotelling3
import com.braravia.resilient.digital.utilities.DateUtils

/**
 * Row count comes from listWorkstations alone, so items needs at least as many entries or binding
 * throws IndexOutOfBoundsException.
 */
class WorkstationsAdapter (var context:Context?, var listWorkstations: List<WorkstationHotelling3>?, var items: List<Row>, var type : String?, startTimeSelcted : String?,
                           var endTimeSelected : String?, var delegateClickListener: DelegateClickListener): RecyclerView.Adapter<WorkstationsAdapter.WorkstationsViewHolder>(){
    /**
     * Compared in customizeView against a formatted start such as "9:05 am", so it must use that
     * same format.
     */
    var startTimeSelected: String? = startTimeSelcted
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private var delegate: View.OnClickListener? = null

    class WorkstationsViewHolder(itemView: View, delegateClickListener: DelegateClickListener): RecyclerView.ViewHolder(itemView), View.OnClickListener {


        var descWorkstation : TextView = itemView.findViewById(R.id.textView_desc_workstation)
        var startEnd : TextView = itemView.findViewById(R.id.textView_start_end)
        var checkBox : CheckBox = itemView.findViewById(R.id.checkbox_seat)
        var generalContainerSeat = itemView.findViewById<LinearLayout>(R.id.generalContainerSeat)
        var listener: DelegateClickListener? = delegateClickListener

        init {
            descWorkstation = itemView.findViewById(R.id.textView_desc_workstation)
            startEnd = itemView.findViewById(R.id.textView_start_end)
            this.listener = listener
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // adapterPosition is passed as is, so it can be RecyclerView.NO_POSITION (-1) for a
            // row that is being removed.
            listener?.delegateOnClick(v!!,adapterPosition)
        }
    }

    override fun onCreateViewHolder( parent: ViewGroup, viewType: Int): WorkstationsViewHolder {

        val itemView = layoutInflater.inflate(R.layout.item_seat_template, parent, false)
        return WorkstationsViewHolder(itemView, delegateClickListener)
    }

    @SuppressLint("SetTextI18n", "ResourceAsColor")
    override fun onBindViewHolder(holder: WorkstationsViewHolder, position: Int) {

        val areaHotelling = listWorkstations!![position]

        // The checkbox is made non-clickable in both branches, so its checked state follows only
        // the selected flag in items.
        if(items[position].selected) {
            holder.generalContainerSeat.setBackgroundResource(R.drawable.round_shape_item_quest)
            holder.checkBox.isClickable = false
            holder.checkBox.isChecked = true
        }else{
            holder.generalContainerSeat.setBackgroundResource(R.color.transparent_color)
            holder.checkBox.isClickable = false
            holder.checkBox.isChecked = false
        }

        customizeView(holder, areaHotelling)

    }

    @SuppressLint("SetTextI18n")
    private fun customizeView(holder: WorkstationsViewHolder, workstationHotelling: WorkstationHotelling3) {

        holder.descWorkstation.text = workstationHotelling.seatName


        val start = workstationHotelling.start
        // Expects text like "date 14:30", split on the first space and then on colons; input
        // without a space or colon throws IndexOutOfBoundsException.
        val startDate = start?.split(" ")?.get(0)
        val hourCompleteStart = start?.split(" ")?.get(1)
        var hourStart = hourCompleteStart?.split(":")?.get(0)
        val minuteStart = hourCompleteStart?.split(":")?.get(1)

        val end = workstationHotelling.end
        val endDate = end?.split(" ")?.get(0)
        val hourCompleteEnd = end?.split(" ")?.get(1)
        var hourEnd = hourCompleteEnd?.split(":")?.get(0)
        val minuteEnd = hourCompleteEnd?.split(":")?.get(1)

        var startEnd : String

        if(type == "hours"){

            val h = hourStart?.toInt()
            val m = minuteStart?.toInt()
            val hh = hourEnd?.toInt()
            val mm = minuteEnd?.toInt()

            var amPMStart = ""
            var amPMEnd = ""

            // A non-numeric part throws NumberFormatException at toInt above, so nulls here come
            // only from a null start or end, which then print as "null".
            if (h != null && m!= null && hh != null && mm!= null) {
                // For example 14 becomes "2" pm and 12 stays "12" pm.
                if (h >= 12) {
                    amPMStart = "pm"
                    hourStart =  hourStart?.let { returnHour(it) }
                } else {
                    // Strips the leading zero, so "09" becomes "9" am and "00" becomes "0" am.
                    hourStart = if(h <= 9) {hourStart?.takeLast(1)} else {hourStart}
                    amPMStart = "am"
                }
                if (hh >= 12) {
                    amPMEnd = "pm"
                    hourEnd = hourEnd?.let { returnHour(it) }
                } else {
                    hourEnd = if(hh <= 9) {hourEnd?.takeLast(1)} else {hourEnd}
                    amPMEnd = "am"
                }

            }

            startEnd = "$hourStart:$minuteStart $amPMStart - $hourEnd:$minuteEnd $amPMEnd"
            // Green only when both formatted times equal the selected strings exactly and
            // allocatedFlag is false; a null allocatedFlag gives the normal text colour.
            if (startTimeSelected == ("$hourStart:$minuteStart $amPMStart")
                && endTimeSelected == ("$hourEnd:$minuteEnd $amPMEnd")
                && workstationHotelling.allocatedFlag == false){
                holder.startEnd.setTextColor(context?.resources?.getColor(R.color.green_pb)!!)
            }else{
                holder.startEnd.setTextColor(context?.resources?.getColor(R.color.text_color)!!)
            }

        }else{

            // Only the language code "en" picks the English date formatter; every other value uses
            // the default one.
            val startDateViewFormat = if(AppData.shared.language == "en")  {
                DateUtils.convertDateOtherFormatEN(startDate)
            }else {
                DateUtils.convertDateOtherFormat(startDate)
            }
            val endDateViewFormat = if(AppData.shared.language == "en")  {
                DateUtils.convertDateOtherFormatEN(endDate)
            }else {
                DateUtils.convertDateOtherFormat(endDate)
            }

            startEnd = "$startDateViewFormat - $endDateViewFormat"


        }

        holder.startEnd.text = startEnd
    }

    override fun getItemCount(): Int {
        // A null list shows no rows.
        return listWorkstations?.size ?: 0
    }

    /**
     * Maps 24-hour afternoon hours to 12-hour ones, such as "13" to "1"; any string outside "12"
     * to "23" returns an empty string.
     */
    private fun returnHour(hour: String): String{
        var returnHour = ""
        when(hour){
            "12" -> { returnHour = "12"}
            "13" -> { returnHour = "1"}
            "14" -> { returnHour = "2"}
            "15" -> { returnHour = "3"}
            "16" -> { returnHour = "4"}
            "17" -> { returnHour = "5"}
            "18" -> { returnHour = "6"}
            "19" -> { returnHour = "7"}
            "20" -> { returnHour = "8"}
            "21" -> { returnHour = "9"}
            "22" -> { returnHour = "10"}
            "23" -> { returnHour = "11"}
        }
        return returnHour
    }

}
