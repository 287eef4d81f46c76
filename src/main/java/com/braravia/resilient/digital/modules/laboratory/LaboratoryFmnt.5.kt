package com.braravia.resilient.digital.modules.laboratory

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.CheckBoxViewCellAdtr
import com.braravia.resilient.digital.adapters.Row
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.Detail
import com.braravia.resilient.digital.models.EmployeeCovidTest
import com.braravia.resilient.digital.models.QuestionnaireContent
import com.braravia.resilient.digital.models.ReporttestContent
import com.braravia.resilient.digital.models.RespServiceEmployeeCovidTest
import com.braravia.resilient.digital.models.RespServiceEmployeeTestScheduled
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils

// Fragment for the laboratory test report form. It resets the PCR, serology and
// antigen test sections of the form, and handles the results of the token refresh,
// covid test submission and scheduled test requests. Members used here but declared
// elsewhere in the class:
//   private val dbUtils: DatabaseUtils.LanguageListener
//   val progressUtils: ProgressUtils
//   private fun performSendButton()
//   private fun recall()
class LaboratoryFmnt : Fragment(), LaboratoryContract.View, ClickListener, DialogCallback, CognitoCallback {

    private var questionnaireContent: QuestionnaireContent? = null
    private var reporttestContent: ReporttestContent? = null
    private var adapter: CheckBoxViewCellAdtr? = null

    private var pcr:Boolean? = null
    private var pcrEvidence: String? = null

    private var serologyIGG:Boolean? = null
    private var serologyIGM:Boolean? = null
    private var serologyEvidence: String? = null
    private var serologyType: String? = null
    private var serologyEvidenceExt: String? = null

    private var antigen:Boolean? = null
    private var antigenEvidence: String? = null

    private var employeeCovidTest: EmployeeCovidTest = EmployeeCovidTest()

    private var whatButton: String? = null
    private var testDate: String? = null
    private var locationTest: String? = null

    private var testTypeOptions: MutableList<Row> = ArrayList()

    var repotDetailsList: List<Detail> = ArrayList()

    /**
     * Resets the PCR section. This uses entries 0 to 4 of repotDetailsList, so the list must hold
     * at least 17 entries: serology uses 5 to 11 and antigen uses 12 to 16.
     */
    private fun clearPCRTestContent () {
        // ----------------------------------Set PCR options --------------------------------
        repotDetailsList[0].title = "NO_DEFINED"
        repotDetailsList[0].content = "NO_DEFINED"
        requireView().findViewById<Button>(R.id.button_yes).background = ContextCompat.getDrawable(requireContext(), R.drawable.btn_white)
        requireView().findViewById<Button>(R.id.button_yes).setTextColor(context!!.getColor(R.color.qr_letters))
        requireView().findViewById<Button>(R.id.button_no).background = ContextCompat.getDrawable(requireContext(), R.drawable.btn_white)
        requireView().findViewById<Button>(R.id.button_no).setTextColor(context!!.getColor(R.color.qr_letters))
        requireView().findViewById<TextView>(R.id.textView_url_evidence).text = ""
        requireView().findViewById<LinearLayout>(R.id.result_evidence_pcr_container).visibility = View.GONE
        pcr = null
        pcrEvidence = null
        //-------------------------------------Set title ---------------------------------------
        requireView().findViewById<LinearLayout>(R.id.pcr_test_content).visibility = View.GONE

        // Every PCR detail slot is set back to "NO_DEFINED", so none of this section's answers is
        // kept once it is cleared.
        for (x in 0..4) {
            repotDetailsList[x].title = "NO_DEFINED"
            repotDetailsList[x].content = "NO_DEFINED"
        }

        requireView().findViewById<GridLayout>(R.id.pcr_test_checkbox).background = ContextCompat.getDrawable(requireContext(), R.color.transparent_color)
    }


    /**
     * Resets the serology section: the IgG/IgM answers, the evidence, the chosen test type and
     * detail entries 5 to 11.
     */
    private fun clearSerologyTestContent () {
        // ----------------------------------Set Serology options --------------------------------
        repotDetailsList[5].title = "NO_DEFINED"
        repotDetailsList[5].content = "NO_DEFINED"

        serologyIGG = null
        serologyIGM = null
        serologyEvidence = null
        serologyType = null


        // The options are unselected before the adapter is rebuilt, so the new list shows no test
        // type chosen.
        testTypeOptions.forEach {
            it.selected = false
        }

        // A new adapter is built on the same testTypeOptions list. Because this fragment is passed
        // as the listener, taps come back to onClick.
        adapter = CheckBoxViewCellAdtr(activity as Context, testTypeOptions, "checkbox", this)
        view?.findViewById<RecyclerView>(R.id.testTypeTbl)?.setAdapter(adapter)
        view?.findViewById<RecyclerView>(R.id.testTypeTbl)?.setLayoutManager(
            LinearLayoutManager(
            activity
        ))

        view?.findViewById<RecyclerView>(R.id.testTypeTbl)?.adapter?.notifyDataSetChanged()

        requireView().findViewById<TextView>(R.id.textView_url_evidence_serology).text = ""
        requireView().findViewById<LinearLayout>(R.id.result_evidence_serology_container).visibility = View.GONE
        requireView().findViewById<Button>(R.id.button_yes_IGG).background = ContextCompat.getDrawable(requireContext(), R.drawable.btn_white)
        requireView().findViewById<Button>(R.id.button_yes_IGG).setTextColor(context!!.getColor(R.color.qr_letters))
        requireView().findViewById<Button>(R.id.button_no_IGM).background = ContextCompat.getDrawable(requireContext(), R.drawable.btn_white)
        requireView().findViewById<Button>(R.id.button_no_IGM).setTextColor(context?.getColor(R.color.qr_letters)!!)
        requireView().findViewById<LinearLayout>(R.id.serology_test_content).visibility = View.GONE
        requireView().findViewById<GridLayout>(R.id.serology_test_checkbox).background = ContextCompat.getDrawable(requireContext(), R.color.transparent_color)


        // The range includes index 8, which onClick fills with the chosen test type, so clearing
        // serology also drops that choice.
        for (x in 5..11) {
            repotDetailsList[x].title = "NO_DEFINED"
            repotDetailsList[x].content = "NO_DEFINED"
        }
    }


    /**
     * Resets the antigen section, which owns detail entries 12 to 16.
     */
    private fun clearAntigenTestContent () {
        // ----------------------------------Set Antigen options --------------------------------

        repotDetailsList[12].title = "NO_DEFINED"
        repotDetailsList[12].content = "NO_DEFINED"
        requireView().findViewById<Button>(R.id.button_yes_antigen).background = ContextCompat.getDrawable(requireContext(), R.drawable.btn_white)
        requireView().findViewById<Button>(R.id.button_yes_antigen).setTextColor(context!!.getColor(R.color.qr_letters))
        requireView().findViewById<Button>(R.id.button_no_antigen).background = ContextCompat.getDrawable(requireContext(), R.drawable.btn_white)
        requireView().findViewById<Button>(R.id.button_no_antigen).setTextColor(context!!.getColor(R.color.qr_letters))
        requireView().findViewById<TextView>(R.id.textView_url_evidence_antigen).text = ""
        requireView().findViewById<LinearLayout>(R.id.result_evidence_antigen_container).visibility = View.GONE
        antigen = null
        antigenEvidence = null
        //-------------------------------------Set title ---------------------------------------
        requireView().findViewById<LinearLayout>(R.id.antigen_test_content).visibility = View.GONE

        for (x in 12..16) {
            repotDetailsList[x].title = "NO_DEFINED"
            repotDetailsList[x].content = "NO_DEFINED"
        }

        requireView().findViewById<GridLayout>(R.id.antigen_test_checkbox).background = ContextCompat.getDrawable(requireContext(), R.color.transparent_color)

    }

    fun getDbUtils(): DatabaseUtils.LanguageListener {
        return dbUtils
    }

    /**
     * Makes the list single-choice. Every item is unselected first, so the toggle below always
     * leaves the tapped item selected.
     */
    override fun onClick(vista: View, posicion: Int) {
        adapter?.items?.forEach {
            it.selected = false
        }

        adapter?.items?.get(posicion)?.selected = !adapter?.items?.get(posicion)!!.selected
        adapter?.notifyDataSetChanged()
        //--------------------------------- Set Serology information -------------------------------
        serologyType = testTypeOptions[posicion].description
        // Detail entry 8 holds the serology test type, shown with its label from the questionnaire
        // content.
        repotDetailsList[8].title = questionnaireContent?.testTypeLabel.toString()
        repotDetailsList[8].content = testTypeOptions[posicion].description
        // Re-evaluates the send button now that the test type has changed.
        performSendButton()
    }

    override fun showProgress() {
        progressUtils.showProgress()
    }

    override fun hideProgress() {
        progressUtils.dismissProgress()
    }

    /**
     * Each token field is stored only when it is non-null, not empty and not the literal text
     * "null". Otherwise the value already stored is kept.
     */
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        if (response != null) {
            if (response.idToken != null && response.idToken != "" && response.idToken != "null")
            {    TokenManager.setTokenAuth(response.idToken) }

            if (response.accessToken != null && response.accessToken != "" && response.accessToken != "null")
            { CryptoUtils.saveData("tokenAccess", response.accessToken) }

            if (response.expiresIn != null) {
                SharedPreferencesUtils.setProfileData("expiresIn", response.expiresIn.toString())
            }

            if (response.tokenType != null && response.tokenType != "" && response.tokenType != "null")
            {  SharedPreferencesUtils.setProfileData("tokenType",  response.tokenType) }


            // Retries the pending request once the new tokens are stored. A null response skips
            // both the storage and the retry.
            recall()
        }
    }

    /**
     * After a test is submitted, the form state is cleared so the next report starts empty. The
     * response itself is not inspected.
     */
    override fun onFinishedAddEmployeeCovidTets(response: RespServiceEmployeeCovidTest?) {
        employeeCovidTest = EmployeeCovidTest()

        whatButton = null
        testDate = null
        locationTest = null
        serologyType = null


        pcr = null
        pcrEvidence = null

        serologyIGG = null
        serologyIGM = null
        serologyEvidence = null

        serologyEvidenceExt = null

        requireView().findViewById<Button>(R.id.button_yes).setBackgroundResource(R.drawable.btn_white)
        requireView().findViewById<Button>(R.id.button_yes).setTextColor(Color.parseColor("#000000"))
        requireView().findViewById<Button>(R.id.button_no).setBackgroundResource(R.drawable.btn_white)
        requireView().findViewById<Button>(R.id.button_no).setTextColor(Color.parseColor("#000000"))

        // The next button is disabled before performSendButton runs again, which then works from
        // the cleared fields.
        requireView().findViewById<Button>(R.id.button_laboratory_next).isClickable = false
        requireView().findViewById<Button>(R.id.button_laboratory_next).isEnabled = false
        requireView().findViewById<TextInputEditText>(R.id.input_location_test).setText("")
        requireView().findViewById<EditText>(R.id.date_picker_departure_laboratory).setText("")
        requireView().findViewById<TextView>(R.id.textView_url_evidence).text = ""
        performSendButton()

        adapter?.items?.forEach {
            it.selected = false
        }

        adapter?.notifyDataSetChanged()

        // Leaves the screen only after the form and the adapter selections have been reset.
        view?.findNavController()?.navigate(com.braravia.resilient.digital.debug.R.id.button_laboratory_next)

    }


    /**
     * When isScheduled is null, the scheduled area keeps whatever visibility it already had.
     */
    override fun onFinishedGetTestScheduled(response: RespServiceEmployeeTestScheduled?) {
        if  (response?.data?.isScheduled != null)
        {
            // The scheduled area is shown only when a test is scheduled and both type and date are
            // present. The literal text "null" counts as absent.
            if ((response?.data?.isScheduled == true) && (response?.data?.type != null) && (response?.data?.type != "null") && (response?.data?.type != "") && (response?.data?.date != null) && (response?.data?.date != "null") && (response?.data?.date != "")) {
                requireView().findViewById<LinearLayout>(R.id.scheduled_area)!!.visibility = View.VISIBLE

                // Any type other than "PCR" is shown with the serologic test label.
                requireView().findViewById<TextView>(R.id.scheduled_test_type).text = if (response!!.data!!.type == "PCR") reporttestContent?.pcrTestLabel else reporttestContent?.serologicTestLabel
                // Scheduled date arrives as year/month/day and is shown as day-month-year
                requireView().findViewById<TextView>(R.id.scheduled_date).text = "${response!!.data!!.date.split("/")[2]}-${response!!.data!!.date.split("/")[1]}-${response!!.data!!.date.split("/")[0]}"

            } else {
                // Hides any previously shown schedule when the test is not scheduled or its data
                // is incomplete.
                requireView().findViewById<LinearLayout>(R.id.scheduled_area)!!.visibility = View.GONE
            }
        }
    }
}
