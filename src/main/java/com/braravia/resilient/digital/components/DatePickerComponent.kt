/*
 * Shows a date-picker dialog whose starting day, selectable range and accept rules all depend on a
 * type string. show() inflates the layout and seeds a Calendar from the type and the optional
 * date. It then derives min and max bounds for the DatePicker, shows the dialog and replaces both
 * button listeners. The chosen day reaches the DialogCallback as a "yyyy-MM-dd" string through
 * onAccept or onAcceptReturned. The fields must be set, normally through a secondary constructor,
 * before show() runs, since show() and the helpers read them.
 */
package com.braravia.resilient.digital.components

import android.app.Activity
import android.widget.DatePicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The no-argument primary constructor leaves every field null; the secondary constructors fill
 * them.
 */
class DatePickerComponent() : DialogFragment() {

    /**
     * Set by show(); the button listeners read it to dismiss the dialog.
     */
    var datePicker: AlertDialog? = null
    /**
     * Picks the branch in each of the three type chains in show(); unlisted values fall into the
     * else paths.
     */
    var type : String? = null
    /**
     * Reference day. It replaces the starting day for birthDate, yearDate and expressVisit, and is
     * the base for the dose bounds. It is read without a null check for hotelling3.0,
     * createexternalvisitsend and filterexternalvisitend, so it must be set for those.
     */
    var date : Date? = null
    /**
     * Length in days of the allowed window for hotelling and hotelling3.0, or the gap in days for
     * saveseconddose and saveboostervaccine.
     */
    var maxPostDays: Int? = null
    /**
     * Read only by the hotelling3.0 branch.
     */
    var availablePeriod: Int? = null

    constructor(
        type: String?,
        date: Date? = null,
        maxPostDays: Int? = null
    ) : this() {
        this.type = type
        this.date = date
        this.maxPostDays = maxPostDays
    }

    /**
     * availablePeriod has no default, so a call with only the first three arguments resolves to
     * the other constructor and leaves it null.
     */
    constructor(
        type: String?, 
        date: Date? = null, 
        maxPostDays: Int? = null,
        availablePeriod: Int?
    ) : this() {
        this.type = type
        this.date = date
        this.maxPostDays = maxPostDays
        this.availablePeriod = availablePeriod
    }

    fun show(context: Activity,callback: DialogCallback) {
        val builderDatePicker = AlertDialog.Builder(context)
        val inflater = context.layoutInflater
        val dialogLayout = inflater.inflate(R.layout.date_picker_dialog, null)
        builderDatePicker.setView(dialogLayout)
        val datepickerCustom: DatePicker = dialogLayout.findViewById(R.id.datePickerBirth)

        // The empty handlers only make the dialog create both buttons; their behaviour is replaced
        // after show().
        builderDatePicker.setPositiveButton(AppData.shared.commonContent?.acceptButtonLabel){dialog,button->
        }
            .setNegativeButton(AppData.shared.commonContent?.cancelCommonLabel){dialog,button->}

        var minDate : Long
        var maxDate : Long
        // Starts at the current moment and becomes the starting day; later branches push it
        // forward to derive the max bound.
        val now2018 = Calendar.getInstance()
        // Holds today, or today minus 18 years when birthDate or yearDate comes with a date.
        // hotelling3.0 measures its day gaps from it.
        val nowInstance = Calendar.getInstance()
        when (type) {
            "birthDate" ->{
                // Default start is one day before today's date 18 years ago: if today is day 15,
                // the start is day 14 of the same month 18 years back.
                now2018.add(Calendar.YEAR, -18)
                now2018.add(Calendar.DAY_OF_MONTH, -1)
                // With a date given, the picker opens on it instead, and nowInstance becomes the
                // max bound applied further down.
                if (date != null){
                    now2018.time = date
                    nowInstance.add(Calendar.YEAR,-18)
                }
            }
            "yearDate" ->{
                now2018.add(Calendar.YEAR, -18)
                if (date != null){
                    now2018.time = date
                    nowInstance.add(Calendar.YEAR,-18)
                }
            }
            "expressVisit" ->{
                if (date != null){
                    now2018.time = date
                    now2018.add(Calendar.YEAR, 0)
                    now2018.add(Calendar.DAY_OF_MONTH, 0)
                }else{
                    now2018.add(Calendar.YEAR, 0)
                    now2018.add(Calendar.DAY_OF_MONTH, 0)
                }
            }
            "hotelling" ->{
                now2018.add(Calendar.YEAR, 0)
                now2018.add(Calendar.DAY_OF_MONTH, 0)
            }
            "hotelling3.0" ->{
                now2018.time = date
                now2018.add(Calendar.YEAR, 0)
                now2018.add(Calendar.DAY_OF_MONTH, 0)
            }
            "createexternalvisitsstart" ->{
                now2018.add(Calendar.YEAR, 0)
                now2018.add(Calendar.DAY_OF_MONTH, 0)
            }
            "createexternalvisitsend" ->{
                now2018.time = date
                now2018.add(Calendar.YEAR, 0)
                now2018.add(Calendar.DAY_OF_MONTH, 0)
            }
            "filterexternalvisitstart" ->{
                now2018.add(Calendar.YEAR, 0)
                now2018.add(Calendar.DAY_OF_MONTH, 0)
            }
            "filterexternalvisitend" ->{
                now2018.time = date
                now2018.add(Calendar.YEAR, 0)
                now2018.add(Calendar.DAY_OF_MONTH, 0)
            }
            "saveownvaccine" ->{
                now2018.add(Calendar.YEAR, 0)
                now2018.add(Calendar.DAY_OF_MONTH, 0)
            }
            "saveseconddose" ->{
                now2018.add(Calendar.YEAR, 0)
                now2018.add(Calendar.DAY_OF_MONTH, 0)
            }
            "saveboostervaccine" ->{
                now2018.add(Calendar.YEAR, 0)
                now2018.add(Calendar.DAY_OF_MONTH, 0)
            }
            else ->{
                now2018.add(Calendar.YEAR, 0)
                now2018.add(Calendar.DAY_OF_MONTH, 0)
            }
        }
        datePicker = builderDatePicker.create()

        // Moves the picker to the starting day with no change listener.
        datepickerCustom.init(now2018[Calendar.YEAR],now2018[Calendar.MONTH],now2018[Calendar.DAY_OF_MONTH],null)
        // Both bounds begin at the starting instant; branches that need a later max add days to
        // now2018 and read it again.
        minDate = now2018.timeInMillis
        maxDate = now2018.timeInMillis
        // Allows maxPostDays days counting the start: maxPostDays 5 gives the start plus 4 days.
        if (type == "hotelling") {
            datepickerCustom.minDate = minDate
            val days = if (maxPostDays == null) null else maxPostDays?.minus(1)
            now2018.add(Calendar.YEAR, 0)
            now2018.add(Calendar.DAY_OF_MONTH, days!!)
            datepickerCustom.maxDate = now2018.timeInMillis
        } else if (type == "expressVisit") {
            datepickerCustom.minDate = minDate
            now2018.add(Calendar.YEAR, 0)
            now2018.add(Calendar.DAY_OF_MONTH, 30)
            maxDate = now2018.timeInMillis
            datepickerCustom.maxDate = maxDate
        } else if (type == "createexternalvisitsstart") {
            datepickerCustom.minDate = minDate
            now2018.add(Calendar.YEAR, 0)
        } else if (type == "createexternalvisitsend") {
            // Allows the starting day plus up to 4 more.
            datepickerCustom.minDate = minDate
            now2018.add(Calendar.YEAR, 0)
            now2018.add(Calendar.DAY_OF_MONTH, 4)
            maxDate = now2018.timeInMillis
            datepickerCustom.maxDate = maxDate
        } else if (type == "filterexternalvisitstart") {
            now2018.add(Calendar.YEAR, 0)
        } else if (type == "filterexternalvisitend") {
            now2018.add(Calendar.YEAR, 0)
            datepickerCustom.minDate = minDate
        } else if (type == "hotelling3.0" && maxPostDays != null) {
            if (getDifferenceDays(nowInstance.time,date!!) < availablePeriod!!){
                val dayResult = maxPostDays!! + getDifferenceDays(nowInstance.time,date!!)
                if(dayResult < availablePeriod!!) {
                    datepickerCustom.minDate = minDate
                    val days = if (maxPostDays == null) null else maxPostDays?.minus(1)
                    now2018.add(Calendar.YEAR, 0)
                    now2018.add(Calendar.DAY_OF_MONTH, days!!)
                    datepickerCustom.maxDate = now2018.timeInMillis
                }else{
                    val daysDifference = availablePeriod!! - getDifferenceDays(nowInstance.time,date!!)
                    datepickerCustom.minDate = minDate
                    now2018.add(Calendar.YEAR, 0)
                    now2018.add(Calendar.DAY_OF_MONTH, daysDifference.toInt())
                    datepickerCustom.maxDate = now2018.timeInMillis
                }
            }else{
                datepickerCustom.minDate = minDate
                now2018.add(Calendar.YEAR, 0)
                now2018.add(Calendar.DAY_OF_MONTH, 0)
                datepickerCustom.maxDate = now2018.timeInMillis
            }
        } else if (type == "saveownvaccine") {
            datepickerCustom.maxDate = maxDate
        } else {
            // With a date, the max is today minus 18 years. Without one, the max is the starting
            // day: today minus 18 years and one day for birthDate, or minus 18 years for yearDate.
            if (type == "birthDate" || type == "yearDate") {
                if (date != null) {
                    datepickerCustom.maxDate = nowInstance.timeInMillis
                } else {
                    datepickerCustom.maxDate = maxDate
                }
            }else{
                if (type == "saveseconddose") {
                    // Earliest dose is maxPostDays whole 24-hour blocks after date, but never later
                    // than today; 86400000 ms is one day, so maxPostDays 21 gives 1814400000 ms.
                    // Both date and maxPostDays must be set.
                    datepickerCustom.minDate = minOf(date!!.time + (86400000L * maxPostDays!!), now2018.timeInMillis)
                    now2018.add(Calendar.YEAR, 0)
                    now2018.add(Calendar.DAY_OF_MONTH, 0)
                    datepickerCustom.maxDate = now2018.timeInMillis

                } else if (type == "saveboostervaccine") {
                    // Same bound as the second dose, with maxPostDays as the gap after date; both
                    // must be set.
                    datepickerCustom.minDate = minOf(date!!.time + (86400000L * maxPostDays!!), now2018.timeInMillis)
                    now2018.add(Calendar.YEAR, 0)
                    now2018.add(Calendar.DAY_OF_MONTH, 0)
                    datepickerCustom.maxDate = now2018.timeInMillis

                }else{
                    // Any other type, including unlisted ones, cannot go past its starting day.
                    datepickerCustom.maxDate = maxDate
                }
            }
        }

        // getButton is called only after show(), once the buttons exist. Setting the listeners
        // there replaces the default click handling that dismisses on any tap, so a failing check
        // below leaves the dialog open.
        this.datePicker!!.show()
        this.datePicker!!.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
            datePicker!!.dismiss()
        }
        this.datePicker!!.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            when (type) {
                "birthDate" ->{
                    // Accepted only when the chosen day is not after the current moment. Otherwise
                    // the tap is ignored and the dialog stays open.
                    if (!getValueDate(datepickerCustom).after(Date())){
                        datePicker!!.dismiss()
                        if (type == "returned"){
                            callback.onAcceptReturned(getValue(datepickerCustom))
                        }else{
                            callback.onAccept(getValue(datepickerCustom))
                        }
                    }
                }
                "yearDate" ->{
                    datePicker!!.dismiss()
                    callback.onAcceptReturned(getValue(datepickerCustom))
                }
                "expressVisit" ->{
                    // getDaysAfter(30) is 30 days before now, so without a date, any day later
                    // than that instant passes.
                    if (date != null) {
                        datePicker!!.dismiss()
                        callback.onAccept(getValue(datepickerCustom))
                    }
                    else if (getValueDate(datepickerCustom).after(getDaysAfter(30))){
                        datePicker!!.dismiss()
                        callback.onAccept(getValue(datepickerCustom))
                    }
                }
                "hotelling" ->{
                    if (getValueDate(datepickerCustom).after(getDaysAfter(30))){
                        datePicker!!.dismiss()
                        callback.onAccept(getValue(datepickerCustom))
                    }
                }
                "hotelling3.0" ->{
                    // Passes for days after date minus (maxPostDays minus 1) days, or after date
                    // plus 30 days when maxPostDays is null.
                    if (getValueDate(datepickerCustom).after(getDaysAfterInHotelling3())){
                        datePicker!!.dismiss()
                        callback.onAccept(getValue(datepickerCustom))
                    }
                }
                "createexternalvisitsstart" ->{
                    datePicker!!.dismiss()
                    callback.onAccept(getValue(datepickerCustom))
                }
                "createexternalvisitsend" ->{
                    datePicker!!.dismiss()
                    callback.onAccept(getValue(datepickerCustom))
                }
                "filterexternalvisitstart" ->{
                    datePicker!!.dismiss()
                    callback.onAccept(getValue(datepickerCustom))
                }
                "filterexternalvisitend" ->{
                    datePicker!!.dismiss()
                    callback.onAccept(getValue(datepickerCustom))
                }
                "saveownvaccine" ->{
                    datePicker!!.dismiss()
                    callback.onAccept(getValue(datepickerCustom))
                }
                "saveseconddose" ->{
                    datePicker!!.dismiss()
                    callback.onAccept(getValue(datepickerCustom))
                }
                "saveboostervaccine" ->{
                    datePicker!!.dismiss()
                    callback.onAccept(getValue(datepickerCustom))
                }
                else->{
                    if (!getValueDate(datepickerCustom).after(Date())){
                        datePicker!!.dismiss()
                        if (type == "returned"){
                            callback.onAcceptReturned(getValue(datepickerCustom))
                        }else{
                            callback.onAccept(getValue(datepickerCustom))
                        }
                    }
                }
            }
        }
    }

    /**
     * Calendar.set(year, month, day) keeps the current time of day. Choosing today therefore gives
     * an instant just before the Date() built after it in the accept checks, so today passes the
     * not-after test.
     */
    fun getValueDate(picker: DatePicker?): Date {
        val day = picker!!.dayOfMonth
        val month = picker.month
        val year =  picker.year
        val calendar = Calendar.getInstance()
        calendar.set(year, month, day)
        return calendar.time
    }

    /**
     * Builds the chosen day like getValueDate and formats it. The picker's zero-based month
     * matches Calendar's, so month 0 comes out as "01".
     */
    fun getValue(picker: DatePicker?): String {
        val day = picker!!.dayOfMonth
        val month = picker.month
        val year =  picker.year
        val calendar = Calendar.getInstance()
        calendar.set(year, month, day)
        return toSimpleString(calendar.time)
    }

    fun toSimpleString(date: Date):String {
        // Locale.US fixes the digits and layout of the string whatever the device locale is.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return format.format(date)
    }

    /**
     * Despite the parameter name, the result is daysAfter days before the current moment.
     */
    fun getDaysAfter(daysAfter : Int):Date {
        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_YEAR, -daysAfter)
        return cal.time
    }

    /**
     * Starts from date, which must be non-null, and moves back maxPostDays minus 1 days. With
     * maxPostDays null it moves forward 30 days instead.
     */
    fun getDaysAfterInHotelling3():Date {
        val cal = Calendar.getInstance()
        cal.time = date
        val days = if (maxPostDays == null) null else maxPostDays?.minus(1)
        if (maxPostDays!=null) {
            cal.add(Calendar.DAY_OF_YEAR, -days!!)
        }else{
            cal.add(Calendar.DAY_OF_YEAR, 30)
        }
        return cal.time
    }

    /**
     * Milliseconds are divided into whole days, truncating toward zero, then 2 is added. d2 36
     * hours after d1 gives 1 + 2 = 3, and 36 hours before gives -1 + 2 = 1.
     */
    private fun getDifferenceDays(d1: Date, d2: Date): Long {
        var diff = d2.time - d1.time
        var diffDays = (diff / (24 * 60 * 60 * 1000))+2
        return diffDays
   }
}
