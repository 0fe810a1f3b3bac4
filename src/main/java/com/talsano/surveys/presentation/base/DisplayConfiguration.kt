package com.talsano.surveys.presentation.base

/**
 * How a point type lays out, as each displayer states it (positional, in this order). The host
 * fragments read packContentAndSubmitTogether; the point displayer starts the submit fragment's
 * validation state from initialValidationState. The middle flags describe the point type: whether
 * a submit button confirms the answer, whether content is shown above it, and whether a tap on
 * the content answers at once.
 */
class DisplayConfiguration(
    val packContentAndSubmitTogether: Boolean,
    val hasSubmitButton: Boolean,
    val hasContent: Boolean,
    val showSubmitDivider: Boolean,
    val scrollableContent: Boolean,
    val submitsOnAnswer: Boolean,
    val initialValidationState: Boolean
)
