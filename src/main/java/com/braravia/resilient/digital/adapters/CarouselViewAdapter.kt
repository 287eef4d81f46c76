/*
 * Binds a list of QR card models into one carousel layout, where each item holds every kind of
 * card and only one is shown at a time. The adapter inflates the same template for every position,
 * then onBindViewHolder switches on the item's typeQRCard string. Each branch makes its own card
 * container visible, hides the other nine, and fills the labels from the item's passportContent
 * and type-specific data. Dates go through DateUtils in a form chosen by AppData.shared.language,
 * and express-visit times go through getHourFormat. Taps go to the nullable ClickListener, and the
 * self-assessment button goes to the MethodsSelectionItemController.
 */
package com.braravia.resilient.digital.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.MethodsSelectionItemController
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.QRCard
import com.braravia.resilient.digital.utilities.DateUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import java.util.Calendar
import java.util.Locale

/**
 * Takes the context used for inflating and for loading drawables and strings, the list of cards to
 * show, an optional click delegate for card and requirements-button taps, and a controller that is
 * called only from the self-assessment button.
 */
class CarouselViewAdapter(var context: Context, var items:List<QRCard>, delegate: ClickListener?, private var qrCardItemSelection: MethodsSelectionItemController): RecyclerView.Adapter<QRCardView>(){

    /**
     * Holds the delegate passed to the constructor; because it is nullable and every use goes
     * through a safe call, taps do nothing when no delegate was given.
     */
    val clickListener:ClickListener? = delegate

    /**
     * There is only one view type, so every holder is built from the same template; how each one
     * looks is decided entirely in onBindViewHolder by switching visibilities.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QRCardView {
        // Inflates with the adapter's own context rather than the parent's; attachToRoot is false
        // because RecyclerView attaches the view itself.
        val inflater: LayoutInflater = LayoutInflater.from(this.context)
        val view: View = inflater.inflate(R.layout.item_template_carousel_view, parent, false)
        return QRCardView(view)
    }

    /**
     * Holders are recycled, so the bind must reset every container it depends on; the branches
     * below rely on setting all ten card visibilities each time.
     */
    override fun onBindViewHolder(holder: QRCardView, position: Int) {
        val itemViewHolder = holder

        // Each listed type string sets the visibility of all ten card containers, so a recycled
        // holder never shows a card left over from its previous item; a type string that matches
        // no branch changes no visibility or text, and the holder keeps what it showed before.
        when(items[position].typeQRCard){
            "seat" -> {

                // Assigned seat: only seatTypeCard is shown, with no date row, and the texts come
                // from seatCardData.
                itemViewHolder.selfAssessmentCard.visibility = View.GONE
                itemViewHolder.requirementsCard.visibility = View.GONE
                itemViewHolder.allocatedDeniedCard.visibility = View.GONE
                itemViewHolder.healthStatusCard.visibility = View.GONE
                itemViewHolder.seatTypeCard.visibility = View.VISIBLE
                itemViewHolder.expressVisitQRCard.visibility = View.GONE
                itemViewHolder.vaccineCertificateQRCard.visibility = View.GONE
                itemViewHolder.requireVaccineApplicationQRCard.visibility = View.GONE
                itemViewHolder.requiredBoosterVaccineQRCard.visibility = View.GONE
                itemViewHolder.requiredBoosterVaccineCertificateQRCard.visibility = View.GONE

                itemViewHolder.lblAreaTypeQRCard.text = items[position].passportContent?.areaSubTitleLabel
                itemViewHolder.lblLocationTypeQRCard.text = items[position].passportContent?.locationLabel
                // The seat card layout is shared with hotelling and rotation, which show the date
                // area; an assigned seat has no dates, so the area is hidden here.
                itemViewHolder.seatDatesArea.visibility = View.GONE
                itemViewHolder.titleSeatTypeQRCard.text = items[position].passportContent?.assignedTitleQRCardLabel
                itemViewHolder.iconSeatTypeQRCard.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.assigned_icon))
                itemViewHolder.seatName.text = items[position].seatCardData?.seat
                itemViewHolder.locationSeatTypeQRCard.text = items[position].seatCardData?.gdc
                itemViewHolder.areaSeatTypeQRCard.text = items[position].seatCardData?.cds
            }
            "hotelling" -> {
                // Hotelling reuses the seat card but shows the start/end labels and the date area;
                // the hotellingCardData start and end strings are shown exactly as stored, with no
                // date conversion.
                itemViewHolder.selfAssessmentCard.visibility = View.GONE
                itemViewHolder.requirementsCard.visibility = View.GONE
                itemViewHolder.allocatedDeniedCard.visibility = View.GONE
                itemViewHolder.healthStatusCard.visibility = View.GONE
                itemViewHolder.seatTypeCard.visibility = View.VISIBLE
                itemViewHolder.expressVisitQRCard.visibility = View.GONE
                itemViewHolder.vaccineCertificateQRCard.visibility = View.GONE
                itemViewHolder.requireVaccineApplicationQRCard.visibility = View.GONE
                itemViewHolder.requiredBoosterVaccineQRCard.visibility = View.GONE
                itemViewHolder.requiredBoosterVaccineCertificateQRCard.visibility = View.GONE

                itemViewHolder.lblAreaTypeQRCard.text = items[position].passportContent?.areaSubTitleLabel
                itemViewHolder.lblLocationTypeQRCard.text = items[position].passportContent?.locationLabel
                itemViewHolder.lblStartTypeQRCard.text = items[position].passportContent?.startLabel
                itemViewHolder.lblEndTypeQRCard.text = items[position].passportContent?.endLabel
                itemViewHolder.seatDatesArea.visibility = View.VISIBLE
                itemViewHolder.titleSeatTypeQRCard.text = items[position].passportContent?.hotellingTitleQRCardLabel
                itemViewHolder.iconSeatTypeQRCard.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_hotelling))
                itemViewHolder.seatName.text = items[position].hotellingCardData?.seat
                itemViewHolder.locationSeatTypeQRCard.text = items[position].hotellingCardData?.gdc
                itemViewHolder.areaSeatTypeQRCard.text = items[position].hotellingCardData?.cds
                itemViewHolder.startDateSeatQRCard.text = items[position].hotellingCardData?.start
                itemViewHolder.endDateSeatQRCard.text = items[position].hotellingCardData?.end
            }
            "healthStatus" -> {
                // Picks icon, title and body text from the health state string; "None" and any
                // unlisted value set none of the three, so they keep whatever the holder held
                // before.
                when(items[position].titleHealthStatusCard){
                    "None" -> {
                    }
                    "Symptoms" -> {
                        itemViewHolder.iconhealthStatusQRCard.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.symptoms_icon))
                        // For Symptoms the title comes from the passport content rather than a
                        // string resource, unlike the Suspect and quarantine cases below.
                        itemViewHolder.titleHealthStatusQRCard.text = items[position].passportContent?.symptoms
                        itemViewHolder.contentHealthStatusQRCard.text = items[position].passportContent?.healthStatusSymptomsQRCardLabel
                    }
                    "Suspect" -> {
                        itemViewHolder.iconhealthStatusQRCard.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.suspect_icon))
                        itemViewHolder.titleHealthStatusQRCard.text = context.getString(R.string.suspect)
                        itemViewHolder.contentHealthStatusQRCard.text = items[position].passportContent?.healthStatusSuspectQRCardLabel
                    }
                    "PCRTest" -> {
                        itemViewHolder.iconhealthStatusQRCard.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.quareantined_icon))
                        itemViewHolder.titleHealthStatusQRCard.text = context.getString(R.string.quarantined)
                        // toString() on the nullable chain means a missing passportContent or
                        // label shows the literal text "null" instead of an empty field.
                        itemViewHolder.contentHealthStatusQRCard.text = items[position].passportContent?.healthStatusQuarantinePCRTestQRCardLabel.toString()
                    }
                    "QuarantineIncomplete" -> {
                        itemViewHolder.iconhealthStatusQRCard.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.quareantined_icon))
                        itemViewHolder.titleHealthStatusQRCard.text = context.getString(R.string.quarantined)
                        itemViewHolder.contentHealthStatusQRCard.text = items[position].passportContent?.healthStatusQuarantineIncompletedQRCardLabel
                    }
                    "QuarantineComplete" -> {
                        itemViewHolder.iconhealthStatusQRCard.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.quareantined_completed_icon))
                        itemViewHolder.titleHealthStatusQRCard.text = context.getString(R.string.quarantined_completed)
                        itemViewHolder.contentHealthStatusQRCard.text = items[position].passportContent?.healthStatusQuarantineCompletedQRCardLabel
                    }
                    "MedicalReview" -> {
                        itemViewHolder.iconhealthStatusQRCard.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.medical_review_icon))
                        itemViewHolder.titleHealthStatusQRCard.text = items[position].passportContent?.medicalReviewLabel
                        itemViewHolder.contentHealthStatusQRCard.text = items[position].passportContent?.healthStatusMedicalReviewQRCardLabel
                    }
                }

                // Visibilities are set after the texts; both act on the same holder within one
                // bind, so the order doesn't change what is shown.
                itemViewHolder.selfAssessmentCard.visibility = View.GONE
                itemViewHolder.requirementsCard.visibility = View.GONE
                itemViewHolder.allocatedDeniedCard.visibility = View.GONE
                itemViewHolder.healthStatusCard.visibility = View.VISIBLE
                itemViewHolder.seatTypeCard.visibility = View.GONE
                itemViewHolder.expressVisitQRCard.visibility = View.GONE
                itemViewHolder.vaccineCertificateQRCard.visibility = View.GONE
                itemViewHolder.requireVaccineApplicationQRCard.visibility = View.GONE
                itemViewHolder.requiredBoosterVaccineQRCard.visibility = View.GONE
                itemViewHolder.requiredBoosterVaccineCertificateQRCard.visibility = View.GONE

            }
            "rotation" -> {
                // Rotation uses the seat card like hotelling, but builds the title from a template
                // and reformats the start and end dates.
                itemViewHolder.selfAssessmentCard.visibility = View.GONE
                itemViewHolder.requirementsCard.visibility = View.GONE
                itemViewHolder.allocatedDeniedCard.visibility = View.GONE
                itemViewHolder.healthStatusCard.visibility = View.GONE
                itemViewHolder.seatTypeCard.visibility = View.VISIBLE
                itemViewHolder.expressVisitQRCard.visibility = View.GONE
                itemViewHolder.vaccineCertificateQRCard.visibility = View.GONE
                itemViewHolder.requireVaccineApplicationQRCard.visibility = View.GONE
                itemViewHolder.requiredBoosterVaccineQRCard.visibility = View.GONE
                itemViewHolder.requiredBoosterVaccineCertificateQRCard.visibility = View.GONE

                itemViewHolder.lblAreaTypeQRCard.text = items[position].passportContent?.areaSubTitleLabel
                itemViewHolder.lblLocationTypeQRCard.text = items[position].passportContent?.locationLabel
                itemViewHolder.lblStartTypeQRCard.text = items[position].passportContent?.startLabel
                itemViewHolder.lblEndTypeQRCard.text = items[position].passportContent?.endLabel
                itemViewHolder.seatDatesArea.visibility = View.VISIBLE
                // Removes the "{{groupNumber}})" token, closing parenthesis included, and the next
                // line appends a space, the group number and ")"; for a label "Group
                // {{groupNumber}})" and group 3 the title becomes "Group  3)". A null label or
                // group number turns into the text "null" through the string template.
                var titleRotation = items[position].passportContent?.rotationTitleQRCardLabel?.replace("{{groupNumber}})", "")
                itemViewHolder.titleSeatTypeQRCard.text = "$titleRotation ${items[position].rotationCardData?.groupNumber})"
                itemViewHolder.iconSeatTypeQRCard.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.rotation_icon))
                itemViewHolder.seatName.text = items[position].rotationCardData?.seat
                itemViewHolder.locationSeatTypeQRCard.text = items[position].rotationCardData?.gdc
                itemViewHolder.areaSeatTypeQRCard.text = items[position].rotationCardData?.cds

                // The start date is shown only when it is not null, not the literal string "null"
                // and not empty; any of those leaves the field blank.
                if (items[position].rotationCardData?.start != null && items[position].rotationCardData?.start != "null" && items[position].rotationCardData?.start != "") {
                    // English uses the EN converter, any other language the other one; dashes
                    // become slashes and only the first 10 characters are kept, so the converted
                    // string must have at least 10 characters or substring throws.
                    itemViewHolder.startDateSeatQRCard.text = if (AppData.shared.language == "en") DateUtils.convertDateOtherFormatEN(
                        items[position].rotationCardData?.start!!
                    ).replace("-", "/").substring(0, 10)
                    else DateUtils.convertDateOtherFormat(items[position].rotationCardData?.start!!).replace("-", "/").substring(0, 10)
                } else {
                    itemViewHolder.startDateSeatQRCard.text = ""
                }

                // Same checks and formatting as the start date, applied to the end date.
                if (items[position].rotationCardData?.end != null && items[position].rotationCardData?.end != "null" && items[position].rotationCardData!!.end != "") {
                    itemViewHolder.endDateSeatQRCard.text = if (AppData.shared.language == "en") DateUtils.convertDateOtherFormatEN(items[position].rotationCardData!!.end!!).replace("-", "/").substring(0, 10)
                    else DateUtils.convertDateOtherFormat(items[position].rotationCardData!!.end!!).replace("-", "/").substring(0, 10)
                } else {
                    itemViewHolder.endDateSeatQRCard.text = ""
                }
            }
            "allocated" -> {
                // The allocated type shows only the allocated/denied card with a single title
                // label.
                itemViewHolder.selfAssessmentCard.visibility = View.GONE
                itemViewHolder.requirementsCard.visibility = View.GONE
                itemViewHolder.allocatedDeniedCard.visibility = View.VISIBLE
                itemViewHolder.healthStatusCard.visibility = View.GONE
                itemViewHolder.seatTypeCard.visibility = View.GONE
                itemViewHolder.expressVisitQRCard.visibility = View.GONE
                itemViewHolder.vaccineCertificateQRCard.visibility = View.GONE
                itemViewHolder.requireVaccineApplicationQRCard.visibility = View.GONE
                itemViewHolder.requiredBoosterVaccineQRCard.visibility = View.GONE
                itemViewHolder.requiredBoosterVaccineCertificateQRCard.visibility = View.GONE

                itemViewHolder.titleAllocatedDeniedQRCard.text = items[position].passportContent?.workstationNotAssignedQRCardLabel
            }
            "expressVisit" -> {
                // Express visit shows only its own card; its layout then depends on the visit
                // priority below.
                itemViewHolder.selfAssessmentCard.visibility = View.GONE
                itemViewHolder.requirementsCard.visibility = View.GONE
                itemViewHolder.allocatedDeniedCard.visibility = View.GONE
                itemViewHolder.healthStatusCard.visibility = View.GONE
                itemViewHolder.seatTypeCard.visibility = View.GONE
                itemViewHolder.expressVisitQRCard.visibility = View.VISIBLE
                itemViewHolder.vaccineCertificateQRCard.visibility = View.GONE
                itemViewHolder.requireVaccineApplicationQRCard.visibility = View.GONE
                itemViewHolder.requiredBoosterVaccineQRCard.visibility = View.GONE
                itemViewHolder.requiredBoosterVaccineCertificateQRCard.visibility = View.GONE


                // Priority 1 shows a date range and hides the time row; any other priority, null
                // included, shows start and end times plus a single date.
                when(items[position].scheduledExpressVisitCardData?.priority){
                    1 -> {

                        // Priority 1 hides the time row and its divider; the approval row is set
                        // only in the tenant check further down.
                        itemViewHolder.dateLayoutQrAccess.visibility = View.GONE
                        itemViewHolder.divisorLayoutQrAccess.visibility = View.GONE

                        itemViewHolder.lblAreaExpress.text = items[position].passportContent?.facilityTitleLabel
                        itemViewHolder.lblDateExpress.text = items[position].passportContent?.dateLabel


                        itemViewHolder.mainTitleExpressVisitQRCard.text = items[position].passportContent?.expressVisitTitleQRCardLabel
                        itemViewHolder.typeExpressvisitQRCard.text = items[position].scheduledExpressVisitCardData?.reason

                        // Keeps only the date part of startTime, the text before the first space,
                        // for example "yyyy-MM-dd" out of "yyyy-MM-dd HH:mm".
                        val startDate = items[position].scheduledExpressVisitCardData?.startTime?.split(" ")?.get(0)

                        // Parses the date part of endTime with the "yyyy-MM-dd" pattern so it can
                        // go through a Calendar and be formatted again with the current locale.
                        val endDate = DateUtils.getDateFromString(items[position].scheduledExpressVisitCardData?.endTime?.split(" ")?.get(0),
                                "yyyy-MM-dd")

                        // The Calendar carries the parsed end date so that c.time below yields the
                        // date to be formatted.
                        val c: Calendar = Calendar.getInstance()
                        c.time = endDate
                        c.add(Calendar.DATE, 0)

                        // English uses Locale.ENGLISH, any other language the es-ES locale; the
                        // locale is handed to getDateWithFormat for the end date.
                        val localeActual = if (AppData.shared.language == "en") {
                            Locale.ENGLISH } else { Locale.forLanguageTag("es-ES") }

                        val dateTemp = DateUtils.getDateWithFormat(
                                "yyyy-MM-dd",
                                c.time, localeActual
                        )

                         // The end date is re-rendered as "yyyy-MM-dd" and then passed through the
                         // same language-specific converter as the start date, so both sides of
                         // the range share a format.
                         val endDateQuery = if (AppData.shared.language == "en") {
                            DateUtils.convertDateOtherFormatEN(dateTemp)
                        } else {
                            DateUtils.convertDateOtherFormat(dateTemp)
                        }

                        val startQuery = if (AppData.shared.language == "en") {
                            DateUtils.convertDateOtherFormatEN(startDate)
                        } else {
                            DateUtils.convertDateOtherFormat(startDate)
                        }

                        // Joins both dates as "start - end", with the dashes inside each date
                        // changed to slashes after conversion.
                        val dateTemporaryPass = "${startQuery.replace("-","/")} - ${endDateQuery.replace("-","/")}"
                        itemViewHolder.dateExpressvisitQRCard.text = dateTemporaryPass
                        itemViewHolder.locationExpressVisitQRCard.text = items[position].scheduledExpressVisitCardData?.gdc



                        // Only when the stored profile tenantId equals this literal does the
                        // priority 1 card show the approval divider and row, with the date-row
                        // views hidden again.
                        if (SharedPreferencesUtils.getProfileData("tenantId") == "lala"){
                            itemViewHolder.dateLayoutQrAccess.visibility = View.GONE
                            itemViewHolder.divisorLayoutQrAccess.visibility = View.GONE
                            itemViewHolder.divisorApproval.visibility = View.VISIBLE
                            itemViewHolder.layoutApproval.visibility = View.VISIBLE

                            itemViewHolder.lblApproval.text = AppData.shared.commonContent?.approval

                            // Maps the visit's approvalStatus to a shared common-content label;
                            // any other value, null included, falls to the nd label.
                            itemViewHolder.approvalStatus.text = when (items[position].scheduledExpressVisitCardData?.approvalStatus) {
                                "PENDING" -> {
                                    AppData.shared.commonContent?.pending
                                }
                                "APPROVED" -> {
                                    AppData.shared.commonContent?.accepted
                                }
                                "DECLINED" -> {
                                    AppData.shared.commonContent?.declined
                                }
                                else -> {
                                    AppData.shared.commonContent?.nd
                                }
                            }
                        }

                    }
                    else -> {
                        // Non-priority-1 visits show the time row and its divider and hide the
                        // approval row, so a recycled holder doesn't keep the approval row from a
                        // priority 1 item.
                        itemViewHolder.dateLayoutQrAccess.visibility = View.VISIBLE
                        itemViewHolder.divisorLayoutQrAccess.visibility = View.VISIBLE
                        itemViewHolder.divisorApproval.visibility = View.GONE
                        itemViewHolder.layoutApproval.visibility = View.GONE


                        itemViewHolder.lblAreaExpress.text = items[position].passportContent?.areaSubTitleLabel
                        itemViewHolder.lblDateExpress.text = items[position].passportContent?.dateLabel


                        itemViewHolder.mainTitleExpressVisitQRCard.text = items[position].passportContent?.expressVisitTitleQRCardLabel
                        itemViewHolder.typeExpressvisitQRCard.text = items[position].scheduledExpressVisitCardData?.reason


                        // Takes the time part, the text after the first space; startTime and
                        // endTime must read "date HH:mm" or get(1) throws.
                        val startTime = items[position].scheduledExpressVisitCardData?.startTime?.split(" ")?.get(1)
                        val endTime = items[position].scheduledExpressVisitCardData?.endTime?.split(" ")?.get(1)

                        // The !! throws if a time is missing, and toInt() throws if hour or minute
                        // isn't numeric; the parts are read as 24-hour values and passed to
                        // getHourFormat.
                        val hourStart: Int = startTime?.split(":")?.get(0)!!.toInt()
                        val minuteStart: Int = startTime?.split(":")?.get(1)!!.toInt()

                        val hourEnd: Int = endTime?.split(":")?.get(0)!!.toInt()
                        val minuteEnd: Int = endTime?.split(":")?.get(1)!!.toInt()

                        val hourStartFormated = getHourFormat(hourStart, minuteStart)
                        val hourEndFormated = getHourFormat(hourEnd, minuteEnd)

                        // Shows the time range, for example hours 14:05 and 16:30 become "02:05
                        // p.m - 04:30 p.m".
                        itemViewHolder.dateExpressvisitQRCard.text = "$hourStartFormated - $hourEndFormated"

                        // The single date shown for these visits is the date part of startTime,
                        // converted by language with dashes changed to slashes.
                        val startDate = items[position].scheduledExpressVisitCardData?.startTime?.split(" ")?.get(0)

                        val viewDate = if (AppData.shared.language == "en") {
                            DateUtils.convertDateOtherFormatEN(startDate)
                        } else {
                            DateUtils.convertDateOtherFormat(startDate)
                        }

                        itemViewHolder.dateGeneralExpressVisitQRCard.text =viewDate.replace("-","/")
                        itemViewHolder.locationExpressVisitQRCard.text = items[position].scheduledExpressVisitCardData?.gdc
                    }
                 }
            }
            "selfAssesment" -> {
                // Self-assessment reminder: the title template gets the day count filled in and
                // the button opens the assessment through the controller.
                itemViewHolder.selfAssessmentCard.visibility = View.VISIBLE
                itemViewHolder.requirementsCard.visibility = View.GONE
                itemViewHolder.allocatedDeniedCard.visibility = View.GONE
                itemViewHolder.healthStatusCard.visibility = View.GONE
                itemViewHolder.seatTypeCard.visibility = View.GONE
                itemViewHolder.expressVisitQRCard.visibility = View.GONE
                itemViewHolder.vaccineCertificateQRCard.visibility = View.GONE
                itemViewHolder.requireVaccineApplicationQRCard.visibility = View.GONE
                itemViewHolder.requiredBoosterVaccineQRCard.visibility = View.GONE
                itemViewHolder.requiredBoosterVaccineCertificateQRCard.visibility = View.GONE

                itemViewHolder.lblGoToSelfAssessment.text = items[position].passportContent?.answerSelfAssesment
                // toString() on the count gives the text that is substituted; a null count would
                // become "null".
                val dayCount = items[position].selfAssesmentCountDays.toString()
                var titleSelfAssessmentCardString =
                    items[position].passportContent?.selfAssessmentReminderTitleQRCardLabel
                // Replaces every "{{numberOfDays}}" token; with a count of 3 a label "Answer in
                // {{numberOfDays}} days" becomes "Answer in 3 days".
                titleSelfAssessmentCardString =
                    titleSelfAssessmentCardString?.replace("{{numberOfDays}}", dayCount)
                itemViewHolder.titleSelfAssessmentQRCard.text = titleSelfAssessmentCardString
                itemViewHolder.contentSelfAssessmentQRCard.text = items[position].passportContent?.selfAssessmentReminderContentQRCardLabel
                // Reports the adapter position as a Long along with the "selfAssesment" tag, so
                // the controller can tell this selection from others it receives.
                itemViewHolder.btnGoToSelfAssessment.setOnSingleClickListener {
                    qrCardItemSelection.onSelectedItem(position.toLong(), "selfAssesment")
                }

                // The button is shown only for the WEARABLE, INFECTED and STANDARD questionnaire
                // types; any other value, null included, hides it.
                when(AppData.shared.questionnaireType){
                    "WEARABLE" -> {
                        itemViewHolder.btnGoToSelfAssessment.visibility = View.VISIBLE
                    }
                    "INFECTED" -> {
                        itemViewHolder.btnGoToSelfAssessment.visibility = View.VISIBLE
                    }
                    "STANDARD" -> {
                        itemViewHolder.btnGoToSelfAssessment.visibility = View.VISIBLE
                    }
                    else -> {
                        itemViewHolder.btnGoToSelfAssessment.visibility = View.GONE
                    }
                }
            }
            "requirements" -> {
                // The requirements card fills its button text and title here; its button's tap is
                // wired after the switch and reports -1.
                itemViewHolder.selfAssessmentCard.visibility = View.GONE
                itemViewHolder.requirementsCard.visibility = View.VISIBLE
                itemViewHolder.titleChekRequirements.text = items[position].passportContent?.requirementsButtonTextQRCardLabel
                itemViewHolder.titleRequirementsQRCard.text = items[position].passportContent?.requirementsQRCardLabel
                itemViewHolder.allocatedDeniedCard.visibility = View.GONE
                itemViewHolder.healthStatusCard.visibility = View.GONE
                itemViewHolder.seatTypeCard.visibility = View.GONE
                itemViewHolder.expressVisitQRCard.visibility = View.GONE
                itemViewHolder.vaccineCertificateQRCard.visibility = View.GONE
                itemViewHolder.requireVaccineApplicationQRCard.visibility = View.GONE
                itemViewHolder.requiredBoosterVaccineQRCard.visibility = View.GONE
                itemViewHolder.requiredBoosterVaccineCertificateQRCard.visibility = View.GONE
            }
            "vaccineCertificate" -> {
                // The vaccine-certificate card takes its body text from the
                // requiredVaccineApplicationContentQRCard field, the same field the
                // required-application card uses.
                itemViewHolder.title_vaccineCertificadeQRCard.text = items[position].passportContent?.requiredVaccineCertificateTitleQRCard
                itemViewHolder.content_vaccineCertificadeQRCard.text = items[position].passportContent?.requiredVaccineApplicationContentQRCard
                itemViewHolder.icon_vaccineCertificadeQRCard.setImageResource(R.drawable.ic_vaccine_icon)

                itemViewHolder.vaccineCertificateQRCard.visibility = View.VISIBLE
                itemViewHolder.allocatedDeniedCard.visibility = View.GONE
                itemViewHolder.healthStatusCard.visibility = View.GONE
                itemViewHolder.seatTypeCard.visibility = View.GONE
                itemViewHolder.expressVisitQRCard.visibility = View.GONE
                itemViewHolder.selfAssessmentCard.visibility = View.GONE
                itemViewHolder.requirementsCard.visibility = View.GONE
                itemViewHolder.requireVaccineApplicationQRCard.visibility = View.GONE
                itemViewHolder.requiredBoosterVaccineQRCard.visibility = View.GONE
                itemViewHolder.requiredBoosterVaccineCertificateQRCard.visibility = View.GONE
            }
            "requiredVaccineApplicationCard" -> {
                // The required-application, booster and booster-certificate cards below follow the
                // same pattern: title and content from passportContent, the shared vaccine icon,
                // then only their own container visible.
                itemViewHolder.title_requiredVaccineApplicationQRCard.text = items[position].passportContent?.requiredVaccineApplicationTitleQRCard
                itemViewHolder.content_requiredVaccineApplicationQRCard.text = items[position].passportContent?.requiredVaccineApplicationContentQRCard
                itemViewHolder.icon_requiredVaccineApplicationQRCard.setImageResource(R.drawable.ic_vaccine_icon)

                itemViewHolder.requireVaccineApplicationQRCard.visibility = View.VISIBLE
                itemViewHolder.vaccineCertificateQRCard.visibility = View.GONE
                itemViewHolder.allocatedDeniedCard.visibility = View.GONE
                itemViewHolder.healthStatusCard.visibility = View.GONE
                itemViewHolder.seatTypeCard.visibility = View.GONE
                itemViewHolder.expressVisitQRCard.visibility = View.GONE
                itemViewHolder.selfAssessmentCard.visibility = View.GONE
                itemViewHolder.requirementsCard.visibility = View.GONE
                itemViewHolder.requiredBoosterVaccineQRCard.visibility = View.GONE
                itemViewHolder.requiredBoosterVaccineCertificateQRCard.visibility = View.GONE
            }
            "requiredBoosterVaccine" -> {
                itemViewHolder.title_requiredBoosterVaccineQRCard.text = items[position].passportContent?.requiredBoosterVaccineTitleQRCard
                itemViewHolder.content_requiredBoosterVaccineQRCard.text = items[position].passportContent?.requiredBoosterVaccineContentQRCard
                itemViewHolder.icon_requiredBoosterVaccineQRCard.setImageResource(R.drawable.ic_vaccine_icon)

                itemViewHolder.requiredBoosterVaccineQRCard.visibility = View.VISIBLE
                itemViewHolder.requireVaccineApplicationQRCard.visibility = View.GONE
                itemViewHolder.vaccineCertificateQRCard.visibility = View.GONE
                itemViewHolder.allocatedDeniedCard.visibility = View.GONE
                itemViewHolder.healthStatusCard.visibility = View.GONE
                itemViewHolder.seatTypeCard.visibility = View.GONE
                itemViewHolder.expressVisitQRCard.visibility = View.GONE
                itemViewHolder.selfAssessmentCard.visibility = View.GONE
                itemViewHolder.requirementsCard.visibility = View.GONE
                itemViewHolder.requiredBoosterVaccineCertificateQRCard.visibility = View.GONE
            }
            "requiredBoosterVaccineCertificate" -> {
                itemViewHolder.title_requiredBoosterVaccineCertificateQRCard.text = items[position].passportContent?.requiredBoosterVaccineCertificateTitleQRCard
                itemViewHolder.content_requiredBoosterVaccineCertificateQRCard.text = items[position].passportContent?.requiredBoosterVaccineCertificateContentQRCard
                itemViewHolder.icon_requiredBoosterVaccineCertificateQRCard.setImageResource(R.drawable.ic_vaccine_icon)

                itemViewHolder.requiredBoosterVaccineCertificateQRCard.visibility = View.VISIBLE
                itemViewHolder.requireVaccineApplicationQRCard.visibility = View.GONE
                itemViewHolder.vaccineCertificateQRCard.visibility = View.GONE
                itemViewHolder.allocatedDeniedCard.visibility = View.GONE
                itemViewHolder.healthStatusCard.visibility = View.GONE
                itemViewHolder.seatTypeCard.visibility = View.GONE
                itemViewHolder.expressVisitQRCard.visibility = View.GONE
                itemViewHolder.selfAssessmentCard.visibility = View.GONE
                itemViewHolder.requirementsCard.visibility = View.GONE
                itemViewHolder.requiredBoosterVaccineQRCard.visibility = View.GONE
            }
        }

        // Every bind sets the item tap, so the lambda captures this bind's position and reports it
        // to the delegate.
        itemViewHolder.itemView.setOnSingleClickListener {
            clickListener?.onClick(it, position)
        }
        // The requirements button reports -1 instead of a position, which lets the delegate tell
        // this button apart from a tap on a card.
        itemViewHolder.buttonCheckRequirements.setOnSingleClickListener {
            clickListener?.onClick(it, -1)
        }
    }

    /**
     * The count is read from the current items list, so replacing the list also needs a notify
     * call on the adapter before RecyclerView sees the change.
     */
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Turns a 24-hour hour and minute into "hh:mm a.m" or "hh:mm p.m", zero-padding single-digit
     * minutes and hours below 10.
     */
    private fun getHourFormat(hour: Int, minutes: Int): String {
        // Pads a one-digit minute with a leading zero, so 5 becomes "05" while 30 stays "30".
        val minutesFormated: String = if (minutes.toString().length < 2) {
            "0$minutes"
        } else {
            minutes.toString()
        }

        val hourFormated: String
        // Exactly 12 is labelled p.m as is, so (12, 30) gives "12:30 p.m".
        if (hour == 12) {
            hourFormated = "$hour:$minutesFormated p.m"
        } else {
            // An hour of 24 is halved to 12 and labelled a.m, so (24, 0) gives "12:00 a.m".
            if (hour == 24) {
                hourFormated = "${hour / 2}:$minutesFormated a.m"
            } else {
                // Hours 13 to 23 lose 12 and take p.m, zero-padded below 10, so (14, 5) gives
                // "02:05 p.m" and (22, 15) gives "10:15 p.m".
                if (hour > 12) {
                    hourFormated = if (hour - 12 < 10)
                        "0${hour - 12}:$minutesFormated p.m" else "${hour - 12}:$minutesFormated p.m"

                } else {
                    // Hours 10 and 11 are kept as they are with a.m, so (11, 45) gives "11:45
                    // a.m"; smaller hours get a leading zero, so (9, 0) gives "09:00 a.m".
                    if (hour > 9) {
                        hourFormated = "$hour:$minutesFormated a.m"
                    } else { //menor a 10
                        hourFormated = "0$hour:$minutesFormated a.m"
                    }
                }
            }
        }

        return hourFormated
    }
}
