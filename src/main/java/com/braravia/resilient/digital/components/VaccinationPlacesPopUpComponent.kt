/*
 * Shows a full-screen popup where the user picks a vaccination place from a list or, when free
 * selection is allowed, types another one, and reports the choice to the delegate. Construction
 * inflates the layout and wires everything in initViews, and with no adapter only a no-data
 * message is shown. Row clicks come back through onClick because the popup registers itself as the
 * adapter's listener. A text watcher on the input keeps typed text and a row choice from being
 * held at the same time. The select button forwards the clicked row and its position, or the typed
 * place with position -3, then dismisses; call display to show it.
 */
package com.braravia.resilient.digital.components

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.VaccinationAdapter
import com.braravia.resilient.digital.adapters.VaccinationPlace
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.VaccineContent
import com.braravia.resilient.digital.utilities.Utilities
import com.braravia.resilient.digital.utilities.setOnSingleClickListener

/**
 * The context must be an AppCompatActivity, since init casts it. currentLocation either preselects
 * a matching row or is put in the text field.
 */
class VaccinationPlacesPopUpComponent(context: Context, delegate: ClickListener?, private var adapter: VaccinationAdapter?, private var vaccinationContent: VaccineContent?, private var currentLocation: String?, freeSelection: Boolean) : PopupWindow(context),
    ClickListener {

    private var itemView: View? = null
    /**
     * Row view and position of the last clicked row. Both are nulled whenever typed text takes
     * over or the field is blanked, and the select button forwards them only when both are set.
     */
    private var itemIndex: Int? = null
    private var contex: Context? = context
    /**
     * Set to 1 only by checkExist when currentLocation matches a row; a row click or accepted
     * typed text sets it back to 0. While it is 1, the select button closes the popup without
     * calling the delegate.
     */
    var counter = 0
    val clickListener = delegate
    private var freeSelection: Boolean? = freeSelection
    /**
     * Guards the watcher against its own setText calls. It is set false just before the watcher
     * rewrites the field, so the change event caused by that rewrite only flips it back to true
     * instead of being validated again.
     */
    private var isNewEntry: Boolean = true
    private lateinit var activityParent: AppCompatActivity;

    init {
        height = FrameLayout.LayoutParams.MATCH_PARENT
        width = FrameLayout.LayoutParams.MATCH_PARENT
        // Focusable so the text field can receive keyboard input.
        isFocusable = true
        // Throws ClassCastException unless the popup is built from an AppCompatActivity. The
        // activity is later used to hide the keyboard and to inflate a fallback row.
        activityParent = context as AppCompatActivity
        contentView = LayoutInflater.from(context).inflate(R.layout.fragment_vaccination_places_pop_up_component, null)
        initViews()
    }

    fun initViews(){
        if (adapter != null){
            contentView.findViewById<LinearLayout>(R.id.options_layout)?.visibility = View.VISIBLE
            contentView.findViewById<LinearLayout>(R.id.no_data_layout)?.visibility = View.GONE
            // Row clicks in the adapter are routed to onClick below, which records the selection
            // before the delegate hears about it.
            adapter?.clickListener = this
            // Detaching the adapter before reattaching it makes the RecyclerView discard the rows
            // it had already bound.
            contentView?.findViewById<RecyclerView>(R.id.rv_vaccination_places)?.adapter = null
            contentView?.findViewById<RecyclerView>(R.id.rv_vaccination_places)?.adapter = adapter
            contentView?.findViewById<RecyclerView>(R.id.rv_vaccination_places)?.layoutManager = LinearLayoutManager(contex)
            contentView?.findViewById<RecyclerView>(R.id.rv_vaccination_places)?.adapter?.notifyDataSetChanged()
            contentView?.findViewById<TextView>(R.id.lbl_select_place)?.text = vaccinationContent?.selectPlace
            contentView?.findViewById<TextInputLayout>(R.id.layout_add_other_place)?.hint = vaccinationContent?.addOther
            contentView?.findViewById<Button>(R.id.btn_select_vaccionation_place)?.text = vaccinationContent?.selectButton
            // The button starts disabled. It is enabled by a row click, by accepted typed text, or
            // by a non-null currentLocation in checkExist.
            contentView?.findViewById<Button>(R.id.btn_select_vaccionation_place)?.isEnabled = false
            contentView?.findViewById<Button>(R.id.btn_select_vaccionation_place)?.isClickable = false
            contentView?.findViewById<Button>(R.id.btn_select_vaccionation_place)?.background = contex?.getDrawable(R.drawable.btn_burple_disabled)

            if (freeSelection == true){
                contentView?.findViewById<TextInputLayout>(R.id.layout_add_other_place)?.visibility = View.VISIBLE
            }else{
                contentView?.findViewById<TextInputLayout>(R.id.layout_add_other_place)?.visibility = View.GONE
            }

            contentView?.findViewById<Button>(R.id.btn_select_vaccionation_place)?.setOnSingleClickListener{
                // The current location is already a list row and nothing was changed, so there is
                // nothing new to report.
                if (counter == 1){
                    dismiss()
                }
                else{
                    // Typed text nulls both of these fields, so the row case and the text case
                    // never both apply.
                    if (itemView != null && itemIndex != null){
                        clickListener?.onClick(itemView!!, itemIndex!!)
                        dismiss()
                    }else{
                        val placeEntered = contentView?.findViewById<TextInputEditText>(R.id.input_add_other_place)?.text?.trim().toString()
                        // Blank input does nothing and leaves the popup open.
                        if (placeEntered != ""){
                            // The typed place is reported through the first row's view with
                            // position -3, so the delegate can tell a free-text entry from a real
                            // list position; when that row is not bound, any shown row or else
                            // a new, unattached row is used.
                            val viewHolder = contentView?.findViewById<RecyclerView>(R.id.rv_vaccination_places)?.findViewHolderForAdapterPosition(0)
                            itemView = viewHolder?.itemView
                                ?: contentView?.findViewById<RecyclerView>(R.id.rv_vaccination_places)?.getChildAt(0)
                                ?: LayoutInflater.from(activityParent).inflate(R.layout.vaccination_place_item_template, null)
                            // For an attached row, rootView is the popup's root, so this finds the
                            // first description label in it; for the unattached fallback row it is
                            // the row itself. Either way, that label is overwritten with the
                            // trimmed typed text before the view is passed on.
                            val text = itemView?.rootView?.findViewById<TextView>(R.id.lbl_place_vaccination_description)
                            text?.text = contentView?.findViewById<TextInputEditText>(R.id.input_add_other_place)?.text?.trim().toString()
                            clickListener?.onClick(itemView!!, -3)
                            Utilities.hideKeyboard(activityParent, contentView)
                            dismiss()
                        }
                    }
                }

            }

            contentView?.findViewById<TextInputEditText>(R.id.input_add_other_place)?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                               after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (isNewEntry){

                        /* An entry that starts with a blank, ends with two blanks or contains a double blank
                        is rewritten with double blanks collapsed and surrounding blanks trimmed. */

                        val lastTwoDigit = contentView?.findViewById<TextInputEditText>(R.id.input_add_other_place)?.text?.takeLast(2).toString()
                        val takeOne = contentView?.findViewById<TextInputEditText>(R.id.input_add_other_place)?.text?.take(1).toString()
                        val text = contentView?.findViewById<TextInputEditText>(R.id.input_add_other_place)?.text?.toString()?.replace("  ", " ")
                        val checkDigits = contentView?.findViewById<TextInputEditText>(R.id.input_add_other_place)?.text?.toString()
                        // The text is accepted when the field is non-empty, does not start with a
                        // blank, does not end in two blanks and has no double blank anywhere. For
                        // example, "Clinic " passes, while " Clinic", "Clinic  " and "A  B" go to
                        // the rewrite branch below.
                        if (lastTwoDigit != "" && lastTwoDigit != " " && lastTwoDigit != "  " && takeOne != ""
                            && takeOne != " " && takeOne != "  " && checkDigits != null && !checkDigits.contains(
                                "  "
                            )){
                            val placeEntered = contentView?.findViewById<TextInputEditText>(R.id.input_add_other_place)?.text?.trim().toString()
                            if (placeEntered != ""){
                                // Typed text replaces any row choice: rows are deselected, the
                                // adapter's isClickable is turned off and the stored row is
                                // dropped, so the select button sends the text with position -3.
                                adapter?.items?.forEach {
                                    it.selected = false
                                }
                                adapter?.isClickable = false
                                adapter?.notifyDataSetChanged()
                                itemIndex = null
                                itemView = null
                                contentView?.findViewById<Button>(R.id.btn_select_vaccionation_place)?.isEnabled = true
                                contentView?.findViewById<Button>(R.id.btn_select_vaccionation_place)?.isClickable = true
                                contentView?.findViewById<Button>(R.id.btn_select_vaccionation_place)?.background = contex?.getDrawable(R.drawable.btn_burple)
                                counter = 0
                            }
                            else{
                                isNewEntry = false
                                contentView?.findViewById<TextInputEditText>(R.id.input_add_other_place)?.setText("")
                                counter = 0
                                contentView?.findViewById<Button>(R.id.btn_select_vaccionation_place)?.isEnabled = false
                                contentView?.findViewById<Button>(R.id.btn_select_vaccionation_place)?.isClickable = false
                                contentView?.findViewById<Button>(R.id.btn_select_vaccionation_place)?.background = contex?.getDrawable(R.drawable.btn_burple_disabled)
                                adapter?.isClickable = true
                                adapter?.notifyDataSetChanged()
                            }

                        }else{
                            // Cleared before any rewrite, so the setText below is not validated a
                            // second time.
                            isNewEntry = false
                            val isEmpty = contentView?.findViewById<TextInputEditText>(R.id.input_add_other_place)?.text?.toString()?.isEmpty()
                            // For a blank field, the list becomes clickable again and no row stays
                            // stored. No setText happens here, so the flag stays false until the
                            // next change.
                            if (isEmpty == true || contentView?.findViewById<TextInputEditText>(R.id.input_add_other_place)?.text?.trim()?.toString() == ""){
                                adapter?.isClickable = true
                                adapter?.notifyDataSetChanged()
                                itemIndex = null
                                itemView = null
                            }
                            else{
                                adapter?.isClickable = false
                                adapter?.notifyDataSetChanged()
                                itemIndex = null
                                itemView = null
                                // Rewrite example: "Clinic  " collapses to "Clinic ", trims to
                                // "Clinic" and is written back as "Clinic ". " Clinic" is also
                                // written back as "Clinic ".
                                contentView?.findViewById<TextInputEditText>(R.id.input_add_other_place)?.setText("${text?.trim()} ")
                                val textIsEmpty = contentView?.findViewById<TextInputEditText>(R.id.input_add_other_place)?.text?.toString()?.isEmpty()
                                if (textIsEmpty != true){
                                    val input = contentView?.findViewById<TextInputEditText>(R.id.input_add_other_place) ?: return
                                    // Puts the caret at the end after the rewrite, so typing
                                    // continues after the trailing blank.
                                    input.setSelection(contentView?.findViewById<TextInputEditText>(R.id.input_add_other_place)?.text?.toString()?.length!!)
                                }
                            }
                        }
                    }else{
                        // This branch handles the change caused by the watcher's own setText, or
                        // the first change after a blank field left the flag false. It restores
                        // the flag and, only if the field is blank, clears every row choice.
                        isNewEntry = true
                        val txt = contentView?.findViewById<TextInputEditText>(R.id.input_add_other_place)?.text?.toString()?.trim()
                        if (txt == ""){
                            adapter?.items?.forEach {
                                it.selected = false
                            }
                            adapter?.isClickable = true
                            adapter?.notifyDataSetChanged()
                            itemIndex = null
                            itemView = null
                            // Emptying the field fires the watcher again with the flag true. That
                            // call lands in the blank case above and leaves the flag false.
                            contentView?.findViewById<TextInputEditText>(R.id.input_add_other_place)?.setText("")
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })

            contentView?.findViewById<ImageView>(R.id.close_vaccine_options_places)?.setOnSingleClickListener() {
                dismiss()
            }
            // This runs after the watcher is registered, so text that checkExist puts in the field
            // goes through the same validation as typed text.
            checkExist()
        }else{
            contentView.findViewById<LinearLayout>(R.id.options_layout)?.visibility = View.GONE
            contentView.findViewById<LinearLayout>(R.id.no_data_layout)?.visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.textView_no_data_to_show_places)?.text = AppData.shared.commonContent?.noDataToShow
        }
    }

    /**
     * Applies currentLocation. A row whose placeDescription equals it is marked selected and
     * counter becomes 1; if no row matches, the location goes into the text field, where the
     * watcher treats it as typed text. Either way the button is enabled. With a null location, the
     * field is cleared and every row is deselected.
     */
    private fun checkExist(){
        if (currentLocation != null){
            adapter?.items?.forEach {
                it.selected = it.placeDescription == currentLocation
                if (it.selected){
                    counter = 1
                }
            }
            contentView?.findViewById<RecyclerView>(R.id.rv_vaccination_places)?.adapter = null
            contentView?.findViewById<RecyclerView>(R.id.rv_vaccination_places)?.adapter = adapter
            contentView?.findViewById<RecyclerView>(R.id.rv_vaccination_places)?.layoutManager = LinearLayoutManager(contex)
            contentView?.findViewById<RecyclerView>(R.id.rv_vaccination_places)?.adapter?.notifyDataSetChanged()

            if (counter == 0) {
                contentView?.findViewById<TextInputEditText>(R.id.input_add_other_place)?.setText(currentLocation)
            }

            contentView?.findViewById<Button>(R.id.btn_select_vaccionation_place)?.isEnabled = true
            contentView?.findViewById<Button>(R.id.btn_select_vaccionation_place)?.isClickable = true
            contentView?.findViewById<Button>(R.id.btn_select_vaccionation_place)?.background = contex?.getDrawable(R.drawable.btn_burple)

        }else{

            contentView?.findViewById<TextInputEditText>(R.id.input_add_other_place)?.setText("")
            adapter?.items?.forEach {
                it.selected = false
            }
            contentView?.findViewById<RecyclerView>(R.id.rv_vaccination_places)?.adapter = null
            contentView?.findViewById<RecyclerView>(R.id.rv_vaccination_places)?.adapter = adapter
            contentView?.findViewById<RecyclerView>(R.id.rv_vaccination_places)?.layoutManager = LinearLayoutManager(contex)
            contentView?.findViewById<RecyclerView>(R.id.rv_vaccination_places)?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Called by the adapter when a row is clicked.
     */
    override fun onClick(vista: View, posicion: Int) {
        counter = 0
        // The field is cleared first because the watcher's response to this change nulls itemView
        // and itemIndex. Assigning them afterwards keeps this click.
        contentView?.findViewById<TextInputEditText>(R.id.input_add_other_place)?.setText(null)

        itemView = vista
        itemIndex = posicion

        adapter?.items?.forEach {
            it.selected = false
        }

        // Marks only the clicked row; posicion indexes adapter.items directly.
        val temp: VaccinationPlace? =
            adapter?.items?.get(posicion)
        temp?.selected = true
        adapter?.notifyDataSetChanged()
        contentView?.findViewById<Button>(R.id.btn_select_vaccionation_place)?.isEnabled = true
        contentView?.findViewById<Button>(R.id.btn_select_vaccionation_place)?.isClickable = true
        contentView?.findViewById<Button>(R.id.btn_select_vaccionation_place)?.background = contex?.getDrawable(R.drawable.btn_burple)
    }

    /**
     * The anchor view only supplies the window token; the popup is centered with no offset.
     */
    fun display(view: View){
        showAtLocation(view,Gravity.CENTER, 0, 0)
    }

}
