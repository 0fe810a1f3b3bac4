/*
 * Provides a classic-theme NPS content fragment whose color scheme hook does nothing, so no
 * theming is applied.
 */
package com.talsano.surveys.presentation.nps.classic

import com.talsano.surveys.entities.survey.theme.ClassicColorScheme
import com.talsano.surveys.presentation.nps.NpsContentFragment

internal class ClassicEmptyNpsContentFragment : NpsContentFragment<ClassicColorScheme>() {
    override fun applyColorScheme(colorScheme: ClassicColorScheme) = Unit
}
