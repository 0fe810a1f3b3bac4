package com.talsano.surveys.presentation.cta.micro

import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.base.ContentFragment

/**
 * A call-to-action point has no content; its button lives in the submit fragment.
 */
internal class MicroEmptyCtaContentFragment : ContentFragment<MicroColorScheme>() {
    /**
     * Left empty, since this class creates no views of its own to color.
     */
    override fun applyColorScheme(colorScheme: MicroColorScheme) = Unit
}
