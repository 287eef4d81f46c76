/*
 * Builds a full-screen popup in one of two modes, chosen by the type string at construction. One
 * mode is an add-note form whose accept button reports the typed note to MessageButtonsListener.
 * The other is a read-only view of a finished incident's note. All views are inflated and wired in
 * init, so callers may call setupViewNote to replace the note text and then call display to show
 * the popup centered. In the form mode, a text watcher keeps note in step with the field and
 * enables or disables the accept button to match.
 */
package com.braravia.resilient.digital.components

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.utilities.setOnSingleClickListener

class IncidentDialogGuardComponent(context: Context, type: String, addANote: String?, finish: String?, finishIncident: String?, finishedIncident: String?, noNote: String?, ok: String?, listener: MessageButtonsListener?) : PopupWindow(context) {

    val context: Context = context
    val listener: MessageButtonsListener? = listener
    /**
     * Latest trimmed text from the add-note field, or null when the field is empty or a single
     * space; this value is what the accept button sends to the listener.
     */
    var note: String? = null
    private val addANoteLabel: String?
    private val finishLabel: String?
    private val finishIncidentLabel: String?
    private var finishedIncidentLabel: String?
    private var noNoteLabel: String?
    private var okLabel: String?


    init {
        this.finishIncidentLabel = finishIncident
        this.addANoteLabel = addANote
        this.finishLabel = finish
        this.finishedIncidentLabel = finishedIncident
        this.noNoteLabel = noNote
        this.okLabel = ok
        // -1 is MATCH_PARENT, so the popup spans the whole window in both width and height.
        this.height = -1
        this.width = -1

        // Only the exact string "addNoteIncident" builds the note form; any other type falls
        // through to the read-only view.
        if(type == "addNoteIncident") {
            val inflater = LayoutInflater.from(context)
            this.contentView =
                inflater.inflate(R.layout.warning_component_add_note_incident, null)
            // A PopupWindow must be focusable for its EditText to receive keyboard input; the
            // view-only mode keeps the default.
            this.isFocusable = true
            this.contentView.findViewById<TextView>(R.id.message_title).text = finish
            this.contentView.findViewById<TextInputLayout>(R.id.layout_note).hint =
                addANote
            this.contentView.findViewById<Button>(R.id.accept_button).text = finishIncident

            val closeLayout: LinearLayout = this.contentView
                .findViewById<LinearLayout>(R.id.layout_button_close)
            // Both close targets dismiss the popup and hide the keyboard without calling the
            // listener, so closing sends no note.
            closeLayout.setOnSingleClickListener {
                this.dismiss()
                closeKeyboard()
            }

            val closeButton: ImageButton = this.contentView
                .findViewById<ImageButton>(R.id.button_close)
            closeButton.setOnSingleClickListener {
                this.dismiss()
                closeKeyboard()
            }

            val addButton = this.contentView.findViewById<Button>(R.id.accept_button)
            // The popup is dismissed before the listener is notified, so the callback runs with
            // the popup already closed and receives whatever note the watcher last stored.
            addButton.setOnSingleClickListener {
                this.dismiss()
                closeKeyboard()
                listener?.onAcceptButtonPressed(note)
            }

            this.contentView
                .findViewById<TextInputEditText>(R.id.input_add_note)
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {/*unused*/}

                    override fun afterTextChanged(s: Editable?) {
                        // Only text that is exactly empty or a single space maps to null; any
                        // other text is re-read from the field and trimmed, e.g. "  fire " becomes
                        // "fire".
                        note = if (s.toString() == "" || s.toString() == " ") {
                            null
                        } else {
                            contentView
                                .findViewById<TextInputEditText>(R.id.input_add_note)
                                .text.toString().trim()
                        }
                        // The button state is re-evaluated on every edit; until the first edit,
                        // the accept button keeps whatever state the layout gives it.
                        performSendButton()
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {/*unused*/}
                })
        }
        else {
            val inflater = LayoutInflater.from(context)
            this.contentView = inflater.inflate(R.layout.warning_component_view_note, null)
            this.contentView.findViewById<TextView>(R.id.message_title_note).text = finishedIncidentLabel
            this.contentView.findViewById<TextView>(R.id.textView_note).text = noNoteLabel
            this.contentView.findViewById<Button>(R.id.accept_button_note).text = okLabel
            val closeLayoutView: LinearLayout = this.contentView
                .findViewById<LinearLayout>(R.id.layout_button_close_note)
            closeLayoutView.setOnSingleClickListener { this.dismiss() }

            val closeButtonView = this.contentView.findViewById<ImageButton>(R.id.button_close_note)
            closeButtonView.setOnSingleClickListener { this.dismiss() }

            val addButtonView = this.contentView.findViewById<Button>(R.id.accept_button_note)
            addButtonView.setOnSingleClickListener { this.dismiss() }
        }

        // A null background removes the popup's default frame, so only the inflated layout is
        // drawn.
        this.setBackgroundDrawable(null)
    }

    fun setupAddNote(): IncidentDialogGuardComponent {
        return this
    }

    /**
     * Meant for the view-note mode: replaces the no-note label with the given text, while a null
     * message keeps the label set in init.
     */
    fun setupViewNote(messageToView: String?) : IncidentDialogGuardComponent {
        if (messageToView != null) {
            this.contentView.findViewById<TextView>(R.id.textView_note).text = messageToView
        }
        return this
    }

    fun display(view: View) {
        this.showAtLocation(view, Gravity.CENTER, 0, 0)
    }

    /**
     * While note is null the button is disabled, non-clickable and uses the disabled drawable;
     * otherwise it is enabled with the normal drawable, so a blank note cannot be accepted once
     * typing has started.
     */
    private fun performSendButton() {
        if (note == null) {
            this.contentView.findViewById<Button>(R.id.accept_button).isClickable = false
            this.contentView.findViewById<Button>(R.id.accept_button).isEnabled = false
            this.contentView.findViewById<Button>(R.id.accept_button).setBackgroundResource(R.drawable.btn_burple_disabled)
        } else {
            this.contentView.findViewById<Button>(R.id.accept_button).isClickable = true
            this.contentView.findViewById<Button>(R.id.accept_button).isEnabled = true
            this.contentView.findViewById<Button>(R.id.accept_button).setBackgroundResource(R.drawable.btn_burple)
        }
    }

    /**
     * toggleSoftInput flips the keyboard's current visibility rather than forcing it hidden, and
     * the call is skipped when no input method is active.
     */
    private fun closeKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if(imm.isActive) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        }
    }

    /**
     * Declared as a fun interface so a lambda can supply onAcceptButtonPressed;
     * onCancelButtonPressed has an empty default.
     */
    fun interface MessageButtonsListener {
        fun onAcceptButtonPressed(note: String?)
        fun onCancelButtonPressed() {}
    }
}
