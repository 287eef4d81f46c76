/*
 * Builds a checkbox question as a LinearLayout around a RecyclerView and reports the chosen ids to
 * a MultipleOptionListener. setup() stores the question id, the listener and an optional "none of
 * the above" row, then hands its rows to a CheckBoxViewCellAdtr that calls back into onClick.
 * onClick toggles the tapped row and keeps the "none" row exclusive of all the others. It then
 * sends either a map from the question id to the selected ids, or an unselected event when no row
 * is left checked.
 */
package com.braravia.resilient.digital.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.CheckBoxViewCellAdtr
import com.braravia.resilient.digital.adapters.Row
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils

class MultipleOptionComponent(context: Context, attrs:AttributeSet): LinearLayout(context,attrs), ClickListener
{
    private var delegate: MultipleOptionListener? = null
    // Rebuilt from the adapter rows on every click that leaves at least one row checked.
    private var optionsSelected: MutableList<Long> = mutableListOf()
    private var optionToReturn: MutableMap<Long,Any>? = null
    // The question id, used as the only key of the map sent to the delegate.
    private var id_2: Long? = null
    private var adapter: CheckBoxViewCellAdtr? = null
    // The "none" row is recognised by matching its description against this label, not by its id.
    private var noneOfTheAboveLabel: String? = null
    private var mActivity: AppCompatActivity? = null
    private var  optionSelected: Long? = null

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet) {

        MultipleOptionComponent@ inflate(context, R.layout.multiple_option_component, this)
    }

    fun setup(activity: AppCompatActivity, id: Long?, title: String?, options: MutableList<Row>, allowNoneOption: Boolean?, noneOfTheAboveText: String?, listenerMultiple: MultipleOptionListener) {

        mActivity = activity
        delegate = listenerMultiple
        id_2 = id

        // A null text keeps any label set by an earlier setup call.
        noneOfTheAboveText?.let {
            noneOfTheAboveLabel = it
        }


        optionsSelected.clear()
        optionsSelected = mutableListOf()
        optionSelected = null
        optionToReturn = mutableMapOf()

        findViewById<TextView>(R.id.textView_questionnaire_title).text = title
        if (SharedPreferencesUtils.getProfileData("tenantId") == "udem"){
            val typeface = ResourcesCompat.getFont(context, R.font.lato_regular)
            findViewById<TextView>(R.id.textView_questionnaire_title).typeface = typeface
        }

        findViewById<TextView>(R.id.textView_select_one_more).text = AppData.shared.commonContent?.youCanSelectMoreThanOneLabel

        // The row is added to the caller's own list, so calling setup twice with the same list
        // adds it twice; for the "sigma" tenant it goes first, otherwise last.
        if (allowNoneOption == true) {
            noneOfTheAboveLabel?.let {
                val nota = Row(it, false)
                if (SharedPreferencesUtils.getProfileData("tenantId") == "sigma"){
                    options.add(0, nota)
                } else {
                    options.add(nota)
                }
            }

        }

        // Passing this as the ClickListener routes every row tap to onClick below.
        adapter = CheckBoxViewCellAdtr(activity, options, "checkbox", this)

        findViewById<RecyclerView>(R.id.recyclerView_multiple)?.adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView_multiple)?.layoutManager = LinearLayoutManager(activity)
        findViewById<RecyclerView>(R.id.recyclerView_multiple)?.adapter?.notifyDataSetChanged()
    }

    override fun onClick(vista: View, posicion: Int) {
        var existOne: Boolean = false
        // This is the row's new state after the toggle; a missing adapter or row counts as false.
        var selected = adapter?.items?.get(posicion)?.selected?.not() == true
        optionSelected = adapter?.items?.get(posicion)?.id
        var id = adapter?.items?.get(posicion)?.id
        var title = adapter?.items?.get(posicion)
        title?.selected = selected

        if(selected){
            existOne = true
            if(adapter?.items?.get(posicion)?.description == noneOfTheAboveLabel){
                adapter?.items?.let{ it ->
                    for (i in it) {
                        // Selecting the "none" row clears every row, including the tapped one,
                        // which is why it is checked again after the branches.
                        i.selected = false
                    }
                }
            }
            else{
                adapter?.items?.let{ it ->
                    for (i in it) {
                        if(i.description == noneOfTheAboveLabel){
                            i.selected = false
                        }
                    }
                }
            }
        }else{
            // When a row is unchecked, the selection is only kept alive if some other row is still
            // checked.
            adapter?.items?.let{ it ->
                for (i in it) {
                    if(i.selected){
                        existOne = true
                    }
                }
            }
        }
        adapter?.items?.get(posicion)?.selected = selected
        adapter?.notifyDataSetChanged()

        if(existOne){
            var optionsSelectedToMap: MutableList<Long> = mutableListOf()
            optionsSelected.clear()
            // Rows whose id is 0 or null are never reported. For example, with rows 5, 7 and 0
            // where 5 and 0 are checked, the result is [5]. Checking only such a row still calls
            // onMultipleOptionSelected, but with an empty list.
            val notSelectedLabel = 0L
            adapter?.items?.forEach {
                it.id?.let {
                        _id ->
                    if(_id != notSelectedLabel && it.selected){
                        optionsSelected.add(_id)
                        optionsSelectedToMap.add(_id)
                    }
                }
            }
            var optionToReturnMap: MutableMap<Long,Any> = mutableMapOf()

            // If id_2 is null, an empty map is sent and optionToReturn keeps its old value.
            id_2?.let {
                optionToReturnMap.put(it, optionsSelectedToMap)
                optionToReturn = optionToReturnMap
            }

            delegate?.onMultipleOptionSelected(optionsSelected = optionToReturnMap)

        }
        else{
            delegate?.onMultipleOptionUnselected()
        }
    }

    interface MultipleOptionListener{
        fun onMultipleOptionSelected(optionsSelected: MutableMap<Long,Any>?)
        fun onMultipleOptionUnselected()
    }
}
