/*
 * Wraps a plain or lambda click listener in OnSingleClickListener before setting it on the view.
 */
package com.braravia.resilient.digital.utilities

import android.view.View

fun View.setOnSingleClickListener(l: View.OnClickListener) {
    setOnClickListener(OnSingleClickListener(l))
}

fun View.setOnSingleClickListener(l: (View) -> Unit) {
    setOnClickListener(OnSingleClickListener(l))
}
