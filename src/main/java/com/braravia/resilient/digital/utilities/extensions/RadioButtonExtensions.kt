/*
 * Replace a RadioButton's layout params with wrap-content RadioGroup params and fixed pixel
 * margins, dropping any margins set in the layout.
 */
package com.braravia.resilient.digital.utilities.extensions

import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup

fun RadioButton.changeMarginsModifiers() {
    val params = RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    params.setMargins(12, 12, 8, 24)
    layoutParams = params
}

/**
 * Only the bottom margin is set, at 16 pixels.
 */
fun RadioButton.changeMarginsExtras() {
    val params = RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    params.setMargins(0, 0, 0, 16)
    layoutParams = params
}
