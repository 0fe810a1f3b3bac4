/*
 * Renders one answer option of a micro question that carries a free-text comment field, shown only
 * while the option is selected. The constructor applies the color scheme once to the row
 * background, the radio button's ripple and drawable, and the text input. Each bind call then
 * recolors the border and text for the current selection and hands off to bindData. bindData sets
 * the text, check state and click listener, and writes comment edits back into the answer. The
 * caller decides the selection state and handles clicks through the callback it passes.
 */
package com.talsano.surveys.presentation.question.single.micro.vh

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton

import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.widgets.MicroTalsanoTextInput

internal class MicroQuestionCommentViewHolder(
    itemView: View,
    private val colorScheme: MicroColorScheme,
    isMultiQuestion: Boolean
) : MicroQuestionViewHolderCore(itemView) {

    private val radioButton: AppCompatRadioButton = itemView.findViewById(R.id.item_micro_question_comment_radio_button)
    private val answerText: TextView = itemView.findViewById(R.id.item_micro_question_comment_answer_text)
    private val background: View = itemView.findViewById(R.id.item_micro_question_comment_background)
    private val input: MicroTalsanoTextInput = itemView.findViewById(R.id.item_micro_question_comment_input)

    init {
        clipChildrenToViewBackground(itemView)
        setBackgroundColor(background, colorScheme)
        radioButton.background = getRippleDrawable(colorScheme)
        // isMultiQuestion is only used here, where it is passed on to choose the button drawable.
        radioButton.setButtonDrawable(getButtonDrawable(colorScheme, isMultiQuestion))
        input.applyColorScheme(colorScheme)
    }

    fun bind(
        answer: QuestionPointAnswer,
        isSelected: Boolean,
        callback: View.OnClickListener
    ) {
        colorBorder(itemView, isSelected, colorScheme)
        setTextAppearance(answerText, isSelected, colorScheme)
        bindData(answer, isSelected, callback)
    }

    private fun bindData(
        answer: QuestionPointAnswer,
        isSelected: Boolean,
        callback: View.OnClickListener
    ) {
        answerText.text = answer.possibleAnswer
        radioButton.isChecked = isSelected
        itemView.setOnClickListener(callback)

        // Edits go straight into answer.comment. The typed comment therefore lives on the answer
        // object and is handed back in on the next bind of a recycled row.
        input.bindTextInput(answer.comment, isSelected) { comment -> answer.comment = comment }

        // A zero height hides the comment field without removing it from the layout, and
        // WRAP_CONTENT shows it again on selection. Reassigning layoutParams makes the view lay
        // itself out again.
        input.layoutParams = input.layoutParams.apply {
            height = if (isSelected) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                0
            }
        }
    }
}
