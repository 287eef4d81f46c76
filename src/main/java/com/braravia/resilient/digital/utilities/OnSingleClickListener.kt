/*
 * Wraps a click listener so that clicks arriving within 200 ms of the last accepted click are
 * dropped. The timestamp lives in the companion object, so all instances share it. A click on one
 * wrapped view therefore also blocks clicks on the others during that window.
 */
package com.braravia.resilient.digital.utilities

import android.view.View

class OnSingleClickListener : View.OnClickListener {

    private val onClickListener: View.OnClickListener

    constructor(listener: View.OnClickListener) {
        onClickListener = listener
    }

    constructor(listener: (View) -> Unit) {
        onClickListener = View.OnClickListener(listener)
    }

    override fun onClick(view: View) {
        val currentClickTimeMillis = System.currentTimeMillis()
        // For example, after a click accepted at 1000 ms, a click at 1150 is ignored and one at
        // 1200 passes.
        if (currentClickTimeMillis >= previousClickTimeMillis + DELAY_MILLIS) {
            previousClickTimeMillis = currentClickTimeMillis
            onClickListener.onClick(view)
        }
    }

    companion object {

        private const val DELAY_MILLIS = 200L
        private var previousClickTimeMillis: Long = 0
    }
}
