/*
 * Derives theme colors: one method keeps a color's RGB and sets a new alpha from an opacity
 * fraction, the other picks black or white to contrast with a given color.
 */
package com.talsano.surveys.presentation.theming

import android.graphics.Color
import kotlin.math.roundToInt

internal object ColorHelper {
    fun getArgbValue(fromColor: Int, opacity: Float): Int {
        val red = Color.red(fromColor)
        val green = Color.green(fromColor)
        val blue = Color.blue(fromColor)
        // Opacity 0.5 gives 127.5, which rounds to 128.
        val alphaForColor = (255 * opacity).roundToInt()
        return Color.argb(alphaForColor, red, green, blue)
    }

    fun getContrastColor(forColor: Int): Int {
        // The weights sum to 1000, so brightness runs from 0 to 255. Pure red gives 76.2, which
        // yields WHITE; yellow gives 225.9, which yields BLACK.
        val brightness = (redBrightness * Color.red(forColor)
                + greenBrightness * Color.green(forColor)
                + blueBrightness * Color.blue(forColor)) / 1000.0
        return if (brightness > contrastThreshold) Color.BLACK else Color.WHITE
    }

    // Brightness weights for RGB components
    private const val redBrightness = 299
    private const val greenBrightness = 587
    private const val blueBrightness = 114

    private const val contrastThreshold = 130.0
}
