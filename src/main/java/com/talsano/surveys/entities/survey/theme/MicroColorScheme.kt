package com.talsano.surveys.entities.survey.theme

import com.squareup.moshi.Json
import com.talsano.surveys.infrastructure.serialization.HexColor

/**
 * Each color is held as an Int parsed from its hex string.
 */
data class MicroColorScheme(
    @HexColor @Json(name = "answer") val answer: Int,
    @HexColor @Json(name = "question") val question: Int,
    @HexColor @Json(name = "background") val background: Int,
    @HexColor @Json(name = "button") val button: Int
) : ColorScheme()
