package com.talsano.surveys.presentation.question.multiple;

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint;
import com.talsano.surveys.entities.survey.questions.question.multiple.SurveyPointMultipleSettings;
import com.talsano.surveys.infrastructure.network.SurveyAnswer;
import com.talsano.surveys.presentation.base.ContentFragment;
import com.talsano.surveys.presentation.base.DisplayConfiguration;
import com.talsano.surveys.presentation.base.DisplayEngine;
import com.talsano.surveys.presentation.base.SurveyAnswerAction;
import com.talsano.surveys.presentation.base.SurveyPointDisplayer;

import java.util.List;

/**
 * Displays a multiple-choice question (micro design only): any number of options, each with an
 * optional comment, confirmed with a submit button; the next point is fixed by settings.
 */
public class QuestionMultipleDisplayer extends SurveyPointDisplayer<SurveyQuestionSurveyPoint> {

    public QuestionMultipleDisplayer(SurveyQuestionSurveyPoint surveyPoint, DisplayEngine displayEngine) {
        super(surveyPoint, displayEngine);
    }

    @Override
    public DisplayConfiguration getDisplayConfiguration() {
        // The flags are positional; reorder them only together with the DisplayConfiguration
        // constructor.
        return new DisplayConfiguration(false, true, true, true, true, false, true);
    }

    @Override
    protected ContentFragment prepareContentFragment() {
        return designFactory.createMultipleQuestionFragment(surveyPoint);
    }

    @Override
    protected SurveyAnswerAction resolveAnswerAction(SurveyAnswer answer, List<SurveyAnswer> answers) {
        // One answer per selected option, sent together; other settings types leave the next point
        // unset.
        return new SurveyAnswerAction(
                answers,
                surveyPoint.settings instanceof SurveyPointMultipleSettings
                        ? ((SurveyPointMultipleSettings) surveyPoint.settings).getNextSurveyPointId()
                        : null,
                surveyPoint.id);
    }
}
