package com.talsano.surveys.presentation.question

import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.multiple.SurveyPointMultipleSettings

object QuestionOptionsShuffler {

    /**
     * A new list in random order when the settings ask for it; otherwise the answers as given.
     */
    fun shuffleListIfNecessary(surveyPoint: SurveyQuestionSurveyPoint): List<QuestionPointAnswer> {
        val settings = surveyPoint.settings
        return if (settings is SurveyPointMultipleSettings && settings.randomizeAnswers) {
            // shuffled() returns a new list, so the point's own order stays as received; each call
            // may give a different order.
            surveyPoint.answers.shuffled()
        } else {
            surveyPoint.answers
        }
    }
}
