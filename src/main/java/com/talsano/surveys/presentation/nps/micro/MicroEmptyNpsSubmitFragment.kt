/*
 * Provides a micro-theme NPS submit fragment that ignores the color scheme it is given and applies
 * no colors.
 */
package com.talsano.surveys.presentation.nps.micro

import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.nps.NpsSubmitFragment

internal class MicroEmptyNpsSubmitFragment : NpsSubmitFragment<MicroColorScheme>() {
    override fun applyColorScheme(colorScheme: MicroColorScheme) = Unit
}
