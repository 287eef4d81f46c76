/*
 * Shows a full-screen popup whose single inflated layout holds four sections, and typePopUp picks
 * which one is visible: delete-guest, delete-visit, access confirmation, or an add-guest form. In
 * the three confirmation sections, a button sends a fixed string key to selectionListener and then
 * dismisses the popup. In the form, text watchers and spinner listeners each normalise their
 * input, store it in a field (or null), colour the input box, and call checkAddGuestData.
 * checkAddGuestData rebuilds guestToAdd and enables the add button only when every value is
 * present. The add button then passes guestToAdd to selectionListener.
 */
package com.braravia.resilient.digital.components

import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.IOnBackPressed
import com.braravia.resilient.digital.interfaces.MethodsSelectionItemController
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.ExternalVisitToSave
import com.braravia.resilient.digital.models.ExternalVisitsContent
import com.braravia.resilient.digital.utilities.Utilities
import com.braravia.resilient.digital.utilities.setOnSingleClickListener

/**
 * context must be an AppCompatActivity, because init casts it and the cast throws otherwise, null
 * included. guestAddedCreate is only read by the add_guest section, and idStatusAccess only by the
 * confirm_access section.
 */
class ExternalVisitMultiConfirmationComponent(
    private val context: Context?,
    private val typePopUp: String?,
    private val selectionListener: MethodsSelectionItemController?,
    private val guestAddedCreate: ExternalVisitToSave?,
    private val externalVisitsContent: ExternalVisitsContent?,
    private val idStatusAccess: Int?
) : PopupWindow(context), IOnBackPressed {

    /**
     * Holds the host activity, used to load the string arrays for the spinner adapters and to hide
     * the keyboard on back press.
     */
    private lateinit var activityParent: AppCompatActivity
    /**
     * completeName, phoneNumber, company and email hold the current accepted value of each form
     * field, or null when that field is blank or fails its check. checkAddGuestData reads them.
     */
    private var completeName: String? = null
    private var phoneNumber: String? = null
    private var company: String? = null
    private var email: String? = null
    /**
     * Each isNewEntry flag tells its watcher whether the current text change came from the user. A
     * watcher clears its flag before it calls setText on its own field, so the re-entrant change
     * takes the else branch and only sets the flag back to true.
     */
    private var isNewEntryCompleteName = true
    private var isNewEntryCompany = true
    private var isNewEntryEmail = true
    /**
     * countryCodeSelected is a value from the country_codes_array resource, or a prefix parsed
     * from a prefilled phone. It is put in front of the ten-digit number when the phone is built.
     */
    private var countryCodeSelected: String? = null
    private var languageSelected: String? = null
    private var isNewEntryPhoneNumber = true
    /**
     * guestToAdd is replaced with a fresh object each time every field is valid. When the form is
     * incomplete it keeps its last built value, but the add button is then not clickable.
     */
    private var guestToAdd: ExternalVisitToSave = ExternalVisitToSave()
    private var countryCodeIndexSelected: Int? = null
    private var languageIndexSelected: Int? = null
    /**
     * idLanguageSelected is the numeric language id saved on the guest, from 1 to 4, taken from
     * the language spinner position or the prefilled guest.
     */
    private var idLanguageSelected: Int? = null


    init {
        activityParent = context as AppCompatActivity
        // MATCH_PARENT in both directions makes the popup cover the whole window. Being focusable
        // lets the form's text fields take keyboard input.
        height = ViewGroup.LayoutParams.MATCH_PARENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
        this.isFocusable = true
        val layoutInflater = LayoutInflater.from(context)
        contentView =
            layoutInflater.inflate(R.layout.external_visit_multi_confirmation_component_layout, null)
        initView()
    }

    private fun initView() {
        // Any other typePopUp value, null included, runs no section method, so section visibility
        // stays as the layout declares it. The close icon is still wired to dismiss.
        when (typePopUp) {
            "delete_guest" ->{
                initDeleteGuestContent()
            }
            "delete_visit" ->{
                initDeleteVisitContent()
            }
            "add_guest" ->{
                initAddGuestContent()
            }
            "confirm_access" ->{
                initConfirmAccessContent()
            }
        }

        contentView?.findViewById<ImageView>(R.id.close_confirmation_popup)?.let {
            it.setOnSingleClickListener {
                dismiss()
            }
        }
    }

    /**
     * Shows only the delete-guest section and takes its yes/no labels from the shared common
     * content. Yes sends "DELETE_GUEST_ADDED" with a null item. No, or a null selectionListener,
     * only dismisses.
     */
    private fun initDeleteGuestContent() {
        contentView?.findViewById<LinearLayout>(R.id.delete_guest_layout)?.visibility = View.VISIBLE
        contentView?.findViewById<LinearLayout>(R.id.delete_visit_layout)?.visibility = View.GONE
        contentView?.findViewById<LinearLayout>(R.id.confirm_access_layout)?.visibility = View.GONE
        contentView?.findViewById<ScrollView>(R.id.add_guest_layout)?.visibility = View.GONE

        contentView?.findViewById<TextView>(R.id.main_title_confirmation)?.text = externalVisitsContent?.doYouWantDeleteGuest
        contentView?.findViewById<TextView>(R.id.delete_guest_content)?.text = ""

        contentView?.findViewById<Button>(R.id.delete_guest_btn_no)?.text = AppData.shared.commonContent?.noCommonLabel
        contentView?.findViewById<Button>(R.id.delete_guest_btn_yes)?.text = AppData.shared.commonContent?.yesCommonLabel
        contentView?.findViewById<Button>(R.id.delete_guest_btn_no)?.let {
            it.setOnSingleClickListener {
                dismiss()
            }
        }
        contentView?.findViewById<Button>(R.id.delete_guest_btn_yes)?.let {
            it.setOnSingleClickListener {
                selectionListener?.onSelectedItem(null, "DELETE_GUEST_ADDED")
                dismiss()
            }
        }
    }

    /**
     * Same pattern as the delete-guest section, but it shows the delete-visit section and yes
     * reports "DELETE_EXTERNAL_VISIT".
     */
    private fun initDeleteVisitContent() {
        contentView?.findViewById<LinearLayout>(R.id.delete_guest_layout)?.visibility = View.GONE
        contentView?.findViewById<LinearLayout>(R.id.delete_visit_layout)?.visibility = View.VISIBLE
        contentView?.findViewById<LinearLayout>(R.id.confirm_access_layout)?.visibility = View.GONE
        contentView?.findViewById<ScrollView>(R.id.add_guest_layout)?.visibility = View.GONE

        contentView?.findViewById<TextView>(R.id.main_title_confirmation)?.text = externalVisitsContent?.doYouWantDeleteExternalVisit
        contentView?.findViewById<TextView>(R.id.delete_visit_content)?.text = ""

        contentView?.findViewById<Button>(R.id.delete_visit_btn_no)?.text = AppData.shared.commonContent?.noCommonLabel
        contentView?.findViewById<Button>(R.id.delete_visit_btn_yes)?.text = AppData.shared.commonContent?.yesCommonLabel

        contentView?.findViewById<Button>(R.id.delete_visit_btn_no)?.let {
            it.setOnSingleClickListener {
                dismiss()
            }
        }
        contentView?.findViewById<Button>(R.id.delete_visit_btn_yes)?.let {
            it.setOnSingleClickListener {
                selectionListener?.onSelectedItem(null, "DELETE_EXTERNAL_VISIT")
                dismiss()
            }
        }
    }

    /**
     * Shows the access section, with button labels from externalVisitsContent. Access reports
     * "CONFIRM_ACCESS" and no-access reports "CONFIRM_NO_ACCESS", each followed by dismiss.
     */
    private fun initConfirmAccessContent() {
        contentView?.findViewById<LinearLayout>(R.id.delete_guest_layout)?.visibility = View.GONE
        contentView?.findViewById<LinearLayout>(R.id.delete_visit_layout)?.visibility = View.GONE
        contentView?.findViewById<LinearLayout>(R.id.confirm_access_layout)?.visibility = View.VISIBLE
        contentView?.findViewById<ScrollView>(R.id.add_guest_layout)?.visibility = View.GONE

        contentView?.findViewById<TextView>(R.id.main_title_confirmation)?.text = externalVisitsContent?.confirmAccessUpdate
        contentView?.findViewById<TextView>(R.id.confirm_access_content)?.text = ""

        contentView?.findViewById<Button>(R.id.confirm_access_btn_access)?.text = externalVisitsContent?.access
        contentView?.findViewById<Button>(R.id.confirm_access_btn_no_access)?.text = externalVisitsContent?.noAccess

        // Status 1 shows both buttons, status 2 shows only no-access, and any other value, null
        // included, hides both, so the user can only close the popup.
        when (idStatusAccess) {
            1 -> {
                contentView?.findViewById<Button>(R.id.confirm_access_btn_access)?.visibility = View.VISIBLE
                contentView?.findViewById<Button>(R.id.confirm_access_btn_no_access)?.visibility = View.VISIBLE
            }
            2 -> {
                contentView?.findViewById<Button>(R.id.confirm_access_btn_access)?.visibility = View.GONE
                contentView?.findViewById<Button>(R.id.confirm_access_btn_no_access)?.visibility = View.VISIBLE
            }
            else -> {
                contentView?.findViewById<Button>(R.id.confirm_access_btn_access)?.visibility = View.GONE
                contentView?.findViewById<Button>(R.id.confirm_access_btn_no_access)?.visibility = View.GONE
            }
        }

        contentView?.findViewById<Button>(R.id.confirm_access_btn_access)?.let {
            it.setOnSingleClickListener {
                selectionListener?.onSelectedItem(null, "CONFIRM_ACCESS")
                dismiss()
            }
        }
        contentView?.findViewById<Button>(R.id.confirm_access_btn_no_access)?.let {
            it.setOnSingleClickListener {
                selectionListener?.onSelectedItem(null, "CONFIRM_NO_ACCESS")
                dismiss()
            }
        }
    }

    /**
     * Builds the add-guest form. It sets labels and spinner adapters, prefills from
     * guestAddedCreate if one is given, then attaches the field watchers, the spinner listeners
     * and the add button. It ends with one validation pass so the button state matches the
     * starting data.
     */
    private fun initAddGuestContent() {

        // On devices whose manufacturer string matches the one checked here, and that run API
        // level Q, the email field's cursor is hidden. Other devices are not affected.
        if (Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)) {
            if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.Q)) {
                contentView.findViewById<TextInputEditText>(R.id.entry_add_gues_email).isCursorVisible = false
            }
        }

        contentView?.findViewById<LinearLayout>(R.id.delete_guest_layout)?.visibility = View.GONE
        contentView?.findViewById<LinearLayout>(R.id.delete_visit_layout)?.visibility = View.GONE
        contentView?.findViewById<LinearLayout>(R.id.confirm_access_layout)?.visibility = View.GONE
        contentView?.findViewById<ScrollView>(R.id.add_guest_layout)?.visibility = View.VISIBLE

        contentView?.findViewById<TextView>(R.id.main_title_confirmation)?.text = externalVisitsContent?.addGuest

        contentView?.findViewById<TextInputLayout>(R.id.layout_add_gues_complete_name)?.hint = externalVisitsContent?.completeName
        contentView?.findViewById<TextInputLayout>(R.id.layout_add_gues_company)?.hint = externalVisitsContent?.company
        contentView?.findViewById<TextInputLayout>(R.id.layout_add_gues_email)?.hint = externalVisitsContent?.email
        contentView?.findViewById<TextInputLayout>(R.id.layout_add_gues_phone_number)?.hint = externalVisitsContent?.phoneNumber
        contentView?.findViewById<TextView>(R.id.add_guest_label_laguange)?.text = externalVisitsContent?.language
        contentView?.findViewById<Button>(R.id.add_guest_btn_add_guest)?.text = AppData.shared.commonContent?.addCommonLabel

        // Both arrays are indexed by the same spinner position: countryCodesView supplies the
        // visible rows and countryCodes the stored value. Their entries must therefore line up one
        // to one.
        val countryCodes = activityParent.resources.getStringArray(R.array.country_codes_array)
        val countryCodesView = activityParent.resources.getStringArray(R.array.country_codes_view_array)
        // take(2) keeps only the first two entries of the languages resource. The spinner adapter
        // and the later position lookups both use this shortened list.
        val languages = activityParent.resources.getStringArray(R.array.languages_array).take(2)


        contentView?.findViewById<Spinner>(R.id.spinner_add_gues_phone_code)?.adapter = ArrayAdapter(activityParent, android.R.layout.simple_spinner_item, countryCodesView)
        contentView?.findViewById<Spinner>(R.id.spinner_add_gues_languages)?.adapter = ArrayAdapter(activityParent, android.R.layout.simple_spinner_item, languages)

        // Prefilling is skipped when guestAddedCreate is null or equal to a freshly constructed
        // ExternalVisitToSave. In that case the form starts empty and the button starts disabled.
        if (guestAddedCreate != null && guestAddedCreate != ExternalVisitToSave()) {
            contentView?.findViewById<TextInputEditText>(R.id.entry_add_gues_complete_name)?.setText(guestAddedCreate.fullName)
            contentView?.findViewById<TextInputEditText>(R.id.entry_add_gues_company)?.setText(guestAddedCreate.organization)
            contentView?.findViewById<TextInputEditText>(R.id.entry_add_gues_email)?.setText(guestAddedCreate.email)
            // A stored phone is the country prefix followed by ten digits, so only the last ten
            // digits go into the number field. For example, a stored "5215512345678" shows
            // "5512345678".
            contentView?.findViewById<TextInputEditText>(R.id.entry_add_gues_phone_number)?.setText(guestAddedCreate.phone?.takeLast(10))

            completeName = guestAddedCreate.fullName
            phoneNumber = guestAddedCreate.phone?.takeLast(10)
            company = guestAddedCreate.organization
            email = guestAddedCreate.email
            // The prefix is whatever remains after the last ten digits are removed. In the example
            // above, "5215512345678" gives "521". A null phone leaves the prefix null.
            countryCodeSelected = guestAddedCreate.phone?.replace(guestAddedCreate.phone?.takeLast(10).toString(), "")
            idLanguageSelected = guestAddedCreate.language


            // This picks the row whose countryCodes entry equals the parsed prefix. The when that
            // follows always calls setSelection as well, so the row it chooses is the one the
            // spinner keeps.
            for (i in countryCodes.indices) {
                if (countryCodeSelected == countryCodes[i]) {
                    contentView?.findViewById<Spinner>(R.id.spinner_add_gues_phone_code)?.setSelection(i)
                }
            }

            // Prefixes "521" or "52" give row 0, "549" or "54" give row 1, "593" gives row 2, and
            // "1" gives row 3. Any other prefix, null included, falls back to row 0.
            when (countryCodeSelected) {
                "1" -> contentView?.findViewById<Spinner>(R.id.spinner_add_gues_phone_code)?.setSelection(3)
                "521" -> contentView?.findViewById<Spinner>(R.id.spinner_add_gues_phone_code)?.setSelection(0)
                "549" -> contentView?.findViewById<Spinner>(R.id.spinner_add_gues_phone_code)?.setSelection(1)
                "593" -> contentView?.findViewById<Spinner>(R.id.spinner_add_gues_phone_code)?.setSelection(2)
                else -> {
                    when (countryCodeSelected) {
                        "1" -> contentView?.findViewById<Spinner>(R.id.spinner_add_gues_phone_code)?.setSelection(3)
                        "52" -> contentView?.findViewById<Spinner>(R.id.spinner_add_gues_phone_code)?.setSelection(0)
                        "54" -> contentView?.findViewById<Spinner>(R.id.spinner_add_gues_phone_code)?.setSelection(1)
                        "593" -> contentView?.findViewById<Spinner>(R.id.spinner_add_gues_phone_code)?.setSelection(2)
                        else -> contentView?.findViewById<Spinner>(R.id.spinner_add_gues_phone_code)?.setSelection(0)
                    }
                }
            }

            // Language ids map to spinner positions as id N to position N-1, or to position 0 when
            // that row is not offered. Any id outside 2 to 4, including null, becomes id 1 at
            // position 0.
            when(guestAddedCreate.language){
                2 -> {
                    idLanguageSelected = 2
                    languageSelected = languages[1]
                    contentView?.findViewById<Spinner>(R.id.spinner_add_gues_languages)?.setSelection(1)
                }
                3 -> {
                    idLanguageSelected = 3
                    languageSelected = languages.getOrElse(2) { languages[0] }
                    contentView?.findViewById<Spinner>(R.id.spinner_add_gues_languages)?.setSelection(if (languages.size > 2) 2 else 0)
                }
                4 -> {
                    idLanguageSelected = 4
                    languageSelected = languages.getOrElse(3) { languages[0] }
                    contentView?.findViewById<Spinner>(R.id.spinner_add_gues_languages)?.setSelection(if (languages.size > 3) 3 else 0)
                }
                else -> {
                    idLanguageSelected = 1
                    languageSelected = languages[0]
                    contentView?.findViewById<Spinner>(R.id.spinner_add_gues_languages)?.setSelection(0)
                }
            }

            // Validates the prefilled values once, so the add button is enabled right away when
            // the stored guest is complete.
            checkAddGuestData()
        }


        // The name watcher runs on every change. When the text is empty, starts with a space or
        // contains a double space, it rewrites the text instead of storing it. Otherwise it stores
        // the trimmed text.
        contentView?.findViewById<TextInputEditText>(R.id.entry_add_gues_complete_name)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(isNewEntryCompleteName) {
                    val entry = contentView?.findViewById<TextInputEditText>(R.id.entry_add_gues_complete_name)?.text
                    val lastTwo: String = entry?.takeLast(2).toString()
                    val firstTwo: String = entry?.take(1).toString()
                    val noSpaces = entry?.toString()?.replace("  ", " ")

                    // firstTwo holds only one character, so this test fires when the text is
                    // empty, starts with a space, ends with two spaces or contains "  " anywhere.
                    // A null entry also counts, because the contains check then is not false.
                    if (lastTwo == "" || lastTwo == " " || lastTwo == "  " || firstTwo == "" ||
                        firstTwo == " " || firstTwo == "  " || entry?.toString()?.contains("  ") != false
                    ) {
                        isNewEntryCompleteName = false
                        if ((entry?.toString()?.length != 0) && entry?.trim()?.toString() != "") {
                            contentView?.findViewById<TextInputLayout>(R.id.layout_add_gues_complete_name)
                                ?.setBackgroundResource(R.drawable.stk_textfield)

                            // The rewrite collapses each pair of spaces, trims, and adds one
                            // trailing space so the user can keep typing the next word. For
                            // example, "Ana  " becomes "Ana ". setText triggers this watcher
                            // again, and that inner call takes the else branch because the flag is
                            // now false.
                            contentView?.findViewById<TextInputEditText>(R.id.entry_add_gues_complete_name)?.setText("${noSpaces?.trim()} ")

                            if(contentView?.findViewById<TextInputEditText>(R.id.entry_add_gues_complete_name)?.text?.toString()?.isEmpty() != true){
                                contentView?.findViewById<TextInputEditText>(R.id.entry_add_gues_complete_name)?.let {
                                    // The cursor is moved to the end, because setText would
                                    // otherwise leave it at the start of the rewritten text.
                                    it.setSelection(it.text?.toString()?.length!!)
                                }
                            }
                            checkAddGuestData()
                            // Returning here leaves completeName at the value stored by the last
                            // normal keystroke. For "Ana  ", that value is still "Ana".
                            return
                        }

                        // For an empty or all-space entry, the name is cleared and the box turns
                        // red, which keeps the add button disabled.
                        completeName = null
                        contentView?.findViewById<TextInputLayout>(R.id.layout_add_gues_complete_name)?.setBackgroundResource(R.drawable.stk_textfield_red)
                    } else {

                        // This catches whitespace the earlier test misses, such as tabs only. Text
                        // that trims to empty is cleared through a guarded setText, and the name
                        // stays null.
                        val completeNameEntered = entry?.trim().toString()
                        if (completeNameEntered != "") {
                            completeName = completeNameEntered
                            contentView?.findViewById<TextInputLayout>(R.id.layout_add_gues_complete_name)?.setBackgroundResource(R.drawable.stk_textfield)
                        } else {
                            isNewEntryCompleteName = false
                            contentView?.findViewById<TextInputEditText>(R.id.entry_add_gues_complete_name)?.setText("")
                            completeName = null
                            contentView?.findViewById<TextInputLayout>(R.id.layout_add_gues_complete_name)?.setBackgroundResource(R.drawable.stk_textfield_red)
                        }
                    }
                }else{
                    // This branch runs on the re-entrant change caused by this watcher's own
                    // setText. It re-arms the flag and normalises all-whitespace text to empty.
                    isNewEntryCompleteName = true
                    if(contentView?.findViewById<TextInputEditText>(R.id.entry_add_gues_complete_name)?.text?.toString()?.trim()?.toString() == ""){
                        contentView?.findViewById<TextInputEditText>(R.id.entry_add_gues_complete_name)?.setText("")
                    }
                }

                checkAddGuestData()

            }

            override fun afterTextChanged(s: Editable?) {}
        })


        // The company watcher follows the same rules as the name watcher, including the
        // trailing-space rewrite, the red box on blank input and the guarded re-entrant setText.
        // Its result is stored in company.
        contentView?.findViewById<TextInputEditText>(R.id.entry_add_gues_company)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(isNewEntryCompany) {
                    val entry = contentView?.findViewById<TextInputEditText>(R.id.entry_add_gues_company)?.text
                    val lastTwo: String = entry?.takeLast(2).toString()
                    val firstTwo: String = entry?.take(1).toString()
                    val noSpaces = entry?.toString()?.replace("  ", " ")

                    if (lastTwo == "" || lastTwo == " " || lastTwo == "  " || firstTwo == "" ||
                        firstTwo == " " || firstTwo == "  " || entry?.toString()?.contains("  ") != false
                    ) {
                        isNewEntryCompany = false
                        if ((entry?.toString()?.length != 0) && entry?.trim()?.toString() != "") {
                            contentView?.findViewById<TextInputLayout>(R.id.layout_add_gues_company)
                                ?.setBackgroundResource(R.drawable.stk_textfield)

                            contentView?.findViewById<TextInputEditText>(R.id.entry_add_gues_company)?.setText("${noSpaces?.trim()} ")

                            if(contentView?.findViewById<TextInputEditText>(R.id.entry_add_gues_company)?.text?.toString()?.isEmpty() != true){
                                contentView?.findViewById<TextInputEditText>(R.id.entry_add_gues_company)?.let {
                                    it.setSelection(it.text?.toString()?.length!!)
                                }
                            }
                            checkAddGuestData()
                            return
                        }

                        company = null
                        contentView?.findViewById<TextInputLayout>(R.id.layout_add_gues_company)?.setBackgroundResource(R.drawable.stk_textfield_red)
                    } else {

                        val companyEntered = entry?.trim().toString()
                        if (companyEntered != "") {
                            company = companyEntered
                            contentView?.findViewById<TextInputLayout>(R.id.layout_add_gues_company)?.setBackgroundResource(R.drawable.stk_textfield)
                        } else {
                            contentView?.findViewById<TextInputLayout>(R.id.layout_add_gues_company)?.setBackgroundResource(R.drawable.stk_textfield_red)
                            isNewEntryCompany = false
                            contentView?.findViewById<TextInputEditText>(R.id.entry_add_gues_company)?.setText("")
                            company = null
                        }
                    }
                }else{
                    isNewEntryCompany = true
                    if(contentView?.findViewById<TextInputEditText>(R.id.entry_add_gues_company)?.text?.toString()?.trim()?.toString() == ""){
                        contentView?.findViewById<TextInputEditText>(R.id.entry_add_gues_company)?.setText("")
                    }
                }

                checkAddGuestData()

            }

            override fun afterTextChanged(s: Editable?) {}
        })

        contentView?.findViewById<TextInputEditText>(R.id.entry_add_gues_email)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // The email check runs after each change rather than during it, and it shares
            // updateEmailEntry so the same rules apply to every edit.
            override fun afterTextChanged(s: Editable?) {
                updateEmailEntry()
            }
        })

        // The phone watcher does not rewrite spaces. It stores the trimmed text and shows the
        // normal box only at exactly ten characters, so a partial number such as "55123" is stored
        // but shown red.
        contentView?.findViewById<TextInputEditText>(R.id.entry_add_gues_phone_number)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(isNewEntryPhoneNumber) {
                    val entry = contentView?.findViewById<TextInputEditText>(R.id.entry_add_gues_phone_number)?.text
                    // Text is entered, fill the variable with the new text
                    val phoneNumberEntered = entry?.trim().toString()
                    if (phoneNumberEntered != "") {
                        phoneNumber = phoneNumberEntered
                        if (phoneNumber!!.length == 10) {
                            contentView?.findViewById<TextInputLayout>(R.id.layout_add_gues_phone_number)?.setBackgroundResource(R.drawable.stk_textfield)
                        } else {
                            contentView?.findViewById<TextInputLayout>(R.id.layout_add_gues_phone_number)?.setBackgroundResource(R.drawable.stk_textfield_red)
                        }
                    } else {
                        // Clearing an empty entry goes through setText with the flag cleared. The
                        // re-entrant call then only re-arms the flag, and phoneNumber stays null.
                        contentView?.findViewById<TextInputLayout>(R.id.layout_add_gues_phone_number)?.setBackgroundResource(R.drawable.stk_textfield_red)
                        isNewEntryPhoneNumber = false
                        contentView?.findViewById<TextInputEditText>(R.id.entry_add_gues_phone_number)?.setText("")
                        phoneNumber = null
                    }

                }else{
                    isNewEntryPhoneNumber = true
                }

                checkAddGuestData()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        contentView?.findViewById<Spinner>(R.id.spinner_add_gues_phone_code)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                countryCodeIndexSelected = position
                // The stored code comes from countryCodes at the selected position, not from the
                // visible label. A selection reported after prefilling replaces the prefix parsed
                // from the stored phone.
                countryCodeSelected = countryCodes[position]
                checkAddGuestData()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }


        // Maps spinner position N to language id N+1, and any other position to id 1. The id is
        // written both to idLanguageSelected and directly to guestToAdd, and the next complete
        // validation copies it again.
        contentView?.findViewById<Spinner>(R.id.spinner_add_gues_languages)?.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    languageIndexSelected = position
                    languageSelected = languages[position]
                    when (position) {
                        0 -> {
                            idLanguageSelected = 1
                            guestToAdd.language = 1
                        }
                        1 -> {
                            idLanguageSelected = 2
                            guestToAdd.language = 2
                        }
                        2 -> {
                            idLanguageSelected = 3
                            guestToAdd.language = 3
                        }
                        3 -> {
                            idLanguageSelected = 4
                            guestToAdd.language = 4
                        }
                        else -> {
                            idLanguageSelected = 1
                            guestToAdd.language = 1
                        }
                    }
                    checkAddGuestData()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }

        // Add guest: hand the collected data to the listener
        contentView?.findViewById<Button>(R.id.add_guest_btn_add_guest)?.let {
            // Before reporting, this resets the email box to the normal background. It then passes
            // guestToAdd under "GUEST_TO_ADD_CONTENT" and dismisses the popup. The tap can only
            // reach here while checkAddGuestData has left the button clickable.
            it.setOnSingleClickListener {
                contentView?.findViewById<TextInputLayout>(R.id.layout_add_gues_email)?.setBackgroundResource(R.drawable.stk_textfield)
                selectionListener?.onSelectedItem(null, "GUEST_TO_ADD_CONTENT", guestToAdd)
                dismiss()
            }
        }
        // This runs after every listener is attached, so the button's clickable state and
        // background reflect the data at the moment the form opens.
        checkAddGuestData()

    }

    /**
     * Applies to the email field the same space-normalising rules as the name field, then checks
     * the trimmed text with Utilities.isEmailValid. email stays null unless that check passes, and
     * every path ends with a validation pass.
     */
    private fun updateEmailEntry() {
        if(isNewEntryEmail) {
            val entry = contentView?.findViewById<TextInputEditText>(R.id.entry_add_gues_email)?.text
            val lastTwo: String = entry?.takeLast(2).toString()
            val firstTwo: String = entry?.take(1).toString()
            val noSpaces = entry?.toString()?.replace("  ", " ")
            val originalEntry = entry?.toString()

            if (lastTwo == "" || lastTwo == " " || lastTwo == "  " || firstTwo == "" ||
                firstTwo == " " || firstTwo == "  " || originalEntry?.contains("  ") != false
            ) {
                isNewEntryEmail = false
                val sizeEmailEntry = entry?.toString()?.length
                // sizeEmailEntry is positive here, so an empty field skips the rewrite, keeps the
                // flag set and clears email.
                if (sizeEmailEntry != null && sizeEmailEntry > 0 && entry.toString() != "") {
                    contentView?.findViewById<TextInputEditText>(R.id.entry_add_gues_email)?.setText("${noSpaces?.trim()} ")

                    if (sizeEmailEntry > 0) {
                        contentView?.findViewById<TextInputEditText>(R.id.entry_add_gues_email)?.let {
                            it.setSelection(it.text?.length ?: 0)
                        }
                    }
                } else {
                    isNewEntryEmail = true
                    email = null
                }
            } else {

                // An entry that fails Utilities.isEmailValid turns the box red and leaves email
                // null. For example, "ana@" is rejected, while a valid address is stored trimmed.
                var emailEntered = originalEntry?.trim()?.toString()
                if (emailEntered != "") {
                    email = emailEntered
                    val isOk = Utilities.isEmailValid(emailEntered!!)
                    if (isOk) {
                        contentView?.findViewById<TextInputLayout>(R.id.layout_add_gues_email)?.setBackgroundResource(R.drawable.stk_textfield)
                    } else {
                        contentView?.findViewById<TextInputLayout>(R.id.layout_add_gues_email)?.setBackgroundResource(R.drawable.stk_textfield_red)
                        emailEntered = null
                    }
                    email = emailEntered
                } else {
                    contentView?.findViewById<TextInputLayout>(R.id.layout_add_gues_email)?.setBackgroundResource(R.drawable.stk_textfield_red)
                    isNewEntryEmail = false
                    contentView?.findViewById<TextInputEditText>(R.id.entry_add_gues_email)?.setText("")
                    email = null
                }
            }
        }else{
            // This is the re-entrant pass after this method's own setText. It re-arms the flag and
            // turns all-whitespace text into an empty field.
            isNewEntryEmail = true
            if(contentView?.findViewById<TextInputEditText>(R.id.entry_add_gues_email)?.text?.toString()?.trim()?.toString() == ""){
                contentView?.findViewById<TextInputEditText>(R.id.entry_add_gues_email)?.setText("")
            }
        }

        checkAddGuestData()
    }


    /**
     * Enables the add button only when all of the following hold: a country code, a language
     * label, a non-empty name, company and email, and a phone of at least ten characters. When
     * they hold, it builds a new guestToAdd. Otherwise it disables and greys the button, and
     * guestToAdd keeps its last built value.
     */
    private fun checkAddGuestData() {
        // toString() turns a null phoneNumber into "null", whose length is 4, so a null number
        // never passes. Any ten or more characters pass, for example "5512345678".
        val isPhoneNumberComplete = phoneNumber.toString().length > 9
        if (countryCodeSelected != null && languageSelected != null && !completeName.isNullOrEmpty() && !phoneNumber.isNullOrEmpty() && isPhoneNumberComplete && !company.isNullOrEmpty() && !email.isNullOrEmpty()) {
            guestToAdd = ExternalVisitToSave()
            guestToAdd.fullName = completeName
            guestToAdd.organization = company
            guestToAdd.email = email
            // The saved phone is the code followed directly by the number, with no separator. For
            // example, "521" and "5512345678" give "5215512345678", which is the form the prefill
            // step splits apart again.
            guestToAdd.phone = "${countryCodeSelected}${phoneNumber}"
            guestToAdd.language = idLanguageSelected

            contentView?.findViewById<Button>(R.id.add_guest_btn_add_guest)?.isClickable = true
            contentView?.findViewById<Button>(R.id.add_guest_btn_add_guest)?.background =
                context?.let { ContextCompat.getDrawable(it, R.drawable.btn_burple) }
        } else {
            contentView?.findViewById<Button>(R.id.add_guest_btn_add_guest)?.isClickable = false
            contentView?.findViewById<Button>(R.id.add_guest_btn_add_guest)?.background =
                context?.let { ContextCompat.getDrawable(it, R.drawable.btn_burple_disabled) }
        }

    }

    /**
     * Centres the popup with zero offsets. The given view is only the anchor whose window the
     * popup is shown in.
     */
    fun display(view: View) {
        showAtLocation(view, Gravity.CENTER, 0, 0)
    }

    /**
     * Hides the soft keyboard for the popup's content and returns false. It does not dismiss the
     * popup.
     */
    override fun onBackPressed(): Boolean {
        Utilities.hideKeyboard(activityParent, contentView)
        return false
    }
}
