package com.braravia.resilient.digital.modules.scanner

import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.models.Project
import com.braravia.resilient.digital.models.ProjectResponsible
import com.braravia.resilient.digital.models.RespServiceEmployeeQrAccess
import com.braravia.resilient.digital.models.ScannerContent
import com.braravia.resilient.digital.modules.base.BaseActivity
import com.braravia.resilient.digital.utilities.PermissionUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils

class ScannerActy : BaseActivity(),
    PermissionUtils.PermissionCheckCallback,
    AdapterView.OnItemSelectedListener,
    CognitoCallback,
    NavigationView.OnNavigationItemSelectedListener,
    ClickListener {

    private var scannerContent: ScannerContent? = null
    private var project: Project? = null
    private var projectResponsible: ProjectResponsible? = null
    private var idEmployee: Long? = 0L
    private var masks: Int = 0

    // Fills the screen fields from an employee QR access response: name, locations,
    // seats, the employee id, medical kit items and the project responsible block.
    private fun fillDataFromResponseEmployeeQrAccess(
        responseEmployeeQrAccess: RespServiceEmployeeQrAccess?) {
        // String templates print a missing part as "null", so an absent name part shows up as that
        // word rather than being left out.
        var name = "${responseEmployeeQrAccess?.data?.firstName} ${responseEmployeeQrAccess?.data?.lastName} ${responseEmployeeQrAccess?.data?.secondLastName}"

        findViewById<TextView>(R.id.textView_name).text = name

        // The "oxxo" tenant hides the location views, but the code below still writes into the
        // location and area text views.
        if (SharedPreferencesUtils.getProfileData("tenantId")
            == "oxxo") hideLocation(true)

        if (responseEmployeeQrAccess?.data?.scheduledExpressVisitCards != null) {
            // The !! holds only because the surrounding check already found the list non-null; an
            // empty list skips the loop.
            if (responseEmployeeQrAccess.data?.scheduledExpressVisitCards?.size!! > 0)
                // Every card is applied in order, so when several cards have values the last one
                // wins for each field.
                responseEmployeeQrAccess.data?.scheduledExpressVisitCards?.forEach {
                    // Values count as present only when not null, not the literal text "null" and
                    // not empty; otherwise the field keeps whatever it already shows.
                    if (it?.gdc != null && it.gdc != "null" && it.gdc != "") {
                        findViewById<TextView>(R.id.textView_gdcLocation).text = it.gdc
                    }
                    if (it?.reason != null && it.reason != "null" && it.reason != "") {
                        findViewById<TextView>(R.id.textView_area).text = it.reason
                    }
                }
        }

        if (responseEmployeeQrAccess?.data?.rotationCard != null) {
            if (responseEmployeeQrAccess.data?.rotationCard?.gdc != null && responseEmployeeQrAccess.data?.rotationCard?.gdc != "null" && responseEmployeeQrAccess.data?.rotationCard?.gdc != "") {
                findViewById<TextView>(R.id.textView_gdcLocation).text = responseEmployeeQrAccess.data?.rotationCard?.gdc
            }
            if (responseEmployeeQrAccess.data?.rotationCard?.cds != null && responseEmployeeQrAccess.data?.rotationCard?.cds != "null" && responseEmployeeQrAccess.data?.rotationCard?.cds != "") {
                findViewById<TextView>(R.id.textView_area).text = responseEmployeeQrAccess.data?.rotationCard?.cds
            }
            if (responseEmployeeQrAccess.data?.rotationCard?.seat != null && responseEmployeeQrAccess.data?.rotationCard?.seat != "null" && responseEmployeeQrAccess.data?.rotationCard?.seat != "") {
                findViewById<TextView>(R.id.textView_work_station).text = responseEmployeeQrAccess.data?.rotationCard?.seat
            }
        }

        if (responseEmployeeQrAccess?.data?.hotellingCards != null) {
            if (responseEmployeeQrAccess.data?.hotellingCards!!.isNotEmpty()) {
                responseEmployeeQrAccess.data?.hotellingCards!!.forEach {
                    if (it.gdc != null && it.gdc != "null" && it.gdc != "") {
                        findViewById<TextView>(R.id.textView_gdcLocation).text = it.gdc
                    }
                    if (it.cds != null && it.cds != "null" && it.cds != "") {
                        findViewById<TextView>(R.id.textView_area).text = it.cds
                    }
                    if (it.seat != null && it.seat != "null" && it.seat != "") {
                        findViewById<TextView>(R.id.textView_work_station).text = it.seat
                    }
                }
            }
        }

        // seatCard is applied last, so its non-blank values override any location, area or seat
        // set by the express visit, rotation or hotelling cards above.
        if (responseEmployeeQrAccess?.data?.seatCard != null) {
            if (responseEmployeeQrAccess.data?.seatCard?.gdc != null && responseEmployeeQrAccess.data?.seatCard?.gdc != "null" && responseEmployeeQrAccess.data?.seatCard?.gdc != "") {
                findViewById<TextView>(R.id.textView_gdcLocation).text = responseEmployeeQrAccess.data?.seatCard?.gdc
            }
            if (responseEmployeeQrAccess.data?.seatCard?.cds != null && responseEmployeeQrAccess.data?.seatCard?.cds != "null" && responseEmployeeQrAccess.data?.seatCard?.cds != "") {
                findViewById<TextView>(R.id.textView_area).text = responseEmployeeQrAccess.data?.seatCard?.cds
            }
            if (responseEmployeeQrAccess.data?.seatCard?.seat != null && responseEmployeeQrAccess.data?.seatCard?.seat != "null" && responseEmployeeQrAccess.data?.seatCard?.seat != "") {
                findViewById<TextView>(R.id.textView_work_station).text = responseEmployeeQrAccess.data?.seatCard?.seat
            }
        }

        // Overwritten on every call, including with null when the response or its data is missing,
        // replacing the initial 0.
        idEmployee = responseEmployeeQrAccess?.data?.idEmployee

        val safetyAttachments = responseEmployeeQrAccess?.data?.safetyAttachments
        // The last medical kit block is shown whenever any attachment exists, even if none of them
        // is a MOUTH_COVER entry; then the items text is left as it was.
        if (safetyAttachments != null && safetyAttachments.isNotEmpty()){
            showLastMedicalKit()

            safetyAttachments.forEach {
                if (it.item == "MOUTH_COVER" && it.totalGiven != null) {
                    // masks keeps the totalGiven of the last MOUTH_COVER entry; entries with a
                    // null totalGiven are skipped and leave the previous count.
                    masks = it.totalGiven
                    // Shows the last medical kit text followed by the count in parentheses, e.g. a
                    // kit text "Kit A" and 3 masks gives "Kit A (3)".
                    findViewById<TextView>(R.id.textView_items_medical_kits).text = "${scannerContent?.getLastMedicalKit()} ${"($masks)"}"
                }
            }
        }else{
            hideLastMedicalKit()
        }

        // The responsible block appears only for the "braravia" tenant with a project set; every
        // other case hides both the separator and the block.
        if(SharedPreferencesUtils.getProfileData("tenantId") == "braravia")
            if(project!=null){
                findViewById<ImageView>(R.id.imageView_line_separator_responsible).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linearLayout_responsible).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textView_project).text = project?.projectName
                // The project is checked for null but the responsible is not, so a missing
                // responsible renders as "null null null" and empty phone and mail fields.
                findViewById<TextView>(R.id.textView_project_responsible).text = "${projectResponsible?.firstName} ${projectResponsible?.lastName} ${projectResponsible?.secondLastName}"
                findViewById<TextView>(R.id.textView_project_responsible_phone).text = projectResponsible?.phone
                findViewById<TextView>(R.id.textView_project_responsible_mail).text = projectResponsible?.email
            }else{
                findViewById<ImageView>(R.id.imageView_line_separator_responsible).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linearLayout_responsible).visibility = View.GONE
            }
        else{
            findViewById<ImageView>(R.id.imageView_line_separator_responsible).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linearLayout_responsible).visibility = View.GONE
        }
    }
}
