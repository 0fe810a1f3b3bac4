package com.talsano.surveys.presentation.base

import com.talsano.surveys.infrastructure.network.SurveyAnswer

/**
 * Told when the user submits a point. The answer is null when the submitting fragment collects
 * none of its own (a plain submit button); the content's answers are gathered separately.
 */
interface SubmitListener {
    /**
     * Both the content and the submit fragment of a point are given this listener.
     */
    fun onSubmit(surveyAnswer: SurveyAnswer?)
}
