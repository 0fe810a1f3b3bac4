/*
 * Builds the footer link by appending fixed tracking query parameters to a base address, with the
 * survey id as the final value.
 */
package com.talsano.surveys.helpers.url

internal class UrlBuilderImpl : UrlBuilder {

    private companion object {
        const val URL_TALSANO = "https://brand.example/"
        const val PARAMETER_SOURCE = "?utm_source=Survey+branding"
        const val PARAMETER_MEDIUM = "&utm_medium=MobileSurvey"
        const val PARAMETER_CONTENT = "&utm_content=respondent.brand.example"
        const val PARAMETER_TERM = "&utm_term="
    }

    /**
     * For survey id 42 the result ends in "&utm_term=42"; the id is appended exactly as passed,
     * and an empty id leaves the string ending in "utm_term=".
     */
    override fun buildPoweredByTalsanoUrl(surveyId: String): String {
        return URL_TALSANO +
                PARAMETER_SOURCE +
                PARAMETER_MEDIUM +
                PARAMETER_CONTENT +
                PARAMETER_TERM +
                surveyId
    }
}
