/*
 * Shows help-center menu sections as RecyclerView cards with a title, a description and an icon,
 * and reports taps through a ClickListener with the tapped row's adapter position. Each holder
 * registers itself as its row's click handler once, at creation, so rebinding only updates text
 * and image. Icons come from a fixed set of names, and any unknown name falls back to the account
 * icon.
 */
package com.braravia.resilient.digital.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.models.MenuContentHelpCenter

class HelpCenterParentAdapter(var context: Context?, var listItemsHelpCenter: List<MenuContentHelpCenter>?, var clickListener: ClickListener)  : RecyclerView.Adapter<HelpCenterParentAdapter.HelpCenterViewHolder>(){

    /**
     * LayoutInflater.from needs a non-null context, so the nullable context must be set when the
     * adapter is built.
     */
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    class HelpCenterViewHolder(itemView: View, listener: ClickListener): RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var listener: ClickListener? = listener

        init {
            itemView.setOnClickListener(this)
        }
        override fun onClick(v: View?) {
            // adapterPosition is read at tap time, so it reflects moves since binding and is
            // RecyclerView.NO_POSITION while the row is being removed.
            listener?.onClick(v!!, adapterPosition)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HelpCenterViewHolder {
        val itemView: View = layoutInflater.inflate(R.layout.item_help_desk, parent, false)
        return HelpCenterViewHolder(itemView, clickListener)
    }

    override fun onBindViewHolder(holder: HelpCenterViewHolder, position: Int) {
        // A null entry at this position skips binding and leaves whatever a recycled row last
        // showed.
        listItemsHelpCenter?.get(position)?.let { customizeView(holder, it) }
    }

    fun customizeView(holder: HelpCenterViewHolder, item: MenuContentHelpCenter) {
        holder.itemView.findViewById<TextView>(R.id.tv_item_help_desk_title).text = item.section
        holder.itemView.findViewById<TextView>(R.id.tv_item_help_desk_content).text =
            item.description
        holder.itemView.findViewById<ImageView>(R.id.iv_menu_help_desk).setImageDrawable(
            AppCompatResources.getDrawable(
                context!!,
                getResourceFromName(item.icon)
            )
        )
    }

    override fun getItemCount(): Int {
        return listItemsHelpCenter!!.size
    }

    @DrawableRes
    private fun getResourceFromName(iconName: String): Int {
        // Unknown names resolve to ic_mi_cuenta, as 'mi_cuenta' does, so every icon name yields a
        // drawable.
        return when (iconName) {
            "cuestionario" -> R.drawable.ic_cuestionario
            "reservacion" -> R.drawable.ic_reservacion
            "guardia_de_seguridad" -> R.drawable.ic_guardia_de_seguridad
            "estatus_colaborador" -> R.drawable.ic_estatus_colaborador
            "administracion_de_sede" -> R.drawable.ic_administracion_de_sede
            "mi_cuenta" -> R.drawable.ic_mi_cuenta
            "asignacion_de_asiento" -> R.drawable.ic_asignacion_de_asiento
            "criterios_de_salud" -> R.drawable.ic_criterios_de_salud
            else -> R.drawable.ic_mi_cuenta
        }
    }
}
