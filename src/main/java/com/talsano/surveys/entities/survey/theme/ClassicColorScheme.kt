/*
 * Holds a color scheme read from snake_case JSON keys through Moshi's Json names, with each color
 * stored as an Int. The six required colors use the HexColor qualifier, and only the overlay uses
 * NullableHexColor, so only the overlay may be null.
 */
package com.talsano.surveys.entities.survey.theme

import com.talsano.surveys.infrastructure.serialization.HexColor
import com.talsano.surveys.infrastructure.serialization.NullableHexColor
import com.squareup.moshi.Json

data class ClassicColorScheme(
    @HexColor @Json(name = "bg_primary") val backgroundPrimary: Int,
    @HexColor @Json(name = "bg_secondary") val backgroundSecondary: Int,
    @HexColor @Json(name = "accent") val accent: Int,
    @HexColor @Json(name = "text_primary") val textPrimary: Int,
    @HexColor @Json(name = "text_secondary") val textSecondary: Int,
    @HexColor @Json(name = "text_accent") val textAccent: Int,
    @NullableHexColor @Json(name = "overlay") val overlay: Int?
) : ColorScheme() {
    /**
     * Replaces the generated data-class text with a brace-delimited form. The colors print as
     * decimal Ints rather than hex, and a missing overlay prints as "null".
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
