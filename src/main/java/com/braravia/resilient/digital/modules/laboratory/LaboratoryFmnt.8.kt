package com.braravia.resilient.digital.modules.laboratory

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.Detail
import com.braravia.resilient.digital.models.ReporttestContent
import com.braravia.resilient.digital.models.RequestAddEmployeeCovidTest
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.BaseContextWrapper
import com.braravia.resilient.digital.utilities.ImageUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import java.io.IOException
import java.util.Locale

class LaboratoryFmnt : Fragment(), LaboratoryContract.View, ClickListener, DialogCallback, CognitoCallback {

    private var requestAddEmployeeCovidTest: RequestAddEmployeeCovidTest = RequestAddEmployeeCovidTest()
    private lateinit var activityParent: AppCompatActivity
    private lateinit var baseContextWrapper: BaseContextWrapper
    private val presenter: LaboratoryContract.Presenter = LaboratoryPresenter(this)
    private var reporttestContent: ReporttestContent? = null

    private var antigenEvidence: String? = null
    private var serologyEvidence: String? = null
    private var pcrEvidence: String? = null
    private var repotDetailsList: MutableList<Detail> = mutableListOf()

    private var whoCallMe: String? = null
    private var whatButton: String? = null

    interface MethodsController {
        fun onAccept(accept: Boolean)
        fun onCancel(cancel: Boolean)
    }

    /**
     * Acts only on a successful result for PICK_IMAGE_REQUEST; any other request code or a
     * cancelled pick is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == AppCompatActivity.RESULT_OK && requestCode == PICK_IMAGE_REQUEST) {
            val selectedImageUri: Uri? = data?.data
            var selectedImage: Bitmap? = null
            try {
                // If decoding throws IOException, selectedImage stays null, so no evidence is
                // stored, but performSendButton still runs below.
                selectedImage = MediaStore.Images.Media.getBitmap(context?.contentResolver, selectedImageUri)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (selectedImage != null) {
                val imgBase64 = ImageUtils.encoder(selectedImage)
                // Newlines and carriage returns are stripped so the Base64 payload is one
                // continuous line.
                val imgBase64Compress = ImageUtils.getSizedURL(imgBase64, 5)?.trim()?.toString()
                    ?.replace("\n", "")
                    ?.replace("\r", "")
                // The shown name is the URI's last path segment plus ".jpg". For example, segment
                // "1234" gives "1234.jpg". A null URI yields "null.jpg".
                val urlImage = "${selectedImageUri?.lastPathSegment}.jpg"
                // Any whatButton value other than the two listed, including null, falls through to
                // the serology branch.
                when (whatButton) {
                    "button_upload_evidence" -> {
                        pcrEvidence = imgBase64Compress
                        requireView().findViewById<TextView>(R.id.textView_url_evidence).text = urlImage
                        requireView().findViewById<LinearLayout>(R.id.result_evidence_pcr_container).visibility = View.VISIBLE
                        // Index 2 is the PCR evidence slot. repotDetailsList must already hold at
                        // least 15 entries here, or the indexed access throws.
                        repotDetailsList[2].title = reporttestContent?.evidenceOfTestResultLabel.toString()
                        repotDetailsList[2].content = urlImage
                    }
                    "button_upload_evidence_antigen" -> {
                        antigenEvidence = imgBase64Compress
                        requireView().findViewById<TextView>(R.id.textView_url_evidence_antigen).text = urlImage
                        requireView().findViewById<LinearLayout>(R.id.result_evidence_antigen_container).visibility = View.VISIBLE
                        // Index 14 is the antigen evidence slot.
                        repotDetailsList[14].title = reporttestContent?.evidenceOfTestResultLabel.toString()
                        repotDetailsList[14].content = urlImage
                    }
                    else -> {
                        serologyEvidence = imgBase64Compress
                        requireView().findViewById<TextView>(R.id.textView_url_evidence_serology).text = urlImage
                        requireView().findViewById<LinearLayout>(R.id.result_evidence_serology_container).visibility = View.VISIBLE
                        // Index 9 is the serology evidence slot.
                        repotDetailsList[9].title = reporttestContent?.evidenceOfTestResultLabel.toString()
                        repotDetailsList[9].content = urlImage
                    }
                }
            }
            // Runs whether or not an image was decoded, so the send button state is re-evaluated
            // after every successful pick result.
            performSendButton()
        }
    }

    companion object {
        /**
         * Must match the request code used when the image picker is launched, or results are
         * dropped by the check above.
         */
        private const val PICK_IMAGE_REQUEST = 0

        private fun onAcceptSave(listener: MethodsController) {
            listener.onAccept(true)
        }

        private fun onCancelSave(listener: MethodsController) {
            listener.onCancel(true)
        }
    }

    // start -- CognitoCallback override functions -- start
    override fun onOk(response: Any, token: String, tenantId: String) {
        // The new token and tenant are stored before recall, so the retried request uses the fresh
        // credentials.
        TokenManager.setTokenAuth(token)
        SharedPreferencesUtils.setProfileData("tenantId", tenantId)
        recall()
    }

    /**
     * Replays the request named by whoCallMe after re-authentication. A null or unrecognised value
     * does nothing.
     */
    private fun recall(){
        when (whoCallMe) {
            "addEmployeeCovidTest" -> {
                requestAddEmployeeCovidTest?.let { presenter.addEmployeeCovidTest(BaseApplication.room, it) }
            }
            "getTestScheduled" -> presenter.getTestScheduled(BaseApplication.room, AppData.shared.employeeId.toString())
        }
    }

    override fun onPasswordChanged(response: Boolean?, token: String?, tenantId: String?) {

    }

    override fun onCancel(response: Any?) {
        PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.loginToContinueLabel.toString(), "red")
    }

    override fun onNewPasswordRequired(response: Any?) {

    }

    override fun onOkGuard(response: Any, token: String, tenantId: String) {

    }

    override fun onPasswordChangedGuard(response: Boolean?, token: String, tenantId: String) {

    }
    // end -- CognitoCallback override functions -- end

    private fun setBaseContextWrapper(){
        baseContextWrapper = BaseContextWrapper(activityParent)
        // Locale.setDefault changes the JVM-wide default locale, not just this fragment's.
        when(AppData.shared.language ){
            "en" -> {
                Locale.setDefault(Locale.ENGLISH)
                baseContextWrapper.wrap(activityParent, "en" )
            }
            "es" -> {
                val locProcess = Locale("es", "ES")
                Locale.setDefault(locProcess)
                baseContextWrapper.wrap(activityParent, "es" )
            }
            "pt" -> {
                val locProcess = Locale("pt", "PT")
                Locale.setDefault(locProcess)
                baseContextWrapper.wrap(activityParent, "en" )
            }
            "fr" -> {
                Locale.setDefault(Locale.FRANCE)
                baseContextWrapper.wrap(activityParent, "en" )
            }
            else ->{
                Locale.setDefault(Locale.ENGLISH)
                baseContextWrapper.wrap(activityParent, "en" )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume so a language change made elsewhere takes effect. It is
        // skipped entirely while language is null.
        if(AppData.shared.language != null) setBaseContextWrapper()
    }

}
