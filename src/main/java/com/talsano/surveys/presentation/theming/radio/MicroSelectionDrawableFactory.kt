/*
 * Builds tinted drawables for micro-theme selection controls. createDrawable loads the resource
 * named by the selection type and paints it in the scheme's answer color. createRipple gives touch
 * feedback in the answer color at pressed opacity, shaped by an oval mask. The object holds no
 * state between calls.
 */
package com.talsano.surveys.presentation.theming.radio

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable

import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

import com.talsano.surveys.entities.attributes.MicroTalsanoSelectionType
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.ColorHelper

internal object MicroSelectionDrawableFactory {

    fun createDrawable(
        context: Context,
        colorScheme: MicroColorScheme,
        selectionType: MicroTalsanoSelectionType,
    ): Drawable? {
        // Null when the resource cannot be loaded. SRC_ATOP keeps the drawable's own alpha, so
        // only its visible pixels take the answer color.
        return ContextCompat.getDrawable(context, selectionType.drawableRes)?.apply {
            colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                colorScheme.answer,
                BlendModeCompat.SRC_ATOP
            )
        }
    }

    fun createRipple(colorScheme: MicroColorScheme): RippleDrawable {
        val pressedColor = ColorHelper.getArgbValue(colorScheme.answer, MicroColorControlOpacity.Pressed.opacityValue)
        // With no content layer, only the ripple is drawn, clipped to the mask.
        return RippleDrawable(
            ColorStateList.valueOf(pressedColor),
            null,
            createMaskDrawable(pressedColor)
        )
    }

    private fun createMaskDrawable(maskColor: Int): Drawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                maskColor,
                BlendModeCompat.SRC_ATOP
            )
        }
    }
}
