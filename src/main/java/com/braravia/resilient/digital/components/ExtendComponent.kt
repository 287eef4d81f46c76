/*
 * A full-screen popup that lets the user pick an hours value and a minutes value from two
 * spinners, then passes the chosen "HH:MM" text to a listener when the extend button is pressed.
 * The init block inflates the layout, sets the label texts, builds the zero-padded option arrays
 * and makes this object the selection listener for both spinners. onItemSelected keeps the picked
 * entries in hour and minute, and the extend click joins them into requestTimeExtend. Callers use
 * setupButton to style the button and display to show the popup centered over a view.
 */
package com.braravia.resilient.digital.components

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.PopupWindow
import android.widget.Spinner
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.utilities.setOnSingleClickListener

class ExtendComponent(
    val context: Context,
    val title: String,
    val instructions: String,
    val maxHours: Int?,
    val maxMinutes: Int?,
    val hoursLabel: String,
    val minutesLabel: String,
    val extendLabel: String,
    val listener: ExtendListener?
) :
    PopupWindow(context), OnItemSelectedListener {


    lateinit var activity: Activity
    lateinit var activityParent: ActivityCompat



    var hour = "00"
    var minute = "00"
    /**
     * Worked out only once, from the initial values, giving "00:00"; it is rebuilt only inside the
     * extend click handler.
     */
    var requestTimeExtend = hour + ":" + minute
    private var hours = arrayOf<String>()
    private var minutes = arrayOf<String>()


    private var spinnerHours: Spinner? = null
    private var spinnerMinutes: Spinner? = null




    init {
        // Set popup window properties
        height = WindowManager.LayoutParams.MATCH_PARENT
        width = WindowManager.LayoutParams.MATCH_PARENT
        contentView = LayoutInflater.from(context).inflate(R.layout.component_extend, null)
        isFocusable = true



        // Set title
        contentView.findViewById<TextView>(R.id.textview_title).text = title
        // Set instructions title
        contentView.findViewById<TextView>(R.id.textView_extend_instructions).text = instructions
        // Set hours title
        contentView.findViewById<TextView>(R.id.textView_hours).text = hoursLabel
        // Set minute title
        contentView.findViewById<TextView>(R.id.textView_minutes).text = minutesLabel
        // Set extend button title
        contentView.findViewById<Button>(R.id.button_extend).text = extendLabel

        //Create  max hours
        val timesH = ArrayList<String>()

        // Hour options run from 0 to maxHours inclusive, so maxHours 3 gives "00","01","02","03".
        // Without maxHours the range is 0..24, which is 25 entries. A one-digit number gets a
        // leading zero, so 7 becomes "07" and 12 stays "12".
        if (maxHours != null) {
            for (time in 0..maxHours) {
                val timeHours = if (time.toString().length == 1) {
                    "0$time"
                } else {
                    time.toString()
                }
                timesH.add(timeHours)
            }
        } else {
            for (time in 0..24) {
                val timeHours = if (time.toString().length == 1) {
                    "0$time"
                } else {
                    time.toString()
                }
                timesH.add(timeHours)
            }
        }
        hours = timesH.toTypedArray()

        //Create  max minutes
        val timesM = ArrayList<String>()
        // The minutes list is built only when maxMinutes is non-null; otherwise it stays empty and
        // minute keeps "00". The list is capped at maxMinutes only when maxHours is exactly 0, so
        // maxHours 0 with maxMinutes 30 gives "00".."30". In every other case it is 0..60, which
        // is 61 entries.
        if (maxMinutes != null) {
            if (maxHours == null || maxHours != 0) {
                for (time in 0..60) {
                    val timeHours = if (time.toString().length == 1) {
                        "0$time"
                    } else {
                        time.toString()
                    }
                    timesM.add(timeHours)
                }
            } else {
                for (time in 0..maxMinutes) {
                    val timeHours = if (time.toString().length == 1) {
                        "0$time"
                    } else {
                        time.toString()
                    }
                    timesM.add(timeHours)
                }
            }
        }
        minutes = timesM.toTypedArray()


        // Spinner hours
        spinnerHours = contentView?.findViewById(R.id.spinner_hours)
        // Both spinners share this listener, so onItemSelected tells them apart by the parent view
        // id.
        spinnerHours?.onItemSelectedListener = this
        val adapterHours = ArrayAdapter(context ,android.R.layout.simple_spinner_item, hours)
        spinnerHours?.adapter = adapterHours
        // Index 0 is "00", which matches the starting value of hour. The same holds for minute
        // below.
        spinnerHours?.setSelection(0)

        // Spinner minutes
        spinnerMinutes = contentView?.findViewById(R.id.spinner_minutes)
        spinnerMinutes?.onItemSelectedListener = this
        val adapterMinutes = ArrayAdapter(context ,android.R.layout.simple_spinner_item, minutes)
        spinnerMinutes?.adapter = adapterMinutes
        spinnerMinutes?.setSelection(0)

        // Tapping the title also closes the popup, in the same way as the close button.
        contentView.findViewById<TextView>(R.id.textview_title).setOnSingleClickListener { dismiss() }

        // Set close button listener
        val closeButton = contentView.findViewById<ImageButton>(R.id.button_close)
        closeButton.setOnSingleClickListener { dismiss() }

        // Set extend button listener
        contentView.findViewById<Button>(R.id.button_extend).setOnClickListener {
            // The string is built from whatever the spinners last reported, so hour 2 and minute
            // 15 give "02:15".
            dismiss()
            requestTimeExtend = "$hour:$minute"
            listener?.onAddButtonPressed(requestTimeExtend)
        }

        setBackgroundDrawable(null)
    }

    /**
     * Returns this so a caller can chain it, for example setupButton(true).display(view). Because
     * it sets isClickable after init, its value replaces the clickable state that
     * setOnClickListener turned on.
     */
    fun setupButton(shouldEnableAddButton: Boolean): ExtendComponent {

        contentView.findViewById<Button>(R.id.button_extend).setBackgroundResource(getEnable(shouldEnableAddButton))
        contentView.findViewById<Button>(R.id.button_extend).isClickable = shouldEnableAddButton

        return this
    }

    /**
     * Maps a flag to View.VISIBLE or View.GONE.
     */
    fun getVisibility(shouldBeDisplayed: Boolean): Int{
        return if (shouldBeDisplayed) View.VISIBLE else View.GONE
    }
    fun getEnable(shouldEnableAddButton: Boolean): Int {
        return if (shouldEnableAddButton) R.drawable.btn_burple else R.drawable.btn_burple_disabled
    }
    fun display(view: View) {
        showAtLocation(view, Gravity.CENTER, 0, 0)
    }
    /**
     * The position is used as an index into the array that fed that spinner's adapter, so the two
     * must stay in the same order.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        if(position >= 0) {
            if(parent?.id == R.id.spinner_hours) {
                hour = hours[position]
            }
            if(parent?.id == R.id.spinner_minutes) {
                minute = minutes[position]
            }
        }

    }

    /**
     * Leaves hour and minute at their last values.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * Receives the joined "HH:MM" text after the popup has been dismissed.
     */
    interface ExtendListener {
        fun onAddButtonPressed(requestTimeExtend: String)
    }
}
