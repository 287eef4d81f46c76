/*
 * A full-screen, focusable popup that lists the details of an express visit for the user to
 * confirm, then reports the choice to a listener. The constructor inflates the layout and fills it
 * through initViews. The type string chooses the rows: "TEMPORARY_PASS" shows a start and an end
 * date, and any other type shows one date plus a time range parsed from detail4. Row labels come
 * from AppData.shared, whose language also picks the date converter. Callers open the popup with
 * display.
 */
package com.braravia.resilient.digital.components

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.MethodsSelectionItemController
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.ExpressvisitContent
import com.braravia.resilient.digital.modules.expressvisit.ExpressVisitDetailsToSave
import com.braravia.resilient.digital.utilities.DateUtils
import com.braravia.resilient.digital.utilities.setOnSingleClickListener

class ExpressVisitDetailsConfirmationPopUpComponent(context: Context,
                                                    private val selectionListener: MethodsSelectionItemController,
                                                    private val expressVisitDetailsToSave: ExpressVisitDetailsToSave,
                                                    private val titlePopUp: String,
                                                    private val type: String,
                                                    private val expressVisitContent: ExpressvisitContent?
) : PopupWindow(context){

    private val activityParent: AppCompatActivity
    private val contex = context

    init {
        this.height = ConstraintLayout.LayoutParams.MATCH_PARENT
        this.width = ConstraintLayout.LayoutParams.MATCH_PARENT
        this.isFocusable = true
        // The cast is a precondition: a context that is not an AppCompatActivity throws
        // ClassCastException during construction.
        activityParent = context as AppCompatActivity
        val inflater = LayoutInflater.from(context)
        contentView =  inflater.inflate(
                            R.layout.fragment_express_visit_details_confirmation_popup_component, null)

        // Must run after contentView is assigned, because every view lookup in initViews goes
        // through contentView and would otherwise find nothing.
        initViews()
    }

    private fun initViews() {

        contentView?.findViewById<TextView>(R.id.lbl_main_title_confirmation)?.text = titlePopUp

        if (type == "TEMPORARY_PASS") {
            contentView?.findViewById<TextView>(R.id.lbl_title_1)?.text = AppData.shared.commonContent?.locationLabel
            contentView?.findViewById<TextView>(R.id.lbl_content_1)?.text = expressVisitDetailsToSave.detail1
            contentView?.findViewById<TextView>(R.id.lbl_title_2)?.text = expressVisitContent?.reasonLabel
            contentView?.findViewById<TextView>(R.id.lbl_content_2)?.text = expressVisitDetailsToSave.detail2
            contentView?.findViewById<TextView>(R.id.lbl_title_3)?.text = AppData.shared.commonContent?.startDate
            // English uses convertDateOtherFormatEN and every other language uses
            // convertDateOtherFormat; the result's dashes are shown as slashes.
            val startDate: String = if (AppData.shared.language == "en") {
                DateUtils.convertDateOtherFormatEN(expressVisitDetailsToSave.detail3)
            } else {
                DateUtils.convertDateOtherFormat(expressVisitDetailsToSave.detail3)
            }
            contentView?.findViewById<TextView>(R.id.lbl_content_3)?.text = startDate.replace("-", "/")
            contentView?.findViewById<TextView>(R.id.lbl_title_4)?.text = AppData.shared.commonContent?.endDate
            val endDate: String = if (AppData.shared.language == "en") {
                DateUtils.convertDateOtherFormatEN(expressVisitDetailsToSave.detail4)
            } else {
                DateUtils.convertDateOtherFormat(expressVisitDetailsToSave.detail4)
            }
            contentView?.findViewById<TextView>(R.id.lbl_content_4)?.text = endDate.replace("-", "/")
        } else {
            contentView?.findViewById<TextView>(R.id.lbl_title_1)?.text = AppData.shared.commonContent?.locationLabel
            contentView?.findViewById<TextView>(R.id.lbl_content_1)?.text = expressVisitDetailsToSave.detail1
            contentView?.findViewById<TextView>(R.id.lbl_title_2)?.text = expressVisitContent?.reasonLabel
            contentView?.findViewById<TextView>(R.id.lbl_content_2)?.text = expressVisitDetailsToSave.detail2
            contentView?.findViewById<TextView>(R.id.lbl_title_3)?.text = AppData.shared.commonContent?.dateLabel
            val date: String = if (AppData.shared.language == "en") {
                 DateUtils.convertDateOtherFormatEN(expressVisitDetailsToSave.detail3)
            } else {
                 DateUtils.convertDateOtherFormat(expressVisitDetailsToSave.detail3)
            }
            contentView?.findViewById<TextView>(R.id.lbl_content_3)?.text = date.replace("-", "/")
            // detail4 holds a time range "HH:mm - HH:mm"
            val complete: String? = expressVisitDetailsToSave.detail4?.replace(" ", "")?.split("-")?.get(0)
            val hourComplete: String? = expressVisitDetailsToSave.detail4?.replace(" ", "")?.split("-")?.get(1)
            // Spaces are removed and the string is split on "-", so "09:30 - 14:05" gives "09:30"
            // and "14:05". take(5) keeps "HH:mm" and the split on ":" yields the ints, so the row
            // reads "09:30 a.m - 02:05 p.m". A null detail4 throws at the !!, a range with no "-"
            // throws at get(1), and non-numeric parts throw in toInt.
            var hourFormat: String = getHourFormat(complete!!.take(5).split(":")[0].toInt(), complete.take(5).split(":")[1].toInt())
            var hourCompleteFormat: String = getHourFormat(hourComplete!!.take(5).split(":")[0].toInt(), hourComplete.take(5).split(":")[1].toInt())
            contentView?.findViewById<TextView>(R.id.lbl_title_4)?.text =  AppData.shared.commonContent?.hour
            contentView?.findViewById<TextView>(R.id.lbl_content_4)?.text =  "$hourFormat - $hourCompleteFormat"

        }

        // Button labels are set here and not in the layout, so they follow the shared content.
        contentView?.findViewById<Button>(R.id.btn_cancel_confirmation)?.text = AppData.shared.commonContent?.cancelCommonLabel
        contentView?.findViewById<Button>(R.id.btn_acept_confirmation)?.text = AppData.shared.commonContent?.acceptButtonLabel

        // Cancel and accept both send index -10, so the listener can tell them apart only by the
        // string "Cancel" or "Acept". The listener is notified before the popup is dismissed.
        contentView?.findViewById<Button>(R.id.btn_cancel_confirmation)?.setOnSingleClickListener {
            selectionListener.onSelectedItem(-10,"Cancel")
            dismiss()
        }

        contentView?.findViewById<Button>(R.id.btn_acept_confirmation)?.setOnSingleClickListener {
            selectionListener.onSelectedItem(-10,"Acept")
            dismiss()
        }

        // The close icon dismisses without calling the listener, so the listener hears nothing.
        contentView?.findViewById<ImageView>(R.id.close_confirmation_popup)?.setOnSingleClickListener {
            dismiss()
        }

    }

    /**
     * Turns a 24-hour time into a 12-hour string with two-digit hour and minute and an "a.m" or
     * "p.m" marker. For example, minutes 5 become "05".
     */
    private fun getHourFormat(hour: Int, minutes: Int): String {
        var suffix = ":"
        var subfix = ""
        var hh = hour
        val mm = if (minutes.toString().length < 2) {
            "0${minutes}"
        } else {
            minutes.toString()
        }

        // Cases: 24 is halved to 12, giving "12:mm a.m". 13–23 lose 12 and are padded, so 18 gives
        // "06:mm p.m". 10 and 11 stay as they are with a.m. 0–9 are padded, so 0 gives "00:mm
        // a.m". 12 goes to the else branch as "12:mm p.m".
        if (hh != 12) {
            if (hh == 24 ) {
                hh /= 2
                suffix = "$hh:$mm a.m"
            } else if (hh > 12) {
                suffix = if((hh - 12) < 10) {
                    "0${hh - 12}:$mm p.m"
                } else {
                    "${hh - 12}:$mm p.m"
                }
            } else if (hh > 9) {
                suffix = "$hh:$mm a.m"
            } else {
                suffix = "0$hh:$mm a.m"
            }
        } else {
            suffix = "$hh:$mm p.m"
        }
        // subfix is never changed, so the result is suffix alone.
        return "$suffix$subfix"
    }

    /**
     * Centers the popup in the window of the given view with no offset; the view only supplies
     * that window.
     */
    fun display(view: View) {
        this.showAtLocation(view, Gravity.CENTER, 0,0 )
    }
}
