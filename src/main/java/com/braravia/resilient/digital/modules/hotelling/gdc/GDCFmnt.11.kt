package com.braravia.resilient.digital.modules.hotelling.gdc

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.components.AreasComponent
import com.braravia.resilient.digital.components.ExtendComponent
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DelegateClickListener
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.HeadquarterAvailable

class GDCFmnt : Fragment(), GDCContract.View, ClickListener, CognitoCallback, AdapterView.OnItemSelectedListener,
    DialogCallback, AreasComponent.MessageButtonsListener, DelegateClickListener, ExtendComponent.ExtendListener {

    private lateinit var activityParent: AppCompatActivity
    private var times = arrayOf<String>()
    private var rangeTimesMeal = arrayOf("", "")
    private var spinnerStartTimeLunch: Spinner? = null
    private var spinnerEndTimeLunch: Spinner? = null
    private var startTimeViewFormat:String? = null
    private var endTimeViewFormat:String? = null
    private var lunchFromViewFormat:String? = null
    private var lunchUntilViewFormat:String? = null
    private var idHeadquarter: Long? = null
    private var maxReserveDays: Int? = null
    private var maxPostDays: Int? = null
    private var initialTime: String? = null
    private var headquartersAvailable: List<HeadquarterAvailable>? = mutableListOf()
    private var startTimeRangeMeal: Int = 0
    private val commonContent = AppData.shared.commonContent
    private var startTime: String? = null
    private var endTime: String? = null
    private var lunchFrom: String? = null
    private var lunchUntil: String? = null
    private var lunchfromPos: Int = 0
    private var lunchUntilPos: Int = 0
    private var type: String? = null


    override fun onPasswordChangedGuard( response: Boolean?, token: String, tenantId: String) { /* Nothing To Do */ }

    override fun onItemSelected(parent: AdapterView<*>?, selectedView: View?, position: Int, id: Long) {
        // Every branch below indexes its backing array with this position, so only non-negative
        // positions are handled.
        if (position >= 0) {
            var posicion = position
            if(parent?.id == R.id.spinner_start_time ){

                startTimeViewFormat =times[position]

                // "h:mm am/pm" entries are converted to the 24-hour "HH:mm" form
                startTime = if(times[position].split(" ")[1] == "am"){
                        if(times[position].split(" ")[0].split(":")[0].length == 1){
                            "0"+times[position].split(" ")[0]
                        } else {
                            times[position].split(" ")[0]
                        }
                    }else{
                        val hour12 = returnHour(position)
                        hour12+":"+times[position].split(" ")[0].split(":")[1]
                }
                // The start-of-lunch spinner is limited to entries at or after the chosen start
                // time, e.g. start index 3 of 20 entries leaves 17 choices.
                val rangeTimes = times.copyOfRange(position,times.size)
                val startTimeAdapterMeal = ArrayAdapter(activityParent, android.R.layout.simple_spinner_item, rangeTimes)
                spinnerStartTimeLunch?.adapter = startTimeAdapterMeal
                spinnerStartTimeLunch?.setSelection(0)
                // Remembered so a later end-time selection can build the lunch range from this
                // index.
                startTimeRangeMeal = position

            }

            if(parent?.id == R.id.spinner_end_time ){

                endTimeViewFormat =times[position]

                endTime = if(times[position].split(" ")[1] == "am"){
                    if(times[position].split(" ")[0].split(":")[0].length == 1){
                        "0"+times[position].split(" ")[0]
                    } else {
                        times[position].split(" ")[0]
                    }
                }else{
                    val hour12 = returnHour(position)
                    hour12+":"+times[position].split(" ")[0].split(":")[1]
                }
                // The lunch range runs from the start index through the end index inclusive, hence
                // position+1; with at least two entries the end-of-lunch spinner preselects the
                // second one.
                if(startTimeRangeMeal < position){
                    rangeTimesMeal = times.copyOfRange(startTimeRangeMeal,position+1)
                    val startTimeAdapterMeal = ArrayAdapter(activityParent, android.R.layout.simple_spinner_item, rangeTimesMeal)
                    spinnerStartTimeLunch?.adapter = startTimeAdapterMeal
                    spinnerStartTimeLunch?.setSelection(0)

                    spinnerEndTimeLunch?.adapter = ArrayAdapter(activityParent, android.R.layout.simple_spinner_item, rangeTimesMeal)
                    // Index 1 exists here because the range always holds at least two entries when
                    // the start index is below the end index.
                    spinnerEndTimeLunch?.setSelection(1)

                }else{
                    rangeTimesMeal = arrayOf("")
                    val startTimeAdapterMeal = ArrayAdapter(activityParent, android.R.layout.simple_spinner_item, rangeTimesMeal)
                    spinnerStartTimeLunch?.adapter = startTimeAdapterMeal
                    spinnerStartTimeLunch?.setSelection(0)

                    spinnerEndTimeLunch?.adapter = ArrayAdapter(activityParent, android.R.layout.simple_spinner_item, rangeTimesMeal)
                    spinnerEndTimeLunch?.setSelection(0)
                }
            }

            if ((parent?.id == com.braravia.resilient.digital.debug.R.id.spinner_facilities)) {
                // Position 0 of the facilities spinner is not a headquarter, so the list index is
                // position minus one.
                if (position > 0) {
                    posicion -= 1
                    idHeadquarter = headquartersAvailable?.get(posicion)?.idHeadquarter

                    // setupStep1 and enableButton run before the headquarter's configuration
                    // values below are read.
                    setupStep1()
                    enableButton()
                    initialTime = headquartersAvailable?.get(posicion)?.hotellingConfiguration?.entryTime

                    maxReserveDays = headquartersAvailable?.get(posicion)?.hotellingConfiguration?.maxReserveDays
                    // A missing maxReserveDays is treated as 0.
                    if(maxReserveDays == null) {maxReserveDays = 0}

                    maxPostDays = headquartersAvailable?.get(posicion)?.hotellingConfiguration?.hotellingSpan
                    // hotellingSpan is stored as maxPostDays and likewise defaults to 0 when
                    // absent.
                    if(maxPostDays == null) {maxPostDays = 0}

                    // The timezone row is shown only when both timeZone and utcOffset are present;
                    // otherwise it is hidden but keeps its layout space and its text is cleared.
                    if (headquartersAvailable?.get(posicion)?.timeZone.isNullOrEmpty() ||
                        headquartersAvailable?.get(posicion)?.utcOffset.isNullOrEmpty()){
                        view!!.findViewById<LinearLayout>(R.id.layout_timezone).visibility = View.INVISIBLE
                        view!!.findViewById<TextView>(R.id.textview_timezone).text = ""

                    } else {
                        view!!.findViewById<TextView>(R.id.textviewtitle_timezone).text = commonContent?.timeZoneLabel
                        view!!.findViewById<TextView>(R.id.textviewtitle_timezone).append(":")
                        // The label is timeZone followed directly by utcOffset, with no separator.
                        view!!.findViewById<TextView>(R.id.textview_timezone).text = "${headquartersAvailable?.get(posicion)?.timeZone}${headquartersAvailable?.get(posicion)?.utcOffset}"

                        view!!.findViewById<LinearLayout>(R.id.layout_timezone).visibility = View.VISIBLE

                    }

                    // Runs after initialTime is updated for the newly chosen headquarter.
                    setInitialTime()

                }

            }
            if ((parent?.id == R.id.spinner_start_lunchtime)) {
                // With type "hours" the lunch spinners are backed by rangeTimesMeal, so position
                // indexes that array; otherwise it indexes the full times list.
                val listHours = if(type == "hours")rangeTimesMeal else times
                lunchFromViewFormat=listHours[position]
                // Each entry must contain a space followed by an am/pm marker; an entry without a
                // space would make index 1 fail.
                lunchFrom = if(listHours[position].split(" ")[1] == "am"){
                    if(listHours[position].split(" ")[0].split(":")[0].length == 1){
                        "0"+listHours[position].split(" ")[0]
                    } else {
                        listHours[position].split(" ")[0]
                    }
                }else{
                    // The pm hour comes from returnHour with the spinner position, which is passed
                    // the same position used here.
                    val hour12 = returnHour(position)
                    hour12+":"+listHours[position].split(" ")[0].split(":")[1]
                }

                // The selected index is kept alongside the converted time.
                lunchfromPos = position
            }
            if ((parent?.id == R.id.spinner_end_lunchtime)) {

                val listHours = if(type == "hours")rangeTimesMeal else times
                lunchUntilViewFormat=listHours[position]
                lunchUntil = if(listHours[position].split(" ")[1] == "am"){
                    if(listHours[position].split(" ")[0].split(":")[0].length == 1){
                        "0"+listHours[position].split(" ")[0]
                    } else {
                        listHours[position].split(" ")[0]
                    }
                }else{
                    val hour12 = returnHour(position)
                    hour12+":"+listHours[position].split(" ")[0].split(":")[1]
                }

                lunchUntilPos = position
            }
        }
    }

    /**
     * Resets both lunch spinners to two empty entries, with the end spinner on the second, so
     * neither shows a leftover range.
     */
    private fun setRangetimes(){

        rangeTimesMeal = arrayOf("","")
        val startTimeAdapterMeal = ArrayAdapter(activityParent, android.R.layout.simple_spinner_item, rangeTimesMeal)
        spinnerStartTimeLunch?.adapter = startTimeAdapterMeal
        spinnerStartTimeLunch?.setSelection(0)

        spinnerEndTimeLunch?.adapter = ArrayAdapter(activityParent, android.R.layout.simple_spinner_item, rangeTimesMeal)
        spinnerEndTimeLunch?.setSelection(1)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

}
