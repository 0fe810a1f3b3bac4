package com.talsano.surveys.presentation.base.listeners

/**
 * Lets a content fragment report whether its answer is complete enough to enable the submit
 * button.
 */
interface ContentListener {
    /**
     * Despite the name, MicroFormFragment calls this again after every text change.
     */
    fun notifyContentInitialValidationStateUpdate(isValid: Boolean)
}
