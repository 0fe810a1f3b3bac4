/*
 * Disclaimer banner that inflates its layout into itself and keeps the container, icon and label.
 * applyColorScheme tints the container background with the answer color at background opacity, and
 * the icon and text with the plain answer color. setDisclaimerLabel only changes the text.
 */
package com.talsano.surveys.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

import com.talsano.surveys.R
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.ColorHelper

internal class MicroTalsanoDisclaimerView @JvmOverloads constructor(
    context: Context,
    attrsSet: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : FrameLayout(context, attrsSet, defStyleAttrs) {

    private val disclaimerContainer: View
    private val disclaimerImage: ImageView
    private val disclaimerLabel: TextView

    init {
        // Passing this as root attaches the layout to this view, so the lookups below search its
        // own children.
        val rootView = inflate(context, R.layout.view_micro_talsano_disclaimer, this)
        disclaimerContainer = rootView.findViewById(R.id.view_micro_talsano_disclaimer_container)
        disclaimerImage = rootView.findViewById(R.id.view_micro_talsano_disclaimer_icon)
        disclaimerLabel = rootView.findViewById(R.id.view_micro_talsano_disclaimer_label)
    }

    fun applyColorScheme(colorScheme: MicroColorScheme) {
        val backgroundColor =
            ColorHelper.getArgbValue(colorScheme.answer, MicroColorControlOpacity.AnswerBackground.opacityValue)
        // SRC_IN keeps the background's shape but replaces its color. The container in the layout
        // must have a background, or this throws a NullPointerException.
        disclaimerContainer.background.colorFilter =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(backgroundColor, BlendModeCompat.SRC_IN)

        val textAndImageColor = colorScheme.answer
        disclaimerImage.colorFilter =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(textAndImageColor, BlendModeCompat.SRC_IN)
        disclaimerLabel.setTextColor(textAndImageColor)
    }

    fun setDisclaimerLabel(label: String?) {
        // A null label becomes empty, clearing any earlier text.
        disclaimerLabel.text = label.orEmpty()
    }
}
