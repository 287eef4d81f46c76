/*
 * Shows a list of incident types in a RecyclerView, each row with an image and a title.
 * onCreateViewHolder inflates item_incident_type and gives every holder the same ClickListener,
 * and onBindViewHolder looks up the entry by position and hands it to customizeView. The title
 * comes from matching the item's name against fixed English strings. When a CrowdsourcingContent
 * is supplied, the label is taken from it, and otherwise from the app's string resources. Row taps
 * are reported through the ClickListener together with the holder's adapter position.
 */
package com.braravia.resilient.digital.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.models.CrowdsourcingContent
import com.braravia.resilient.digital.models.IncidentTypes

class IncidentTypesAdapter(
    var context: Context?,
    var listIncidentTypes: List<IncidentTypes>?,
    var crowdSourcigContent: CrowdsourcingContent? = null,
    var clickListener: ClickListener
): RecyclerView.Adapter<IncidentTypesAdapter.IncidentTypesViewHolder>() {

    private var listener: View.OnClickListener? = null
    /**
     * Created once, when the adapter is constructed, from the context passed in.
     */
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IncidentTypesViewHolder {
        val view: View = layoutInflater.inflate(R.layout.item_incident_type, parent, false)
        return IncidentTypesViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(holder: IncidentTypesViewHolder, position: Int) {
        // getItemCount reports 0 for a null list, so binding only happens once the list exists.
        val item = listIncidentTypes!![position]
        customizeView(holder, item)
    }

    private fun customizeView(holder: IncidentTypesViewHolder, item: IncidentTypes){
        // The type is the text after the last dot. For "icons/mask.png" the split gives
        // ["icons/mask", "png"], size 2, and index 1 yields "png". A path with no dot returns the
        // whole path, and a null imagePath gives a null type, which passes the svg check.
        val fileType = item.imagePath?.split(".")?.get(item.imagePath?.split(".")?.size!! - 1)

        // SVG images are not loaded through Glide
        if (fileType != "svg") {
            // Glide only loads when a context is present.
            context?.let {
                Glide.with(it)
                    .load(item.imagePath)
                    .into(holder.imageIncidentType)
            }
        }

        var labelWithLanguage: String? = ""
        // Names must match exactly, including the trailing period. Any unmatched name gets a
        // single space as its title.
        when (item.name) {
            "Crowded space." -> crowdSourcigContent.let {
                // The same pattern repeats in each branch: with no content object, use the string
                // resource, and otherwise use the content's label for that incident.
                labelWithLanguage = if (it == null) {
                    context?.getString(R.string.crowded_space)
                } else crowdSourcigContent!!.crowdedSpaceLabel.toString()
            }
            "Invalid thermometer reading." -> crowdSourcigContent.let {
                labelWithLanguage = if (it == null) {
                    context?.getString(R.string.invalid_thermometer_reading)
                } else crowdSourcigContent!!.invalidThermometerReadingLabel.toString()
            }
            "Area without soap or hand sanitizer." -> crowdSourcigContent.let {
                labelWithLanguage = if (it == null) {
                    context?.getString(R.string.area_without_soap_or_hand_sanitizer)
                } else crowdSourcigContent!!.areaWithoutSoapOrHandSanitizerLabel.toString()
            }
            "Team member apparently sick." -> crowdSourcigContent.let {
                labelWithLanguage = if (it == null) {
                    context?.getString(R.string.team_member_apparently_sick)
                } else crowdSourcigContent!!.teamMemberApparentlySickLabel.toString()
            }
            "Team member without face mask." -> crowdSourcigContent.let {
                labelWithLanguage = if (it == null) {
                    context?.getString(R.string.team_member_without_face_mask)
                } else crowdSourcigContent!!.teamMemberWithoutFaceMaskLabel.toString()
            }
            "Trespassing restricted area." -> crowdSourcigContent.let {
                labelWithLanguage = if (it == null) {
                    context?.getString(R.string.trespassing_restricted_area)
                } else crowdSourcigContent!!.restrictedAreaIncidentTitleLabel.toString()
            }
            else -> labelWithLanguage = " "
        }
        holder.titleIncidentType.text = labelWithLanguage
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return listIncidentTypes?.size ?: 0
    }

    /**
     * Each holder registers itself as the click handler of its own item view when it is created.
     */
    class IncidentTypesViewHolder(itemView: View, listener: ClickListener) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var imageIncidentType: ImageView = itemView.findViewById(R.id.imageView_image_incident_type)
        var titleIncidentType: TextView = itemView.findViewById(R.id.textView_name_incident_type)
        var listener: ClickListener? = listener

        init {

            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // adapterPosition is the row's current position in the adapter. It can be
            // RecyclerView.NO_POSITION (-1) if the row was removed before the next layout pass.
            listener?.onClick(v!!, adapterPosition)
        }


    }

}
