/*
 * Picks the micro-design fragments, building the point-specific ones through each class's
 * Factory.newInstance. Unlike ClassicDesignFactory, it passes the footer flag and validation type
 * on. For NPS and smiley-scale points, the fragment built from the point fills the content slot
 * and the submit slot gets an empty fragment.
 */
package com.talsano.surveys.presentation.base

import com.talsano.surveys.entities.models.SubmitValidationType
import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint
import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.presentation.cta.MicroCtaSubmitFragment
import com.talsano.surveys.presentation.cta.micro.MicroEmptyCtaContentFragment
import com.talsano.surveys.presentation.form.micro.MicroFormFragment
import com.talsano.surveys.presentation.nps.micro.MicroEmptyNpsSubmitFragment
import com.talsano.surveys.presentation.nps.micro.MicroNpsContentFragment
import com.talsano.surveys.presentation.question.date.micro.MicroQuestionDateFragment
import com.talsano.surveys.presentation.question.multiple.micro.MicroQuestionMultipleFragment
import com.talsano.surveys.presentation.question.smileyscale.micro.MicroEmptySmileyScaleSubmitFragment
import com.talsano.surveys.presentation.question.smileyscale.micro.MicroSmileyScaleContentFragment
import com.talsano.surveys.presentation.question.text.micro.MicroQuestionTextFragment

/**
 * Stateless, and chosen by DisplayEngine whenever the survey's color scheme is MicroColorScheme;
 * all eleven creators return a fragment and none throws.
 */
internal class MicroDesignFactory : DesignFactory {
    override fun createCtaContentFragment(point: SurveyCtaSurveyPoint) = MicroEmptyCtaContentFragment()

    override fun createCtaSubmitFragment(point: SurveyCtaSurveyPoint, hideFooter: Boolean) =
        MicroCtaSubmitFragment.Factory.newInstance(point, hideFooter)

    override fun createFormFragment(point: SurveyFormSurveyPoint) = MicroFormFragment.Factory.newInstance(point)

    /**
     * With SurveyPointDisplayer's default prepareSubmitFragment, these are the button_next string,
     * DisplayEngine.shouldHideFooter() and SubmitValidationType.DISABLED.
     */
    override fun createDefaultSubmitFragment(
        submitText: String,
        hideFooter: Boolean,
        validationType: SubmitValidationType
    ) = MicroDefaultSubmitFragment.Factory.newInstance(submitText, hideFooter, validationType)

    override fun createNpsContentFragment(point: SurveyNpsSurveyPoint) = MicroNpsContentFragment.Factory.newInstance(point)

    /**
     * The NPS content fragment also gets the displayer as its submit listener, so a submit can
     * come from the content. onSubmit still validates that content before collecting its answers.
     */
    override fun createNpsSubmitFragment(point: SurveyNpsSurveyPoint) = MicroEmptyNpsSubmitFragment()

    override fun createTextQuestionFragment(point: SurveyQuestionSurveyPoint) =
        MicroQuestionTextFragment.Factory.newInstance(point)

    override fun createDateFragment(point: SurveyQuestionSurveyPoint) = MicroQuestionDateFragment.Factory.newInstance(point)

    override fun createSmileyScaleContentFragment(point: SurveyQuestionSurveyPoint) =
        MicroSmileyScaleContentFragment.Factory.newInstance(point)

    override fun createSmileyScaleSubmitFragment(point: SurveyQuestionSurveyPoint) = MicroEmptySmileyScaleSubmitFragment()

    /**
     * The one creator with no classic counterpart; a classic survey that reaches a multiple-choice
     * question throws in ClassicDesignFactory instead.
     */
    override fun createMultipleQuestionFragment(point: SurveyQuestionSurveyPoint) =
        MicroQuestionMultipleFragment.Factory.newInstance(point)
}
