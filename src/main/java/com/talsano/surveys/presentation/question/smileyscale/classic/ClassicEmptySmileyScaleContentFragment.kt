package com.talsano.surveys.presentation.question.smileyscale.classic

import com.talsano.surveys.entities.survey.theme.ClassicColorScheme
import com.talsano.surveys.presentation.question.smileyscale.SmileyScaleContentFragment

/**
 * The classic smiley faces sit in the submit fragment, so the content stays empty.
 */
internal class ClassicEmptySmileyScaleContentFragment : SmileyScaleContentFragment<ClassicColorScheme>() {
    /**
     * Nothing to color here; the faces and their colors are handled by the submit fragment.
     */
    override fun applyColorScheme(colorScheme: ClassicColorScheme) = Unit
}
