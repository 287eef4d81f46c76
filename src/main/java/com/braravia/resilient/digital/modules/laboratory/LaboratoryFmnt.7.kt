package com.braravia.resilient.digital.modules.laboratory

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputEditText
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.components.DatePickerComponent
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.Detail
import com.braravia.resilient.digital.models.QuestionnaireContent
import com.braravia.resilient.digital.utilities.DateUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.wajahatkarim3.easyvalidation.core.view_ktx.nonEmpty

class LaboratoryFmnt : Fragment(),LaboratoryContract.View,
    ClickListener, DialogCallback, CognitoCallback {
    /**
     * A null flag means the question has not been answered yet. True means positive and false
     * means negative.
     */
    private var pcr: Boolean? = null
    private var serologyIGG: Boolean? = null
    private var serologyIGM: Boolean? = null
    private var antigen: Boolean? = null
    private var testDate: String? = null

    private lateinit var activityParent : AppCompatActivity

    private var questionnaireContent: QuestionnaireContent? = null
    /**
     * Entries are written by fixed position (1, 4, 6, 7, 11, 13, 16), so the list must already
     * hold at least 17 items before any answer or date is applied. With fewer, the write throws
     * IndexOutOfBoundsException.
     */
    private var repotDetailsList = mutableListOf<Detail>()

    private var whatButton: String? = null


    /**
     * Each branch restyles one pair of yes/no buttons, sets one answer flag and fills one fixed
     * slot of repotDetailsList. Any other value of whatButton, including null, changes nothing.
     */
    private fun performWhatButton(){
        when (whatButton) {
            "button_yes_IGG" -> {
                requireView().findViewById<Button>(R.id.button_yes_IGG).setBackgroundResource(R.drawable.btn_burple)
                requireView().findViewById<Button>(R.id.button_yes_IGG).setTextColor(Color.parseColor("#ffffff"))

                requireView().findViewById<Button>(R.id.button_no_IGG).setBackgroundResource(R.drawable.btn_white)
                requireView().findViewById<Button>(R.id.button_no_IGG).setTextColor(Color.parseColor("#000000"))
                serologyIGG = true

                // If questionnaireContent is null, the safe call gives null and toString() turns
                // it into the text "null". That text is then stored in the report.
                repotDetailsList[6].title = questionnaireContent?.covid19ReportSerologyIGGLabel.toString()
                repotDetailsList[6].content = questionnaireContent?.covid19ReportPositiveLabel.toString()

            }
            "button_no_IGG" -> {
                requireView().findViewById<Button>(R.id.button_no_IGG).setBackgroundResource(R.drawable.btn_burple)
                requireView().findViewById<Button>(R.id.button_no_IGG).setTextColor(Color.parseColor("#ffffff"))

                requireView().findViewById<Button>(R.id.button_yes_IGG).setBackgroundResource(R.drawable.btn_white)
                requireView().findViewById<Button>(R.id.button_yes_IGG).setTextColor(Color.parseColor("#000000"))
                serologyIGG = false

                repotDetailsList[6].title = questionnaireContent?.covid19ReportSerologyIGGLabel.toString()
                repotDetailsList[6].content = questionnaireContent?.covid19ReportNegativeLabel.toString()

            }
            "button_yes_IGM" -> {
                requireView().findViewById<Button>(R.id.button_yes_IGM).setBackgroundResource(R.drawable.btn_burple)
                requireView().findViewById<Button>(R.id.button_yes_IGM).setTextColor(Color.parseColor("#ffffff"))

                requireView().findViewById<Button>(R.id.button_no_IGM).setBackgroundResource(R.drawable.btn_white)
                requireView().findViewById<Button>(R.id.button_no_IGM).setTextColor(Color.parseColor("#000000"))
                serologyIGM = true

                repotDetailsList[7].title = questionnaireContent?.covid19ReportSerologyIGMLabel.toString()
                repotDetailsList[7].content = questionnaireContent?.covid19ReportPositiveLabel.toString()

            }
            "button_no_IGM" -> {
                requireView().findViewById<Button>(R.id.button_no_IGM).setBackgroundResource(R.drawable.btn_burple)
                requireView().findViewById<Button>(R.id.button_no_IGM).setTextColor(Color.parseColor("#ffffff"))

                requireView().findViewById<Button>(R.id.button_yes_IGM).setBackgroundResource(R.drawable.btn_white)
                requireView().findViewById<Button>(R.id.button_yes_IGM).setTextColor(Color.parseColor("#000000"))
                serologyIGM = false

                repotDetailsList[7].title = questionnaireContent?.covid19ReportSerologyIGMLabel.toString()
                repotDetailsList[7].content = questionnaireContent?.covid19ReportNegativeLabel.toString()

            }
            "areYouSureBtn_yes_antigen" -> {
                requireView().findViewById<Button>(R.id.button_yes_antigen).setBackgroundResource(R.drawable.btn_burple)
                requireView().findViewById<Button>(R.id.button_yes_antigen).setTextColor(Color.parseColor("#ffffff"))

                requireView().findViewById<Button>(R.id.button_no_antigen).setBackgroundResource(R.drawable.btn_white)
                requireView().findViewById<Button>(R.id.button_no_antigen).setTextColor(Color.parseColor("#000000"))
                antigen = true

                // Slot 13 reuses resultTestLabel as its title, the same label as the PCR slot 1,
                // rather than a label of its own.
                repotDetailsList[13].title = questionnaireContent?.resultTestLabel.toString()
                repotDetailsList[13].content =questionnaireContent?.covid19ReportPositiveLabel.toString()
            }
            "areYouSureBtn_no_antigen" -> {
                requireView().findViewById<Button>(R.id.button_no_antigen).setBackgroundResource(R.drawable.btn_burple)
                requireView().findViewById<Button>(R.id.button_no_antigen).setTextColor(Color.parseColor("#ffffff"))

                requireView().findViewById<Button>(R.id.button_yes_antigen).setBackgroundResource(R.drawable.btn_white)
                requireView().findViewById<Button>(R.id.button_yes_antigen).setTextColor(Color.parseColor("#000000"))
                antigen = false

                repotDetailsList[13].title = questionnaireContent?.resultTestLabel.toString()
                repotDetailsList[13].content = questionnaireContent?.covid19ReportNegativeLabel.toString()
            }
            "areYouSureBtn_yes" -> {
                requireView().findViewById<Button>(R.id.button_yes).setBackgroundResource(R.drawable.btn_burple)
                requireView().findViewById<Button>(R.id.button_yes).setTextColor(Color.parseColor("#ffffff"))

                requireView().findViewById<Button>(R.id.button_no).setBackgroundResource(R.drawable.btn_white)
                requireView().findViewById<Button>(R.id.button_no).setTextColor(Color.parseColor("#000000"))
                pcr = true

                repotDetailsList[1].title = questionnaireContent?.resultTestLabel.toString()
                repotDetailsList[1].content = questionnaireContent?.covid19ReportPositiveLabel.toString()
            }
            "areYouSureBtn_no" -> {
                requireView().findViewById<Button>(R.id.button_no).setBackgroundResource(R.drawable.btn_burple)
                requireView().findViewById<Button>(R.id.button_no).setTextColor(Color.parseColor("#ffffff"))

                requireView().findViewById<Button>(R.id.button_yes).setBackgroundResource(R.drawable.btn_white)
                requireView().findViewById<Button>(R.id.button_yes).setTextColor(Color.parseColor("#000000"))
                pcr = false

                repotDetailsList[1].title = questionnaireContent?.resultTestLabel.toString()
                repotDetailsList[1].content = questionnaireContent?.covid19ReportNegativeLabel.toString()
            }
        }
    }

    /**
     * Shows the "fill all fields" popup and returns false only when validateFields reports 2. Any
     * other result passes.
     */
    private fun validateForm(): Boolean {
        if (validateFields() == 2) {
            PopUpMessage.showMessage(this.activityParent as Activity, AppData.shared.commonContent?.fillAllFieldsLabel.toString(), "red")
            return false
        }
        return true
    }

    /**
     * Returns 0 when the location field has text and 2 when it is empty. No other value is
     * produced.
     */
    private fun validateFields(): Int {
        var i = 0
        (requireView().findViewById(R.id.input_location_test) as TextInputEditText).apply {
            if (!nonEmpty()) i = 2
        }
        return i
    }

    /**
     * The picker reports back to this fragment through onAccept. activityParent must be
     * initialised before this call, or the lateinit access throws.
     */
    private fun selectDateTravel(type: String) {
        val mDatePicker = DatePickerComponent(type)
        mDatePicker.show(this.activityParent as Activity, this)
    }

    /**
     * testDate keeps the raw value from the picker, while the report and the field show the
     * converted format. The one converted date is copied into slots 4, 11 and 16, so all three
     * sections show the same date.
     */
    override fun onAccept(response: Any) {
        testDate = response.toString()
        val date_response = DateUtils.convertDateOtherFormat(response.toString())
        repotDetailsList[4].title = AppData.shared.commonContent?.dateLabel.toString()
        repotDetailsList[4].content = date_response

        repotDetailsList[11].title = AppData.shared.commonContent?.dateLabel.toString()
        repotDetailsList[11].content = date_response

        repotDetailsList[16].title = AppData.shared.commonContent?.dateLabel.toString()
        repotDetailsList[16].content = date_response

        requireView().findViewById<EditText>(R.id.date_picker_departure_laboratory).setText(date_response)
        // This runs only after the date has been stored and shown, so the send step sees the
        // updated report.
        performSendButton()
    }

    /**
     * Nothing is done for a returned date.
     */
    override fun onAcceptReturned(response: Any) {
    }

    private fun pickImageFromGallery() {
        // Request code 1 identifies this pick in the result callback. Any result handling must
        // compare against the same number.
        val pickImage = 1
        val intent = Intent()
        // Any image MIME subtype is accepted. The chooser lets the user pick which app supplies
        // it.
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_an_image)), pickImage)
    }
}
