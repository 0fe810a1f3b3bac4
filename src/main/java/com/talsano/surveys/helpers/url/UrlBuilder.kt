/*
 * Declares one method that turns a survey id into a URL string.
 */
package com.talsano.surveys.helpers.url

internal interface UrlBuilder {
    fun buildPoweredByTalsanoUrl(surveyId: String): String
}
