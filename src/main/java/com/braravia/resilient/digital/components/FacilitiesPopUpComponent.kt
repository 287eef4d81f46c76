/*
 * Shows a full-screen, focusable popup that lists items from a FacilitiesExpressVisitAdapter and
 * passes a chosen id and description to a MethodsSelectionItemController. The adapterFrom string
 * selects the mode. With "facilities", tapping a row reports it at once and closes the popup. With
 * "reasons", tapping a row only stores the choice, marks it in the list and enables the schedule
 * button, and that button's click reports the stored pair and closes. During construction the
 * popup sets itself as the adapter's click listener, so row taps reach onClick; callers then call
 * display.
 */
package com.braravia.resilient.digital.components

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.FacilitiesExpressVisitAdapter
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.MethodsSelectionItemController
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.utilities.setOnSingleClickListener

import kotlinx.android.synthetic.main.fragment_facilities_popup_component.view.*

class FacilitiesPopUpComponent(     context : Context,
                                    adapter: FacilitiesExpressVisitAdapter,
                                    facilitySelectionListener: MethodsSelectionItemController,
                                    adapterFrom: String,
                                    titlePopUp: String ): PopupWindow( context ), ClickListener {

    // In "reasons" mode this holds the tapped row between the tap and the schedule button click;
    // both must be non-null before the button reports anything.
    private var idRasonSelected: Long? = null
    private var reasonSelected: String? = null
    private var contex: Context? = context
    private val adapter = adapter
    private val facilitySelectionListener = facilitySelectionListener
    private val adapterFrom = adapterFrom
    private val titlePopUp = titlePopUp

    // Kotlin runs initializers in declaration order, so size and focus are set before the later
    // init block inflates and wires the content.
    init {
        height = ViewGroup.LayoutParams.MATCH_PARENT
        width =  ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
    }

    // The cast throws ClassCastException during construction if the given context is not an
    // AppCompatActivity.
    private val activityParent = context as AppCompatActivity

    init {
        // initViews reads contentView, so the layout must be inflated before that call.
        contentView = LayoutInflater.from(context).inflate(R.layout.fragment_facilities_popup_component, null)
        initViews()
    }

    private fun initViews( ) {
        adapter.clickListener = this

        // Detaching and then reattaching the adapter makes the RecyclerView rebind every row.
        contentView?.rv_facilities?.setAdapter(null)
        contentView?.rv_facilities?.setAdapter(adapter)
        contentView?.rv_facilities?.setLayoutManager(LinearLayoutManager(contex))
        contentView?.rv_facilities?.adapter?.notifyDataSetChanged()

        // The button starts disabled and is enabled only by a marked row or a tap in "reasons"
        // mode.
        contentView?.btn_schedule_reason?.background = contex?.getDrawable(R.drawable.btn_burple_disabled)
        contentView?.btn_schedule_reason?.isClickable = false
        contentView?.btn_schedule_reason?.isEnabled = false
        contentView?.btn_schedule_reason?.isActivated = false
        contentView?.btn_schedule_reason?.text = AppData.Companion.shared.commonContent?.scheduleLabel
        contentView?.lbl_main_title_facility?.text = titlePopUp

        var paramFacilities = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,  //width
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Converts dp to pixels with the system display metrics; for example, 32dp at density 2.0
        // gives 64px, and toInt truncates any fraction.
        var marginBotton80dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                80F, Resources.getSystem().getDisplayMetrics())

        var marginLeftRightdp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                32F, Resources.getSystem().getDisplayMetrics())

        // Any other adapterFrom value leaves the button disabled, with its visibility and margins
        // as the layout defines them.
        if(adapterFrom == "facilities"){
            contentView?.btn_schedule_reason?.visibility  = View.GONE
            paramFacilities.setMargins(marginLeftRightdp.toInt(),0, marginLeftRightdp.toInt(),0)
            contentView?.rv_facilities?.layoutParams = paramFacilities
        }else if(adapterFrom == "reasons"){
            // If any row already has a non-null site, the button is enabled even though no row has
            // been tapped in this popup.
            adapter.listFacilities?.forEach { reason ->
                if(reason.site  != null){
                    contentView?.btn_schedule_reason?.background = contex?.getDrawable(R.drawable.btn_burple)
                    contentView?.btn_schedule_reason?.isClickable = true
                    contentView?.btn_schedule_reason?.isEnabled = true
                    contentView?.btn_schedule_reason?.isActivated = true
                }
            }

            // The 80dp bottom margin keeps the list clear of the schedule button shown below it.
            paramFacilities.setMargins(marginLeftRightdp.toInt(),0, marginLeftRightdp.toInt(),marginBotton80dp.toInt())
            contentView?.rv_facilities?.layoutParams = paramFacilities
            contentView?.btn_schedule_reason?.visibility  = View.VISIBLE
        }

        contentView?.close_facilities_popup?.setOnSingleClickListener {
            dismiss()
        }

        contentView?.btn_schedule_reason?.setOnSingleClickListener {
            // Without a prior row tap the click does nothing and the popup stays open.
            if(reasonSelected != null && idRasonSelected != null){
                facilitySelectionListener.onSelectedItem(idRasonSelected as Long?,reasonSelected)
                dismiss()
            }
        }
    }

    fun display( view : View )
    {
        showAtLocation(view, Gravity.CENTER, 0, 0)
    }

    // posicion indexes listFacilities; an out-of-range index throws IndexOutOfBoundsException when
    // the list is non-null.
    override fun onClick(vista: View, posicion: Int) {
        if(adapterFrom == "facilities"){
            idRasonSelected = null
            idRasonSelected = null

            facilitySelectionListener.onSelectedItem(
                    adapter.listFacilities?.get(posicion)?.idHeadquarter,
                    adapter.listFacilities?.get(posicion)?.descHeadquarter
            )

            dismiss()
        }else if(adapterFrom == "reasons"){
            idRasonSelected = adapter.listFacilities?.get(posicion)?.idHeadquarter
            reasonSelected  = adapter.listFacilities?.get(posicion)?.descHeadquarter
            contentView?.btn_schedule_reason?.background = contex?.getDrawable(R.drawable.btn_burple)
            contentView?.btn_schedule_reason?.isClickable = true
            contentView?.btn_schedule_reason?.isEnabled = true
            contentView?.btn_schedule_reason?.isActivated = true

            // Rows whose description equals the chosen one get site "selected" and all others get
            // null, so rows with duplicate descriptions are all marked.
            adapter.listFacilities?.forEach { facility ->
                facility.site  = if (facility.descHeadquarter == reasonSelected) "selected" else null
            }

            // Reattaching the adapter redraws the rows with their new site values.
            contentView?.rv_facilities?.setAdapter(null)
            contentView?.rv_facilities?.setAdapter(adapter)
            contentView?.rv_facilities?.adapter?.notifyDataSetChanged()
        }
    }
}
