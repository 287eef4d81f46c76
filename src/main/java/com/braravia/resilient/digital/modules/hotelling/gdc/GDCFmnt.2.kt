package com.braravia.resilient.digital.modules.hotelling.gdc

import android.widget.AdapterView
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.Row
import com.braravia.resilient.digital.components.AreasComponent
import com.braravia.resilient.digital.components.ExtendComponent
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DelegateClickListener
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.CommonContent
import com.braravia.resilient.digital.models.HotellingContent
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils

/**
 * Hotelling screen fragment acting as the view for GDCContract and as listener for clicks,
 * spinners, dialogs, area messages and reservation extension.
 */
class GDCFmnt : Fragment(), GDCContract.View,
ClickListener, CognitoCallback,
    AdapterView.OnItemSelectedListener,
    DialogCallback,
    AreasComponent.MessageButtonsListener,
    DelegateClickListener,
    ExtendComponent.ExtendListener{

    /**
     * Stays null unless assigned elsewhere, which affects the {N} substitution in the max-days
     * label.
     */
    private var maxReserveDays: Int? = null
    private var seeMapButtonLabel: String? = null

    private var hotellingContent: HotellingContent? = null
    /**
     * Captured once when the fragment instance is created; later changes to
     * AppData.shared.commonContent are not reflected in this field.
     */
    private val commonContent: CommonContent? =
        AppData.shared.commonContent
    private var assignSeatLabel: String? = null
    private var errorHotellingConfigurationNotFoundLabel: String?  = null
    private var errorHotellingConfigurationNotActiveLabel: String?  = null
    private var errorHotellingWorkstationNotHotel: String? = null
    private var errorHotellingReservationExistsLabel: String?  = null
    private var errorHotellingReservationHoursNotSameDayLabel: String?  = null
    private var errorHotellingEmployeeReservationNotFoundLabel: String?  = null
    private var errorHotellingReservationExtendedDaysLabel: String?  = null
    private var errorHotellingReservationExtendedLimitSurpassedLabel: String?  = null
    private var errorHotellingReservationStartDateBeforeEndDateLabel: String?  = null
    private var errorHotellingReservationMaxReservationDaysLabel: String?  = null
    private var errorHotellingReservationStartDateInPastLabel: String?  = null
    private var errorHotellingReservationStartTimeBeforeEndTimeLabel: String?  = null
    private var errorHotellingReservationStartTimeInPastLabel: String?  = null
    private var errorHotellingReservationInvalidStartTimeLabel: String?  = null
    private var nextLabel: String? = null
    private var workAreasAvailableLabel: String? = null
    private var mapNotAvailableLabel: String? = null

    /**
     * Fields initialised to "" hold an empty text until content arrives, while those initialised
     * to null stay null; code reading them must handle both.
     */
    private var titleButtonAreas: String? = ""
    private var areas: MutableList<Row> = mutableListOf()
    private var seatSelectLabel: String? = ""
    private var areaSelectLabel: String? = ""
    private var timeSelectTitleLabel: String? = ""
    private var startTimeLabel: String? = ""
    private var endTimeLabel: String? = ""
    private var startDateLabel: String? = ""
    private var endDateLabel: String? = ""
    private var titleSeatMap: String? = ""
    private var pleaseLoginToContinue: String? = ""
    private var hotellingReservationExtendedLabel: String? = ""
    private var releaseSeatSuccessLabel: String? = ""

    private var extendReservationInstructionsLabel : String? = null
    private var title: String? = ""
    private var instructions: String? = ""
    private var hoursLabel: String? = ""
    private var minutesLabel: String? = ""
    private var extendLabel: String? = ""

    // Receives the hotelling texts and fills the screen labels with them
    private val dbUtils = object : DatabaseUtils.LanguageListener {
        override fun onFinishedGetContent(content: Any?, finished: String) {
            content?.let {
                // The cast throws ClassCastException if the listener is handed any other content
                // type; a null content skips the whole block and leaves every label at its initial
                // value.
                hotellingContent = it as HotellingContent

                // view!! throws if the callback arrives after the fragment's view is destroyed or
                // before it is created, so content must only be delivered while the view exists.
                view!!
                    .findViewById<TextView>(R.id.textView_title_select).setText(hotellingContent?.timeSelectTitleLabel)
                timeSelectTitleLabel = hotellingContent?.timeSelectTitleLabel
                areaSelectLabel = hotellingContent?.areaSelectLabel
                seatSelectLabel = hotellingContent?.seatSelectLabel
                view!!
                    .findViewById<TextView>(R.id.textView_areas).setText(hotellingContent?.workAreasOptionLabel)
                // The third Row argument is the option index 0 to 3; the list order work areas,
                // meeting rooms, parking, lockers is expected to match it, and rebuilding here
                // discards any earlier selection flags.
                areas = mutableListOf(
                    Row("${hotellingContent?.workAreasOptionLabel}", false, 0),
                    Row("${hotellingContent?.meetingRoomsOptionLabel}", false, 1),
                    Row("${hotellingContent?.parkingOptionLabel}", false, 2),
                    Row("${hotellingContent?.lockersOptionLabel}", false, 3)
                )
                // Read from AppData.shared each time rather than from commonContent, so a value
                // set after this fragment was built is still picked up.
                titleButtonAreas = AppData.shared.commonContent?.okCommonLabel
                view!!
                    .findViewById<TextView>(R.id.textView_for_hours).setText(hotellingContent?.forHoursLabel)
                view!!
                    .findViewById<TextView>(R.id.textView_date_label).setText(hotellingContent?.dateLabel)
                view!!
                    .findViewById<TextView>(R.id.textView_star_time).setText(hotellingContent?.startTimeLabel)
                view!!
                    .findViewById<TextView>(R.id.textView_end_time).setText(hotellingContent?.endTimeLabel)
                // The lunchtime start and end fields reuse the general start and end time texts.
                view!!
                    .findViewById<TextView>(R.id.textView_start_lunchtime).setText(hotellingContent?.startTimeLabel)
                view!!
                    .findViewById<TextView>(R.id.textView_end_lunchtime).setText(hotellingContent?.endTimeLabel)
                view!!
                    .findViewById<TextView>(R.id.textview_time_matchnote).setText(hotellingContent?.timeMatchNote)
                view!!
                    .findViewById<TextView>(R.id.textView_for_days).setText(hotellingContent?.forCompleteDaysLabel)
                // maxReserveDays is interpolated as text, so while it is still null the
                // placeholder becomes the word "null"; with 5 the label reads "... 5 ..." wherever
                // {N} appears.
                view!!
                    .findViewById<TextView>(R.id.textView_max_of_days).setText(hotellingContent?.maxDaysSelectionLabel?.replace("{N}", "$maxReserveDays"))
                view!!
                    .findViewById<TextView>(R.id.lbl_choose_start_date).setText(hotellingContent?.startDateLabel)
                view!!
                    .findViewById<TextView>(R.id.lbl_choose_end_date).setText(hotellingContent?.endDateLabel)
                // Wrapping in a string template turns a missing value into the literal text "null"
                // rather than leaving the field null, unlike the error labels assigned directly
                // below.
                startDateLabel = "${hotellingContent?.startDateLabel}"
                endDateLabel = "${hotellingContent?.endDateLabel}"
                startTimeLabel = "${hotellingContent?.startTimeLabel}"
                endTimeLabel = "${hotellingContent?.endTimeLabel}"
                view!!
                    .findViewById<TextView>(R.id.textView_date_title).setText(hotellingContent?.dateLabel)
                view!!
                    .findViewById<TextView>(R.id.textView_date_title_seat).setText(hotellingContent?.dateLabel)
                view!!
                    .findViewById<TextView>(R.id.textView_lunchtime).setText(hotellingContent?.addLunchtimeLabel)
                errorHotellingConfigurationNotFoundLabel = hotellingContent?.errorHotellingConfigurationNotFoundLabel
                errorHotellingConfigurationNotActiveLabel = hotellingContent?.errorHotellingConfigurationNotActiveLabel
                errorHotellingReservationExistsLabel = hotellingContent?.errorHotellingReservationExistsLabel
                errorHotellingWorkstationNotHotel = hotellingContent?.errorHotellingWorkstationNotHotel
                errorHotellingReservationHoursNotSameDayLabel = hotellingContent?.errorHotellingReservationHoursNotSameDayLabel
                errorHotellingEmployeeReservationNotFoundLabel = hotellingContent?.errorHotellingEmployeeReservationNotFoundLabel
                errorHotellingReservationExtendedDaysLabel = hotellingContent?.errorHotellingReservationExtendedDaysLabel
                errorHotellingReservationExtendedLimitSurpassedLabel = hotellingContent?.errorHotellingReservationExtendedLimitSurpassedLabel
                errorHotellingReservationStartDateBeforeEndDateLabel = hotellingContent?.errorHotellingReservationStartDateBeforeEndDateLabel
                errorHotellingReservationStartDateInPastLabel = hotellingContent?.errorHotellingReservationStartDateInPastLabel
                errorHotellingReservationMaxReservationDaysLabel = hotellingContent?.errorHotellingReservationMaxReservationDaysLabel
                errorHotellingReservationStartTimeBeforeEndTimeLabel = hotellingContent?.errorHotellingReservationStartTimeBeforeEndTimeLabel
                errorHotellingReservationStartTimeInPastLabel = hotellingContent?.errorHotellingReservationStartTimeInPastLabel
                errorHotellingReservationInvalidStartTimeLabel = hotellingContent?.errorHotellingReservationInvalidStartTimeLabel
                view!!
                    .findViewById<TextView>(R.id.textView_no_seats).setText(hotellingContent?.noAreasAvailableLabel)
                view!!
                    .findViewById<TextView>(R.id.textView_no_seats_selected).setText(hotellingContent?.noReservationsFound)
                nextLabel = AppData.shared.commonContent?.nextCommonLabel
                view!!
                    .findViewById<Button>(R.id.button_hotelling_next).setText(AppData.shared.commonContent?.nextCommonLabel)
                assignSeatLabel = hotellingContent?.assignSeatLabel
                workAreasAvailableLabel = hotellingContent?.workAreasAvailableLabel
                seeMapButtonLabel = hotellingContent?.seeMapButtonLabel
                mapNotAvailableLabel = hotellingContent?.mapNotAvailableLabel
                titleSeatMap = "${hotellingContent?.areaMapLabel}"
                pleaseLoginToContinue = "${AppData.shared.commonContent?.loginToContinueLabel}"
                hotellingReservationExtendedLabel= "${hotellingContent?.hotellingReservationExtendedLabel}"
                releaseSeatSuccessLabel = "${hotellingContent?.releaseSeatSuccessLabel}"
                // Kept as a nullable copy alongside the templated instructions field, so one can
                // be null while the other holds the text "null".
                extendReservationInstructionsLabel = hotellingContent?.extendReservationInstructionsLabel
                // The dialog title comes from the extend button label, not a dedicated title text.
                title = "${hotellingContent?.extendReservationButtonLabel}"
                instructions = "${hotellingContent?.extendReservationInstructionsLabel}"
                hoursLabel= "${hotellingContent?.hoursLabel}"
                minutesLabel= "${hotellingContent?.minutesLabel}"
                extendLabel= "${hotellingContent?.extendButtonLabel}"

            }
        }

        // Inserting content is not used by this screen, so the result is ignored.
        override fun onFinishedinsertContent(flag: Boolean) {}
    }

}
