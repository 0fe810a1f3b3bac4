/*
 * Adapts a call-to-action survey point to the shared displayer flow. It gives a fixed display
 * configuration, asks designFactory for the CTA content and submit fragments, and maps an answer
 * to the next point. Unlike the form displayer, the submit fragment gets the point itself rather
 * than button text, and the answer action carries only the single answer given.
 */
package com.talsano.surveys.presentation.cta;

import android.content.Context;

import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint;
import com.talsano.surveys.infrastructure.network.SurveyAnswer;
import com.talsano.surveys.presentation.base.ContentFragment;
import com.talsano.surveys.presentation.base.DisplayConfiguration;
import com.talsano.surveys.presentation.base.DisplayEngine;
import com.talsano.surveys.presentation.base.SubmitFragment;
import com.talsano.surveys.presentation.base.SurveyAnswerAction;
import com.talsano.surveys.presentation.base.SurveyPointDisplayer;

import java.util.List;

public class CtaDisplayer extends SurveyPointDisplayer<SurveyCtaSurveyPoint> {

    public CtaDisplayer(SurveyCtaSurveyPoint surveyPoint, DisplayEngine displayEngine) {
        super(surveyPoint, displayEngine);
    }

    @Override
    public DisplayConfiguration getDisplayConfiguration() {
        // The seven positional flags are the same for every CTA point, including the last one,
        // which FormDisplayer computes per point from its fields.
        return new DisplayConfiguration(
                true,
                true,
                false,
                true,
                false,
                false,
                true
        );
    }

    @Override
    protected ContentFragment prepareContentFragment() {
        return designFactory.createCtaContentFragment(surveyPoint);
    }

    @Override
    protected SubmitFragment prepareSubmitFragment(Context context) {
        // The whole point is passed so the submit fragment can take its own label from it.
        return designFactory.createCtaSubmitFragment(
                surveyPoint,
                getHideFooterForSurvey()
        );
    }

    @Override
    protected SurveyAnswerAction resolveAnswerAction(SurveyAnswer answer, List<SurveyAnswer> allAnswers) {
        // allAnswers is ignored, and the next id is asked of the point through
        // getNextSurveyPointIdDependentFromAnswerType rather than read from settings.
        return new SurveyAnswerAction(
                answer,
                surveyPoint.getNextSurveyPointIdDependentFromAnswerType(),
                surveyPoint.id
        );
    }
}
