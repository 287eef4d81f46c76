/*
 * Binds a list of requirement rows into a RecyclerView, each showing a description with a checkbox
 * and an optional evidence image. Taps on the description, the checkbox or the whole row go to the
 * ClickListener with a position, and the add-evidence label asks the DelegateGetPictureListener
 * for a picture once read-storage permission is granted. The adapter never writes the selected
 * flag, so selection only changes when items is updated and the rows are bound again. Deleting
 * evidence clears the row's evidence field in place. On each bind, non-null evidence is loaded
 * either as a URL through Glide or as Base64 through ImageUtils.
 */
package com.braravia.resilient.digital.adapters

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.DelegateGetPictureListener
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.RowRequirementsAndDocuments
import com.braravia.resilient.digital.utilities.ImageUtils
import com.braravia.resilient.digital.utilities.PermissionUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.Utilities
import com.braravia.resilient.digital.utilities.setOnSingleClickListener

/**
 * context must be an Activity because onBindViewHolder casts it, and uploadEvidence is the text
 * placed on every row's add-evidence label.
 */
class RequirementsAndDocumentsAdapter(
    val context: Context,
    var items: List<RowRequirementsAndDocuments>,
    val clickListener: ClickListener?,
    val clickListenerGetPicture: DelegateGetPictureListener?,
    var uploadEvidence: String?
) : RecyclerView.Adapter<RequirementsAndDocumentsAdapter.RequirementsAndDocumentsViewHolder>() {

    /**
     * Holds the row's views and forwards taps on the whole item view to the listener with the
     * holder's current adapter position.
     */
    class RequirementsAndDocumentsViewHolder(itemView: View, listener: ClickListener?) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var layoutContainer: LinearLayout = itemView.findViewById(R.id.layout_requirement_and_document)
        var layoutCheckbox: LinearLayout = itemView.findViewById(R.id.layout_checkbox)
        var textViewCheckbox: TextView = itemView.findViewById(R.id.textView_checkbox)
        var checkBox: CheckBox = itemView.findViewById(R.id.checkbox)
        var layoutEvidence: LinearLayout = itemView.findViewById(R.id.layout_evidence)
        var imageViewEvidence: ImageView = itemView.findViewById(R.id.imageView_evidence)
        var nameEvidence: TextView = itemView.findViewById(R.id.textView_name_evidence)
        var imageViewTrashEvidence: ImageView = itemView.findViewById(R.id.imageView_trash_evidence)
        var textViewAddEvidence: TextView = itemView.findViewById(R.id.textView_add_evidence)
        var listener: ClickListener? = null

        init {
            layoutContainer =
                itemView.findViewById(R.id.layout_requirement_and_document)
            layoutCheckbox = itemView.findViewById(R.id.layout_checkbox)
            textViewCheckbox = itemView.findViewById(R.id.textView_checkbox)
            checkBox = itemView.findViewById(R.id.checkbox)
            layoutEvidence = itemView.findViewById(R.id.layout_evidence)
            imageViewEvidence = itemView.findViewById(R.id.imageView_evidence)
            nameEvidence = itemView.findViewById(R.id.textView_name_evidence)
            imageViewTrashEvidence =
                itemView.findViewById(R.id.imageView_trash_evidence)
            textViewAddEvidence = itemView.findViewById(R.id.textView_add_evidence)

            this.listener = listener
            itemView.setOnClickListener(this)
        }

        /**
         * Nothing happens when no listener was given; adapterPosition can be
         * RecyclerView.NO_POSITION while the holder is being removed.
         */
        override fun onClick(v: View?) {
            if (listener != null) {
                listener!!.onClick(v!!, adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RequirementsAndDocumentsViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_requirement_and_document, parent, false)
        return RequirementsAndDocumentsViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(holder: RequirementsAndDocumentsViewHolder, position: Int) {

        // Throws ClassCastException if the adapter was built with a non-Activity context.
        val activity = context as Activity
        holder.textViewCheckbox.text = items[position].description
        holder.checkBox.isChecked = items[position].selected

        // Selected rows get the rounded highlight and an activated checkbox; unselected rows get a
        // transparent background and the disabled checkbox shape.
        if (items[position].selected) {
            holder.layoutCheckbox.setBackgroundResource(R.drawable.round_shape_item_quest)
            holder.checkBox.isActivated = true
        } else {
            holder.layoutCheckbox.setBackgroundResource(R.color.transparent_color)
            holder.checkBox.isActivated = false
            holder.checkBox.background = context.getDrawable(R.drawable.unable_checkbox_shape)
        }

        // The text and the checkbox both report the position captured at bind time, not the
        // holder's current position.
        holder.textViewCheckbox.setOnSingleClickListener {
            clickListener?.onClick(it, position)
        }

        holder.checkBox.setOnSingleClickListener {
            clickListener?.onClick(it, position)
        }

        holder.textViewAddEvidence.setOnSingleClickListener {
            // A picture is requested only when read-storage permission is granted; otherwise a red
            // popup shows the shared permission label and nothing is requested.
            if (PermissionUtils.isReadExternalStorageGranted(activity)) {
                clickListenerGetPicture?.getPicture(it, position)
            } else {
                val permissions = AppData.shared.commonContent
                PopUpMessage.showMessage(activity, permissions?.turnOnPermissionLabel.toString(), "red")
            }
        }

        // Clears the evidence in the model and hides its layout directly, without notifying the
        // adapter, so the next bind of this row shows the add label.
        holder.imageViewTrashEvidence.setOnSingleClickListener {
            holder.textViewAddEvidence.visibility = View.VISIBLE
            holder.layoutEvidence.visibility = View.GONE
            items[position].evidence = null
        }

        // The else branch below overwrites this for both URL and Base64 evidence, and the null
        // branch hides it.
        holder.nameEvidence.text = items[position].evidence

        holder.textViewAddEvidence.text = uploadEvidence



        // Null means there is no evidence yet, so only the add label shows; any other value, even
        // one that is not a URL, goes to the image branch.
        if (items[position].evidence == null){
            holder.textViewAddEvidence.visibility = View.VISIBLE
            holder.layoutEvidence.visibility = View.GONE
            holder.nameEvidence.visibility = View.GONE
        } else {
            holder.textViewAddEvidence.visibility = View.GONE
            holder.layoutEvidence.visibility = View.VISIBLE
            holder.nameEvidence.visibility = View.VISIBLE
            if(items[position].evidence != null &&
                Utilities.isURLValid(items[position].evidence!!)){
                Glide.with(context as Activity).load(items[position].evidence)
                    .skipMemoryCache(true)
                    .into(holder.imageViewEvidence)
                // The shown name is the text after the first "com/". A valid URL without "com/"
                // shows the whole URL.
                holder.nameEvidence.text = items[position].evidence?.split("com/")?.getOrNull(1)
                    ?: items[position].evidence
            } else {
                // Non-URL evidence is loaded as Base64 image data, and the shown name comes from
                // the shared AppData value rather than from the string itself.
                ImageUtils.loadBase64(context, holder.imageViewEvidence, items[position].evidence, false)
                holder.nameEvidence.text = AppData.shared.nameEvidence
            }
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }
}
