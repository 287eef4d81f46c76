package com.braravia.resilient.digital.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.models.Detail

/***
 * @property context -> Context?: the context that the environment will act
 * @property items -> MutableList<Detail>: The list of the field data to show in the recycler
 * @property isPcrCompleted -> Boolean: A flag to indicate if the PCR data section is filled
 * @property isSerologyCompleted -> Boolean: A flag to indicate if the Serology data section is filled
 * @property isAntigenCompleted -> Boolean: A flag to indicate if the Antigen data section is filled
 * @constructor receives the context and the items as parameters
 */

class DetailsConfirmationAdapter(val context: Context?, var items: MutableList<Detail>): RecyclerView.Adapter<DetailView>() {
    /**
     * Start true and are only ever set false, so a section once marked missing stays missing for
     * this adapter.
     */
    private var isPcrCompleted: Boolean = true
    private var isSerologyCompleted: Boolean = true
    private var isAntigenCompleted: Boolean = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailView {
        return DetailView(LayoutInflater.from(context).inflate(R.layout.detail_item_template, parent, false))
    }

    /**
     * Requires at least 17 items: PCR 0..4, Serology 5..11, Antigen 12..16; fewer throws on index
     * access.
     */
    override fun onBindViewHolder(holder: DetailView, position: Int) {
        // A section is missing when its first item's title is "NO_DEFINED"; then every item in it
        // is marked the same way.
        if(items[0].title == "NO_DEFINED"){
            isPcrCompleted = false
            for(i in 0 until 5){
                items[i].title = "NO_DEFINED"
                items[i].content = "NO_DEFINED"
            }
        }

        if(items[5].title == "NO_DEFINED"){
            isSerologyCompleted = false
            for(i in 5 until 12){
                items[i].title = "NO_DEFINED"
                items[i].content = "NO_DEFINED"
            }
        }

        if(items[12].title == "NO_DEFINED"){
            isAntigenCompleted = false
            for(i in 12 until 17){
                items[i].title = "NO_DEFINED"
                items[i].content = "NO_DEFINED"
            }
        }

        // Rows failing this are hidden.
        if(items[position].title != "NO_DEFINED" && items[position].content != "") {
            holder.titleDetail.text = items[position].title
            holder.contentDetail.text = items[position].content

            holder.itemLayout.visibility = View.VISIBLE

            // A divider shows above a section start only when a section precedes it, e.g. with PCR
            // missing, at 12 but not 5.
            if (isPcrCompleted && isSerologyCompleted && isAntigenCompleted
                && (position == 5 || position == 12)
            ) {
                holder.lineDivisor.visibility = View.VISIBLE
            } else if (!isPcrCompleted && isSerologyCompleted && isAntigenCompleted && position == 12) {
                holder.lineDivisor.visibility = View.VISIBLE
            } else if (!isPcrCompleted && !isSerologyCompleted && isAntigenCompleted && position == 12) {
                // With PCR and Serology both missing, Antigen is first shown, so no divider.
                holder.lineDivisor.visibility = View.GONE
            }else if(isPcrCompleted && isSerologyCompleted && !isAntigenCompleted && position == 5){
                holder.lineDivisor.visibility = View.VISIBLE
            }else if(isPcrCompleted && !isSerologyCompleted && !isAntigenCompleted && position == 5){
                holder.lineDivisor.visibility = View.GONE
            }else{
                holder.lineDivisor.visibility = View.GONE
            }
        } else {
            holder.titleDetail.text = ""
            holder.contentDetail.text = ""
            holder.itemLayout.visibility = View.GONE
            holder.lineDivisor.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int = items.size
}
