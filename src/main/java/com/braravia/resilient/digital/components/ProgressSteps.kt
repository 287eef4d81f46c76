/*
 * Draws a five-stage progress strip inside a Toolbar, made of five numbered orb images joined by
 * four connector line images from an inflated layout. The constructor inflates the layout and
 * caches each image view. Later, setup repaints all nine views for one of ten step values, two
 * steps per orb. Each call overwrites every image and tint, so setup can be called again to move
 * the strip forward or back without leftover state from the earlier call.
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

class ProgressSteps : Toolbar {
    /**
     * Orb images for stages 1 to 5, filled by init; setup swaps their drawables.
     */
    private var step1: ImageView? = null
    private var step2: ImageView? = null
    private var step3: ImageView? = null
    private var step4: ImageView? = null
    private var step5: ImageView? = null
    /**
     * Connector images; in setup's logic, line n is the one leading into orb n + 1, and only its
     * tint changes, never its drawable.
     */
    private var line1: ImageView? = null
    private var line2: ImageView? = null
    private var line3: ImageView? = null
    private var line4: ImageView? = null
    private var mActivity: AppCompatActivity? = null
    /**
     * The only constructor takes a non-null AttributeSet, so instances come from XML inflation or
     * an explicit attrs argument; there is no Context-only constructor for building it in code.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?){
        // Inflating with this as the root adds the layout's children directly to the toolbar,
        // which is why the lookups below can find them on this view.
        View.inflate(context, R.layout.process_steps_component, this)
        // Each lookup returns null if the inflated layout has no view with that id; the fields
        // stay nullable so setup's ?. calls then skip that image instead of throwing.
        step1 = findViewById<ImageView>(R.id.imageView_number1)
        step2 = findViewById<ImageView>(R.id.imageView_number2)
        step3 = findViewById<ImageView>(R.id.imageView_number3)
        step4 = findViewById<ImageView>(R.id.imageView_number4)
        step5 = findViewById<ImageView>(R.id.imageView_number5)
        line1 = findViewById<ImageView>(R.id.imageView_line1)
        line2 = findViewById<ImageView>(R.id.imageView_line2)
        line3 = findViewById<ImageView>(R.id.imageView_line3)
        line4 = findViewById<ImageView>(R.id.imageView_line4)
    }

    fun setup(activity: AppCompatActivity, step: Int){
        mActivity = activity
        when(step){
            // Steps 1 and 2 both keep every line lavender, because no orb before the first is
            // finished; they differ only in orb 1 being active or done.
            1 -> {
                step1?.setImageResource(R.drawable.ic_orb_1_active)
                line1?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step2?.setImageResource(R.drawable.ic_orb_2_base)
                line2?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step3?.setImageResource(R.drawable.ic_orb_3_base)
                line3?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step4?.setImageResource(R.drawable.ic_orb_4_base)
                line4?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step5?.setImageResource(R.drawable.ic_orb_5_base)
            }
            2 -> {
                step1?.setImageResource(R.drawable.ic_orb_1_done)
                line1?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step2?.setImageResource(R.drawable.ic_orb_2_base)
                line2?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step3?.setImageResource(R.drawable.ic_orb_3_base)
                line3?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step4?.setImageResource(R.drawable.ic_orb_4_base)
                line4?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step5?.setImageResource(R.drawable.ic_orb_5_base)
            }
            // From step 3 on, finished orbs switch to the authorized icon rather than their
            // numbered done image, and the line into the current orb turns burple.
            3 -> {
                step1?.setImageResource(R.drawable.ic_icon_console_authorized)
                line1?.setColorFilter(ContextCompat.getColor(context, R.color.burple))
                step2?.setImageResource(R.drawable.ic_orb_2_active)
                line2?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step3?.setImageResource(R.drawable.ic_orb_3_base)
                line3?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step4?.setImageResource(R.drawable.ic_orb_4_base)
                line4?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step5?.setImageResource(R.drawable.ic_orb_5_base)
            }
            // Even step: the current orb moves to its done image and the burple line into it
            // becomes the done color, the same pattern as step 2 but for orb 2.
            4 -> {
                step1?.setImageResource(R.drawable.ic_icon_console_authorized)
                line1?.setColorFilter(ContextCompat.getColor(context, R.color.done))
                step2?.setImageResource(R.drawable.ic_orb_2_done)
                line2?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step3?.setImageResource(R.drawable.ic_orb_3_base)
                line3?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step4?.setImageResource(R.drawable.ic_orb_4_base)
                line4?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step5?.setImageResource(R.drawable.ic_orb_5_base)
            }
            5 -> {
                step1?.setImageResource(R.drawable.ic_icon_console_authorized)
                line1?.setColorFilter(ContextCompat.getColor(context, R.color.done))
                step2?.setImageResource(R.drawable.ic_icon_console_authorized)
                line2?.setColorFilter(ContextCompat.getColor(context, R.color.burple))
                step3?.setImageResource(R.drawable.ic_orb_3_active)
                line3?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step4?.setImageResource(R.drawable.ic_orb_4_base)
                line4?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step5?.setImageResource(R.drawable.ic_orb_5_base)
            }
            6 -> {
                step1?.setImageResource(R.drawable.ic_icon_console_authorized)
                line1?.setColorFilter(ContextCompat.getColor(context, R.color.done))
                step2?.setImageResource(R.drawable.ic_icon_console_authorized)
                line2?.setColorFilter(ContextCompat.getColor(context, R.color.done))
                step3?.setImageResource(R.drawable.ic_orb_3_done)
                line3?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step4?.setImageResource(R.drawable.ic_orb_4_base)
                line4?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step5?.setImageResource(R.drawable.ic_orb_5_base)
            }
            7 -> {
                step1?.setImageResource(R.drawable.ic_icon_console_authorized)
                line1?.setColorFilter(ContextCompat.getColor(context, R.color.done))
                step2?.setImageResource(R.drawable.ic_icon_console_authorized)
                line2?.setColorFilter(ContextCompat.getColor(context, R.color.done))
                step3?.setImageResource(R.drawable.ic_icon_console_authorized)
                line3?.setColorFilter(ContextCompat.getColor(context, R.color.burple))
                step4?.setImageResource(R.drawable.ic_orb_4_active)
                line4?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step5?.setImageResource(R.drawable.ic_orb_5_base)
            }
            8 -> {
                step1?.setImageResource(R.drawable.ic_icon_console_authorized)
                line1?.setColorFilter(ContextCompat.getColor(context, R.color.done))
                step2?.setImageResource(R.drawable.ic_icon_console_authorized)
                line2?.setColorFilter(ContextCompat.getColor(context, R.color.done))
                step3?.setImageResource(R.drawable.ic_icon_console_authorized)
                line3?.setColorFilter(ContextCompat.getColor(context, R.color.done))
                step4?.setImageResource(R.drawable.ic_orb_4_done)
                line4?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step5?.setImageResource(R.drawable.ic_orb_5_base)
            }
            9 -> {
                step1?.setImageResource(R.drawable.ic_icon_console_authorized)
                line1?.setColorFilter(ContextCompat.getColor(context, R.color.done))
                step2?.setImageResource(R.drawable.ic_icon_console_authorized)
                line2?.setColorFilter(ContextCompat.getColor(context, R.color.done))
                step3?.setImageResource(R.drawable.ic_icon_console_authorized)
                line3?.setColorFilter(ContextCompat.getColor(context, R.color.done))
                step4?.setImageResource(R.drawable.ic_icon_console_authorized)
                line4?.setColorFilter(ContextCompat.getColor(context, R.color.burple))
                step5?.setImageResource(R.drawable.ic_orb_5_active)
            }
            // Final state: orbs 1 to 4 authorized, every line done-colored, and orb 5 shows its
            // numbered done image rather than the authorized icon.
            10 -> {
                step1?.setImageResource(R.drawable.ic_icon_console_authorized)
                line1?.setColorFilter(ContextCompat.getColor(context, R.color.done))
                step2?.setImageResource(R.drawable.ic_icon_console_authorized)
                line2?.setColorFilter(ContextCompat.getColor(context, R.color.done))
                step3?.setImageResource(R.drawable.ic_icon_console_authorized)
                line3?.setColorFilter(ContextCompat.getColor(context, R.color.done))
                step4?.setImageResource(R.drawable.ic_icon_console_authorized)
                line4?.setColorFilter(ContextCompat.getColor(context, R.color.done))
                step5?.setImageResource(R.drawable.ic_orb_5_done)
            }
            else -> {
                // Any other value, including 0, negatives and anything above 10, falls back to the
                // step 1 look, so out-of-range input resets the strip instead of leaving old
                // images in place.
                step1?.setImageResource(R.drawable.ic_orb_1_active)
                line1?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step2?.setImageResource(R.drawable.ic_orb_2_base)
                line2?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step3?.setImageResource(R.drawable.ic_orb_3_base)
                line3?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step4?.setImageResource(R.drawable.ic_orb_4_base)
                line4?.setColorFilter(ContextCompat.getColor(context, R.color.lavender))
                step5?.setImageResource(R.drawable.ic_orb_5_base)
            }
        }
    }
}
