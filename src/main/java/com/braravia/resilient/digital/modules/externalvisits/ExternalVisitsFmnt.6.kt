package com.braravia.resilient.digital.modules.externalvisits

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.interfaces.IOnBackPressed
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.AvailableExternalVisit
import com.braravia.resilient.digital.models.DataRespServiceFacilities
import com.braravia.resilient.digital.models.ExternalVisitToSave
import com.braravia.resilient.digital.models.ExternalVisitToUpdate
import com.braravia.resilient.digital.models.ResponsiblePerson
import com.braravia.resilient.digital.utilities.DateUtils
import java.util.Date
import java.util.Locale

/**
 * Screen for listing, creating and editing external visits; also acts as dialog, back-press and
 * Cognito callback target for its collaborators.
 */
class ExternalVisitsFmnt : Fragment(), ExternalVisitsContract.View, DialogCallback, IOnBackPressed, CognitoCallback {

    // Variables
    private var toolBarTitle: TextView? = null
    private var createStartDateSelected: Date? = null
    private var createStartDate: String? = null
    private var createEndDate: String? = null
    private var place: String? = null
    private var reason: String? = null
    private var externalVisitsList: ArrayList<AvailableExternalVisit>? = ArrayList()
    private var guestAddedCreate: ExternalVisitToSave? = ExternalVisitToSave()
    private var externalVisitToUpdate: ExternalVisitToUpdate? = ExternalVisitToUpdate()
    private var currentCollaboratorSelected: String? = null
    private var externalVisitIndexSelected: Int? = null
    private var facilitiesList: ArrayList<DataRespServiceFacilities>? = ArrayList()
    private var filterSiteIndex: Int? = null
    private var collaboratorDataSelected: ResponsiblePerson? = null

    // Fills the third stage form with the selected external visit so it can be edited
    private fun setExternalVisitDataSelectedToEdit() {
        // A fresh save model is built on every edit so values from a previous selection or an
        // unfinished create never leak into this one.
        guestAddedCreate = ExternalVisitToSave()
        collaboratorDataSelected = null
        // The host is copied field by field into a new ResponsiblePerson instead of keeping the
        // list item's object.
        collaboratorDataSelected = ResponsiblePerson(
            externalVisitsList?.get(externalVisitIndexSelected!!)?.responsiblePerson?.idEmployee,
            externalVisitsList?.get(externalVisitIndexSelected!!)?.responsiblePerson?.firstName,
            externalVisitsList?.get(externalVisitIndexSelected!!)?.responsiblePerson?.lastName,
            externalVisitsList?.get(externalVisitIndexSelected!!)?.responsiblePerson?.secondLastName,
            externalVisitsList?.get(externalVisitIndexSelected!!)?.responsiblePerson?.email
        )
        toolBarTitle?.text = AppData.shared.commonContent?.edit
        // Built from the untrimmed pieces; a missing part becomes the text "null" inside the name,
        // and the outer spaces are only trimmed further down.
        var fullNameHost = "${externalVisitsList?.get(externalVisitIndexSelected!!)?.responsiblePerson?.firstName?.trim()} ${externalVisitsList?.get(externalVisitIndexSelected!!)?.responsiblePerson?.lastName?.trim()} ${externalVisitsList?.get(externalVisitIndexSelected!!)?.responsiblePerson?.secondLastName?.trim()}"
        val purpose = externalVisitsList?.get(externalVisitIndexSelected!!)?.visitPurpose
        reason = purpose
        val startDateV = externalVisitsList?.get(externalVisitIndexSelected!!)?.startDate
        // Kept as a Date for the date picker limits, parsed with the day-only pattern.
        createStartDateSelected = DateUtils.getDateFromString(startDateV, "yyyy-MM-dd")
        // The API value may carry a time after a space; only the part before the first space is
        // kept, so "2024-03-05 09:00" becomes "2024-03-05".
        createStartDate = startDateV?.split(" ")?.get(0)
        // Display text follows the app language: English uses its own format, every other language
        // shares the second one.
        val dateStart = if (AppData.shared.language == "en") {
            DateUtils.convertDateOtherFormatEN(startDateV)
        } else {
            DateUtils.convertDateOtherFormat(startDateV)
        }
        val endDateV = externalVisitsList?.get(externalVisitIndexSelected!!)?.endDate
        createEndDate = endDateV?.split(" ")?.get(0)
        val dateEnd = if (AppData.shared.language == "en") {
            DateUtils.convertDateOtherFormatEN(endDateV)
        } else {
            DateUtils.convertDateOtherFormat(endDateV)
        }
        place = externalVisitsList?.get(externalVisitIndexSelected!!)?.accessPlace
        val nameGuest = externalVisitsList?.get(externalVisitIndexSelected!!)?.fullName
        guestAddedCreate?.responsiblePerson = externalVisitsList?.get(externalVisitIndexSelected!!)?.responsiblePerson?.idEmployee
        guestAddedCreate?.visitPurpose = reason
        guestAddedCreate?.startDate = createStartDate
        guestAddedCreate?.endDate = createEndDate
        guestAddedCreate?.accessPlace = place
        guestAddedCreate?.fullName = externalVisitsList?.get(externalVisitIndexSelected!!)?.fullName
        guestAddedCreate?.organization = externalVisitsList?.get(externalVisitIndexSelected!!)?.organization
        guestAddedCreate?.email = externalVisitsList?.get(externalVisitIndexSelected!!)?.email
        guestAddedCreate?.phone = externalVisitsList?.get(externalVisitIndexSelected!!)?.phone
        guestAddedCreate?.language = externalVisitsList?.get(externalVisitIndexSelected!!)?.language?.idLanguage
        // The headquarter comes from the site filter, not from the visit, so filterSiteIndex must
        // already point to a loaded facility; a null index or id throws here.
        guestAddedCreate?.headquarter = facilitiesList?.get(filterSiteIndex!!)?.idHeadquarter?.toInt()!!
        // The update model mirrors the save model and additionally carries idVisitor, which
        // identifies the record being edited.
        externalVisitToUpdate?.responsiblePerson = externalVisitsList?.get(externalVisitIndexSelected!!)?.responsiblePerson?.idEmployee
        externalVisitToUpdate?.visitPurpose = externalVisitsList?.get(externalVisitIndexSelected!!)?.visitPurpose
        externalVisitToUpdate?.startDate = createStartDate
        externalVisitToUpdate?.endDate = createEndDate
        externalVisitToUpdate?.accessPlace = place
        externalVisitToUpdate?.fullName = externalVisitsList?.get(externalVisitIndexSelected!!)?.fullName
        externalVisitToUpdate?.organization = externalVisitsList?.get(externalVisitIndexSelected!!)?.organization
        externalVisitToUpdate?.email = externalVisitsList?.get(externalVisitIndexSelected!!)?.email
        externalVisitToUpdate?.phone = externalVisitsList?.get(externalVisitIndexSelected!!)?.phone
        externalVisitToUpdate?.language = externalVisitsList?.get(externalVisitIndexSelected!!)?.language?.idLanguage
        externalVisitToUpdate?.headquarter = facilitiesList?.get(filterSiteIndex!!)?.idHeadquarter?.toInt()!!
        externalVisitToUpdate?.idVisitor = externalVisitsList?.get(externalVisitIndexSelected!!)?.idVisitor
        val btnAdd = requireView().findViewById(R.id.third_stage_btn_add_guest) as Button
        // In edit mode the guest is fixed, so the add button is hidden and the guest name is shown
        // in its place.
        btnAdd.visibility = View.GONE
        val stepContent = requireView().findViewById(R.id.third_stage_guest_content_layout) as LinearLayout
        stepContent.visibility = View.VISIBLE
        val correndDateText = requireView().findViewById(R.id.third_stage_guest_content) as TextView
        correndDateText.text = nameGuest
        val reasonInput = requireView().findViewById(R.id.third_stage_reason_entry) as TextInputEditText
        reasonInput.setText(reason)
        fullNameHost = fullNameHost.trim()
        // Stored uppercased for comparison with the collaborator search results, while the field
        // shows the original casing.
        currentCollaboratorSelected = fullNameHost.uppercase(Locale.getDefault()).trim()
        val collaboratorSearch = requireView().findViewById(R.id.third_stage_input_collaborator_to_search) as TextInputEditText?
        collaboratorSearch?.setText(fullNameHost)
        // The suggestion list is hidden so setting the search text does not leave results open
        // over the form.
        requireView().findViewById<RecyclerView>(R.id.third_stage_rv_collaboratos).visibility = View.GONE
        //Start Date
        val startDateText = requireView().findViewById(R.id.third_stage_content_start_date) as TextView
        // Separators are shown as slashes, for example "05-03-2024" becomes "05/03/2024".
        startDateText.text = dateStart.replace("-","/")
        //End Date
        val endDateText = requireView().findViewById(R.id.third_stage_content_end_date) as TextView
        endDateText.text = dateEnd.replace("-","/")
        //Place
        val placeEntry= requireView().findViewById(R.id.third_stage_place_entry) as TextInputEditText
        placeEntry.setText(place)
        //Create
        val saveButton = requireView().findViewById(R.id.third_stage_create_guest) as Button
        // The create button is relabelled as save because this path sends an update.
        saveButton.text = AppData.shared.commonContent?.saveCommonLabel
        val collaboratorSearchLayout = requireView().findViewById(R.id.third_stage_layout_collaborator_to_search) as TextInputLayout
        // Field backgrounds are reset to the normal style to clear any error styling left from an
        // earlier validation.
        collaboratorSearchLayout.setBackgroundResource(R.drawable.stk_textfield)
        val placeLayout = requireView().findViewById(R.id.third_stage_place_layout) as TextInputLayout
        placeLayout.setBackgroundResource(R.drawable.stk_textfield)
        val reasonLayout = requireView().findViewById(R.id.third_stage_reason_layout) as TextInputLayout
        reasonLayout.setBackgroundResource(R.drawable.stk_textfield)
        // Validation runs after every field is filled so the save button reflects the loaded
        // visit.
        checkExternalVisitData()
        // Edit and delete are enabled by default, then narrowed by the visit status below.
        setAvailableEditAndTrash()
        if (externalVisitIndexSelected != null) {
            // Statuses 2, 3 and 4 lock editing and deletion; 1, 5 and any other or missing status
            // leave them available.
            when(externalVisitsList?.get(externalVisitIndexSelected!!)?.status?.idStatusVisitor){
                1, 5 -> {
                    setAvailableEditAndTrash()
                }
                2, 3, 4 -> {
                    setUnavailableEditAndTrash()
                }
                else -> {
                    setAvailableEditAndTrash()
                }
            }
        }
    }
}
