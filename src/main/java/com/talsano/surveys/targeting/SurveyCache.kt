/*
 * Holds the sampling outcome: null until markAs records whether sampling failed.
 */
package com.talsano.surveys.targeting

class SurveyCache {
    var samplingFailed: Boolean? = null
        private set

    fun markAs(isFailed: Boolean) {
        samplingFailed = isFailed
    }
}
