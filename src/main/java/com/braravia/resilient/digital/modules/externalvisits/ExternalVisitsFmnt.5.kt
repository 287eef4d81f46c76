package com.braravia.resilient.digital.modules.externalvisits

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.CollaboratorsAdapter
import com.braravia.resilient.digital.components.ExternalVisitMultiConfirmationComponent
import com.braravia.resilient.digital.components.SearchCollaboratorComponent
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.interfaces.IOnBackPressed
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.DataRespServiceFacilities
import com.braravia.resilient.digital.models.ExternalVisitToSave
import com.braravia.resilient.digital.models.ExternalVisitToUpdate
import com.braravia.resilient.digital.models.ExternalVisitsContent
import com.braravia.resilient.digital.models.ResponsiblePerson
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ExternalVisitsFmnt : Fragment(), ExternalVisitsContract.View, DialogCallback, IOnBackPressed,
    CognitoCallback {
    /*** Variable Declaration ***/

    private val presenter: ExternalVisitsContract.Presenter = ExternalVisitsPresenter(this)
    /**
     * Indexed by filterSiteIndex when a visit is sent, so it must already hold the facility list
     * by the time the user submits.
     */
    private var facilitiesList: ArrayList<DataRespServiceFacilities>? = ArrayList()

    private var stage: String? = null
    private var reason: String? = null
    private var place: String? = null

    /**
     * These three flags stop each field's watcher from reacting to its own setText calls. Setting
     * text from inside onTextChanged calls onTextChanged again on the same watcher. While a flag
     * is false, that nested call takes the else branch, which only restores the flag and clears
     * whitespace-only text.
     */
    private var isNewEntryReason = true
    private var isNewEntryPlace = true
    private var isNewEntryCollaborator = true

    private var createEndDate: String? = null
    private var createStartDate: String? = null
    private var updateOrCreate: String? = null
    /**
     * Position in facilitiesList of the chosen site. It is unwrapped with !! when the visit is
     * sent, so it must be set before then.
     */
    private var filterSiteIndex: Int? = null

    private var externalVisitsContent: ExternalVisitsContent? = null
    /**
     * Name of the chosen host as typed or picked. It is cleared whenever the search text no longer
     * matches it ignoring case.
     */
    private var currentCollaboratorSelected: String? = null
    private var idStatusAccess: Int? = null
    private var dateEvent: String? = null

    private var guestAddedCreate: ExternalVisitToSave? = ExternalVisitToSave()

    private var externalVisitToUpdate: ExternalVisitToUpdate? = ExternalVisitToUpdate()
    private var collaboratorsAdapter: CollaboratorsAdapter? = null
    private var externalVisitToSave: ExternalVisitToSave = ExternalVisitToSave()
    private var collaboratorList: ArrayList<ResponsiblePerson>? = ArrayList()
    private var collaboratorDataSelected: ResponsiblePerson? = null

    /**
     * Defaults to the current time in initThirdStageContent. The end-date picker receives it as
     * its lower bound and stays closed while it is null.
     */
    private var createStartDateSelected: Date? = null
    private lateinit var activityParent: AppCompatActivity
    private var whoCallMe: String? = null

    //region STEP 3 Create Request
    @SuppressLint("ClickableViewAccessibility")
    private fun initThirdStageContent() {
        // Other stage logic, such as back handling, can tell from this value that the third step
        // is showing.
        stage = "third_stage"
        requireView().findViewById<TextInputLayout>(R.id.third_stage_layout_collaborator_to_search)?.hint =
            externalVisitsContent?.host
        requireView().findViewById<TextInputLayout>(R.id.third_stage_reason_layout)?.hint =
            externalVisitsContent?.reason
        requireView().findViewById<TextView>(R.id.third_stage_title_start_date)?.text =
            AppData.shared.commonContent?.fromCommonLabel
        requireView().findViewById<TextInputLayout>(R.id.third_stage_place_layout)?.hint =
            AppData.shared.commonContent?.locationLabel
        requireView().findViewById<TextView>(R.id.third_stage_title_start_date)?.text =
            AppData.shared.commonContent?.startDate
        // Dates start empty each time this stage opens. createStartDate and createEndDate are
        // filled only through the date picker callbacks.
        requireView().findViewById<TextView>(R.id.third_stage_content_start_date)?.text = ""

        requireView().findViewById<TextView>(R.id.third_stage_title_end_date)?.text =
            AppData.shared.commonContent?.endDate
        requireView().findViewById<TextView>(R.id.third_stage_content_end_date)?.text = ""

        requireView().findViewById<TextView>(R.id.third_stage_guest_title)?.text =
            externalVisitsContent?.guest
        requireView().findViewById<LinearLayout>(R.id.third_stage_guest_content_layout)?.visibility =
            View.GONE
        requireView().findViewById<Button>(R.id.third_stage_btn_add_guest)?.text =
            externalVisitsContent?.addGuest

        // Both the host layout and the host entry open the same picker. Nothing opens until the
        // collaborator list is non-empty and the adapter exists, so a tap before loading finishes
        // does nothing.
        requireView().findViewById<LinearLayout>(R.id.third_stage_host_layout)
            ?.setOnSingleClickListener {
                if (collaboratorList != null && collaboratorList?.size != 0) {
                    if (collaboratorsAdapter != null) {
                        SearchCollaboratorComponent(
                            activityParent,
                            selectionListener,
                            collaboratorsAdapter,
                            collaboratorList,
                            currentCollaboratorSelected
                        ).display(it)
                    }
                }
            }

        requireView().findViewById<TextInputEditText>(R.id.third_stage_input_collaborator_to_search)
            ?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                @SuppressLint("NotifyDataSetChanged")
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    // Swapping a RecyclerView adapter while it is computing layout throws
                    // IllegalStateException, so the search is skipped during a layout pass.
                    if (isNewEntryCollaborator &&
                        !requireView().findViewById<RecyclerView>(R.id.third_stage_rv_collaboratos).isComputingLayout
                    ) {
                        // The entry counts as well formed only if it does not start with a space,
                        // does not end with a space and has no double space. For example, "ana "
                        // fails because its last two chars "a " are not tested against
                        // single-space values, yet "ana  " fails on the contains check.
                        val lastChars =
                            requireView().findViewById<TextInputEditText>(R.id.third_stage_input_collaborator_to_search)?.text?.takeLast(2).toString()
                        val firstCharString =
                            requireView().findViewById<TextInputEditText>(R.id.third_stage_input_collaborator_to_search)?.text?.take(1).toString()
                        val stringEntryFormatted =
                            requireView().findViewById<TextInputEditText>(R.id.third_stage_input_collaborator_to_search)?.text?.toString()?.replace("  ", " ")
                        val stringEntry =
                            requireView().findViewById<TextInputEditText>(R.id.third_stage_input_collaborator_to_search)?.text?.toString()
                        if ((lastChars != "") && (lastChars != " ") && (lastChars != "  ") &&
                            (firstCharString != "") && (firstCharString != " ") && (firstCharString != "  ") &&
                            (stringEntry?.contains("  ") == false)
                        ) {
                            var toSearch = (
                                    requireView().findViewById<TextInputEditText>(R.id.third_stage_input_collaborator_to_search)?.text?.toString()
                            )

                            // Validate not empty string entries
                            if (toSearch != null && toSearch != "") {
                                requireView().findViewById<TextInputLayout>(R.id.third_stage_layout_collaborator_to_search)
                                    ?.setBackgroundResource(R.drawable.stk_textfield)
                                requireView().findViewById<RecyclerView>(R.id.third_stage_rv_collaboratos).visibility =
                                    View.VISIBLE
                                toSearch = toSearch.uppercase(Locale.getDefault())
                                // Typing anything other than the exact chosen name, ignoring case,
                                // drops the selection, so a stale host id is never sent.
                                if (currentCollaboratorSelected?.uppercase(Locale.getDefault()) != toSearch) {
                                    currentCollaboratorSelected = null
                                    collaboratorDataSelected = null
                                } else {
                                    currentCollaboratorSelected = toSearch
                                }
                                // The filter matches on first name, last name and second last name
                                // joined by single spaces and upper-cased. For example, "GARCIA L"
                                // matches "Ana Garcia Lopez".
                                val collaboratorListSearched: ArrayList<ResponsiblePerson> =
                                    collaboratorsAdapter?.collaboratorsList?.filter { collaboratorItem ->
                                        "${collaboratorItem.firstName} ${collaboratorItem.lastName} ${collaboratorItem.secondLastName}".uppercase(
                                            Locale.getDefault()
                                        ).contains(
                                            toSearch
                                        )
                                    } as ArrayList<ResponsiblePerson>
                                // A new adapter is built for each keystroke with the filtered list
                                // and the search term, instead of filtering the shared
                                // collaboratorsAdapter in place. The shared adapter keeps the full
                                // list for the picker.
                                val collaboratorsAdapter = CollaboratorsAdapter(
                                    context,
                                    collaboratorListSearched,
                                    currentCollaboratorSelected,
                                    toSearch,
                                    selectionListener
                                )
                                requireView().findViewById<RecyclerView>(R.id.third_stage_rv_collaboratos)
                                    ?.apply {
                                        // The adapter is cleared before the new one is set so the
                                        // list is always rebound from scratch.
                                        adapter = null
                                        adapter = collaboratorsAdapter
                                        // set a LinearLayoutManager to handle Android
                                        // RecyclerView behavior
                                        layoutManager =
                                            LinearLayoutManager(this@ExternalVisitsFmnt.context)
                                        adapter?.notifyDataSetChanged()
                                    }

                            } else {
                                // If empty string
                                if (!requireView().findViewById<RecyclerView>(R.id.third_stage_rv_collaboratos).isComputingLayout) {
                                    requireView().findViewById<TextInputLayout>(R.id.third_stage_layout_collaborator_to_search)
                                        ?.setBackgroundResource(R.drawable.stk_textfield_red)
                                    // An empty search restores the full list with no highlight
                                    // term. The flag is lowered before setText("") so that the
                                    // nested callback only resets the flag.
                                    currentCollaboratorSelected = null
                                    requireView().findViewById<RecyclerView>(R.id.third_stage_rv_collaboratos).visibility =
                                        View.GONE
                                    requireView().findViewById<RecyclerView>(R.id.third_stage_rv_collaboratos)
                                        ?.apply {
                                            adapter = null

                                            val collaboratorsAdapter = CollaboratorsAdapter(
                                                this@ExternalVisitsFmnt.context,
                                                collaboratorList,
                                                currentCollaboratorSelected,
                                                null,
                                                selectionListener
                                            )
                                            adapter = collaboratorsAdapter
                                            // set a LinearLayoutManager to handle Android
                                            // RecyclerView behavior
                                            layoutManager =
                                                LinearLayoutManager(this@ExternalVisitsFmnt.context)
                                            adapter?.notifyDataSetChanged()
                                        }
                                    isNewEntryCollaborator = false
                                    requireView().findViewById<TextInputEditText>(R.id.third_stage_input_collaborator_to_search)
                                        ?.setText("")
                                }
                            }
                        } else {
                            // Entries with bad spacing are rewritten once. Example: "ana  "
                            // becomes "ana " through setText. The nested callback sees the flag
                            // false, sets it back to true, and leaves the non-blank text alone.
                            // The outer call then moves the cursor to the end and returns early.
                            isNewEntryCollaborator = false
                            val emptySpace =
                                requireView().findViewById<TextInputEditText>(R.id.third_stage_input_collaborator_to_search)?.text?.toString()
                            if (emptySpace?.isEmpty() != true &&
                                requireView().findViewById<TextInputEditText>(R.id.third_stage_input_collaborator_to_search)?.text?.trim()?.toString() != ""
                            ) {
                                requireView().findViewById<TextInputLayout>(R.id.third_stage_layout_collaborator_to_search)
                                    ?.setBackgroundResource(R.drawable.stk_textfield)
                                // Collapse the double spaces and keep the cursor at the end of the entry
                                requireView().findViewById<TextInputEditText>(R.id.third_stage_input_collaborator_to_search)
                                    ?.setText(stringEntryFormatted?.trim() + " ")
                                // setText puts the cursor at the start, so the cursor is moved to
                                // the text length, which is the end of the entry.
                                if (requireView().findViewById<TextInputEditText>(R.id.third_stage_input_collaborator_to_search)?.text?.toString()?.isEmpty() != true
                                ) requireView().findViewById<TextInputEditText>(R.id.third_stage_input_collaborator_to_search)
                                    ?.setSelection(
                                        requireView().findViewById<TextInputEditText>(
                                            R.id.third_stage_input_collaborator_to_search
                                        )
                                            ?.text?.toString()?.length!!
                                    )
                                checkExternalVisitData()
                                return
                            }
                            requireView().findViewById<TextInputLayout>(R.id.third_stage_layout_collaborator_to_search)
                                ?.setBackgroundResource(R.drawable.stk_textfield_red)
                        }
                    } else {
                        // This branch runs for the nested callback caused by setText, and for the
                        // first keystroke after one. Whitespace-only text is emptied here, and
                        // that triggers one more nested pass with the flag now true.
                        isNewEntryCollaborator = true
                        val emptySpace =
                            requireView().findViewById<TextInputEditText>(R.id.third_stage_input_collaborator_to_search)?.text?.toString()?.trim()
                        if (emptySpace == "") requireView().findViewById<TextInputEditText>(
                            R.id.third_stage_input_collaborator_to_search
                        )?.setText("")
                    }
                    // Every path reevaluates whether the form is complete, except the early
                    // return, which has already done so.
                    checkExternalVisitData()
                }
            })

        // To search the host, open the component
        // Disable keyboard input on Host field
        requireView().findViewById<TextView>(R.id.third_stage_host_entry).isEnabled = false
        // The host field is disabled for typing but kept clickable, so the only way to choose a
        // host is the search component.
        requireView().findViewById<TextView>(R.id.third_stage_host_entry).isClickable = true
        requireView().findViewById<TextView>(R.id.third_stage_host_entry).setOnSingleClickListener {
            if (collaboratorList != null && collaboratorList?.size != 0) {
                if (collaboratorsAdapter != null) {
                    SearchCollaboratorComponent(
                        activityParent,
                        selectionListener,
                        collaboratorsAdapter,
                        collaboratorList,
                        currentCollaboratorSelected
                    ).display(it)
                }
            }
        }

        // Reason text field listener
        requireView().findViewById<TextInputEditText>(R.id.third_stage_reason_entry)
            ?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    // Same spacing rules and same re-entry handling as the collaborator search.
                    // Here the accepted text is stored in reason without trimming.
                    if (isNewEntryReason) {
                        val lastChars =
                            requireView().findViewById<TextInputEditText>(R.id.third_stage_reason_entry)?.text?.takeLast(2).toString()
                        val firstCharString =
                            requireView().findViewById<TextInputEditText>(R.id.third_stage_reason_entry)?.text?.take(1).toString()
                        val stringEntryFormatted =
                            requireView().findViewById<TextInputEditText>(R.id.third_stage_reason_entry)?.text?.toString()?.replace("  ", " ")
                        val stringEntry =
                            requireView().findViewById<TextInputEditText>(R.id.third_stage_reason_entry)?.text?.toString()
                        if ((lastChars != "") && (lastChars != " ") && (lastChars != "  ") &&
                            (firstCharString != "") && (firstCharString != " ") && (firstCharString != "  ") &&
                            (stringEntry?.contains("  ") == false)
                        ) {
                            val reasonEntry =
                                requireView().findViewById<TextInputEditText>(
                                    R.id.third_stage_reason_entry
                                )?.text?.toString()
                            if (reasonEntry != null && reasonEntry != "") {
                                reason = reasonEntry
                                requireView().findViewById<TextInputLayout>(R.id.third_stage_reason_layout)
                                    ?.setBackgroundResource(R.drawable.stk_textfield)
                            } else {
                                requireView().findViewById<TextInputLayout>(R.id.third_stage_reason_layout)
                                    ?.setBackgroundResource(R.drawable.stk_textfield_red)
                                // Lowered before setText("") so that the nested callback does not
                                // run validation again on the text it just cleared.
                                isNewEntryReason = false
                                requireView().findViewById<TextInputEditText>(R.id.third_stage_reason_entry)
                                    ?.setText("")
                                reason = null
                            }
                        } else {
                            isNewEntryReason = false
                            val emptySpace =
                                requireView().findViewById<TextInputEditText>(R.id.third_stage_reason_entry)?.text?.toString()
                            if (emptySpace?.isEmpty() != true && (requireView().findViewById<TextInputEditText>(
                                    R.id.third_stage_reason_entry
                                )
                                    ?.text?.trim()?.toString() != "")
                            ) {
                                requireView().findViewById<TextInputLayout>(R.id.third_stage_reason_layout)
                                    ?.setBackgroundResource(R.drawable.stk_textfield)
                                // Collapse the double spaces and keep the cursor at the end of the entry
                                requireView().findViewById<TextInputEditText>(R.id.third_stage_reason_entry)
                                    ?.setText(stringEntryFormatted?.trim() + " ")
                                if (requireView().findViewById<TextInputEditText>(R.id.third_stage_reason_entry)?.text?.toString()
                                        ?.isEmpty() != true
                                ) requireView().findViewById<TextInputEditText>(R.id.third_stage_reason_entry)
                                    ?.setSelection(
                                        requireView().findViewById<TextInputEditText>(
                                            R.id.third_stage_reason_entry
                                        )
                                            ?.text?.toString()?.length!!
                                    )
                                checkExternalVisitData()
                                return
                            }
                            requireView().findViewById<TextInputLayout>(R.id.third_stage_reason_layout)
                                ?.setBackgroundResource(R.drawable.stk_textfield_red)
                        }
                    } else {
                        isNewEntryReason = true
                        val emptySpace: String? =
                            requireView().findViewById<TextInputEditText>(R.id.third_stage_reason_entry)?.text?.toString()
                                ?.trim()
                        if (emptySpace == "") requireView().findViewById<TextInputEditText>(
                            R.id.third_stage_reason_entry
                        )
                            ?.setText("")
                    }

                    checkExternalVisitData()
                }
            })

        requireView().findViewById<LinearLayout>(R.id.third_stage_btn_start_date)
            ?.setOnSingleClickListener {
                // dateEvent tells the shared date callback which field the picked date belongs to.
                dateEvent = "create_start"
                selectDateExternalVisit("createexternalvisitsstart")
            }

        requireView().findViewById<LinearLayout>(R.id.third_stage_btn_end_date)
            ?.setOnSingleClickListener {
                // The end date can only be picked after a start date exists, and the picker
                // receives the start date as its lower bound.
                if (createStartDateSelected != null) {
                    dateEvent = "create_end"
                    selectDateExternalVisit("createexternalvisitsend", createStartDateSelected)
                }
            }

        // Data entry listener
        requireView().findViewById<TextInputEditText>(R.id.third_stage_place_entry)
            ?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    // Same flow as the reason field, except that place is stored trimmed. An entry
                    // that trims to empty turns the field red and sets place to null.
                    if (isNewEntryPlace) {
                        val lastChars =
                            requireView().findViewById<TextInputEditText>(R.id.third_stage_place_entry)?.text?.takeLast(2).toString()
                        val firstCharString =
                            requireView().findViewById<TextInputEditText>(R.id.third_stage_place_entry)?.text?.take(1).toString()
                        val stringEntryFormatted =
                            requireView().findViewById<TextInputEditText>(R.id.third_stage_place_entry)?.text?.toString()?.replace("  ", " ")
                        val stringEntry =
                            requireView().findViewById<TextInputEditText>(R.id.third_stage_place_entry)?.text?.toString()
                        if ((lastChars != "") && (lastChars != " ") && (lastChars != "  ") &&
                            (firstCharString != "") && (firstCharString != " ") && (firstCharString != "  ") &&
                            (stringEntry?.contains("  ") == false)
                        ) {
                            val placeEntry =
                                requireView().findViewById<TextInputEditText>(R.id.third_stage_place_entry)?.text
                                    ?.trim().toString()

                            // Validate not empty string entries
                            place = if (placeEntry != "") {
                                place = placeEntry
                                requireView().findViewById<TextInputLayout>(R.id.third_stage_place_layout)
                                    ?.setBackgroundResource(R.drawable.stk_textfield)
                                placeEntry
                            } else {
                                // If empty string
                                requireView().findViewById<TextInputLayout>(R.id.third_stage_place_layout)
                                    ?.setBackgroundResource(R.drawable.stk_textfield_red)
                                isNewEntryPlace = false
                                requireView().findViewById<TextInputEditText>(R.id.third_stage_place_entry)
                                    ?.setText("")
                                null
                            }
                        } else {
                            isNewEntryPlace = false
                            val emptySpace =
                                requireView().findViewById<TextInputEditText>(R.id.third_stage_place_entry)?.text?.toString()
                            if (emptySpace?.isEmpty() != true && (requireView().findViewById<TextInputEditText>(
                                    R.id.third_stage_place_entry
                                )
                                    ?.text?.trim()?.toString() != "")
                            ) {
                                requireView().findViewById<TextInputLayout>(R.id.third_stage_place_layout)
                                    ?.setBackgroundResource(R.drawable.stk_textfield)
                                // Collapse the double spaces and keep the cursor at the end of the entry
                                requireView().findViewById<TextInputEditText>(R.id.third_stage_place_entry)
                                    ?.setText(stringEntryFormatted?.trim() + " ")
                                if (requireView().findViewById<TextInputEditText>(R.id.third_stage_place_entry)?.text?.toString()
                                        ?.isEmpty() != true
                                ) requireView().findViewById<TextInputEditText>(R.id.third_stage_place_entry)
                                    ?.setSelection(
                                        requireView().findViewById<TextInputEditText>(
                                            R.id.third_stage_place_entry
                                        )
                                            ?.text?.toString()?.length!!
                                    )
                                checkExternalVisitData()
                                return
                            }
                            requireView().findViewById<TextInputLayout>(R.id.third_stage_place_layout)
                                ?.setBackgroundResource(R.drawable.stk_textfield_red)
                        }
                    } else {
                        isNewEntryPlace = true
                        val emptySpace: String? =
                            requireView().findViewById<TextInputEditText>(R.id.third_stage_place_entry)?.text?.toString()
                                ?.trim()
                        if (emptySpace == "") requireView().findViewById<TextInputEditText>(
                            R.id.third_stage_place_entry
                        )
                            ?.setText("")
                    }
                    checkExternalVisitData()
                }
            })
        // Button component display add guest
        requireView().findViewById<Button>(R.id.third_stage_btn_add_guest)?.setOnSingleClickListener {
            // A null guest opens the component empty to add a guest. The edit icon passes
            // guestAddedCreate so its current values are shown.
            ExternalVisitMultiConfirmationComponent(
                activityParent,
                "add_guest",
                selectionListener,
                null,
                externalVisitsContent,
                idStatusAccess
            ).display(it)
        }

        // Edit icon of guest
        requireView().findViewById<ImageView>(R.id.third_stage_edit_icon)?.setOnSingleClickListener {
            ExternalVisitMultiConfirmationComponent(
                activityParent,
                "add_guest",
                selectionListener,
                guestAddedCreate,
                externalVisitsContent,
                idStatusAccess
            ).display(it)
        }

        requireView().findViewById<ImageView>(R.id.third_stage_trash_icon)?.setOnSingleClickListener {
            ExternalVisitMultiConfirmationComponent(
                activityParent,
                "delete_guest",
                selectionListener,
                null,
                externalVisitsContent,
                idStatusAccess
            ).display(it)
        }

        // Send the visit to the presenter as an update or as a new request
        requireView().findViewById<Button>(R.id.third_stage_create_guest)?.setOnSingleClickListener {
            // updateOrCreate chooses between updating the existing visit object and building a new
            // one. Any other value makes this button do nothing.
            if (updateOrCreate == "update") {
                externalVisitToUpdate?.responsiblePerson
                externalVisitToUpdate?.visitPurpose = reason
                externalVisitToUpdate?.startDate = createStartDate
                externalVisitToUpdate?.endDate = createEndDate
                externalVisitToUpdate?.accessPlace = place
                externalVisitToUpdate?.fullName = guestAddedCreate?.fullName
                externalVisitToUpdate?.organization = guestAddedCreate?.organization
                externalVisitToUpdate?.email = guestAddedCreate?.email
                externalVisitToUpdate?.phone = guestAddedCreate?.phone
                externalVisitToUpdate?.language = guestAddedCreate?.language
                // Throws if filterSiteIndex is still null or out of range for facilitiesList.
                externalVisitToUpdate?.headquarter =
                    facilitiesList?.get(filterSiteIndex!!)?.idHeadquarter?.toInt()
                // whoCallMe records which request is in flight, so the shared callback can tell
                // the update response from the save response.
                whoCallMe = "updateExternalVisit"
                presenter.updateExternalVisit(
                    externalVisitToUpdate
                )
            } else if (updateOrCreate == "create") {
                // A fresh object is built for every send, so no fields remain from an earlier
                // attempt.
                externalVisitToSave = ExternalVisitToSave()
                externalVisitToSave.responsiblePerson = collaboratorDataSelected?.idEmployee
                externalVisitToSave.visitPurpose = reason
                externalVisitToSave.startDate = createStartDate
                externalVisitToSave.endDate = createEndDate
                externalVisitToSave.accessPlace = place
                externalVisitToSave.fullName = guestAddedCreate?.fullName
                externalVisitToSave.organization = guestAddedCreate?.organization
                externalVisitToSave.email = guestAddedCreate?.email
                externalVisitToSave.phone = guestAddedCreate?.phone
                // The language is fixed to 2 for new visits, while an update takes it from the
                // guest data.
                externalVisitToSave.language = 2
                externalVisitToSave.headquarter =
                    facilitiesList?.get(filterSiteIndex!!)?.idHeadquarter?.toInt()
                whoCallMe = "saveExternalVisit"
                presenter.saveExternalVisit(
                    externalVisitToSave
                )
            }
        }

        // Set last so the end-date button works right away, counting from now. The check that
        // follows updates the form state to match the cleared fields.
        createStartDateSelected = Calendar.getInstance().time
        checkExternalVisitData()
    }
    //endregion
}
