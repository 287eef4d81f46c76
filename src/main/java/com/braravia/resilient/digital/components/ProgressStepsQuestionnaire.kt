/*
 * A toolbar widget that shows questionnaire progress as three orb images joined by two line
 * images. Construction inflates the layout and caches the five image views. `setup` then maps a
 * step number from 1 to 7 to an image for each orb and a color filter for each line. Odd steps
 * mark an orb active, even steps mark it done, and finished orbs later switch to a shared
 * authorized icon. Any value outside 1 to 7 looks the same as step 1.
 */
package com.braravia.resilient.digital.components

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.braravia.resilient.digital.R

/**
 * class designed to handle the progress steps of the questionnaire,
 * uses a total of three steps joined by two lines
 */
class ProgressStepsQuestionnaire(context: Context, attrs: AttributeSet) : Toolbar(context, attrs) {

    /**** Views ****/

    private var mActivity: AppCompatActivity? = null

    /**
     * These five views stay null until `init` runs `findViewById`. Every later use goes through
     * `?.`, so an id missing from the layout leaves that piece unchanged instead of throwing.
     */
    private var line1: ImageView? = null
    private var line2: ImageView? = null
    private var step1: ImageView? = null
    private var step2: ImageView? = null
    private var step3: ImageView? = null

    /**
     * This runs during construction, so the views are bound before any call to `setup`.
     */
    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet) {
        // Passing this view as the root attaches the inflated layout inside this toolbar, which is
        // why the `findViewById` calls below can find its children.
        inflate(context, R.layout.process_steps_component_questionnaire, this)

        step1 = findViewById(R.id.imageView_number1)
        step2 = findViewById(R.id.imageView_number2)
        step3 = findViewById(R.id.imageView_number3)
        line1 = findViewById(R.id.imageView_line1)
        line2 = findViewById(R.id.imageView_line2)
    }

    /**
     * method to setup the progress bar based
     * on the corresponding step between 1 and 7,
     * any other values will be treated as step 1
     * @param step: Int, at which step is the progress at.
     */
    fun setup(activity: AppCompatActivity, step: Int) {

        mActivity = activity

        when (step) {
            1 -> { // step 1
                step1?.setImageResource(R.drawable.ic_orb_1_active)
                line1?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step2?.setImageResource(R.drawable.ic_orb_2_base)
                line2?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step3?.setImageResource(R.drawable.ic_orb_3_base)
            }
            // This differs from step 1 only in orb 1 switching from active to done. Both lines
            // stay lavender.
            2 -> { // step 2
                step1?.setImageResource(R.drawable.ic_orb_1_done)
                line1?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step2?.setImageResource(R.drawable.ic_orb_2_base)
                line2?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step3?.setImageResource(R.drawable.ic_orb_3_base)
            }
            3 -> { // step 3
                step1?.setImageResource(R.drawable.ic_icon_console_authorized)
                line1?.setColorFilter(ContextCompat.getColor(context, R.color.burple))
                step2?.setImageResource(R.drawable.ic_orb_2_active)
                line2?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step3?.setImageResource(R.drawable.ic_orb_3_base)
            }
            4 -> { // step 4
                step1?.setImageResource(R.drawable.ic_icon_console_authorized)
                line1?.setColorFilter(ContextCompat.getColor(context, R.color.done))
                step2?.setImageResource(R.drawable.ic_orb_2_done)
                line2?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step3?.setImageResource(R.drawable.ic_orb_3_base)            }
            5 -> { // step 5
                step1?.setImageResource(R.drawable.ic_icon_console_authorized)
                line1?.setColorFilter(ContextCompat.getColor(context, R.color.done))
                step2?.setImageResource(R.drawable.ic_icon_console_authorized)
                line2?.setColorFilter(ContextCompat.getColor(context, R.color.burple))
                step3?.setImageResource(R.drawable.ic_orb_3_active)            }
            6 -> { // step 6
                step1?.setImageResource(R.drawable.ic_icon_console_authorized)
                line1?.setColorFilter(ContextCompat.getColor(context, R.color.done))
                step2?.setImageResource(R.drawable.ic_icon_console_authorized)
                line2?.setColorFilter(ContextCompat.getColor(context, R.color.done))
                step3?.setImageResource(R.drawable.ic_orb_3_done)            }
            // In the final state, all three orbs show the authorized icon and both lines use the
            // done color.
            7 -> { // step 7
                step1?.setImageResource(R.drawable.ic_icon_console_authorized)
                line1?.setColorFilter(ContextCompat.getColor(context, R.color.done))
                step2?.setImageResource(R.drawable.ic_icon_console_authorized)
                line2?.setColorFilter(ContextCompat.getColor(context, R.color.done))
                step3?.setImageResource(R.drawable.ic_icon_console_authorized)
            }
            else -> { // default step 1
                step1?.setImageResource(R.drawable.ic_orb_1_active)
                line1?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step2?.setImageResource(R.drawable.ic_orb_2_base)
                line2?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step3?.setImageResource(R.drawable.ic_orb_3_base)
            }
        }

    }
}
