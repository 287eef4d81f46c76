/*
 * Shows a list of check-in records in a RecyclerView. onCreateViewHolder inflates item_checked_in
 * and builds a holder wired to the shared clickListener. onBindViewHolder copies one record's
 * name, check-in and check-out values into that holder through customizeView, then alternates the
 * row backgrounds. A tap on a row passes from the row view through its holder to clickListener,
 * along with the row's adapter position.
 */
package com.braravia.resilient.digital.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.models.PeopleRegistration

class PeopleAdapter(var context: Context?, listPeopleRegistration: List<PeopleRegistration>?, var clickListener: ClickListener) : RecyclerView.Adapter<PeopleAdapter.PeopleRegistrationViewHolder>() {
    /**
     * Public and replaceable; getItemCount and onBindViewHolder both read it when they are called,
     * and a null list is shown as an empty list.
     */
    var listPeople: List<PeopleRegistration>? = listPeopleRegistration
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private var listener: View.OnClickListener? = null


    /**
     * Sets itself as the row view's click handler in init, so every row reports taps without any
     * extra wiring in onBindViewHolder.
     */
    class PeopleRegistrationViewHolder(itemView: View, listener: ClickListener) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var  nameCheckedIn: TextView = itemView.findViewById(R.id.textView_name_checked_in)
        var  hourCheckedIn: TextView = itemView.findViewById(R.id.textView_hour_checked_in)
        var  hourCheckedOut: TextView = itemView.findViewById(R.id.textView_hour_checked_out)
        var listener: ClickListener?

        override fun onClick(v: View?) {
            listener?.onClick(v!!, adapterPosition)
        }

        init {
            nameCheckedIn = itemView.findViewById(R.id.textView_name_checked_in)
            hourCheckedIn = itemView.findViewById(R.id.textView_hour_checked_in)
            hourCheckedOut = itemView.findViewById(R.id.textView_hour_checked_out)
            this.listener = listener
            itemView.setOnClickListener(this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PeopleRegistrationViewHolder {
        val view: View = layoutInflater.inflate(R.layout.item_checked_in, parent, false)
        return PeopleRegistrationViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(holder: PeopleRegistrationViewHolder, position: Int) {
        val peopleRegistration = listPeople!![position]

        customizeView(holder,peopleRegistration)

        // Odd adapter positions get the gray background and even ones get the white one, so
        // positions 0, 1 and 2 are white, gray and white. The background is set on every bind
        // because a recycled view may still carry the other one.
        if(holder.adapterPosition % 2 != 0) holder.itemView.setBackgroundResource(R.drawable.background_gray)
        else holder.itemView.setBackgroundResource(R.drawable.background_white_scanner)
    }

    fun customizeView(holder: PeopleRegistrationViewHolder, peopleRegistration: PeopleRegistration){
        holder.nameCheckedIn.text =peopleRegistration.fullName
        holder.hourCheckedIn.text=peopleRegistration.checkInDate
        holder.hourCheckedOut.text=peopleRegistration.checkOutDate
    }

    override fun getItemCount(): Int {
        return if (listPeople ==null) 0 else listPeople!!.size
    }
}
