/*
 * A full-screen popup collects one travel entry: a destination city picked from search
 * suggestions, a travel date from a date picker and, for some tenants, a kind of transportation.
 * Typing in the city field asks ButtonsListener for suggestions through onChangeSearch, and
 * CitiesAdapter shows the cities list inside a scroll view. A suggestion tap, an accepted date or
 * a spinner choice writes into the shared Travel object, and performAddButton then re-checks
 * whether the add button may be used. Callers build it, chain setup, setupButtons and
 * setupCalendar, then call display; the add button dismisses the popup and hands the Travel to
 * onAddButtonPressed.
 */
package com.braravia.resilient.digital.components

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.CitiesAdapter
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.Travel
import com.braravia.resilient.digital.utilities.DateUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils

/**
 * Implements DialogCallback so DatePickerComponent can report a picked date through onAccept or
 * onAcceptReturned, and OnItemSelectedListener for the transportation spinner. The context must be
 * an Activity, because init casts it and the cast throws otherwise.
 */
class TravelDialogComponent(context: Context, val listener:ButtonsListener?) : PopupWindow(context), DialogCallback, AdapterView.OnItemSelectedListener {
    lateinit var activity: Activity
    lateinit var activityParent: ActivityCompat
    val context: Context = context
    /**
     * One Travel instance is filled in by every input path and passed whole to onAddButtonPressed.
     */
    val travel: Travel = Travel()
    /**
     * CitiesAdapter is built from this list object, and a pick empties it in place with
     * notifyDataSetChanged rather than assigning a new list.
     */
    var cities: MutableList<String> = mutableListOf()
    /**
     * Labels collected by setup, sorted, and shown by the spinner. onItemSelected reads this list
     * by spinner position, so its order must match the spinner's array. Each setup call appends
     * again, so a second call adds the labels twice.
     */
    var options: MutableList<String> = mutableListOf()
    private var kindOfTransportation = emptyArray<String>()
    /**
     * The airplane, car and other fields keep the labels so onItemSelected can map a chosen label
     * back to the fixed keys "airplane", "car" and "other". If two labels are equal, the airplane
     * check runs first and wins.
     */
    private var airplane:String = ""
    private var car:String = ""
    private var other:String = ""
    var recyclerView: RecyclerView? = null;
    var adapter: CitiesAdapter? = null
    var layoutManager:RecyclerView.LayoutManager? = null
    /**
     * Stays null until the spinner reports a selection, and is never set for tenants with the
     * spinner hidden.
     */
    private var transportSelected:String? = null
    private var spinnerTransportation: Spinner? = null
    init {
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the popup covers the whole screen.
        height = -1
        width = -1
        activity = context as Activity
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_travel, null)
        contentView = view
        // A focusable popup lets the city field inside it receive keyboard input.
        isFocusable = true

        recyclerView = view.findViewById<View>(R.id.recycler_view) as RecyclerView

        // The order of steps matters on a tap. travelCity is set before setText, so the
        // TextWatcher sees text equal to the chosen city and keeps the choice instead of clearing
        // it. The watcher shows the list again during setText, so hiding it has to come after.
        adapter = CitiesAdapter(context, cities, object: ClickListener {
            override fun onClick(vista: View, posicion: Int) {
                travel.travelCity = cities[posicion]
                contentView.findViewById<EditText>(R.id.name_city).setText(cities[posicion])
                // Emptying the list right after a pick leaves no stale suggestions for the next
                // search.
                cities.removeAll(cities)
                adapter?.notifyDataSetChanged()
                performAddButton()
                contentView.findViewById<ScrollView>(R.id.scrollviewParent).visibility = getVisibility(false)
                closeKeyboard()
            }
        })

        recyclerView?.adapter = adapter
        layoutManager = LinearLayoutManager(context)
        recyclerView?.layoutManager = layoutManager
        adapter?.notifyDataSetChanged()

        contentView.findViewById<TextInputEditText>(R.id.name_city).addTextChangedListener(object:
             TextWatcher {
            // Any edit shows the suggestion list first, and afterTextChanged then decides whether
            // it stays visible.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                contentView.findViewById<ScrollView>(R.id.scrollviewParent).visibility = getVisibility(true)
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val inputText = contentView.findViewById<TextInputEditText>(R.id.name_city).text
                // Text that no longer matches the chosen city drops that choice until a city is picked again.
                if (s.toString() != travel.travelCity && travel.travelCity != "") {
                    travel.travelCity = ""
                    performAddButton()
                }
                // Null, empty or whitespace-only text hides the suggestions and sends no search.
                if(inputText != null && inputText.toString().trim() != "" && inputText.toString().trim() != " "){
                    val lengthInputLocation = inputText.length
                    // Text equal to the chosen city comes from a suggestion tap, so no search is
                    // sent.
                    if (s.toString() == travel.travelCity) {
                        contentView.findViewById<ScrollView>(R.id.scrollviewParent).visibility = getVisibility(true)
                    } else {
                        // Search only on every third typed character
                        if(lengthInputLocation % 3 == 0){
                            contentView.findViewById<ScrollView>(R.id.scrollviewParent).visibility = getVisibility(true)
                            listener?.onChangeSearch(contentView.findViewById<TextInputEditText>(R.id.name_city).text.toString())
                        }
                    }
                }
                else{
                    contentView.findViewById<ScrollView>(R.id.scrollviewParent).visibility = getVisibility(false)
                }
            }
        })

        spinnerTransportation = view.findViewById(R.id.spinner_transportation)
        spinnerTransportation?.onItemSelectedListener = this

        // Only the tenants "oxxo", "braravia" and "test" see the transportation question; every
        // other tenant has it hidden and gets no source on the saved travel.
        if(SharedPreferencesUtils.getProfileData("tenantId") != "oxxo" && SharedPreferencesUtils.getProfileData("tenantId") != "braravia" && SharedPreferencesUtils.getProfileData("tenantId") != "test" ){
            contentView.findViewById<TextView>(R.id.textView_kind_of_transportation).visibility = getVisibility(false)
            contentView.findViewById<LinearLayout>(R.id.layout_spinner).visibility = getVisibility(false)
        }
        else{
            contentView.findViewById<TextView>(R.id.textView_kind_of_transportation).visibility = getVisibility(true)
            contentView.findViewById<LinearLayout>(R.id.layout_spinner).visibility = getVisibility(true)
        }

        contentView.findViewById<ImageButton>(R.id.button_close).setOnClickListener {
            dismiss()
        }

        contentView.findViewById<LinearLayout>(R.id.button_add_departure).setOnClickListener {}

        contentView.findViewById<LinearLayout>(R.id.button_add_returned).setOnClickListener {
            selectDateTravel("departure")
        }

        // The popup is dismissed first, then travelSource is set by the same tenant rule, then the
        // listener receives the Travel.
        contentView.findViewById<Button>(R.id.button_add).setOnClickListener {
            dismiss()
            if(SharedPreferencesUtils.getProfileData("tenantId") != "oxxo" && SharedPreferencesUtils.getProfileData("tenantId") != "braravia" && SharedPreferencesUtils.getProfileData("tenantId") != "test" ){
                    travel.travelSource = null
            }
            else {
                    travel.travelSource = transportSelected
            }

            listener?.onAddButtonPressed(travel)
        }

        // The button starts unclickable, and performAddButton enables it once the required fields
        // are set. Only isClickable and the background change, not isEnabled.
        contentView.findViewById<Button>(R.id.button_add).isClickable = false
        setBackgroundDrawable(null)
        // Suggestions stay hidden until the first edit of the city field.
        contentView.findViewById<ScrollView>(R.id.scrollviewParent).visibility = getVisibility(false)
    }

    /**
     * A null argument leaves the layout's own text in place, and the method returns this for
     * chaining. The spinner adapter is set only when at least one transport label is given.
     * Without one, transportSelected stays null, so for the listed tenants the add button never
     * becomes clickable.
     */
    fun setup(title:String?, whereDidYouGoText:String?, destinationText:String?, kindOfTransportationText:String?, carText:String?, airplaneText:String?, otherText:String?,
              whenText:String?, departureText:String?, dateText:String?, buttonAddText:String?): TravelDialogComponent {

        if(title != null) {
            contentView.findViewById<TextView>(R.id.textview_title).text = title
        }

        if(whereDidYouGoText != null) {
            contentView.findViewById<TextView>(R.id.textView_where_did_you_go).text = whereDidYouGoText
        }

        if(destinationText != null) {
            contentView.findViewById<TextInputLayout>(R.id.textView_destination).hint = destinationText
        }

        if(kindOfTransportationText != null) {
            contentView.findViewById<TextView>(R.id.textView_kind_of_transportation).text = kindOfTransportationText
        }

        if(carText != null) {
            car = carText
            options.add(carText)
        }

        if(airplaneText != null) {
            airplane = airplaneText
            options.add(airplaneText)
        }

        if(otherText != null) {
            other = otherText
            options.add(otherText)
        }

        if(options.isNotEmpty()) {
            // String natural order is case-sensitive. Labels "Plane", "Car", "Other" become "Car",
            // "Other", "Plane", so position 2 is "Plane", which equals airplane and maps to
            // "airplane".
            options.sort()
            kindOfTransportation = options.toTypedArray()
            val adapter = ArrayAdapter(activity,
                android.R.layout.simple_spinner_item,
                kindOfTransportation )
            spinnerTransportation?.adapter = adapter
        }

        if(whenText != null) {
            contentView.findViewById<TextView>(R.id.textView_when).text = whenText
        }

        if(departureText != null) {
            contentView.findViewById<TextView>(R.id.textView_departure).text = departureText
        }

        if(dateText != null) {
            contentView.findViewById<TextView>(R.id.textView_returned).text = dateText
        }

        if(buttonAddText != null) {
            contentView.findViewById<Button>(R.id.button_add).text = buttonAddText
        }

        return this
    }

    /**
     * This styles accept_button and sets whether it is clickable; button_add is handled separately
     * by performAddButton.
     */
    fun setupButtons(shouldEnableAddButton: Boolean):TravelDialogComponent {
        contentView.findViewById<Button>(R.id.accept_button).setBackgroundResource(getEnable(shouldEnableAddButton))
        contentView.findViewById<Button>(R.id.accept_button).isClickable = shouldEnableAddButton
        return this
    }

    /**
     * Exactly one of the travel area and the calendar area is visible after this call.
     */
    fun setupCalendar(shouldShowCalendarArea: Boolean):TravelDialogComponent {
        contentView.findViewById<LinearLayout>(R.id.travel_area).visibility = getVisibility(!shouldShowCalendarArea)
        contentView.findViewById<LinearLayout>(R.id.calendar_area).visibility = getVisibility(shouldShowCalendarArea)
        return this
    }

    /**
     * GONE, not INVISIBLE, so hidden views take no layout space.
     */
    fun getVisibility(shouldBeDisplayed: Boolean):Int {
        return if (shouldBeDisplayed) View.VISIBLE else View.GONE
    }

    fun getEnable(shouldEnableAddButton: Boolean):Int {
        return if (shouldEnableAddButton) R.drawable.btn_burple else R.drawable.btn_burple_disabled
    }

    /**
     * The type string goes to DatePickerComponent, and the result comes back through this class's
     * DialogCallback methods.
     */
    fun selectDateTravel(type:String) {
        val datePicker = DatePickerComponent(type)
        datePicker.show(activity, this)
    }

    /**
     * The view only supplies the window to attach to; the popup is centered with zero offsets.
     */
    fun display(view:View){
        showAtLocation(view, Gravity.CENTER, 0,0)
    }

    /**
     * The raw response is stored as travelDate, and only the display text is converted by
     * language. Dashes become slashes and the first ten characters are kept, so a converted string
     * shorter than ten characters throws StringIndexOutOfBoundsException.
     */
    override fun onAccept(response: Any) {
        travel.travelDate = response.toString()
        val travelDateViewFormat = if (AppData.shared.language == "en") {
            DateUtils.convertDateOtherFormatEN(travel.travelDate).replace("-","/").substring(0, 10)
        } else {
            DateUtils.convertDateOtherFormat(travel.travelDate).replace("-","/").substring(0, 10)
        }
        contentView.findViewById<EditText>(R.id.date_picker_returned).setText(travelDateViewFormat)
        performAddButton()
    }

    /**
     * A returned date is accepted only when leaveDate is set and
     * DateUtils.isDateInThePastOrEqual(leaveDate, picked) is true, with both parsed as yyyy-MM-dd.
     * In every other case travelDate is cleared and a red message explains why.
     */
    override fun onAcceptReturned(response: Any) {
        if(travel.leaveDate != ""){
            val dayPrev = DateUtils.getDateFromString(travel.leaveDate, "yyyy-MM-dd")
            val dayPost = DateUtils.getDateFromString(response.toString(), "yyyy-MM-dd")
            val isDateInThePast = DateUtils.isDateInThePastOrEqual(dayPrev, dayPost)
            if(isDateInThePast){
                travel.travelDate = response.toString()
                // This branch shows the full converted string, with no language switch, slash
                // replacement or truncation as in onAccept.
                val travelDateViewFormat = DateUtils.convertDateOtherFormat(response.toString())
                contentView.findViewById<EditText>(R.id.date_picker_returned).setText(travelDateViewFormat)
            }else{
                travel.travelDate = ""
                contentView.findViewById<EditText>(R.id.date_picker_returned).setText("")
                PopUpMessage.showMessage(
                    context as Activity,
                    activity.getString(R.string.please_add_leave_date_post_than_arrive_date),
                    "red"
                )
            }
        }else {
            travel.travelDate = ""
            contentView.findViewById<EditText>(R.id.date_picker_returned).setText("")
            PopUpMessage.showMessage(
                context as Activity,
                activity.getString(R.string.please_add_arrive_date_first),
                "red"
            )
        }
        // Both outcomes re-check the button, so a rejected date also disables it.
        performAddButton()
    }

    /**
     * City and date must be non-empty for every tenant, and for the listed tenants
     * transportSelected must also be non-null. For example, with city "Lima" and a date set but no
     * transport chosen, such a tenant sees the button stay disabled.
     */
    private fun performAddButton() {
        if (SharedPreferencesUtils.getProfileData("tenantId") != "oxxo" && SharedPreferencesUtils.getProfileData("tenantId") != "braravia" && SharedPreferencesUtils.getProfileData("tenantId") != "test") {
            if (travel.travelCity != "" && travel.travelDate != "") {
                contentView.findViewById<Button>(R.id.button_add)
                    .setBackgroundResource(R.drawable.btn_burple)
                contentView.findViewById<Button>(R.id.button_add).isClickable = true
            } else {
                contentView.findViewById<Button>(R.id.button_add)
                    .setBackgroundResource(R.drawable.btn_burple_disabled)
                contentView.findViewById<Button>(R.id.button_add).isClickable = false
            }
        }else{
            if (travel.travelCity != "" && travel.travelDate != "" && transportSelected != null) {
                contentView.findViewById<Button>(R.id.button_add)
                    .setBackgroundResource(R.drawable.btn_burple)
                contentView.findViewById<Button>(R.id.button_add).isClickable = true
            } else {
                contentView.findViewById<Button>(R.id.button_add)
                    .setBackgroundResource(R.drawable.btn_burple_disabled)
                contentView.findViewById<Button>(R.id.button_add).isClickable = false
            }
        }
    }

    private fun closeKeyboard(){
        // toggleSoftInput flips the keyboard's current state rather than only hiding it.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * onChangeSearch receives the current city text to search for, and onAddButtonPressed receives
     * the filled Travel after the popup is dismissed.
     */
    interface ButtonsListener {
        fun onAddButtonPressed(travel: Travel)
        fun onChangeSearch(search: String)
    }

    /**
     * Only this popup's spinner is handled. A label matching none of airplane, car or other leaves
     * the previous value unchanged.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        if(position >= 0  && parent.id == R.id.spinner_transportation) {
            if(options.isNotEmpty()) {
                if (options[position] == airplane) {
                    transportSelected = "airplane"
                } else if (options[position] == car) {
                    transportSelected = "car"
                } else if (options[position] == other) {
                    transportSelected = "other"
                }
            }
        }
    }

    /**
     * An empty selection keeps whatever transportSelected already holds.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
