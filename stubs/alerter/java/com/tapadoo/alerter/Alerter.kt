// Stand-in for the Alerter library (not served by any registry): only the members this app calls.
package com.tapadoo.alerter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import kotlin.math.abs

/** Builds an alert from a custom layout and shows it across the top of the activity's decor view. */
class Alerter private constructor(private val activity: Activity, private val alert: Alert) {

    /** The inflated custom layout. */
    val layoutContainer: View? get() = alert.layoutContainer

    fun setBackgroundColorRes(@ColorRes colorResId: Int): Alerter =
        apply { alert.setBackgroundColor(ContextCompat.getColor(activity, colorResId)) }

    fun setDuration(milliseconds: Long): Alerter = apply { alert.duration = milliseconds }

    fun enableSwipeToDismiss(): Alerter = apply { alert.swipeToDismiss = true }

    fun show() {
        if (activity.isFinishing) return
        decorView(activity)?.addView(alert,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
    }

    companion object {
        /** Removes any alert still showing on [activity], then builds a new one from [layoutId]. */
        @JvmStatic
        fun create(activity: Activity, @LayoutRes layoutId: Int): Alerter {
            decorView(activity)?.let { decor ->
                (0 until decor.childCount).map(decor::getChildAt).filterIsInstance<Alert>().forEach { it.hide() }
            }
            return Alerter(activity, Alert(activity, layoutId))
        }

        private fun decorView(activity: Activity) = activity.window?.decorView as? ViewGroup
    }
}

/** The alert view: the inflated layout, hidden after [duration] ms or (if enabled) a horizontal swipe. */
@SuppressLint("ViewConstructor")
internal class Alert(activity: Activity, @LayoutRes layoutId: Int) : FrameLayout(activity) {

    val layoutContainer: View = LayoutInflater.from(activity).inflate(layoutId, this, false).also { addView(it) }
    var duration = 3000L
    var swipeToDismiss = false
    private val hideRunnable = Runnable { hide() }
    private var downX = 0f

    init {
        isClickable = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        postDelayed(hideRunnable, duration)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(hideRunnable)
        super.onDetachedFromWindow()
    }

    /**
     * This removes the view at once, whereas the library's Alerter slides the alert out before
     * removing it.
     */
    fun hide() {
        (parent as? ViewGroup)?.removeView(this)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!swipeToDismiss) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = event.rawX
            MotionEvent.ACTION_MOVE -> translationX = event.rawX - downX
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                if (abs(translationX) > width / 3f) hide() else translationX = 0f
        }
        return true
    }
}
