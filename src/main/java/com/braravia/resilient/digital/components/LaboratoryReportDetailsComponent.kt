/*
 * Shows a full-screen popup that lists report details in a RecyclerView and asks the user to
 * accept or cancel. The constructor sizes the window, inflates the layout and wires every view
 * once through initViews, so nothing else has to run before display(). The accept and cancel
 * buttons each report to the LaboratoryFmnt.MethodsController and then close the popup. The close
 * icon only dismisses, so the controller gets no callback in that case.
 */
package com.braravia.resilient.digital.components

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.DetailsConfirmationAdapter
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.modules.laboratory.LaboratoryFmnt
import com.braravia.resilient.digital.utilities.setOnSingleClickListener

class LaboratoryReportDetailsComponent(
    private val context: Context?,
    private val adapter: DetailsConfirmationAdapter?,
    private val listener: LaboratoryFmnt.MethodsController,
    private val titlePopUp: String
) : PopupWindow(context) {

    init {
        /**
        This code aims to align the PopUp as desired.
         */
        height = ViewGroup.LayoutParams.MATCH_PARENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // contentView must be assigned before initViews, because every lookup there goes through
        // it; with a null parent the layout root's own size params are dropped and the
        // MATCH_PARENT window size applies.
        contentView = LayoutInflater.from(context)
            .inflate(R.layout.fragment_laboratory_report_details_component, null)
        initViews()
    }

    private fun initViews(){
        // A null adapter leaves the list empty instead of failing, since every step here uses safe
        // calls.
        contentView?.findViewById<RecyclerView>(R.id.rv_details)?.adapter = adapter
        contentView?.findViewById<RecyclerView>(R.id.rv_details)?.layoutManager = LinearLayoutManager(context)
        contentView?.findViewById<RecyclerView>(R.id.rv_details)?.adapter?.notifyDataSetChanged()
        // If commonContent is null, a null text is assigned and the button shows an empty label.
        contentView?.findViewById<Button>(R.id.btn_acept)?.text = AppData.shared.commonContent?.okCommonLabel
        contentView?.findViewById<Button>(R.id.btn_cancel)?.text = AppData.shared.commonContent?.cancelCommonLabel
        contentView?.findViewById<TextView>(R.id.confirmation_report_title)?.text = titlePopUp

        contentView?.findViewById<ImageView>(R.id.btn_dismmis_details)?.setOnSingleClickListener {
            dismiss()
        }

        contentView?.findViewById<Button>(R.id.btn_cancel)?.setOnSingleClickListener {
            // The listener runs before dismiss, so it still sees the popup as showing.
            listener.onCancel(true)
            dismiss()
        }

        contentView?.findViewById<Button>(R.id.btn_acept)?.setOnSingleClickListener {
            listener.onAccept(true)
            dismiss()
        }
    }

    fun display(view: View) {
        // The anchor view only supplies the window token; with CENTER gravity and zero offsets the
        // popup sits in the middle of the screen.
        this.showAtLocation(view, Gravity.CENTER, 0, 0)
    }

}
