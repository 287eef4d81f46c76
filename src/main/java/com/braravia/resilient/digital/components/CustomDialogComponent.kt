/*
 * Shows a full-screen confirmation popup whose layout is chosen once, at construction, from the
 * type string. "CHEKOUT" loads warning_checkout with close, no and yes buttons, and any other
 * value loads warning_component with accept and cancel buttons. setupButtons repeats the same test
 * to find the matching view IDs, and setupCheckout sets the leaving-area sections. Both return
 * this, so calls can chain before display(). Every button dismisses the popup; accept notifies the
 * optional listener, and so does cancel outside the checkout layout.
 */
package com.braravia.resilient.digital.components

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.braravia.resilient.digital.R

class CustomDialogComponent(context: Context, private var type: String, val listener: MessageButtonsListener?)
    : PopupWindow(context) {



    init {

        // -1 is MATCH_PARENT on both axes.
        height = -1
        width = -1


        // Only the exact string "CHEKOUT" picks the checkout layout; any other value, including
        // another spelling, goes to the else branch.
        if(type == "CHEKOUT"){
            val resourceLayout: Int = R.layout.warning_checkout
            contentView = LayoutInflater.from(context).inflate(resourceLayout, null)

            setBackgroundDrawable(null)

            // Close and no both just dismiss; neither calls onCancelButtonPressed.
            contentView.findViewById<ImageButton>(R.id.button_close).setOnClickListener {
                dismiss()
            }

            contentView.findViewById<Button>(R.id.button_no).setOnClickListener {
                dismiss()
            }

            contentView.findViewById<Button>(R.id.button_yes).setOnClickListener {
                // Dismisses before notifying; with a null listener nothing further happens.
                dismiss()
                listener?.onAcceptButtonPressed()
            }

        }else{
            val resourceLayout: Int = R.layout.warning_component
            contentView = LayoutInflater.from(context).inflate(resourceLayout, null)

            setBackgroundDrawable(null)

            contentView.findViewById<Button>(R.id.accept_button).setOnClickListener {
                dismiss()
                listener?.onAcceptButtonPressed()
            }

            // Unlike the checkout layout, cancel here reaches the listener, whose default
            // onCancelButtonPressed does nothing.
            contentView.findViewById<Button>(R.id.cancel_button).setOnClickListener {
                dismiss()
                listener?.onCancelButtonPressed()
            }

        }


    }


    /**
     * Null text arguments keep the layout's current text, while the two visibility flags are
     * always applied.
     */
    fun setupButtons(shouldShowAcceptButton: Boolean, shouldShowCancelButton: Boolean, title: String? = null, message: String? = null, acceptButtonText: String? = null, cancelButtonText: String? = null): CustomDialogComponent {


        // Uses the same test as init, because each branch looks up the view IDs of the layout
        // inflated for that type.
        if (type == "CHEKOUT"){
            contentView.findViewById<Button>(R.id.button_yes).visibility = getVisibility(shouldShowAcceptButton)
            contentView.findViewById<Button>(R.id.button_no).visibility = getVisibility(shouldShowCancelButton)

            if (title != null){
                contentView.findViewById<TextView>(R.id.textview_title).text = title
            }

            if (message != null){
                contentView.findViewById<TextView>(R.id.textView_message).text = message
            }

            if (acceptButtonText != null){
                contentView.findViewById<Button>(R.id.button_yes).text = acceptButtonText
            }

            if (cancelButtonText != null){
                contentView.findViewById<Button>(R.id.button_no).text = cancelButtonText
            }
        }else{


            contentView.findViewById<Button>(R.id.accept_button).visibility = getVisibility(shouldShowAcceptButton)
            contentView.findViewById<Button>(R.id.cancel_button).visibility = getVisibility(shouldShowCancelButton)

            if (title != null){
                contentView.findViewById<TextView>(R.id.message_title).text = title
            }

            if (message != null){
                contentView.findViewById<TextView>(R.id.message_textview).text = message
            }

            if (acceptButtonText != null){
                contentView.findViewById<Button>(R.id.accept_button).text = acceptButtonText
            }

            if (cancelButtonText != null){
                contentView.findViewById<Button>(R.id.cancel_button).text = cancelButtonText
            }



        }



        return this
    }


    /**
     * The two leaving sections are toggled independently, so both, one or neither can show; null
     * texts keep the current text.
     */
    fun setupCheckout(shouldShowLeavingArea: Boolean, shouldShowLeavingResponseArea: Boolean, actionSuccesText: String?, seeYouLatertext: String?): CustomDialogComponent {
        contentView.findViewById<LinearLayout>(R.id.leaving_area).visibility = getVisibility(shouldShowLeavingArea)
        contentView.findViewById<LinearLayout>(R.id.leaving_area_response).visibility = getVisibility(shouldShowLeavingResponseArea)

        if (actionSuccesText != null){
            contentView.findViewById<TextView>(R.id.textView_action_success_message).text = actionSuccesText
        }

        if (seeYouLatertext != null){
            contentView.findViewById<TextView>(R.id.textView_see_you_later).text = seeYouLatertext
        }


        return this
    }





    /**
     * GONE rather than INVISIBLE, so hidden buttons and sections take up no space.
     */
    private fun getVisibility(shouldBeDisplayed: Boolean): Int {
        return if (shouldBeDisplayed) View.VISIBLE else View.GONE
    }




    /**
     * Centers the popup in the window of the given view, with zero offset.
     */
    fun display(view: View) {
        showAtLocation(view, Gravity.CENTER, 0, 0)
    }

    /**
     * onCancelButtonPressed has an empty default, so implementers only need to supply
     * onAcceptButtonPressed.
     */
    interface MessageButtonsListener {
        fun onAcceptButtonPressed()
        fun onCancelButtonPressed() {}
    }




}
