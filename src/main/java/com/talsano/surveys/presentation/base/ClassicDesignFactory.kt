/*
 * Picks the classic-design fragments, and DisplayEngine uses it whenever the survey's color scheme
 * is not MicroColorScheme. It holds no state, so the new instance made on each read of
 * DisplayEngine.designFactory behaves the same. For CTA, NPS and smiley-scale points, the fragment
 * built from the point fills the submit slot and the content slot gets an empty fragment;
 * MicroDesignFactory does the reverse for NPS and smiley scale. Form, text and date points get
 * their point-built fragment in the content slot.
 */
package com.talsano.surveys.presentation.base

import com.talsano.surveys.entities.models.SubmitValidationType
import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint
import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.presentation.cta.ClassicCtaSubmitFragment
import com.talsano.surveys.presentation.cta.classic.ClassicEmptyCtaContentFragment
import com.talsano.surveys.presentation.form.classic.ClassicFormFragment
import com.talsano.surveys.presentation.nps.classic.ClassicEmptyNpsContentFragment
import com.talsano.surveys.presentation.nps.classic.ClassicNpsSubmitFragment
import com.talsano.surveys.presentation.question.date.classic.ClassicQuestionDateFragment
import com.talsano.surveys.presentation.question.smileyscale.classic.ClassicEmptySmileyScaleContentFragment
import com.talsano.surveys.presentation.question.smileyscale.classic.ClassicSmileyScaleSubmitFragment
import com.talsano.surveys.presentation.question.text.classic.ClassicQuestionTextFragment

/**
 * The classic design: the footer and validation-type arguments have no use in its fragments.
 */
internal class ClassicDesignFactory : DesignFactory {
    /**
     * SurveyPointDisplayer.onSubmit still calls validateAnswer and getAnswer on this empty
     * fragment, so a CTA submit reaches the display engine only when it validates.
     */
    override fun createCtaContentFragment(point: SurveyCtaSurveyPoint) = ClassicEmptyCtaContentFragment()

    override fun createCtaSubmitFragment(point: SurveyCtaSurveyPoint, hideFooter: Boolean) =
        ClassicCtaSubmitFragment.newInstance(point)

    override fun createFormFragment(point: SurveyFormSurveyPoint) = ClassicFormFragment.newInstance(point)

    /**
     * Only the text reaches the fragment; the survey's hideFooter and the DISABLED validation type
     * that SurveyPointDisplayer passes by default stop here.
     */
    override fun createDefaultSubmitFragment(
        submitText: String,
        hideFooter: Boolean,
        validationType: SubmitValidationType
    ) = ClassicDefaultSubmitFragment.newInstance(submitText)

    override fun createNpsContentFragment(point: SurveyNpsSurveyPoint) = ClassicEmptyNpsContentFragment()

    override fun createNpsSubmitFragment(point: SurveyNpsSurveyPoint) = ClassicNpsSubmitFragment.newInstance(point)

    override fun createTextQuestionFragment(point: SurveyQuestionSurveyPoint) =
        ClassicQuestionTextFragment.newInstance(point)

    override fun createDateFragment(point: SurveyQuestionSurveyPoint) = ClassicQuestionDateFragment.newInstance(point)

    override fun createSmileyScaleContentFragment(point: SurveyQuestionSurveyPoint) =
        ClassicEmptySmileyScaleContentFragment()

    override fun createSmileyScaleSubmitFragment(point: SurveyQuestionSurveyPoint) =
        ClassicSmileyScaleSubmitFragment.newInstance(point)

    /**
     * Every call throws, so a multiple-choice question can be shown only in a survey whose color
     * scheme is MicroColorScheme. DisplayEngine builds QuestionMultipleDisplayer for such a
     * question whatever the design.
     */
    override fun createMultipleQuestionFragment(point: SurveyQuestionSurveyPoint): ContentFragment<*> =
        throw UnsupportedOperationException("The classic design has no multiple-choice screen")
}
