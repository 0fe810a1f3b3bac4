/*
 * Helpers shared by smiley-scale question screens: they index answers by label, send a clicked
 * answer to the submit listener, and tell a three-option scale apart from others.
 */
package com.talsano.surveys.presentation.question.smileyscale

import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.SubmitListener

object SmileyScaleUtils {

    @JvmStatic
    fun convertAnswersToMap(answers: List<QuestionPointAnswer>): Map<String, QuestionPointAnswer> {
        val map: MutableMap<String, QuestionPointAnswer> = HashMap(answers.size)
        for (answer in answers) {
            map[answer.possibleAnswer] = answer
        }
        return map
    }

    @JvmStatic
    fun onSmileyClicked(questionPointAnswer: QuestionPointAnswer, submitListener: SubmitListener) {
        submitListener.onSubmit(
            SurveyAnswer().apply {
                questionAnswerId = questionPointAnswer.id
                content = questionPointAnswer.possibleAnswer
            }
        )
    }

    @JvmStatic
    fun isThreeOptionsSmileyScale(size: Int): Boolean {
        return size == 3
    }
}
