/*
 * Shows a temporary alert built from the act_popup layout, with the background colour picked from
 * a colour name. Every branch sets the same five second duration and swipe to dismiss, and writes
 * the message into the layout's text_msg view before showing; only the colour resource differs.
 */
package com.braravia.resilient.digital.utilities

import android.app.Activity
import android.widget.TextView

import com.braravia.resilient.digital.R
import com.tapadoo.alerter.Alerter

class PopUpMessage {
    companion object{
        /**
         * color is matched by exact, case-sensitive string equality, so "Orange" or an empty
         * string falls through to the else branch.
         */
        fun showMessage(activity:Activity, message:String, color:String){
            when(color){
                "orange" -> {
                    // "orange" maps to R.color.employee_orange; yellow, red and black below map to
                    // their employee_ colours in the same way.
                    Alerter.create(activity, R.layout.act_popup)
                            .setBackgroundColorRes(R.color.employee_orange)
                            .setDuration(5000)
                            .enableSwipeToDismiss()
                            .apply {
                                // The text is set inside apply, before show(), on the inflated
                                // custom layout; if layoutContainer or text_msg is null the safe
                                // calls skip it and the alert shows whatever text the layout
                                // already holds.
                                layoutContainer?.findViewById<TextView>(R.id.text_msg)?.text = message
                            }
                            .show()
                }
                "yellow" -> {
                    Alerter.create(activity, R.layout.act_popup)
                            .setBackgroundColorRes(R.color.employee_yellow)
                            .setDuration(5000)
                            .enableSwipeToDismiss()
                            .apply {
                                layoutContainer?.findViewById<TextView>(R.id.text_msg)?.text = message
                            }
                            .show()
                }
                "red" -> {
                    Alerter.create(activity, R.layout.act_popup)
                            .setBackgroundColorRes(R.color.employee_red)
                            .setDuration(5000)
                            .enableSwipeToDismiss()
                            .apply {
                                layoutContainer?.findViewById<TextView>(R.id.text_msg)?.text = message
                            }
                            .show()
                }
                "black" -> {
                    Alerter.create(activity, R.layout.act_popup)
                            .setBackgroundColorRes(R.color.employee_black)
                            .setDuration(5000)
                            .enableSwipeToDismiss()
                            .apply {
                                layoutContainer?.findViewById<TextView>(R.id.text_msg)?.text = message
                            }
                            .show()
                }
                "green" -> {
                    // The name green is served by colorAccent, not by an employee_ colour.
                    Alerter.create(activity, R.layout.act_popup)
                            .setBackgroundColorRes(R.color.colorAccent)
                            .setDuration(5000)
                            .enableSwipeToDismiss()
                            .apply {
                                layoutContainer?.findViewById<TextView>(R.id.text_msg)?.text = message
                            }
                            .show()
                }
                else -> {
                    // Any unmatched name, for example "blue", gets colorPrimaryDark.
                    Alerter.create(activity, R.layout.act_popup)
                            .setBackgroundColorRes(R.color.colorPrimaryDark)
                            .setDuration(5000)
                            .enableSwipeToDismiss()
                            .apply {
                                layoutContainer?.findViewById<TextView>(R.id.text_msg)?.text = message
                            }
                            .show()
                }
            }
        }
    }
}
