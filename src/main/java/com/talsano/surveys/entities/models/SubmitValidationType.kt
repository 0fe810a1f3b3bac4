package com.talsano.surveys.entities.models

/**
 * How a submit button shows that the content is not yet valid: hidden, or shown but disabled.
 */
enum class SubmitValidationType {
    /**
     * HIDDEN: the button stays out of view until valid. DISABLED: it is shown but cannot be
     * pressed.
     */
    HIDDEN,
    DISABLED
}
