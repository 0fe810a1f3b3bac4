package com.talsano.surveys.entities.views

/**
 * A view that gives its current value as the answer text.
 */
interface AnswerableView {
    /**
     * Returns the view's value as text at the moment of the call.
     */
    fun getAnswer(): String
}
