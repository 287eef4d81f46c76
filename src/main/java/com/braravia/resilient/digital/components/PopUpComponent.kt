/*
 * Shows a bottom-sheet fragment with a title, a message and two labelled buttons. onCreateView
 * inflates the layout and stores the host activity; onViewCreated then fills in the texts and
 * attaches the listeners. Both answer buttons report through the ClickListener and close the
 * sheet, while the close text only dismisses it.
 */
package com.braravia.resilient.digital.components

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener

/**
 * Bottom-sheet yes/no prompt; the choice goes to the click listener as position 1 for yes and 0
 * for no. The defaults are what the system's re-creation (rotation, process restore) gets.
 */
class PopUpComponent(
    context: Context? = null,
    val title: String = "",
    val message: String = "",
    val yesLabel: String = "",
    val noLabel: String = "",
    val clickListener: ClickListener? = null
) :
    BottomSheetDialogFragment() {

    private var activityParent: AppCompatActivity? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.custom_bottom_popup,container,false);
        // This cast throws if the fragment is hosted by anything other than an AppCompatActivity,
        // or if it is not attached.
        activityParent = activity as AppCompatActivity

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The texts and listeners are set before the superclass callback runs.
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Although public, this method needs the fragment's view: requireView throws if it is called
     * before onCreateView or after the view is destroyed.
     */
    public fun initViews(){
        requireView().findViewById<TextView>(R.id.textView_title).text = title
        requireView().findViewById<TextView>(R.id.textView_message).text = message
        requireView().findViewById<Button>(R.id.btn_release).text = yesLabel
        requireView().findViewById<Button>(R.id.btn_no_release).text = noLabel

        requireView().findViewById<Button>(R.id.btn_release).setOnClickListener {
            // The tapped button is passed along with the position, and the callback runs before
            // the sheet is dismissed.
            clickListener?.onClick(it, 1)
            dismiss()
        }

        requireView().findViewById<Button>(R.id.btn_no_release).setOnClickListener {
            clickListener?.onClick(it, 0)
            dismiss()
        }

        // Closing this way never calls the listener, so the caller receives neither answer.
        requireView().findViewById<TextView>(R.id.close_map).setOnClickListener {
            dismiss()
        }
    }
}
