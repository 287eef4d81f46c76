/*
 * Caches the child views of one QR card list item, so code that binds it can fill them and show or
 * hide them without calling findViewById on every bind. Each lookup runs once, in a property
 * initializer, when the holder is built around an item view that is already inflated. The views
 * form groups: self-assessment, requirements, allocated/denied, health status, seat type, express
 * visit, approval, vaccine certificate, required vaccine application, required booster and booster
 * certificate. Each group has a LinearLayout container plus its own title, content, label or icon
 * views.
 */
package com.braravia.resilient.digital.adapters

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R

/**
 * Has no methods and no state besides these references. Every property is read-only and points
 * into the itemView hierarchy, so the holder has to wrap a layout that defines these ids.
 */
class QRCardView(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Declared with an explicit non-null type, so if the layout lacks selfAssessmentQRCard,
     * construction throws at once. The properties below use the generic call with inferred
     * platform types, so a missing id leaves them null until their first use.
     */
    val selfAssessmentCard : LinearLayout = itemView.findViewById(R.id.selfAssessmentQRCard)
    val titleSelfAssessmentQRCard = itemView.findViewById<TextView>(R.id.title_selfAssessmentQRCard)
    val contentSelfAssessmentQRCard = itemView.findViewById<TextView>(R.id.content_selfAssessmentQRCard)
    /**
     * Looked up as a LinearLayout rather than a button widget, so its clicks and visibility are
     * handled through plain View methods.
     */
    val btnGoToSelfAssessment = itemView.findViewById<LinearLayout>(R.id.btn_go_to_questionnaire)
    val lblGoToSelfAssessment = itemView.findViewById<TextView>(R.id.lbl_go_to_questionnaire)
    val requirementsCard = itemView.findViewById<LinearLayout>(R.id.requirementsQRCard)
    val buttonCheckRequirements = itemView.findViewById<LinearLayout>(R.id.button_check_requirements)
    val titleChekRequirements = itemView.findViewById<TextView>(R.id.title_chekRequirements)
    val titleRequirementsQRCard = itemView.findViewById<TextView>(R.id.title_requirementsQRCard)
    /**
     * The allocated/denied group has only a container and a title, with no content or icon view to
     * fill.
     */
    val allocatedDeniedCard = itemView.findViewById<LinearLayout>(R.id.AllocatedDeniedQRCard)
    val titleAllocatedDeniedQRCard = itemView.findViewById<TextView>(R.id.title_allocatedDeniedQRCard)
    val healthStatusCard = itemView.findViewById<LinearLayout>(R.id.healthStatusQRCard)
    val iconhealthStatusQRCard = itemView.findViewById<ImageView>(R.id.icon_healthStatusQRCard)
    val titleHealthStatusQRCard = itemView.findViewById<TextView>(R.id.title_healthStatusQRCard)
    val contentHealthStatusQRCard = itemView.findViewById<TextView>(R.id.content_healthStatusQRCard)
    /**
     * The seat type group is the largest. seatDatesArea and the lbl_ views are held apart from the
     * value TextViews, so the date and location rows can be hidden or relabeled separately from
     * their values.
     */
    val seatTypeCard = itemView.findViewById<LinearLayout>(R.id.SeatTypeQRCard)
    val seatDatesArea = itemView.findViewById<LinearLayout>(R.id.seat_dates_area)
    val titleSeatTypeQRCard = itemView.findViewById<TextView>(R.id.title_seatTypeQRCard)
    val iconSeatTypeQRCard = itemView.findViewById<ImageView>(R.id.icon_seatTypeQRCard)
    val seatName = itemView.findViewById<TextView>(R.id.seat_name)
    val locationSeatTypeQRCard = itemView.findViewById<TextView>(R.id.location_SeatTypeQRCard)
    val areaSeatTypeQRCard = itemView.findViewById<TextView>(R.id.area_SeatTypeQRCard)
    val lblStartTypeQRCard = itemView.findViewById<TextView>(R.id.lbl_start)
    val lblEndTypeQRCard = itemView.findViewById<TextView>(R.id.lbl_end)
    val lblLocationTypeQRCard = itemView.findViewById<TextView>(R.id.lbl_location)
    val lblAreaTypeQRCard = itemView.findViewById<TextView>(R.id.lbl_area)
    val startDateSeatQRCard = itemView.findViewById<TextView>(R.id.start_date_SeatQRCard)
    val endDateSeatQRCard = itemView.findViewById<TextView>(R.id.end_date_SeatQRCard)
    /**
     * The express visit group keeps dateExpressvisitQRCard and dateGeneralExpressVisitQRCard as
     * two separate TextView references, and each one is bound on its own.
     */
    val expressVisitQRCard = itemView.findViewById<LinearLayout>(R.id.ExpressVisitQRCard)
    val lblDateExpress = itemView.findViewById<TextView>(R.id.lbl_date_express)
    val lblAreaExpress = itemView.findViewById<TextView>(R.id.lbl_area_express)
    val mainTitleExpressVisitQRCard = itemView.findViewById<TextView>(R.id.main_title_ExpressVisitQRCard)
    val typeExpressvisitQRCard = itemView.findViewById<TextView>(R.id.type_expressvisitQRCard)
    val dateExpressvisitQRCard = itemView.findViewById<TextView>(R.id.date_expressvisitQRCard)
    val dateGeneralExpressVisitQRCard = itemView.findViewById<TextView>(R.id.date_GeneralExpressVisitQRCard)
    val locationExpressVisitQRCard = itemView.findViewById<TextView>(R.id.location_ExpressVisitQRCard)
    /**
     * These sections, including the divisor containers, are held as LinearLayout so that binding
     * code can show or hide a whole section at once, such as the approval row with lblApproval and
     * approvalStatus.
     */
    val dateLayoutQrAccess = itemView.findViewById<LinearLayout>(R.id.date_layout_qr_access)
    val divisorLayoutQrAccess = itemView.findViewById<LinearLayout>(R.id.divisor_layout_qr_access)
    val divisorApproval = itemView.findViewById<LinearLayout>(R.id.divisor_layout_approval)
    val layoutApproval = itemView.findViewById<LinearLayout>(R.id.layout_approval)
    val lblApproval = itemView.findViewById<TextView>(R.id.lbl_approval)
    val approvalStatus = itemView.findViewById<TextView>(R.id.textView_approval_status)
    /**
     * This group and the three after it repeat one pattern: a LinearLayout container, an ImageView
     * icon, and title and content TextViews, so all four can be bound the same way.
     */
    val vaccineCertificateQRCard = itemView.findViewById<LinearLayout>(R.id.vaccineCertificadeQRCard)
    val icon_vaccineCertificadeQRCard = itemView.findViewById<ImageView>(R.id.icon_vaccineCertificadeQRCard)
    val title_vaccineCertificadeQRCard = itemView.findViewById<TextView>(R.id.title_vaccineCertificadeQRCard)
    val content_vaccineCertificadeQRCard = itemView.findViewById<TextView>(R.id.content_vaccineCertificadeQRCard)
    val requireVaccineApplicationQRCard = itemView.findViewById<LinearLayout>(R.id.requiredVaccineApplicationQRCard)
    val icon_requiredVaccineApplicationQRCard = itemView.findViewById<ImageView>(R.id.icon_requiredVaccineApplicationQRCard)
    val title_requiredVaccineApplicationQRCard = itemView.findViewById<TextView>(R.id.title_requiredVaccineApplicationQRCard)
    val content_requiredVaccineApplicationQRCard = itemView.findViewById<TextView>(R.id.content_requiredVaccineApplicationQRCard)
    val requiredBoosterVaccineQRCard = itemView.findViewById<LinearLayout>(R.id.requiredBoosterVaccineQRCard)
    val icon_requiredBoosterVaccineQRCard = itemView.findViewById<ImageView>(R.id.icon_requiredBoosterVaccineQRCard)
    val title_requiredBoosterVaccineQRCard = itemView.findViewById<TextView>(R.id.title_requiredBoosterVaccineQRCard)
    val content_requiredBoosterVaccineQRCard = itemView.findViewById<TextView>(R.id.content_requiredBoosterVaccineQRCard)
    val requiredBoosterVaccineCertificateQRCard = itemView.findViewById<LinearLayout>(R.id.requiredBoosterVaccineCertificateQRCard)
    val icon_requiredBoosterVaccineCertificateQRCard = itemView.findViewById<ImageView>(R.id.icon_requiredBoosterVaccineCertificateQRCard)
    val title_requiredBoosterVaccineCertificateQRCard = itemView.findViewById<TextView>(R.id.title_requiredBoosterVaccineCertificateQRCard)
    val content_requiredBoosterVaccineCertificateQRCard = itemView.findViewById<TextView>(R.id.content_requiredBoosterVaccineCertificateQRCard)
}
