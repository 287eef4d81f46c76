/*
 * Holds the layout of one pagination indicator, so the adapter can change its background.
 */
package com.braravia.resilient.digital.adapters

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R

class PaginationItemViewCell (itemView: View) : RecyclerView.ViewHolder(itemView) {
    val currentPagination = itemView.findViewById<LinearLayout>(R.id.current_pagination)

}
