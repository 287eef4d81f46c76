/*
 * A numeric input view that inflates a layout holding a title and a text field, and reports each
 * typed value to a listener, keyed by an id. Call setup first: it stores the listener, the id, the
 * value type and the bounds, then clears the field. After that, each text change runs
 * validateInput. It parses the text as Int when valueType is "Int" and as Double otherwise, checks
 * the bounds, passes the listener a map or null, and switches the field background between the
 * normal and the red drawable.
 */
package com.braravia.resilient.digital.components

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.models.Constrains

class DiscreteComponent constructor(context: Context, attrs: AttributeSet):
    LinearLayout(context, attrs) {

    private var delegate: DiscreteListener? = null

    private var id: Long?=null
    private var valueType: String?=null
    private var constrains:Constrains?=null
    private var inputDiscrete: TextInputEditText? = null
    private var mActivity: AppCompatActivity? = null
    private  var maxNumberInt:Int = 0
    private  var minNumberInt:Int = 0
    private  var maxNumberDouble:Double = 0.0
    private  var minNumberDouble:Double = 0.0
    /**
     * setup sets this to true. The watcher then skips validation once and clears the flag, so
     * later edits are validated.
     */
    private var isFirstTime = true
    /**
     * Set to a one-entry map of id to the parsed value only when both are non-null. setup resets
     * it to null.
     */
    private var intToReturn: MutableMap<Long, Any>? = null
    private var doubleToReturn: MutableMap<Long, Any>? = null



    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?){
        inflate(context, R.layout.discrete_component, this)

        this.inputDiscrete = findViewById(R.id.input_discrete)

        // Validation runs from afterTextChanged, so it sees the final text of each edit.
        inputDiscrete?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                // The first change after construction or setup is not validated, so a freshly
                // cleared field is not painted red.
                if(!isFirstTime){
                    // Only "" and a single space count as empty. Text of two spaces takes the
                    // number path, fails to parse and is reported as null with a red background.
                    if (s.toString() != "" && s.toString() != " ") {
                        validateInput( true)
                    } else {
                        validateInput( false)
                    }
                }
                isFirstTime = false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

    }

    fun setup(activity: AppCompatActivity, id: Long?, title: String?, hint: String?, valueType: String?, constrains: Constrains?, listener : DiscreteListener) {
        mActivity=activity
        delegate = listener
        this.id=null
        this.id=id
        this.valueType=valueType
        this.constrains=null
        this.constrains=constrains
        // Resetting the flag lets the watcher skip its next call, such as the one from setText("")
        // below.
        isFirstTime = true
        intToReturn = null
        doubleToReturn = null

        if (valueType == "Int"){
            // toInt truncates toward zero, so a max of 4.9 becomes 4. A bound missing from
            // constrains leaves that side unbounded.
            if(constrains?.max != null){maxNumberInt=constrains.max.toInt()} else {maxNumberInt=Int.MAX_VALUE}
            if(constrains?.min != null){minNumberInt=constrains.min.toInt()} else {minNumberInt=Int.MIN_VALUE}
        }else{
            // A missing bound becomes an infinity, so the Double range is open on that side.
            if(constrains?.max != null){maxNumberDouble=constrains.max} else {maxNumberDouble=Double.POSITIVE_INFINITY}
            if(constrains?.min != null){minNumberDouble=constrains.min} else {minNumberDouble=Double.NEGATIVE_INFINITY}
        }

        (findViewById<View>(R.id.textView_questionnaire_title) as TextView).text = ""
        // Title and hint are cleared before the optional values are applied, so a reused view does
        // not keep text from an earlier setup.
        this.inputDiscrete?.hint = ""
        this.inputDiscrete?.setText("")
        if(title != null){
            (findViewById<View>(R.id.textView_questionnaire_title) as TextView).text = title
        }
        if(hint != null){
            this.inputDiscrete?.hint = hint
        }
    }


    private fun validateInput( isNumber: Boolean) {

        if(valueType=="Int") {

            // toIntOrNull gives null for "3.5" or any non-integer text, and that falls to the
            // invalid branch below.
            val valueInput: Int? = inputDiscrete?.text.toString().toIntOrNull()

            if (id != null && valueInput!=null) {
                intToReturn = mutableMapOf(id as Long to valueInput as Any)
            }

            if(isNumber){
                // Both ends are inclusive: with min 0 and max 10, both 0 and 10 pass and 11 fails.
                val range=IntRange(minNumberInt,maxNumberInt)
                if(valueInput!=null && range.contains(valueInput)){
                    delegate?.onWrittenInt(intToReturn)
                    findViewById<TextInputLayout>(R.id.layout_discrete).setBackgroundResource(R.drawable.stk_textfield)

                }else{
                    delegate?.onWrittenInt(null)
                    findViewById<TextInputLayout>(R.id.layout_discrete).setBackgroundResource(R.drawable.stk_textfield_red)
                }
            }else{
                //discrete is unwritten
                delegate?.onDiscreteUnwritten()
                findViewById<TextInputLayout>(R.id.layout_discrete).setBackgroundResource(R.drawable.stk_textfield_red)
            }
        }else{
            //any valueType other than "Int" is handled as a Double

            val valueInput: Double? = inputDiscrete?.text.toString().toDoubleOrNull()

            if (id != null && valueInput!=null) {
                doubleToReturn = mutableMapOf(id as Long to valueInput as Any)
            }

            if(isNumber){
                // A closed floating range, inclusive at both ends, like the Int case.
                val range=minNumberDouble..maxNumberDouble
                if(valueInput!=null && range.contains(valueInput)){
                    delegate?.onWrittenDouble(doubleToReturn)
                    findViewById<TextInputLayout>(R.id.layout_discrete).setBackgroundResource(R.drawable.stk_textfield)
                }else{
                    delegate?.onWrittenDouble(null)
                    findViewById<TextInputLayout>(R.id.layout_discrete).setBackgroundResource(R.drawable.stk_textfield_red)
                }
            }else{
                //discrete is unwritten
                delegate?.onDiscreteUnwritten()
                findViewById<TextInputLayout>(R.id.layout_discrete).setBackgroundResource(R.drawable.stk_textfield_red)
            }

        }
    }

    /**
     * Each validated change fires exactly one callback: a map of id to value for an in-range
     * number, null for an invalid or out-of-range entry, or onDiscreteUnwritten for empty text.
     */
    interface DiscreteListener {
        fun onWrittenDouble(discreteWritten: MutableMap<Long, Any>?)
        fun onWrittenInt(discreteWritten: MutableMap<Long, Any>?)
        fun onDiscreteUnwritten()
    }

}
