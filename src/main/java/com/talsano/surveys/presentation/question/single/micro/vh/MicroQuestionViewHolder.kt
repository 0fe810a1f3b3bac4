/*
 * Binds one answer option of a micro-themed question list row. The constructor styles the row once
 * from the color scheme, and bind restyles it for the selection state and wires the click each
 * time the row is reused. Whether the control draws as a checkbox or a radio is fixed by
 * isMultiQuestion at construction.
 */
package com.talsano.surveys.presentation.question.single.micro.vh

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton

import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

internal class MicroQuestionViewHolder(
    itemView: View,
    private val colorScheme: MicroColorScheme,
    isMultiQuestion: Boolean
) : MicroQuestionViewHolderCore(itemView) {

    private val radioButton: AppCompatRadioButton = itemView.findViewById(R.id.item_micro_question_radio_button)
    private val answerText: TextView = itemView.findViewById(R.id.item_micro_question_answer_text)
    private val background: View = itemView.findViewById(R.id.item_micro_question_background)

    /**
     * Styling that depends only on the scheme runs once per holder, so bind only has to touch what
     * changes with selection.
     */
    init {
        clipChildrenToViewBackground(itemView)
        setBackgroundColor(background, colorScheme)
        radioButton.background = getRippleDrawable(colorScheme)
        radioButton.setButtonDrawable(getButtonDrawable(colorScheme, isMultiQuestion))
    }

    /**
     * The check state comes only from isSelected as passed in, and clicks anywhere on the row go
     * to callback.
     */
    private fun bindData(answer: QuestionPointAnswer, isSelected: Boolean, callback: View.OnClickListener) {
        answerText.text = answer.possibleAnswer
        radioButton.isChecked = isSelected
        itemView.setOnClickListener(callback)
    }

    fun bind(answer: QuestionPointAnswer, isSelected: Boolean, callback: View.OnClickListener) {
        colorBorder(itemView, isSelected, colorScheme)
        setTextAppearance(answerText, isSelected, colorScheme)
        bindData(answer, isSelected, callback)
    }
}
