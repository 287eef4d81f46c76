/*
 * Shows a full-screen popup that lists area rows as checkboxes and hands the checked rows to a
 * listener when accept is pressed. setup() resets the selection, sets the title and button text,
 * and binds a CheckBoxViewCellAdtr to the RecyclerView, passing this component in as its
 * ClickListener. Each tap arrives in onClick, which toggles the row and updates areasSelected. The
 * accept button later gives that list to the delegate. The usual chain is construct, setup(), then
 * display().
 */
package com.braravia.resilient.digital.components

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.CheckBoxViewCellAdtr
import com.braravia.resilient.digital.adapters.Row
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.utilities.setOnSingleClickListener

class AreasComponent(val context: Context) : PopupWindow(context),
    ClickListener {


    private var adapter: CheckBoxViewCellAdtr? = null

    private var delegate: MessageButtonsListener? = null
    private var mActivity: AppCompatActivity? = null
    /**
     * Id of the last tapped row, overwritten on every tap whether or not that row gets toggled.
     */
    private var areaSelected: Long? = null
    /**
     * Rows currently checked; this one list object is cleared by setup() and handed to the
     * delegate on accept.
     */
    private var areasSelected: MutableList<Row>? = mutableListOf()
    private var areasToReturn: MutableList<Row>? = mutableListOf()


    init {

        // -1 is MATCH_PARENT, so the popup covers its whole parent window.
        height = -1
        width = -1

        contentView = LayoutInflater.from(context).inflate(R.layout.warning_areas_component, null)

        contentView.findViewById<Button>(R.id.cancel_button).setOnSingleClickListener{
           dismiss()
        }

        // Dismisses first, then passes the delegate the areasSelected list object itself; the
        // cancel button only dismisses and never calls the delegate.
        contentView.findViewById<Button>(R.id.accept_button).setOnSingleClickListener{

            dismiss()
            delegate?.onAcceptButtonPressed(areasSelected)

        }
        setBackgroundDrawable(null)
    }



    public fun setupAddNote(): AreasComponent {
        return this
    }


    fun setup(activity: AppCompatActivity, areas: List<Row>?, title: String?, titleButton: String?, listener: MessageButtonsListener?): AreasComponent {
        mActivity = activity
        delegate = listener
        // Clearing here starts each setup with an empty selection list, while the rows' own
        // selected flags come as they are from the passed list.
        areaSelected = null
        areasSelected?.clear()
        areasToReturn?.clear()

        if (title != null){
            contentView.findViewById<TextView>(R.id.message_title).text = title
        }
        if (titleButton != null){
            contentView.findViewById<Button>(R.id.accept_button).text = titleButton
        }


        // With null areas the previous adapter, or none, stays bound.
        if (areas != null){
            adapter = CheckBoxViewCellAdtr(activity, areas, "checkbox", this)
        }

        contentView.findViewById<RecyclerView>(R.id.recyclerView_areas)?.adapter = adapter
        contentView.findViewById<RecyclerView>(R.id.recyclerView_areas).layoutManager = LinearLayoutManager(activity)
        // Forces every row to rebind against the newly set adapter.
        contentView.findViewById<RecyclerView>(R.id.recyclerView_areas)?.adapter?.notifyDataSetChanged()

        return this
    }


    fun display(view: View) {
        showAtLocation(view, Gravity.CENTER, 0, 0)
    }



    interface MessageButtonsListener {
        fun onAcceptButtonPressed(areasSelected : List<Row>?)
        fun onCancelButtonPressed() {}
    }

    private fun performSendButton() {
        if (areasSelected != null && areasSelected!!.isNotEmpty()) {
            contentView.findViewById<Button>(R.id.accept_button).isClickable = true
            contentView.findViewById<Button>(R.id.accept_button).isEnabled = true
            contentView.findViewById<Button>(R.id.accept_button).setBackgroundResource(R.drawable.btn_burple)


        } else {
            contentView.findViewById<Button>(R.id.accept_button).isClickable = false
            contentView.findViewById<Button>(R.id.accept_button).isEnabled = false
            contentView.findViewById<Button>(R.id.accept_button).setBackgroundResource(R.drawable.btn_burple_disabled)


        }
    }


    override fun onClick(vista: View, posicion: Int) {
        // True only when the row exists and is unselected; a missing row gives null, which does
        // not equal false, so the result is false.
        val boton: Boolean = adapter?.items?.get(posicion)?.selected == false

        areaSelected = adapter?.items?.get(posicion)?.id
        // Only a row whose id is 0 toggles. Tapping it while unselected marks it and appends it,
        // giving [row]; tapping it again unmarks it and clears the whole list back to []. Taps on
        // other rows leave the selection unchanged.
        if (areaSelected?.toInt() == 0) {

            adapter?.items?.get(posicion)?.selected = boton
            if (boton) {
                if (adapter?.items?.get(posicion) != null) {
                    areasSelected?.add(adapter?.items?.get(posicion)!!)
                }
            } else {
                areasSelected?.clear()
            }


        }


        // Redraws all rows so the toggled checkbox state becomes visible.
        contentView.findViewById<RecyclerView>(R.id.recyclerView_areas)?.adapter?.notifyDataSetChanged()

    }
}
