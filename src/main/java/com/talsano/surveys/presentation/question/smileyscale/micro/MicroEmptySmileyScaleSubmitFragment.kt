package com.talsano.surveys.presentation.question.smileyscale.micro

import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.question.smileyscale.SmileyScaleSubmitFragment

/**
 * The micro smiley faces sit in the content and submit on tap, so no submit button is shown.
 */
internal class MicroEmptySmileyScaleSubmitFragment : SmileyScaleSubmitFragment<MicroColorScheme>() {
    /**
     * Nothing to color here; the micro faces and their colors are handled by the content fragment.
     */
    override fun applyColorScheme(colorScheme: MicroColorScheme) = Unit
}
