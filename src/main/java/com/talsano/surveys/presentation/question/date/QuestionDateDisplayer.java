/*
 * Connects a date question point to the display flow. The design factory builds the date content
 * fragment and a default submit fragment, using the question's submit text, the survey's footer
 * setting and validation type DISABLED. On submit, the full answer list becomes the action. The
 * next point id is read from the settings only when they are date settings, and is otherwise null.
 */
package com.talsano.surveys.presentation.question.date;

import android.content.Context;

import com.talsano.surveys.entities.models.SubmitValidationType;
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint;
import com.talsano.surveys.entities.survey.questions.question.date.SurveyPointDateSettings;
import com.talsano.surveys.infrastructure.network.SurveyAnswer;
import com.talsano.surveys.presentation.base.ContentFragment;
import com.talsano.surveys.presentation.base.DisplayConfiguration;
import com.talsano.surveys.presentation.base.DisplayEngine;
import com.talsano.surveys.presentation.base.SubmitFragment;
import com.talsano.surveys.presentation.base.SurveyAnswerAction;
import com.talsano.surveys.presentation.base.SurveyPointDisplayer;

import java.util.List;

public class QuestionDateDisplayer extends SurveyPointDisplayer<SurveyQuestionSurveyPoint> {

    public QuestionDateDisplayer(SurveyQuestionSurveyPoint surveyPoint, DisplayEngine displayEngine) {
        super(surveyPoint, displayEngine);
    }

    @Override
    public DisplayConfiguration getDisplayConfiguration() {
        return new DisplayConfiguration(false, true, true,
                true, true, false, false);
    }

    @Override
    public ContentFragment prepareContentFragment() {
        return designFactory.createDateFragment(surveyPoint);
    }

    @Override
    protected SubmitFragment prepareSubmitFragment(Context context) {
        // The submit label depends on the context passed in, which is why this override takes a
        // Context.
        String submitText = getSubmitTextForQuestion(context);
        return designFactory.createDefaultSubmitFragment(submitText, getHideFooterForSurvey(), SubmitValidationType.DISABLED);
    }

    @Override
    protected SurveyAnswerAction resolveAnswerAction(SurveyAnswer answer, List<SurveyAnswer> answers) {
        // The whole answers list is passed rather than the single answer. The instanceof check
        // keeps the cast from failing when the settings are some other type.
        return new SurveyAnswerAction(
                answers,
                surveyPoint.settings instanceof SurveyPointDateSettings
                        ? ((SurveyPointDateSettings) surveyPoint.settings).getNextSurveyPointId()
                        : null,
                surveyPoint.id
        );
    }
}
