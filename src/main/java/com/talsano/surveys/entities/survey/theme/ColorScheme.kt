package com.talsano.surveys.entities.survey.theme

/**
 * Base of the two designs' color schemes; the JSON "type" label picks the subtype, and with it the
 * design the survey is shown in.
 */
abstract class ColorScheme
