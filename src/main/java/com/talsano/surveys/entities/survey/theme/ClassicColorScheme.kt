package com.talsano.surveys.entities.survey.theme

import com.talsano.surveys.infrastructure.serialization.HexColor
import com.talsano.surveys.infrastructure.serialization.NullableHexColor
import f.k.a.g_2

/**
 * Each color is held as an Int. Only overlay may be null, so a scheme without an overlay keeps it
 * null instead of a default color.
 */
data class ClassicColorScheme(
    @HexColor @g_2(name = "bg_primary") val backgroundPrimary: Int,
    @HexColor @g_2(name = "bg_secondary") val backgroundSecondary: Int,
    @HexColor @g_2(name = "accent") val accent: Int,
    @HexColor @g_2(name = "text_primary") val textPrimary: Int,
    @HexColor @g_2(name = "text_secondary") val textSecondary: Int,
    @HexColor @g_2(name = "text_accent") val textAccent: Int,
    @NullableHexColor @g_2(name = "overlay") val overlay: Int?
) : ColorScheme() {
    /**
     * Prints the colors as decimal Ints. A missing overlay prints as null.
     */
    override fun toString(): String {
        return "ClassicColorScheme{" +
                "backgroundPrimary=" + backgroundPrimary +
                ", backgroundSecondary=" + backgroundSecondary +
                ", accent=" + accent +
                ", textPrimary=" + textPrimary +
                ", textSecondary=" + textSecondary +
                ", textAccent=" + textAccent +
                ", overlay=" + overlay +
                '}'
    }
}
