/*
 * Two-stage version of the orb progress strip: a Toolbar that inflates a layout with two orb
 * images and one connecting line, caches them in the constructor, and repaints all three in setup.
 * Steps come two per orb, so steps 1 and 2 cover orb 1, steps 3 and 4 cover orb 2, and step 5
 * marks both as authorized.
 */
package com.braravia.resilient.digital.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.braravia.resilient.digital.R

class ProgressStepsProfile : Toolbar {
    private var step1: ImageView? = null
    private var step2: ImageView? = null
    private var line1: ImageView? = null
    private var mActivity: AppCompatActivity? = null
    constructor(context: Context, attrs: AttributeSet) : super( context, attrs){
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?){
        View.inflate(context, R.layout.process_steps_component_profile, this)
        step1 = findViewById<ImageView>(R.id.imageView_number1)
        step2 = findViewById<ImageView>(R.id.imageView_number2)
        line1 = findViewById<ImageView>(R.id.imageView_line1)
    }

    /**
     * Every branch sets all three views, so repeated calls fully replace the previous state. The
     * line stays lavender until orb 2 is current, turns burple on step 3 while orb 2 is active,
     * and takes the done color from step 4 on.
     */
    fun setup(activity: AppCompatActivity, step: Int){
        mActivity = activity
        when(step){
            1 -> {
                step1?.setImageResource(R.drawable.ic_orb_1_active)
                line1?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step2?.setImageResource(R.drawable.ic_orb_2_base)
            }
            2 -> {
                step1?.setImageResource(R.drawable.ic_orb_1_done)
                line1?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step2?.setImageResource(R.drawable.ic_orb_2_base)
            }
            3 -> {
                step1?.setImageResource(R.drawable.ic_icon_console_authorized)
                line1?.setColorFilter(ContextCompat.getColor(context, R.color.burple))
                step2?.setImageResource(R.drawable.ic_orb_2_active)
            }
            4 -> {
                step1?.setImageResource(R.drawable.ic_icon_console_authorized)
                line1?.setColorFilter(ContextCompat.getColor(context, R.color.done))
                step2?.setImageResource(R.drawable.ic_orb_2_done)
            }
            // Step 5 has no orb left to make current, so both orbs show the authorized icon.
            5 -> {
                step1?.setImageResource(R.drawable.ic_icon_console_authorized)
                line1?.setColorFilter(ContextCompat.getColor(context, R.color.done))
                step2?.setImageResource(R.drawable.ic_icon_console_authorized)
            }
            else -> {
                // Any value outside 1 to 5 shows the step 1 look.
                step1?.setImageResource(R.drawable.ic_orb_1_active)
                line1?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step2?.setImageResource(R.drawable.ic_orb_2_base)
            }
        }
    }
}
