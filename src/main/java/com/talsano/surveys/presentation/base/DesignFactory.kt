/*
 * DisplayEngine.designFactory returns MicroDesignFactory when the survey's color scheme is
 * MicroColorScheme and ClassicDesignFactory otherwise. SurveyPointDisplayer reads it once, in its
 * constructor. A content fragment attached through SurveyPointDisplayer is validated and asked for
 * its answers on each submit. An attached submit fragment gets the displayer as its submit
 * listener, along with the content's validation-state observable.
 */
package com.talsano.surveys.presentation.base

import com.talsano.surveys.entities.models.SubmitValidationType
import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint
import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint

/**
 * Makes the content and submit fragments that the point displayers ask for, in one design
 * (classic or micro).
 */
interface DesignFactory {
    fun createCtaContentFragment(point: SurveyCtaSurveyPoint): ContentFragment<*>

    fun createCtaSubmitFragment(point: SurveyCtaSurveyPoint, hideFooter: Boolean): SubmitFragment<*>

    fun createFormFragment(point: SurveyFormSurveyPoint): ContentFragment<*>

    /**
     * The only creator SurveyPointDisplayer calls itself, from its default prepareSubmitFragment.
     * This creator and the CTA submit creator take hideFooter; the NPS and smiley-scale submit
     * creators do not.
     */
    fun createDefaultSubmitFragment(
        submitText: String,
        hideFooter: Boolean,
        validationType: SubmitValidationType
    ): SubmitFragment<*>

    fun createNpsContentFragment(point: SurveyNpsSurveyPoint): ContentFragment<*>

    fun createNpsSubmitFragment(point: SurveyNpsSurveyPoint): SubmitFragment<*>

    fun createTextQuestionFragment(point: SurveyQuestionSurveyPoint): ContentFragment<*>

    fun createDateFragment(point: SurveyQuestionSurveyPoint): ContentFragment<*>

    fun createSmileyScaleContentFragment(point: SurveyQuestionSurveyPoint): ContentFragment<*>

    fun createSmileyScaleSubmitFragment(point: SurveyQuestionSurveyPoint): SubmitFragment<*>

    /**
     * Only the micro design has a multiple-choice screen.
     */
    fun createMultipleQuestionFragment(point: SurveyQuestionSurveyPoint): ContentFragment<*>
}
