/*
 * Shows a full-screen popup with requirement text rendered as HTML and, for one tenant, a
 * checklist of requirements, a list of notes and a comment box that feeds a send action. The
 * constructor inflates the layout and, only when the stored tenantId matches, wires the two lists,
 * the comment watcher and the send button. setupRequirements then refills the row, save and
 * comment lists in place and refreshes the adapters, and display shows the popup. Tapping a row
 * flips its selection and the matching approval in requirementsToSave, and the comment watcher
 * keeps comment in step with the text, enabling send only while comment is non-null. Send packs
 * comment, employee, project and approvals into one request handed to the delegate.
 */
package com.braravia.resilient.digital.components

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.GridLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.CommentsRequirementsAdapter
import com.braravia.resilient.digital.adapters.PICK_IMAGE_REQUEST
import com.braravia.resilient.digital.adapters.RequirementsAndDocumentsAdapter
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.DelegateGetPictureListener
import com.braravia.resilient.digital.interfaces.RequirementSpecialCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.Comment
import com.braravia.resilient.digital.models.RequestSaveRequirementsSpecial
import com.braravia.resilient.digital.models.Requirement
import com.braravia.resilient.digital.models.RequirementToSave
import com.braravia.resilient.digital.models.RowRequirementsAndDocuments
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import org.json.JSONObject

/**
 * The context must be an Activity for the gallery picker to work, since pickImageFromGallery casts
 * it. listener hears the plain accept button and delegate receives the special-requirements
 * request on send; either may be null, and then that action only dismisses.
 */
class RequirementsDialogComponent(private val context: Context, val listener: MessageButtonsListener?, val delegate: RequirementSpecialCallback?) : PopupWindow(context) {

    private var idProject: Int? = null
    /**
     * The accepted comment text, kept by the text watcher. A null value is what keeps the send
     * button disabled, and it is copied into the request on send.
     */
    private var comment: String? = null
    private var temporalPosition: Int? = null
    /**
     * Replaced by a fresh copy on each setupRequirements call that carries a list, so clearing it
     * never touches the caller's list. Its last element decides idProject.
     */
    private var requirementsSpecialMutableList:List<Requirement>? = mutableListOf()
    /**
     * Rows shown in the checklist. This list object is handed to the adapter once in init and
     * later refilled in place, never reassigned.
     */
    private var requirementsSpecialMutableListRow: MutableList<RowRequirementsAndDocuments>? = mutableListOf()
    private var commentsMutableList: MutableList<Comment>? = mutableListOf()
    /**
     * Rebuilt on every row tap to hold the selected rows whose id is neither null nor zero.
     */
    private var optionsSelected: MutableList<RowRequirementsAndDocuments>? = mutableListOf()
    /**
     * Guards the comment watcher against its own setText calls: the branch that rewrites the text
     * leaves it false, so the callback fired by that rewrite takes the simpler path and sets it
     * back to true.
     */
    private var isNewEntryPlace: Boolean = true
    /**
     * One request object reused across sends; each send overwrites all four fields before handing
     * it to the delegate.
     */
    private var requestSaveRequirementsSpecial: RequestSaveRequirementsSpecial = RequestSaveRequirementsSpecial()
    /**
     * One entry per requirement passed to setupRequirements, in input order. The click handler
     * finds the tapped row's entry by its requirement id.
     */
    private var requirementsToSave: MutableList<RequirementToSave> = mutableListOf()
    private var recyclerViewRequirementsSpecial: RecyclerView? = null
    private var adapterRequirementsSpecial: RequirementsAndDocumentsAdapter? = null
    private var layoutManagerRequirementsSpecial: RecyclerView.LayoutManager? = null
    private var recyclerViewCommentsRequirements: RecyclerView? = null
    private var adapterCommentsRequirements: CommentsRequirementsAdapter? = null
    private var layoutManagerCommentsRequirements: RecyclerView.LayoutManager? = null

    /**
     * Only the accept callback must be implemented; the cancel callback has an empty default body.
     */
    interface MessageButtonsListener {
        fun onAcceptButtonPressed()
        fun onCancelButtonPressed() {}
    }

    init {
        // Both dimensions fill the parent so the popup covers the whole screen.
        height = ViewGroup.LayoutParams.MATCH_PARENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
        val inflater = LayoutInflater.from(context)
        contentView = inflater.inflate(R.layout.warning_requirements, null)
        // Focusable so the comment field inside the popup can receive keyboard input.
        isFocusable = true
        this.setBackgroundDrawable(null)
        // The backdrop grid, the title and the close button all just dismiss without calling
        // either callback.
        contentView.findViewById<GridLayout>(R.id.linearLayout_requirements).setOnSingleClickListener {
            dismiss()
        }
        contentView.findViewById<TextView>(R.id.textView_title_requirements).setOnSingleClickListener {
            dismiss()
        }
        contentView.findViewById<ImageButton>(R.id.imageButton_close_requirements).setOnSingleClickListener {
            dismiss()
        }
        // Dismisses first, then reports acceptance to the listener.
        contentView.findViewById<Button>(R.id.button_aware).setOnSingleClickListener {
            dismiss()
            listener?.onAcceptButtonPressed()
        }
        contentView.findViewById<Button>(R.id.button_aware).text = AppData.shared.commonContent?.okCommonLabel
        // Everything below, including the lists, the comment watcher and the send button, is set
        // up only for this tenant; for any other tenant those views keep their layout defaults.
        if (SharedPreferencesUtils.getProfileData("tenantId") == "lala") {
            contentView.findViewById<TextView>(R.id.textView_title_special_requirements).text = AppData.shared.commonContent?.pendingRequirements
            contentView.findViewById<TextView>(R.id.textView_title_notes).text = AppData.shared.commonContent?.notes
            contentView.findViewById<TextView>(R.id.textView_title_comment).text = AppData.shared.commonContent?.comments
            contentView.findViewById<TextInputLayout>(R.id.layout_input_comment).hint = AppData.shared.commonContent?.leaveAComment


            // parseBoolean gives true only for the text "true" in any letter case, so a missing or
            // other value shows the plain button block instead of the special block.
            if(java.lang.Boolean.parseBoolean(SharedPreferencesUtils.getProfileData("special"))){
                contentView.findViewById<LinearLayout>(R.id.linearLayout_button_requirements).visibility = View.GONE
                contentView.findViewById<LinearLayout>(R.id.linearLayout_special_requirements).visibility = View.VISIBLE
            }else{
                contentView.findViewById<LinearLayout>(R.id.linearLayout_button_requirements).visibility = View.VISIBLE
                contentView.findViewById<LinearLayout>(R.id.linearLayout_special_requirements).visibility = View.GONE
            }

    // The adapter is built over the shared row list, which is still empty here; setupRequirements
    // fills it later and calls notifyDataSetChanged.
    recyclerViewRequirementsSpecial = contentView.findViewById<View>(R.id.recycler_view_requirements_special) as RecyclerView
            adapterRequirementsSpecial =  requirementsSpecialMutableListRow?.let {
                RequirementsAndDocumentsAdapter(context, it, object : ClickListener{
                    override fun onClick(vista: View, posicion: Int) {
                    var optionToReturnMap: MutableMap<Long?, ArrayList<Long>>? = null
                    var optionSelected: Long? = null
                        // The new state is the opposite of the row's current one; a row at false
                        // becomes true and the reverse.
                        val selected = (adapterRequirementsSpecial?.items?.get(posicion)?.selected == false)
                        optionSelected = adapterRequirementsSpecial?.items?.get(posicion)?.id
                        // Keeps the approval to be sent in step with the checkbox by matching the
                        // tapped row's id against requirementsToSave, since the two lists are not
                        // aligned by position.
                        requirementsToSave.find { it.idRequirement == optionSelected }?.approved = selected
                        adapterRequirementsSpecial?.items?.get(posicion)?.id?.let { it -> posicion }
                        adapterRequirementsSpecial?.items?.get(posicion)?.selected = selected
                        // existOne ends true when at least one row, the tapped one or any other,
                        // is selected after this tap.
                        var existOne = selected
                        if (!existOne){
                            adapterRequirementsSpecial?.items?.forEach {item ->
                                if (item.selected){
                                    existOne = true
                                }
                            }
                        }
                        adapterRequirementsSpecial?.items?.get(posicion)?.selected = selected
                        adapterRequirementsSpecial?.notifyDataSetChanged()
                        // With something selected, collects the selected ids and maps the tapped
                        // id to them. For example, rows with ids 3 and 8 selected after tapping 8
                        // give 8 mapped to [3, 8].
                        if(existOne){
                            var optionsSelectedToMap = ArrayList<Long>()
                            optionsSelected?.clear()
                            adapterRequirementsSpecial?.items?.forEach { item ->
                                if (item.selected){
                                    if(item?.id != null &&  item?.id != 0.toLong()){
                                        optionsSelected?.add(item)
                                        optionsSelectedToMap.add(item?.id!!)
                                    }
                                }
                            }
                            optionToReturnMap = mutableMapOf()
                            if (optionSelected != null) {
                                optionToReturnMap!!.put(optionSelected, optionsSelectedToMap)
                            }
                        }

                    }
                },object : DelegateGetPictureListener{
                    // The row position is not used; any row's picture button opens the same
                    // gallery picker.
                    override fun getPicture(vista: View?, position: Int) {
                        // Opening gallery
                        pickImageFromGallery()
                    }
                },null)
            }
            recyclerViewRequirementsSpecial?.setAdapter(adapterRequirementsSpecial)
            layoutManagerRequirementsSpecial = LinearLayoutManager(context)
            recyclerViewRequirementsSpecial?.setLayoutManager(layoutManagerRequirementsSpecial)
            adapterRequirementsSpecial?.notifyDataSetChanged()


            recyclerViewCommentsRequirements = contentView.findViewById<View>(R.id.recycler_view_comments) as RecyclerView
            // Taps on a note row do nothing.
            adapterCommentsRequirements = CommentsRequirementsAdapter(context, commentsMutableList, object : ClickListener {
                override fun onClick(vista: View, posicion: Int){

                }
            })
            recyclerViewCommentsRequirements?.adapter = adapterCommentsRequirements
            layoutManagerCommentsRequirements = LinearLayoutManager(context)
            recyclerViewCommentsRequirements?.layoutManager = layoutManagerCommentsRequirements
            adapterCommentsRequirements?.notifyDataSetChanged()

            contentView.findViewById<TextInputEditText>(R.id.input_comment)?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // Not implemented
                }
                // Validates the comment: leading, trailing and double spaces are not accepted
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // A fresh edit is accepted as-is only if its first character and its last two
                    // characters are not spaces or empty and the text holds no double space. For
                    // example, "ok" passes and sets comment to "ok", while " ok" or "a  b" fall to
                    // the rewrite branch.
                    if(isNewEntryPlace == true){
                        var lastTwoCharacterConstant = "${contentView?.findViewById<TextInputEditText>(R.id.input_comment)?.text?.takeLast(2)}"
                        var firstCharacterConstant = "${contentView?.findViewById<TextInputEditText>(R.id.input_comment)?.text?.take(1)}"
                        var correctFormatComment = contentView?.findViewById<TextInputEditText>(R.id.input_comment)?.text?.toString()?.replace("  ", " ")
                        var originalEntry =  contentView?.findViewById<TextInputEditText>(R.id.input_comment)?.text?.toString()
                        // For the text "a" the last two characters are just "a", so a single
                        // character passes. For "a " the pair "a " is not all spaces and passes
                        // too, but trim keeps the stored comment at "a".
                        if(!(lastTwoCharacterConstant).equals("")  && !(lastTwoCharacterConstant).equals(" ") && !(lastTwoCharacterConstant).equals("  ")  &&
                            !(firstCharacterConstant).equals("") && !(firstCharacterConstant).equals(" ") && !(firstCharacterConstant).equals("  ") && originalEntry?.contains("  ") == false){
                            var val_comment: String = "${contentView?.findViewById<TextInputEditText>(R.id.input_comment)?.text?.trim()}"
                            // Reached only when the text passes the space checks yet trims to
                            // nothing, such as a lone newline; the field is then cleared and
                            // marked red.
                            if (!(val_comment.equals(""))) {
                                comment = val_comment
                                contentView?.findViewById<TextInputLayout>(R.id.layout_input_comment)
                                    ?.setBackgroundResource(R.drawable.stk_textfield)
                            }else{
                                isNewEntryPlace = false
                                comment = null
                                contentView?.findViewById<TextInputLayout>(R.id.layout_input_comment)
                                    ?.setBackgroundResource(R.drawable.stk_textfield_red)
                                contentView?.findViewById<TextInputEditText>(R.id.input_comment)?.setText("")
                            }
                        } else {
                            isNewEntryPlace = false
                            // Blank text clears comment and marks the field red without rewriting
                            // it, and isNewEntryPlace stays false, so the next change goes through
                            // the simpler branch below.
                            if(contentView?.findViewById<TextInputEditText>(R.id.input_comment)?.text.toString() == null || contentView?.findViewById<TextInputEditText>(R.id.input_comment)?.text.toString().length == 0 || contentView?.findViewById<TextInputEditText>(R.id.input_comment)?.text?.trim()?.toString().equals("")){
                                comment = null
                                contentView?.findViewById<TextInputLayout>(R.id.layout_input_comment)
                                    ?.setBackgroundResource(R.drawable.stk_textfield_red)
                            } else {
                                contentView?.findViewById<TextInputLayout>(R.id.layout_input_comment)
                                    ?.setBackgroundResource(R.drawable.stk_textfield)
                                // Collapses pairs of spaces and trims, then writes the result
                                // back; " a  b " becomes "a b". The write fires this callback
                                // again with the flag false, and that nested pass sets comment to
                                // the trimmed text.
                                var holder = "${correctFormatComment?.trim()}"
                                contentView?.findViewById<TextInputEditText>(R.id.input_comment)?.setText(holder)
                                if (contentView?.findViewById<TextInputEditText>(R.id.input_comment)?.text.toString()?.length != null && contentView?.findViewById<TextInputEditText>(R.id.input_comment)?.text.toString().length > 0) {
                                    // After setText the cursor would not stay where typing left
                                    // off, so it is moved to the end of the rewritten text.
                                    contentView?.findViewById<TextInputEditText>(R.id.input_comment)?.text?.let { contentView?.findViewById<TextInputEditText>(R.id.input_comment)?.setSelection(it.length) }
                                }
                                performSendButton()
                                // Returns early because the nested callback already stored the
                                // comment; the button state is refreshed just above.
                                return
                            }
                        }
                    } else {
                        // Handles the callback fired by the watcher's own rewrite, or the first
                        // change after blank text was rejected: it accepts the trimmed text as the
                        // comment and re-arms the full check.
                        isNewEntryPlace = true
                        comment = "${contentView?.findViewById<TextInputEditText>(R.id.input_comment)?.text?.trim()}"
                        contentView?.findViewById<TextInputLayout>(R.id.layout_input_comment)
                            ?.setBackgroundResource(R.drawable.stk_textfield)
                        // Blank text is cleared, which fires the callback once more with the flag
                        // true; that pass finds it empty and sets comment back to null.
                        if(contentView?.findViewById<TextInputEditText>(R.id.input_comment)?.text.toString()?.trim()?.equals("") == true){
                            contentView?.findViewById<TextInputEditText>(R.id.input_comment)?.setText("")
                        }
                    }
                    performSendButton()
                }
                override fun afterTextChanged(s: Editable?) {
                    // Not implemented
                }
            })
            contentView.findViewById<Button>(R.id.button_send).text = AppData.shared.commonContent?.send
            // Dismisses, then fills the shared request from the current comment, the stored
            // employee id, the last seen project id and the approval list, and passes it to the
            // delegate.
            contentView.findViewById<Button>(R.id.button_send).setOnSingleClickListener {
                dismiss()
                requestSaveRequirementsSpecial.comment = comment
                requestSaveRequirementsSpecial.idEmployee = AppData.shared.employeeId
                requestSaveRequirementsSpecial.idProject = idProject
                requestSaveRequirementsSpecial.requirements = requirementsToSave
                delegate?.onRequirementSpecialSent(requestSaveRequirementsSpecial)

            }
            // comment starts null, so the send button starts disabled until a valid comment is
            // typed.
            performSendButton()
        }
    }

    /**
     * Centres the popup in the window that holds the given view, with no offset.
     */
    fun display(view : View){
        showAtLocation(view, Gravity.CENTER, 0, 0)
    }
    /**
     * Returns this popup so calls can chain into display. Each null argument leaves that part of
     * the popup as it was, and the lists and notes are applied only for the tenant checked in
     * init.
     */
    fun setupRequirements(
        titleText: String? = null,
        requirements: String? = null,
        css: String? = null,
        comments: List<Comment>? = null,
        requirementsList: List<Requirement>? = null
    ): RequirementsDialogComponent = apply {
        if (titleText != null) {
            contentView.findViewById<TextView>(R.id.textView_title_requirements).text = titleText
        }
        if (requirements != null) {
            // The HTML is base64-encoded so that characters such as '#' or '%' in the markup reach
            // the WebView unchanged under loadData.
            val encodedHtml = Base64.encodeToString(requirements.toByteArray(), Base64.NO_PADDING)
            if (css != null) {
                // The client is set before loadData so onPageFinished fires for this load. The CSS
                // is appended as a style element once the document exists, quoted as a script
                // string.
                contentView.findViewById<WebView>(R.id.webView_requirements).webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView, url: String) {
                        // For the CSS a{content:"x"} the script receives "a{content:\"x\"}", with
                        // the inner quotes escaped.
                        val javascript = "var style = document.createElement('style'); style.innerHTML = " + JSONObject.quote(css) + "; document.head.appendChild(style);"
                        contentView.findViewById<WebView>(R.id.webView_requirements).evaluateJavascript(javascript, null)
                        super.onPageFinished(view, url)
                    }
                }
            }
            contentView.findViewById<WebView>(R.id.webView_requirements).loadData(encodedHtml, "text/html", "base64")
            contentView.findViewById<WebView>(R.id.webView_requirements).setBackgroundColor(Color.TRANSPARENT)
        }
        // Clears all three lists before refilling, so a second call replaces the previous
        // requirements rather than adding to them.
        if (requirementsList != null && SharedPreferencesUtils.getProfileData("tenantId") == "lala") {
            (requirementsSpecialMutableList as? MutableList<Requirement>)?.clear()
            requirementsSpecialMutableListRow?.clear()
            requirementsToSave.clear()
            requirementsSpecialMutableList = requirementsList.toMutableList()
            // An empty list leaves the rows and approvals empty and keeps idProject from any
            // earlier call.
            if (requirementsSpecialMutableList!!.isNotEmpty()) {
                requirementsSpecialMutableList?.forEach {
                    // Overwritten on every pass, so idProject ends as the last requirement's
                    // project; projects 5 then 7 leave 7.
                    idProject = it.idProject
                    // A row is added only when requirement text is present, but requirementsToSave
                    // below gets an entry for every requirement, so the two are matched by id. A
                    // null approved counts as false in both.
                    val row = it.requirement?.let { requirement -> RowRequirementsAndDocuments(requirement, it.approved == true, it.idRequirement, it.evidence) }
                    if (row != null) {
                        requirementsSpecialMutableListRow?.add(row)
                    }
                    val requirementProcessed = RequirementToSave(it.idRequirement,it.approved == true)
                    requirementsToSave.add(requirementProcessed)
                }
            }
            // The adapter was built over requirementsSpecialMutableListRow, which was refilled in
            // place, so a refresh is enough.
            adapterRequirementsSpecial?.notifyDataSetChanged()
        }


        if (comments != null && SharedPreferencesUtils.getProfileData("tenantId") == "lala"){
            // Copied item by item into the list the comments adapter was built with, keeping that
            // list object.
            commentsMutableList?.clear()
            comments?.forEach { it ->
                commentsMutableList?.add(it)
            }
            // The notes title and list are shown only when at least one comment exists, and hidden
            // otherwise.
            if(commentsMutableList!= null && commentsMutableList!!.size > 0){
                contentView.findViewById<TextView>(R.id.textView_title_notes)?.visibility = View.VISIBLE
                contentView.findViewById<RecyclerView>(R.id.recycler_view_comments)?.visibility = View.VISIBLE
            }else{
                contentView.findViewById<TextView>(R.id.textView_title_notes)?.visibility = View.GONE
                contentView.findViewById<RecyclerView>(R.id.recycler_view_comments)?.visibility = View.GONE
            }
            adapterCommentsRequirements?.notifyDataSetChanged()
        }

    }

    private fun closeKeyboard() {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
    }

    private fun performSendButton() {
        // Only null disables the button; any non-null comment enables it, including one that trims
        // to empty.
        if (comment === null) {
            contentView.findViewById<Button>(R.id.button_send)?.setBackgroundResource(R.drawable.btn_burple_disabled)
            contentView.findViewById<Button>(R.id.button_send)?.isEnabled = false
            contentView.findViewById<Button>(R.id.button_send)?.isClickable = false
        } else {
            contentView.findViewById<Button>(R.id.button_send)?.setBackgroundResource(R.drawable.btn_burple)
            contentView.findViewById<Button>(R.id.button_send)?.isEnabled = true
            contentView.findViewById<Button>(R.id.button_send)?.isClickable = true
        }
    }
    private fun pickImageFromGallery() {
        //Intent to pick image
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        (context as Activity).startActivityForResult(Intent.createChooser(intent, "Selecciona una imagen"), PICK_IMAGE_REQUEST)
    }

}
