/*
 * Shows a RecyclerView list of mandatory questions, each with a numbered title and a spinner of
 * answer options, and reports each spinner choice as a question-to-answer id map through
 * MandatoryCallback. Numbering restarts after the first sizeQuestionnaireMandatory rows, which
 * form a first section headed by emotionalAndFamilyHealthText; the next row opens a second section
 * headed by infrastructureText. On each bind the spinner is rebuilt, then its listener is
 * attached, then any earlier answer found in optionsMandatorySelected is selected again. Row
 * clicks go to ClickListener with the row's adapter position.
 */
package com.braravia.resilient.digital.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.MandatoryCallback
import com.braravia.resilient.digital.models.Answers
import com.braravia.resilient.digital.models.QuestionPeopleWork

/**
 * sizeQuestionnaireMandatory is the number of rows in the first section and drives the section
 * titles, the end line and the renumbering.
 */
class MandatoryWorkplaceAdapter(
    var context: Context?,
    private var questionnaireMandatory: List<QuestionPeopleWork>?,
    private var optionsMandatorySelected: List<Map<Long, Long>?>?,
    private var emotionalAndFamilyHealthText: String?,
    private var infrastructureText: String?,
    private var sizeQuestionnaireMandatory: Int,
    private var sizeQuestionnairePeopleWork: Int,
    var clickListener: ClickListener,
    var callback: MandatoryCallback
) :
    RecyclerView.Adapter<MandatoryWorkplaceAdapter.MandatoryWorkplaceViewHolder>() {
    private var layoutInflater: LayoutInflater? = null
    /**
     * Rebuilt from answersOptions on every bind, so the spinner adapter of one row does not share
     * its backing array with the next row bound.
     */
    private var answersOptionsQuestionnaireMandatory = arrayOf<String?>()
    /**
     * Shared scratch list, cleared at the start of each bind before it is filled for the current
     * question.
     */
    private val answersOptions: MutableList<String?> = ArrayList()
    private var listener: View.OnClickListener? = null

    init {
        layoutInflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MandatoryWorkplaceViewHolder {
        val view: View = layoutInflater!!.inflate(R.layout.item_mandatory_questionnaire, parent, false)
        return MandatoryWorkplaceViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(holder: MandatoryWorkplaceViewHolder, position: Int) {
        val questionPeopleWork: QuestionPeopleWork = questionnaireMandatory!![position]
        customizeView(holder, questionPeopleWork, position)
    }

    private fun customizeView(
        holder: MandatoryWorkplaceViewHolder,
        questionPeopleWork: QuestionPeopleWork,
        position: Int
    ) {
        // Numbers are one-based: the row at position 0 is titled "1 ...".
        val positionOne = (position + 1).toString()
        var title = positionOne + " " + questionPeopleWork.question
        val firstQuestionInfrastructure = position.toString()
        val firstPositionInfrastructure = sizeQuestionnaireMandatory.toString()
        // The ViewHolder may be recycled, so the header is hidden again in the else branch to
        // avoid a stale title.
        if (positionOne == "1") {
            holder.titleSection.visibility = View.VISIBLE
            holder.titleSection.text = emotionalAndFamilyHealthText
        } else {
            holder.titleSection.visibility = View.GONE
        }
        // The end line marks the last row of the first section, for example position 4 when
        // sizeQuestionnaireMandatory is 5.
        if (positionOne == sizeQuestionnaireMandatory.toString()) {
            holder.lineEnd.visibility = View.VISIBLE
        } else {
            holder.lineEnd.visibility = View.GONE
        }
        // The row right after the first section, position 5 for a size of 5, reuses the same
        // header view to open the second section.
        if (firstQuestionInfrastructure == firstPositionInfrastructure) {
            holder.titleSection.text = infrastructureText
            holder.titleSection.visibility = View.VISIBLE
        }
        // Rows in the second section are renumbered from 1: with a size of 5, position 5 becomes
        // "1" and position 6 becomes "7 - 5 = 2".
        if ((position + 1) > sizeQuestionnaireMandatory) {
            val calculatePositionSecondSection =
                (position + 1) - sizeQuestionnaireMandatory
            title = calculatePositionSecondSection.toString() + " " + questionPeopleWork.question
        }
        holder.nameQuestionPeopleWork.text = title
        var finalResult: String?
        answersOptions.clear()
        // Index 0 is an empty placeholder, so answer i of the question sits at spinner index i +
        // 1.
        answersOptions.add("")
        if (questionPeopleWork.answers != null) {
            for (i in questionPeopleWork.answers!!.indices) {
                val answers = questionPeopleWork.answers!![i]
                // Answers with a null text show as an empty entry, so spinner indexes stay
                // aligned with the answers list used in onItemSelected.
                if (answers.answer != null) {
                    finalResult = answers.answer
                    answersOptions.add(finalResult)
                } else {
                    answersOptions.add("")
                }
            }
        }
        answersOptionsQuestionnaireMandatory = answersOptions.toTypedArray()
        // When context is null, the spinner receives a null adapter and shows no options.
        val answersOptionsAdapter = context?.let {
            ArrayAdapter<String?>(
                it,
                android.R.layout.simple_spinner_item, answersOptionsQuestionnaireMandatory
            )
        }
        holder.spinnerMandatoryWorkplace.adapter = answersOptionsAdapter
        holder.spinnerMandatoryWorkplace.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                var options: List<Answers>? = questionPeopleWork.answers
                // Captured per bind, so the listener reports the question shown in this row even
                // after the ViewHolder is reused.
                var idQuestion: Long? = questionPeopleWork.idQuestion?.toLong()
                override fun onItemSelected(
                    adapterView: AdapterView<*>,
                    view: View?,
                    position: Int,
                    l: Long
                ) {
                    // The first spinner entry is the empty placeholder
                    val finalPositionItems = position - 1
                    val hashMap: MutableMap<Long, Long>
                    val idAnswer: Long?
                    hashMap = mutableMapOf()
                    if (finalPositionItems >= 0) {
                        // Spinner index 3 maps to options[2], whose idAnswer is sent for this
                        // question.
                        idAnswer = options!![finalPositionItems]?.idAnswer?.toLong()
                        hashMap[idQuestion!!] = idAnswer!!
                    } else {
                        // Choosing the placeholder reports 0 as the answer id for the question.
                        hashMap[idQuestion!!] = 0
                    }
                    // A new single-entry map is sent on every selection.
                    callback.onMandatorySelected(hashMap)
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {}
            }
        // Restores an earlier choice: every saved map that contains this question's id is checked
        // against all of its values.
        if (optionsMandatorySelected != null) {
            for (i in optionsMandatorySelected!!.indices) {
                val option: Map<Long, Long>? = optionsMandatorySelected!![i]
                val idQuestion: Long? = questionPeopleWork.idQuestion?.toLong()
                if (option != null && idQuestion != null && option.containsKey(idQuestion)) {
                    var positionIndex = 0
                    val values = option.values
                    if (questionPeopleWork.answers != null) {
                        for (answer in questionPeopleWork.answers!!) {
                            // The counter is increased before the comparison, so the answer at
                            // list index k selects spinner index k + 1, which skips the
                            // placeholder; when several answers match, the last one wins.
                            positionIndex++
                            for (valueAnswer in values) {
                                if (answer.idAnswer != null && valueAnswer == answer.idAnswer
                                        ?.toLong()
                                ) {
                                    holder.spinnerMandatoryWorkplace.setSelection(positionIndex)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // A null question list shows as an empty list.
        return if (questionnaireMandatory != null) {
            questionnaireMandatory!!.size
        } else {
            0
        }
    }

    /**
     * The whole row is the click target, and the click is passed on with the holder's current
     * adapter position.
     */
    class MandatoryWorkplaceViewHolder(itemView: View, listener: ClickListener) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var titleSection: TextView = itemView.findViewById(R.id.textView_title_section)
        var nameQuestionPeopleWork: TextView = itemView.findViewById(R.id.textView_name_question_mandatory)
        var spinnerMandatoryWorkplace: Spinner = itemView.findViewById(R.id.spinner_mandatory_question)
        var lineEnd: ImageView = itemView.findViewById(R.id.imageView_line_end)
        var listener: ClickListener? = null
        override fun onClick(view: View?) {
            listener?.onClick(view!!, adapterPosition)
        }

        init {
            this.listener = listener
            itemView.setOnClickListener(this)
        }
    }
}
