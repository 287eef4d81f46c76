/*
 * Renders a vertical timeline of health events in a RecyclerView, one row per History entry, using
 * the health_history_item_template layout held by HistoryView. Each bind does four things in
 * order. It formats the entry's mainDate into month and day labels and toggles the connector lines
 * at the two ends of the list. It then resets the optional detail rows and dispatches on mainTitle
 * to fill the status indicator, the status text, up to four detail rows and a colored risk alert.
 * Label text comes from the HealthhistoryContent and VaccineContent passed to the constructor and
 * from the shared AppData.shared.commonContent labels, all of which this adapter only reads.
 */
package com.braravia.resilient.digital.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.HealthhistoryContent
import com.braravia.resilient.digital.models.History
import com.braravia.resilient.digital.models.VaccineContent
import com.braravia.resilient.digital.utilities.DateUtils
import java.text.SimpleDateFormat

/**
 * Holds the entries and the text sources for the timeline. The list must be non-null before the
 * RecyclerView asks for its size or binds a row, because getItemCount and most branches of
 * onBindViewHolder unwrap it with !!. The context likewise must be non-null for any branch that
 * loads a drawable. The two content objects may be null: every read goes through ?., so a missing
 * object leaves label text null, or shows the text "null" followed by the suffix where one is
 * appended.
 */
class HealthHistoryAdapter(private val context: Context?, private val listHistories: ArrayList<History>?,
                           private val healthHistoryContent: HealthhistoryContent?, private val vaccineContent: VaccineContent?) :
        RecyclerView.Adapter<HistoryView>(){
    
    /**
     * Creates one row view per call. RecyclerView recycles these holders across positions, so
     * onBindViewHolder must set every view state a row depends on rather than rely on the layout's
     * defaults.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryView{
        // Uses the adapter's context rather than parent.context, so the row is inflated with that
        // context's theme and resources.
        val inflater = LayoutInflater.from(context)
        // attachToRoot is false so the parent's layout params are applied while RecyclerView
        // itself adds the view later, as it requires the returned view to have no parent yet.
        val view = inflater.inflate(R.layout.health_history_item_template, parent, false)
        return HistoryView(view)
    }
    
    /**
     * Binds one History entry to a recycled holder in three stages: the date labels, the timeline
     * connector lines, then the event-specific content chosen by mainTitle. The visibility resets
     * must run before the when, because several branches rely on those defaults and only override
     * the views that differ.
     */
    override fun onBindViewHolder(holder: HistoryView, position: Int){
        // Turns mainDate into a "month day" string. It reads the entry with the pattern
        // "yyyy-MM-dd hh:mm:ss" through DateUtils and reformats it as "EEE, MMM d, ''yy", which
        // yields three comma-separated parts: the weekday, the month with the day, and the year.
        // The doubled quote is SimpleDateFormat's escape for a literal apostrophe before the
        // two-digit year. Taking index 1 and trimming keeps only the middle part. A null list,
        // entry or mainDate makes dateHistory null.
        val dateHistory = listHistories?.get(position)?.mainDate?.let {
            val date = DateUtils.getDateFromString(it, "yyyy-MM-dd hh:mm:ss")
            // No locale is passed, so SimpleDateFormat uses the device's default locale and the
            // month abbreviation follows the device language.
            val myFormat = SimpleDateFormat("EEE, MMM d, ''yy")
            myFormat.format(date)
        }?.split(",")?.get(1)?.trim()
    
        // Splits the middle part on its single space. Index 0 is the abbreviated month, and index
        // 1 is the day of the month, which has no leading zero because the pattern uses a single
        // d.
        val day = dateHistory?.split(" ")?.get(1)
        val month = dateHistory?.split(" ")?.get(0)
        
        // When dateHistory is null both labels receive null text.
        holder.lblDay.text = day
        holder.lblMonth.text = month
    
        // Draws the timeline connector: the first row hides the line above it and the last row
        // hides the line below it, so the line only runs between entries. With three entries,
        // position 0 hides the top line, position 2 hides the bottom line, and position 1 shows
        // both. With a single entry the position 0 check is tested first, so its bottom line stays
        // visible.
        if (position == 0){
            holder.statusLineTop.visibility = View.INVISIBLE
            holder.statusLineBottom.visibility = View.VISIBLE
        }else if (listHistories != null && position == listHistories.size - 1){
            holder.statusLineBottom.visibility = View.INVISIBLE
            holder.statusLineTop.visibility = View.VISIBLE
        }else{
            holder.statusLineBottom.visibility = View.VISIBLE
            holder.statusLineTop.visibility = View.VISIBLE
        }
        
        // Resets the detail area to the common default: rows one to three shown, the fourth row
        // and the risk alert hidden, and the third content label shown. Without this, a recycled
        // holder would keep rows hidden or an alert shown for the event it displayed before,
        // because most branches below only change what differs from this default.
        holder.layoutFirstDetail.visibility = View.VISIBLE
        holder.layoutSecondDetail.visibility = View.VISIBLE
        holder.layoutThirdDetail.visibility = View.VISIBLE
        holder.layoutFourthDetail.visibility = View.GONE
        holder.layoutRiskAlert.visibility = View.GONE
        holder.lblThirdDetailContent.visibility = View.VISIBLE
        
        // Chooses the row's content from the event key in mainTitle. A key not listed here matches
        // no branch, so only the resets above apply, and the status views and texts keep whatever
        // the holder last showed; a new event type needs its own branch. Dot-style branches make
        // status visible and statusIcon gone, while icon-style branches do the reverse.
        when(listHistories?.get(position)?.mainTitle){
            "youFeltOk" -> {
                holder.status.visibility = View.VISIBLE
                holder.statusIcon.visibility = View.GONE
                // This !! throws when context is null. Later reads in the branch use context
                // directly because Kotlin smart-casts the private val after the !!.
                holder.status.background = ContextCompat.getDrawable(context!!, R.drawable.green_status_history)
                holder.lblStatusDetails.text = healthHistoryContent?.youFeltOkLabel
                
                holder.layoutDetailsResume.visibility = View.VISIBLE
                
                // The "?" suffix makes the title read as a question. The ":" suffix used in other
                // branches marks a field name instead.
                holder.lblFirstDetailTitle.text = healthHistoryContent?.eventSymptomsLabel + "?"
                holder.lblFirstDetailContent.text = AppData.shared.commonContent?.noCommonLabel
                holder.lblSecondDetailTitle.text = healthHistoryContent?.eventTravelsLabel + "?"
                holder.lblSecondDetailContent.text = AppData.shared.commonContent?.noCommonLabel
                
                holder.layoutThirdDetail.visibility = View.INVISIBLE
                
                // When originedBy equals "GUARD", the third row shows only the guard label as its
                // title. The content label is made INVISIBLE rather than GONE, so it keeps its
                // space in the row. For any other origin the whole third row is removed, and the
                // content label is set back to visible.
                if (listHistories!![position].originedBy == "GUARD"){
                    holder.layoutThirdDetail.visibility = View.VISIBLE
                    holder.lblThirdDetailTitle.text = healthHistoryContent?.guardGeneratedLabel
                    holder.lblThirdDetailContent.visibility = View.INVISIBLE
                }else{
                    holder.layoutThirdDetail.visibility = View.GONE
                    holder.lblThirdDetailTitle.text = healthHistoryContent?.guardGeneratedLabel
                    holder.lblThirdDetailContent.visibility = View.VISIBLE
                }
                
                holder.layoutRiskAlert.visibility = View.GONE
            }
            
            "symptomsDetected" ->{
                // Symptoms reported: orange dot, the symptoms answer is always "yes", and no alert
                // is shown, which comes from the reset before the when.
                holder.status.visibility = View.VISIBLE
                holder.statusIcon.visibility = View.GONE
                holder.status.background = ContextCompat.getDrawable(context!!, R.drawable.orange_status_history)
                holder.lblStatusDetails.text = healthHistoryContent?.symptomsDetectedLabel
                holder.layoutDetailsResume.visibility = View.VISIBLE
                
                holder.lblFirstDetailTitle.text = healthHistoryContent?.eventSymptomsLabel + "?"
                holder.lblFirstDetailContent.text = AppData.shared.commonContent?.yesCommonLabel
                holder.lblSecondDetailTitle.text = healthHistoryContent?.eventTravelsLabel + "?"
                // Travel reads "yes" only when the flag is exactly true. A null value compares
                // unequal to true, so it shows "no". The !! here also smart-casts the list for the
                // rest of the branch, which is why later reads index it directly.
                holder.lblSecondDetailContent.text = if (listHistories!![position].travel == true) AppData.shared.commonContent?.yesCommonLabel else AppData.shared.commonContent?.noCommonLabel
                
                // Applies the same guard-origin rule as the check-in branch: either a third row
                // with the guard title only, or no third row at all.
                if (listHistories[position].originedBy == "GUARD"){
                    holder.layoutThirdDetail.visibility = View.VISIBLE
                    holder.lblThirdDetailTitle.text = healthHistoryContent?.guardGeneratedLabel
                    holder.lblThirdDetailContent.visibility = View.INVISIBLE
                }else{
                    holder.layoutThirdDetail.visibility = View.GONE
                    holder.lblThirdDetailTitle.text = healthHistoryContent?.guardGeneratedLabel
                    holder.lblThirdDetailContent.visibility = View.VISIBLE
                }
            }
            
            "quarantineSuspected" -> {
                // Quarantine events swap the dot for the quarantine icon. The drawable is assigned
                // as the icon view's background, not as its image.
                holder.status.visibility = View.GONE
                holder.statusIcon.visibility = View.VISIBLE
                holder.statusIcon.background = ContextCompat.getDrawable(context!!, R.drawable.ic_icon_quarantine)
                holder.lblStatusDetails.text = healthHistoryContent?.quarantineSuspectedLabel
                holder.layoutDetailsResume.visibility = View.VISIBLE
        
                // In the quarantine rows, the first row names the quarantine state. The second row
                // answers symptoms with "yes" for any non-null symptomsDesc and with noRecordLabel
                // otherwise. The third row always answers travel with "no".
                holder.lblFirstDetailTitle.text = healthHistoryContent?.eventQuarantineLabel + ":"
                holder.lblFirstDetailContent.text = healthHistoryContent?.suspectedLabel
                holder.lblSecondDetailTitle.text = healthHistoryContent?.eventSymptomsLabel + "?"
                holder.lblSecondDetailContent.text = if (listHistories!![position].symptomsDesc != null) AppData.shared.commonContent?.yesCommonLabel else healthHistoryContent?.noRecordLabel
                holder.lblThirdDetailTitle.text = healthHistoryContent?.eventTravelsLabel + "?"
                holder.lblThirdDetailContent.text = AppData.shared.commonContent?.noCommonLabel
                
                // In the orange alert styling, the background drawable, icon and text color change
                // together. The same three calls are repeated in every orange branch, so a styling
                // change has to be made in each copy.
                holder.layoutRiskAlert.visibility = View.VISIBLE
                holder.layoutRiskAlert.background = ContextCompat.getDrawable(context, R.drawable.risk_orange_background)
                holder.iconRiskAlert.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_risk_orange))
                // Color.parseColor takes the literal "#RRGGBB" string and pairs it with the orange
                // drawables above. It throws IllegalArgumentException if the string is malformed.
                holder.lblRiskAlertContent.setTextColor(Color.parseColor("#fc8731"))
                holder.lblRiskAlertContent.text = healthHistoryContent?.alertQuarantineLabel
            }
            
            "quarantineStarted" ->{
                // When quarantine starts, the row shows only the status line and the orange alert.
                holder.status.visibility = View.GONE
                holder.statusIcon.visibility = View.VISIBLE
                holder.statusIcon.background = ContextCompat.getDrawable(context!!, R.drawable.ic_icon_quarantine)
                holder.lblStatusDetails.text = healthHistoryContent?.quarantineStartedLabel
                holder.layoutDetailsResume.visibility = View.VISIBLE
    
                // All three detail rows are removed with GONE, so the row collapses to the header
                // and the alert. The summary container made visible just above is left with
                // nothing in it.
                holder.layoutFirstDetail.visibility = View.GONE
                holder.layoutSecondDetail.visibility = View.GONE
                holder.layoutThirdDetail.visibility = View.GONE
    
                holder.layoutRiskAlert.visibility = View.VISIBLE
                holder.layoutRiskAlert.background = ContextCompat.getDrawable(context, R.drawable.risk_orange_background)
                holder.iconRiskAlert.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_risk_orange))
                holder.lblRiskAlertContent.setTextColor(Color.parseColor("#fc8731"))
                holder.lblRiskAlertContent.text = healthHistoryContent?.alertQuarantineLabel
            }
            
            "quarantineInfected" ->{
                // Confirmed-infection quarantine uses the same layout as the suspected case. It
                // differs only in the status text and in the infectedLabel of the first row.
                holder.status.visibility = View.GONE
                holder.statusIcon.visibility = View.VISIBLE
                holder.statusIcon.background = ContextCompat.getDrawable(context!!, R.drawable.ic_icon_quarantine)
                holder.lblStatusDetails.text = healthHistoryContent?.quarantineInfectedLabel
                holder.layoutDetailsResume.visibility = View.VISIBLE
                
                holder.lblFirstDetailTitle.text = healthHistoryContent?.eventQuarantineLabel + ":"
                holder.lblFirstDetailContent.text = healthHistoryContent?.infectedLabel
                holder.lblSecondDetailTitle.text = healthHistoryContent?.eventSymptomsLabel + "?"
                holder.lblSecondDetailContent.text = if (listHistories!![position].symptomsDesc != null) AppData.shared.commonContent?.yesCommonLabel else healthHistoryContent?.noRecordLabel
                holder.lblThirdDetailTitle.text = healthHistoryContent?.eventTravelsLabel + "?"
                holder.lblThirdDetailContent.text = AppData.shared.commonContent?.noCommonLabel
        
                holder.layoutRiskAlert.visibility = View.VISIBLE
                holder.layoutRiskAlert.background = ContextCompat.getDrawable(context, R.drawable.risk_orange_background)
                holder.iconRiskAlert.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_risk_orange))
                holder.lblRiskAlertContent.setTextColor(Color.parseColor("#fc8731"))
                holder.lblRiskAlertContent.text = healthHistoryContent?.alertQuarantineLabel
            }
            
            "endQuarantine" ->{
                // The end of quarantine keeps the quarantine icon and the same three rows as the
                // infected case. It switches the alert to the green background, green icon and
                // matching text color, with alertQuarantineOverLabel as its text.
                holder.status.visibility = View.GONE
                holder.statusIcon.visibility = View.VISIBLE
                holder.statusIcon.background = ContextCompat.getDrawable(context!!, R.drawable.ic_icon_quarantine)
                holder.lblStatusDetails.text = healthHistoryContent?.endQuarantineLabel
                holder.layoutDetailsResume.visibility = View.VISIBLE
    
                holder.lblFirstDetailTitle.text = healthHistoryContent?.eventQuarantineLabel + ":"
                holder.lblFirstDetailContent.text = healthHistoryContent?.infectedLabel
                holder.lblSecondDetailTitle.text = healthHistoryContent?.eventSymptomsLabel + "?"
                holder.lblSecondDetailContent.text = if (listHistories!![position].symptomsDesc != null) AppData.shared.commonContent?.yesCommonLabel else healthHistoryContent?.noRecordLabel
                holder.lblThirdDetailTitle.text = healthHistoryContent?.eventTravelsLabel + "?"
                holder.lblThirdDetailContent.text = AppData.shared.commonContent?.noCommonLabel
    
                holder.layoutRiskAlert.visibility = View.VISIBLE
                holder.layoutRiskAlert.background = ContextCompat.getDrawable(context, R.drawable.risk_green_background)
                holder.iconRiskAlert.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_risk_green))
                holder.lblRiskAlertContent.setTextColor(Color.parseColor("#4bbb6e"))
                holder.lblRiskAlertContent.text = healthHistoryContent?.alertQuarantineOverLabel
            }
    
            "youAreInQuarantine" ->{
                // Being in quarantine uses the same rows and orange alert as the infected case,
                // with youAreInQuarantineLabel as the status text.
                holder.status.visibility = View.GONE
                holder.statusIcon.visibility = View.VISIBLE
                holder.statusIcon.background = ContextCompat.getDrawable(context!!, R.drawable.ic_icon_quarantine)
                holder.lblStatusDetails.text = healthHistoryContent?.youAreInQuarantineLabel
                holder.layoutDetailsResume.visibility = View.VISIBLE
        
                holder.lblFirstDetailTitle.text = healthHistoryContent?.eventQuarantineLabel + ":"
                holder.lblFirstDetailContent.text = healthHistoryContent?.infectedLabel
                holder.lblSecondDetailTitle.text = healthHistoryContent?.eventSymptomsLabel + "?"
                holder.lblSecondDetailContent.text = if (listHistories!![position].symptomsDesc != null) AppData.shared.commonContent?.yesCommonLabel else healthHistoryContent?.noRecordLabel
                holder.lblThirdDetailTitle.text = healthHistoryContent?.eventTravelsLabel + "?"
                holder.lblThirdDetailContent.text = AppData.shared.commonContent?.noCommonLabel
    
                // Re-shows the three rows, matching the defaults set before the when.
                holder.layoutFirstDetail.visibility = View.VISIBLE
                holder.layoutSecondDetail.visibility = View.VISIBLE
                holder.layoutThirdDetail.visibility = View.VISIBLE
        
                holder.layoutRiskAlert.visibility = View.VISIBLE
                holder.layoutRiskAlert.background = ContextCompat.getDrawable(context, R.drawable.risk_orange_background)
                holder.iconRiskAlert.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_risk_orange))
                holder.lblRiskAlertContent.setTextColor(Color.parseColor("#fc8731"))
                holder.lblRiskAlertContent.text = healthHistoryContent?.alertQuarantineLabel
            }
            
            "travel" ->{
                // Travel event with a green dot. The symptoms answer is tri-state, and travel
                // reads "yes" only for an exact true.
                holder.status.visibility = View.VISIBLE
                holder.statusIcon.visibility = View.GONE
                holder.lblStatusDetails.text = healthHistoryContent?.travel
                holder.layoutDetailsResume.visibility = View.VISIBLE
                
                holder.lblFirstDetailTitle.text = healthHistoryContent?.eventSymptomsLabel + "?"
                // This "yes" is replaced by the symptoms check below on every path, so the value
                // shown always comes from the symptoms field.
                holder.lblFirstDetailContent.text = AppData.shared.commonContent?.yesCommonLabel
                
                holder.status.background = ContextCompat.getDrawable(context!!, R.drawable.green_status_history)
                // A symptoms value of true gives "yes" and false gives "no". A null value gives
                // noResultsFoundCommonLabel, so a missing answer is told apart from a negative
                // one.
                if (listHistories!![position].symptoms != null){
                    holder.lblFirstDetailContent.text = if (listHistories[position].symptoms == true) AppData.shared.commonContent?.yesCommonLabel else AppData.shared.commonContent?.noCommonLabel
                }else{
                    holder.lblFirstDetailContent.text = AppData.shared.commonContent?.noResultsFoundCommonLabel
                }
                
                holder.lblSecondDetailTitle.text = healthHistoryContent?.eventTravelsLabel + "?"
                holder.lblSecondDetailContent.text = if (listHistories[position].travel == true) AppData.shared.commonContent?.yesCommonLabel else AppData.shared.commonContent?.noCommonLabel
                
                // Uses the same guard-origin handling of the third row as the other dot-style
                // events.
                if (listHistories[position].originedBy == "GUARD"){
                    holder.layoutThirdDetail.visibility = View.VISIBLE
                    holder.lblThirdDetailTitle.text = healthHistoryContent?.guardGeneratedLabel
                    holder.lblThirdDetailContent.visibility = View.INVISIBLE
                }else{
                    holder.layoutThirdDetail.visibility = View.GONE
                    holder.lblThirdDetailTitle.text = healthHistoryContent?.guardGeneratedLabel
                    holder.lblThirdDetailContent.visibility = View.VISIBLE
                }
            }
            
            "testResult" -> {
                // Test result. The first row names the test kind and its outcome, and the alert is
                // green for a negative outcome and red for a positive one. Only one test kind is
                // shown per entry, tried in the order PCR, serology, antigen.
                holder.status.visibility = View.GONE
                holder.statusIcon.visibility = View.VISIBLE
                
                holder.statusIcon.background = ContextCompat.getDrawable(context!!, R.drawable.ic_result_test)
                holder.lblStatusDetails.text = healthHistoryContent?.testResultLabel
                
                // Forces all six detail labels visible. The reset before the when covers only the
                // third content label, and any other label's visibility would otherwise carry over
                // on a recycled holder.
                holder.lblFirstDetailTitle.visibility = View.VISIBLE
                holder.lblFirstDetailContent.visibility = View.VISIBLE
                holder.lblSecondDetailTitle.visibility = View.VISIBLE
                holder.lblSecondDetailContent.visibility = View.VISIBLE
                holder.lblThirdDetailTitle.visibility = View.VISIBLE
                holder.lblThirdDetailContent.visibility = View.VISIBLE
                
                // PCR takes precedence: whenever pcr is non-null, the serology and antigen fields
                // are ignored. A pcr of true gives the positive label with the red alert, and
                // false gives the negative label with the green alert.
                if (listHistories!![position].pcr != null){
                    holder.lblFirstDetailTitle.text = healthHistoryContent?.eventTestNotificationLabel + ":"
                    holder.lblFirstDetailContent.text = if (listHistories[position].pcr == true) healthHistoryContent?.testPCRPositiveLabel else healthHistoryContent?.testPCRNegativeLabel
                    holder.lblSecondDetailTitle.text = healthHistoryContent?.eventSymptomsLabel + "?"
                    holder.lblSecondDetailContent.text = if (listHistories[position].symptomsDesc != null) AppData.shared.commonContent?.yesCommonLabel else healthHistoryContent?.noRecordLabel
                    holder.lblThirdDetailTitle.text = healthHistoryContent?.eventTravelsLabel + "?"
                    holder.lblThirdDetailContent.text = if (listHistories[position].travel == true) AppData.shared.commonContent?.yesCommonLabel else AppData.shared.commonContent?.noCommonLabel
        
                    // The outer check has already proved pcr non-null, so the else below covers
                    // exactly pcr == true.
                    if (listHistories[position].pcr == false){
                        holder.layoutRiskAlert.visibility = View.VISIBLE
                        holder.layoutRiskAlert.background = ContextCompat.getDrawable(context, R.drawable.risk_green_background)
                        holder.iconRiskAlert.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_risk_green))
                        holder.lblRiskAlertContent.setTextColor(Color.parseColor("#4bbb6e"))
                        holder.lblRiskAlertContent.text = healthHistoryContent?.alertResultNegativeLabel
                    }else{
                        holder.layoutRiskAlert.visibility = View.VISIBLE
                        holder.layoutRiskAlert.background = ContextCompat.getDrawable(context, R.drawable.risk_red_background)
                        holder.iconRiskAlert.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_risk_red))
                        holder.lblRiskAlertContent.setTextColor(Color.parseColor("#f38383"))
                        holder.lblRiskAlertContent.text = healthHistoryContent?.alertResultPositiveLabel
                    }
                }else if (listHistories[position].serologyIGG != null && listHistories[position].serologyIGM != null){
                    holder.lblFirstDetailTitle.text = healthHistoryContent?.eventTestNotificationLabel + ":"
                    // The result is negative only when both values are false, so any single true
                    // reads as positive. For example, IGG false with IGM true gives
                    // testSerologicPositiveLabel, and the check below then picks the red alert.
                    holder.lblFirstDetailContent.text = if (listHistories[position].serologyIGG == false && listHistories[position].serologyIGM == false) healthHistoryContent?.testSerologicNegativeLabel else healthHistoryContent?.testSerologicPositiveLabel
                    holder.lblSecondDetailTitle.text = healthHistoryContent?.eventSymptomsLabel + "?"
                    holder.lblSecondDetailContent.text = if (listHistories[position].symptomsDesc != null) AppData.shared.commonContent?.yesCommonLabel else healthHistoryContent?.noRecordLabel
                    holder.lblThirdDetailTitle.text = healthHistoryContent?.eventTravelsLabel + "?"
                    holder.lblThirdDetailContent.text = if (listHistories[position].travel == true) AppData.shared.commonContent?.yesCommonLabel else AppData.shared.commonContent?.noCommonLabel
        
                    if (listHistories[position].serologyIGG == false && listHistories[position].serologyIGM == false){
                        holder.layoutRiskAlert.visibility = View.VISIBLE
                        holder.layoutRiskAlert.background = ContextCompat.getDrawable(context, R.drawable.risk_green_background)
                        holder.iconRiskAlert.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_risk_green))
                        holder.lblRiskAlertContent.setTextColor(Color.parseColor("#4bbb6e"))
                        holder.lblRiskAlertContent.text = healthHistoryContent?.alertResultNegativeLabel
                    }else{
                        holder.layoutRiskAlert.visibility = View.VISIBLE
                        holder.layoutRiskAlert.background = ContextCompat.getDrawable(context, R.drawable.risk_red_background)
                        holder.iconRiskAlert.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_risk_red))
                        holder.lblRiskAlertContent.setTextColor(Color.parseColor("#f38383"))
                        holder.lblRiskAlertContent.text = healthHistoryContent?.alertResultPositiveLabel
                    }
                }else if (listHistories[position].antigen != null){
                    holder.lblFirstDetailTitle.text = healthHistoryContent?.eventTestNotificationLabel + ":"
                    holder.lblFirstDetailContent.text = if (listHistories[position].antigen == true) healthHistoryContent?.testAntigensPositiveLabel else healthHistoryContent?.testAntigensNegativeLabel
                    holder.lblSecondDetailTitle.text = healthHistoryContent?.eventSymptomsLabel + "?"
                    holder.lblSecondDetailContent.text = if (listHistories[position].symptomsDesc != null) AppData.shared.commonContent?.yesCommonLabel else healthHistoryContent?.noRecordLabel
                    holder.lblThirdDetailTitle.text = healthHistoryContent?.eventTravelsLabel + "?"
                    holder.lblThirdDetailContent.text = if (listHistories[position].travel == true) AppData.shared.commonContent?.yesCommonLabel else AppData.shared.commonContent?.noCommonLabel
        
                    if (listHistories[position].antigen == false){
                        holder.layoutRiskAlert.visibility = View.VISIBLE
                        holder.layoutRiskAlert.background = ContextCompat.getDrawable(context, R.drawable.risk_green_background)
                        holder.iconRiskAlert.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_risk_green))
                        holder.lblRiskAlertContent.setTextColor(Color.parseColor("#4bbb6e"))
                        holder.lblRiskAlertContent.text = healthHistoryContent?.alertResultNegativeLabel
                    }else{
                        holder.layoutRiskAlert.visibility = View.VISIBLE
                        holder.layoutRiskAlert.background = ContextCompat.getDrawable(context, R.drawable.risk_red_background)
                        holder.iconRiskAlert.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_risk_red))
                        holder.lblRiskAlertContent.setTextColor(Color.parseColor("#f38383"))
                        holder.lblRiskAlertContent.text = healthHistoryContent?.alertResultPositiveLabel
                    }
                }else{
                    // With no test field set, all six labels show the literal text "NO DEFINED".
                    // The risk alert stays hidden because of the reset before the when.
                    holder.lblFirstDetailTitle.text = "NO DEFINED"
                    holder.lblFirstDetailContent.text = "NO DEFINED"
                    holder.lblSecondDetailTitle.text = "NO DEFINED"
                    holder.lblSecondDetailContent.text = "NO DEFINED"
                    holder.lblThirdDetailTitle.text = "NO DEFINED"
                    holder.lblThirdDetailContent.text = "NO DEFINED"
                }
                
                // The summary block is shown for every test outcome, including the fallback.
                holder.layoutDetailsResume.visibility = View.VISIBLE
            }
    
            "testDayNotification" ->{
                // Handled like testResult, with the same testResultLabel status text and result
                // icon. The two branches are separate copies, so a change made to one is not
                // carried into the other.
                holder.status.visibility = View.GONE
                holder.statusIcon.visibility = View.VISIBLE
                holder.statusIcon.background = ContextCompat.getDrawable(context!!, R.drawable.ic_result_test)
                holder.lblStatusDetails.text = healthHistoryContent?.testResultLabel
    
                holder.lblFirstDetailTitle.visibility = View.VISIBLE
                holder.lblFirstDetailContent.visibility = View.VISIBLE
                holder.lblSecondDetailTitle.visibility = View.VISIBLE
                holder.lblSecondDetailContent.visibility = View.VISIBLE
                holder.lblThirdDetailTitle.visibility = View.VISIBLE
                holder.lblThirdDetailContent.visibility = View.VISIBLE
        
                // Uses the same precedence as testResult: PCR first, then serology only when both
                // IGG and IGM are present, then antigen, then the "NO DEFINED" fallback.
                if (listHistories!![position].pcr != null){
                    holder.lblFirstDetailTitle.text = healthHistoryContent?.eventTestNotificationLabel + ":"
                    holder.lblFirstDetailContent.text = if (listHistories[position].pcr == true) healthHistoryContent?.testPCRPositiveLabel else healthHistoryContent?.testPCRNegativeLabel
                    holder.lblSecondDetailTitle.text = healthHistoryContent?.eventSymptomsLabel + "?"
                    holder.lblSecondDetailContent.text = if (listHistories[position].symptomsDesc != null) AppData.shared.commonContent?.yesCommonLabel else healthHistoryContent?.noRecordLabel
                    holder.lblThirdDetailTitle.text = healthHistoryContent?.eventTravelsLabel + "?"
                    holder.lblThirdDetailContent.text = if (listHistories[position].travel == true) AppData.shared.commonContent?.yesCommonLabel else AppData.shared.commonContent?.noCommonLabel
    
                    if (listHistories[position].pcr == false){
                        holder.layoutRiskAlert.visibility = View.VISIBLE
                        holder.layoutRiskAlert.background = ContextCompat.getDrawable(context, R.drawable.risk_green_background)
                        holder.iconRiskAlert.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_risk_green))
                        holder.lblRiskAlertContent.setTextColor(Color.parseColor("#4bbb6e"))
                        holder.lblRiskAlertContent.text = healthHistoryContent?.alertResultNegativeLabel
                    }else{
                        holder.layoutRiskAlert.visibility = View.VISIBLE
                        holder.layoutRiskAlert.background = ContextCompat.getDrawable(context, R.drawable.risk_red_background)
                        holder.iconRiskAlert.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_risk_red))
                        holder.lblRiskAlertContent.setTextColor(Color.parseColor("#f38383"))
                        holder.lblRiskAlertContent.text = healthHistoryContent?.alertResultPositiveLabel
                    }
                }else if (listHistories[position].serologyIGG != null && listHistories[position].serologyIGM != null){
                    holder.lblFirstDetailTitle.text = healthHistoryContent?.eventTestNotificationLabel + ":"
                    holder.lblFirstDetailContent.text = if (listHistories[position].serologyIGG == false && listHistories[position].serologyIGM == false) healthHistoryContent?.testSerologicNegativeLabel else healthHistoryContent?.testSerologicPositiveLabel
                    holder.lblSecondDetailTitle.text = healthHistoryContent?.eventSymptomsLabel + "?"
                    holder.lblSecondDetailContent.text = if (listHistories[position].symptomsDesc != null) AppData.shared.commonContent?.yesCommonLabel else healthHistoryContent?.noRecordLabel
                    holder.lblThirdDetailTitle.text = healthHistoryContent?.eventTravelsLabel + "?"
                    holder.lblThirdDetailContent.text = if (listHistories[position].travel == true) AppData.shared.commonContent?.yesCommonLabel else AppData.shared.commonContent?.noCommonLabel
                    
                    if (listHistories[position].serologyIGG == false && listHistories[position].serologyIGM == false){
                        holder.layoutRiskAlert.visibility = View.VISIBLE
                        holder.layoutRiskAlert.background = ContextCompat.getDrawable(context, R.drawable.risk_green_background)
                        holder.iconRiskAlert.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_risk_green))
                        holder.lblRiskAlertContent.setTextColor(Color.parseColor("#4bbb6e"))
                        holder.lblRiskAlertContent.text = healthHistoryContent?.alertResultNegativeLabel
                    }else{
                        holder.layoutRiskAlert.visibility = View.VISIBLE
                        holder.layoutRiskAlert.background = ContextCompat.getDrawable(context, R.drawable.risk_red_background)
                        holder.iconRiskAlert.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_risk_red))
                        holder.lblRiskAlertContent.setTextColor(Color.parseColor("#f38383"))
                        holder.lblRiskAlertContent.text = healthHistoryContent?.alertResultPositiveLabel
                    }
                }else if (listHistories[position].antigen != null){
                    holder.lblFirstDetailTitle.text = healthHistoryContent?.eventTestNotificationLabel + ":"
                    holder.lblFirstDetailContent.text = if (listHistories[position].antigen == true) healthHistoryContent?.testAntigensPositiveLabel else healthHistoryContent?.testAntigensNegativeLabel
                    holder.lblSecondDetailTitle.text = healthHistoryContent?.eventSymptomsLabel + "?"
                    holder.lblSecondDetailContent.text = if (listHistories[position].symptomsDesc != null) AppData.shared.commonContent?.yesCommonLabel else healthHistoryContent?.noRecordLabel
                    holder.lblThirdDetailTitle.text = healthHistoryContent?.eventTravelsLabel + "?"
                    holder.lblThirdDetailContent.text = if (listHistories[position].travel == true) AppData.shared.commonContent?.yesCommonLabel else AppData.shared.commonContent?.noCommonLabel
    
                    if (listHistories[position].antigen == false){
                        holder.layoutRiskAlert.visibility = View.VISIBLE
                        holder.layoutRiskAlert.background = ContextCompat.getDrawable(context, R.drawable.risk_green_background)
                        holder.iconRiskAlert.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_risk_green))
                        holder.lblRiskAlertContent.setTextColor(Color.parseColor("#4bbb6e"))
                        holder.lblRiskAlertContent.text = healthHistoryContent?.alertResultNegativeLabel
                    }else{
                        holder.layoutRiskAlert.visibility = View.VISIBLE
                        holder.layoutRiskAlert.background = ContextCompat.getDrawable(context, R.drawable.risk_red_background)
                        holder.iconRiskAlert.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_risk_red))
                        holder.lblRiskAlertContent.setTextColor(Color.parseColor("#f38383"))
                        holder.lblRiskAlertContent.text = healthHistoryContent?.alertResultPositiveLabel
                    }
                }else{
                    // The same literal fallback as in testResult, again with no risk alert.
                    holder.lblFirstDetailTitle.text = "NO DEFINED"
                    holder.lblFirstDetailContent.text = "NO DEFINED"
                    holder.lblSecondDetailTitle.text = "NO DEFINED"
                    holder.lblSecondDetailContent.text = "NO DEFINED"
                    holder.lblThirdDetailTitle.text = "NO DEFINED"
                    holder.lblThirdDetailContent.text = "NO DEFINED"
                }
    
                holder.layoutDetailsResume.visibility = View.VISIBLE
            }
            
            "vaccineApplication" -> {
                // Vaccine dose. The rows are filled from the entry itself and from vaccineContent
                // rather than from healthHistoryContent, and the risk alert stays hidden because
                // of the reset before the when.
                holder.status.visibility = View.GONE
                holder.statusIcon.visibility = View.VISIBLE
                
                holder.statusIcon.background = ContextCompat.getDrawable(context!!, R.drawable.ic_vaccine_icon)
                holder.lblStatusDetails.text = healthHistoryContent?.vaccineApplication
                
                holder.layoutDetailsResume.visibility = View.VISIBLE
    
                holder.lblFirstDetailTitle.text = vaccineContent?.vaccineType + ":"
                holder.lblFirstDetailContent.text = listHistories!![position].name
                holder.lblSecondDetailTitle.text = vaccineContent?.applicationLabel + ":"
                // Fills the numberOfNumber template by replacing "{number1}" with
                // applicationNumber and "{number2}" with vaccineTotalDosis. With a template
                // "{number1} of {number2}", applicationNumber 2 and vaccineTotalDosis 3, the
                // result is "2 of 3". A null number is interpolated as the text "null", and a null
                // template leaves the label null.
                holder.lblSecondDetailContent.text = vaccineContent?.numberOfNumber?.replace("{number1}", "${listHistories[position].applicationNumber}")?.replace("{number2}", "${listHistories[position].vaccineTotalDosis}")
                holder.lblThirdDetailTitle.text = AppData.shared.commonContent?.dateLabel + ":"
                // Uses the English date converter when AppData.shared.language is "en" and the
                // other converter for every other language. In both cases each dash in the result
                // is replaced with a slash.
                holder.lblThirdDetailContent.text = if (AppData.shared.language == "en") DateUtils.convertDateOtherFormatEN(listHistories[position].applicationDate).replace("-", "/") else DateUtils.convertDateOtherFormat(listHistories[position].applicationDate).replace("-", "/")
            }

            "haveCovidContact" ->{
                // Contact with a case: orange dot, four detail rows, and no risk alert. The guard
                // label goes into the fourth row here because the third row holds the travel
                // answer.
                holder.status.visibility = View.VISIBLE
                holder.statusIcon.visibility = View.GONE
                holder.status.background = ContextCompat.getDrawable(context!!, R.drawable.orange_status_history)
                holder.lblStatusDetails.text = healthHistoryContent?.haveCovidContactLabel
    
                // Forces the six labels visible for the same recycling reason as in the test
                // branches.
                holder.lblFirstDetailTitle.visibility = View.VISIBLE
                holder.lblFirstDetailContent.visibility = View.VISIBLE
                holder.lblSecondDetailTitle.visibility = View.VISIBLE
                holder.lblSecondDetailContent.visibility = View.VISIBLE
                holder.lblThirdDetailTitle.visibility = View.VISIBLE
                holder.lblThirdDetailContent.visibility = View.VISIBLE
    
                holder.layoutFirstDetail.visibility = View.VISIBLE
                holder.layoutSecondDetail.visibility = View.VISIBLE
                holder.layoutThirdDetail.visibility = View.VISIBLE
                // Made visible here but decided again below from originedBy.
                holder.layoutFourthDetail.visibility = View.VISIBLE
                holder.layoutRiskAlert.visibility = View.GONE
    
                holder.lblFirstDetailTitle.text = healthHistoryContent?.eventSymptomsLabel + "?"
    
                // Uses the same tri-state symptoms answer as the travel branch: "yes" for true,
                // "no" for false, and noResultsFoundCommonLabel for null.
                if (listHistories!![position].symptoms != null){
                    holder.lblFirstDetailContent.text = if (listHistories[position].symptoms == true) AppData.shared.commonContent?.yesCommonLabel else AppData.shared.commonContent?.noCommonLabel
                }else{
                    holder.lblFirstDetailContent.text = AppData.shared.commonContent?.noResultsFoundCommonLabel
                }
    
                holder.lblSecondDetailTitle.text = healthHistoryContent?.eventExposedLabel + "?"
                // Exposure is always answered "yes" for this event type.
                holder.lblSecondDetailContent.text = AppData.shared.commonContent?.yesCommonLabel
                holder.lblThirdDetailTitle.text = healthHistoryContent?.eventTravelsLabel + "?"
                holder.lblThirdDetailContent.text = if (listHistories[position].travel == true) AppData.shared.commonContent?.yesCommonLabel else AppData.shared.commonContent?.noCommonLabel
    
                // Entries that originate from "GUARD" show the guard label in the fourth row. Any
                // other origin removes that row, leaving only the symptoms, exposure and travel
                // rows.
                if (listHistories[position].originedBy == "GUARD"){
                    holder.layoutFourthDetail.visibility = View.VISIBLE
                    holder.lblFourthDetailTitle.text = healthHistoryContent?.guardGeneratedLabel
                }else{
                    holder.layoutFourthDetail.visibility = View.GONE
                    holder.lblFourthDetailTitle.text = healthHistoryContent?.guardGeneratedLabel
                }
            }
            
            "noEvents" -> {
                // No recorded events: green dot with noEventsLabel. The detail block is made
                // INVISIBLE rather than GONE, so it still takes its layout space while showing
                // nothing.
                holder.status.visibility = View.VISIBLE
                holder.statusIcon.visibility = View.GONE
                holder.status.background = ContextCompat.getDrawable(context!!, R.drawable.green_status_history)
                holder.lblStatusDetails.text = healthHistoryContent?.noEventsLabel
                holder.layoutDetailsResume.visibility = View.INVISIBLE
            }
        }
    }
    
    /**
     * Reports the list size to RecyclerView. The list must be non-null, since the !! after the
     * safe call throws a NullPointerException when listHistories is null.
     */
    override fun getItemCount(): Int {
        return listHistories?.size!!
    }
}
