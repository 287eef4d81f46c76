/*
 * Shows a full-screen, focusable popup where the user searches and picks a collaborator from a
 * RecyclerView of ResponsiblePerson entries, then passes the pick on to a caller-supplied
 * listener. The popup acts as the listener of every CollaboratorsAdapter it builds, so a tap on a
 * row comes back through onSelectedItem. That call stores the person, enables the select button
 * and rebuilds the full list scrolled to that row. Typing in the search field swaps in a new
 * adapter over a filtered copy of the list. People are matched everywhere by an uppercased "first
 * last secondLast" key.
 */
package com.braravia.resilient.digital.components

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.CollaboratorsAdapter
import com.braravia.resilient.digital.interfaces.MethodsSelectionItemController
import com.braravia.resilient.digital.models.ResponsiblePerson
import com.braravia.resilient.digital.utilities.Utilities
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import java.util.Locale

class SearchCollaboratorComponent(
    context: Context?,
    selectionListener: MethodsSelectionItemController?,
    collaboratorsAdapter: CollaboratorsAdapter?,
    collaboratorsList: ArrayList<ResponsiblePerson>?,
    currentCollaboratosSelected: String?
) : PopupWindow(context), MethodsSelectionItemController {

    //Params
    private var currentSelectedCollaborator: String? = currentCollaboratosSelected
    private var context: Context? = context
    private var activityParent: AppCompatActivity
    /**
     * Set only by onSelectedItem; the select button forwards it only when it is non-null.
     */
    private var collaboratorSelected: ResponsiblePerson? = null
    private var selectionListener: MethodsSelectionItemController? = selectionListener
    /**
     * Lets onTextChanged skip the one callback that its own setText("") call triggers, flipping
     * back to true on that skipped call.
     */
    private var isNewEntryCollaborator: Boolean = true

    //Data
    private var collaboratorsAdapter: CollaboratorsAdapter? = collaboratorsAdapter
    private var collaboratorsList: ArrayList<ResponsiblePerson>? = collaboratorsList

    //Constructor
    init {
        this.height = MATCH_PARENT
        this.width = MATCH_PARENT
        this.setFocusable(true)
        // The context must be an AppCompatActivity, or this cast fails and the popup cannot be
        // built; the activity is later used to hide the keyboard.
        this.activityParent = context as AppCompatActivity
        this.contentView = LayoutInflater.from(context).inflate(R.layout.search_collaborator_component, null)
        // initView looks up every child through contentView, so the layout has to be inflated
        // first.
        initView()
    }

    //Init the defautl display
    private fun initView() {

        //Fill the collaborators list
        contentView?.findViewById<RecyclerView>(R.id.rv_collaboratos)?.setAdapter(null)
        val originalCollaboratorsAdapter = CollaboratorsAdapter(context, collaboratorsList, currentSelectedCollaborator, null, this)
        contentView?.findViewById<RecyclerView>(R.id.rv_collaboratos)?.setAdapter(originalCollaboratorsAdapter)
        contentView?.findViewById<RecyclerView>(R.id.rv_collaboratos)?.setLayoutManager(LinearLayoutManager(context))
        // Posting the refresh defers it until the RecyclerView has run its pending layout pass.
        contentView?.findViewById<RecyclerView>(R.id.rv_collaboratos)?.post {
            originalCollaboratorsAdapter.notifyDataSetChanged()
        }

        //Scrool to the current collaborator selected when it's necessary
        for (i in 0 until originalCollaboratorsAdapter.collaboratorsList!!.size) {
            val person: ResponsiblePerson? = originalCollaboratorsAdapter.collaboratorsList?.get(i)
            val name = "${person?.firstName} ${person?.lastName} ${person?.secondLastName}".uppercase(Locale.getDefault())
            if (currentSelectedCollaborator == name) {
                setCurrentItem(i, false)
            }
        }
        contentView?.findViewById<RecyclerView>(R.id.rv_collaboratos)?.setVisibility(View.VISIBLE)

        contentView?.findViewById<TextInputEditText>(R.id.input_collaborator_to_search)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Clearing the field below calls setText(""), which re-enters this method; the
                // flag makes that nested call only reset itself.
                if (isNewEntryCollaborator) {

                    //Search the collaborators
                    var collaboratorEntered = contentView?.findViewById<TextInputEditText>(R.id.input_collaborator_to_search)?.text?.trim().toString()
                    // Trimming first means a field of only spaces counts as empty and restores the
                    // full list.
                    if (collaboratorEntered != "") {

                        collaboratorEntered = collaboratorEntered.uppercase(Locale.getDefault())

                        //Keep only the collaborators whose full name contains the entered text
                        val collaboratorsListTemp = collaboratorsAdapter?.collaboratorsList?.filter {
                            "${it.firstName} ${it.lastName} ${it.secondLastName}".uppercase(Locale.getDefault()).contains(collaboratorEntered)
                        } as ArrayList<ResponsiblePerson>

                        //Set the array that is properly filtered
                        val brandsAdapter = CollaboratorsAdapter(context, collaboratorsListTemp, currentSelectedCollaborator, collaboratorEntered, this@SearchCollaboratorComponent)
                        contentView?.findViewById<RecyclerView>(R.id.rv_collaboratos)?.setAdapter(null)
                        contentView?.findViewById<RecyclerView>(R.id.rv_collaboratos)?.setAdapter(brandsAdapter)
                        contentView?.findViewById<RecyclerView>(R.id.rv_collaboratos)?.setLayoutManager(LinearLayoutManager(context))
                        contentView?.findViewById<RecyclerView>(R.id.rv_collaboratos)?.getAdapter()?.notifyDataSetChanged()

                    }
                    else {
                        //Set the default list of collaborators
                        contentView?.findViewById<RecyclerView>(R.id.rv_collaboratos)?.setAdapter(null)
                        // An empty field restores the unfiltered collaboratorsList and disables
                        // the select button, although collaboratorSelected keeps its earlier
                        // value.
                        val brandsAdapter = CollaboratorsAdapter(context, collaboratorsList, currentSelectedCollaborator, null, this@SearchCollaboratorComponent)
                        contentView?.findViewById<RecyclerView>(R.id.rv_collaboratos)?.setAdapter(brandsAdapter)
                        contentView?.findViewById<RecyclerView>(R.id.rv_collaboratos)?.setLayoutManager(LinearLayoutManager(context))
                        contentView?.findViewById<RecyclerView>(R.id.rv_collaboratos)?.getAdapter()?.notifyDataSetChanged()
                        isNewEntryCollaborator = false
                        contentView?.findViewById<TextInputEditText>(R.id.input_collaborator_to_search)?.setText("")
                        contentView?.findViewById<Button>(R.id.btn_select_collaborator)?.setClickable(false)
                        contentView?.findViewById<Button>(R.id.btn_select_collaborator)?.setBackground(context?.getDrawable(R.drawable.btn_burple_disabled))
                    }
                }
                else
                    isNewEntryCollaborator = true
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        //EVENT - Select collaborator
        contentView?.findViewById<Button>(R.id.btn_select_collaborator)?.setOnSingleClickListener {

            Utilities.hideKeyboard(activityParent, contentView!!)

            // Without a prior row tap nothing is sent and the popup stays open.
            if (collaboratorSelected != null) {
                //Send collaborator information
                selectionListener?.onSelectedItem(null, "COLLABORATOR_SELECTION", collaboratorSelected)
                //Close the popup window
                this.dismiss()
            }
        }

        //EVENT - Close collaborators window
        contentView?.findViewById<ImageView>(R.id.close_collaborators_options)?.setOnSingleClickListener {
            // Closing sends nothing to selectionListener, so the caller's previous choice stands.
            Utilities.hideKeyboard(activityParent, contentView!!)
            this.dismiss()
        }

    }

    fun display(view: View) {
        // Centred over the window holding the given view with no offset; the MATCH_PARENT size
        // makes it cover the screen.
        this.showAtLocation(view, Gravity.CENTER, 0, 0)
    }

    /**
     * Called by the adapter when a row is tapped; content must be a ResponsiblePerson or the cast
     * below fails.
     */
    override fun onSelectedItem(idItemSelected: Long?, nameItemSelected: String?, content: Any?) {

        //Get the information collaborator selected
        this.collaboratorSelected = content as ResponsiblePerson

        contentView?.findViewById<Button>(R.id.btn_select_collaborator)?.setClickable(true)
        contentView?.findViewById<Button>(R.id.btn_select_collaborator)?.setBackground(context?.getDrawable(R.drawable.btn_burple))

        //Save the current collaborator selected & focus at that item
        this.currentSelectedCollaborator = "${collaboratorSelected?.firstName} ${collaboratorSelected?.lastName} ${collaboratorSelected?.secondLastName}".uppercase(Locale.getDefault())

        //Replace the adapter array with the full content, this is useful after a filter is applies with TextChangedListener
        val originalCollaboratorsAdapter = CollaboratorsAdapter(context, collaboratorsList, currentSelectedCollaborator, null, this)
        contentView?.findViewById<RecyclerView>(R.id.rv_collaboratos)?.setAdapter(originalCollaboratorsAdapter)
        // The list stays hidden while the adapter is swapped and scrolled, and is shown again
        // after the loop.
        contentView?.findViewById<RecyclerView>(R.id.rv_collaboratos)?.setVisibility(View.GONE)

        //Scrool to the current collaborator selected
        for (i in 0 until originalCollaboratorsAdapter.collaboratorsList!!.size) {
            val person: ResponsiblePerson? = originalCollaboratorsAdapter.collaboratorsList?.get(i)
            val name = "${person?.firstName} ${person?.lastName} ${person?.secondLastName}".uppercase(Locale.getDefault())
            if (currentSelectedCollaborator == name) {
                setCurrentItem(i, false)
            }
        }

        contentView?.findViewById<RecyclerView>(R.id.rv_collaboratos)?.setVisibility(View.VISIBLE)
    }

    /**
     * Every call in this class passes false, so the list jumps without animation.
     */
    private fun setCurrentItem(position: Int, smooth: Boolean) {
        if (smooth)
            contentView?.findViewById<RecyclerView>(R.id.rv_collaboratos)?.smoothScrollToPosition(position)
        else
            contentView?.findViewById<RecyclerView>(R.id.rv_collaboratos)?.scrollToPosition(position)
    }
}
