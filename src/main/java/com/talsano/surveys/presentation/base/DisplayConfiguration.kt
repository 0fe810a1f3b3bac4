package com.talsano.surveys.presentation.base

/**
 * How a point type lays out, as each displayer states it (positional, in this order). Only the
 * first and the last are read: the micro host packs content and submit together in full screen,
 * and the point displayer starts the submit fragment's validation state from the last. The middle
 * flags describe the point type as the displayers' values show it: a submit button confirms the
 * answer, content is shown above it, a tap on the content answers at once.
 */
class DisplayConfiguration(
    val packContentAndSubmitTogether: Boolean,
    hasSubmitButton: Boolean,
    hasContent: Boolean,
    showSubmitDivider: Boolean,
    scrollableContent: Boolean,
    submitsOnAnswer: Boolean,
    val initialValidationState: Boolean
)
