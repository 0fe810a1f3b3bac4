/*
 * Adapts a form survey point to the shared displayer flow. designFactory builds the form fragment
 * and a default submit fragment, whose text comes from getSubmitTextForQuestion and whose
 * validation type is SubmitValidationType.DISABLED. Whether the submit button starts enabled
 * depends on the point's fields. The answer action bundles every answer of the form with the next
 * id from the point's settings.
 */
package com.talsano.surveys.presentation.form;

import android.content.Context;

import com.talsano.surveys.entities.models.SubmitValidationType;
import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint;
import com.talsano.surveys.infrastructure.network.SurveyAnswer;
import com.talsano.surveys.presentation.base.ContentFragment;
import com.talsano.surveys.presentation.base.DisplayConfiguration;
import com.talsano.surveys.presentation.base.DisplayEngine;
import com.talsano.surveys.presentation.base.SubmitFragment;
import com.talsano.surveys.presentation.base.SurveyAnswerAction;
import com.talsano.surveys.presentation.base.SurveyPointDisplayer;
import com.talsano.surveys.utils.ContactFormValidator;

import java.util.List;

public class FormDisplayer extends SurveyPointDisplayer<SurveyFormSurveyPoint> {

    public FormDisplayer(SurveyFormSurveyPoint surveyPoint, DisplayEngine displayEngine) {
        super(surveyPoint, displayEngine);
    }

    /**
     * Enabled only when ContactFormValidator finds no required field in the point, so a form with
     * even one required field starts with submit disabled.
     */
    private boolean isSubmitInitiallyEnabled() {
        return !ContactFormValidator.INSTANCE.doesSurveyFormPointContainRequiredFormField(surveyPoint);
    }

    @Override
    public DisplayConfiguration getDisplayConfiguration() {
        // Unlike CtaDisplayer, the last flag is worked out per point instead of being fixed to
        // true.
        return new DisplayConfiguration(
                false,
                true,
                true,
                true,
                true,
                false,
                isSubmitInitiallyEnabled()
        );
    }

    @Override
    protected ContentFragment prepareContentFragment() {
        return designFactory.createFormFragment(surveyPoint);
    }

    @Override
    protected SubmitFragment prepareSubmitFragment(Context context) {
        // The label is resolved from the context because the default submit fragment takes plain
        // text, not the point.
        String buttonText = getSubmitTextForQuestion(context);
        return designFactory.createDefaultSubmitFragment(
                buttonText,
                getHideFooterForSurvey(),
                SubmitValidationType.DISABLED
        );
    }

    /**
     * The action is built from allAnswers and the settings' next id, so the next point is the same
     * whatever was entered.
     */
    @Override
    protected SurveyAnswerAction resolveAnswerAction(SurveyAnswer answer, List<SurveyAnswer> allAnswers) {
        // always send all answers of the form
        return new SurveyAnswerAction(
                allAnswers,
                surveyPoint.settings.getNextSurveyPointId(),
                surveyPoint.getId()
        );
    }
}
