/*
 * Turns a list of questionnaire questions into RecyclerView rows, each shown by a single-choice
 * option component. When a row is bound, each answer of its question becomes a Row. A choice the
 * user made in this adapter wins; otherwise answers from the last home office submission are
 * preselected and reported to the WorkplaceCallback. Selections and unselections from the
 * component are saved in selectedAnswers, keyed by question id, and passed to the same callback,
 * so a recycled row shows the user's choice again instead of the stored defaults.
 */
package com.braravia.resilient.digital.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.components.UniqueOptionComponent
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.WorkplaceCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.QuestionPeopleWork
import com.braravia.resilient.digital.models.WorkplaceContent

class WorkplaceAdapter(private var context: Context?, private var appCompatActivity: AppCompatActivity,
                       private var workplaceContent: WorkplaceContent?, private var questionnaire: List<QuestionPeopleWork>?,
                       var clickListener: ClickListener, private var callback: WorkplaceCallback)
    : RecyclerView.Adapter<WorkplaceAdapter.WorkplaceViewHolder>() {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private var answersOptionsQuestionnaire: Array<String> = arrayOf()
    private var answersOptions: MutableList<String> = mutableListOf()
    private var listener: View.OnClickListener? = null
    /**
     * Maps question id to chosen answer id. A value of 0 marks an unselected question; it still
     * counts as a user choice and stops preselection on the next bind.
     */
    private val selectedAnswers: MutableMap<Long, Long> = mutableMapOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkplaceViewHolder {
        val view = layoutInflater.inflate(R.layout.item_questionnaire, parent, false)
        return WorkplaceViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(holder: WorkplaceViewHolder, position: Int) {
        // Rows are bound only for positions below getItemCount, which is 0 when questionnaire is
        // null, so the non-null assertion holds here.
        val questionPeopleWork = questionnaire!![position]
        customizeView(holder, questionPeopleWork, position)
    }

    private fun customizeView(holder: WorkplaceViewHolder, questionPeopleWork: QuestionPeopleWork, position: Int) {

        // Numbering shown to the user starts at one: position 0 is titled "1 <question>".
        val numberQuestion = position + 1
        answersOptions.clear()
        questionPeopleWork.answers?.forEach { value -> value.answer?.let { answersOptions.add(it) } }

        val listOptions = mutableListOf<Row>()
        if (questionPeopleWork.answers?.isNotEmpty() == true) {
            questionPeopleWork.answers?.forEach { option ->
                val row = Row(option.answer.toString(),
                    false, option.idAnswer?.toLong())
                // Keep the user's own choice; otherwise preselect options already answered in the last home office questionnaire
                val userAnswer = questionPeopleWork.idQuestion?.toLong()?.let { selectedAnswers[it] }
                // A stored 0 from an unselection matches no option id other than 0, so the
                // question shows with nothing selected.
                if (userAnswer != null) {
                    row.selected = userAnswer == row.id
                } else if (AppData.shared.dataServiceGetAnswersPeopleWork?.lastHomeOfficeAnswers?.questionAnswers != null) {
                     // Options are matched against the last submission by answer id only; the
                     // question id is not compared.
                     AppData.shared.dataServiceGetAnswersPeopleWork?.lastHomeOfficeAnswers?.questionAnswers!!.forEach { answer ->
                        if (answer.idAnswer == row.id) {
                            row.selected = true

                            // This report runs on every bind that preselects, so scrolling a row
                            // away and back sends the same question-answer pair again. The pair is
                            // not saved in selectedAnswers, so a later user choice still takes
                            // priority.
                            if (row.id != null && questionPeopleWork.idQuestion != null) {
                                val questionWithAnswer : MutableMap<Long, Long> = mutableMapOf(questionPeopleWork.idQuestion!!.toLong() to row.id!!)
                                callback.onQuestionnaireSelected(questionWithAnswer)
                            }

                        }
                    }
                }
                listOptions.add(row)
            }
        }

        val title = "$numberQuestion ${questionPeopleWork.question}"
        holder.uniqueOptionComponent.setup(appCompatActivity, questionPeopleWork.idQuestion?.toLong(), title, listOptions,
            object : UniqueOptionComponent.UniqueOptionListener {
                override fun onOptionSelected(optionSelected: Map<Long, Any>?) {
                    optionSelected?.forEach {

                        // The value comes in as Any and is converted through its string form, so a
                        // value that is not a numeric string throws NumberFormatException.
                        val questionWithAnswer : MutableMap<Long, Long> = mutableMapOf(it.key.toLong() to it.value.toString().toLong())
                        selectedAnswers.putAll(questionWithAnswer)

                        callback.onQuestionnaireSelected(questionWithAnswer)

                    }
                }

                // Sends answer id 0 for the question so the callback gets a cleared choice.
                override fun onOptionUnselected() {
                    if (questionPeopleWork.idQuestion != null) {
                        val questionWithAnswer: MutableMap<Long, Long> = mutableMapOf(questionPeopleWork.idQuestion!!.toLong() to 0L)
                        selectedAnswers.putAll(questionWithAnswer)
                        callback.onQuestionnaireSelected(questionWithAnswer)
                    }
                }

        })

    }

    override fun getItemCount(): Int {
        // A null questionnaire shows an empty list.
        return questionnaire?.size ?: 0
    }

    class WorkplaceViewHolder(itemView: View, listener: ClickListener) : RecyclerView.ViewHolder(itemView), View.OnClickListener {


        var uniqueOptionComponent: UniqueOptionComponent
        var listener: ClickListener? = null

        init {
            uniqueOptionComponent =
                itemView.findViewById(R.id.unique_option_component_questionnaire)
            this.listener = listener
            itemView.setOnClickListener(this)
        }

        /**
         * Clicks on the whole row go to the ClickListener with adapterPosition, which is
         * RecyclerView.NO_POSITION (-1) while the item is being removed or has not been laid out
         * yet.
         */
        override fun onClick(view: View?) {
            if (listener != null) {
                listener!!.onClick(view!!, adapterPosition)
            }
        }

    }


}
