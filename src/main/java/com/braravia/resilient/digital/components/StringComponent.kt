/*
 * Compound view for a single free-text answer. It inflates a title label and a text field, watches
 * each edit, and reports the result to a StringListener. A written answer is sent as a one-entry
 * map from the question id to the typed text, and a blank one as an unwritten signal; the field's
 * background is tinted to match. setup supplies the id and listener and resets the widgets. The
 * first text change after setup is skipped, because setup's own setText call triggers it.
 */
package com.braravia.resilient.digital.components

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.models.Constrains

class StringComponent(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * onWrittenString receives the map built in validateInput, or null when no id was given to
     * setup; onStringUnwritten fires for blank input.
     */
    interface StringListener {
        fun onWrittenString(stringWritten: MutableMap<Long, Any>?)
        fun onStringUnwritten()
    }

    /**
     * My local variables
     */
    private var mActivity: AppCompatActivity? = null
    private var constrains: Constrains? = null
    private var id_2: Long? = null
    private var delegate: StringListener? = null
    private var inputString: TextInputEditText? = null
    /**
     * Suppresses validation for the next text change. setup sets it true right before clearing the
     * field, so that programmatic clear is not reported as an unwritten answer.
     */
    private var isFirstTime: Boolean = true
    /**
     * Last map sent to the listener; setup resets it to null.
     */
    private var stringToReturn : MutableMap<Long, Any>? = null

    /**
     * My main constructor
     */
    init {
        init(context, attrs)
    }

    /**
     * Main Method
     */
    private fun init(context: Context, attrs: AttributeSet){
        inflate(context, R.layout.string_component, this)
        inputString = findViewById(R.id.input_string)
        inputString?.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if(!this@StringComponent.isFirstTime){
                    // Only the empty string and a single space count as blank. For example, two
                    // spaces go to validateInput(true) and are reported as written.
                    if(s.toString() =="" || s.toString() ==" ")
                        validateInput(false)
                    else validateInput(true)
                }
                // Cleared after every change, so only the first change after construction or setup
                // is skipped.
                this@StringComponent.isFirstTime =false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
    }

    fun setup(activity: AppCompatActivity,id1:Long?, title: String?, hint:String?, constrains: Constrains?, listener: StringListener){
        mActivity = activity
        id_2 =null
        id_2= id1
        delegate = listener
        this.constrains =null
        this.constrains = constrains
        isFirstTime = true
        stringToReturn = null
        findViewById<TextView>(R.id.textView_questionnaire_title).text = ""
        inputString?.hint = ""
        inputString?.setText("")
        if (title != null){
            findViewById<TextView>(R.id.textView_questionnaire_title).text = title
        }
        if (hint != null){
            inputString?.hint =hint
        }
    }

    /**
     * Private Methods
     */
    private fun validateInput(isValid: Boolean){
        if(isValid){
            val valueInput = inputString?.text.toString()
            val id = id_2
            if(id != null && valueInput!=null){
                // A fresh single-entry map on each call; id 7 with text abc gives {7=abc}. If id_2
                // is null, the previous map is sent instead, or null after setup.
                stringToReturn = mutableMapOf(id to valueInput)
            }
            delegate?.onWrittenString(stringToReturn)
            // The normal field background marks a written answer, and the red variant below marks
            // a blank one.
            findViewById<TextInputLayout>(R.id.layout_string).setBackgroundResource((R.drawable.stk_textfield))
        }else{
            delegate?.onStringUnwritten()
            findViewById<TextInputLayout>(R.id.layout_string).setBackgroundResource((R.drawable.stk_textfield_red))
        }
    }
}
