/*
 * Shows progress as a circular bar plus a text label built from step, a shared label and maxStep.
 * The constructor inflates the layout and caches both views. setup then writes the label and
 * animates the bar from zero to the integer percentage of step over maxStep.
 */
package com.braravia.resilient.digital.components

import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.models.AppData

class ProgressStepsCircular : LinearLayout {
    private var mActivity: AppCompatActivity? = null
    private var progress: ProgressBar? = null
    private var steps: TextView? = null
    private var anim: ObjectAnimator? = null
    private lateinit var range : String

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?){
        View.inflate(context, R.layout.process_steps_circular_component, this)
        progress = findViewById<ProgressBar>(R.id.circularProgress)
        steps = findViewById<TextView>(R.id.textView_steps)
    }

    fun setup(activity: AppCompatActivity, step: Int, maxStep: Int){
        mActivity = activity
        range = "$step ${AppData.shared.commonContent?.radialStepperOfCommonLabel} $maxStep"
        // Integer division truncates: step 3 of 7 gives 300 / 7 = 42. maxStep must not be 0, or
        // this throws ArithmeticException, and the result is not clamped to 100.
        val progressPercent = (step*100)/maxStep
        steps?.text = range
        // Each call restarts from 0, so the bar always sweeps up over 100 ms rather than from its
        // previous value.
        anim = ObjectAnimator.ofInt(progress, "progress", 0, progressPercent)
        anim?.duration = 100
        anim?.interpolator = DecelerateInterpolator() as TimeInterpolator?
        anim?.start()
    }
}
