/*
 * Drives a free-text question point. It creates the text content fragment through the inherited
 * design factory. When the user submits, it wraps all collected answers in one action, with the
 * next point id taken from the text settings instead of from the answer itself.
 */
package com.talsano.surveys.presentation.question.text;

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint;
import com.talsano.surveys.entities.survey.questions.question.text.SurveyPointTextSettings;
import com.talsano.surveys.infrastructure.network.SurveyAnswer;
import com.talsano.surveys.presentation.base.ContentFragment;
import com.talsano.surveys.presentation.base.DisplayConfiguration;
import com.talsano.surveys.presentation.base.DisplayEngine;
import com.talsano.surveys.presentation.base.SurveyAnswerAction;
import com.talsano.surveys.presentation.base.SurveyPointDisplayer;

import java.util.List;

public class QuestionTextDisplayer extends SurveyPointDisplayer<SurveyQuestionSurveyPoint> {

    public QuestionTextDisplayer(SurveyQuestionSurveyPoint surveyPoint, DisplayEngine displayEngine) {
        super(surveyPoint, displayEngine);
    }

    @Override
    protected ContentFragment prepareContentFragment() {
        return designFactory.createTextQuestionFragment(surveyPoint);
    }

    /**
     * Unlike the smiley displayer, this passes the whole answers list and ignores the single
     * surveyAnswer. Branching here comes from the settings, so what was typed never changes the
     * next question.
     */
    @Override
    protected SurveyAnswerAction resolveAnswerAction(SurveyAnswer surveyAnswer, List<SurveyAnswer> answers) {
        // This stays null when the settings are not SurveyPointTextSettings, and the action then
        // carries a null next id.
        Long nextSurveyPointId = null;
        if (surveyPoint.settings instanceof SurveyPointTextSettings) {
            nextSurveyPointId = ((SurveyPointTextSettings) surveyPoint.settings).getNextSurveyPointId();
        }

        return new SurveyAnswerAction(
                answers,
                nextSurveyPointId,
                surveyPoint.id);
    }

    /**
     * These are positional flags whose meaning is set by DisplayConfiguration's constructor; keep
     * the argument order intact.
     */
    @Override
    public DisplayConfiguration getDisplayConfiguration() {
        return new DisplayConfiguration(false, true, true, true, true, false, true);
    }
}
