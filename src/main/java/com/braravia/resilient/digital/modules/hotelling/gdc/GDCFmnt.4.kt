package com.braravia.resilient.digital.modules.hotelling.gdc

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.Row
import com.braravia.resilient.digital.components.AreasComponent
import com.braravia.resilient.digital.components.ExtendComponent
import com.braravia.resilient.digital.components.ProgressStepsCircular
import com.braravia.resilient.digital.components.SeatsMapComponent
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DelegateClickListener
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.Utilities
import com.braravia.resilient.digital.utilities.setOnSingleClickListener

/**
 * Screen for creating a hotelling reservation, shown as a sequence of steps. The fragment
 * implements the contract view and the listener interfaces so that the presenter, dialogs and
 * components can report back to it directly.
 */
class GDCFmnt : Fragment(), GDCContract.View, ClickListener, CognitoCallback,
    AdapterView.OnItemSelectedListener, DialogCallback, AreasComponent.MessageButtonsListener,
    DelegateClickListener, ExtendComponent.ExtendListener {

    /**
     * Current step index. It starts at 0, the next button increments it and back/title clicks
     * decrement it. manageButton and manageBackButton then act on the new value.
     */
    private var stepToShow = 0
    private var progressStepsCircular: ProgressStepsCircular? = null
    private var steps = 0
    /**
     * The presenter is built at field initialization with this fragment as its view, so it exists
     * before initViews runs.
     */
    private val presenter: GDCContract.Presenter = GDCPresenter(this)
    private var idEmployee: Long? = null
    /**
     * Tag for the request in flight. It is set before each presenter call, so the shared callbacks
     * can tell which response arrived.
     */
    private var whoCallMe: String? = null
    private lateinit var activityParent: AppCompatActivity
    private var imgUrlMap: String? = null
    private var titleButtonAreas: String = ""
    private var areas: MutableList<Row> = arrayListOf()
    private var facility: String = ""
    private var descArea: String = ""
    private var titleSeatMap: String = ""
    private var spinnerFacilities: Spinner? = null
    /**
     * Records which control opened the date picker ("button_add_date", "button_add_from" or
     * "button_add_until"). The picker's result is applied to that field.
     */
    private var whoCallDatePicker: String? = null
    private var type: String? = null

    /**
     * Initialize the view
     */
    override fun initViews() {
        // activityParent is lateinit and must be assigned before initViews, or this line throws.
        progressUtils = ProgressUtils(activityParent)
        val toolbarTitle = activityParent.findViewById<TextView>((com.braravia.resilient.digital.debug.R.id.toolbar_title))
        toolbarTitle?.text = AppData.shared.appContent?.hotellingTitleLabel.toString()
        val btnBack = activityParent.findViewById<View>(com.braravia.resilient.digital.debug.R.id.btn_back)

        btnBack?.visibility = View.VISIBLE

        // Total number of steps passed to the progress indicator below.
        steps = 3
        idEmployee = AppData.shared.employeeId
        // Must be set before the request below is issued, so the response can be matched to it.
        whoCallMe = "getReservationHotelling"
        presenter.getReservationHotelling(
            BaseApplication.room,
            idEmployee
        )

        progressStepsCircular = view?.findViewById(R.id.progressStepsCircular)
        // Uses the current stepToShow, which is 0 on first setup.
        progressStepsCircular?.setup(activityParent, stepToShow, steps)

        setInitialDate()
        setInitialTime()

        // Lunch option stays hidden until a reservation type (hours or days) is chosen. Both type
        // handlers make it visible again.
        requireView().findViewById<LinearLayout>(R.id.layout_lunch_time).visibility = View.GONE


        //Para el tenant "sigma" se deshabilita el campo de comida
        if(SharedPreferencesUtils.getProfileData("tenantId") == "sigma") {
            requireView().findViewById<LinearLayout>(R.id.layout_lunch_time).alpha = 0.5f
            requireView().findViewById<LinearLayout>(R.id.layout_lunch_time).isClickable = false
            requireView().findViewById<LinearLayout>(R.id.layout_lunch_time).isEnabled = false
        }


        spinnerFacilities = requireView().findViewById(R.id.spinner_facilities)

        btnBack?.setOnSingleClickListener {
            // Decrement first: manageBackButton reads the already-updated step index.
            stepToShow--
            manageBackButton()
        }

        // The toolbar title acts as a second back control with the same behavior.
        toolbarTitle?.setOnSingleClickListener {
            stepToShow--
            manageBackButton()
        }

        (requireView().findViewById(R.id.layout_areas) as LinearLayout)?.setOnSingleClickListener {

            // The areas, text and arrow views open the same picker. It uses the current areas list
            // and titleButtonAreas and reports back through this fragment.
            this.view?.rootView?.let { it1 ->
                AreasComponent(activityParent).apply {
                    setup(
                        activityParent, areas, null, titleButtonAreas, this@GDCFmnt
                    ).display(it1)
                }
            }
        }

        (requireView().findViewById(R.id.textView_areas) as TextView)?.setOnSingleClickListener {

            this.view?.rootView?.let { it1 ->
                AreasComponent(activityParent).apply {
                    setup(
                        activityParent, areas, null, titleButtonAreas, this@GDCFmnt
                    ).display(it1)
                }
            }
        }

        (requireView().findViewById(R.id.imageView_arrow_down) as ImageView)?.setOnSingleClickListener {

            this.view?.rootView?.let { it1 ->
                AreasComponent(activityParent).apply {
                    setup(
                        activityParent, areas, null, titleButtonAreas, this@GDCFmnt
                    ).display(it1)
                }
            }
        }


        (requireView().findViewById(R.id.layout_for_hours) as LinearLayout)?.setOnSingleClickListener {

            // Selecting "hours" mirrors the "days" handler. It checks this option, unchecks the
            // other, and swaps which detail layout is visible.
            type = "hours"
            requireView().findViewById<CheckBox>(R.id.checkbox_for_hours).isChecked = true
            requireView().findViewById<LinearLayout>(R.id.layout_for_hours).setBackgroundResource(
                R.drawable.round_shape_item_quest
            )
            requireView().findViewById<LinearLayout>(R.id.layout_hours).visibility = View.VISIBLE

            requireView().findViewById<CheckBox>(R.id.checkbox_for_days).isChecked = false
            requireView().findViewById<LinearLayout>(R.id.layout_for_days).setBackgroundResource(
                R.color.transparent_color
            )
            requireView().findViewById<LinearLayout>(R.id.layout_days).visibility = View.GONE

            enableButton()

            requireView().findViewById<LinearLayout>(R.id.layout_lunch_time).visibility = View.VISIBLE
            // Hour ranges are filled here, while the days path fills the lunch spinner instead.
            setRangetimes()

        }

        (requireView().findViewById(R.id.button_add_date) as LinearLayout)?.setOnSingleClickListener {
            whoCallDatePicker = "button_add_date"
            selectDate("hotelling")
        }

        (requireView().findViewById(R.id.layout_lunch_time) as LinearLayout)?.setOnSingleClickListener {

            requireView().findViewById<CheckBox>(R.id.checkbox_lunchtime).apply {
                // Toggles the checkbox on any tap of the row. The hour layout visibility below
                // follows the new state.
                isChecked = !isChecked
            }

            if(requireView().findViewById<CheckBox>(R.id.checkbox_lunchtime).isChecked){
                requireView().findViewById<LinearLayout>(R.id.layout_lunchtime_hour).apply {
                    visibility = View.VISIBLE
                }
            }else{
                requireView().findViewById<LinearLayout>(R.id.layout_lunchtime_hour).apply {
                    visibility = View.GONE
                }
            }

        }

        (requireView().findViewById(R.id.imageView_add_date) as ImageView)?.setOnSingleClickListener {
            whoCallDatePicker = "button_add_date"
            selectDate("hotelling")
        }

        (requireView().findViewById(R.id.layout_for_days) as LinearLayout)?.setOnSingleClickListener {

            // Sets type before enableButton runs, since enableButton follows the type choice.
            type = "days"
            requireView().findViewById<CheckBox>(R.id.checkbox_for_hours).isChecked = false
            requireView().findViewById<LinearLayout>(R.id.layout_for_hours)
                .setBackgroundResource(R.color.transparent_color)
            requireView().findViewById<LinearLayout>(R.id.layout_hours).visibility = View.GONE

            requireView().findViewById<CheckBox>(R.id.checkbox_for_days).isChecked = true
            requireView().findViewById<LinearLayout>(R.id.layout_for_days)
                .setBackgroundResource(R.drawable.round_shape_item_quest)
            requireView().findViewById<LinearLayout>(R.id.layout_days).visibility = View.VISIBLE

            enableButton()

            requireView().findViewById<LinearLayout>(R.id.layout_lunch_time).visibility = View.VISIBLE
            initSpinnerLunch()

        }

        (requireView().findViewById(R.id.button_add_from) as LinearLayout)?.setOnSingleClickListener {
            whoCallDatePicker = "button_add_from"
            selectDate("hotelling")
        }

        (requireView().findViewById(R.id.imageView_add_from) as ImageView)?.setOnSingleClickListener {
            whoCallDatePicker = "button_add_from"
            selectDate("hotelling")
        }

        (requireView().findViewById(R.id.button_add_until) as LinearLayout)?.setOnSingleClickListener {
            whoCallDatePicker = "button_add_until"
            // The "until" date uses the "hotelling3.0" picker mode, while the start and single
            // date use "hotelling".
            selectDate("hotelling3.0")
        }

        (requireView().findViewById(R.id.imageView_add_until) as ImageView)?.setOnSingleClickListener {
            whoCallDatePicker = "button_add_until"
            selectDate("hotelling3.0")
        }

        (requireView().findViewById(R.id.layout_see_map_area) as LinearLayout)?.setOnSingleClickListener {
            val dialog = imgUrlMap?.let { it1 ->
                SeatsMapComponent(
                    activity as Context,
                    this@GDCFmnt,
                    facility,
                    descArea,
                    it1,
                    titleSeatMap
                )
            }
            // dialog is null when imgUrlMap has not been set yet, so the non-null assertion throws
            // on a tap before the map URL arrives.
            dialog!!.show(activityParent.supportFragmentManager, "SeatMapArea")
        }

        (requireView().findViewById(R.id.textView_see_map) as TextView)?.setOnSingleClickListener {
            val dialog = imgUrlMap?.let { it1 ->
                SeatsMapComponent(
                    activity as Context,
                    this@GDCFmnt,
                    facility,
                    descArea,
                    it1,
                    titleSeatMap
                )
            }
            dialog!!.show(activityParent.supportFragmentManager, "SeatMapArea")
        }

        (requireView().findViewById(R.id.button_hotelling_next) as Button)?.setOnSingleClickListener {
            // The step only advances when a connection is available. Offline, the step index is
            // left unchanged and a message is shown.
            if (Utilities.isOnline(activityParent)) {
                stepToShow++
                manageButton()
            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }
    }
}
