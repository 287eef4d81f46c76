/*
 * Helpers for RecyclerView snapping, focusing a child in a horizontal scroll view, and enabling or
 * disabling views by toggling their enabled state and opacity.
 */
package com.braravia.resilient.digital.utilities.extensions

import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.google.android.material.tabs.TabLayout

/**
 * Gives the adapter position of the snapped view, or NO_POSITION when there is no layout manager
 * or nothing to snap to.
 */
fun SnapHelper.getSnapPosition(recyclerView: RecyclerView): Int {
    val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
    val snapView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
    return layoutManager.getPosition(snapView)
}
fun HorizontalScrollView.focusOnView(toView: View) {
    requestChildFocus(toView, toView)
}

fun TabLayout.disableTab(position: Int) {
    // Assumes the tab views sit in the TabLayout's first child, so position must be a valid index
    // there.
    val tabStrip = getChildAt(0) as ViewGroup
    val tab = tabStrip.getChildAt(position)
    tab.disableView()
}

fun View.disableView() {
    isEnabled = false
    alpha = 0.5f
}

fun View.enableView() {
    isEnabled = true
    alpha = 1f

}
