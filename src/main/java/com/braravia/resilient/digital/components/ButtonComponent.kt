/*
 * Wraps one inflated button in a LinearLayout; after setup() the button opens the given Intent
 * from the supplied activity when tapped, and the other methods only change its visibility and
 * enabled state.
 */
package com.braravia.resilient.digital.components

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.braravia.resilient.digital.R

class ButtonComponent(context: Context) : LinearLayout(context) {

    /**
     * Read only inside the click listener, which setup() installs right after assigning it.
     */
    private lateinit var mActivity: Activity
    private var button: Button? = null

    init {
        init(context)
    }

    private fun init(context: Context) {
        View.inflate(context, R.layout.button_component, this)
        button = findViewById(R.id.btn_button)
    }

    fun setup(
        activity: AppCompatActivity,
        titleButton: String,
        textColor: Int,
        backgroundColor: Int,
        intent: Intent

    ) {
        mActivity = activity
        button?.text = titleButton
        button?.setTextColor(textColor)
        // backgroundColor is used as a drawable resource ID, not as a color value.
        button?.setBackgroundResource(backgroundColor)
        button?.setOnClickListener{
            mActivity.startActivity(intent)
        }

    }

    fun buttonVisibility(flag: Boolean) {
        // INVISIBLE keeps the button's space in the layout.
        button?.setVisibility(
            if (flag) (View.VISIBLE) else (View.INVISIBLE)
        )
    }

    fun enabledButton(flag: Boolean) {
        // Clickable and enabled are always set together from the same flag.
        button?.setClickable(flag)
        button?.setEnabled(flag)
    }


}
