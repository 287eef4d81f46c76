/*
 * Shows one pagination indicator for each PaginationItem and picks its background from the item's
 * current flag, so the page being viewed stands out.
 */
package com.braravia.resilient.digital.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R

class PaginationViewAdapter(val context: Context, var items: List<PaginationItem>): RecyclerView.Adapter<PaginationItemViewCell>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaginationItemViewCell {
        val view= LayoutInflater.from(context).inflate(R.layout.item_template_pagination_count, parent, false)
        return PaginationItemViewCell(view)
    }

    override fun onBindViewHolder(holder: PaginationItemViewCell, position: Int) {
        // Both branches are needed because cells are reused: each bind must reset the background,
        // or a recycled cell would keep its old highlight.
        when(items[position].current){
            true -> holder.currentPagination.background = context.getDrawable(R.drawable.current_item_selected)
            false -> holder.currentPagination.background = context.getDrawable(R.drawable.current_item_no_selected)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
