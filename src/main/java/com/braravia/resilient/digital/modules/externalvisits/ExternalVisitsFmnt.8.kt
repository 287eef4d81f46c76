package com.braravia.resilient.digital.modules.externalvisits

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.interfaces.IOnBackPressed
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.AvailableExternalVisit
import com.braravia.resilient.digital.models.ExternalVisitsContent
import com.braravia.resilient.digital.utilities.DateUtils
import java.util.Calendar

class ExternalVisitsFmnt : Fragment(), ExternalVisitsContract.View, DialogCallback,
    IOnBackPressed, CognitoCallback {

    private var hashMapCountryCodes = hashMapOf<Int, String>()

    private lateinit var activityParent: AppCompatActivity

    private var idStatusAccess: Int? = null

    private var reason : String? = null


    private var externalVisitsList: ArrayList<AvailableExternalVisit>? = arrayListOf()
    private var externalVisitIndexSelected: Int? = null
    private var externalVisitsContent: ExternalVisitsContent? = null


    /**
     * Fills the detail view for the visit at externalVisitIndexSelected and sets which actions it
     * offers. It needs that index to be set and inside externalVisitsList, or the lookup throws.
     */
    fun setExternalVisitDataSelected() {


        val externalVisitItemSelected = externalVisitsList?.get(externalVisitIndexSelected!!)

        // A string template prints a missing name part as "null".
        requireView().findViewById<TextView>(R.id.host_content)?.text =
            "${externalVisitItemSelected?.responsiblePerson?.firstName} ${externalVisitItemSelected?.responsiblePerson?.lastName} ${externalVisitItemSelected?.responsiblePerson?.secondLastName}"

        requireView().findViewById<TextView>(R.id.reason_title)?.text =
            externalVisitsContent?.reason

        requireView().findViewById<TextView>(R.id.reason_content)?.text =
            externalVisitItemSelected?.visitPurpose

        requireView().findViewById<TextView>(R.id.date_start_title)?.text =
            AppData.shared.commonContent?.startDate

        val startDate = externalVisitItemSelected?.startDate
        val endDate = externalVisitItemSelected?.endDate

        // Only the exact language "en" uses the English format. Dashes are turned into slashes
        // when the dates are shown below.
        val startDateFormat = if (AppData.shared.language == "en") {
            DateUtils.convertDateOtherFormatEN(startDate)
        } else {
            DateUtils.convertDateOtherFormat(startDate)
        }

        requireView().findViewById<TextView>(R.id.date_end_title)?.text =
            AppData.shared.commonContent?.endDate

        val endDateFormat = if (AppData.shared.language == "en") {
            DateUtils.convertDateOtherFormatEN(endDate)
        } else {
            DateUtils.convertDateOtherFormat(endDate)
        }

        requireView().findViewById<TextView>(R.id.date_start_content)?.text =
            startDateFormat.replace("-", "/")

        requireView().findViewById<TextView>(R.id.date_end_content)?.text =
            endDateFormat.replace("-", "/")

        requireView().findViewById<TextView>(R.id.place_title)?.text =
            AppData.shared.commonContent?.locationLabel

        requireView().findViewById<TextView>(R.id.place_content)?.text =
            externalVisitItemSelected?.accessPlace

        requireView().findViewById<TextView>(R.id.guest_title)?.text =
            externalVisitsContent?.guest

        // Status codes 1, 2, 3 and 5 each get a localized label and a color. Any other code shows
        // the server's descStatus and keeps the current text color.
        when (externalVisitItemSelected?.status?.idStatusVisitor) {
            1 -> {
                requireView().findViewById<TextView>(R.id.guest_content)?.text =
                    "(${externalVisitsContent?.registered})"

                requireView().findViewById<TextView>(R.id.guest_content)?.setTextColor(
                    ContextCompat.getColor(activityParent, R.color.burple))
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.guest_content)?.text =
                    "(${externalVisitsContent?.access})"

                requireView().findViewById<TextView>(R.id.guest_content)?.setTextColor(
                    ContextCompat.getColor(activityParent, R.color.employee_green))
            }
            3 -> {
                requireView().findViewById<TextView>(R.id.guest_content)?.text =
                    "(${externalVisitsContent?.noAccess})"

                requireView().findViewById<TextView>(R.id.guest_content)?.setTextColor(
                    ContextCompat.getColor(activityParent, R.color.employee_red))
            }
            5 -> {
                requireView().findViewById<TextView>(R.id.guest_content)?.text =
                    "(${externalVisitsContent?.retaken})"

                requireView().findViewById<TextView>(R.id.guest_content)?.setTextColor(
                    ContextCompat.getColor(activityParent, R.color.black))
            }
            else -> {
                requireView().findViewById<TextView>(R.id.guest_content)?.text =
                    "(${externalVisitItemSelected?.status?.descStatus})"
            }
        }

        requireView().findViewById<TextView>(R.id.name_title)?.text =
            externalVisitsContent?.completeName

        requireView().findViewById<TextView>(R.id.name_content)?.text =
            externalVisitItemSelected?.fullName

        requireView().findViewById<TextView>(R.id.mail_title)?.text =
            externalVisitsContent?.email

        requireView().findViewById<TextView>(R.id.mail_content)?.text =
            externalVisitItemSelected?.email

        requireView().findViewById<TextView>(R.id.phone_title)?.text =
            externalVisitsContent?.phoneNumber

        // The last ten digits are the number; whatever precedes them is the country code
        val phone = externalVisitItemSelected?.phone?.takeLast(10)
        // The prefix is whatever is left once the last ten digits are removed, e.g.
        // "5215512345678" gives phone "5512345678" and lada "521". A number of ten digits or fewer
        // leaves lada empty. A missing phone throws here.
        var lada = externalVisitItemSelected?.phone?.replace(phone!!, "")

        if (phone != null && lada != null) {
            hashMapCountryCodes.forEach { (key, value) ->
                if (value == lada){
                    lada = value
                }
            }
        }

        // "549" and "521" print the same as "54" and "52", e.g. "521" + "5512345678" shows "+52 1
        // 5512345678". Any other prefix, including an empty one, just gets a "+" in front.
        val phoneFormat = when(lada){
            "1", "593" -> {
                "+${lada} ${phone}"
            }
            "549" -> {
                "+${lada?.take(2)} 9 $phone"
            }
            "521" -> {
                "+${lada?.take(2)} 1 ${phone}"
            }
            "54" -> {
                "+${lada} 9 ${phone}"
            }
            "52" -> {
                "+${lada} 1 ${phone}"
            }
            else -> {
                "+${lada} $phone"
            }
        }

        requireView().findViewById<TextView>(R.id.phone_content)?.text =
            phoneFormat

        requireView().findViewById<TextView>(R.id.company_title)?.text =
            externalVisitsContent?.company

        requireView().findViewById<TextView>(R.id.company_content)?.text =
            externalVisitItemSelected?.organization

        requireView().findViewById<TextView>(R.id.chatbotstatus_title)?.text =
            externalVisitsContent?.chatBotStatus

        // toString() turns a null reason into the text "null", so the text is compared and
        // replaced with "N/D".
        requireView().findViewById<TextView>(R.id.chatbotstatus_content)?.text =
            if (externalVisitItemSelected?.catChatbotStatus?.reason.toString() != "null") externalVisitItemSelected?.catChatbotStatus?.reason.toString() else "N/D"

        requireView().findViewById<Button>(R.id.update_button_second_stage)?.text =
            externalVisitsContent?.updateAccess

        requireView().findViewById<Button>(R.id.edit_button_second_stage)?.text =
            AppData.shared.commonContent?.edit

        // The status is kept in idStatusAccess for use outside this method.
        idStatusAccess = externalVisitItemSelected?.status?.idStatusVisitor

        // A visitor with status 3 loses update and edit. The delete layout is not changed in this
        // branch and keeps whatever visibility it had before.
        if (externalVisitItemSelected?.status?.idStatusVisitor == 3) {
            requireView().findViewById<Button>(R.id.update_button_second_stage)?.visibility =
                View.GONE

            requireView().findViewById<Button>(R.id.edit_button_second_stage)?.visibility =
                View.GONE
        } else {
            requireView().findViewById<Button>(R.id.update_button_second_stage)?.visibility =
                View.VISIBLE

            requireView().findViewById<Button>(R.id.edit_button_second_stage)?.visibility =
                View.VISIBLE

            val dateEndGuestVisit =
                DateUtils.getDateFromString(
                    externalVisitItemSelected?.endDate,
                    "yyyy-MM-dd'T'hh:mm:ss"
                )

            // set the current date
            val currentDate = Calendar.getInstance().time

            // The time of day is cleared so the checks below compare whole days. A visit that ends
            // later today counts as the same day, not as past.
            currentDate.hours = 0
            currentDate.minutes = 0
            currentDate.seconds = 0

            // Any visit ending on today's date keeps all three actions visible, even if its end
            // time has already passed.
            if (dateEndGuestVisit?.date == currentDate.date && dateEndGuestVisit?.month == currentDate.month && dateEndGuestVisit?.year == currentDate.year) {
                requireView().findViewById<Button>(R.id.update_button_second_stage)?.visibility =
                    View.VISIBLE

                requireView().findViewById<Button>(R.id.edit_button_second_stage)?.visibility =
                    View.VISIBLE

                requireView().findViewById<LinearLayout>(R.id.delete_button_second_stage)?.visibility =
                    View.VISIBLE
            } else {
                // The end date must have parsed with the pattern above. A null result throws here.
                if (dateEndGuestVisit!!.before(currentDate)) {
                    requireView().findViewById<Button>(R.id.update_button_second_stage)?.visibility =
                        View.GONE

                    requireView().findViewById<Button>(R.id.edit_button_second_stage)?.visibility =
                        View.GONE

                    requireView().findViewById<LinearLayout>(R.id.delete_button_second_stage)?.visibility =
                        View.GONE
                } else {
                    requireView().findViewById<Button>(R.id.update_button_second_stage)?.visibility =
                        View.VISIBLE

                    requireView().findViewById<Button>(R.id.edit_button_second_stage)?.visibility =
                        View.VISIBLE

                    requireView().findViewById<LinearLayout>(R.id.delete_button_second_stage)?.visibility =
                        View.VISIBLE
                }
            }
        }
    }
}
