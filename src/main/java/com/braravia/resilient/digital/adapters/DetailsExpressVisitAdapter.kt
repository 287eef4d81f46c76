/*
 * Binds a list of express-visit records into cards and picks one of two layouts per record.
 * Records with a temporary pass id show a date range and, for one tenant, an approval status. All
 * other records show a single date with a 12-hour start–end time range. Labels come from the
 * content objects passed in and from AppData.shared, and the language value chooses between the EN
 * and non-EN DateUtils converters. Each card's cancel button reports its adapter position to the
 * selection controller with the action "delete", so the controller must look the record up in the
 * same detailsList.
 */
package com.braravia.resilient.digital.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.MethodsSelectionItemController
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.CommonContent
import com.braravia.resilient.digital.models.ExpressVisitDetails
import com.braravia.resilient.digital.models.ExpressvisitContent
import com.braravia.resilient.digital.utilities.DateUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import java.util.Calendar
import java.util.Locale

/**
 * The timezone label reads the commonContent passed in here, while the cancel, approval and date
 * labels read AppData.shared.commonContent instead; detailsList is a var that callers can replace.
 */
class DetailsExpressVisitAdapter(
    val context: Context, var detailsList: List<ExpressVisitDetails>,
    private var selectionListener: MethodsSelectionItemController,
    private var expressVisitContent: ExpressvisitContent?, private var commonContent: CommonContent?
) : RecyclerView.Adapter<DetailsItem>(){

    /**
     * Both record kinds use the same template and differ only in the visibility that
     * onBindViewHolder sets.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = DetailsItem(
        LayoutInflater.from(context).inflate(R.layout.details_express_visit_item_template, parent, false)
    )
    override fun getItemCount(): Int = detailsList.size

    /**
     * Views are recycled, so every branch must set visibility both ways where it can differ;
     * layoutTimezone1 and the approval views are shown or hidden for each row here.
     */
    override fun onBindViewHolder(holder: DetailsItem, position: Int) {
        holder.detailsButtonCancelVisit.text = AppData.shared.commonContent?.cancelCommonLabel
        holder.detailsFacilityTitle.text = expressVisitContent?.locationLabel
        // A non-null idTemporaryPassVisit marks a pass record: the separate date block is hidden
        // and the whole date range goes into detailsReasonDate.
        if (detailsList[position].idTemporaryPassVisit != null) {
            holder.anyReasonDateLayout.visibility = LinearLayout.GONE
            holder.divisorLayout.visibility = LinearLayout.GONE
            holder.detailsReason.text = detailsList[position].reason
            // Only the text before the first space is kept, so "yyyy-MM-dd HH:mm" becomes
            // "yyyy-MM-dd"; a null date stays null.
            var startDate = detailsList[position].startDate?.split(" ")?.get(0)
            var endDate = detailsList[position].endDate?.split(" ")?.get(0)

                // The timezone row appears only when both the name and the offset are non-empty,
                // and the two are joined with no separator.
                if(!detailsList[position].timeZone.isNullOrEmpty() && !detailsList[position].utcOffset.isNullOrEmpty()){
                    holder.textviewtitleTimezone1.text = commonContent?.timeZoneLabel + " :"
                    holder.textviewTimeZone1.text = detailsList[position].timeZone+detailsList[position].utcOffset
                    holder.layoutTimezone1.visibility = LinearLayout.VISIBLE

                } else {
                    holder.layoutTimezone1.visibility = LinearLayout.GONE
                }

            //convert datestring to date in the same format as string using Calendar
            val dateString = DateUtils.getDateFromString(endDate, "yyyy-MM-dd")
            val calendar = Calendar.getInstance()
            calendar.time = dateString

            calendar.add(Calendar.DATE, 0)

            // The end date is parsed, then formatted again as yyyy-MM-dd in this locale before
            // conversion, while startDate goes to the converter unchanged.
            val locale = if (AppData.shared.language == "en") Locale.ENGLISH else Locale.forLanguageTag("es-ES")

            endDate = DateUtils.getDateWithFormat("yyyy-MM-dd", calendar.time, locale)

                endDate = if(AppData.shared.language == "en") DateUtils.convertDateOtherFormatEN(endDate) else DateUtils.convertDateOtherFormat(endDate)
                startDate = if(AppData.shared.language == "en") DateUtils.convertDateOtherFormatEN(startDate) else DateUtils.convertDateOtherFormat(startDate)

            // Any '-' left in the converted text is shown as '/'.
            startDate = startDate.replace("-", "/")
            endDate = endDate.replace("-", "/")

            holder.detailsReasonDate.text = "$startDate - $endDate"
            holder.detailsFacilityTitle.text = expressVisitContent?.locationLabel
            holder.detailsFacilityContent.text = detailsList[position].descHeadquarter

            // Approval views are made visible only when the stored tenantId profile value equals
            // this literal; the two GONE lines repeat the ones at the top of the branch.
            if (SharedPreferencesUtils.getProfileData("tenantId") == "lala") {
                holder.anyReasonDateLayout.visibility = LinearLayout.GONE
                holder.divisorLayout.visibility = LinearLayout.GONE



                holder.divisorApproval.visibility = LinearLayout.VISIBLE
                holder.layoutApproval.visibility = LinearLayout.VISIBLE
                holder.lblApproval.text = AppData.shared.commonContent?.approval

                if(detailsList[position].approvalStatus!=null){

                    // Known status codes map to their localized labels, and any other non-null
                    // code falls back to the nd label, the same text shown for a null status.
                    val selectedApprovalStatusText: String? = when (detailsList[position].approvalStatus) {
                        "APPROVED" -> AppData.shared.commonContent?.accepted
                        "DECLINED" -> AppData.shared.commonContent?.declined
                        "PENDING" -> AppData.shared.commonContent?.pending
                        else -> AppData.shared.commonContent?.nd
                    }
                    holder.approvalStatus.text = selectedApprovalStatusText
                }else {
                    holder.approvalStatus.text = AppData.shared.commonContent?.nd
                }
            }
        } else {
            // Single-visit rows show the separate date block and always hide both approval views.
            holder.anyReasonDateLayout.visibility = LinearLayout.VISIBLE
            holder.divisorLayout.visibility = LinearLayout.VISIBLE
            holder.divisorApproval.visibility = LinearLayout.GONE
            holder.layoutApproval.visibility = LinearLayout.GONE
            holder.detailsReason.text = detailsList[position].reason
            // Single-visit rows expect "dateTHH:mm..." strings, as the fragment's cancel reads them;
            // a missing "T" throws on get(1), and a null date fails at the !! below.
            val startTime0 = detailsList[position].startDate?.split("T")?.get(1)
            val endTime0 = detailsList[position].endDate?.split("T")?.get(1)

            // The first two ':' fields give hour and minutes, so "09:30:00" yields 9 and 30; a
            // non-numeric field throws NumberFormatException.
            val startHourInt = startTime0?.split(":")?.get(0)?.toInt()
            val startMinutesInt = startTime0?.split(":")?.get(1)?.toInt()

            val endHourInt = endTime0?.split(":")?.get(0)?.toInt()
            val endMinutesInt = endTime0?.split(":")?.get(1)?.toInt()

            val startTime = getHourFormat(startHourInt!!, startMinutesInt!!)
            val endTime = getHourFormat(endHourInt!!, endMinutesInt!!)

            // The first ten characters are taken as the yyyy-MM-dd date; with a null startDate,
            // toString yields the text "null".
            val date = detailsList[position].startDate?.take(10).toString()
            holder.detailsReasonDate.text = "$startTime - $endTime"
            holder.anyReasonDateTitle.text = AppData.shared.commonContent?.dateLabel

            val localeDate = if (AppData.shared.language == "en") DateUtils.convertDateOtherFormatEN(date) else DateUtils.convertDateOtherFormat(date)
            holder.anyReasonDateContent.text = localeDate.replace("-", "/")
            holder.detailsFacilityTitle.text = expressVisitContent?.locationLabel
            holder.detailsFacilityContent.text = detailsList[position].descHeadquarter

            if(!detailsList[position].timeZone.isNullOrEmpty() && !detailsList[position].utcOffset.isNullOrEmpty()) {
                holder.textviewtitleTimezone1.text = commonContent?.timeZoneLabel + " :"
                holder.textviewTimeZone1.text = detailsList[position].timeZone+detailsList[position].utcOffset
                holder.layoutTimezone1.visibility = LinearLayout.VISIBLE
            } else {
                holder.layoutTimezone1.visibility = LinearLayout.GONE
            }
        }

        // The handler keeps the position from this bind and passes it as a Long with the "delete"
        // action.
        holder.detailsButtonCancelVisit.setOnSingleClickListener {
            selectionListener.onSelectedItem(position.toLong(),"delete")
        }


    }


    // Formats a 24-hour time as 12-hour text with an a.m/p.m suffix
    private fun getHourFormat(hour : Int, minutes : Int) : String{
        // Minutes below 10 get a leading zero, so 5 becomes "05".
        var fixedHourMinutes: String
        fixedHourMinutes = if(minutes.toString().length < 2){
            "0$minutes"
        }else{
            minutes.toString()
        }
        // 12 and 24 are tested before the > 12 branch. Traces: (12,0) gives "12:00 p.m", (24,15)
        // gives "12:15 a.m", (15,5) gives "03:05 p.m", (22,30) gives "10:30 p.m", (10,0) gives
        // "10:00 a.m" and (0,45) gives "00:45 a.m".
        return when {
            hour == 12 -> {
                "$hour:$fixedHourMinutes p.m"
            }
            hour == 24 -> {
                val newHour = hour/2
                "$newHour:$fixedHourMinutes a.m"
            }
            hour > 12 -> {
                val newHour = hour-12
                if(newHour < 10){
                    "0$newHour:$fixedHourMinutes p.m"
                }else{
                    "$newHour:$fixedHourMinutes p.m"
                }
            }
            hour > 9 -> {
                "$hour:$fixedHourMinutes a.m"
            }
            else -> {
                "0$hour:$fixedHourMinutes a.m"
            }
        }
    }
}
