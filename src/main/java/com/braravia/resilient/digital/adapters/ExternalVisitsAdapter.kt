/*
 * Shows a list of available external visits in a RecyclerView, one row per visit.
 * onCreateViewHolder inflates the row layout and wraps it in ExternalVisitView. onBindViewHolder
 * reads the visit at that position and fills in the responsible person's name, the purpose, the
 * date range, the place, the visitor name and a status dot. A tap reports the row position with
 * the tag "UPDATE_EXTERNAL_VISIT" to the selection listener, which decides what happens next.
 */
package com.braravia.resilient.digital.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.MethodsSelectionItemController
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.AvailableExternalVisit
import com.braravia.resilient.digital.utilities.DateUtils
import com.braravia.resilient.digital.utilities.setOnSingleClickListener

class ExternalVisitsAdapter (

    val context: Context,
    val externalVisitsList: ArrayList<AvailableExternalVisit>?,
    val selectionListener : MethodsSelectionItemController
) : RecyclerView.Adapter<ExternalVisitView>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExternalVisitView {
        val view = LayoutInflater.from(context).inflate(R.layout.external_visit_item_templace, parent, false)
        return ExternalVisitView(view)
    }

    /**
     * The list must be non-null whenever the RecyclerView asks for a count, because `!!` throws on
     * null; an empty list gives zero rows.
     */
    override fun getItemCount()= externalVisitsList?.size!!

    override fun onBindViewHolder(holder: ExternalVisitView, position: Int) {

        // listOfNotNull drops missing name parts before joining, so a visit without a second last
        // name shows the first and last name separated by a single space, never the word null.
        holder.lblCompleteNameManagerExternalVisit.text =
            listOfNotNull(externalVisitsList?.get(position)?.responsiblePerson?.firstName, externalVisitsList?.get(position)?.responsiblePerson?.lastName, externalVisitsList?.get(position)?.responsiblePerson?.secondLastName).joinToString(" ")
        holder.lblReasonExternalVisit.text= externalVisitsList?.get(position)?.visitPurpose

        val dateBegin: String? = externalVisitsList?.get(position)?.startDate
        // The converter is chosen by the shared app language: only "en" uses the English format,
        // and any other value uses the default one.
        var beginParts : String = if (AppData.shared.language == "en") DateUtils.convertDateOtherFormatEN(dateBegin) else DateUtils.convertDateOtherFormat(dateBegin)

        val dateEnd: String? = externalVisitsList?.get(position)?.endDate
        var endParts: String = if (AppData.shared.language == "en") DateUtils.convertDateOtherFormatEN(dateEnd) else DateUtils.convertDateOtherFormat(dateEnd)


        // Dashes in each converted date become slashes so that the one hyphen added below is the
        // only dash left and reads as the range separator; for example, a converted "dd-MM"
        // becomes "dd/MM".
        beginParts = beginParts.replace("-", "/")
        endParts = endParts.replace("-", "/")


        holder.lblDatesExternalVisit.text = "$beginParts-$endParts"
        holder.lblSiteExternalVisit.text= externalVisitsList?.get(position)?.accessPlace
        holder.lblCompleteNameCollaboratorExternalVisit.text= externalVisitsList?.get(position)?.fullName

        // Status ids 1, 2, 3 and 5 each pick a coloured dot drawable; a null id or any other
        // value, 4 included, leaves the background as the row already had it.
        val idVisitStatus = externalVisitsList?.get(position)?.status?.idStatusVisitor
        if(idVisitStatus != null){
            when(idVisitStatus){
                1->{
                    holder.lblAlertPointCollaboratorExternalVisit.background =
                        context?.getDrawable(R.drawable.burple_status)
                }
                2->{
                    holder.lblAlertPointCollaboratorExternalVisit.background =
                        context?.getDrawable(R.drawable.green_status)
                }
                3->{
                    holder.lblAlertPointCollaboratorExternalVisit.background =
                        context?.getDrawable(R.drawable.red_status)
                }
                5->{
                    holder.lblAlertPointCollaboratorExternalVisit.background =
                        context?.getDrawable(R.drawable.black_status)
                }
            }
        }

        // The click passes the bound position as a Long together with a fixed action tag, so the
        // listener can find the visit in the same list.
        holder.itemView.setOnSingleClickListener {
            selectionListener.onSelectedItem(position.toLong(), "UPDATE_EXTERNAL_VISIT")
        }
    }

}
