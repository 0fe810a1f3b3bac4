package com.talsano.surveys.entities.colors

/**
 * Opacities (0..1) that the micro design lays over its scheme colors for controls in each state.
 */
enum class MicroColorControlOpacity(val opacityValue: Float) {
    /**
     * E.g. 0.08 over a fully opaque color gives an alpha of about 20 out of 255.
     */
    AnswerBackground(0.08f),
    Divider(0.2f),
    SurveyBackgroundDim(0.5f),
    ButtonDisabled(0.3f),
    ButtonTextDisabled(0.5f),
    Pressed(0.2f)
}
