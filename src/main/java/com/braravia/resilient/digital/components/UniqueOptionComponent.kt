/*
 * Shows a title over a list of rows and lets at most one row stay selected, reporting each change
 * to a UniqueOptionListener. setup must run first: it stores the activity, listener and question
 * id, clears the previous choice and attaches a CheckBoxViewCellAdtr that reports taps back here.
 * Each tap goes to onClick, which updates the rows' selected flags and redraws the list. It then
 * calls onOptionSelected with a map from the question id to the row id, or calls
 * onOptionUnselected.
 */
package com.braravia.resilient.digital.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.CheckBoxViewCellAdtr
import com.braravia.resilient.digital.adapters.Row
import com.braravia.resilient.digital.interfaces.ClickListener

class UniqueOptionComponent(context: Context, attrs: AttributeSet):
    LinearLayout(context, attrs), ClickListener {
    private var adapter: CheckBoxViewCellAdtr? = null
    private var mActivity: AppCompatActivity? = null
    private var optionToReturn: Map<Long, Any>? = null
    private var delegate: UniqueOptionListener? = null
    private var id_2: Long? = null
    private var optionSelected: Long? = null

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet) {
        inflate(context, R.layout.unique_option_component, this)
    }

    /**
     * Calling this again resets the question id and previous choice, then replaces the adapter
     * with one over the new options list. That list is passed on as is, so the selected flags
     * later set in onClick change the caller's Row objects.
     */
    fun setup(activity: AppCompatActivity, id: Long?, title: String?, options: MutableList<Row>, listener: UniqueOptionListener) {
        mActivity = activity
        delegate = listener
        id_2 = null
        id_2 = id
        optionSelected = null
        optionToReturn = null
        var optionsData: MutableList<Row> = mutableListOf()
        optionsData = options

        findViewById<TextView>(R.id.textView_questionnaire_title).text = title
        adapter = CheckBoxViewCellAdtr(activity, optionsData, "checkbox", this)
        findViewById<RecyclerView>(R.id.recyclerView_unique)?.adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView_unique)?.layoutManager = LinearLayoutManager(activity)
        findViewById<RecyclerView>(R.id.recyclerView_unique)?.adapter?.notifyDataSetChanged()
    }

    override fun onClick(vista: View, posicion: Int) {
        // Works out the tapped row's new state. A row that is not selected becomes selected, and a
        // selected row becomes unselected.
        var isSelected = adapter?.items?.get(posicion)?.selected == false
        optionSelected = adapter?.items?.get(posicion)?.id
        // optionToReturn is only rebuilt when both the question id and the row id are present.
        // Otherwise it keeps whatever value it already had.
        if (id_2 != null && adapter?.items?.get(posicion)?.id != null) {
            optionToReturn = mutableMapOf(id_2!! to adapter?.items?.get(posicion)?.id!!)
        }
        adapter?.items?.get(posicion)?.selected = isSelected
        // The row turned on, so every row with a different id is cleared. For example, with rows 1
        // and 2 and row 1 selected, tapping row 2 clears row 1 and sends {questionId to 2}.
        if (isSelected) {
            adapter?.items?.forEach { option ->
                if (option.id != optionSelected) {
                    option.selected = false
                }
            }
            adapter?.items?.get(posicion)?.selected = isSelected
            adapter?.notifyDataSetChanged()
            optionToReturn?.let { delegate?.onOptionSelected(it) }
        } else {
            adapter?.items?.forEach { option ->
                option.selected = false
            }
            adapter?.items?.get(posicion)?.selected = isSelected
            adapter?.notifyDataSetChanged()
            delegate?.onOptionUnselected()
        }
    }

    /**
     * A contract allowing the implementing class to receive the selected option on the component.
     * It also provides a specific option to return to the user (only when needed).
     */
    interface UniqueOptionListener {
        fun onOptionSelected(optionSelected: Map<Long, Any>?)
        fun onOptionUnselected()
    }
}
