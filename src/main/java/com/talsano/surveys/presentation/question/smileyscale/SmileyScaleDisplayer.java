/*
 * Connects a smiley-scale question point to the survey display flow. It builds the content and
 * submit fragments through the inherited design factory. When a face is picked, it turns that
 * single answer into an action whose next point id is looked up from the picked answer, so each
 * face can branch to a different question.
 */
package com.talsano.surveys.presentation.question.smileyscale;

import android.content.Context;

import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint;
import com.talsano.surveys.infrastructure.network.SurveyAnswer;
import com.talsano.surveys.presentation.base.ContentFragment;
import com.talsano.surveys.presentation.base.DisplayConfiguration;
import com.talsano.surveys.presentation.base.DisplayEngine;
import com.talsano.surveys.presentation.base.SubmitFragment;
import com.talsano.surveys.presentation.base.SurveyAnswerAction;
import com.talsano.surveys.presentation.base.SurveyPointDisplayer;

import java.util.List;

public class SmileyScaleDisplayer extends SurveyPointDisplayer<SurveyQuestionSurveyPoint> {

    public SmileyScaleDisplayer(SurveyQuestionSurveyPoint surveyPoint, DisplayEngine displayEngine) {
        super(surveyPoint, displayEngine);
    }

    @Override
    protected ContentFragment prepareContentFragment() {
        return designFactory.createSmileyScaleContentFragment(surveyPoint);
    }

    @Override
    protected SubmitFragment prepareSubmitFragment(Context context) {
        return designFactory.createSmileyScaleSubmitFragment(surveyPoint);
    }

    /**
     * Only the clicked answer is used and the answers list is ignored. A smiley scale submits
     * exactly one choice, and that choice alone decides the next question id.
     */
    @Override
    protected SurveyAnswerAction resolveAnswerAction(SurveyAnswer surveyAnswer, List<SurveyAnswer> answers) {
        return new SurveyAnswerAction(surveyAnswer,
                resolveNextQuestionId(surveyAnswer),
                surveyPoint.id);
    }

    /**
     * The boxed Long lets a null result from the survey point's lookup pass straight into the
     * action unchanged.
     */
    private Long resolveNextQuestionId(SurveyAnswer surveyAnswer) {
        return surveyPoint.findNextQuestionIdFromAnswer(surveyAnswer.questionAnswerId);
    }


    /**
     * The flags are positional booleans whose meaning is defined by DisplayConfiguration's
     * constructor, so keep their order when editing.
     */
    @Override
    public DisplayConfiguration getDisplayConfiguration() {
        return new DisplayConfiguration(false, false, true, false, true, true, true);
    }
}
