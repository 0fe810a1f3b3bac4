package com.talsano.surveys.infrastructure.network

import com.squareup.moshi.Json
import com.talsano.surveys.entities.survey.Survey

/**
 * The workspace's config: its surveys, and whether the API still waits for the installed event.
 */
internal class ConfigResponse(
    @Json(name = "surveys") val surveys: List<Survey?> = emptyList(),
    @Json(name = "installing") val installing: Boolean = false
)
