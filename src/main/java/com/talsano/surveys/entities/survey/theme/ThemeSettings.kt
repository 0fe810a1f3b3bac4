package com.talsano.surveys.entities.survey.theme

import com.squareup.moshi.Json

/**
 * A survey's look: its color scheme, the logo that the header shows (none when null), and whether
 * the powered-by footer is hidden.
 */
class ThemeSettings(
    @Json(name = "color_scheme") val colorScheme: ColorScheme,
    @Json(name = "logo_url") val logoUrl: String? = null,
    @Json(name = "hide_footer") val hideFooter: Boolean = false
)
