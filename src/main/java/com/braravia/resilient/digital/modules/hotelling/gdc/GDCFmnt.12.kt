package com.braravia.resilient.digital.modules.hotelling.gdc

import android.content.Context
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.Row
import com.braravia.resilient.digital.components.AreasComponent
import com.braravia.resilient.digital.components.ExtendComponent
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DelegateClickListener
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.BaseContextWrapper
import com.braravia.resilient.digital.utilities.DateUtils
import java.util.Locale

class GDCFmnt : Fragment(), GDCContract.View, ClickListener, CognitoCallback,
    AdapterView.OnItemSelectedListener, DialogCallback, AreasComponent.MessageButtonsListener,
    DelegateClickListener, ExtendComponent.ExtendListener {

    private val presenter: GDCContract.Presenter = GDCPresenter(this)

    // Settings
    private lateinit var activityParent: AppCompatActivity

    // Reservation
    private var currentReservationId: Int? = null

    // Dates
    private var times: Array<String> = arrayOf()
    private var date: String? = null
    private var dateViewFormat: String? = null

    // Who Call Me
    private var whoCallMe: String? = null
    private var whoCallDatePicker: String? = null
    private var requestTimeExtend = ""
    private var startDate: String? = null
    private var endDate: String? = null
    private var startDateViewFormat: String? = null
    private var endDateViewFormat: String? = null

    // Others
    private lateinit var baseContextWrapper: BaseContextWrapper

    // Maps an afternoon hour (12-23) to its 12-hour value; any other hour gives 0
    private fun convertFrom24To12(hour: Int): Int {
        // Hours 0 to 11 are not in the table and give 0, so a caller cannot tell them apart from
        // each other.
        var newHour = 0
        when (hour) {
            12 -> newHour = 12
            13 -> newHour = 1
            14 -> newHour = 2
            15 -> newHour = 3
            16 -> newHour = 4
            17 -> newHour = 5
            18 -> newHour = 6
            19 -> newHour = 7
            20 -> newHour = 8
            21 -> newHour = 9
            22 -> newHour = 10
            23 -> newHour = 11
        }
        return newHour
    }

    // Reads the hour of the time at the given position as an afternoon hour in 24-hour form
    private fun returnHour(position: Int): String {
        // Takes the text before the first space and then before the first colon, so "3:30 PM"
        // gives "3" and becomes "15".
        val timeString = times[position].split(" ")[0].split(":")[0]
        var newHour = ""
        // Labels 1 to 11 are always read as afternoon and "12" stays 12, so "9:00 AM" gives "21";
        // any other label leaves the result empty.
        when (timeString) {
            "12" -> newHour = "12"
            "1" -> newHour = "13"
            "2" -> newHour = "14"
            "3" -> newHour = "15"
            "4" -> newHour = "16"
            "5" -> newHour = "17"
            "6" -> newHour = "18"
            "7" -> newHour = "19"
            "8" -> newHour = "20"
            "9" -> newHour = "21"
            "10" -> newHour = "22"
            "11" -> newHour = "23"
        }
        return newHour
    }

    private fun setBaseContextWrapper() {
        val context: Context = activityParent
        baseContextWrapper = BaseContextWrapper(context)

        // Locale.setDefault changes the default for the whole process, which affects later date
        // and number formatting everywhere, not just this screen.
        when (AppData.shared.language) {
            "es" -> {
                val locale = Locale("es", "ES")
                Locale.setDefault(locale)
                baseContextWrapper.wrap(context, "es")
            }
            "fr" -> {
                // French and Portuguese set their own default locale but wrap the context with
                // "en" resources, so only Spanish gets matching strings.
                Locale.setDefault(java.util.Locale.FRANCE)
                baseContextWrapper.wrap(context, "en")
            }
            "pt" -> {
                val locale = Locale("pt", "PT")
                Locale.setDefault(locale)
                baseContextWrapper.wrap(context, "en")
            }
            else -> {
                Locale.setDefault(Locale.ENGLISH)
                baseContextWrapper.wrap(context, "en")
            }
        }
    }

    override fun onAccept(response: Any) {
        // whoCallDatePicker chooses which date field the picker result fills; a null or unknown
        // value leaves every field unchanged.
        when (whoCallDatePicker) {
            "button_add_date" -> {
                date = response.toString()
                // Only "en" uses the English formatter; every other language shares the other date
                // format.
                dateViewFormat = if (AppData.shared.language == "en") {
                    DateUtils.convertDateOtherFormatEN(date)
                } else {
                    DateUtils.convertDateOtherFormat(date)
                }
                // view!! throws if the fragment's view is gone when the picker answers.
                view!!.findViewById<TextView>(R.id.date_hours).text = dateViewFormat
            }
            "button_add_from" -> {
                startDate = response.toString()
                startDateViewFormat = if (AppData.shared.language == "en") {
                    DateUtils.convertDateOtherFormatEN(startDate)
                } else {
                    DateUtils.convertDateOtherFormat(startDate)
                }
                // The raw date is kept in startDate for requests, while only the formatted copy is
                // shown.
                view!!.findViewById<TextView>(R.id.date_picker_from).text = startDateViewFormat
            }
            "button_add_until" -> {
                endDate = response.toString()
                endDateViewFormat = if (AppData.shared.language == "en") {
                    DateUtils.convertDateOtherFormatEN(endDate)
                } else {
                    DateUtils.convertDateOtherFormat(endDate)
                }
                // The raw date is kept in endDate for requests, while only the formatted copy is
                // shown.
                view!!.findViewById<TextView>(R.id.date_picker_until).text = endDateViewFormat
            }
        }
    }

    override fun onAcceptButtonPressed(areasSelected: MutableList<Row>) {
        enableButton()
    }

    override fun onAddButtonPressed(requestTimeExtend: String) {
        // The requested extension is stored on the fragment as well as passed on, so it remains
        // available after the call.
        this.requestTimeExtend = requestTimeExtend
        // whoCallMe is set before the request is sent, which records that the latest request is
        // the time extension.
        whoCallMe = "reserveTimeExtend"
        // currentReservationId may still be null here if no reservation has been set.
        presenter.reserveTimeExtend(BaseApplication.room, currentReservationId, this.requestTimeExtend)
    }

    override fun onAcceptReturned(response: Any) {
    }

}
