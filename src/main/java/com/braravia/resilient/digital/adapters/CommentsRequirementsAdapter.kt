/*
 * Lists comments in a RecyclerView, with each row showing a Comment's responsibleName and comment
 * text. A null list gives zero rows.
 */
package com.braravia.resilient.digital.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.models.Comment

class CommentsRequirementsAdapter(
    val context: Context,
    var commentsMutableList: MutableList<Comment>?,
    val clickListener: ClickListener?
) : RecyclerView.Adapter<CommentsRequirementsAdapter.CommentViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_comment_requirement, parent, false)
        return CommentViewHolder(view)
    }

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        // A null list or null fields leave the text empty.
        holder.ownerComment.text = commentsMutableList?.get(position)?.responsibleName
        holder.comment.text = commentsMutableList?.get(position)?.comment
        // The lambda keeps the position from this bind. If rows shift without a rebind, the
        // listener gets the old index. Rebinding replaces the previous listener, so each row has
        // only one.
        holder.itemView.setOnClickListener {
            clickListener?.onClick(it, position)
        }
    }

    override fun getItemCount(): Int = commentsMutableList?.size ?: 0

    class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val linearLayout = itemView.findViewById<LinearLayout>(R.id.linearLayout_comment)
        val ownerComment = itemView.findViewById<TextView>(R.id.textView_owner)
        val comment = itemView.findViewById<TextView>(R.id.textView_comment)
    }

}
