package com.talsano.surveys.presentation.cta.classic

import com.talsano.surveys.entities.survey.theme.ClassicColorScheme
import com.talsano.surveys.presentation.base.ContentFragment

/**
 * A call-to-action point has no content; its button lives in the submit fragment.
 */
internal class ClassicEmptyCtaContentFragment : ContentFragment<ClassicColorScheme>() {
    /**
     * Left empty: this class builds no views that would take a color.
     */
    override fun applyColorScheme(colorScheme: ClassicColorScheme) = Unit
}
